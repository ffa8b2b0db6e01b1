/*
 * Lists the chat SDK's conversations that have at least one message, newest first by the time of
 * their last message. Each row shows the peer or group name, the last message's text and the
 * unread count. refresh rebuilds this list from the chat manager; it runs when the view is
 * created, on resume and whenever the fragment is shown again. A tap opens ChatActivity with the
 * conversation id, plus the group chat type for groups.
 */
package com.school.zhi.ui.frament;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.school.zhi.R;
import com.school.zhi.domain.UserBean;
import com.school.zhi.ui.ChatActivity;
import com.school.zhi.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 消息: the conversations, the newest first, with the last message and the unread count
 */
public class ConversationListFragment extends BaseFragment {

	private ListView listView;
	private TextView emptyView;
	private ConversationAdapter adapter;
	/**
	 * Backs ConversationAdapter. It holds only conversations with a last message, so the
	 * comparator and getView can call getLastMessage without a null check.
	 */
	private final List<EMConversation> conversations = new ArrayList<EMConversation>();

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_conversation_list;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		listView = (ListView) getView().findViewById(R.id.conversation_list);
		emptyView = (TextView) getView().findViewById(R.id.conversation_empty);
		adapter = new ConversationAdapter(getActivity());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				EMConversation conversation = conversations.get(position);
				Intent intent = new Intent(getActivity(), ChatActivity.class);
				// The conversation id is the peer or group id, as ChatActivity expects in
				// "userId". No "nick" is passed, so ChatActivity works out the title itself.
				intent.putExtra("userId", conversation.conversationId());
				if (conversation.getType() == EMConversation.EMConversationType.GroupChat) {
					intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
				}
				startActivity(intent);
			}
		});
		refresh();
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Showing a hidden fragment does not call onResume, so the list is reloaded here as well.
		if (!hidden) {
			refresh();
		}
	}

	/**
	 * 重新读取会话列表
	 */
	public void refresh() {
		// adapter is null until onActivityCreated, which makes a call from outside before then a
		// no-op.
		if (adapter == null) {
			return;
		}
		conversations.clear();
		for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
			if (conversation.getLastMessage() != null) {
				conversations.add(conversation);
			}
		}
		Collections.sort(conversations, new Comparator<EMConversation>() {
			@Override
			public int compare(EMConversation a, EMConversation b) {
				// b is compared before a, so the order is descending: last messages at times 200
				// and 100 put the 200 conversation first. Long.compare avoids the overflow a
				// subtraction could cause.
				return Long.compare(b.getLastMessage().getMsgTime(), a.getLastMessage().getMsgTime());
			}
		});
		adapter.notifyDataSetChanged();
		// When there are no conversations, the empty text replaces the list.
		emptyView.setVisibility(conversations.isEmpty() ? View.VISIBLE : View.GONE);
		listView.setVisibility(conversations.isEmpty() ? View.GONE : View.VISIBLE);
	}

	/**
	 * 会话名称: 群名, 联系人昵称, 否则对方账号
	 */
	private String conversationName(EMConversation conversation) {
		String id = conversation.conversationId();
		if (conversation.getType() == EMConversation.EMConversationType.GroupChat) {
			EMGroup group = EMClient.getInstance().groupManager().getGroup(id);
			return group != null ? group.getGroupName() : id;
		}
		UserBean contact = application.getClient().getContacts().get(id);
		// Falls back to the raw id when the contact is unknown or its toString is null.
		return contact != null && contact.toString() != null ? contact.toString() : id;
	}

	private class ConversationAdapter extends BaseAdapter {
		private final Context context;

		ConversationAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return conversations.size();
		}

		@Override
		public Object getItem(int position) {
			return conversations.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				view = LayoutInflater.from(context).inflate(R.layout.row_conversation, parent, false);
			}
			EMConversation conversation = conversations.get(position);
			EMMessage last = conversation.getLastMessage();
			((TextView) view.findViewById(R.id.conversation_name)).setText(conversationName(conversation));
			((TextView) view.findViewById(R.id.conversation_message)).setText(last.getBody() instanceof EMTextMessageBody
					? ((EMTextMessageBody) last.getBody()).getMessage() : "");
			TextView unreadView = (TextView) view.findViewById(R.id.conversation_unread);
			int unread = conversation.getUnreadMsgCount();
			unreadView.setText(String.valueOf(unread));
			// INVISIBLE rather than GONE keeps the badge's space, so rows line up whether or not
			// they have unread messages.
			unreadView.setVisibility(unread > 0 ? View.VISIBLE : View.INVISIBLE);
			return view;
		}
	}
}
