/*
 * Shows one user's profile and lets the viewer chat with, add or delete that user, or, in setting
 * mode, change their own avatar and nickname. onCreate reads the type extra, initViews binds the
 * views, and loadUserInfo picks the user from the intent, the logged-in chat account, local
 * settings or the server. showUserInfo then fills the views and starts a class-info request. An
 * avatar change runs picker, then camera or gallery, then crop, then an upload thread, then
 * saveHeadUrl, chained through request codes 1, 2 and 3 in onActivityResult. Server calls go
 * through dataManager with FormRequest objects whose callbacks update profileUser, save it locally
 * and may broadcast action_contact_changed.
 */
package com.school.zhi.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.widget.EaseAlertDialog;
import com.school.zhi.AppContext;
import com.school.zhi.R;
import com.school.zhi.callback.ResponseCallback;
import com.school.zhi.domain.ApplyBean;
import com.school.zhi.domain.ClassBean;
import com.school.zhi.domain.UserBean;
import com.school.zhi.http.CommonResponse;
import com.school.zhi.http.parser.ClassParser;
import com.school.zhi.http.parser.UserParser;
import com.school.zhi.http.request.FormRequest;
import com.school.zhi.ui.base.BaseActivity;
import com.school.zhi.util.StringUtils;
import com.school.zhi.widget.WxAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户个人详情
 */
public class UserProfileActivity extends BaseActivity implements OnClickListener {
	private ImageView headUpdateView,sexView;
	private ImageView avatarView,arrowView;
	private TextView nicknameView,usernameView,userIdView,ageView,schoolView,classView;
    private RelativeLayout nicknameLayout;
	private Button chatButton;
	private LocalBroadcastManager broadcastManager;
	/**
	 * The user on screen; loadUserInfo, loadFriendInfo and the avatar and nickname callbacks all
	 * read or replace it, so it can change after the screen has opened.
	 */
	private UserBean profileUser;
	/**
	 * Shared by the avatar and nickname updates; whichever started last is the one their response
	 * callbacks dismiss.
	 */
	private ProgressDialog updateProgressDialog;
	/**
	 * Set from the boolean "setting" extra; when true the avatar opens the photo picker and the
	 * nickname row becomes editable instead of the screen offering chat.
	 */
	boolean settingMode;
	/**
	 * The "type" extra; the value "findadd" turns the screen into add-friend mode, which hides
	 * deletion and relabels the chat button.
	 */
	private String profileType;
	/**
	 * Filled by loadClassInfo's response and shown by showClassInfo.
	 */
	private ClassBean classInfo;
	
