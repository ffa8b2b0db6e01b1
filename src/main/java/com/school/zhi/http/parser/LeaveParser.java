/*
 * Builds a LeaveBean from one flat JSON object and attaches a UserBean parsed from that same
 * object. Missing or null keys fall back to "" or 0.
 */
package com.school.zhi.http.parser;

import com.school.zhi.domain.LeaveBean;

import org.json.JSONException;
import org.json.JSONObject;

public class LeaveParser {
	public static LeaveBean parse(JSONObject json) throws JSONException{
		LeaveBean bean=new LeaveBean();
		bean.setId(json.isNull("id")?0:json.getInt("id"));
		bean.setBegintime(json.isNull("begintime")?"":json.getString("begintime"));
		bean.setEndtime(json.isNull("endtime")?"":json.getString("endtime"));
		bean.setDays(json.isNull("days")?"":json.getString("days"));
		bean.setTeacherrole(json.isNull("teacherrole")?"":json.getString("teacherrole"));
		bean.setTeachuserid(json.isNull("teachuserid")?"":json.getString("teachuserid"));
		bean.setLeavereason(json.isNull("leavereason")?"":json.getString("leavereason"));
		bean.setIsapproval(json.isNull("isapproval")?0:json.getInt("isapproval"));
		bean.setDisapproval(json.isNull("disapproval")?"":json.getString("disapproval"));
	    bean.setApprouserid(json.isNull("approuserid")?"":json.getString("approuserid"));
		bean.setLeaveid(json.isNull("leaveid")?"":json.getString("leaveid"));
		// The user is parsed from the same flat object, not a nested one, so shared keys such as
		// id, leavereason, teacherrole and isapproval fill both beans with the same value.
		bean.setUserBean(UserParser.parse(json));
		return bean;
	}
}
