/*
 * Lists the names of the groups the chat SDK holds locally and opens a group's chat on a tap.
 * groups and groupNames are kept in the same order, so a tapped position maps back to its EMGroup.
 * onResume rebuilds both lists.
 */
package com.school.zhi.ui.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.school.zhi.R;
import com.school.zhi.ui.ChatActivity;
import com.school.zhi.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 群聊: the groups the user is in; a tap opens the group's chat. MainActivity calls onResume on
 * the shown instance when the groups change.
 */
public class GroupsActivity extends BaseActivity {
	/**
	 * Set in onCreate and cleared in onDestroy. It is null whenever this screen does not exist, so
	 * outside callers must check it.
	 */
	public static GroupsActivity instance;

	private final List<EMGroup> groups = new ArrayList<EMGroup>();
	private final List<String> groupNames = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_groups);
		instance = this;
		activityHelper.setRootLayout((RelativeLayout) findViewById(R.id.root));
		activityHelper.setTitle("群聊");
		activityHelper.showBackButton();
		ListView listView = (ListView) findViewById(R.id.list);
		// The adapter wraps groupNames itself, so refilling that list and calling
		// notifyDataSetChanged is enough to update the rows.
		adapter = new ArrayAdapter<String>(this, R.layout.row_group, R.id.group_name, groupNames);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				EMGroup group = groups.get(position);
				Intent intent = new Intent(GroupsActivity.this, ChatActivity.class);
				intent.putExtra("userId", group.getGroupId());
				intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
				// The group name goes as "nick", so ChatActivity uses it as the title without
				// looking the group up again.
				intent.putExtra("nick", group.getGroupName());
				startActivity(intent);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Both lists are cleared and refilled together, which keeps a row's position matching its
		// group.
		groups.clear();
		groups.addAll(EMClient.getInstance().groupManager().getAllGroups());
		groupNames.clear();
		for (EMGroup group : groups) {
			groupNames.add(group.getGroupName());
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
	}
}
