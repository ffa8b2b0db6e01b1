/*
 * Holds one page of news headlines: the total page count, status code and message, and a list of
 * NewssListBean entries with an id, title and publication time each. Only the entry class is
 * Serializable, so an entry can be serialized and passed on by itself, while the page object
 * cannot.
 */
package com.school.zhi.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 新闻列表
 *
 */

public class NewsListBean {

    /**
     * totalPage : 总页数
     * newsList : [{"id":"新闻ID","news_title":"新闻标题","publish_time":"发布时间"}]
     * retCode : 返回状态码
     * retMsg : 返回信息
     */

    private int totalPage;
    private String retCode;
    private String retMsg;
    /**
     * Null until setNewsList is called; the getter and setter hand over the same list reference,
     * with no copy.
     */
    private List<NewssListBean> newsList;

    public List<NewssListBean> getNewsList() {
        return newsList;
    }

    public String getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setNewsList(List<NewssListBean> newsList) {
        this.newsList = newsList;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public static class NewssListBean implements Serializable {
        /**
         * id : 新闻ID
         * news_title : 新闻标题
         * publish_time : 发布时间
         */

        private int id;
        /**
         * Underscore names follow the keys listed in the doc comment above, so field names and
         * keys stay aligned.
         */
        private String news_title;
        private long publish_time;

        public int getId() {
            return id;
        }

        public String getNews_title() {
            return news_title;
        }

        public long getPublish_time() {
            return publish_time;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setNews_title(String news_title) {
            this.news_title = news_title;
        }

        public void setPublish_time(long publish_time) {
            this.publish_time = publish_time;
        }
    }
}
