/*
 * Shared helpers for the order tests drive the app's screens the way a user would and read the
 * server's replies over its socket protocol. A screen that starts another is followed with follow,
 * open or openMenu, and its result is handed back with back. Each step that may send a request
 * ends in settle, so later assertions see loaded data. The socket helpers are static and open a
 * new connection for each call, so a test can check what the server stores apart from the app's
 * own session.
 */
package com.zentaria.kklapp.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zentaria.common.PreferenceData;
import com.zentaria.kklapp.R;
import com.zentaria.socket.FormatTransfer;
import com.zentaria.socket.SocketCommand;
import com.zentaria.testing.AppTestSupport;
import com.zentaria.utils.DialogUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.DataInputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Logging in, finding rows, pulling lists and asking the replacement server for the order tests. A tall
 * screen, so that every row of the lists is laid out.
 */
@Config(qualifiers = "w360dp-h1600dp")
abstract class OrdersTestSupport extends AppTestSupport {

	/** Logs in through LogActivity as the app does and returns the home screen with its list loaded. */
	protected HomeActivity login(String phone) throws Exception {
		// Every test account uses the same password; settle then waits out the home list's first
		// request.
		HomeActivity home = (HomeActivity) loginThroughScreen(launch(LogActivity.class), phone, "123456");
		settle();
		return home;
	}

	/** Waits until no request's progress dialog shows. */
	protected static void settle() {
		// Only DialogUtils instances count as a request in progress, so alerts and popups left
		// open never block; the assertion fails the test if waitFor reports that the condition did
		// not hold.
		assertTrue(waitFor(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				if (d instanceof DialogUtils && d.isShowing()) {
					return false;
				}
			}
			return true;
		}));
	}

	/** Opens the screen the activity started for a result; back() later hands that result back. */
	protected Activity open(Activity from) throws Exception {
		Activity next = follow(from);
		assertNotNull(next);
		settle();
		return next;
	}

	/** Delivers the finished screen's result to the screen that opened it. */
	protected static void back(Activity child, Activity to) {
		assertTrue(child.isFinishing());
		// The child's own intent is the request being answered, and its result code and data are
		// what it set before finishing; settle follows because onActivityResult may start a
		// reload.
		shadowOf(to).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		settle();
	}

	/** Opens the drawer's menu item and the screen it starts. */
	protected Activity openMenu(HomeActivity home, int position) throws Exception {
		click(home, R.id.head_btn_menu);
		// The menu button must be clicked first so the drawer's list is laid out before an item in
		// it is clicked.
		clickMenu(home, position);
		Activity screen = follow(home);
		assertNotNull(screen);
		settle();
		return screen;
	}

	protected static void clickMenu(HomeActivity home, int position) {
		ListView menu = (ListView) home.findViewById(R.id.menu_listview);
		// The position is used as child index, position and id alike; getChildAt counts only
		// laid-out rows, which the tall screen qualifier keeps complete.
		menu.performItemClick(menu.getChildAt(position), position, position);
		pass(0);
	}

	/** The row of a list whose view textId shows text, or null. */
	protected static View row(Activity a, int listId, int textId, String text) {
		ViewGroup list = (ViewGroup) a.findViewById(listId);
		// The first row whose text matches exactly wins; rows without a view of textId, or where
		// that view is not a TextView, are skipped.
		for (int i = 0; i < list.getChildCount(); i++) {
			View t = list.getChildAt(i).findViewById(textId);
			if (t instanceof TextView && text.equals(((TextView) t).getText().toString())) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	protected static void tap(View v, int id) {
		v.findViewById(id).performClick();
		pass(0);
	}

	/** The popup shown last (phone call, confirm and clear dialogs). */
	protected PopupWindow popup() {
		// The shadow returns the last popup created even after it was dismissed, hence the
		// isShowing check.
		PopupWindow p = shadowOf(app).getLatestPopupWindow();
		assertTrue(p != null && p.isShowing());
		return p;
	}

	protected String userId() {
		return PreferenceData.loadUserId(app);
	}

	protected String session() {
		return PreferenceData.loadSessionNo(app);
	}

	/** Sends one request to the replacement server as another client would; returns the reply body. */
	protected static JSONObject ask(int cmd, String json) throws Exception {
		try (Socket s = new Socket("127.0.0.1", server.getPort())) {
			s.getOutputStream().write(SocketCommand.generateData(json, (short) cmd));
			DataInputStream in = new DataInputStream(s.getInputStream());
			byte[] head = new byte[6];
			in.readFully(head);
			// The 6-byte head carries the length field in bytes 2 to 5, and 4 is taken off it to
			// get the bytes still to read; a field of 100 gives a 96-byte rest.
			byte[] rest = new byte[FormatTransfer.lBytesToInt(new byte[] {head[2], head[3], head[4], head[5]}) - 4];
			in.readFully(rest);
			// The JSON text skips the first 2 and the last 2 bytes of rest: for 96 bytes that is
			// 92 bytes, from offset 2 through 93.
			return new JSONObject(new String(rest, 2, rest.length - 4, StandardCharsets.UTF_8)).getJSONObject("body");
		}
	}

	/** Logs in over the protocol: {userId, sessionNo}. */
	protected static String[] session(String phone) throws Exception {
		// Command 2 with the shared password; a reply without loginInfo makes getJSONObject throw,
		// which fails the test.
		JSONObject info = ask(2, SocketCommand.buildLoginJson(phone, "123456")).getJSONObject("loginInfo");
		return new String[] {info.getString("userId"), info.getString("sessionNo")};
	}

	/** The order numbers of a myOrder reply. */
	protected static String orderNos(JSONObject body) throws Exception {
		JSONArray a = body.getJSONArray("myOrder");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < a.length(); i++) {
			// Each number is followed by one space, the last one too, so two orders read "o1 o2 "
			// and an empty array gives an empty string.
			sb.append(a.getJSONObject(i).getString("orderNo")).append(' ');
		}
		return sb.toString();
	}
}
