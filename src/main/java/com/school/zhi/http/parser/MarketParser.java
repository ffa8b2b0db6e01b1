/*
 * Builds a MarketBean from one JSON object, defaulting missing or null keys to "" or 0.
 */
package com.school.zhi.http.parser;

import com.school.zhi.domain.MarketBean;

import org.json.JSONException;
import org.json.JSONObject;

public class MarketParser {
	
	public static MarketBean parse(JSONObject json) throws JSONException{
		
		MarketBean bean=new MarketBean();
	    bean.setId(json.isNull("id")?0:json.getInt("id"));
	    bean.setUserid(json.isNull("userid")?"":json.getString("userid"));
	    bean.setGoodsid(json.isNull("goodsid")?"":json.getString("goodsid"));
	    bean.setGoodsname(json.isNull("goodsname")?"":json.getString("goodsname"));
	    bean.setGoodsmsg(json.isNull("goodsmsg")?"":json.getString("goodsmsg"));
	    bean.setGoodsurl(json.isNull("goodsurl")?"":json.getString("goodsurl"));
		// price and nowprice stay text; a numeric JSON price still arrives as its string form
		// through getString.
		bean.setPrice(json.isNull("price")?"":json.getString("price"));
		bean.setNowprice(json.isNull("nowprice")?"":json.getString("nowprice"));
		bean.setType(json.isNull("type")?"":json.getString("type"));
		// issale is read as an int and defaults to 0 when absent or null.
		bean.setIssale(json.isNull("issale")?0:json.getInt("issale"));
		
		return bean;
	}
}
