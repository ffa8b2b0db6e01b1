package com.school.zhi.domain;

import java.util.List;

/**
 * 开学季页面: the school profile, the news list and the header images. Filled by Gson, so the
 * field names are the JSON keys (underscores included).
 */
public class TermBeginsPageBean {

    private SchoolProfileBean schoolProfile;
    private List<NewsListBean> newsList;
    private List<NewsImageListBean> newsImageList;

    public SchoolProfileBean getSchoolProfile() {
        return schoolProfile;
    }

    public List<NewsListBean> getNewsList() {
        return newsList;
    }

    public List<NewsImageListBean> getNewsImageList() {
        return newsImageList;
    }

    /**
     * news_content is HTML.
     */
    public static class SchoolProfileBean {
        private String news_title;
        private String news_content;

        public String getNews_title() {
            return news_title;
        }

        public String getNews_content() {
            return news_content;
        }
    }

    /**
     * The same fields as the school news list's entries: id, news_title and publish_time.
     */
    public static class NewsListBean extends com.school.zhi.domain.NewsListBean.NewssListBean {
    }

    public static class NewsImageListBean {
        private String image_url;

        public String getImage_url() {
            return image_url;
        }
    }
}
