/*
 * Checks the home screen: the order list with pull reload and search, calling a customer with the
 * call logged on the server, and the drawer's counts, screens, cache clearing and exit. It also
 * covers the empty views for each account state, the countdown text built by OrderFormListAdapter,
 * and what the screen leaves behind on destroy or with no saved user. Tests log in through
 * OrdersTestSupport and use ask with SocketCommand where the server must change behind the screen.
 */
package com.zentaria.kklapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.zentaria.common.App;
import com.zentaria.common.PreferenceData;
import com.zentaria.kklapp.R;
import com.zentaria.kklapp.adapter.OrderFormListAdapter;
import com.zentaria.kklapp.model.MyOrderListInfo;
import com.zentaria.kklapp.receiver.GetMsgService;
import com.zentaria.messagedatabase.MessageDataBase;
import com.zentaria.socket.SocketCommand;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

/** Home list, search, calling a customer and the drawer, on the replacement server. */
public class OrdersHomeTest extends OrdersTestSupport {
	private static final int LIST = R.id.home_ac_list_listv;

	@Test
	public void homeListShowsOrdersReloadsOnPullAndSearches() throws Exception {
		HomeActivity home = login("13800000001");
		View row = row(home, LIST, R.id.order_form_username, "陈先生");
		assertNotNull(row);
		assertEquals("20.00", text(row, R.id.order_form_long_distance_pay));
		assertEquals("深圳市南山区科技园路1号", text(row, R.id.order_form_address));
		assertEquals("已接单", text(row, R.id.order_form_statue));
		assertEquals("待预约", text(row, R.id.order_count_down_time));
		ListView list = (ListView) home.findViewById(LIST);
		assertEquals(1 + 3, list.getAdapter().getCount()); // the pull header and u1's three open orders

		// an order grabbed elsewhere shows after a pull
		String[] me = {userId(), session()};
		// Grabbing o6 on the server, not in the app, shows the list picks up outside changes on a
		// pull.
		assertEquals(0, ask(0x2005, SocketCommand.buildGrabOrder(me[0], "o6", me[1])).getInt("error"));
		pull(home.findViewById(LIST));
		settle();
		assertNotNull(row(home, LIST, R.id.order_form_username, "郑女士"));

		click(home, R.id.home_ac_search_edt1);
		// Tapping the search stub reveals the edit field. With text in the field, the cancel
		// button turns into 搜索.
		type(home, R.id.home_ac_search_edt, "周女士");
		assertEquals("搜索", text(home, R.id.home_ac_search_cancel));
		click(home, R.id.home_ac_search_cancel);
		settle();
		// Two items: the header and the single match.
		assertEquals(2, list.getAdapter().getCount());
		assertNotNull(row(home, LIST, R.id.order_form_username, "周女士"));

		type(home, R.id.home_ac_search_edt, "");
		assertEquals("取消", text(home, R.id.home_ac_search_cancel));
		click(home, R.id.home_ac_search_cancel);
		settle();
		// Clearing the search restores the full list: the header plus four open orders, the three
		// from before and the one grabbed.
		assertEquals(5, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, home.findViewById(R.id.home_ac_search_edt1).getVisibility());
	}

	@Test
	public void callingACustomerDialsAndTheServerLogsTheCall() throws Exception {
		HomeActivity home = login("13800000001");
		String[] me = {userId(), session()};
		// the hotline, after a customer's call dialog was cancelled, is no call to that customer
		tap(row(home, LIST, R.id.order_form_username, "陈先生"), R.id.order_form_call);
		popup().getContentView().findViewById(R.id.cancel).performClick();
		click(home, R.id.home_menu_iBtn_phone);
		popup().getContentView().findViewById(R.id.phone_call).performClick();
		// The hotline number comes from the app's string resource.
		assertEquals("tel: " + app.getString(R.string.home_menu_phone_val), shadowOf(home).getNextStartedActivity().getDataString());
		settle();
		// The newest log entry is not a customer call, so the cancelled customer dialog left
		// nothing that the hotline dial would log.
		assertNotEquals("张工 拨打电话联系客户", newestLog(me, "o1"));

		tap(row(home, LIST, R.id.order_form_username, "陈先生"), R.id.order_form_call);
		popup().getContentView().findViewById(R.id.phone_call).performClick();
		Intent dial = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel: 13911110001", dial.getData().toString());
		// The call record reaches the server after the dial, so the newest entry is awaited.
		assertTrue(waitFor(() -> newestLog(me, "o1").equals("张工 拨打电话联系客户")));
		settle();

		// the history screen dials its order's phone too
		Activity history = openMenu(home, 2);
		tap(row(history, R.id.order_form_history_list, R.id.history_order_name, "吴先生"), R.id.history_order_call);
		popup().getContentView().findViewById(R.id.phone_call).performClick();
		dial = shadowOf(history).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel: 13911110005", dial.getData().toString());
	}

