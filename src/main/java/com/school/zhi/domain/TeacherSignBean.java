/*
 * Carries one class's daily attendance summary: the string fields beSign, beLate, truant and
 * vacate, each with its own int count, plus overall totals, the class name and head image, and a
 * student list. Each string and its count are set independently, so nothing here keeps a count
 * equal to the number of entries in its string. It is Serializable with a fixed serialVersionUID.
 */
package com.school.zhi.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 *   考勤信息
 * 这个参数供老师查看  每天所有考勤成功的学生
 */

public class TeacherSignBean implements Serializable
{
	/**
	 * Returned by getSerialversionuid. Changing it makes
	 * copies serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = -1195880355635179370L;
	/**
	 * beLate is set separately from beLateCount, so both must be updated together for the two to
	 * agree.
	 */
	private String beLate;
	/** 迟到的学生数量 */
	private int beLateCount;
	/** 已签到的学生 */
	private String beSign;
	/** 已签到的学生数量 */
	private int beSignCount;
	private String classId;
	/** 总数 */
	private int count;
	/** 查询的成员的总数 */
	private int countAll;
	/** 班级头像 */
	private String headurl;
	/** 班级名称  */
	private String sclassname;
	/** 没有签到的学生id */
	private String truant;
	/** 没有签到的学生数量 */
	private int truantCount;
	/** 请假的学生id */
	private String vacate;
	/** 请假的学生数量 */
	private int vacateCount;
	
	/**
	 * Starts as an empty ArrayList, so getStudentlist returns a non-null list until setStudentlist
	 * replaces it. The raw List type lets any element type in without a compile-time check.
	 */
	private List studentlist = new ArrayList();

	public static long getSerialversionuid()
	{ 
		return serialVersionUID;
	}

	public String getBeLate()
	{ 
		return this.beLate;
	}

	public int getBeLateCount()
	{ 
		return this.beLateCount;
	}

	public String getBeSign()
	{ 
		return this.beSign;
	}

	public int getBeSignCount()
	{ 
		return this.beSignCount;
	}

	public String getClassId()
	{ 
		return this.classId;
	}

	public int getCount()
	{ 
		return this.count;
	}

	public int getCountAll()
	{ 
		return this.countAll;
	}

	public String getHeadurl()
	{ 
		return this.headurl;
	}

	public String getSclassname()
	{ 
		return this.sclassname;
	}

	/**
	 * Returns the held list itself, so adding to it changes this bean's contents.
	 */
	public List getStudentlist()
	{ 
		return this.studentlist;
	}

	public String getTruant()
	{ 
		return this.truant;
	}
	public int getTruantCount()
	{ 
		return this.truantCount;
	}
	public String getVacate()
	{ 
		return this.vacate;
	}
	public int getVacateCount()
	{ 
		return this.vacateCount;
	}
	public void setBeLate(String beLate)
	{ 
		this.beLate = beLate;
	}
	public void setBeLateCount(int beLateCount)
	{ 
		this.beLateCount = beLateCount;
	}
	public void setBeSign(String beSign)
	{ 
		this.beSign = beSign;
	}
	public void setBeSignCount(int beSignCount)
	{ 
		this.beSignCount = beSignCount;
	}
	public void setClassId(String classId)
	{ 
		this.classId = classId;
	}
	public void setCount(int count)
	{ 
		this.count = count;
	}
	public void setCountAll(int countAll)
	{ 
		this.countAll = countAll;
	}
	public void setHeadurl(String headurl)
	{ 
		this.headurl = headurl;
	}
	public void setSclassname(String sclassname)
	{ 
		this.sclassname = sclassname;
	}
	/**
	 * Keeps the given list reference without copying and accepts null, after which getStudentlist
	 * returns null.
	 */
	public void setStudentlist(List studentlist)
	{ 
		this.studentlist = studentlist;
	}
	public void setTruant(String truant)
	{ 
		this.truant = truant;
	}
	public void setTruantCount(int truantCount)
	{ 
		this.truantCount = truantCount;
	}
	public void setVacate(String vacate)
	{ 
		this.vacate = vacate;
	}
	public void setVacateCount(int vacateCount)
	{ 
		this.vacateCount = vacateCount;
	}
}
