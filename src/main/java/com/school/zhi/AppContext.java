package com.school.zhi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMContactListener;
import com.hyphenate.EMError;
import com.hyphenate.EMGroupChangeListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.model.EaseNotifier;
import com.school.zhi.callback.ResponseCallback;
import com.school.zhi.db.InviteMessageManager;
import com.school.zhi.db.SchoolDao;
import com.school.zhi.domain.InviteMessage;
import com.school.zhi.domain.InviteMessage.InviteMesageStatus;
import com.school.zhi.domain.LocationBean;
import com.school.zhi.domain.UserBean;
import com.school.zhi.http.CommonResponse;
import com.school.zhi.http.request.HeaderRequest;
import com.school.zhi.request.RequestService;
import com.school.zhi.ui.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * The app-wide client: the signed-in user and the stored location (kept through one shared
 * AppSettings), the contacts, and the chat client, whose contact, group and connection events it
 * saves and hands on to the screens.
 */
public class AppContext {
	private static AppContext instance;

	private Context appContext;
	private AppSettings settings;
	private Map<String, UserBean> contacts;
	private final ProfileManager profileManager = new ProfileManager();

	public static synchronized AppContext getInstance() {
		if (instance == null) {
			instance = new AppContext();
		}
		return instance;
	}

	/**
	 * Starts the chat client with the stored chat options and registers the listeners.
	 */
	public void init(Context context) {
		appContext = context;
		settings = new AppSettings(context);
		contacts = null;

		EMOptions options = new EMOptions();
		options.setAutoAcceptGroupInvitation(settings.isAutoAcceptGroupInvitation());
		options.setDeleteMessagesAsExitGroup(settings.isDeleteMessagesOnExitGroup());
		options.allowChatroomOwnerLeave(settings.isChatroomOwnerLeave());
		EMClient.getInstance().init(context, options);
		EMClient.getInstance().callManager().getVideoCallHelper().setAdaptiveVideoFlag(settings.isAdaptiveVideoEncode());
		EaseUI.getInstance().init(context, options);
		EaseUI.getInstance().setSettingsProvider(new EaseUI.EaseSettingsProvider() {
			@Override
			public boolean isMsgNotifyAllowed(EMMessage message) {
				return settings.isVibrateAndTone();
			}

			@Override
			public boolean isMsgSoundAllowed(EMMessage message) {
				return settings.isPlayTone();
			}

			@Override
			public boolean isMsgVibrateAllowed(EMMessage message) {
				return settings.isVibrate();
			}
		});

		EMClient.getInstance().addConnectionListener(new EMConnectionListener() {
			@Override
			public void onConnected() {
			}

			@Override
			public void onDisconnected(int error) {
				if (error == EMError.USER_REMOVED) {
					showMainActivity("account_removed");
				} else if (error == EMError.USER_LOGIN_ANOTHER_DEVICE) {
					showMainActivity("conflict");
				}
			}
		});
		EMClient.getInstance().contactManager().setContactListener(new EMContactListener() {
			@Override
			public void onContactAdded(String username) {
				UserBean user = new UserBean();
				user.setUserid(username);
				getContacts().put(username, user);
				broadcast("action_contact_changed");
			}

			@Override
			public void onContactDeleted(String username) {
				getContacts().remove(username);
				broadcast("action_contact_changed");
			}

			@Override
			public void onContactInvited(String username, String reason) {
				saveInvite(username, null, null, reason, InviteMesageStatus.BEINVITEED);
				broadcast("action_contact_changed");
			}

			@Override
			public void onFriendRequestAccepted(String username) {
				saveInvite(username, null, null, null, InviteMesageStatus.BEAGREED);
				broadcast("action_contact_changed");
			}

			@Override
			public void onFriendRequestDeclined(String username) {
				broadcast("action_contact_changed");
			}
		});
		EMClient.getInstance().groupManager().addGroupChangeListener(new EMGroupChangeListener() {
			@Override
			public void onInvitationReceived(String groupId, String groupName, String inviter, String reason) {
				saveInvite(inviter, groupId, groupName, reason, InviteMesageStatus.GROUPINVITATION);
				broadcast("action_group_changed");
			}

			@Override
			public void onRequestToJoinReceived(String groupId, String groupName, String applicant, String reason) {
				saveInvite(applicant, groupId, groupName, reason, InviteMesageStatus.BEAPPLYED);
				broadcast("action_group_changed");
			}

			@Override
			public void onRequestToJoinAccepted(String groupId, String groupName, String accepter) {
				broadcast("action_group_changed");
			}

			@Override
			public void onRequestToJoinDeclined(String groupId, String groupName, String decliner, String reason) {
				broadcast("action_group_changed");
			}

			@Override
			public void onInvitationAccepted(String groupId, String invitee, String reason) {
				saveInvite(invitee, groupId, groupName(groupId), reason, InviteMesageStatus.GROUPINVITATION_ACCEPTED);
				broadcast("action_group_changed");
			}

			@Override
			public void onInvitationDeclined(String groupId, String invitee, String reason) {
				saveInvite(invitee, groupId, groupName(groupId), reason, InviteMesageStatus.GROUPINVITATION_DECLINED);
				broadcast("action_group_changed");
			}

			@Override
			public void onAutoAcceptInvitationFromGroup(String groupId, String inviter, String inviteMessage) {
				broadcast("action_group_changed");
			}
		});
	}

