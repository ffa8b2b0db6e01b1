/*
 * Describes one available app version: its version string, message, download link, dates, type,
 * sort order and whether the update is forced. It is Serializable and built through the
 * no-argument constructor plus setters.
 */
package com.school.zhi.domain;

import java.io.Serializable;

/**
 * 版本升级bean
 *
 */
public class VersionUpdate implements Serializable
{
	/**
	 * 创建升级时间
	 */
	private String creatdate;

	/**
	 * 是否强制升级
	 */
	private Integer forceupdate;

	/**
	 * 升级消息内容
	 */
	private String msgupdate;
	
	/**
	 * 排列顺序
	 */
	private Integer sort;

	/**
	 * 升级类型
	 */
	private Integer type;

	/**
	 * 升级时间
	 */
	private String updatedate;

	/**
	 * 升级下载链接
	 */
	private String urlupdate;

	/**
	 * 版本号
	 */
	private String version;



	/**
	 * Declaring this explicitly keeps a no-argument constructor available even if other
	 * constructors are added.
	 */
	public VersionUpdate()
	{ 
	}

	
	
	public String getCreatdate()
	{ 
		return this.creatdate;
	}

	
    /**
     * forceupdate, sort and type are boxed Integers that are null until set. Comparing one to an
     * int literal unboxes it and throws NullPointerException when it is null.
     */
    public Integer getForceupdate()
    {
        return forceupdate;
    }
    
	public String getMsgupdate()
	{ 
		return this.msgupdate;
	}

	
    public Integer getSort()
    {
        return sort;
    }
    
	
	public Integer getType()
	{ 
		return this.type;
	}

	
    public String getUpdatedate()
    {
        return updatedate;
    }
    
	public String getUrlupdate()
	{ 
		return this.urlupdate;
	}

	
	/**
	 * version is text, so String ordering compares it character by character: "1.10" sorts before
	 * "1.9".
	 */
	public String getVersion()
	{ 
		return this.version;
	}

	
	
	public void setCreatdate(String creatdate)
	{ 
		this.creatdate = creatdate;
	}

	
	public void setForceupdate(Integer forceupdate)
	{ 
		this.forceupdate = forceupdate;
	}

	
	public void setMsgupdate(String msgupdate)
	{ 
		this.msgupdate = msgupdate;
	}

	
	public void setSort(Integer sort)
	{ 
		this.sort = sort;
	}

	
	public void setType(Integer type)
	{ 
		this.type = type;
	}

	
	public void setUpdatedate(String updatedate)
	{ 
		this.updatedate = updatedate;
	}

	
	public void setUrlupdate(String urlupdate)
	{ 
		this.urlupdate = urlupdate;
	}

	
	public void setVersion(String version)
	{ 
		this.version = version;
	}

	
}
