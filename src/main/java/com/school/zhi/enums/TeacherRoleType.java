/*
 * Maps teacher role codes 0 to 3 to constants with Chinese descriptions. fromInt and toDesc look
 * the code up in a static table built once at class load, and return UNKNOWN or "未知" for any code
 * not in it.
 */
package com.school.zhi.enums;

import java.util.HashMap;
import java.util.Map;

public enum TeacherRoleType {
	UNKNOWN(0, "未知"), // 未知
	DAOYUAN(1, "导员"), // 导员
	RENKETEC(2, "任课教师"), // 任课教师
	LINGDAO(3, "领导");// 领导

	private static final Map<Integer, TeacherRoleType> intToTypeMap = new HashMap<>();
	static {
		for (TeacherRoleType type : TeacherRoleType.values()) {
			intToTypeMap.put(type.code, type);
		}
	}

	public static TeacherRoleType fromInt(int i) {
		TeacherRoleType type = intToTypeMap.get(Integer.valueOf(i));
		if (type == null) {
			return UNKNOWN;
		}
		return type;
	}

	public static String toDesc(int code) {
		TeacherRoleType type = intToTypeMap.get(code);
		if (type == null) {
			return UNKNOWN.getDesc();
		}
		return type.getDesc();
	}

	private int code;
	private String desc;

	private TeacherRoleType(int code, String desc) {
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
		// Joins code and description with a comma; LINGDAO, for example, prints as "3,领导".
		return String.valueOf(code) + "," + desc;
	}

}
