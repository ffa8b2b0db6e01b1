package com.school.zhi;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;

import com.school.zhi.db.SchoolDao;
import com.school.zhi.domain.ApplyBean;
import com.school.zhi.db.SchoolDbHelper;
import com.school.zhi.permission.PermissionManager;
import com.school.zhi.request.VolleyRequests;
import com.school.zhi.service.LocationService;
import com.school.zhi.ui.LoginActivity;
import com.school.zhi.ui.apply.student.FindActivity;
import com.school.zhi.ui.MainActivity;
import com.school.zhi.util.UserPrefs;
import com.android.volley.RequestQueue;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import schoolserver.SchoolServer;

/**
 * Shared test support: the app as a new process starts it, against the school-server stand-in.
 * Robolectric builds a new Application for each test but keeps the app's static singletons, which
 * a real process would not; reset() lets them go and runs the application's start again.
 */
public final class TestApp {

	private TestApp() {
	}

	/** Call first in @Before: a fresh server state and the app started as a new process starts it. */
	public static DemoApplication reset() {
		SchoolServer.start();
		SchoolServer.reset();
		SchoolDao.getInstance().releaseInstance();
		RequestQueue queue = (RequestQueue) get(VolleyRequests.class, "queue");
		if (queue != null) {
			queue.stop();
		}
		clear(VolleyRequests.class, "queue");
		clear(UserPrefs.class, "instance");
		clear(SchoolDbHelper.class, "instance");
		clear(AppContext.class, "instance");
		clear(PermissionManager.class, "instance");
		clear(LocationService.class, "instance");
		clear(LocalBroadcastManager.class, "mInstance");
		clear(FindActivity.class, "lastClickTime");
		DemoApplication application = (DemoApplication) RuntimeEnvironment.getApplication();
		application.initServices();
		return application;
	}

	/** Signs in through the login screen as a user does and returns the main screen it opens. */
	public static MainActivity login(String userid) {
		// Screens started earlier (a main screen's permission request too) would count as the login's.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.username)).setText(userid);
		((EditText) login.findViewById(R.id.password)).setText("123456");
		login.studentlogin(null);
		waitFor(() -> started(login));
		MainActivity main = (MainActivity) next(login);
		// the main screen's permission request opens the system's screen: not one a test follows
		while (shadowOf(main).getNextStartedActivity() != null) {
		}
		return main;
	}

	/**
	 * Whether a screen of the app has been started (from any activity: Robolectric keeps one list).
	 * The main screen's permission request (an intent with no component) is no screen: dropped.
	 */
	public static boolean started(Activity from) {
		Intent intent = shadowOf(from).peekNextStartedActivity();
		while (intent != null && intent.getComponent() == null) {
			shadowOf(from).getNextStartedActivity();
			intent = shadowOf(from).peekNextStartedActivity();
		}
		return intent != null;
	}

	/**
	 * Builds and sets up the activity that the given one started last, as Android would; waits for
	 * it when a request's answer starts it.
	 */
	@SuppressWarnings("unchecked")
	public static Activity next(Activity from) {
		waitFor(() -> started(from));
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
		try {
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Added for the "me" tab: waits until the started screen finishes, then hands its result to its starter, as Android would. */
	public static void returnResult(Activity from, Activity started) {
		waitFor(started::isFinishing);
		shadowOf(from).receiveResult(started.getIntent(), shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
	}

	/** Taps the home tab's entry with this name (as the grid shows it) and returns the screen it opens. */
	public static Activity openHome(MainActivity main, String name) {
		GridView grid = (GridView) main.findViewById(R.id.gv_brand);
		waitFor(() -> grid.getAdapter() != null);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (name.equals(((ApplyBean) grid.getAdapter().getItem(i)).getName())) {
				grid.performItemClick(null, i, i);
				return next(main);
			}
		}
		throw new AssertionError("no home entry " + name);
	}

	/** Runs the main looper until the condition holds; request callbacks come from worker threads. */
	public static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 15000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					fail("timed out waiting");
				}
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
			shadowOf(Looper.getMainLooper()).idle();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static Object get(Class<?> type, String name) {
		try {
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static void clear(Class<?> type, String name) {
		try {
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, field.getType() == long.class ? (Object) 0L : null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
