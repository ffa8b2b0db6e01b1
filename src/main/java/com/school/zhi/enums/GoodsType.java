/*
 * Maps goods category codes 0 to 3 to constants with Chinese descriptions, using a static table
 * keyed by code that is built once at class load. fromInt and toDesc fall back to UNKNOWN, whose
 * description is "全部" (all), so an unknown code such as 9 is described as that entry.
 */
package com.school.zhi.enums;

import java.util.HashMap;
import java.util.Map;

public enum GoodsType {
	UNKNOWN(0, "全部"), // 全部
	BOOKS(1, "书籍"), // 书籍
	DIGITAL(2, "数码产品"), // 数码产品
	SKINCARE(3, "护肤");// 护肤

	private static final Map<Integer, GoodsType> intToTypeMap = new HashMap<>();
	static {
		for (GoodsType type : GoodsType.values()) {
			intToTypeMap.put(type.code, type);
		}
	}

	public static GoodsType fromInt(int i) {
		GoodsType type = intToTypeMap.get(Integer.valueOf(i));
		if (type == null) {
			return UNKNOWN;
		}
		return type;
	}

	/**
	 * Returns the live lookup table itself, so a caller that puts or removes entries changes what
	 * fromInt and toDesc return from then on.
	 */
	public static Map<Integer, GoodsType> getIntToTypeMap() {
		return intToTypeMap;
	}

	public static String toDesc(int code) {
		GoodsType type = intToTypeMap.get(code);
		if (type == null) {
			return UNKNOWN.getDesc();
		}
		return type.getDesc();
	}

	private int code;
	private String desc;

	private GoodsType(int code, String desc) {
		this.code = code;
		this.desc = desc;

	}

	public int getCode() {
		return code;
	}

	public String getDesc() {
		return desc;
	}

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
