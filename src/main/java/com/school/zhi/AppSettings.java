/*
 * Reads and writes app settings and user data, passing calls on to the UserPrefs singleton and to
 * UserManager database objects. The speaker, vibrate, tone and combined vibrate-and-tone flags are
 * cached in valueCache after their first read, and so are the disabled group and id lists. Each
 * flag setter therefore writes both UserPrefs and the cache, so later reads stay consistent. The
 * constructor calls UserPrefs.init with the context before any method here uses
 * UserPrefs.getInstance. The sync, chatroom, group and video settings are not cached and go
 * straight to UserPrefs.
 */
package com.school.zhi;

import android.content.Context;

import com.school.zhi.db.UserManager;
import com.school.zhi.domain.LocationBean;
import com.school.zhi.domain.UserBean;
import com.school.zhi.util.UserPrefs;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppSettings {
	/**
	 * getDisabledGroups or getDisabledIds creates this on first use, and both then reuse it; every
	 * other method builds its own UserManager per call.
	 */
	UserManager dataStore = null;
	protected Context context = null;

	/**
	 * Holds a Boolean for the four flag keys and a List<String> for the two disabled-list keys.
	 * Once a key is present, its getter returns the cached value without reading storage again, so
	 * values written to UserPrefs outside these setters are not seen.
	 */
	protected Map<SettingKey, Object> valueCache = new HashMap<SettingKey, Object>();

	public AppSettings(Context context) {
		this.context = context;
		UserPrefs.init(context);
	}

	public UserBean loadUser(String username) {
		return new UserManager(context).getUser(username);
	}

	public Map<String, UserBean> loadAllUsers() {
		return new UserManager(context).getAllUsers();
	}
	public void saveUser(UserBean user) {
		UserPrefs.getInstance().saveUser(user);
	}

	public void setVibrateAndTone(boolean value) {
		UserPrefs.getInstance().setNotificationEnabled(value);
		valueCache.put(SettingKey.VibrateAndPlayToneOn, value);
	}

	/**
	 * Always returns true; the result of saveUsers is not checked.
	 */
	public boolean saveUserList(List<UserBean> contactList) {
		UserManager dao = new UserManager(context);
		dao.saveUsers(contactList);
		return true;
	}
	public UserBean getUser() {
		return UserPrefs.getInstance().getUser();
	}
	public void setPlayTone(boolean enabled) {
		UserPrefs.getInstance().setSoundEnabled(enabled);
		valueCache.put(SettingKey.PlayToneOn, enabled);
	}
	public LocationBean getLocation() {
		return UserPrefs.getInstance().getLocation();
	}
	public void setVibrate(boolean enabled) {
		UserPrefs.getInstance().setVibrateEnabled(enabled);
		valueCache.put(SettingKey.VibrateOn, enabled);
	}
	public void setSpeaker(boolean enabled) {
		UserPrefs.getInstance().setSpeakerEnabled(enabled);
		valueCache.put(SettingKey.SpakerOn, enabled);
	}

	/**
	 * On a cache miss the flag is read from UserPrefs once and stored. For example, if prefs hold
	 * false, the first call caches Boolean.FALSE, and later calls return false without touching
	 * UserPrefs until setVibrateAndTone replaces the entry.
	 */
	public boolean isVibrateAndTone() {
		Object val = valueCache.get(SettingKey.VibrateAndPlayToneOn);

		if (val == null) {
			val = UserPrefs.getInstance().isNotificationEnabled();
			valueCache.put(SettingKey.VibrateAndPlayToneOn, val);
		}

		return (val == null) ? true : (Boolean) val;
	}

	public void setGroupsSynced(boolean synced) {
		UserPrefs.getInstance().setGroupsSynced(synced);
	}
	/**
	 * Same read-once caching as isVibrateAndTone, under the PlayToneOn key.
	 */
	public boolean isPlayTone() {
		Object val = valueCache.get(SettingKey.PlayToneOn);

		if (val == null) {
			val = UserPrefs.getInstance().isSoundEnabled();
			valueCache.put(SettingKey.PlayToneOn, val);
		}

		return (val == null) ? true : (Boolean) val;
	}

	public void setContactSynced(boolean synced) {
		UserPrefs.getInstance().setContactSynced(synced);
	}

	
	/**
	 * Same read-once caching, under the VibrateOn key.
	 */
	public boolean isVibrate() {
		Object val = valueCache.get(SettingKey.VibrateOn);

		if (val == null) {
			val = UserPrefs.getInstance().isVibrateEnabled();
			valueCache.put(SettingKey.VibrateOn, val);
		}

		return (val == null) ? true : (Boolean) val;
	}

	public void setBlacklistSynced(boolean synced) {
		UserPrefs.getInstance().setBlacklistSynced(synced);
	}
	/**
	 * Same read-once caching, under SpakerOn, which setSpeaker also writes.
	 */
	public boolean isSpeaker() {
		Object val = valueCache.get(SettingKey.SpakerOn);

		if (val == null) {
			val = UserPrefs.getInstance().isSpeakerEnabled();
			valueCache.put(SettingKey.SpakerOn, val);
		}

		return (val == null) ? true : (Boolean) val;
	}

	/**
	 * Loads the list from the database only on the first call, and nothing here writes the
	 * DisabledGroups key again. Later calls return the same list object, so a change a caller
	 * makes to it shows up in every later result.
	 */
	@SuppressWarnings("unchecked")
	public List<String> getDisabledGroups() {
		Object val = valueCache.get(SettingKey.DisabledGroups);
		if(dataStore == null){
			dataStore = new UserManager(context);
		}

		if (val == null) {
			val = dataStore.getDisabledGroups();
			valueCache.put(SettingKey.DisabledGroups, val);
		}

		return (List<String>) val;
	}

	public void setChatroomOwnerLeave(boolean newValue) {
		UserPrefs.getInstance().setChatroomOwnerLeave(newValue);
	}
	/**
	 * Same load-once caching as getDisabledGroups, under DisabledIds, sharing the lazily created
	 * dataStore.
	 */
	@SuppressWarnings("unchecked")
	public List<String> getDisabledIds() {
		Object val = valueCache.get(SettingKey.DisabledIds);
		if(dataStore == null){
			dataStore = new UserManager(context);
		}

		if (val == null) {
			val = dataStore.getDisabledIds();
			valueCache.put(SettingKey.DisabledIds, val);
		}

		return (List<String>) val;
	}
	public void setDeleteMessagesOnExitGroup(boolean newValue) {
		UserPrefs.getInstance().setDeleteMessagesOnExitGroup(newValue);
	}
	public void setAutoAcceptGroupInvitation(boolean newValue) {
		UserPrefs.getInstance().setAutoAcceptGroupInvitation(newValue);
	}
	public boolean isGroupsSynced() {
		return UserPrefs.getInstance().isGroupsSynced();
	}
	


	public void setAdaptiveVideoEncode(boolean newValue) {
		UserPrefs.getInstance().setAdaptiveVideoEncode(newValue);
	}



	public boolean isContactSynced() {
		return UserPrefs.getInstance().isContactSynced();
	}
	public boolean isBlacklistSynced() {
		return UserPrefs.getInstance().isBlacklistSynced();
	}
	public boolean isChatroomOwnerLeave() {
		return UserPrefs.getInstance().isChatroomOwnerLeave();
	}
	public boolean isDeleteMessagesOnExitGroup() {
		return UserPrefs.getInstance().isDeleteMessagesOnExitGroup();
	}
	public boolean isAutoAcceptGroupInvitation() {
		return UserPrefs.getInstance().isAutoAcceptGroupInvitation();
	}
	public boolean isAdaptiveVideoEncode() {
		return UserPrefs.getInstance().isAdaptiveVideoEncode();
	}


	/**
	 * Keys for valueCache. Each flag key is written by its setter and its getter; the two list
	 * keys are written only by their getters.
	 */
	enum SettingKey {
		VibrateAndPlayToneOn, VibrateOn, PlayToneOn, SpakerOn, DisabledGroups, DisabledIds;

	}

}
