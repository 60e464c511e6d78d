/*
 * Exercises the order flows reached from the home list: the grab pool, dispatch to a sub-engineer,
 * history tabs, the track log and booking an appointment. It also tests the date and time pickers
 * directly. Most tests log in through OrdersTestSupport and act through the screens. Where another
 * party must change the server first, they send a SocketCommand through ask with that party's
 * session from session(). settle is called after each action that reaches the server, before the
 * screens are read.
 */
package com.zentaria.kklapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.zentaria.dailog.DialogDatePicker;
import com.zentaria.dailog.DialogDateTimePicker;
import com.zentaria.dailog.SettingDialog;
import com.zentaria.kklapp.R;
import com.zentaria.socket.SocketCommand;
import com.zentaria.utils.DateUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

/** Grab, dispatch, history, track and appointment, from the home list, on the replacement server. */
public class OrdersFlowTest extends OrdersTestSupport {
	/**
	 * These are the list view ids of the three list screens, passed to row() to find a row by one
	 * of its texts.
	 */
	private static final int HOME = R.id.home_ac_list_listv;
	private static final int GRAB = R.id.grab_ac_list_listv;
	private static final int HISTORY = R.id.order_form_history_list;

	@Test
	public void grabTakesAnOpenOrderAndRefusesOneAlreadyTaken() throws Exception {
		HomeActivity home = login("13800000001"); // approved, appFlag "1"
		// The bottom bar with the grab button shows only for a user with the grab right; the
		// empty-list test checks the opposite.
		assertTrue(home.findViewById(R.id.home_ac_bottom).isShown());
		click(home, R.id.home_ac_circle);
		Activity grab = open(home);
		// row yields null when no row matches, which the later asserts rely on.
		View row = row(grab, GRAB, R.id.home_adapter_ordernum_tv, "KKL2025060006");
		assertEquals("深圳市南山区蛇口工业八路5号", text(row, R.id.home_adapter_serviceadress_tv));
		tap(row, R.id.home_adpter_ordernum_bt);
		settle();
		assertEquals("恭喜您接单成功,请尽快联系用户并设置预约时间！", lastToast());
		// A grabbed order leaves the grab list at once.
		assertNull(row(grab, GRAB, R.id.home_adapter_ordernum_tv, "KKL2025060006"));

		String[] li = session("13800000002");
		// A second user grabs o7 directly on the server, so this user's tap on the still-listed
		// row meets an order that is already taken.
		assertEquals(0, ask(0x2005, SocketCommand.buildGrabOrder(li[0], "o7", li[1])).getInt("error"));
		tap(row(grab, GRAB, R.id.home_adapter_ordernum_tv, "KKL2025060007"), R.id.home_adpter_ordernum_bt);
		settle();
		assertEquals("手慢了，该工单已被抢", lastToast());
		// After the refusal the list reloads. With both orders gone it shows its empty view.
		assertTrue(grab.findViewById(R.id.grab_ac_list_null).isShown());

		click(grab, R.id.head_imgbtn_back);
		back(grab, home);
		// Back home, the grabbed order is listed as 已接单, and the order lost to the other user is
		// not listed.
		assertEquals("已接单", text(row(home, HOME, R.id.order_form_username, "郑女士"), R.id.order_form_statue));
		assertNull(row(home, HOME, R.id.order_form_username, "孙先生"));
	}

	@Test
	public void aRefusedGrabListIsShownOnceAndNotAskedAgain() throws Exception {
		HomeActivity home = login("13800000001");
		click(home, R.id.home_ac_circle);
		Activity grab = open(home);
		assertNotNull(row(grab, GRAB, R.id.home_adapter_ordernum_tv, "KKL2025060006"));
		int toasts = ShadowToast.shownToastCount();
		((Map<?, ?>) store("sessions")).clear(); // the session expires
		pull(grab.findViewById(GRAB));
		settle();
		// Waiting 2000 ms and settling again gives any repeated request time to run. The count
		// then proves only one toast was added.
		pass(2000);
		settle();
		assertEquals("登录已失效，请重新登录", lastToast());
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
	}

