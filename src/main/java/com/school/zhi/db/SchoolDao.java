/*
 * Reads and writes the per-user school database: cached user profiles in uers, friend and group
 * invitation messages in new_friends_msgs, class records in classtable and dollar-separated
 * disabled lists in pref. A single instance holds the SchoolDbHelper it fetched at construction;
 * it is built when the class loads and rebuilt by getInstance after releaseInstance. Every method
 * that touches the database is synchronized on that instance, so calls arriving through the
 * manager classes run one at a time. Most methods check isOpen, and when the database is closed
 * they skip the work or return an empty or default result instead of failing.
 */
package com.school.zhi.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.school.zhi.DemoApplication;
import com.school.zhi.domain.ClassBean;
import com.school.zhi.domain.InviteMessage;
import com.school.zhi.domain.InviteMessage.InviteMesageStatus;
import com.school.zhi.domain.UserBean;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class SchoolDao {
    /**
     * Fetched once in the constructor, so the database file this DAO uses is fixed for its
     * lifetime.
     */
    private SchoolDbHelper dbHelper;
    /**
     * Built when the class loads, which needs DemoApplication and a current user to be available
     * already.
     */
    private static SchoolDao instance = new SchoolDao();

    public synchronized static SchoolDao getInstance() {
        // Only true after releaseInstance; the new DAO then asks SchoolDbHelper for a helper,
        // which is also new if the helper was released.
        if (instance == null) {
            instance = new SchoolDao();
        }
        return instance;
    }
    
    private SchoolDao(){
    	// SchoolDbHelper.getInstance hands back its existing helper when one is held, so this DAO
    	// shares that helper's single database connection.
    	dbHelper = SchoolDbHelper.getInstance(DemoApplication.getInstance().getApplicationContext());
    }

    /**
     * get disabeleMessage group list
     */
    public List<String> getDisabledGroups(){  
        // Returns null rather than an empty list when pref has no row or the stored text is empty,
        // so callers must check for null.
        return queryPref("disabled_groups");
    }
    
    /**
     * get disabeleMessage ids
     */
    public List<String> getDisabledIds(){
        return queryPref("disabled_ids");
    }
    
    /**
     * Reads the named column of the first pref row only and splits it on the literal dollar sign;
     * columnName is pasted into the SQL text, so only the two fixed column names above are passed
     * to it.
     */
    private synchronized List<String> queryPref(String columnName){
        String sql = "select " + columnName + " from pref";
        
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        if(!cursor.moveToFirst()) {
        	cursor.close();
            return null;
        }
        String ids = cursor.getString(0);
        if(ids == null || ids.equals("")){
        	cursor.close();
        	return null;
        }
        
        cursor.close();
        // For example, a stored value a$b$c gives [a, b, c], while a$b$ gives [a, b] because split
        // drops trailing empty strings.
        String[] idarray = ids.split("\\$");
        // Text made only of separators, such as $$, splits to an empty array, so null is returned
        // for it as well.
        if(idarray != null && idarray.length > 0){
            List<String> result = new ArrayList<String>();
            for(String s : idarray){
                result.add(s);
            }
            return result;
        }
        return null;
    }
    
    /**
     * get detail user
     * @param userId
     */
    public synchronized UserBean getUser(String userId) {
    	// Returns an empty UserBean, never null, when the database is closed or no row has this
    	// userId, so callers must test its fields, not the reference.
    	SQLiteDatabase db = dbHelper.getReadableDatabase();
    	UserBean userBean = new UserBean();
		if (db.isOpen()) {
			// userid is the primary key of uers, so at most one row matches and only the first is
			// read.
			String sql = "select * from uers where userid =? ";
			Cursor cursor = db.rawQuery(sql, new String[] { userId });
			if (cursor.moveToFirst()) {
				// Each of these columns must exist in uers, since getColumnIndex returns -1 for a
				// missing name and reading index -1 throws.
				String nick = cursor.getString(cursor.getColumnIndex("nick"));
				String studentid = cursor.getString(cursor.getColumnIndex("studentid"));
				String fuserid = cursor.getString(cursor.getColumnIndex("fuserid"));
				String fimid = cursor.getString(cursor.getColumnIndex("fimid"));
				String avatar = cursor.getString(cursor.getColumnIndex("avatar"));
				String category = cursor.getString(cursor.getColumnIndex("category"));
				String password = cursor.getString(cursor.getColumnIndex("password"));
				String imid = cursor.getString(cursor.getColumnIndex("imid"));
				String classid = cursor.getString(cursor.getColumnIndex("classid"));
				// sex is an INTEGER column read as text, so a stored 1 comes back as the string 1.
				String sex = cursor.getString(cursor.getColumnIndex("sex"));
				String headurl = cursor.getString(cursor.getColumnIndex("headurl"));
				String score = cursor.getString(cursor.getColumnIndex("score"));
				String username = cursor.getString(cursor.getColumnIndex("username"));
				String sfzno = cursor.getString(cursor.getColumnIndex("sfzno"));
				String phoneno = cursor.getString(cursor.getColumnIndex("phoneno"));
				String age = cursor.getString(cursor.getColumnIndex("age"));
				String isteacher = cursor.getString(cursor.getColumnIndex("isteacher"));
				String teacherrole = cursor.getString(cursor.getColumnIndex("teacherrole"));
				String inserttime = cursor.getString(cursor.getColumnIndex("inserttime"));
				String updatetime = cursor.getString(cursor.getColumnIndex("updatetime"));
				String lon = cursor.getString(cursor.getColumnIndex("lon"));
				String lat = cursor.getString(cursor.getColumnIndex("lat"));
				String region = cursor.getString(cursor.getColumnIndex("region"));
				String beizhu = cursor.getString(cursor.getColumnIndex("beizhu"));
				String is_stranger = cursor.getString(cursor.getColumnIndex("is_stranger"));
				String group_id = cursor.getString(cursor.getColumnIndex("group_id"));
				String group_name = cursor .getString(cursor.getColumnIndex("group_name"));
				
				userBean.setNick(nick);
				userBean.setStudentid(studentid);
				userBean.setFuserid(fuserid);
				userBean.setFimid(fimid);
				userBean.setAvatar(avatar);
				userBean.setCategory(category);
				// The id set here is the argument itself, not a value read from the row.
				userBean.setUserid(userId);
				userBean.setPassword(password);
				userBean.setImid(imid);
				userBean.setClassid(classid);
				userBean.setSex(sex);
				userBean.setHeadurl(headurl);
				userBean.setScore(score);
				userBean.setUsername(username);
				userBean.setSfzno(sfzno);
				userBean.setPhoneno(phoneno);
				userBean.setAge(age);
				userBean.setIsteacher(isteacher);
				userBean.setTeacherrole(teacherrole);
				userBean.setInserttime(inserttime);
				userBean.setUpdatetime(updatetime);
				userBean.setLon(lon);
				userBean.setLat(lat);
				userBean.setRegion(region);
				userBean.setBeizhu(beizhu);
				userBean.setIs_stranger(is_stranger);
				userBean.setGroupid(group_id);
				userBean.setGroupname(group_name);
			}
			cursor.close();
		}
		return userBean;

    }

    /**
     * Inserts one invitation row and returns its generated id, or -1 if the database is closed or
     * no id could be read. status is stored as the enum ordinal, so the order of
     * InviteMesageStatus constants must not change once rows exist.
     */
    public synchronized Integer saveInviteMessage(InviteMessage message){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int id = -1;
        if(db.isOpen()){
            ContentValues values = new ContentValues();
            values.put("username", message.getFrom());
            values.put("groupid", message.getGroupId());
            values.put("groupname", message.getGroupName());
            values.put("reason", message.getReason());
            values.put("time", message.getTime());
            values.put("status", message.getStatus().ordinal());
            values.put("groupinviter", message.getGroupInviter());
            db.insert("new_friends_msgs", null, values);
        	// last_insert_rowid belongs to the connection, so it returns the id of the insert just
        	// above; the query yields that same value once per table row, and the first row is
        	// read.
        	Cursor cursor = db.rawQuery("select last_insert_rowid() from new_friends_msgs",null);
            if(cursor.moveToFirst()){
			    id = cursor.getInt(0);
			}
            cursor.close();
        }
        return id;
    }
    
    /**
     * Sets unreadMsgCount on every row, since no where clause is given; when the table is empty
     * nothing is stored and getUnreadCount keeps returning 0.
     */
    synchronized void updateUnreadCount(int unreadCount){
    	SQLiteDatabase db = dbHelper.getWritableDatabase();
        if(db.isOpen()){
            ContentValues values = new ContentValues();
            values.put("unreadMsgCount", unreadCount);
            db.update("new_friends_msgs", values, null, null);
        }
    }
    
    public synchronized void updateInviteMessage(int messageId,ContentValues values){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if(db.isOpen()){
            // The keys of values must be new_friends_msgs column names; only the row whose id
            // equals messageId changes, and an unknown id changes nothing.
            db.update("new_friends_msgs", values, "id = ?", new String[]{String.valueOf(messageId)});
        }
    }

    /**
     * save class
     * @param classBean
     */
    public synchronized void saveClass(ClassBean classBean) {
    	// Only non-null fields are put into values; because the old row is deleted before the new
    	// one is written, any field left out ends up NULL instead of keeping its stored value.
    	SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		// classid must not be null: it is also the bind argument of the delete below, and Android
		// rejects null bind arguments.
		values.put("classid", classBean.getClassid());
		
		if (classBean.getClassname() != null) {
			values.put("classname", classBean.getClassname());
		}
		if (classBean.getUniversity() != null) {
			values.put("university", classBean.getUniversity());
		}
		if (classBean.getCollege() != null) {
			values.put("college", classBean.getCollege());
		}
		if (classBean.getDept() != null) {
			values.put("dept", classBean.getDept());
		}
		if (classBean.getDepartment() != null) {
			values.put("department", classBean.getDepartment());
		}
		if (classBean.getGrade() != null) {
			values.put("grade", classBean.getGrade());
		}
		if (classBean.getGuideuserid() != null) {
			values.put("guideuserid", classBean.getGuideuserid());
		}
		if (classBean.getCircles() != null) {
			values.put("circles", classBean.getCircles());
		}
		if (classBean.getInserttime() != null) {
			values.put("inserttime",  String.valueOf(classBean.getInserttime()));
		}
		if (classBean.getUpdatetime() != null) {
			values.put("updatetime",  String.valueOf(classBean.getUpdatetime()));
		}
		// An isGroup of 0 is left out and so stored as NULL; other values are put as text such as
		// 1, which the INTEGER column stores as the number 1.
		if (classBean.getIsGroup() != 0) {
			values.put("isGroup",  String.valueOf(classBean.getIsGroup()));
		}

		if (db.isOpen()) {
			// classtable declares no key, so replace alone would add a row on every call; the
			// class's old row is deleted first.
			db.delete("classtable", "classid = ?", new String[] { classBean.getClassid() });
			db.replace("classtable", null, values);
		}
    }
    /**
     * Replaces the whole uers table: all rows are deleted first, then each bean in the list is
     * written, so users absent from the list are gone afterwards and an empty list leaves the
     * table empty. The steps run without an enclosing transaction, so each write commits by
     * itself.
     */
    public synchronized void saveUsers(List<UserBean> users) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if(db.isOpen()){
        	db.delete("uers", null, null);
			for (UserBean userBean : users) {
				ContentValues values = new ContentValues();
				// userid is the primary key, so replace overwrites an earlier row with the same
				// id; a later duplicate in the list wins over an earlier one.
				values.put("userid", userBean.getUserid());
				if (userBean.getNick() != null) {
					values.put("nick", userBean.getNick());
				}
				if (userBean.getStudentid() != null) {
					values.put("studentid", userBean.getStudentid());
				}
				if (userBean.getFuserid() != null) {
					values.put("fuserid", userBean.getFuserid());
				}
				if (userBean.getFimid() != null) {
					values.put("fimid", userBean.getFimid());
				}
				if (userBean.getCategory() != null) {
					values.put("category", userBean.getCategory());
				}
				
				if (userBean.getAvatar() != null) {
					values.put("avatar", userBean.getAvatar());
				}
				
				if (userBean.getPassword() != null) {
					values.put("password", userBean.getPassword());
				}
				if (userBean.getImid() != null) {
					values.put("imid", userBean.getImid());
				}
				if (userBean.getClassid() != null) {
					values.put("classid", userBean.getClassid());
				}
				if (userBean.getSex() != null) {
					// sex is turned into text and stored in an INTEGER column, so numeric text
					// such as 1 becomes the number 1.
					values.put("sex", String.valueOf(userBean.getSex()));
				}
				if (userBean.getHeadurl() != null) {
					values.put("headurl", userBean.getHeadurl());
				}
				if (userBean.getScore() != null) {
					values.put("score", userBean.getScore());
				}
				if (userBean.getUsername() != null) {
					values.put("username", userBean.getUsername());
				}
				if (userBean.getSfzno() != null) {
					values.put("sfzno", userBean.getSfzno());
				}
				if (userBean.getPhoneno() != null) {
					values.put("phoneno", userBean.getPhoneno());
				}
				if (userBean.getAge() != null) {
					values.put("age", userBean.getAge());
				}
				if (userBean.getIsteacher() != null) {
					values.put("isteacher", userBean.getIsteacher());
				}
				if (userBean.getTeacherrole() != null) {
					values.put("teacherrole", userBean.getTeacherrole());
				}
				if (userBean.getInserttime() != null) {
					values.put("inserttime",  userBean.getInserttime());
				}
				if (userBean.getUpdatetime() != null) {
					values.put("updatetime", userBean.getUpdatetime());
				}
				if (userBean.getLon() != null) {
					values.put("lon", userBean.getLon());
				}
				if (userBean.getLat() != null) {
					values.put("lat", userBean.getLat());
				}
				if (userBean.getRegion() != null) {
					values.put("region", userBean.getRegion());
				}
				if (userBean.getBeizhu() != null) {
					values.put("beizhu", userBean.getBeizhu());
				}
				if (userBean.getIs_stranger() != null) {
					values.put("is_stranger", userBean.getIs_stranger());
				}
				if (userBean.getGroupid() != null) {
					values.put("group_id", userBean.getGroupid());
				}
				if (userBean.getGroupname() != null) {
					values.put("group_name", userBean.getGroupname());
				}
				
				db.replace("uers", null, values);
			}
        }
    }
    /**
     * get all detail users
     */
    public synchronized Map<String, UserBean> getAllUsers() {
        // Returns a new map keyed by userid, empty when the database is closed or uers has no
        // rows; a second row with the same key would replace the first, but the primary key rules
        // that out.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Map<String, UserBean> users = new Hashtable<String, UserBean>();
        if(db.isOpen()){
			String sql = "select * from uers";
			Cursor cursor = db.rawQuery(sql, null);
			// The cursor starts before the first row, so moveToNext visits every row including the
			// first.
			while (cursor.moveToNext()) {
				String userid = cursor.getString(cursor.getColumnIndex("userid"));
				String nick = cursor.getString(cursor.getColumnIndex("nick"));
				String studentid = cursor.getString(cursor.getColumnIndex("studentid"));
				String fuserid = cursor.getString(cursor.getColumnIndex("fuserid"));
				String fimid = cursor.getString(cursor.getColumnIndex("fimid"));
				String avatar = cursor.getString(cursor.getColumnIndex("avatar"));
				String category = cursor.getString(cursor.getColumnIndex("category"));
				String password = cursor.getString(cursor.getColumnIndex("password"));
				String imid = cursor.getString(cursor.getColumnIndex("imid"));
				String classid = cursor.getString(cursor.getColumnIndex("classid"));
				String sex = cursor.getString(cursor.getColumnIndex("sex"));
				String headurl = cursor.getString(cursor.getColumnIndex("headurl"));
				String score = cursor.getString(cursor.getColumnIndex("score"));
				String username = cursor.getString(cursor.getColumnIndex("username"));
				String sfzno = cursor.getString(cursor.getColumnIndex("sfzno"));
				String phoneno = cursor.getString(cursor.getColumnIndex("phoneno"));
				String age = cursor.getString(cursor.getColumnIndex("age"));
				String isteacher = cursor.getString(cursor.getColumnIndex("isteacher"));
				String teacherrole = cursor.getString(cursor.getColumnIndex("teacherrole"));
				String inserttime = cursor.getString(cursor.getColumnIndex("inserttime"));
				String updatetime = cursor.getString(cursor.getColumnIndex("updatetime"));
				String lon = cursor.getString(cursor.getColumnIndex("lon"));
				String lat = cursor.getString(cursor.getColumnIndex("lat"));
				String region = cursor.getString(cursor.getColumnIndex("region"));
				String beizhu = cursor.getString(cursor.getColumnIndex("beizhu"));
				String is_stranger = cursor.getString(cursor.getColumnIndex("is_stranger"));
				String group_id = cursor.getString(cursor.getColumnIndex("group_id"));
				String group_name = cursor .getString(cursor.getColumnIndex("group_name"));
				
				UserBean userBean=new UserBean();
				userBean.setNick(nick);
				userBean.setStudentid(studentid);
				userBean.setFuserid(fuserid);
				userBean.setFimid(fimid);
				userBean.setAvatar(avatar);
				userBean.setCategory(category);
				userBean.setUserid(userid);
				userBean.setPassword(password);
				userBean.setImid(imid);
				userBean.setClassid(classid);
				userBean.setSex(sex);
				userBean.setHeadurl(headurl);
				userBean.setScore(score);
				userBean.setUsername(username);
				userBean.setSfzno(sfzno);
				userBean.setPhoneno(phoneno);
				userBean.setAge(age);
				userBean.setIsteacher(isteacher);
				userBean.setTeacherrole(teacherrole);
				userBean.setInserttime(inserttime);
				userBean.setUpdatetime(updatetime);
				userBean.setLon(lon);
				userBean.setLat(lat);
				userBean.setRegion(region);
				userBean.setBeizhu(beizhu);
				userBean.setIs_stranger(is_stranger);
				userBean.setGroupid(group_id);
				userBean.setGroupname(group_name);
				
				users.put(userid, userBean);
			}
			cursor.close();
        }
        return users;
    }

    public synchronized void deleteInviteMessages(String username){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if(db.isOpen()){
            // Deletes all invitation rows whose username equals the argument; a null username is
            // rejected by the bind.
            db.delete("new_friends_msgs", "username = ?", new String[]{username});
        }
    }
    
    public synchronized List<InviteMessage> getInviteMessages(){
        // Returns every invitation row as a new list, empty when the database is closed or the
        // table has no rows.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<InviteMessage> inviteMsgs = new ArrayList<InviteMessage>();
        if(db.isOpen()){
        	String sql = "select * from new_friends_msgs desc";
        	Cursor cursor = db.rawQuery(sql,null);
        	InviteMessage msg;
        	while (cursor.moveToNext()) {
        		msg = new InviteMessage();
        		int id = cursor.getInt(cursor.getColumnIndex("id"));
        		String fromUser = cursor.getString(cursor.getColumnIndex("username"));
        		String groupId = cursor.getString(cursor.getColumnIndex("groupid"));
        		String groupName = cursor.getString(cursor.getColumnIndex("groupname"));
        		String reason = cursor.getString(cursor.getColumnIndex("reason"));
        		// time has TEXT affinity; getLong converts the stored text back into a number.
        		long time = cursor.getLong(cursor.getColumnIndex("time"));
        		int status = cursor.getInt(cursor.getColumnIndex("status"));
        		String groupinviter = cursor.getString(cursor.getColumnIndex("groupinviter"));
        		
        		msg.setId(id);
        		msg.setFrom(fromUser);
        		msg.setGroupId(groupId);
        		msg.setGroupName(groupName);
        		msg.setReason(reason);
        		msg.setTime(time);
        		msg.setGroupInviter(groupinviter);
        		
        		// Maps the stored ordinal back to a constant by comparing it with each listed one;
        		// a value matching none leaves setStatus uncalled for this message.
        		if(status == InviteMesageStatus.BEINVITEED.ordinal()){
        			msg.setStatus(InviteMesageStatus.BEINVITEED);
        		}
        		else if(status == InviteMesageStatus.BEAGREED.ordinal()){
        			msg.setStatus(InviteMesageStatus.BEAGREED);
        		}
        		else if(status == InviteMesageStatus.BEREFUSED.ordinal()){
        			msg.setStatus(InviteMesageStatus.BEREFUSED);
        		}
        		else if(status == InviteMesageStatus.AGREED.ordinal()){
        			msg.setStatus(InviteMesageStatus.AGREED);
        		}
        		else if(status == InviteMesageStatus.REFUSED.ordinal()){
        			msg.setStatus(InviteMesageStatus.REFUSED);
        		}else if(status == InviteMesageStatus.BEAPPLYED.ordinal()){
        			msg.setStatus(InviteMesageStatus.BEAPPLYED);
        		}else if(status == InviteMesageStatus.GROUPINVITATION.ordinal()){
        			msg.setStatus(InviteMesageStatus.GROUPINVITATION);
        		}else if(status == InviteMesageStatus.GROUPINVITATION_ACCEPTED.ordinal()){
        			msg.setStatus(InviteMesageStatus.GROUPINVITATION_ACCEPTED);
        		}else if(status == InviteMesageStatus.GROUPINVITATION_DECLINED.ordinal()){
        			msg.setStatus(InviteMesageStatus.GROUPINVITATION_DECLINED);
        		}
        		
        		inviteMsgs.add(msg);
        	}
            
        	cursor.close();
        }
        return inviteMsgs;
    }
    
    /**
     * Reads unreadMsgCount from the first row returned; updateUnreadCount writes one value to
     * every row, so any row gives the same count until new invitations are inserted. Returns 0
     * when the database is closed or the table is empty, and a NULL column also reads as 0.
     */
    synchronized int getUnreadCount(){
    	int count = 0;
    	SQLiteDatabase db = dbHelper.getReadableDatabase();
        String sql = "select unreadMsgCount from new_friends_msgs";
        if(db.isOpen()){
        	
        	Cursor cursor = db.rawQuery(sql, null);
        	if(cursor.moveToFirst()){
    			count = cursor.getInt(0);
    		}
        	
        	cursor.close();
        }
        return count;
    }
    
    /**
     * 释放内存
     */
    public synchronized void releaseInstance() {
        // Closes the shared helper's database and clears both static fields, so the next
        // SchoolDao.getInstance builds a new DAO and helper named after whichever user is current
        // then.
        if(dbHelper != null) {
            dbHelper.releaseInstance();
        }
        instance = null;
    }
}
