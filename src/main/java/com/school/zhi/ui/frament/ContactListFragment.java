/*
 * Shows the contacts first from the map the client already holds, then from the server once
 * loadContacts is called. A successful server result replaces the client's contact map, is saved
 * to the local database through UserManager, and is then displayed. showContacts labels each
 * contact with FriendType.toDesc of its numeric category and sorts the list with
 * UserBeanComparator.
 */
package com.school.zhi.ui.frament;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.school.zhi.R;
import com.school.zhi.adapter.ContactAdapter;
import com.school.zhi.callback.ResponseCallback;
import com.school.zhi.db.UserManager;
import com.school.zhi.domain.UserBean;
import com.school.zhi.enums.FriendType;
import com.school.zhi.http.CommonResponse;
import com.school.zhi.http.parser.UserParser;
import com.school.zhi.http.request.FormRequest;
import com.school.zhi.ui.NewFriendsMsgActivity;
import com.school.zhi.ui.base.BaseFragment;
import com.school.zhi.ui.group.GroupsActivity;
import com.school.zhi.util.StringUtils;
import com.school.zhi.util.UserBeanComparator;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通讯录: 申请与通知, 群聊, then the contacts grouped by their friend category
 */
public class ContactListFragment extends BaseFragment {

	private ListView listView;
	private ContactAdapter adapter;
	/**
	 * ContactAdapter holds this same list, so it is cleared and refilled in place rather than
	 * replaced.
	 */
	private final List<UserBean> contactList = new ArrayList<UserBean>();

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_contact_list;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		View view = getView();
		listView = (ListView) view.findViewById(R.id.contact_list);
		adapter = new ContactAdapter(getActivity(), contactList);
		listView.setAdapter(adapter);
		view.findViewById(R.id.contact_new_friends).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), NewFriendsMsgActivity.class));
			}
		});
		view.findViewById(R.id.contact_groups).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), GroupsActivity.class));
			}
		});
		// 先显示本地保存的联系人
		showContacts(application.getClient().getContacts());
	}

	/**
	 * 从服务器加载联系人, 保存后刷新列表
	 */
	public void loadContacts() {
		// The activity is captured before sending, because the callback needs it for the database
		// and runOnUiThread. If the fragment is not attached, nothing is loaded.
		final Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		dataManager.sendRequest(new FormRequest() {

			@Override
			public String getUrl() {
				return "https://app.school-server.example/sca-server/friends.do?";
			}

			@Override
			public Map<String, String> getParams() {
				return putDeviceInfo(deviceParams);
			}

			@Override
			public Map<String, String> getFormData() {
				// The form data is the location fields plus userId.
				putLocationParams(locationParams);
				locationParams.put("userId", user.getUserid());
				return locationParams;
			}

		}, new ResponseCallback() {

			@Override
			public void onResponse(CommonResponse response, String responseString) {
				final Map<String, UserBean> users = new HashMap<String, UserBean>();
				try {
					JSONObject json = new JSONObject(responseString);
					// Only retCode "00" is success, and then retMsg holds the array of users. Any
					// other code means retMsg is a message, which is shown as a toast, and the
					// contacts stay as they were.
					if (!json.getString("retCode").equals("00")) {
						showToast(json.getString("retMsg"));
						return;
					}
					JSONArray array = json.getJSONArray("retMsg");
					for (int i = 0; i < array.length(); i++) {
						UserBean user = UserParser.parse(array.getJSONObject(i));
						// Keyed by user id, so when an id appears twice, the later entry wins.
						users.put(user.getUserid(), user);
					}
				} catch (Exception e) {
					// A malformed response leaves the stored contacts and the list unchanged.
					e.printStackTrace();
					return;
				}
				// The in-memory map is replaced first, so other screens see the new contacts
				// before the database save and the list refresh.
				application.getClient().setContactList(users);
				new UserManager(activity).saveUsers(new ArrayList<UserBean>(users.values()));
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showContacts(users);
					}
				});
			}
		});
	}

	/**
	 * 按分组(同班同学/本校同学/外校同学...)排序显示
	 */
	private void showContacts(Map<String, UserBean> users) {
		// adapter is null until onActivityCreated. A server result that arrives earlier is still
		// stored, but it is not displayed.
		if (adapter == null) {
			return;
		}
		contactList.clear();
		for (UserBean contact : users.values()) {
			// An empty category counts as 0, and "2" gives FriendType.toDesc(2). That description
			// is stored as the contact's sort letters.
			int category = StringUtils.isEmpty(contact.getCategory()) ? 0 : Integer.parseInt(contact.getCategory());
			contact.setSortLetters(FriendType.toDesc(category));
			contactList.add(contact);
		}
		Collections.sort(contactList, new UserBeanComparator());
		adapter.notifyDataSetChanged();
	}

	/**
	 * Does nothing before the view exists.
	 */
	public void scrollToTop() {
		if (listView != null) {
			listView.setSelection(0);
		}
	}
}
