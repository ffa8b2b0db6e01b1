/*
 * Holds one teacher's class id, role, name, teaching entry and user id as a mutable record, with
 * toString giving the teacher's name.
 */
package com.school.zhi.domain;

/**
 * 老师bean
 */
public class TeacherBean
{
	/** 班级id */
	private String classid ;
	/**
	 * id reads as 0 until setId is called.
	 */
	private int id ;
	/** 角色名 */
	private String rolename ;
	/** 教师名 */
	private String teachename ;
	/** 教师角色  */
	private String teacherrole ;
	/** 授课 */
	private String teaching ;
	/** 用户id */
	private String userid ;
	public String getClassid()
	{ 
		return this.classid;
	}
	public int getId()
	{ 
		return this.id;
	}
	public String getRolename()
	{ 
		return this.rolename;
	}
	public String getTeachename()
	{ 
		return this.teachename;
	}
	public String getTeacherrole()
	{ 
		return this.teacherrole;
	}
	public String getTeaching()
	{ 
		return this.teaching;
	}
	public String getUserid()
	{ 
		return this.userid;
	}
	public void setClassid(String classid)
	{ 
		this.classid = classid;
	}
	public void setId(int id)
	{ 
		this.id = id;
	}
	public void setRolename(String rolename)
	{ 
		this.rolename = rolename;
	}
	public void setTeachename(String teachename)
	{ 
		this.teachename = teachename;
	}
	public void setTeacherrole(String teacherrole)
	{ 
		this.teacherrole = teacherrole;
	}
	public void setTeaching(String teaching)
	{ 
		this.teaching = teaching;
	}
	public void setUserid(String userid)
	{ 
		this.userid = userid;
	}
	/**
	 * Returns teachename alone. An instance with no name set yields null, and string concatenation
	 * of it prints the text null.
	 */
	@Override
	public String toString()
	{ 
		return this.teachename;
	}
}