	@Test
	public void pullReloadsTheGrabAndHistoryLists() throws Exception {
		HomeActivity home = login("13800000001");
		// The logged-in user's id and session are kept for direct server commands.
		String[] me = {userId(), session()};
		click(home, R.id.home_ac_circle);
		Activity grab = open(home);
		// The buildBackOrderApprove command for o1 must make the next pull list order 1 in the
		// grab pool.
		assertEquals(0, ask(0x2015, SocketCommand.buildBackOrderApprove(me[0], "o1", me[1])).getInt("error"));
		pull(grab.findViewById(GRAB));
		settle();
		assertNotNull(row(grab, GRAB, R.id.home_adapter_ordernum_tv, "KKL2025060001"));

		// Drawer entry 2 opens the history screen.
		Activity history = openMenu(home, 2);
		pull(history.findViewById(HISTORY)); // a second pull works too
		settle();
		// The order is not finished yet, so history does not list it.
		assertNull(row(history, HISTORY, R.id.history_order_name, "黄先生"));
		// The finish code comes back in the msg of the resend reply and is used to complete o3 on
		// the server.
		String code = ask(0x2018, SocketCommand.buildReSendCode(me[0], me[1], "o3")).getString("msg");
		assertEquals(0, ask(0x2011, SocketCommand.buildSaveCompleteOrder("o3", code, me[0], me[1], "1", "")).getInt("error"));
		pull(history.findViewById(HISTORY));
		settle();
		assertNotNull(row(history, HISTORY, R.id.history_order_name, "黄先生"));
	}

	@Test
	public void dispatchHandsTheOrderToASubEngineer() throws Exception {
		HomeActivity home = login("13800000001");
		// The row's dispatch control opens the dispatch screen.
		tap(row(home, HOME, R.id.order_form_username, "陈先生"), R.id.order_appoint_ll);
		Activity dispatch = open(home);
		ListView list = (ListView) dispatch.findViewById(R.id.appiont_order_form_list);
		View wang = row(dispatch, R.id.appiont_order_form_list, R.id.appoint_order_form_name, "王师傅");
		assertEquals("13800000003", text(wang, R.id.appoint_order_form_phone_num));
		assertEquals("南山区(空调 热水器)", text(wang, R.id.apply_history_remark));
		// performItemClick needs the adapter position, which is the first visible position plus
		// the view's index among the children.
		list.performItemClick(wang, list.getFirstVisiblePosition() + list.indexOfChild(wang), 0);
		// The confirmation is a popup window, not a dialog.
		popup().getContentView().findViewById(R.id.dlg_yes).performClick();
		settle();
		back(dispatch, home);
		assertEquals("已派单", text(row(home, HOME, R.id.order_form_username, "陈先生"), R.id.order_form_statue));
		String[] wangSession = session("13800000003");
		// The sub-engineer's own order list, asked for with that user's session, now holds the
		// order number.
		assertTrue(orderNos(ask(0x2001, SocketCommand.buildGetMyOrderInfo(wangSession[0], wangSession[1]))).contains("KKL2025060001"));
	}

	@Test
	public void historyTabsListFinishedAndPaidOrders() throws Exception {
		HomeActivity home = login("13800000001");
		Activity history = openMenu(home, 2);
		View row = row(history, HISTORY, R.id.history_order_name, "吴先生");
		assertEquals("￥110.00", text(row, R.id.history_order_pay));
		// The first tab lists one order and not the other. The charged tab swaps them, and the
		// down tab brings the first back.
		assertNull(row(history, HISTORY, R.id.history_order_name, "林女士"));

		click(history, R.id.history_order_charged);
		settle();
		row = row(history, HISTORY, R.id.history_order_name, "林女士");
		// 172800000 ms is 48 hours, so the expected paid day is the one two days before now, in
		// yyyy-MM-dd.
		String paidDay = new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis() - 172800000L);
		assertEquals("已完成(" + paidDay + ")", text(row, R.id.history_order_statue));
		assertNull(row(history, HISTORY, R.id.history_order_name, "吴先生"));