	@Test
	public void drawerShowsTheUserAndCountsAndOpensEachScreen() throws Exception {
		HomeActivity home = login("13800000001");
		click(home, R.id.head_btn_menu);
		assertTrue(home.findViewById(R.id.menu_listview).isShown());
		assertEquals("张工", text(home, R.id.menu_ueser_name));
		// The accepted, unfinished and finished counts come from the server's figures for this
		// user.
		assertEquals("5", text(home, R.id.menu_accept_num));
		assertEquals("3", text(home, R.id.menu_breaked_num));
		assertEquals("2", text(home, R.id.menu_finished_num));
		Class<?>[] screens = {PersonalInfoActivity.class, MyMessageActivity.class, OrderFormHistoryActivity.class,
				GuideActivity.class, VersionUpdataActivity.class};
		// Drawer entries 0 to 4 open these screens in this order, and each must stay open.
		for (int i = 0; i < screens.length; i++) {
			Activity screen = openMenu(home, i);
			assertEquals(screens[i], screen.getClass());
			assertFalse(screen.isFinishing());
		}
	}

	@Test
	public void clearCacheEmptiesTheCacheFoldersAndTheMessageStore() throws Exception {
		HomeActivity home = login("13800000001");
		// One file is placed in each location the clear must empty: the app cache and files
		// folders and two folders under App.IMAGE_CACHE_PATH.
		File[] files = {new File(app.getCacheDir(), "a.tmp"), new File(app.getFilesDir(), "b.tmp"),
				new File(App.IMAGE_CACHE_PATH + "image/c.jpg"), new File(App.IMAGE_CACHE_PATH + "takePic/d.jpg")};
		for (File f : files) {
			f.getParentFile().mkdirs();
			assertTrue(f.createNewFile());
		}
		MessageDataBase messages = new MessageDataBase(app);
		// A stored message lets the test see that the clear also empties the message store.
		messages.saveMessageInfo("张工", "n1", "n1", "2025-06-01 10:00:00", "新工单", 1L);
		assertEquals(1, messages.getMyMessage().size());

		click(home, R.id.head_btn_menu);
		// Drawer entry 5 is the cache clear, confirmed through its popup.
		clickMenu(home, 5);
		popup().getContentView().findViewById(R.id.dlg_clear_yes1).performClick();
		for (File f : files) {
			assertFalse(f.getPath(), f.exists());
		}
		assertEquals(0, messages.getMyMessage().size());
		pass(1500);
		settle();
	}

