/*
 * Robolectric tests of AppContext. Each test starts from TestApp.reset, so singletons and
 * SchoolServer state from earlier tests are gone. One test checks that settings stored before init
 * reach the chat SDK's options and EaseUI. One round-trips a saved user. One sends two friend
 * requests through EMClient and checks what the app stores and broadcasts.
 */
package com.school.zhi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.controller.EaseUI;
import com.school.zhi.db.InviteMessageManager;
import com.school.zhi.domain.InviteMessage;
import com.school.zhi.domain.InviteMessage.InviteMesageStatus;
import com.school.zhi.domain.UserBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The app-wide client as DemoApplication starts it: settings, chat events. */
@RunWith(RobolectricTestRunner.class)
public class AppContextTest {

	@Before
	public void setUp() {
		TestApp.reset();
	}

	private static UserBean user(String userid) {
		UserBean user = new UserBean();
		user.setUserid(userid);
		return user;
	}

	@Test
	public void settingsAreAppliedToTheChatAtStart() {
		// Both settings are changed before init, so the assertions show that init carries them
		// over to the chat SDK.
		AppContext.getInstance().getSettings().setVibrateAndTone(false);
		AppContext.getInstance().getSettings().setAutoAcceptGroupInvitation(false);

		AppContext.getInstance().init(RuntimeEnvironment.getApplication());
		assertFalse(EMClient.getInstance().getOptions().isAutoAcceptGroupInvitation());
		// Expected to be false because vibrate-and-tone was turned off above.
		assertFalse(EaseUI.getInstance().getSettingsProvider().isMsgNotifyAllowed(null));
	}

	@Test
	public void aSavedUserKeepsItsUpdateTimeApartFromItsLongitude() {
		UserBean user = user("s2009");
		user.setUpdatetime("2017-03-01 08:00:00");
		user.setLon("116.35");
		AppContext.getInstance().getSettings().saveUser(user);
		UserBean saved = AppContext.getInstance().getSettings().getUser();
		assertEquals("2017-03-01 08:00:00", saved.getUpdatetime());
		assertEquals("116.35", saved.getLon());
	}

	@Test
	public void friendRequestsAreSavedAndAnnounced() {
		final List<String> actions = new ArrayList<String>();
		Application app = RuntimeEnvironment.getApplication();
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				actions.add(intent.getAction());
			}
		}, new IntentFilter("action_contact_changed"));
		AppContext.getInstance().setCurrentUser(user("s2001"));
		EMClient chat = EMClient.getInstance();
		// Each sender logs in, sends a request to s2001 and logs out. Both requests are therefore
		// pending when s2001 logs in below.
		for (String from : new String[] { "s2002", "s2003" }) {
			chat.login(from, "pw", new Quiet());
			chat.contactManager().addContact("s2001", "hi from " + from);
			chat.logout(true, null);
		}

		chat.login("s2001", "pw", new Quiet());
		// Runs the main-looper work queued by the login, where the contact events become stored
		// invitations and broadcasts.
		shadowOf(Looper.getMainLooper()).idle();

		InviteMessageManager invites = new InviteMessageManager(app);
		List<InviteMessage> messages = invites.getInviteMessages();
		assertEquals(2, messages.size());
		// Invitations come back in arrival order, and s2002 sent first.
		assertEquals("s2002", messages.get(0).getFrom());
		assertEquals(InviteMesageStatus.BEINVITEED, messages.get(0).getStatus());
		assertEquals(2, invites.getUnreadCount());
		// One action_contact_changed broadcast is expected per request.
		assertEquals(2, actions.size());
	}

	static class Quiet implements EMCallBack {
		public void onSuccess() {
		}

		/**
		 * Any failed login fails the test instead of passing silently.
		 */
		public void onError(int code, String error) {
			throw new AssertionError(error);
		}

		public void onProgress(int progress, String status) {
		}
	}
}
