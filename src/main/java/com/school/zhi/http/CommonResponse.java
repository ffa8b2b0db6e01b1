/*
 * Serializable holder for a reply's return code string and a message of any type, reachable both
 * as public fields and through getters and setters.
 */
package com.school.zhi.http;

import java.io.Serializable;

public class CommonResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * 返回码
	 */
	public String retCode;
	/**
	 * 返回消息
	 */
	public Object retMsg;

	public String getRetCode() {
		return retCode;
	}

	public Object getRetMsg() {
		return retMsg;
	}

	public void setRetCode(String retCode) {
		this.retCode = retCode;
	}

	public void setRetMsg(Object retMsg) {
		this.retMsg = retMsg;
	}

}
