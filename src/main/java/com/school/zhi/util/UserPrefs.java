/*
 * Persists the logged-in user's profile, the last location and chat settings in the private
 * "saveInfo" SharedPreferences. A single static preferences and editor pair, set up by init, is
 * shared by every method. Each writer commits at once, so pending edits from one call are also
 * flushed by any later commit.
 */
package com.school.zhi.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.school.zhi.domain.LocationBean;
import com.school.zhi.domain.UserBean;

/**
 * 保存用户信息
 */
public class UserPrefs {
	/**
	 * Set only by init and never replaced, so a later init with another Context has no effect.
	 */
	private static UserPrefs instance;

	private static SharedPreferences preferences;
	/**
	 * One editor is shared by all writers, so edits left uncommitted by one call are committed by
	 * the next call's commit.
	 */
	private static SharedPreferences.Editor editor;

	private static String keyLongitude = "SHARED_KEY_LOCATION_LONGITUDE";
	private static String keyLatitude = "SHARED_KEY_LOCATION_LATITUDE";
	private static String keyAddress = "SHARED_KEY_LOCATION_ADDRESS";
	
    /**
     * Setting keys are instance fields, while the location and sync keys are static; every
     * accessor reads them through the single instance.
     */
    private String keyNotification         = "shared_key_setting_notification";
    //voice
    private String keySound    = "shared_key_setting_sound";
    private String keyVibrate              = "shared_key_setting_vibrate";
    private String keySpeaker               = "shared_key_setting_speaker";
    //chatroom owner leave
    private static String keyChatroomOwnerLeave = "shared_key_setting_chatroom_owner_leave";
    //delete the messages when exit group
    private static String keyDeleteMessagesOnExitGroup = "shared_key_setting_delete_messages_when_exit_group";
    //auto accept group invitation
    private static String keyAutoAcceptGroupInvitation = "shared_key_setting_auto_accept_group_invitation";
    private static String keyAdaptiveVideoEncode = "shared_key_setting_adaptive_video_encode";
    
    private static String keyGroupsSynced = "SHARED_KEY_SETTING_GROUPS_SYNCED";
    private static String keyContactSynced = "SHARED_KEY_SETTING_CONTACT_SYNCED";
    private static String keyBlacklistSynced = "SHARED_KEY_SETTING_BALCKLIST_SYNCED";
    
	/**
	 * Private constructor, reached only through init. It opens the preference file and creates the
	 * shared editor.
	 */
	private UserPrefs(Context cxt) {
		preferences = cxt.getSharedPreferences("saveInfo", Context.MODE_PRIVATE);
		editor = preferences.edit();
	}

	/**
	 * Throws until init has run, so init must be called first, usually when the app starts.
	 */
	public synchronized static UserPrefs getInstance() {
		if (instance == null) {
			throw new RuntimeException("please init first!");
		}
		return instance;
	}

	public synchronized static void init(Context cxt) {
		if (instance == null) {
			instance = new UserPrefs(cxt);
		}
	}

