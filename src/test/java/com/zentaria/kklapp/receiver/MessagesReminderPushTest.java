/*
 * Drives the app's background reminders and push handling from start to finish against the
 * replacement server. Tests seed orders with times relative to now, start GetMsgService either
 * from the screen that starts it or directly, and move the main looper's clock with pass. They
 * then read what landed in MessageDataBase, the unread count in PreferenceData, the home badge and
 * the posted notification. The push test sends the push library's broadcasts by hand once the
 * splash screen has stored a channel id. The last two tests swap the server for
 * ScanPorts2LoginTest.peer to see how the order-list connection behaves when it is closed early or
 * when requests overlap.
 */
package com.zentaria.kklapp.receiver;

import static com.zentaria.kklapp.activity.MessagesCentreTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.zentaria.common.PreferenceData;
import com.zentaria.kklapp.R;
import com.zentaria.kklapp.activity.HomeActivity;
import com.zentaria.kklapp.activity.LogActivity;
import com.zentaria.kklapp.activity.MyMessageActivity;
import com.zentaria.kklapp.activity.WelcomeActivity;
import com.zentaria.kklapp.model.MyMessageInfo;
import com.zentaria.messagedatabase.MessageDataBase;
import com.zentaria.socket.CallMsgSocketBack;
import com.zentaria.socket.ScanPorts2LoginTest;
import com.zentaria.socket.ScanPortsMsg;
import com.zentaria.socket.SocketCommand;
import com.zentaria.testing.AppTestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** Background reminders (GetMsgService) and Baidu push, from the screens that start them. */
public class MessagesReminderPushTest extends AppTestSupport {
	/**
	 * Reminder texts compared verbatim with what MessageDataBase holds; each expected entry is an
	 * order number, a space and one of these.
	 */
	private static final String CALL_FIRST = "已经接单有一段时间了，请及时联系用户并设置预约时间";
	private static final String SET_DATE = "已经接单有一段时间了，请及时设置预约时间，若90分钟内未进行设置预约时间操作，此单将回到接单区";
	private static final String RETURN_SOON = "用户的工单已经接单有一段时间了，请及时联系用户并设置预约时间，若30分钟内未进行设置预约时间操作，此单将被退回";
	private static final String RETURNED = "用户的工单超过30分钟未设置预约时间，此单已被退回";
	private static final String AT_DATE = "用户的工单已到达您设置的预约时间，请尽快进行上门确认，若不能按预约时间上门，请及时联系联系用户说明原因，并重设预约时间";
	private static final String FINISH = "用户的工单上门已经有一段时间了，您还没完成工单，请及时添加服务项目并完成工单，如有变动，请及时联系客服";

