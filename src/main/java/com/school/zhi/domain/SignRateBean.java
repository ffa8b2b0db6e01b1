/*
 * Holds attendance counts for one class, identified by name, as plain ints. No ratio is computed
 * or stored here, only the raw counts a caller can divide.
 */
package com.school.zhi.domain;

/**
 * 考勤概率class
 */
public class SignRateBean
{
	private String  classname ;
	private int     classusernum ;
	private int     latenum ;
	private int     levnum ;
	/**
	 * Every count reads as 0 until it is set, so a ratio that divides by mustsignnum or
	 * classusernum needs a zero check first.
	 */
	private int     mustsignnum ;
	private int     signnum ;

	public String getClassname(){ return classname ;}
	public int getClassusernum(){ return classusernum ;}
	public int getLatenum(){ return latenum ;}
	public int getLevnum(){ return levnum ;}
	public int getMustsignnum(){ return mustsignnum ;}
	public int getSignnum(){ return signnum ;}
	public void setClassname(String classname){ this.classname = classname ;}
	public void setClassusernum(int classusernum){ this.classusernum = classusernum ;}
	public void setLatenum(int latenum){ this.latenum = latenum ;}
	public void setLevnum(int levnum){ this.levnum = levnum ;}
	public void setMustsignnum(int mustsignnum){ this.mustsignnum = mustsignnum ;}
	public void setSignnum(int signnum){ this.signnum = signnum ;}

}
