/*
 * Flattens one student's sign-in, leave and course details into a single mutable record, together
 * with the teacher and approval fields that go with it. Every time value is held as a String,
 * while UserBean keeps its course, leave and sign times as Long, so moving values between the two
 * needs parsing or formatting. Int flags read as 0 and strings as null until a setter runs. No
 * equals or hashCode is declared, so two instances with the same ids still compare as different
 * objects.
 */
package com.school.zhi.domain;

/**
 * 签到后student 【 以及课程 】
 */
public class StudentsBean
{
	private String approuserid ;//审批人
	private String begintime ;/// 开始时间
	private String classroom ;//教室
	private String classroomurl ;
	/**
	 * These times are kept as text, not numbers. Comparing two of them uses String ordering, which
	 * only matches time order when both strings share one fixed format.
	 */
	private String coursebegintime ; //课程开始时间
	private String courseendtime ; //课程结束时间
	private String courseid ; ///课程id
	private String coursename ;/// 课程名字
	private String days ;
	private String disapproval ;//审批意见
	private String endtime ;/// 结束时间
	/**
	 * This is an int, so an unset record reads as 0 and cannot be told apart from one explicitly
	 * set to 0.
	 */
	private int isapproval ;/// 是否审批
	/**
	 * isresign, isverify, resignrenson and verifyrenson have the same names and types as the
	 * fields on SignBean, so values can be copied across one to one.
	 */
	private int isresign ;
	private int isverify ;
	private String leavbegintime ;///请假开始时间
	private String leaveid ; ///请假id
	private String leavendtime ; ///请假结束时间
	private String leavereason ; ///请假原因
	private String resignrenson ;
	/**
	 * signFlag is only read and written through its accessors here, and it reads as 0 until
	 * setSignFlag is called.
	 */
	private int signFlag ;
	private String signid ; ///签到id
	private String signtime ; ///签到时间
	private String teachernanme ; ///老师名字
	private String teacherrole ; ///老师角色
	private String teachuserid ; ///老师userid
	/**
	 * This field is package-private, not private. Other classes in com.school.zhi.domain can read
	 * or replace it directly without going through getUserBean or setUserBean.
	 */
	UserBean userBean ; /// 用户信息
	private String userid ;
	private String verifyrenson ;

	public String getApprouserid()
	{ 
		return this.approuserid;
	}
	public String getBegintime()
	{ 
		return this.begintime;
	}
	public String getClassroom()
	{ 
		return this.classroom;
	}
	public String getClassroomurl()
	{ 
		return this.classroomurl;
	}
	public String getCoursebegintime()
	{ 
		return this.coursebegintime;
	}
	public String getCourseendtime()
	{ 
		return this.courseendtime;
	}
	public String getCourseid()
	{ 
		return this.courseid;
	}
	public String getCoursename()
	{ 
		return this.coursename;
	}
	public String getDays()
	{ 
		return this.days;
	}
	public String getDisapproval()
	{ 
		return this.disapproval;
	}
	public String getEndtime()
	{ 
		return this.endtime;
	}
	public int getIsapproval()
	{ 
		return this.isapproval;
	}
	public int getIsresign()
	{ 
		return this.isresign;
	}
	public int getIsverify()
	{ 
		return this.isverify;
	}
	public String getLeavbegintime()
	{ 
		return this.leavbegintime;
	}
	public String getLeaveid()
	{ 
		return this.leaveid;
	}
	public String getLeavendtime()
	{ 
		return this.leavendtime;
	}
	public String getLeavereason()
	{ 
		return this.leavereason;
	}
	public String getResignrenson()
	{ 
		return this.resignrenson;
	}
	public int getSignFlag()
	{ 
		return this.signFlag;
	}
	public String getSignid()
	{ 
		return this.signid;
	}
	public String getSigntime()
	{ 
		return this.signtime;
	}
	public String getTeachernanme()
	{ 
		return this.teachernanme;
	}
	public String getTeacherrole()
	{ 
		return this.teacherrole;
	}
	public String getTeachuserid()
	{ 
		return this.teachuserid;
	}
	/**
	 * Returns the stored UserBean itself, not a copy, so changes made through the result show up
	 * on this record.
	 */
	public UserBean getUserBean()
	{ 
		return this.userBean;
	}
	public String getUserid()
	{ 
		return this.userid;
	}
	public String getVerifyrenson()
	{ 
		return this.verifyrenson;
	}
	public void setApprouserid(String approuserid)
	{ 
		this.approuserid = approuserid;
	}
	public void setBegintime(String begintime)
	{ 
		this.begintime = begintime;
	}
	public void setClassroom(String classroom)
	{ 
		this.classroom = classroom;
	}
	public void setClassroomurl(String classroomurl)
	{ 
		this.classroomurl = classroomurl;
	}
	public void setCoursebegintime(String coursebegintime)
	{ 
		this.coursebegintime = coursebegintime;
	}
	public void setCourseendtime(String courseendtime)
	{ 
		this.courseendtime = courseendtime;
	}
	public void setCourseid(String courseid)
	{ 
		this.courseid = courseid;
	}
	public void setCoursename(String coursename)
	{ 
		this.coursename = coursename;
	}
	public void setDays(String days)
	{ 
		this.days = days;
	}
	public void setDisapproval(String disapproval)
	{ 
		this.disapproval = disapproval;
	}
	public void setEndtime(String endtime)
	{ 
		this.endtime = endtime;
	}
	public void setIsapproval(int isapproval)
	{ 
		this.isapproval = isapproval;
	}
	public void setIsresign(int isresign)
	{ 
		this.isresign = isresign;
	}
	public void setIsverify(int isverify)
	{ 
		this.isverify = isverify;
	}
	public void setLeavbegintime(String leavbegintime)
	{ 
		this.leavbegintime = leavbegintime;
	}
	public void setLeaveid(String leaveid)
	{ 
		this.leaveid = leaveid;
	}
	public void setLeavendtime(String leavendtime)
	{ 
		this.leavendtime = leavendtime;
	}
	public void setLeavereason(String leavereason)
	{ 
		this.leavereason = leavereason;
	}
	public void setResignrenson(String resignrenson)
	{ 
		this.resignrenson = resignrenson;
	}
	public void setSignFlag(int signFlag)
	{ 
		this.signFlag = signFlag;
	}
	public void setSignid(String signid)
	{ 
		this.signid = signid;
	}
	public void setSigntime(String signtime)
	{ 
		this.signtime = signtime;
	}
	public void setTeachernanme(String teachernanme)
	{ 
		this.teachernanme = teachernanme;
	}
	public void setTeacherrole(String teacherrole)
	{ 
		this.teacherrole = teacherrole;
	}
	public void setTeachuserid(String teachuserid)
	{ 
		this.teachuserid = teachuserid;
	}
	/**
	 * Stores the passed reference as is and accepts null. A later change to that UserBean is seen
	 * through this record.
	 */
	public void setUserBean(UserBean userBean)
	{ 
		this.userBean = userBean;
	}
	public void setUserid(String userid)
	{ 
		this.userid = userid;
	}
	public void setVerifyrenson(String verifyrenson)
	{ 
		this.verifyrenson = verifyrenson;
	}
}
