/*
 * Wraps the response used to display notices: a status code plus a list of RetMsgBean notices.
 * Each notice has the fields kept by the history bean plus the publisher's name and a read status.
 * Like that bean, it stores values exactly as set, without checking or converting them.
 */
package com.school.zhi.domain;

import java.util.List;

/**
 * 通知与通告展示的bean类
 *
 */

public class NoticeShowBean {

    /**
     * retCode : 返回码
     * retMsg : [{"content":"通知内容","id":通知ID,"item":"哪一节课（可能没有，若出错，请检查接口）","publishid":"发布人ID","publishname":"发布人姓名","receiveid":"哪些人收到了这个通知","receiverole":"被通知的角色","title":"通知标题","universityid":"学校ID","publishtime":"发布时间","readstatus":"阅读状态"0.未读 1.已读"}]
     */

    private String retCode;
    /**
     * Null until setRetMsg is called; the getter returns the stored reference itself.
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
        /**
         * content : 通知内容
         * id : 通知ID
         * item : 哪一节课（可能没有，若出错，请检查接口）
         * publishid : 发布人ID
         * publishname : 发布人姓名
         * receiveid : 哪些人收到了这个通知
         * receiverole : 被通知的角色
         * title : 通知标题
         * universityid : 学校ID
         * publishtime : 发布时间
         * readstatus : 阅读状态"0.未读 1.已读"
         */

        private String content;
        private int id;
        /**
         * A String, so an absent value stays null rather than getting a default, and readers must
         * allow for null.
         */
        private String item;
        private String publishid;
        private String publishname;
        private long publishtime;
        /**
         * The int accepts any number, not only the two listed states, and a field that was never
         * set reads 0, the same as the first listed state.
         */
        private int readstatus;
        private String receiveid;
        /**
         * Stored as an int, so no range of roles is enforced by the setter.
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

        public String getPublishname() {
            return publishname;
        }

        public long getPublishtime() {
            return publishtime;
        }

        public int getReadstatus() {
            return readstatus;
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

        public void setPublishname(String publishname) {
            this.publishname = publishname;
        }

        public void setPublishtime(long publishtime) {
            this.publishtime = publishtime;
        }

        public void setReadstatus(int readstatus) {
            this.readstatus = readstatus;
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
