/*
 * Carries one sign record on top of the CourseBean fields it inherits, adding its own flags,
 * reasons, an id and the UserBean it belongs to. It is Serializable, and so is its UserBean field.
 */
package com.school.zhi.domain;

import java.io.Serializable;

public class SignBean extends CourseBean implements Serializable
{
	private int isresign;
	
	private int isverify;
	
	private String resignrenson;
	
	private String signid;
	
	private UserBean userBean;

	private String verifyrenson;

	public int getIsresign()
	{
		return this.isresign;
	}

	/**
	 * This and the other overriding accessors replace CourseBean's versions. Code that holds a
	 * SignBean through a CourseBean reference therefore reads and writes the fields declared here.
	 */
	@Override
	public int getIsverify()
	{
		return this.isverify;
	}

	@Override
	public String getResignrenson()
	{
		return this.resignrenson;
	}

	public String getSignid()
	{
		return this.signid;
	}

	public UserBean getUserBean()
	{
		return this.userBean;
	}

	@Override
	public String getVerifyrenson()
	{
		return this.verifyrenson;
	}

	public void setIsresign(int isresign)
	{
		this.isresign = isresign;
	}

	@Override
	public void setIsverify(int isverify)
	{
		this.isverify = isverify;
	}

	@Override
	public void setResignrenson(String resignrenson)
	{
		this.resignrenson = resignrenson;
	}
	public void setSignid(String signid)
	{
		this.signid = signid;
	}

	public void setUserBean(UserBean userBean)
	{
		this.userBean = userBean;
	}

	@Override
	public void setVerifyrenson(String verifyrenson)
	{
		this.verifyrenson = verifyrenson;
	}

	
}
