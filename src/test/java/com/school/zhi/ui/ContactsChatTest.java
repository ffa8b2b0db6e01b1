/*
 * Drives the app from login through its screens to check contacts, profiles, friend invitations,
 * one-to-one and group chat, and the enlarged avatar. TestApp.login returns the main screen, and
 * the helpers tap rows and buttons on it, returning each screen that a tap starts through
 * TestApp.next. State that needs another user, such as a pending invitation or a group, is set up
 * first by logging that user into EMClient directly and out again. switchUser ends the session so
 * that a second login can act as the other side. Server answers arrive later, so checks on them
 * wait with TestApp.waitFor instead of asserting at once.
 */
package com.school.zhi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.EaseUser;
import com.school.zhi.AppContext;
import com.school.zhi.R;
import com.school.zhi.TestApp;
import com.school.zhi.adapter.InviteMessageAdapter;
import com.school.zhi.db.InviteMessageManager;
import com.school.zhi.domain.InviteMessage;
import com.school.zhi.domain.UserBean;
import com.school.zhi.ui.apply.student.FindActivity;
import com.school.zhi.ui.group.GroupsActivity;
import com.school.zhi.util.EaseUserComparator;
import com.school.zhi.util.UserBeanComparator;
import com.school.zhi.view.MyViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Contacts, profiles, friend invitations, chat and groups, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class ContactsChatTest {

	/**
	 * Each test starts from TestApp's reset state, not from whatever an earlier test left behind.
	 */
	@Before
	public void setUp() {
		TestApp.reset();
	}

	// ---- the jobs ----

	@Test
	public void contactsTabListsClassmatesAndFriendsUnderTheirGroup() {
		ListView list = contactsTab(TestApp.login("stu101"));
		List<String> names = names(list);
		// stu101 has four contacts: the first two rows form one group and the last two the other,
		// in any order within each group.
		assertEquals(4, names.size());
		assertTrue(names.subList(0, 2).containsAll(Arrays.asList("娜娜", "强子")));
		assertTrue(names.subList(2, 4).containsAll(Arrays.asList("洋洋", "赵老师")));
		// A header shows only on the first row of its group: row 1 has null here, so its catalog
		// view must not be VISIBLE, while rows 0 and 2 must show their group's title.
		String[] headers = {"同班同学", null, "本校同学", null};
		for (int i = 0; i < headers.length; i++) {
			// Each row is built fresh from the adapter, so the check does not depend on which rows
			// the ListView has laid out.
			TextView catalog = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.catalog);
			assertEquals(headers[i] != null, catalog.getVisibility() == View.VISIBLE);
			if (headers[i] != null) {
				assertEquals(headers[i], catalog.getText().toString());
			}
		}
	}

	@Test
	public void contactRowOpensProfileWithSchoolFromServer() {
		UserProfileActivity profile = openContact(TestApp.login("stu101"), "stu102");
		// The school field is filled from a server answer after the profile opens, so the test
		// waits for it before reading the other fields.
		TestApp.waitFor(() -> text(profile, R.id.id_school).length() > 0);
		assertEquals("娜娜", text(profile, R.id.user_nickname));
		assertEquals("stu102", text(profile, R.id.id_userid));
		assertEquals("计算机系", text(profile, R.id.id_class));
	}

	@Test
	public void foundUserGetsAFriendRequestAndAcceptingFilesHimInTheChosenGroup() {
		FindActivity find = (FindActivity) TestApp.openHome(TestApp.login("stu101"), "找Ta");
		// The people found sit in the first child of the container with id rel; they load from the
		// server, which is why the test waits.
		MyViewGroup people = (MyViewGroup) ((ViewGroup) find.findViewById(R.id.rel)).getChildAt(0);
		TestApp.waitFor(() -> people.getChildCount() > 0);
		people.getChildAt(0).performClick();
		UserProfileActivity profile = (UserProfileActivity) TestApp.next(find);
		// The id of the person tapped is read from the profile's intent, so the test does not
		// depend on whom the server listed first.
		String found = profile.getIntent().getStringExtra("username");
		profile.findViewById(R.id.id_goChat).performClick();
		// On a found person's profile the chat button sends the friend request; the success toast
		// confirms that it went out.
		TestApp.waitFor(() -> profile.getString(R.string.send_successful).equals(ShadowToast.getTextOfLatestToast()));

		switchUser();
		MainActivity main = TestApp.login(found);
		// The pending invitation shows on the contacts badge right after login, and opening the
		// invitations list clears that badge.
		assertEquals(View.VISIBLE, main.findViewById(R.id.unread_address_number).getVisibility());
		NewFriendsMsgActivity invitations = openInvitations(main);
		TestApp.waitFor(() -> main.findViewById(R.id.unread_address_number).getVisibility() != View.VISIBLE);
		row(invitations, 0).findViewById(R.id.agree).performClick();
		TestApp.waitFor(() -> invitations.tipDialog != null);
		// Agreeing asks which group to file the new friend in; the second choice is the group
		// whose title is checked as the sort letters below.
		ShadowDialog.getLatestDialog().findViewById(R.id.action_sheet_second).performClick();
		ListView contacts = (ListView) main.findViewById(R.id.contact_list);
		TestApp.waitFor(() -> names(contacts).contains("阿伟"));
		// The inviter now sits under the chosen group, which the contact list keeps in the user's
		// sort letters.
		assertEquals("本校同学", contact(contacts, "stu101").getSortLetters());
	}

	@Test
	public void declinedInvitationIsMarkedAndLeavesTheInviterNoBlankRow() {
		// stu201 invites stu102 before either of them signs in through the app.
		invite("stu201", "stu102");
		NewFriendsMsgActivity invitations = openInvitations(TestApp.login("stu102"));
		View row = row(invitations, 0);
		row.findViewById(R.id.user_state).performClick();
		// The refuse button disables itself once the refusal is done; waiting for that keeps the
		// test from reading the label too early.
		TestApp.waitFor(() -> !row.findViewById(R.id.user_state).isEnabled());
		assertEquals(invitations.getString(R.string.Has_refused_to), ((TextView) row.findViewById(R.id.user_state)).getText().toString());
		// The stored invitation keeps the refused status, not just the row on screen.
		assertEquals(InviteMessage.InviteMesageStatus.REFUSED, new InviteMessageManager(invitations).getInviteMessages().get(0).getStatus());
		switchUser();
		TestApp.login("stu201");
		// Once signed in, the inviter's store of invitation messages is empty, so the refusal
		// leaves no row on his side.
		assertTrue(new InviteMessageManager(invitations).getInviteMessages().isEmpty());
	}

	@Test
	public void deletedFriendLeavesTheContactList() {
		MainActivity main = TestApp.login("stu101");
		UserProfileActivity profile = openContact(main, "stu201");
		// The top-right image opens the delete confirmation; confirming removes stu201 and closes
		// the profile.
		profile.findViewById(R.id.right_image).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_wxalert_ok).performClick();
		TestApp.waitFor(profile::isFinishing);
		ListView contacts = (ListView) main.findViewById(R.id.contact_list);
		// Only the deleted friend's nickname leaves the list, while a classmate's nickname stays.
		TestApp.waitFor(() -> !names(contacts).contains("洋洋"));
		assertTrue(names(contacts).contains("娜娜"));
	}

	@Test
	public void sentMessageShowsAsUnreadConversationOnTheOtherSide() {
		MainActivity main = TestApp.login("stu101");
		ChatActivity chat = (ChatActivity) TestApp.next(openContactThen(main, "stu102", R.id.id_goChat));
		assertEquals("娜娜", text(chat, R.id.title));
		((EditText) chat.findViewById(R.id.et_sendmessage)).setText("明天一起上自习?");
		chat.findViewById(R.id.btn_send).performClick();
		// Sending adds exactly one row to this chat right away, with no wait.
		assertEquals(1, ((ListView) chat.findViewById(R.id.list)).getAdapter().getCount());

		switchUser();
		MainActivity other = TestApp.login("stu102");
		// For stu102 the message counts as one unread item on the conversations badge.
		assertEquals("1", text(other, R.id.unread_msg_number));
		other.onTabClicked(other.findViewById(R.id.btn_conversation));
		ListView conversations = (ListView) other.findViewById(R.id.conversation_list);
		View row = conversations.getAdapter().getView(0, null, conversations);
		assertEquals("阿伟", text(row, R.id.conversation_name));
		assertEquals("明天一起上自习?", text(row, R.id.conversation_message));
		assertEquals("1", text(row, R.id.conversation_unread));

		// Tapping the row opens the chat; its single message then counts as read, so this
		// conversation's unread count drops to 0.
		conversations.performItemClick(null, 0, 0);
		ChatActivity reply = (ChatActivity) TestApp.next(other);
		assertEquals(1, ((ListView) reply.findViewById(R.id.list)).getAdapter().getCount());
		assertEquals(0, EMClient.getInstance().chatManager().getConversation("stu101").getUnreadMsgCount());
	}

	@Test
	public void groupsEntryListsTheUsersGroupsAndOpensTheGroupChat() {
		// stu102 creates the group with stu101 as a member, then logs out so that stu101 can sign
		// in through the app.
		EMClient.getInstance().login("stu102", "stu102", callback());
		String groupId = EMClient.getInstance().groupManager().createGroup("1班学习群", new String[] {"stu101"}, "").getGroupId();
		EMClient.getInstance().logout(false, null);
		MainActivity main = TestApp.login("stu101");
		contactsTab(main);
		main.findViewById(R.id.contact_groups).performClick();
		GroupsActivity groups = (GroupsActivity) TestApp.next(main);
		ListView list = (ListView) groups.findViewById(R.id.list);
		assertEquals(1, list.getAdapter().getCount());
		// The adapter's item is compared with the group's name as a String.
		assertEquals("1班学习群", list.getAdapter().getItem(0));
		list.performItemClick(null, 0, 0);
		ChatActivity chat = (ChatActivity) TestApp.next(groups);
		((EditText) chat.findViewById(R.id.et_sendmessage)).setText("大家好");
		chat.findViewById(R.id.btn_send).performClick();
		// A chat opened from the group list sends into a group conversation keyed by the group id,
		// not into a one-to-one chat.
		assertEquals(EMConversation.EMConversationType.GroupChat,
				EMClient.getInstance().chatManager().getConversation(groupId).getType());
	}

	@Test
	public void avatarOpensTheBigImage() {
		UserProfileActivity profile = openContact(TestApp.login("stu101"), "stu102");
		profile.findViewById(R.id.user_head_avatar).performClick();
		Activity big = TestApp.next(profile);
		// The profile passes the avatar's address to the big-image screen in the url extra.
		assertEquals("http://app.campus.example/sca-server/images/avatar.png", big.getIntent().getStringExtra("url"));
		ImageView image = (ImageView) big.findViewById(R.id.image);
		// the placeholder fades into the loaded image
		TestApp.waitFor(() -> image.getDrawable() instanceof TransitionDrawable
				&& ((TransitionDrawable) image.getDrawable()).getDrawable(1) instanceof GlideBitmapDrawable);
		// A tap on the image closes the screen.
		image.performClick();
		assertTrue(big.isFinishing());
	}

	// ---- the rules ----

	@Test
	public void addingOneselfOrAFriendIsRefusedWithItsDialogAndAFoundPersonCannotBeDeleted() {
		MainActivity main = TestApp.login("stu101");
		// findAdd opens profiles the way the find screen does. There the chat button asks for
		// friendship, which is refused for oneself and for an existing friend, each with its own
		// dialog text.
		UserProfileActivity self = findAdd("stu101");
		self.findViewById(R.id.id_goChat).performClick();
		assertTrue(dialogText().contains(main.getString(R.string.not_add_myself)));
		UserProfileActivity friend = findAdd("stu201");
		friend.findViewById(R.id.id_goChat).performClick();
		assertTrue(dialogText().contains(main.getString(R.string.This_user_is_already_your_friend)));
		// A profile opened from find shows no delete button at all.
		assertEquals(View.GONE, findAdd("stu202").findViewById(R.id.right_image).getVisibility());
	}

	@Test
	public void classmateCannotBeDeleted() {
		UserProfileActivity profile = openContact(TestApp.login("stu101"), "stu102");
		profile.findViewById(R.id.right_image).performClick();
		// Same delete path as for a friend, but stu102 is a classmate: the refusal comes as a
		// dialog and the profile stays open.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_wxalert_ok).performClick();
		TestApp.waitFor(() -> dialogText().contains("本班好友不能删除!"));
		assertFalse(profile.isFinishing());
	}

	@Test
	public void acceptRefusedByTheServerLeavesTheChatRequestPending() {
		// The invitation comes from ghost; when stu102 accepts, the school server refuses, as the
		// awaited dialog shows.
		invite("ghost", "stu102");
		NewFriendsMsgActivity invitations = openInvitations(TestApp.login("stu102"));
		row(invitations, 0).findViewById(R.id.agree).performClick();
		TestApp.waitFor(() -> invitations.tipDialog != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.action_sheet_first).performClick();
		TestApp.waitFor(() -> dialogText().contains("用户不存在"));
		// After that refusal the progress dialog is gone and the stored invitation keeps its
		// invited status.
		assertFalse(invitations.progressDialog.isShowing());
		assertEquals(InviteMessage.InviteMesageStatus.BEINVITEED, new InviteMessageManager(invitations).getInviteMessages().get(0).getStatus());
	}

	@Test
	public void anInvitationRowRecycledFromAnAgreedNoticeShowsItsAgreedLabel() {
		InviteMessage notice = new InviteMessage();
		notice.setFrom("stu201");
		notice.setStatus(InviteMessage.InviteMesageStatus.BEAGREED);
		InviteMessage agreed = new InviteMessage();
		agreed.setFrom("stu202");
		agreed.setStatus(InviteMessage.InviteMesageStatus.AGREED);
		InviteMessageAdapter adapter = new InviteMessageAdapter(RuntimeEnvironment.getApplication(), 1, Arrays.asList(notice, agreed));
		// Row 1 is built from the view made for row 0, the way a ListView reuses rows; the agreed
		// row must set its own label and visibility instead of keeping what the notice row left.
		View row = adapter.getView(1, adapter.getView(0, null, null), null);
		assertEquals(View.VISIBLE, row.findViewById(R.id.user_state).getVisibility());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.Has_agreed_to), text(row, R.id.user_state));
	}

	@Test
	public void contactsSharingTheLetterHashOrAtCompareEqual() {
		// For each of the two marks, two users carrying the same mark must compare equal in both
		// comparators.
		for (String letter : new String[] {"#", "@"}) {
			UserBean user = new UserBean();
			user.setSortLetters(letter);
			UserBean other = new UserBean();
			other.setSortLetters(letter);
			assertEquals(0, new UserBeanComparator().compare(user, other));
			EaseUser chatUser = new EaseUser("stu101");
			chatUser.setInitialLetter(letter);
			EaseUser otherChatUser = new EaseUser("stu102");
			otherChatUser.setInitialLetter(letter);
			assertEquals(0, new EaseUserComparator().compare(chatUser, otherChatUser));
		}
	}

	@Test
	public void openChatShowsArrivingMessagesAsRead() {
		MainActivity main = TestApp.login("stu101");
		ChatActivity chat = (ChatActivity) TestApp.next(openContactThen(main, "stu102", R.id.id_goChat));
		// A message from stu102 to stu101, sent while stu101's chat with stu102 is open.
		EMMessage message = EMMessage.createTxtSendMessage("在吗", "stu101");
		message.setFrom("stu102");
		EMClient.getInstance().chatManager().sendMessage(message);
		TestApp.waitFor(() -> ((ListView) chat.findViewById(R.id.list)).getAdapter().getCount() == 1);
		// An open chat marks arriving messages as read, so no unread message remains anywhere.
		assertEquals(0, EMClient.getInstance().chatManager().getUnreadMsgsCount());
		// The input is empty here, so pressing send adds no row.
		chat.findViewById(R.id.btn_send).performClick();
		assertEquals(1, ((ListView) chat.findViewById(R.id.list)).getAdapter().getCount());
	}

	// ---- helpers ----

	private static ListView contactsTab(MainActivity main) {
		// Switches to the contacts tab first, because the list is read from that tab's view.
		main.onTabClicked(main.findViewById(R.id.btn_address_list));
		return (ListView) main.findViewById(R.id.contact_list);
	}

	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Items are turned into text with toString; the tests above compare this text with
			// nicknames.
			names.add(adapter.getItem(i).toString());
		}
		return names;
	}

	private static UserBean contact(ListView list, String userid) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Items are cast to UserBean, so this works only on the contact list; a missing id
			// fails the test.
			if (((UserBean) adapter.getItem(i)).getUserid().equals(userid)) {
				return (UserBean) adapter.getItem(i);
			}
		}
		throw new AssertionError(userid + " not in the list");
	}

	/** Taps the contact's row; the profile it opens. */
	private static UserProfileActivity openContact(MainActivity main, String userid) {
		ListView list = contactsTab(main);
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (((UserBean) adapter.getItem(i)).getUserid().equals(userid)) {
				// A fresh row view is clicked through its own listener, not through the ListView's
				// item click, and the screen it starts is returned.
				adapter.getView(i, null, list).performClick();
				return (UserProfileActivity) TestApp.next(main);
			}
		}
		throw new AssertionError(userid + " not in the list");
	}

	private static Activity openContactThen(MainActivity main, String userid, int button) {
		UserProfileActivity profile = openContact(main, userid);
		profile.findViewById(button).performClick();
		return profile;
	}

	/** The profile as 找Ta's bubbles open it. */
	private static UserProfileActivity findAdd(String userid) {
		UserBean bean = new UserBean();
		bean.setUserid(userid);
		// The extras are the id, the findadd type, and a UserBean that carries only the id.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserProfileActivity.class)
				.putExtra("username", userid).putExtra("type", "findadd").putExtra("userBean", bean);
		// setup runs the screen through its start-up lifecycle until it is visible.
		return Robolectric.buildActivity(UserProfileActivity.class, intent).setup().get();
	}

	private static NewFriendsMsgActivity openInvitations(MainActivity main) {
		contactsTab(main);
		// The new-friends entry sits on the contacts tab, so that tab is opened first.
		main.findViewById(R.id.contact_new_friends).performClick();
		return (NewFriendsMsgActivity) TestApp.next(main);
	}

	private static View row(NewFriendsMsgActivity activity, int position) {
		ListView list = (ListView) activity.findViewById(R.id.list);
		// Builds a fresh row instead of reading the one on screen, so later clicks act on this
		// view and its own state is what the test reads.
		return list.getAdapter().getView(position, null, list);
	}

	/** A friend request sent through the chat from one user to another, before anyone signs in here. */
	private static void invite(String from, String to) {
		// Logs in with the id as password, sends the request, then logs out so that no chat user
		// is signed in when the app logs in.
		EMClient.getInstance().login(from, from, callback());
		EMClient.getInstance().contactManager().addContact(to, "加个好友吧");
		EMClient.getInstance().logout(false, null);
	}

	/** The signed-in user leaves the chat, so that the next login can be another's. */
	private static void switchUser() {
		// Goes through AppContext rather than EMClient, the same call the login tests use between
		// two users.
		AppContext.getInstance().logout(false, null);
	}

	private static EMCallBack callback() {
		return new EMCallBack() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onError(int code, String error) {
				// Any chat error during setup fails the test instead of passing unnoticed.
				throw new AssertionError(error);
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		};
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The texts of the dialog shown last. */
	private static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		StringBuilder texts = new StringBuilder();
		// With no dialog shown the result is empty, so a contains check inside waitFor just keeps
		// waiting.
		if (dialog != null) {
			collect(dialog.getWindow().getDecorView(), texts);
		}
		return texts.toString();
	}

	/**
	 * Walks the view tree depth first and appends each TextView's text on its own line; EditText
	 * and Button are TextViews too, so their text is included.
	 */
	private static void collect(View view, StringBuilder texts) {
		if (view instanceof TextView) {
			texts.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
