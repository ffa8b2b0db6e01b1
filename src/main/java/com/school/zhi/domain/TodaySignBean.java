/*
 * Groups one class name with its list of StudentsBean entries and a count. count is set on its own
 * and is not derived from the list's size, and students stays null until set.
 */
package com.school.zhi.domain;

import java.io.Serializable;
import java.util.List;

public class  TodaySignBean implements Serializable
{
	private int count;
	/** 班级  */
	private String sclassname;
	/** 课程  */
	private List<StudentsBean> students;
	public int getCount()
	{ 
		return this.count;
	}
	public String getSclassname()
	{ 
		return this.sclassname;
	}
	public List<StudentsBean> getStudents()
	{ 
		return this.students;
	}
	public void setCount(int count)
	{ 
		this.count = count;
	}
	public void setSclassname(String sclassname)
	{ 
		this.sclassname = sclassname;
	}
	public void setStudents(List<StudentsBean> students)
	{ 
		this.students = students;
	}
	
}