		click(history, R.id.history_order_down);
		settle();
		assertNotNull(row(history, HISTORY, R.id.history_order_name, "吴先生"));
	}

	@Test
	public void trackShowsTheOrderLogNewestFirst() throws Exception {
		HomeActivity home = login("13800000001");
		// A call record is saved for o1 first, so the log gets a third, newest entry above the
		// grab and the approval.
		assertEquals(0, ask(0x2004, SocketCommand.buildSaveTelephoneRecord("o1", "1", userId(), session())).getInt("error"));
		tap(row(home, HOME, R.id.order_form_username, "陈先生"), R.id.order_form_log_ll);
		Activity track = follow(home);
		settle();
		assertEquals("KKL2025060001", text(track, R.id.trace_order_num));
		ListView log = (ListView) track.findViewById(R.id.log_listview);
		assertEquals(3, log.getAdapter().getCount());
		assertEquals("张工 拨打电话联系客户", text(log.getChildAt(0), R.id.log_actionComment));
		assertEquals("张工 抢单成功", text(log.getChildAt(1), R.id.log_actionComment));
		assertEquals("工单审核通过，进入抢单池", text(log.getChildAt(2), R.id.log_actionComment));
	}

	@Test
	public void appointmentSavesDaySlotAndReasonAndTheListAndDetailShowIt() throws Exception {
		HomeActivity home = login("13800000001");
		tap(row(home, HOME, R.id.order_form_username, "陈先生"), R.id.order_book_ll);
		Activity pending = open(home);
		Dialog wheels = ShadowDialog.getLatestDialog();
		// The booking screen shows its date and time wheels in a SettingDialog as soon as it
		// opens.
		assertTrue(wheels instanceof SettingDialog && wheels.isShowing());
		// One step on each wheel gives the second day label at 17:00:00, so index 1 of the slot
		// wheel is 17:00.
		turn(wheels.findViewById(R.id.pending_date_time_Dpicker), 1);
		turn(wheels.findViewById(R.id.pending_date_time_Tpicker), 1);
		wheels.findViewById(R.id.pending_date_time_sure).performClick();
		Calendar now = Calendar.getInstance(Locale.CHINA);
		// days holds the labels the day wheel shows, so day index i is compared with days[i].
		String[] days = DateUtils.getDayLabels(now, now.get(Calendar.DATE) - 1);
		assertEquals(days[1] + " 17:00:00", text(pending, R.id.order_ac_data_tv));

		click(pending, R.id.order_ac_data_ll);
		// Reopening the time from the screen uses a popup window. Step 2 on each wheel gives the
		// third day at 22:00:00.
		View wheels2 = popup().getContentView();
		turn(wheels2.findViewById(R.id.pending_date_time_Dpicker), 2);
		turn(wheels2.findViewById(R.id.pending_date_time_Tpicker), 2);
		wheels2.findViewById(R.id.pending_date_time_sure).performClick();
		assertEquals(days[2] + " 22:00:00", text(pending, R.id.order_ac_data_tv));

		click(pending, R.id.pending_info_btn);
		settle();
		// Item 1 of the reason list is 客户不在家.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("客户不在家", text(pending, R.id.pending_info));
		click(pending, R.id.order_ac_save_btn);
		settle();
		// The result extra carries the full date: two days ahead for day index 2, at the 22:00:00
		// slot.
		now.add(Calendar.DATE, 2);
		String date = new SimpleDateFormat("yyyy-MM-dd").format(now.getTime()) + " 22:00:00";
		assertEquals(date, shadowOf(pending).getResultIntent().getStringExtra("appointmentDate"));
		back(pending, home);
		View row = row(home, HOME, R.id.order_form_username, "陈先生");
		assertEquals("已预约", text(row, R.id.order_form_statue));
		// The row's countdown to a booking one or two days ahead reads 1 or 2 days, then two-digit
		// hours and minutes.
		assertTrue(text(row, R.id.order_count_down_time).matches("[12] 天 \\d\\d 时 \\d\\d 分 "));

		tap(row, R.id.order_call_call_detail_ll);
		Activity detail = follow(home);
		settle();
		assertEquals(date, text(detail, R.id.book_date_time));
		assertEquals("客户不在家", text(detail, R.id.book_stagnate_reason));
	}

	@Test
	public void appointmentRefusesAPastTimeOrAnHourOutside8To22() throws Exception {
		// The screen is launched directly with only an orderId extra, to test its own checks.
		Activity pending = launch(PendingActivity.class, new Intent(app, PendingActivity.class).putExtra("orderId", "o1"));
		// Cancelling the wheels leaves the time text at the current time the screen opened with,
		// which is already past when saved.
		ShadowDialog.getLatestDialog().findViewById(R.id.pending_date_time_cancel).performClick();
		click(pending, R.id.order_ac_save_btn); // the current time it opens with
		assertEquals("选择时间不能小于当前时间", lastToast());
		Calendar now = Calendar.getInstance(Locale.CHINA);
		String[] days = DateUtils.getDayLabels(now, now.get(Calendar.DATE) - 2);
		// The expected toasts show days[0] as past and days[2] as ahead. 07:59 and 23:00 fall
		// outside 8 to 22, and an empty text or one without seconds counts as no time.
		String[][] cases = {{days[0] + " 22:00:00", "选择时间不能小于当前时间"}, {days[2] + " 07:59:00", "请选择正确的维修时间"},
				{days[2] + " 23:00:00", "请选择正确的维修时间"}, {"", "填写时间"}, {days[2] + " 12:00", "填写时间"}};
		for (String[] c : cases) {
			((TextView) pending.findViewById(R.id.order_ac_data_tv)).setText(c[0]);
			click(pending, R.id.order_ac_save_btn);
			assertEquals(c[0], c[1], lastToast());
			// After each refusal the save button stays enabled, so the next case can click it.
			assertTrue(pending.findViewById(R.id.order_ac_save_btn).isEnabled());
		}
		// No case set a result.
		assertNull(shadowOf(pending).getResultIntent());
	}

	@Test
	public void pickersStartOnTheSlotStillOpenAndEachReportsItsOwnValue() throws Exception {
		Activity pending = launch(PendingActivity.class, new Intent(app, PendingActivity.class).putExtra("orderId", "o1"));
		String[] got = new String[2];
		SettingDialog.MySettingDatePickerListener slot = new SettingDialog.MySettingDatePickerListener() {
			@Override
			public void myCallClick(String dates, String times, View view) {
				got[0] = dates;
				got[1] = times;
			}
		};
		DialogDateTimePicker.MyDatePickerListener slot2 = new DialogDateTimePicker.MyDatePickerListener() {
			@Override
			public void myCallClick(String dates, String times, View view) {
				got[0] = dates;
				got[1] = times;
			}
		};
		// At 00:30 the day has not moved on, so the first open slot is still the current
		// morning's.
		for (int hour : new int[] {11, 0}) { // the morning slot of today is still open
			Calendar at = Calendar.getInstance(Locale.CHINA);
			at.set(Calendar.HOUR_OF_DAY, hour);
			at.set(Calendar.MINUTE, 30);
			// Each dialog is built for the given time; sure reports its day and slot through the
			// listener.
			SettingDialog wheels = new SettingDialog(pending, R.style.MyDialogStyle, R.layout.pending_datetime_dialog, at.getTime(), slot, "");
			wheels.show();
			wheels.findViewById(R.id.pending_date_time_sure).performClick();
			assertEquals(hour + ":30", "今天 上午(07:00-12:00)", got[0] + " " + got[1]);
			wheels.dismiss();
		}
		// two pickers built before either shows: the first reports its own day and slot
		Calendar at = Calendar.getInstance(Locale.CHINA);
		at.set(Calendar.HOUR_OF_DAY, 11);
		// The second picker, built for 23:00, must not change what the first reports; the first
		// still gives its own 11:00 slot.
		DialogDateTimePicker first = new DialogDateTimePicker(pending, at.getTime(), slot2, "");
		at.set(Calendar.HOUR_OF_DAY, 23);
		new DialogDateTimePicker(pending, at.getTime(), slot2, "");
		first.getContentView().findViewById(R.id.pending_date_time_sure).performClick();
		assertEquals("今天 上午(07:00-12:00)", got[0] + " " + got[1]);

		DialogDatePicker.MyDatePickerListener day = new DialogDatePicker.MyDatePickerListener() {
			@Override
			public void myCallClick(String buildTime, View view) {
				got[0] = buildTime;
			}
		};
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		// The same holds for the day picker: confirming the first gives its own day, not the
		// second picker's.
		DialogDatePicker firstDay = new DialogDatePicker(pending, format.parse("2030-03-05"), day, "");
		new DialogDatePicker(pending, format.parse("2030-04-20"), day, "");
		firstDay.getContentView().findViewById(R.id.pendingdate_sure).performClick();
		assertEquals("2030-03-05", got[0]);
	}

	/** Turns a wheel to the value as a finger does, its listener told. */
	private static void turn(View wheel, int value) throws Exception {
		// setValueInternal is private on NumberPicker. Calling it with notify true fires the
		// value-change listener, as a finger turn does, which setValue does not.
		Method m = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
		m.setAccessible(true);
		m.invoke(wheel, value, true);
	}
}
