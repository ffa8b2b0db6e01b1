/*
 * Holds the result of a goods search: a status code and a list of RetMsgBean goods records. Both
 * the outer class and the nested record implement Serializable, so a whole result can be
 * serialized, provided the List implementation it holds is serializable as well. The record
 * carries the same goods fields as MyGoodsListBean.ListBean except myCount and the three passed
 * fields, and it stores price as an int.
 */
package com.school.zhi.domain;

import java.io.Serializable;
import java.util.List;

/**
 * @类名: QueryVagueGoodBean
 */
public class QueryVagueGoodBean implements Serializable {
    /**
     * retCode : 200
     * retMsg : [{"goodsid":"物品ID","goodsmsg":"物品描述","goodsname":"物品名称","goodsurl":"物品地址","id":1,"issale":0,"nowprice":"现在价格","pass":0,"price":"物品原价","type":"物品类型","userid":"发布人ID"}]
     */

    private String retCode;
    /**
     * Null until set; the getter returns this same list, not a copy.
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

    public static class RetMsgBean implements Serializable{
        /**
         * goodsid : 物品ID
         * goodsmsg : 物品描述
         * goodsname : 物品名称
         * goodsurl : 物品地址
         * id : 1
         * issale : 0
         * nowprice : 现在价格
         * pass : 0
         * price : 物品原价
         * type : 物品类型
         * userid : 发布人ID
         */

        private String goodsid;
        private String goodsmsg;
        private String goodsname;
        private String goodsurl;
        private int id;
        private int issale;
        /**
         * nowprice is a double while price below is an int, so only the current price can hold
         * fractional amounts; a value such as 12.5 fits in nowprice but not in price.
         */
        private double nowprice;
        private int pass;
        private int price;
        private String type;
        /**
         * A String id that nothing here checks against any other field.
         */
        private String userid;

        public String getGoodsid() {
            return goodsid;
        }

        public String getGoodsmsg() {
            return goodsmsg;
        }

        public String getGoodsname() {
            return goodsname;
        }

        public String getGoodsurl() {
            return goodsurl;
        }

        public int getId() {
            return id;
        }

        public int getIssale() {
            return issale;
        }

        public double getNowprice() {
            return nowprice;
        }

        public int getPass() {
            return pass;
        }

        public int getPrice() {
            return price;
        }

        public String getType() {
            return type;
        }

        public String getUserid() {
            return userid;
        }

        public void setGoodsid(String goodsid) {
            this.goodsid = goodsid;
        }

        public void setGoodsmsg(String goodsmsg) {
            this.goodsmsg = goodsmsg;
        }

        public void setGoodsname(String goodsname) {
            this.goodsname = goodsname;
        }

        public void setGoodsurl(String goodsurl) {
            this.goodsurl = goodsurl;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setIssale(int issale) {
            this.issale = issale;
        }

        public void setNowprice(double nowprice) {
            this.nowprice = nowprice;
        }

        public void setPass(int pass) {
            this.pass = pass;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }
    }
}
