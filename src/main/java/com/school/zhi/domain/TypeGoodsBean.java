/*
 * Models a response of a retCode string plus a list of RetMsgBean entries, each pairing a numeric
 * id with a typeid and a typename.
 */
package com.school.zhi.domain;

import java.util.List;

public class TypeGoodsBean {

    private String retCode;
    /**
     * This list is null until setRetMsg is called, so callers must check before iterating.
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
     * This class is static nested, so entries can be constructed without an outer TypeGoodsBean.
     */
    public static class RetMsgBean {

        private int id;
        private String typeid;
        private String typename;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTypeid() {
            return typeid;
        }

        public void setTypeid(String typeid) {
            this.typeid = typeid;
        }

        public String getTypename() {
            return typename;
        }

        public void setTypename(String typename) {
            this.typename = typename;
        }
    }
}
