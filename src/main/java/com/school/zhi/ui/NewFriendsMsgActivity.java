package com.school.zhi.ui;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.hyphenate.chat.EMClient;
import com.school.zhi.R;
import com.school.zhi.adapter.InviteMessageAdapter;
import com.school.zhi.callback.ResponseCallback;
import com.school.zhi.db.InviteMessageManager;
import com.school.zhi.domain.InviteMessage;
import com.school.zhi.enums.FriendType;
import com.school.zhi.http.CommonResponse;
import com.school.zhi.http.request.FormRequest;
import com.school.zhi.ui.base.BaseActivity;
import com.school.zhi.widget.ActionSheet;

import java.util.List;
import java.util.Map;

public class NewFriendsMsgActivity extends BaseActivity{

	private ListView listView;
	private LocalBroadcastManager broadcastManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_activity_new_friends_msg);
		listView = (ListView) findViewById(R.id.list);
		initTitleBar();
		InviteMessageManager inviteMessageManager = new InviteMessageManager(this);
		List<InviteMessage> msgs = inviteMessageManager.getInviteMessages();
		InviteMessageAdapter adapter = new InviteMessageAdapter(this, 1, msgs);
		listView.setAdapter(adapter);
		inviteMessageManager.updateUnreadCount(0);
		adapter.setListener(new InviteMessageAdapter.OnAcceptListener() {
			@Override
			public void onAccepted(InviteMessageManager manager, final InviteMessage message) {
				showGroupChoice(manager, message);
			}
		});
		broadcastManager = LocalBroadcastManager.getInstance(this);
		broadcastManager.sendBroadcast(new Intent("action_contact_changed"));
	}

	private void acceptInvite(final InviteMessageManager manager, final InviteMessage message) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (message.getStatus() == InviteMessage.InviteMesageStatus.BEINVITEED) {
						EMClient.getInstance().contactManager().acceptInvitation(message.getFrom());
					} else if (message.getStatus() == InviteMessage.InviteMesageStatus.BEAPPLYED) {
						EMClient.getInstance().groupManager().acceptApplication(message.getFrom(), message.getGroupId());
					} else if (message.getStatus() == InviteMessage.InviteMesageStatus.GROUPINVITATION) {
						EMClient.getInstance().groupManager().acceptInvitation(message.getGroupId(), message.getGroupInviter());
					}
					message.setStatus(InviteMessage.InviteMesageStatus.AGREED);
					ContentValues values = new ContentValues();
					values.put("status", message.getStatus().ordinal());
					manager.updateInviteMessage(message.getId(), values);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	public void initTitleBar() {
		activityHelper.setRootLayout((RelativeLayout) findViewById(R.id.root));
		activityHelper.setTitle(getResources().getString(R.string.Application_and_notify));
		activityHelper.showBackButton();
	}

	public void showGroupChoice(final InviteMessageManager manager, final  InviteMessage message){
		tipDialog = new ActionSheet(this);
		tipDialog.setTitle("请选择分组");
		tipDialog.setFirstItem("同班同学",new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tipDialog.dismiss();
				String category = String.valueOf(FriendType.SAMECLASS.getCode());
				addFriend(manager,message,category);
			}
		});
		tipDialog.setSecondItem("本校同学",new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tipDialog.dismiss();
				String category = String.valueOf(FriendType.SAMESCHOOL.getCode());
				addFriend(manager,message,category);
			}
		});
		tipDialog.setThirdItem("外校同学",new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tipDialog.dismiss();
				String category = String.valueOf(FriendType.OTHERSCHOOL.getCode());
				addFriend(manager,message,category);
			}
		});
	}

	public void addFriend(final InviteMessageManager manager, final  InviteMessage message,final String category){
		showProgressDialog(getResources().getString(R.string.Are_agree_with));
		dataManager.sendRequest(new FormRequest() {
			@Override
			public String getUrl() {
				return "https://app.example/sca-server/addFriend.do?";
			}

			@Override
			public Map<String, String> getParams() {
				return putDeviceInfo(deviceParams);
			}

			@Override
			public Map<String, String> getFormData() {
				putLocationParams(locationParams);
				locationParams.put("userId",user.getUserid());
				locationParams.put("fuserId",message.getFrom());
				locationParams.put("category",category);
				return locationParams;
			}
		}, new ResponseCallback() {
			@Override
			public void onResponse(CommonResponse resp, String result) {
				if (handleResponse(resp)) {
					acceptInvite(manager,message);
				}
			}
		});
	}


}