	/**
	 * The signed-in user as stored; never null (a bean of empty fields when nobody is signed in).
	 */
	public UserBean getCurrentUser() {
		return settings.getUser();
	}

	/**
	 * Stores the user. The per-user database is let go when the user changes, so that the next use
	 * opens the new user's file.
	 */
	public void setCurrentUser(UserBean user) {
		boolean changed = !String.valueOf(user.getUserid()).equals(getCurrentUser().getUserid());
		settings.saveUser(user);
		if (changed) {
			SchoolDao.getInstance().releaseInstance();
		}
	}

	public LocationBean getLocation() {
		return settings.getLocation();
	}

	public AppSettings getSettings() {
		return settings;
	}

	public void setContactList(Map<String, UserBean> contactList) {
		contacts = contactList;
	}

	/**
	 * The contacts by userid; after a restart they are read back from the database.
	 */
	public Map<String, UserBean> getContacts() {
		if (contacts == null) {
			contacts = settings.loadAllUsers();
		}
		return contacts;
	}

	/**
	 * Logs out of the chat; on success the contacts and the user's database are let go before the
	 * callback (which may be null) hears of it.
	 */
	public void logout(boolean unbindDeviceToken, final EMCallBack callback) {
		EMClient.getInstance().logout(unbindDeviceToken, new EMCallBack() {
			@Override
			public void onSuccess() {
				contacts = null;
				SchoolDao.getInstance().releaseInstance();
				if (callback != null) {
					callback.onSuccess();
				}
			}

			@Override
			public void onError(int code, String error) {
				if (callback != null) {
					callback.onError(code, error);
				}
			}

			@Override
			public void onProgress(int progress, String status) {
				if (callback != null) {
					callback.onProgress(progress, status);
				}
			}
		});
	}

	public void setActivity(Activity activity) {
		EaseUI.getInstance().pushActivity(activity);
	}

	public void removeActivity(Activity activity) {
		EaseUI.getInstance().popActivity(activity);
	}

	public EaseNotifier getNotifier() {
		return EaseUI.getInstance().getNotifier();
	}

	public ProfileManager getProfileManager() {
		return profileManager;
	}

	/**
	 * Saves the invitation, then counts it as unread (the count is kept on every row, so the row
	 * must be there first).
	 */
	private void saveInvite(String from, String groupId, String groupName, String reason, InviteMesageStatus status) {
		InviteMessage message = new InviteMessage();
		message.setFrom(from);
		message.setGroupId(groupId);
		message.setGroupName(groupName);
		message.setGroupInviter(groupId == null ? null : from);
		message.setReason(reason);
		message.setTime(System.currentTimeMillis());
		message.setStatus(status);
		InviteMessageManager manager = new InviteMessageManager(appContext);
		manager.addInviteMessage(message);
		manager.updateUnreadCount(manager.getUnreadCount() + 1);
	}

	private String groupName(String groupId) {
		EMGroup group = EMClient.getInstance().groupManager().getGroup(groupId);
		return group == null ? groupId : group.getGroupName();
	}

	private void broadcast(String action) {
		LocalBroadcastManager.getInstance(appContext).sendBroadcast(new Intent(action));
	}

	/**
	 * MainActivity shows the matching dialog for the extra (it reads it in onCreate or
	 * onNewIntent).
	 */
	private void showMainActivity(String extra) {
		Intent intent = new Intent(appContext, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra(extra, true);
		appContext.startActivity(intent);
	}

	/**
	 * The signed-in user's profile: nickname and avatar upload.
	 */
	public class ProfileManager {

		/**
		 * Keeps the new nickname in the stored user and in the contacts.
		 */
		public boolean updateNick(String nick) {
			UserBean user = getCurrentUser();
			if (user.getUserid() == null || user.getUserid().equals("")) {
				return false;
			}
			user.setNick(nick);
			settings.saveUser(user);
			UserBean contact = getContacts().get(user.getUserid());
			if (contact != null) {
				contact.setNick(nick);
			}
			return true;
		}

		/**
		 * Uploads the image to uploadImg.do and waits for the answer, so it must not run on the UI
		 * thread. Returns the stored image's URL, or null when the upload failed.
		 */
		public String uploadFile(byte[] data) {
			final String[] url = new String[1];
			final CountDownLatch done = new CountDownLatch(1);
			try {
				File file = File.createTempFile("upload", ".png", appContext.getCacheDir());
				FileOutputStream out = new FileOutputStream(file);
				out.write(data);
				out.close();
				RequestService.getInstance().uploadFile(new HeaderRequest() {
					@Override
					public String getUrl() {
						return "https://app.campus.example/sca-server/uploadImg.do?";
					}

					@Override
					public Map<String, String> getParams() {
						return new HashMap<String, String>();
					}

					@Override
					public Map<String, String> getHeaders() {
						Map<String, String> headers = new HashMap<String, String>();
						headers.put("lng", getLocation().getLongitude());
						headers.put("lat", getLocation().getLatitude());
						headers.put("type", "0");
						return headers;
					}
				}, file, new ResponseCallback() {
					@Override
					public void onResponse(CommonResponse response, String raw) {
						if (response != null && response.retCode != null && response.retCode.contains("00")
								&& response.retMsg != null) {
							url[0] = String.valueOf(response.retMsg);
						}
						done.countDown();
					}
				});
				done.await();
				file.delete();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return url[0];
		}
	}
}