	@Test
	public void homeStartsRemindersThatStoreNotifyAndRaiseTheBadge() throws Exception {
		// Seeds two of the server's orders before login so the first order-list reply already
		// holds them: o1's planDate is 1790 s in the past and o2's appointment is 10 s ahead.
		orders().get("o1").put("planDate", at(-1790));
		orders().get("o2").put("appointmentDate", at(10));
		HomeActivity home = login(launch(LogActivity.class));
		// Robolectric only records the start, so the test builds the service from that same intent
		// and runs its start command itself.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GetMsgService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(GetMsgService.class, started).create().startCommand(0, 1);
		// Each round moves the looper clock on by a second, so the service's delayed checks run
		// until both reminders are stored.
		assertTrue(waitFor(() -> {
			pass(1000);
			return messages().size() == 2;
		}));
		assertEquals(sorted("KKL2025060001 " + CALL_FIRST, "KKL2025060002 " + AT_DATE), messages());
		// The unread count and the badge both read 2, one for each reminder.
		assertEquals(2, PreferenceData.loadUnreadMsgNum(app));
		assertEquals("2", ((TextView) home.findViewById(R.id.head_text_alert_tv)).getText().toString());

		// The service's notification is fetched under this id, and its content intent is opened as
		// a tap would open it.
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2321);
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		MyMessageActivity centre = launch(MyMessageActivity.class, open);
		// Five rows appear, two of them the new reminders, each row running order number, the
		// order's user name and the text together; opening the centre brings the unread count back
		// to 0.
		assertTrue(waitFor(() -> rows(centre).size() == 5));
		assertTrue(rows(centre).contains("KKL2025060001陈先生" + CALL_FIRST));
		assertTrue(rows(centre).contains("KKL2025060002周女士" + AT_DATE));
		assertEquals(0, PreferenceData.loadUnreadMsgNum(app));
	}

	/** Which mark fires for which order state; 30 minutes after the 5400 s warning the order goes back. */
	@Test
	public void marksFollowTheOrderState() throws Exception {
		// The user and session are saved directly because no screen logs in here; the service is
		// started by hand.
		PreferenceData.saveUserId(app, "u1");
		PreferenceData.saveSessionNo(app, "s-demo-u1");
		Map<String, JSONObject> orders = orders();
		// Removes the default orders so only A to H below exist; order() sets each user name equal
		// to the order number, so messages can be told apart.
		orders.clear();
		order("A", "planDate", at(-1790));
		order("B", "planDate", at(-1700), "firstContactDate", at(-600));
		order("C", "planDate", at(-3600), "appointmentDate", at(10));
		order("D", "planDate", at(-20000), "appointmentDate", at(-12000), "confirmDoor", "1", "lastAddServiceDate", at(-10040));
		order("E", "planDate", at(-20000), "appointmentDate", at(-10040), "confirmDoor", "1");
		order("F", "planDate", at(-7400));
		order("G", "planDate", at(-3600), "appointmentDate", at(-60));
		order("H", "planDate", at(-30000), "appointmentDate", at(-20000), "confirmDoor", "1", "lastAddServiceDate", at(-14500));
		Robolectric.buildService(GetMsgService.class, new Intent(app, GetMsgService.class)).create().startCommand(0, 1);
		// Waits only for the first four reminders; the full set is checked after another 120 s,
		// once the rest have had time to fire.
		assertTrue(waitFor(() -> {
			pass(1000);
			return messages().size() == 4;
		}));
		// After 120 s, orders A, B, C, D and E each have one reminder, and F, G and H have none.
		pass(120 * 1000);
		assertEquals(sorted("A " + CALL_FIRST, "B " + SET_DATE, "C " + AT_DATE, "D " + FINISH, "E " + FINISH), messages());

		// Another 5330 s takes the clock past 5450 s from the start. A, planned 1790 s back,
		// crosses 5400 s about 3610 s in and crosses the 30 minutes after that about 5410 s in, so
		// it gets the warning and then the return. B gets only the warning, and D and E each get a
		// second FINISH.
		pass(5330 * 1000);
		assertTrue(waitFor(() -> PreferenceData.loadUnreadMsgNum(app) == 10));
		assertEquals(sorted("A " + CALL_FIRST, "A " + RETURN_SOON, "A " + RETURNED, "B " + SET_DATE, "B " + RETURN_SOON,
				"C " + AT_DATE, "D " + FINISH, "D " + FINISH, "E " + FINISH, "E " + FINISH), messages());
		// The return emptied A's engineerId in the server's store, while B keeps u1; the latest
		// notification carries the return text.
		assertEquals("", orders.get("A").optString("engineerId"));
		assertEquals("u1", orders.get("B").optString("engineerId"));
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2321);
		assertEquals(RETURNED, n.tickerText.toString());
	}

	/**
	 * The splash screen binds to push and stores a non-empty channel id. Logging in then sends
	 * that id to the server, where u1's record holds it.
	 */
	@Test
	public void pushBindsSendsTheChannelAtLoginAndOpensTheCentre() throws Exception {
		WelcomeActivity splash = launch(WelcomeActivity.class);
		assertTrue(waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null));
		String channelId = PreferenceData.Push.loadChannelId(app);
		assertFalse(channelId.isEmpty());
		HomeActivity home = login((LogActivity) follow(splash));
		assertEquals(channelId, users().get("u1").optString("channelId"));

		// Sends by hand the broadcast that arrives with a push; pass(0) runs the receiver's work
		// on the main looper.
		Intent arrived = new Intent(PushMessageReceiver.ACTION_RECEIVE).setPackage(app.getPackageName())
				.putExtra(PushMessageReceiver.EXTRA_METHOD, PushMessageReceiver.METHOD_NOTIFICATION_ARRIVED)
				.putExtra(PushMessageReceiver.EXTRA_TITLE, "新工单").putExtra(PushMessageReceiver.EXTRA_DESCRIPTION, "您有一个新的工单");
		app.sendBroadcast(arrived);
		pass(0);
		// The arrival alone raises both the unread count and the badge to 1.
		assertEquals(1, PreferenceData.loadUnreadMsgNum(app));
		assertEquals("1", ((TextView) home.findViewById(R.id.head_text_alert_tv)).getText().toString());

		app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_NOTIFICATION_CLICK).setPackage(app.getPackageName())
				.putExtra(PushMessageReceiver.EXTRA_TITLE, "新工单").putExtra(PushMessageReceiver.EXTRA_DESCRIPTION, "您有一个新的工单"));
		pass(0);
		// After the click, the store holds just the pushed message with an empty message number,
		// hence the leading space. The click also started the message centre from home, and follow
		// opens it.
		assertEquals("[ 您有一个新的工单]", messages().toString());
		Activity centre = follow(home);
		assertTrue(centre instanceof MyMessageActivity);
		// Four rows, with the pushed text first.
		assertTrue(waitFor(() -> rows(centre).size() == 4));
		assertEquals("您有一个新的工单", rows(centre).get(0));
	}

	/** The server closes the order-list connection without a reply: the service shows its network error. */
	@Test
	public void serverClosingWithoutReplyShowsTheError() throws Exception {
		// peer(0) takes over the server's port and closes the one connection it accepts without
		// replying; the service shows that as the network-error toast.
		try (ServerSocket peer = ScanPorts2LoginTest.peer(0)) {
			Robolectric.buildService(GetMsgService.class, new Intent(app, GetMsgService.class)).create().startCommand(0, 1);
			assertTrue(waitFor(() -> app.getString(R.string.toast_msg_error_internet).equals(lastToast())));
		}
	}

	/** Two order-list requests at once: each gets the reply to its own request, though the first is answered first. */
	@Test
	public void overlappingRequestsEachGetTheirOwnReply() throws Exception {
		// Each request has its own queue, so a reply handed to the wrong callback shows up as a
		// wrong userId or a leftover entry.
		BlockingQueue<String> first = new ArrayBlockingQueue<>(4), second = new ArrayBlockingQueue<>(4);
		try (ServerSocket peer = ScanPorts2LoginTest.peer(2)) {
			// Both requests go out before either reply. peer(2) reads both and then echoes each
			// one's own text, so body.userId names the request that a reply answers.
			ScanPortsMsg.getInstance(app).CallSocket(SocketCommand.generateData(SocketCommand.buildGetMyOrderInfo("u1", "s1"), (short) 8193), collect(first));
			ScanPortsMsg.getInstance(app).CallSocket(SocketCommand.generateData(SocketCommand.buildGetMyOrderInfo("u2", "s2"), (short) 8193), collect(second));
			assertEquals("u1", new JSONObject(first.poll(10, TimeUnit.SECONDS)).getJSONObject("body").getString("userId"));
			assertEquals("u2", new JSONObject(second.poll(10, TimeUnit.SECONDS)).getJSONObject("body").getString("userId"));
			// Nothing more arrived, so each callback ran exactly once.
			assertTrue(first.isEmpty() && second.isEmpty());
		}
	}

	/**
	 * Turns callbacks into queue entries. A failed link becomes the text "link failed", so a poll
	 * sees it at once and the JSON parse in the test fails instead of waiting out the timeout.
	 */
	private static CallMsgSocketBack collect(BlockingQueue<String> to) {
		return new CallMsgSocketBack() {
			@Override
			public void getCallBack(String result) {
				to.add(result);
			}

			@Override
			public void linkSocket(boolean isLink) {
				if (!isLink) {
					to.add("link failed");
				}
			}
		};
	}

	/** Logs in on the login screen; returns the home screen once it has started GetMsgService. */
	private HomeActivity login(LogActivity log) throws Exception {
		// The returned home screen has already started a service, so callers can take it with
		// getNextStartedService.
		HomeActivity home = (HomeActivity) loginThroughScreen(log, "13800000001", "123456");
		assertTrue(waitFor(() -> shadowOf(app).peekNextStartedService() != null));
		return home;
	}

	/** The current user's stored messages as "orderNo text", sorted. */
	private List<String> messages() {
		List<String> r = new ArrayList<>();
		for (MyMessageInfo m : new MessageDataBase(app).getMyMessage()) {
			r.add(m.getMessageNo() + " " + m.getMessage());
		}
		// Sorting makes comparisons independent of the order in which reminders arrive.
		Collections.sort(r);
		return r;
	}

	private static List<String> sorted(String... entries) {
		List<String> r = new ArrayList<>(java.util.Arrays.asList(entries));
		Collections.sort(r);
		return r;
	}

	private static String at(long seconds) {
		// The offset is in seconds from the wall clock and is negative for the past, formatted in
		// the default time zone; at(-1790) is 1790 s ago.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + seconds * 1000));
	}

	/** An open order of u1 in the server's store, with the given fields. */
	private static void order(String no, String... fields) throws Exception {
		// Every order belongs to u1 and uses its number as id and user name. The varargs are read
		// as name and value pairs, so an odd count throws.
		JSONObject o = new JSONObject().put("id", no).put("orderNo", no).put("engineerId", "u1").put("userName", no);
		for (int i = 0; i < fields.length; i += 2) {
			o.put(fields[i], fields[i + 1]);
		}
		// Writes into the server's live map, so the next order-list reply includes this order.
		orders().put(no, o);
	}

	private static Map<String, JSONObject> orders() throws Exception {
		return store("orders");
	}

	private static Map<String, JSONObject> users() throws Exception {
		return store("users");
	}
}
