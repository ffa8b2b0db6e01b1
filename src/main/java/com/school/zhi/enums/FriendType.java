/*
 * Maps relationship codes 0 to 4 to constants with Chinese descriptions. A static table keyed by
 * code is filled once when the class loads, and fromInt and toDesc both read it. A code outside
 * the table, such as 7 or -1, resolves to UNKNOWN or to its description "未知".
 */
package com.school.zhi.enums;

import java.util.HashMap;
import java.util.Map;

public enum FriendType {
	UNKNOWN(0, "未知"), // 未知
	SAMECLASS(1, "同班同学"), // 同班同学
	SAMESCHOOL(2, "本校同学"), // 本校同学
	OTHERSCHOOL(3, "外校同学"), // 外校同学
	STRANGER(4, "陌生人");// 陌生人

	private static final Map<Integer, FriendType> intToTypeMap = new HashMap<>();
	static {
		for (FriendType type : FriendType.values()) {
			intToTypeMap.put(type.code, type);
		}
	}

	public static FriendType fromInt(int i) {
		FriendType type = intToTypeMap.get(Integer.valueOf(i));
		if (type == null) {
			return UNKNOWN;
		}
		return type;
	}

	public static String toDesc(int code) {
		FriendType type = intToTypeMap.get(code);
		if (type == null) {
			return UNKNOWN.getDesc();
		}
		return type.getDesc();
	}

	private int code;
	private String desc;

	private FriendType(int code, String desc) {
		this.code = code;
		this.desc = desc;

	}

	public int getCode() {
		return code;
	}

	public String getDesc() {
		return desc;
	}

	/**
	 * The lookup table stays keyed by the old code, so after this change fromInt still finds the
	 * constant only under its former value.
	 */
	public void setCode(int code) {
		this.code = code;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	@Override
	public String toString() {
		return String.valueOf(code) + "," + desc;
	}

}
