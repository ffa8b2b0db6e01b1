/*
 * Forwards user and preference reads and writes to the SchoolDao singleton, ignoring its Context
 * argument; results, including null lists for empty preferences, come straight back from the DAO.
 */
package com.school.zhi.db;

import android.content.Context;

import com.school.zhi.domain.UserBean;

import java.util.List;
import java.util.Map;

public class UserManager {
	public UserManager(Context context) {

	}
	public UserBean getUser(String userId){
		return SchoolDao.getInstance().getUser(userId);
	}
	public Map<String, UserBean> getAllUsers(){
		return SchoolDao.getInstance().getAllUsers();
	}
	/**
	 * Replaces the whole uers table with the given list.
	 */
	public void saveUsers(List<UserBean> users){
		SchoolDao.getInstance().saveUsers(users);
	}
	
    /**
     * get disabeleMessage group list
     */
    public List<String> getDisabledGroups(){
        return SchoolDao.getInstance().getDisabledGroups();
    }
    
    /**
     * get disabeleMessage ids
     */
    public List<String> getDisabledIds(){
        return SchoolDao.getInstance().getDisabledIds();
    }
    
}
