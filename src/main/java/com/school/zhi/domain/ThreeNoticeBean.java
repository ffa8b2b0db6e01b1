/*
 * Models a response made of a retCode string and a list of RetMsgBean notice entries. Each entry
 * has content, title, item, publisher and receiver fields, a read status and a university id. The
 * outer bean only holds the two fields, and per-notice data lives in the nested class.
 */
package com.school.zhi.domain;

import java.util.List;

public class ThreeNoticeBean {

    /**
     * retCode is kept as a String, so checking it against an expected code needs equals, not ==.
     */
    private String retCode;

    /**
     * This field has no initializer, so getRetMsg returns null until setRetMsg runs. Iterate only
     * after a null check.
     */
    private List<RetMsgBean> retMsg;


    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public List<RetMsgBean> getRetMsg() {
        return retMsg;
    }

    public void setRetMsg(List<RetMsgBean> retMsg) {
        this.retMsg = retMsg;
    }

    /**
     * This class is static nested, so instances are created without an enclosing ThreeNoticeBean
     * and can be built on their own before being added to a list.
     */
    public static class RetMsgBean {
        private String content;
        private int id;
        private String item;
        private String publishid;
        private String publishname;
        /**
         * This is a primitive long, so a missing value reads as 0, not null.
         */
        private long publishtime;
        /**
         * readstatus and receiverole are plain ints, stored without range checks, that read as 0
         * until set.
         */
        private int readstatus;
        private String receiveid;
        private int receiverole;
        private String title;
        private String universityid;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getItem() {
            return item;
        }

        public void setItem(String item) {
            this.item = item;
        }

        public String getPublishid() {
            return publishid;
        }

        public void setPublishid(String publishid) {
            this.publishid = publishid;
        }

        public String getPublishname() {
            return publishname;
        }

        public void setPublishname(String publishname) {
            this.publishname = publishname;
        }

        public long getPublishtime() {
            return publishtime;
        }

        public void setPublishtime(long publishtime) {
            this.publishtime = publishtime;
        }

        public int getReadstatus() {
            return readstatus;
        }

        public void setReadstatus(int readstatus) {
            this.readstatus = readstatus;
        }

        public String getReceiveid() {
            return receiveid;
        }

        public void setReceiveid(String receiveid) {
            this.receiveid = receiveid;
        }

        public int getReceiverole() {
            return receiverole;
        }

        public void setReceiverole(int receiverole) {
            this.receiverole = receiverole;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUniversityid() {
            return universityid;
        }

        public void setUniversityid(String universityid) {
            this.universityid = universityid;
        }
    }
}