	/**
	 * Handles request code 3: the crop activity returns the image as a Bitmap under the "data"
	 * extra because cropImage asked for return-data. The bitmap is shown at once, without
	 * rounding, before the upload finishes.
	 */
	private void handleCropResult(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			BitmapDrawable drawable = new BitmapDrawable(getResources(), photo);
			avatarView.setImageDrawable(drawable);
			uploadAvatar(bitmapToBytes(photo));
		}
	}
	
	/**
	 * 上传头像
	 * @param data
	 */
	private void uploadAvatar(final byte[] data) {
		// ProgressDialog.show already displays the dialog; it stays up until saveHeadUrl's
		// response callback dismisses it.
		updateProgressDialog = ProgressDialog.show(this, getString(R.string.dl_update_photo), getString(R.string.dl_waiting));
		// 开启一个异步线程上传头像
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The upload runs on a plain thread because it is a blocking call; its result,
				// which may be null, is passed straight to saveHeadUrl.
				String headUrl = AppContext.getInstance().getProfileManager().uploadFile(data);
				saveHeadUrl(headUrl);
			}
		}).start();
		updateProgressDialog.show();
	}
	
	/**
	 * 初始化视图
	 */
	private void initViews() {
		// Reads the applyBean extra into a field this class does not declare, alongside the title
		// bar setup.
		activityHelper.setRootLayout((RelativeLayout) findViewById(R.id.root));
		applyBean = (ApplyBean) getIntent().getSerializableExtra("applyBean");
		activityHelper.setTitle(getResources().getString(R.string.title_user_profile));
		activityHelper.showBackButton();
		activityHelper.setRightIcon(R.drawable.ease_mm_title_remove);
		// The title-bar remove icon asks to delete whoever profileUser holds when it is tapped,
		// not when the screen opened.
		activityHelper.setRightClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmDelete(profileUser);
			}
		});
		//添加好友隐藏删除好友菜单
		if(profileType!=null && profileType.equals("findadd")){
			activityHelper.setRightVisibility(View.GONE);
			findViewById(R.id.xibie).setVisibility(View.GONE);
		}

		avatarView = (ImageView) findViewById(R.id.user_head_avatar);
		headUpdateView = (ImageView) findViewById(R.id.user_head_headphoto_update);
		usernameView = (TextView) findViewById(R.id.user_username);
		nicknameView = (TextView) findViewById(R.id.user_nickname);
        nicknameLayout = (RelativeLayout) findViewById(R.id.rl_nickname);
		arrowView = (ImageView) findViewById(R.id.ic_right_arrow);
		sexView = (ImageView) findViewById(R.id.id_usersex);
		userIdView= (TextView) findViewById(R.id.id_userid);
		ageView= (TextView) findViewById(R.id.id_userage);
		schoolView= (TextView) findViewById(R.id.id_school);
		classView= (TextView) findViewById(R.id.id_class);
		chatButton = (Button) findViewById(R.id.id_goChat);
		// Kept for the action_contact_changed broadcasts sent after an avatar change or a contact
		// deletion.
		broadcastManager = LocalBroadcastManager.getInstance(this);
		if(profileType!=null && profileType.equals("findadd")){
			chatButton.setText("添加好友");
		}
	}
	
	/**
	 * 加载用户信息
	 */
	private void loadUserInfo() {
		// Needs initViews to have run first, because it sets visibility and listeners on views
		// bound there.
		Intent intent = getIntent();
		String username = intent.getStringExtra("username");
		profileUser = (UserBean) intent.getSerializableExtra("userBean");
		settingMode = intent.getBooleanExtra("setting", false);
		//初始化
		if (settingMode) {
			headUpdateView.setVisibility(View.VISIBLE);
			arrowView.setVisibility(View.VISIBLE);
			// The nickname row only gets a click listener in setting mode, so onClick's
			// rl_nickname case is only reachable when editing your own profile.
			nicknameLayout.setOnClickListener(this);
			chatButton.setVisibility(View.GONE);
		} else {
			headUpdateView.setVisibility(View.GONE);
			arrowView.setVisibility(View.INVISIBLE);
		}
		
		avatarView.setOnClickListener(this);
		
		// 本地缓存中查询用户信息
		if (profileUser != null) {
			// A passed-in bean for the logged-in account is swapped for the client's own current
			// user object, so local edits show up; chatting with yourself is hidden.
			if (profileUser.getUserid().equals(EMClient.getInstance().getCurrentUser())) {
				profileUser = application.getClient().getCurrentUser();
				chatButton.setVisibility(View.GONE);
			}
			showUserInfo(profileUser);
		} else if (username.equals(EMClient.getInstance().getCurrentUser())) {
			profileUser = application.getClient().getCurrentUser();
			chatButton.setVisibility(View.GONE);
			showUserInfo(profileUser);
		} else {
			// Other users come from local settings first; a missing record or one with no user id
			// falls back to the server through loadFriendInfo.
			profileUser = application.getClient().getSettings().loadUser(username);
			if (profileUser == null || profileUser.getUserid() == null) {
				loadFriendInfo(username);
			} else {
				showUserInfo(profileUser);
			}
		}
	}
	
	/**
	 * 显示图片选择器
	 */
	private void showPhotoPicker() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.dl_title_upload_photo);
		builder.setItems(new String[] { getString(R.string.dl_msg_take_photo), getString(R.string.dl_msg_local_upload) },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Item 0 is the camera, writing to temp.jpg on external storage with
						// request code 1; item 1 is the gallery picker with request code 2.
						// onActivityResult sends both to cropImage.
						switch (which) {
						case 0:
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
							startActivityForResult(intent, 1);
							break;
						case 1:
							Intent pickIntent = new Intent(Intent.ACTION_PICK,null);
							pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
							startActivityForResult(pickIntent, 2);
							break;
						}
					}
		});
		builder.create().show();
	}
		
	/**
	 * 更新昵称
	 * @param nick
	 */
	private void updateNickname(String nick) {
		// Only shows the dialog; updateNick's response callback is what dismisses it.
		updateProgressDialog = ProgressDialog.show(this, getString(R.string.dl_update_nick), getString(R.string.dl_waiting));
		// 更新数据库昵称
		updateNick(nick);
	}

	/**
	 * The chat SDK's addContact call blocks and throws on failure, so it runs on a worker thread
	 * and reports back through runOnUiThread. On failure the toast appends the exception message;
	 * either way the progress dialog opened by addContact is dismissed.
	 */
	public void sendFriendRequest() {
		new Thread(new Runnable() {
			public void run() {
				try {
					String reason = getResources().getString(R.string.Add_a_friend);
					EMClient.getInstance().contactManager().addContact(profileUser.getUserid(), reason);
					runOnUiThread(new Runnable() {
						public void run() {
							dismissProgressDialog();
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.send_successful), Toast.LENGTH_LONG).show();
						}
					});
				} catch (Exception ex) {
					runOnUiThread(new Runnable() {
						public void run() {
							dismissProgressDialog();
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.Request_add_buddy_failure) + ex.getMessage(), Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}).start();
	}
	
	/**
	 * Saves the new avatar URL on the server for the logged-in account (user, not profileUser),
	 * sending location coordinates as well. Only after a successful response is the URL loaded
	 * into the view, stored on profileUser, saved locally and broadcast; a null url shows the
	 * failure toast instead.
	 */
	private void saveHeadUrl(final String url) {
		dataManager.sendRequest(new FormRequest() {

			@Override
			public String getUrl() {
				return "https://app.campus.example/sca-server/modifyUserInfo.do?";
			}

			@Override
			public Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				return putDeviceInfo(params);
			}

			@Override
			public Map<String, String> getFormData() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("userId", user.getUserid());
				params.put("headUrl", url);
				params.put("lng", location.getLongitude());
				params.put("lat", location.getLatitude());
				return params;
			}
		}, new ResponseCallback() {
			@Override
			public void onResponse(CommonResponse response, String responseJson) {
				updateProgressDialog.dismiss();
				// handleResponse gates all further work, and a finishing activity skips the UI
				// update entirely.
				if (handleResponse(response)) {
					if (!isFinishing()) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								updateProgressDialog.dismiss();
								if (url != null) {
									Glide.with(UserProfileActivity.this).load(url).placeholder(R.drawable.em_default_avatar).error(R.drawable.em_default_avatar).into(avatarView);
									profileUser.setHeadurl(url);
									profileUser.setAvatar(url);
									application.getClient().getSettings().saveUser(profileUser);
									broadcastManager.sendBroadcast(new Intent("action_contact_changed"));
									Toast.makeText(UserProfileActivity.this, getString(R.string.toast_updatephoto_success), Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(UserProfileActivity.this, getString(R.string.toast_updatephoto_fail), Toast.LENGTH_SHORT).show();
								}
							}
						});
					} 
				}
				
			}
		});
	}
	
	/**
	 * Asks the system crop activity for a square 1:1 image scaled to 300 by 300, returned inline
	 * as a bitmap, with request code 3 routing the result to handleCropResult.
	 */
	public void cropImage(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", true);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, 3);
	}
	
	/**
	 * Empty university or department values leave the previous text in place rather than clearing
	 * it.
	 */
	public void showClassInfo(ClassBean classBean) {
		if (!StringUtils.isEmpty(classBean.getUniversity())) {
			schoolView.setText(classBean.getUniversity());
		}
		if (!StringUtils.isEmpty(classBean.getDepartment())) {
			classView.setText(classBean.getDepartment());
		}
		// Uses the logged-in user's teacher role, not the viewed user's: for example "3" makes the
		// class read "--", while "2" keeps the department. A non-numeric role makes
		// Integer.valueOf throw NumberFormatException.
		if(Integer.valueOf(user.getTeacherrole()) > 2){
			classView.setText("--");
		}
	}
	
	/**
	 * 显示用户属性到视图
	 * 
	 * @param userBean
	 */
	public void showUserInfo(UserBean userBean) {
		// Each call starts a new class-info request, so showing a user again refreshes school and
		// class too.
		loadClassInfo(userBean.getUserid());
		usernameView.setText(userBean.getUserid());
        // The nickname text comes from UserBean.toString(), the same string used in the delete
        // dialog and toast.
        nicknameView.setText(userBean.toString());
		// Loads the head URL as a bitmap, center-cropped, with the default avatar on load or
		// failure, and wraps the result in a circular drawable before setting it.
		Glide.with(this).load(userBean.getHeadurl()).asBitmap().centerCrop().placeholder(R.drawable.em_default_avatar)
        .error(R.drawable.em_default_avatar).into(new BitmapImageViewTarget(avatarView) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable circularBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(getResources(), resource);
                circularBitmapDrawable.setCircular(true);
                avatarView.setImageDrawable(circularBitmapDrawable);
            }
        });
		//判断性别
		if(!StringUtils.isEmpty(userBean.getSex()) && userBean.getSex().equals("1")){
			sexView.setBackgroundResource(R.drawable.icon_boy);
		}else{
			sexView.setBackgroundResource(R.drawable.icon_girl);
		}
		if (!StringUtils.isEmpty(userBean.getUserid())) {
			userIdView.setText(userBean.getUserid());
		}
		if (!StringUtils.isEmpty(userBean.getAge())) {
			ageView.setText(userBean.getAge());
		}
	}
	
	/**
	 * Fetches another user's profile from the server when no usable local copy exists. The body
	 * carries retCode and a retMsg that is itself a JSON string, for example
	 * {"retCode":"00","retMsg":"{...}"}, so retMsg is parsed a second time. Any other code shows
	 * retMsg as a toast, and a JSONException is only printed.
	 */
	public void loadFriendInfo(final String userId) {
		dataManager.sendRequest(new FormRequest() {
			@Override
			public String getUrl() {
				return "https://app.campus.example/sca-server/friendInfo.do?";
			}

			@Override
			public Map<String, String> getParams() {
				return putDeviceInfo(deviceParams);
			}

			@Override
			public Map<String, String> getFormData() {
				putLocationParams(locationParams);
				locationParams.put("userId", userId);
				return locationParams;
			}
		}, new ResponseCallback() {
			@Override
			public void onResponse(CommonResponse response, String responseJson) {
				if (handleResponse(response)) {
					try {
						JSONObject responseData = new JSONObject(responseJson);
						if (!responseData.getString("retCode").equals("00")) {
							showToast(responseData.getString("retMsg"));
						} else {
							profileUser = UserParser.parse(new JSONObject(responseData.getString("retMsg")));
							// The avatar field is copied from headurl so later screens that read
							// getAvatar, such as the chat intent, see the same image.
							profileUser.setAvatar(profileUser.getHeadurl());
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									showUserInfo(profileUser);
								}
							});
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	/**
	 * PNG is lossless, so the quality value 100 has no effect; the bytes are passed to the upload.
	 */
	public byte[] bitmapToBytes(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}
	
	
	/**
	 * Checks run in order: adding yourself, then an existing contact, where a blacklisted one gets
	 * a different message. Only when both pass is a progress dialog shown and the request sent.
	 */
	public void addContact() {
		if (EMClient.getInstance().getCurrentUser().equals(profileUser.getUserid())) {
			new EaseAlertDialog(this, R.string.not_add_myself).show();
			return;
		}

		if (AppContext.getInstance().getContacts().containsKey(profileUser.getUserid())) {
			// 提示已在好友列表中(在黑名单列表里)，无需添加
			if (EMClient.getInstance().contactManager().getBlackListUsernames().contains(profileUser.getUserid())) {
				new EaseAlertDialog(this, R.string.user_already_in_contactlist).show();
				return;
			}
			new EaseAlertDialog(this, R.string.This_user_is_already_your_friend).show();
			return;
		}

		showProgressDialog(getResources().getString(R.string.Is_sending_a_request));
		sendFriendRequest();
	}
	
	/**
	 * Builds the confirmation dialog; confirming dismisses it and runs deleteFriend with the same
	 * target, while cancelling just dismisses it.
	 */
	public void confirmDelete(final UserBean targetUser) {
		messageDialog = new WxAlertDialog(this);
		messageDialog.setTitle("提示");
		messageDialog.setMessage("你确实要删除 " + targetUser.toString() + " 吗？");
		messageDialog.setOkButton("确定", new OnClickListener() {
			@Override
			public void onClick(View v) {
				messageDialog.dismiss();
				// 删除联系人
				runOnUiThread(new Runnable() {
					public void run() {
						deleteFriend(targetUser);
					}
				});
			}
		});
		messageDialog.setCancelButton("取消", new OnClickListener() {
			@Override
			public void onClick(View v) {
				messageDialog.dismiss();
			}
		});
	}
	
	/**
	 * Sends the new nickname to the server first; only a successful response updates profileUser,
	 * the local settings, the chat SDK's nickname and the profile manager. The profile manager's
	 * boolean result alone decides which toast appears, and only the success branch changes
	 * nicknameView.
	 */
	public void updateNick(final String nick) {
		dataManager.sendRequest(new FormRequest() {
			@Override
			public String getUrl() {
				return "https://app.campus.example/sca-server/modifyNickname.do?";
			}

			@Override
			public Map<String, String> getParams() {
				return putDeviceInfo(deviceParams);
			}

			@Override
			public Map<String, String> getFormData() {
				putLocationParams(locationParams);
				locationParams.put("userId", user.getUserid());
				locationParams.put("nick", nick);
				return locationParams;
			}
		}, new ResponseCallback() {
			@Override
			public void onResponse(CommonResponse response, String responseJson) {
				updateProgressDialog.dismiss();
				if (handleResponse(response)) {
					profileUser.setNick(nick);
					application.getClient().getSettings().saveUser(profileUser);
					EMClient.getInstance().updateCurrentUserNick(nick);
					boolean result = AppContext.getInstance().getProfileManager().updateNick(nick);
					if (!isFinishing()) {
						if (!result) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(UserProfileActivity.this, getString(R.string.toast_updatenick_fail), Toast.LENGTH_SHORT).show();
								}
							});
						} else {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(UserProfileActivity.this, getString(R.string.toast_updatenick_success), Toast.LENGTH_SHORT).show();
									nicknameView.setText(nick);
								}
							});
						}
					} 
				}
				
			}
		});
	}
	
	/**
	 * Removes the friendship on the server before touching the chat contact. Success is read
	 * directly from the response: a retCode containing "00" or an empty retMsg leads to
	 * deleteChatContact, any other reply shows the message that class friends cannot be deleted.
	 * Both cases dismiss the progress dialog afterwards.
	 */
	public void deleteFriend(final UserBean targetUser) {
		final String deletingText = getResources().getString(R.string.deleting);
		showProgressDialog(deletingText);
		Log.d("fuserBean", deletingText + "rrrr");
		dataManager.sendRequest(new FormRequest() {
			@Override
			public String getUrl() {
				return "https://app.campus.example/sca-server/deleteFriend.do?";
			}

			@Override
			public Map<String, String> getParams() {
				return putDeviceInfo(deviceParams);
			}

			@Override
			public Map<String, String> getFormData() {
				putLocationParams(locationParams);
				locationParams.put("userId", user.getUserid());
				locationParams.put("fuserId", targetUser.getUserid());
				return locationParams;
			}
		}, new ResponseCallback() {
			@Override
			public void onResponse(CommonResponse response, String responseJson) {
				if (response.retCode.contains("00") || response.retMsg.equals("")) {
					deleteChatContact(targetUser);
				} else {
					showMessageDialog("提示", "本班好友不能删除!");
				}
				dismissProgressDialog();
			}
		});
	}
	
	/**
	 * 加载用户的学校和班级信息
	 */
	public void loadClassInfo(final String userId) {
		dataManager.sendRequest(new FormRequest() {
			@Override
			public String getUrl() {
				return "https://app.campus.example/sca-server/friendInfo.do?";
			}

			@Override
			public Map<String, String> getParams() {
				return putDeviceInfo(deviceParams);
			}

			@Override
			public Map<String, String> getFormData() {
				putLocationParams(locationParams);
				locationParams.put("userId", userId);
				return locationParams;
			}
		}, new ResponseCallback() {
			@Override
			public void onResponse(CommonResponse response, String responseJson) {
				if (handleResponse(response)) {
					try {
						JSONObject responseData = new JSONObject(responseJson);
						if (!responseData.getString("retCode").equals("00")) {
							showToast(responseData.getString("retMsg"));
						} else {
							JSONObject classJson  = new JSONObject(responseData.getString("retMsg"));
							classInfo = ClassParser.parse(classJson);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									showClassInfo(classInfo);
								}
							});
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	/**
	 * Runs the chat SDK's deleteContact on a worker thread because it blocks and throws on
	 * failure. On success it broadcasts action_contact_changed and closes the screen; on failure
	 * it only shows a toast with the exception message, and the progress dialog is dismissed after
	 * either path.
	 */
	public void deleteChatContact(final UserBean targetUser) {
		final String deletingText = getResources().getString(R.string.deleting);
		showProgressDialog(deletingText);
		Log.d("fuserBean", deletingText + "zzzzzz");
		new Thread(new Runnable() {
			public void run() {
				try {
					EMClient.getInstance().contactManager().deleteContact(targetUser.getUserid());
					broadcastManager.sendBroadcast(new Intent("action_contact_changed"));
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(UserProfileActivity.this, "删除除联系人" +targetUser.toString(), Toast.LENGTH_SHORT).show();
							finish();
						}
					});
				} catch (final Exception e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(UserProfileActivity.this, "本班好友不能删除!" + e.getMessage(), Toast.LENGTH_SHORT).show();
						}
					});
				}
				dismissProgressDialog();
			}
		}).start();
	}
	
	/**
	 * In add-friend mode the button adds the contact; otherwise it opens ChatActivity with the
	 * viewed user's id, avatar and nickname as extras.
	 */
	public void goChat(View view) {
			if(profileType!=null && profileType.equals("findadd")){
				addContact();
			}else{
				Intent intent = new Intent(this, ChatActivity.class);
			intent.putExtra("userId", profileUser.getUserid());
				intent.putExtra("avatar", profileUser.getAvatar());
				intent.putExtra("nick", profileUser.getNick());
			startActivity(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Codes 1 and 2 both feed cropImage, and code 3 carries the cropped bitmap. The result
		// code is not checked, so a cancelled camera still reaches cropImage with the temp file
		// path.
		switch (requestCode) {
		case 1:
			File tempFile = new File(Environment.getExternalStorageDirectory() + "/temp.jpg");
			if (tempFile != null) {
				cropImage(Uri.fromFile(tempFile));	
			} else {
				return;
			}
			break;

		case 2:
			// A gallery result without data or without a URI returns early, skipping the call to
			// super.
			if (data != null && data.getData() != null) {
				Uri uri = data.getData();
				cropImage(uri);
			} else {
				return;
			}
			break;
		case 3:
			if (data != null) {
				handleCropResult(data);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The avatar either starts a new upload in setting mode or otherwise opens the current
		// head URL full size.
		case R.id.user_head_avatar:
			if (settingMode) {
				showPhotoPicker();
			} else {
				if (profileUser != null) {
					showBigImage(profileUser.getHeadurl());
				}
			}
			break;
		case R.id.rl_nickname:
			final EditText editText = new EditText(UserProfileActivity.this);
			
			AlertDialog.Builder inputDialog = new AlertDialog.Builder(UserProfileActivity.this);
			inputDialog.setTitle(R.string.setting_nickname).setIcon(android.R.drawable.ic_dialog_info).setView(editText)
					.setPositiveButton(R.string.dl_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							String nick = editText.getText().toString();
							// An empty nickname is rejected with a toast, and the dialog closes
							// without any request being sent.
							if (TextUtils.isEmpty(nick)) {
								Toast.makeText(UserProfileActivity.this, getString(R.string.toast_nick_not_isnull), Toast.LENGTH_SHORT).show();
							} else {
								updateNickname(nick);
							}
						}
					}).setNegativeButton(R.string.dl_cancel, null).show();
			break;
		default:
			
			break;
		}
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_activity_user_profile);
		profileType = getIntent().getStringExtra("type");
		initViews();
		loadUserInfo();
		
	}

	/**
	 * Click handlers for the class, school and age rows; all three are empty, so tapping those
	 * rows does nothing.
	 */
	public void userClass(View view) {
		
	}

	public void userSchool(View view) {
		
	}

	public void userAge(View view) {
		
	}
}