	@Test
	public void exitLogsOutStopsTheReminderServiceAndOpensLogin() throws Exception {
		HomeActivity home = login("13800000001");
		// loadLoginSelf is true after login and false after exit.
		assertTrue(PreferenceData.loadLoginSelf(app));
		click(home, R.id.head_btn_menu);
		clickMenu(home, 6);
		popup().getContentView().findViewById(R.id.dlg_yes).performClick();
		assertFalse(PreferenceData.loadLoginSelf(app));
		// The reminder service is stopped through the application, so its stop is recorded there.
		assertEquals(GetMsgService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertTrue(home.isFinishing());
		assertTrue(follow(home) instanceof LogActivity);
	}

	@Test
	public void emptyListsShowNoOrdersOrUnderReview() throws Exception {
		HomeActivity home = login("13800000005"); // approved, no orders, no grab right
		assertTrue(home.findViewById(R.id.home_ac_list_null).isShown());
		assertEquals("暂无订单！", text(home, R.id.home_ac_list_null_msg));
		// With no orders, neither the search bar nor the grab bar shows.
		assertFalse(home.findViewById(R.id.home_ac_list_search).isShown());
		assertFalse(home.findViewById(R.id.home_ac_bottom).isShown());

		home = login("13800000004"); // waiting for review
		assertEquals("账号待审核!", text(home, R.id.home_ac_list_null_msg));
		click(home, R.id.home_ac_circle);
		// An account under review gets a toast instead of the grab screen.
		assertEquals("您的账号未审核通过,请您稍后再试", lastToast());
		assertNull(shadowOf(home).getNextStartedActivity());

		home = login("13800000001"); // a search without result keeps the search bar
		click(home, R.id.home_ac_search_edt1);
		type(home, R.id.home_ac_search_edt, "无此客户");
		click(home, R.id.home_ac_search_cancel);
		settle();
		assertEquals("暂无订单！", text(home, R.id.home_ac_list_null_msg));
		assertTrue(home.findViewById(R.id.home_ac_list_null).isShown());
		assertTrue(home.findViewById(R.id.home_ac_list_search).isShown());
	}

	@Test
	public void countdownTextFollowsAppointmentAndArrival() {
		// Each case gives the appointment, the arrival flag and the expected text. An appointment
		// 1 d 1 h 1 min 1 s after the server's now shows 1 天 01 时 01 分, one an hour past shows
		// 预约时间已到, and none shows 待预约. Once arrival is flagged with 1, the row reads 待完成 whatever
		// the appointment.
		String[][] cases = {{"", "0", "待预约"}, {"2025-06-02 11:01:01", "0", "1 天 01 时 01 分 "},
				{"2025-06-01 09:00:00", "0", "预约时间已到"}, {"2025-06-02 11:01:01", "1", "待完成"}, {"2025-06-01 09:00:00", "1", "待完成"}};
		ArrayList<MyOrderListInfo> orders = new ArrayList<>();
		for (String[] c : cases) {
			MyOrderListInfo o = new MyOrderListInfo();
			o.lastDate = "2025-06-01 10:00:00"; // the server's now
			o.planDate = "2025-06-01 08:00:00";
			o.appointmentDate = c[0];
			o.confirmDoor = c[1];
			o.enableOperation = "1";
			orders.add(o);
		}
		OrderFormListAdapter adapter = new OrderFormListAdapter(app, orders, "company", null);
		View[] rows = new View[cases.length];
		for (int i = 0; i < cases.length; i++) {
			// Each row is built fresh, with no view to reuse.
			rows[i] = adapter.getView(i, null, new FrameLayout(app));
			assertEquals(cases[i][2], text(rows[i], R.id.order_count_down_time));
		}
		pass(120000); // it counts down each second
		// After 120 s, the 1 d 1 h 1 min 1 s left becomes 1 d 0 h 59 min 1 s, shown without
		// seconds.
		assertEquals("1 天 00 时 59 分 ", text(rows[1], R.id.order_count_down_time));
		// A row with no appointment does not count.
		assertEquals("待预约", text(rows[0], R.id.order_count_down_time));
		// a row scrolled away and back, with no new data, counts on from where it was
		adapter.getView(1, rows[1], new FrameLayout(app));
		assertEquals("1 天 00 时 59 分 ", text(rows[1], R.id.order_count_down_time));
	}

	@Test
	public void closingTheHomeScreenStopsItsCountdownsAndWithoutAUserItOpensLogin() throws Exception {
		String[] me = session("13800000001");
		// The user and session are saved directly, so HomeActivity starts without going through
		// the login screen.
		PreferenceData.saveUserId(app, me[0]);
		PreferenceData.saveSessionNo(app, me[1]);
		ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
		settle();
		assertEquals("待预约", text(row(c.get(), LIST, R.id.order_form_username, "陈先生"), R.id.order_count_down_time));
		c.pause().stop().destroy();
		pass(2000);
		// Duration.ZERO means the main looper has no scheduled task left, so no countdown keeps
		// rescheduling itself after destroy.
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());

		// no saved user: the screen opens login and finishes in onCreate, so it is destroyed unstarted
		PreferenceData.saveUserId(app, "");
		c = Robolectric.buildActivity(HomeActivity.class).create();
		assertTrue(c.get().isFinishing());
		c.destroy();
		// The login intent was queued during onCreate and is still there after destroy.
		assertEquals(LogActivity.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
	}

	/** The newest entry of the order's log, as the track screen asks for it. */
	private static String newestLog(String[] me, String orderId) {
		// Any failure, such as an empty log array, is returned as its text instead of thrown, so
		// it just fails the equality the callers check.
		try {
			return ask(0x2003, SocketCommand.buildGetOrderLog(orderId, me[0], me[1])).getJSONArray("orderLog")
					.getJSONObject(0).getString("actionComment");
		} catch (Exception e) {
			return e.toString();
		}
	}
}
