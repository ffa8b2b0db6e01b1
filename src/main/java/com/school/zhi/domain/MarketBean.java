/*
 * Mutable second-hand goods record holding ids, name, sale state, original and current price,
 * type, a URL, owner id and description, each read and written through accessors without checks.
 * It declares no serialVersionUID, so Java derives one from the class structure.
 */
package com.school.zhi.domain;

import java.io.Serializable;

// 二手商城实体类
public class MarketBean implements Serializable {
	private int id;             //id
	private String goodsid;     //物品id
	private String goodsname;   //物品名称
	/**
	 * This is a primitive int, so an item whose sale state was never set reads 0.
	 */
	private int issale;         //物品状态
	/**
	 * Both prices are Strings, so comparing or summing them needs parsing first. For example,
	 * "12.5" can be read with new BigDecimal, which throws on null or non-numeric text.
	 */
	private String price;       //原价
	private String nowprice;    //现价
	private String type;        //类型
	private String goodsurl;    //网络url
	private String userid;      //用户ID
	private String goodsmsg;    //简介信息
	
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
	public String getNowprice() {
		return nowprice;
	}
	public String getPrice() {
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
	public void setNowprice(String nowprice) {
		this.nowprice = nowprice;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
}
