/*
 * Carries the body of one news article together with its source, its publication time and the
 * response status code and message, all set and read through plain accessors with no validation.
 */
package com.school.zhi.domain;

/**
 * 新闻详情页bean类
 *
 */

public class NewsDetailsBean {

    /**
     * content : 新闻内容
     * newsFrom : 新闻来源
     * publishTime : 发布时间
     * retCode : 返回状态码
     * retMsg : 返回信息
     */

    private String content;
    private String newsFrom;
    /**
     * Held as a long, so values beyond int range fit; it reads 0 when never set.
     */
    private long publishTime;
    private String retCode;
    private String retMsg;

    public String getContent() {
        return content;
    }

    public String getNewsFrom() {
        return newsFrom;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public String getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setNewsFrom(String newsFrom) {
        this.newsFrom = newsFrom;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }
}
