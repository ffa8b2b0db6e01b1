/*
 * Wraps a notice-history response whose retMsg is a list of notice records rather than a text
 * message. Each RetMsgBean holds one notice's content, ids, title, publication time and receiver
 * data. It has the same fields as NoticeShowBean.RetMsgBean minus publishname and readstatus, and
 * the two nested types are separate classes, so they cannot be used in place of each other.
 */
package com.school.zhi.domain;

import java.util.List;

/**
 * 通知历史
 *
 */

public class NoticeHistoryBean {

    private String retCode;
    /**
     * A list, unlike the String retMsg of the news beans; it stays null until setRetMsg is called.
     */
    private List<RetMsgBean> retMsg;

    public String getRetCode() {
        return retCode;
    }

    public List<RetMsgBean> getRetMsg() {
        return retMsg;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public void setRetMsg(List<RetMsgBean> retMsg) {
        this.retMsg = retMsg;
    }

    public static class RetMsgBean {

        private String content;
        private int id;
        private String item;
        private String publishid;
        /**
         * A long rather than a String; it reads 0 when never set.
         */
        private long publishtime;
        private String receiveid;
        /**
         * receiverole is an int while receiveid is a String, and nothing here checks one against
         * the other.
         */
        private int receiverole;
        private String title;
        private String universityid;

        public String getContent() {
            return content;
        }

        public int getId() {
            return id;
        }

        public String getItem() {
            return item;
        }

        public String getPublishid() {
            return publishid;
        }

        public long getPublishtime() {
            return publishtime;
        }

        public String getReceiveid() {
            return receiveid;
        }

        public int getReceiverole() {
            return receiverole;
        }

        public String getTitle() {
            return title;
        }

        public String getUniversityid() {
            return universityid;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setItem(String item) {
            this.item = item;
        }

        public void setPublishid(String publishid) {
            this.publishid = publishid;
        }

        public void setPublishtime(long publishtime) {
            this.publishtime = publishtime;
        }

        public void setReceiveid(String receiveid) {
            this.receiveid = receiveid;
        }

        public void setReceiverole(int receiverole) {
            this.receiverole = receiverole;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUniversityid(String universityid) {
            this.universityid = universityid;
        }
    }
}
