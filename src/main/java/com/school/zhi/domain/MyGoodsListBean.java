/*
 * Holds one page of a goods listing response: a status code and message, the page count, and a
 * list of ListBean items, one per goods record. Values go in only through the setters and come out
 * through the getters, and no method checks or converts them. Only the nested ListBean implements
 * Serializable, so a single item can be serialized on its own while the outer page object cannot.
 */
package com.school.zhi.domain;

import java.io.Serializable;
import java.util.List;

public class MyGoodsListBean {


    /**
     * list : [{"goodsid":"物品Id","goodsmsg":"物品描述","goodsname":"物品名称","goodsurl":"物品地址","id":1,"issale":0,"myCount":0,"nowprice":"当前价格","pass":0,"passedtime":null,"passeduserid":null,"passedusername":null,"price":"物品价格","type":"物品类型，非必填","userid":"用户ID"}]
     * retCode : 200
     * retMsg : success
     * totalPage : 总页数
     */

    private String retCode;
    private String retMsg;
    /**
     * Stays 0 when never set, so an unset page count looks the same as a response that reports
     * zero pages.
     */
    private int totalPage;
    /**
     * Null until setList is called; getList returns the same reference the setter stored, so
     * changes made to the list through either side are shared.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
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

    public void setList(List<ListBean> list) {
        this.list = list;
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

    /**
     * One goods item; because it is Serializable, every field value it holds must be serializable
     * too, which matters for the three Object-typed fields below.
     */
    public static class ListBean implements Serializable {
        /**
         * goodsid : 物品Id
         * goodsmsg : 物品描述
         * goodsname : 物品名称
         * goodsurl : 物品地址
         * id : 1
         * issale : 0
         * myCount : 0
         * nowprice : 当前价格
         * pass : 0
         * passedtime : null
         * passeduserid : null
         * passedusername : null
         * price : 物品价格
         * type : 物品类型，非必填
         * userid : 用户ID
         */

        private String goodsid;
        private String goodsmsg;
        private String goodsname;
        private String goodsurl;
        /**
         * Numeric id kept apart from the String goodsid; the class stores both as given and checks
         * no link between them.
         */
        private int id;
        /**
         * issale and pass are plain ints with no range checked here; a field that was never set
         * reads 0.
         */
        private int issale;
        private int myCount;
        /**
         * nowprice and price are doubles, so decimal amounts carry binary floating-point rounding;
         * for example 0.1 + 0.2 is not exactly 0.3.
         */
        private double nowprice;
        private int pass;
        /**
         * Typed as Object, so whatever value is set keeps its runtime type; readers must cast it
         * or call toString, and the default is null.
         */
        private Object passedtime;
        private Object passeduserid;
        private Object passedusername;
        private double price;
        private String type;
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

        public int getMyCount() {
            return myCount;
        }

        public double getNowprice() {
            return nowprice;
        }

        public int getPass() {
            return pass;
        }

        public Object getPassedtime() {
            return passedtime;
        }

        public Object getPasseduserid() {
            return passeduserid;
        }

        public Object getPassedusername() {
            return passedusername;
        }

        public double getPrice() {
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

        public void setMyCount(int myCount) {
            this.myCount = myCount;
        }

        public void setNowprice(double nowprice) {
            this.nowprice = nowprice;
        }

        public void setPass(int pass) {
            this.pass = pass;
        }

        public void setPassedtime(Object passedtime) {
            this.passedtime = passedtime;
        }

        public void setPasseduserid(Object passeduserid) {
            this.passeduserid = passeduserid;
        }

        public void setPassedusername(Object passedusername) {
            this.passedusername = passedusername;
        }

        public void setPrice(double price) {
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