	/**
	 * Static but dependent on init, since editor is null until then. Empty strings are skipped, so
	 * a partial UserBean keeps the values already stored for those keys.
	 */
	public static void saveUser(UserBean user) {
		if(!StringUtils.isEmpty(user.getUserid())){
			editor.putString("userid", user.getUserid());//唯一id
		}
		// collgeid is always written, even when it is 0, unlike id below, which is skipped at 0.
		editor.putInt("collgeid", user.getCollgeid());
		if(!StringUtils.isEmpty(user.getStudentid())){
			editor.putString("studentid", user.getStudentid());//学号
		}
		if(!StringUtils.isEmpty(user.getNick())){
			editor.putString("nick", user.getNick());//昵称
		}
		if(user.getId()!=0){
			editor.putInt("id", user.getId());//系统默认id
		}
		if(!StringUtils.isEmpty(user.getAvatar())){
			editor.putString("avatar", user.getAvatar());//头像
		}
		if(!StringUtils.isEmpty(user.getPassword())){
		editor.putString("password", user.getPassword());//密码
		}
		if(!StringUtils.isEmpty(user.getImid())){
		editor.putString("imid", user.getImid());//聊天账号
		}
		if(!StringUtils.isEmpty(user.getClassid())){
		editor.putString("classid", user.getClassid());//班级
		}
		if(!StringUtils.isEmpty(user.getSex())){
		editor.putString("sex", user.getSex());//性别
		}
		if(!StringUtils.isEmpty(user.getHeadurl())){
		editor.putString("headurl", user.getHeadurl());//头像
		}
		if(!StringUtils.isEmpty(user.getScore())){
		editor.putString("score", user.getScore());//积分
		}
		if(!StringUtils.isEmpty(user.getUsername())){
		editor.putString("username", user.getUsername());//真实用户名
		}
		if(!StringUtils.isEmpty(user.getSfzno())){
		editor.putString("sfzno", user.getSfzno());//身份证号
		}
		if(!StringUtils.isEmpty(user.getPhoneno())){
		editor.putString("phoneno", user.getPhoneno());//手机号
		}
		if(!StringUtils.isEmpty(user.getAge())){
		editor.putString("age", user.getAge());//年龄
		}
		if(!StringUtils.isEmpty(user.getIsteacher())){
		editor.putString("isteacher", user.getIsteacher());//是否老师
		}
		if(!StringUtils.isEmpty(user.getTeacherrole())){
		editor.putString("teacherrole", user.getTeacherrole());//角色
		}
		if(!StringUtils.isEmpty(user.getInserttime())){
		editor.putString("inserttime", user.getInserttime());//插入时间
		}
		if(!StringUtils.isEmpty(user.getUpdatetime())){
		editor.putString("updatetime", user.getUpdatetime());//更新时间
		}
		if(!StringUtils.isEmpty(user.getLon())){
		editor.putString("lon", user.getLon());//经度
		}
		if(!StringUtils.isEmpty(user.getLat())){
		editor.putString("lat", user.getLat());//纬度
		}
		if(!StringUtils.isEmpty(user.getRegion())){
		editor.putString("region", user.getRegion());//地区
		}
		if(!StringUtils.isEmpty(user.getBeizhu())){
		editor.putString("beizhu", user.getBeizhu());//备注
		}
		if(!StringUtils.isEmpty(user.getIs_stranger())){
		editor.putString("is_stranger", user.getIs_stranger());
		}
		// All fields are written in one commit, so a save lands as a whole or not at all.
		editor.commit();
	}

	/**
	 * Passing a null value to putString removes that key, after which getLocation reads it back as
	 * an empty string.
	 */
	public void saveLocation(LocationBean location) {
		editor.putString(keyLongitude, location.getLongitude());
		editor.putString(keyLatitude, location.getLatitude());
		editor.putString(keyAddress, location.getAddress());
		editor.commit();
	}
	
	public void setNotificationEnabled(boolean isChecked) {
        editor.putBoolean(keyNotification, isChecked);
        editor.commit();
    }
    
    public void setSoundEnabled(boolean isChecked) {
        editor.putBoolean(keySound, isChecked);
        editor.commit();
    }
    
    /**
     * Notification, sound, vibrate, speaker, chatroom-owner-leave, delete-on-exit and auto-accept
     * settings default to true when never saved.
     */
    public boolean isNotificationEnabled() {
        return preferences.getBoolean(keyNotification, true);
    }
    
    public void setVibrateEnabled(boolean isChecked) {
        editor.putBoolean(keyVibrate, isChecked);
        editor.commit();
    }
    
    public boolean isSoundEnabled() {
        return preferences.getBoolean(keySound, true);
    }
    
    public void setSpeakerEnabled(boolean isChecked) {
        editor.putBoolean(keySpeaker, isChecked);
        editor.commit();
    }
    
    public boolean isVibrateEnabled() {
        return preferences.getBoolean(keyVibrate, true);
    }
    
    public void setChatroomOwnerLeave(boolean isChecked) {
        editor.putBoolean(keyChatroomOwnerLeave, isChecked);
        editor.commit();
    }
    public boolean isSpeakerEnabled() {
        return preferences.getBoolean(keySpeaker, true);
    }
    
    public void setDeleteMessagesOnExitGroup(boolean isChecked) {
        editor.putBoolean(keyDeleteMessagesOnExitGroup, isChecked);
        editor.commit();
    }
    
    public boolean isChatroomOwnerLeave() {
        return preferences.getBoolean(keyChatroomOwnerLeave, true);
    }
    
    public void setAutoAcceptGroupInvitation(boolean isChecked) {
        editor.putBoolean(keyAutoAcceptGroupInvitation, isChecked);
        editor.commit();
    }
    
    public boolean isDeleteMessagesOnExitGroup() {
        return preferences.getBoolean(keyDeleteMessagesOnExitGroup, true);
    }
    
    public void setAdaptiveVideoEncode(boolean isChecked) {
        editor.putBoolean(keyAdaptiveVideoEncode, isChecked);
        editor.commit();
    }
    
