/*
 * Base for every app test. Before each test it starts a StubServer, saves the server's address in
 * the app's preferences and grants the manifest's permissions; after each test it tears down every
 * screen it launched and stops the server. Screens go through launch so controllers tracks them,
 * and follow and next turn intents a screen started into launched screens. waitFor and pass drive
 * Robolectric's main looper: waitFor polls by wall clock for work posted from socket threads,
 * while pass moves the looper clock. store reaches into the server's private state so tests can
 * seed or read orders and users.
 */
package com.zentaria.testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zentaria.common.PreferenceData;
import com.zentaria.kklapp.R;
import com.zentaria.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the app as its host would: a fresh replacement server for each test (always on the same TCP
 * port, since ScanPorts2 keeps the first setting it reads), the server setting saved, and the
 * manifest's permissions granted as an install grants them for a targetSdk 22 app.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
	/**
	 * Only the first test in the JVM starts with 0. After that it holds the port chosen then, so
	 * every later server binds the same one.
	 */
	private static int port = 0;
	/**
	 * Static so that ScanPorts2LoginTest.peer and store can reach the current server; each test
	 * replaces it.
	 */
	protected static StubServer server;
	protected Application app;
	/**
	 * One list per test instance; stopServer winds down each controller in it.
	 */
	private final List<ActivityController<?>> controllers = new ArrayList<>();

	@Before
	public void startServer() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = startServer(port);
		port = server.getPort();
		// Host and port joined by #@#, the form in which the app reads its server setting.
		PreferenceData.saveSettingServerInfo(app, server.getHost() + "#@#" + port);
		PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
		// Grants every requested permission at once, as an install does for an app that targets
		// SDK 22.
		shadowOf(app).grantPermissions(info.requestedPermissions);
	}

	/** A new server on the data file, on this port (0: any free one). */
	public static StubServer startServer(int port) throws Exception {
		// Stops the previous server first so its port is free to bind again.
		if (server != null) {
			server.stop();
		}
		return new StubServer(StubServer.DEFAULT_DATA).setHost("127.0.0.1").start(port);
	}

	@After
	public void stopServer() {
		// Pause, stop and destroy run in lifecycle order; a screen that already finished itself
		// throws here, and that is ignored.
		for (ActivityController<?> c : controllers) {
			try {
				c.pause().stop().destroy();
			} catch (RuntimeException ignored) {
				// already finished by the screen itself
			}
		}
		server.stop();
	}

	/** Starts a screen as the app starts it: created, started, resumed and visible. */
	protected <T extends Activity> T launch(Class<T> cls, Intent intent) {
		// setup runs create, start, post-create, resume and makes the screen visible.
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		controllers.add(c);
		return c.get();
	}

	protected <T extends Activity> T launch(Class<T> cls) {
		return launch(cls, new Intent(app, cls));
	}

	/** Follows the intent the screen started last, launching the screen it names. */
	@SuppressWarnings("unchecked")
	protected Activity follow(Activity from) throws ClassNotFoundException {
		// A start made from the activity is recorded on the activity, and a start made through the
		// application is recorded on the app, so both are checked. The result is null when nothing
		// was started or the intent names no component.
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null) {
			next = shadowOf(app).getNextStartedActivity();
		}
		if (next == null || next.getComponent() == null) {
			return null;
		}
		return launch((Class<Activity>) Class.forName(next.getComponent().getClassName()), next);
	}

	/** Waits for the screen to start the next one and opens it. */
	protected Activity next(Activity from) throws ClassNotFoundException {
		// Fails the test if no screen is started within 10 s of polling.
		assertTrue(waitFor(() -> shadowOf(from).peekNextStartedActivity() != null));
		return follow(from);
	}

	/** Logs in on the login screen and opens the screen it starts then. */
	protected Activity loginThroughScreen(Activity login, String phone, String password) throws ClassNotFoundException {
		type(login, R.id.log_ac_phone_et, phone);
		type(login, R.id.log_ac_pwd_et, password);
		click(login, R.id.log_ac_name_btn);
		return next(login);
	}

	/** A field of the replacement server's store (what the jobs left there), to read or change. */
	@SuppressWarnings("unchecked")
	protected static <T> T store(String field) throws Exception {
		// Reads StubServer's private store field, then the named field on it, by reflection. It
		// returns the live object, so changes reach the server's later replies.
		Field f = StubServer.class.getDeclaredField("store");
		f.setAccessible(true);
		Object store = f.get(server);
		Field m = store.getClass().getDeclaredField(field);
		m.setAccessible(true);
		return (T) m.get(store);
	}

	/** Runs the main looper (socket replies, delays) until the condition holds; 10 s at most. */
	public static boolean waitFor(BooleanSupplier condition) {
		// The bound is ten seconds of real time, however far the looper clock has moved.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			// Runs work that is already due, including replies posted from socket threads, before
			// each check.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			// Then moves the looper clock 50 ms so short delays fire, and sleeps 20 ms so
			// background threads can post. A false result leaves the assertion to the caller.
			ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		return condition.getAsBoolean();
	}

	/** Lets the clock run on the main looper. */
	public static void pass(long millis) {
		// Advances the looper clock and runs each task as it falls due; pass(0) runs only what is
		// due already.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	public static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Runs the work the click posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** A finger pulls the list down from its top and lets go. */
	protected static void pull(View list) {
		// The touch goes down at y 1, moves in 50 px steps to 600 with event times 50 ms apart,
		// and lifts at 700 ms; pass(0) then runs what the list posted.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 1, 0));
		for (int y = 50; y <= 600; y += 50) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 50, 600, 0));
		pass(0);
	}

	/** The texts a person sees on the screen, one per line, in layout order. */
	public static String screenText(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		// A view that is not visible is skipped together with all its children.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			String s = t.getText().toString().trim();
			// EditText is tested before Button; both extend TextView, so every TextView falls into
			// exactly one of the three kinds.
			String kind = v instanceof EditText ? "field" : v instanceof Button ? "button" : "text";
			// An empty field is shown by its hint in parentheses, so blank inputs still appear in
			// the listing.
			if (s.isEmpty() && v instanceof EditText && t.getHint() != null) {
				s = "(" + t.getHint() + ")";
			}
			if (!s.isEmpty()) {
				sb.append(kind).append(": ").append(s).append('\n');
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), sb);
			}
		}
	}
}
