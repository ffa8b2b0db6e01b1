/*
 * Holds one statistics row for a named range: a total and four rate values, all kept as Strings.
 * Any formatting the values arrive with is therefore kept, and no arithmetic is done here.
 */
package com.school.zhi.domain;

import java.io.Serializable;

/**
 * @类名: RecordBean
 */
public class RecordBean implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized records readable across builds while the fields
     * stay compatible; changing it makes records serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = 9059200349805206991L;

    private String chidaoRate;
    private String qiandaoRate;
    private String qingjiaRate;
    private String rangename;
    /**
     * Spelled tatolNum, and its getter and setter use the same spelling.
     */
    private String tatolNum;
    private String zaotuiRate;

    public String getChidaoRate() {
        return chidaoRate;
    }

    public String getQiandaoRate() {
        return qiandaoRate;
    }

    public String getQingjiaRate() {
        return qingjiaRate;
    }

    public String getRangename() {
        return rangename;
    }

    public String getTatolNum() {
        return tatolNum;
    }

    public String getZaotuiRate() {
        return zaotuiRate;
    }

    public void setChidaoRate(String chidaoRate) {
        this.chidaoRate = chidaoRate;
    }

    public void setQiandaoRate(String qiandaoRate) {
        this.qiandaoRate = qiandaoRate;
    }

    public void setQingjiaRate(String qingjiaRate) {
        this.qingjiaRate = qingjiaRate;
    }

    public void setRangename(String rangename) {
        this.rangename = rangename;
    }

    public void setTatolNum(String tatolNum) {
        this.tatolNum = tatolNum;
    }

    public void setZaotuiRate(String zaotuiRate) {
        this.zaotuiRate = zaotuiRate;
    }
}