    public boolean isAutoAcceptGroupInvitation() {
        return preferences.getBoolean(keyAutoAcceptGroupInvitation, true);
    }
    
    public void setGroupsSynced(boolean synced){
        editor.putBoolean(keyGroupsSynced, synced);
        editor.commit();
    }
    
    /**
     * Adaptive video encoding and the three synced flags default to false.
     */
    public boolean isAdaptiveVideoEncode() {
        return preferences.getBoolean(keyAdaptiveVideoEncode, false);
    } 

    public void setContactSynced(boolean synced){
        editor.putBoolean(keyContactSynced, synced);
        editor.commit();
    }
    
    /**
     * A false value here means the groups have not been synced yet, which also holds when the flag
     * was never written.
     */
    public boolean isGroupsSynced() {
        return preferences.getBoolean(keyGroupsSynced, false);
    }
    
    
    public void setBlacklistSynced(boolean synced){
        editor.putBoolean(keyBlacklistSynced, synced);
        editor.commit();
    }
    
    public boolean isContactSynced() {
        return preferences.getBoolean(keyContactSynced, false);
    }
    
    public boolean isBlacklistSynced() {
        return preferences.getBoolean(keyBlacklistSynced, false);
    }

	/**
	 * Builds a fresh UserBean each call; missing keys come back as empty strings, and id and
	 * collgeid as 0.
	 */
	public UserBean getUser() {
		UserBean user = new UserBean();
		user.setUserid(preferences.getString("userid", ""));//唯一ID
		user.setId(preferences.getInt("id", 0));//系统默认id
		user.setStudentid(preferences.getString("studentid", ""));//学号
		user.setNick(preferences.getString("nick", ""));//昵称
		user.setAvatar(preferences.getString("avatar", ""));//头像
		user.setPassword(preferences.getString("password", ""));//密码
		user.setImid(preferences.getString("imid", ""));//聊天账号
		user.setClassid(preferences.getString("classid", ""));//班级
		user.setSex(preferences.getString("sex", ""));//性别
		user.setHeadurl(preferences.getString("headurl", ""));//头像
		user.setScore(preferences.getString("score", ""));//积分
		user.setUsername(preferences.getString("username", ""));//真实用户名
		user.setSfzno(preferences.getString("sfzno", ""));//身份证号
		user.setPhoneno(preferences.getString("phoneno", ""));//手机号
		user.setAge(preferences.getString("age", ""));//年龄
		user.setIsteacher(preferences.getString("isteacher", ""));//是否老师
		user.setTeacherrole(preferences.getString("teacherrole", ""));//角色
		user.setInserttime(preferences.getString("inserttime", ""));//插入时间
		user.setUpdatetime(preferences.getString("updatetime", ""));//更新时间
		user.setLon(preferences.getString("lon", ""));//经度
		user.setLat(preferences.getString("lat", ""));//纬度
		user.setRegion(preferences.getString("region", ""));//地区
		user.setBeizhu(preferences.getString("beizhu", ""));//备注
		user.setIs_stranger(preferences.getString("is_stranger", ""));
		user.setCollgeid(preferences.getInt("collgeid", 0));
		return user;
	}

	/**
	 * Never returns null; missing coordinates and address are empty strings.
	 */
	public LocationBean getLocation() {
		LocationBean location = new LocationBean();
		location.setLongitude(preferences.getString(keyLongitude, ""));
		location.setLatitude(preferences.getString(keyLatitude, ""));
		location.setAddress(preferences.getString(keyAddress, ""));
		return location;
	}

	/**
	 * Removes every key saveUser can write in a single commit, leaving location and setting keys
	 * in place.
	 */
	public void clearUser() {
		editor.remove("userid");
		editor.remove("id");
		editor.remove("collgeid");
		editor.remove("studentid");
		editor.remove("nick");
		editor.remove("avatar");
		editor.remove("password");
		editor.remove("imid");
		editor.remove("classid");
		editor.remove("sex");
		editor.remove("headurl");
		editor.remove("score");
		editor.remove("username");
		editor.remove("sfzno");
		editor.remove("phoneno");
		editor.remove("age");
		editor.remove("isteacher");
		editor.remove("teacherrole");
		editor.remove("inserttime");
		editor.remove("updatetime");
		editor.remove("lon");
		editor.remove("lat");
		editor.remove("region");
		editor.remove("beizhu");
		editor.remove("is_stranger");
		editor.commit();
	}
}
