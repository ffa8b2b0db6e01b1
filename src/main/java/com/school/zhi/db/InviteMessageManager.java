/*
 * Forwards every invitation call to the SchoolDao singleton, which works on the new_friends_msgs
 * table; the Context argument is ignored, so all instances reach whichever per-user database that
 * singleton holds.
 */
package com.school.zhi.db;

import android.content.ContentValues;
import android.content.Context;

import com.school.zhi.domain.InviteMessage;

import java.util.List;

public class InviteMessageManager {
	public InviteMessageManager(Context context) {

	}
	
	/**
	 * Returns the new row's id, or -1 when the database was not open.
	 */
	public Integer addInviteMessage(InviteMessage msg){
		return SchoolDao.getInstance().saveInviteMessage(msg);
	}
	
	public List<InviteMessage> getInviteMessages(){
		return SchoolDao.getInstance().getInviteMessages();
	}
	
	public void updateUnreadCount(int unreadCount){
		SchoolDao.getInstance().updateUnreadCount(unreadCount);
	}

	public void updateInviteMessage(int messageId,ContentValues values){
        SchoolDao.getInstance().updateInviteMessage(messageId, values);
	}
	
	public void deleteInviteMessages(String username){
		 SchoolDao.getInstance().deleteInviteMessages(username);
	}
	
	public int getUnreadCount(){
		return SchoolDao.getInstance().getUnreadCount();
	}
}
