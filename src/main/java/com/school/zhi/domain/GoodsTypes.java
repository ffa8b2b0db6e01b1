/*
 * Holds a result code and a list of goods type entries, each an int id plus typeid and typename
 * strings, through plain accessors. Unlike FindHerBean and FindJobBean, neither level implements
 * Serializable.
 */
package com.school.zhi.domain;

import java.util.List;

public class GoodsTypes {
    private String retCode;
    /**
     * This is null until setRetMsg is called, and the setter keeps the given list reference.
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
        private int id;
        private String typeid;
        private String typename;

        public int getId() {
            return id;
        }

        public String getTypeid() {
            return typeid;
        }

        public String getTypename() {
            return typename;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setTypeid(String typeid) {
            this.typeid = typeid;
        }

        public void setTypename(String typename) {
            this.typename = typename;
        }
    }
}
