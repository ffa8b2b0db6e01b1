/*
 * Builds a LostBean from one JSON object, defaulting each missing or null key to "" or 0.
 */
package com.school.zhi.http.parser;

import com.school.zhi.domain.LostBean;

import org.json.JSONException;
import org.json.JSONObject;

public class LostParser {

	public static LostBean parse(JSONObject json)throws JSONException{
			LostBean bean=new LostBean();
			bean.setId(json.isNull("id")?0:json.getInt("id"));
			bean.setPublishid(json.isNull("publishid")?"":json.getString("publishid"));
			// publishtime is read as a long, so large numeric values fit; it is 0 when absent.
			bean.setPublishtime(json.isNull("publishtime")?0:json.getLong("publishtime"));
			bean.setPlace(json.isNull("place")?"":json.getString("place"));
			bean.setCellphone(json.isNull("cellphone")?"":json.getString("cellphone"));
			bean.setLdescribe(json.isNull("ldescribe")?"":json.getString("ldescribe"));
			bean.setImages(json.isNull("images")?"":json.getString("images"));
			bean.setPublishstatus(json.isNull("publishstatus")?0:json.getInt("publishstatus"));
			bean.setCompletestatus(json.isNull("completestatus")?0:json.getInt("completestatus"));
			bean.setTstatus(json.isNull("tstatus")?0:json.getInt("tstatus"));
			// Keys are case-sensitive: this reads "Nick" with a capital N, whereas UserParser
			// reads "nick", so each key must match the server exactly.
			bean.setNick(json.isNull("Nick")?"":json.getString("Nick"));
			bean.setTitle(json.isNull("title")?"":json.getString("title"));
			return bean;
	}
}
