/*
 * Shows one conversation from the Hyphenate chat SDK as a plain list and sends text messages into
 * it. refreshMessages rebuilds the list from the SDK's conversation and marks it read. It runs on
 * each resume, after each send, and when a received message belongs to this chat. The message
 * listener is registered only between onResume and onPause.
 */
package com.school.zhi.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.school.zhi.R;
import com.school.zhi.domain.UserBean;
import com.school.zhi.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天: a conversation with a user ("userId") or in a group ("userId" = group id, "chatType" = 2).
 * "nick" names the title; otherwise the contact's name, the group's name or the id.
 */
public class ChatActivity extends BaseActivity {
	/**
	 * Passed as "chatType" by GroupsActivity and ConversationListFragment. Any value other than
	 * CHATTYPE_GROUP is handled as a single chat.
	 */
	public static final int CHATTYPE_SINGLE = 1;
	public static final int CHATTYPE_GROUP = 2;

	/**
	 * Conversation id: the peer's user id, or the group id in a group chat.
	 */
	private String toChatUsername;
	private int chatType;
	private ListView listView;
	private EditText messageInput;
	/**
	 * Backs MessageAdapter. Only refreshMessages refills it, and every caller of refreshMessages
	 * runs it on the main thread.
	 */
	private final List<EMMessage> messages = new ArrayList<EMMessage>();
	private MessageAdapter adapter;

	private EMMessageListener messageListener = new EMMessageListener() {
		@Override
		public void onMessageReceived(List<EMMessage> received) {
			for (EMMessage message : received) {
				// A group message is addressed to the group id, while a single-chat message comes
				// from the peer. Either way, `from` is then compared with this screen's
				// conversation id.
				String from = chatType == CHATTYPE_GROUP ? message.getTo() : message.getFrom();
				if (toChatUsername.equals(from)) {
					// The refresh touches views, so it is posted to the UI thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							refreshMessages();
						}
					});
					// One refresh reloads the whole conversation, so further matches in the same
					// batch would add nothing.
					return;
				}
			}
		}

		@Override
		public void onCmdMessageReceived(List<EMMessage> received) {
		}

		@Override
		public void onMessageReadAckReceived(List<EMMessage> received) {
		}

		@Override
		public void onMessageDeliveryAckReceived(List<EMMessage> received) {
		}

		@Override
		public void onMessageChanged(EMMessage message, Object change) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		toChatUsername = getIntent().getStringExtra("userId");
		chatType = getIntent().getIntExtra("chatType", CHATTYPE_SINGLE);
		activityHelper.setRootLayout((RelativeLayout) findViewById(R.id.root));
		// chatTitle reads chatType and toChatUsername, so both must be set before this call.
		activityHelper.setTitle(chatTitle());
		activityHelper.showBackButton();
		listView = (ListView) findViewById(R.id.list);
		messageInput = (EditText) findViewById(R.id.et_sendmessage);
		adapter = new MessageAdapter();
		listView.setAdapter(adapter);
	}

	/**
	 * Tries these in order: the "nick" extra, then the group's name from the SDK, then the
	 * contact's name, then the raw id.
	 */
	private String chatTitle() {
		String nick = getIntent().getStringExtra("nick");
		if (!TextUtils.isEmpty(nick)) {
			return nick;
		}
		if (chatType == CHATTYPE_GROUP) {
			EMGroup group = EMClient.getInstance().groupManager().getGroup(toChatUsername);
			return group != null ? group.getGroupName() : toChatUsername;
		}
		return nameOf(toChatUsername);
	}

	/**
	 * Uses the contact's toString when it is non-empty; an unknown sender such as "u42" is shown
	 * as "u42".
	 */
	private String nameOf(String userId) {
		UserBean contact = application.getClient().getContacts().get(userId);
		return contact != null && !TextUtils.isEmpty(contact.toString()) ? contact.toString() : userId;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Messages that arrive while the screen is paused are not handled here. The refresh on the
		// next resume reloads them.
		EMClient.getInstance().chatManager().addMessageListener(messageListener);
		refreshMessages();
	}

	@Override
	protected void onPause() {
		EMClient.getInstance().chatManager().removeMessageListener(messageListener);
		super.onPause();
	}

	/**
	 * 显示会话的全部消息并标为已读
	 */
	private void refreshMessages() {
		messages.clear();
		EMConversation conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername);
		if (conversation != null) {
			messages.addAll(conversation.getAllMessages());
			conversation.markAllMessagesAsRead();
		}
		adapter.notifyDataSetChanged();
		// Scrolls to the newest message, which is last in the list.
		listView.setSelection(messages.size() - 1);
	}

	public void sendMessage(View view) {
		String content = messageInput.getText().toString();
		// Blank input such as "   " is ignored, but other input is sent untrimmed, so "  hi " goes
		// out with its spaces.
		if (TextUtils.isEmpty(content.trim())) {
			return;
		}
		EMMessage message = EMMessage.createTxtSendMessage(content, toChatUsername);
		if (chatType == CHATTYPE_GROUP) {
			// Without this flag the SDK would treat the group id as a user and send a single-chat
			// message.
			message.setChatType(EMMessage.ChatType.GroupChat);
		}
		EMClient.getInstance().chatManager().sendMessage(message);
		messageInput.setText("");
		refreshMessages();
	}

	private class MessageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				view = LayoutInflater.from(ChatActivity.this).inflate(R.layout.row_chat_message, parent, false);
			}
			EMMessage message = messages.get(position);
			// Your own messages are aligned right and show no sender name; everyone else's are
			// aligned left under their display name.
			boolean mine = message.getFrom().equals(EMClient.getInstance().getCurrentUser());
			((LinearLayout) view).setGravity(mine ? Gravity.RIGHT : Gravity.LEFT);
			TextView fromView = (TextView) view.findViewById(R.id.message_from);
			fromView.setText(nameOf(message.getFrom()));
			fromView.setVisibility(mine ? View.GONE : View.VISIBLE);
			TextView contentView = (TextView) view.findViewById(R.id.message_content);
			contentView.setText(((EMTextMessageBody) message.getBody()).getMessage());
			return view;
		}
	}
}
