/*
 * Drives the order detail screen and the screens it opens, end to end under Robolectric. Each test
 * logs in through the login screen and opens an order from the home list with detail(), then acts
 * through clicks, popups and dialogs. It then checks views, toasts, started intents and the
 * order's track log. Two pieces of static state run through the tests: Bimp.tempSelectBitmap, the
 * photo list the detail fills as photos download or are taken, and MediaProviderStandIn.files,
 * which maps each media URI handed to the camera intent back to its file. Helpers such as call,
 * addVisit and takePhoto return only after the detail has reloaded, so the next step reads fresh
 * data.
 */
package com.zentaria.kklapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.zentaria.kklapp.R;
import com.zentaria.kklapp.model.ImageItem;
import com.zentaria.kklapp.model.MyOrderListInfo;
import com.zentaria.testing.AppTestSupport;
import com.zentaria.testing.MediaImages;
import com.zentaria.utils.Bimp;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The order detail (ListPartActivity) and the screens it opens, from a row of the home list after a
 * login, against the replacement server: what the detail shows, calls, arrival, visits, abnormal
 * report, finishing and order photos. Users: 13800000001 张工 (company, orders o1 o2) and
 * 13800000003 王师傅 (Personal, order o3 with a visit, parts and a photo, verify code 583216).
 */
public class OrderDetailTest extends AppTestSupport {

	@Test
	public void detailShowsTheOrderItsVisitsPartsAndPhotoFromTheServer() throws Exception {
		// detail() returns only once the order number text is non-empty, so every view read below
		// has already been filled from the server reply.
		ListPartActivity d = detail("13800000003", "o3");
		assertEquals("KKL2025060003", text(d, R.id.listparticular_ac_listnum_tv));
		assertEquals("黄先生", text(d, R.id.listpart_name_tv));
		assertEquals("服务中", text(d, R.id.listparticular_ac_wait_tv));
		assertEquals("热水器不加热", text(d, R.id.listparticular_ac_service_describe_tv));
		// The whole shown text doubles as the assertion message, so a failure prints what the
		// visit list held.
		String visits = screenText(d.findViewById(R.id.service_num));
		assertTrue(visits, visits.contains("第1次上门") && visits.contains("热水器") && visits.contains("维修"));
		String parts = screenText(d.findViewById(R.id.lsitpart_applay_history));
		assertTrue(parts, parts.contains("厂家寄件") && parts.contains("已审核") && parts.contains("已驳回"));
		// The range follows the server's maxUpload setting; the one-photo test below lowers it and
		// reads (1~1张).
		assertEquals("(1~6张)", text(d, R.id.service_upload_num));
		// the photo came over HTTP from the file URL the server lists
		assertTrue(waitFor(() -> Bimp.tempSelectBitmap.size() == 1));
		// The photo arrives asynchronously, which is why the size is awaited before index 0 is
		// read.
		ImageItem photo = Bimp.tempSelectBitmap.get(0);
		// isUpload marks a photo the server already holds. A photo taken on the device stays false
		// until it is uploaded.
		assertTrue(photo.isUpload && photo.getBitmap() != null);
		assertTrue(photo.getImagePath().endsWith("/o3-photo-1.png"));
		// The grid labels stored photos 已上传; photos taken but not yet sent read 未上传, as the upload
		// test checks.
		assertTrue(screenText(d.findViewById(R.id.service_picture)).contains("已上传"));
	}

	@Test
	public void callsDialTheLineAndAreRecorded() throws Exception {
		// Order o1 has neither a booked time nor a recorded contact yet, so adding a visit is
		// refused at first.
		ListPartActivity d = detail("13800000001", "o1");
		click(d, R.id.lsitpart_service_btn);
		assertEquals("请您先预约时间或者联系客户", lastToast());
		// call() returns only after the photo grid adapter has been replaced, that is, after the
		// detail reloaded. The next click therefore sees the recorded call.
		assertEquals("tel: 13911110001", call(d, R.id.order_dt_customer_phone_ll));
		// recorded as the first contact: the reloaded detail lets a visit be added
		click(d, R.id.lsitpart_service_btn);
		// getNextStartedActivity removes the intent from the queue, so each later call() sees only
		// its own dial intent.
		assertEquals(ServiceActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
		// Both support lines are dialled as well, so the track log must hold all three call
		// entries checked below.
		assertEquals("tel: 400-800-0002", call(d, R.id.order_dt_kkl_support_ll));
		assertEquals("tel: 400-800-0001", call(d, R.id.order_dt_service_support_ll));
		String log = track(d);
		assertTrue(log, log.contains("拨打电话联系客户") && log.contains("拨打电话联系KKL技术支持")
				&& log.contains("拨打电话联系服务部技术支持"));
	}

	@Test
	public void confirmArrivalMarksTheOrderArrived() throws Exception {
		// Order o2 starts booked (已预约), which is the state in which confirming arrival applies.
		ListPartActivity d = detail("13800000001", "o2");
		assertEquals("已预约", text(d, R.id.listparticular_ac_wait_tv));
		click(d, R.id.order_dt_kkl_comfirm_door);
		// The confirmation is a plain Dialog, not an AlertDialog, so it is reached through
		// ShadowDialog and its dlg_yes button.
		ShadowDialog.getLatestDialog().findViewById(R.id.dlg_yes).performClick();
		assertTrue(waitFor(() -> "操作成功".equals(lastToast())));
		// The status changes only after the detail reloads from the server, hence the wait rather
		// than a direct read.
		assertTrue(waitFor(() -> text(d, R.id.listparticular_ac_wait_tv).equals("服务中")));
		assertTrue(track(d).contains("确认上门"));
	}

	@Test
	public void visitIsAddedShownAndDeleted() throws Exception {
		ListPartActivity d = detail("13800000001", "o2");
		addVisit(d, "2");
		String visits = screenText(d.findViewById(R.id.service_num));
		assertTrue(visits, visits.contains("第1次上门") && visits.contains("洗衣机") && visits.contains("维修")
				&& visits.contains("120.00"));
		// With a single visit, the total price equals that visit's price, 120.00.
		assertEquals("120.00", text(d, R.id.service_total_price));
		ListView rows = d.findViewById(R.id.service_num);
		// The delete control sits inside the first row's view, not on the list itself.
		rows.getChildAt(0).findViewById(R.id.listpart_service_orders_delete).performClick();
		assertTrue(waitFor(() -> "删除成功".equals(lastToast())));
		// A count of zero shows the list was rebuilt from the reloaded order, not just hidden.
		assertTrue(waitFor(() -> rows.getAdapter().getCount() == 0));
		// The log names the deleted visit by its ordinal.
		assertTrue(track(d).contains("删除第1次上门服务"));
	}

	@Test
	public void abnormalReasonsAreReported() throws Exception {
		ListPartActivity d = detail("13800000001", "o1");
		// The header's save text view opens the abnormal report screen.
		click(d, R.id.head_text_save_tv);
		ErrorReasonActivity e = (ErrorReasonActivity) follow(d);
		AbsListView grid = e.findViewById(R.id.error_gridview);
		// The reasons load asynchronously, so the test waits until all four rows are laid out
		// before reading their children.
		assertTrue(waitFor(() -> grid.getChildCount() == 4));
		assertEquals("地址错误", ((TextView) grid.getChildAt(0).findViewById(R.id.error_reason_name)).getText());
		// Rows 0 and 2 are picked. The log joins the reasons with 、 in list order and then adds
		// the remark.
		grid.getChildAt(0).findViewById(R.id.error_reasonbtn).performClick();
		grid.getChildAt(2).findViewById(R.id.error_reasonbtn).performClick();
		type(e, R.id.error_edit_remark, "门牌号不存在");
		click(e, R.id.error_save_btn);
		assertTrue(waitFor(e::isFinishing));
		// The report screen finishes with a result that Robolectric does not deliver by itself.
		// returnTo hands it to the detail, which then reloads and shows 异常待处理.
		returnTo(d, e);
		assertTrue(waitFor(() -> text(d, R.id.listparticular_ac_wait_tv).equals("异常待处理")));
		assertTrue(track(d).contains("反馈异常：地址错误、客户取消服务；备注：门牌号不存在"));
	}

	@Test
	public void finishWithTheCustomersCodeGoesHome() throws Exception {
		// finishScreen leaves the finish screen open with its completion-type list dialog showing.
		FinishServiceActivty f = finishScreen();
		// Item 0 of the type list is 正常完工.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("正常完工", text(f, R.id.pending_info));
		click(f, R.id.over_service_ac_verift_code_btn);
		// The code button switches to a per-second countdown once the code request has gone out.
		assertTrue(waitFor(() -> text(f, R.id.over_service_ac_verift_code_btn).endsWith("秒后重新获取")));
		type(f, R.id.phone_ac_code_edt, "111111");
		click(f, R.id.over_service_ac_finish_btn);
		// A code the server rejects leaves the screen open with 验证码错误, and the right code is tried
		// next.
		assertTrue(waitFor(() -> "验证码错误".equals(lastToast())));
		type(f, R.id.phone_ac_code_edt, "583216");
		click(f, R.id.over_service_ac_finish_btn);
		assertTrue(waitFor(f::isFinishing));
		// The home screen is started from the application, not from f, so the application's queue
		// is read. peek leaves the intent queued.
		Intent next = shadowOf(app).peekNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		// started from the application context: the host accepts it only as a new task
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		Activity home = follow(f);
		// With the user's order finished, the home list is empty and shows its no-orders message.
		assertTrue(waitFor(() -> text(home, R.id.home_ac_list_null_msg).equals("暂无订单！")));
	}

	@Test
	public void photosAreUploadedStoredAndListed() throws Exception {
		// The camera path needs mounted external storage and a provider under the media authority.
		// MediaProviderStandIn answers the scan call with a content URI.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaProviderStandIn.class, "media");
		ListPartActivity d = detail("13800000003", "o3");
		// The test starts from the one photo the server already holds.
		assertTrue(waitFor(() -> Bimp.tempSelectBitmap.size() == 1));
		// photos is the total expected after each round: 2, then 3.
		for (int photos = 2; photos <= 3; photos++) {
			takePhoto(d);
			assertTrue(screenText(d.findViewById(R.id.service_picture)).contains("未上传"));
			click(d, R.id.service_upload_pic);
			assertTrue(waitFor(() -> "图片上传成功".equals(lastToast())));
			// Resetting toasts keeps the next round's wait from matching this round's success
			// message.
			ShadowToast.reset();
			// The loop variable is copied because a lambda can capture only effectively final
			// locals.
			int n = photos;
			// the reloaded detail shows the stored photos, fetched back from their URLs
			assertTrue(waitFor(() -> Bimp.tempSelectBitmap.size() == n && Bimp.tempSelectBitmap.stream().allMatch(p -> p.isUpload)));
		}
		// Every photo, downloaded or uploaded, ends up in a local non-empty file whose name starts
		// with the order id.
		for (ImageItem item : Bimp.tempSelectBitmap) {
			File copy = new File(item.imagePath);
			assertTrue(item.imagePath, copy.getName().startsWith("o3-") && copy.length() > 0);
		}
		String log = track(d);
		// Each upload logs the number sent and the new total: one of 2, then one of 3.
		assertTrue(log, log.contains("上传照片1张，共2张") && log.contains("上传照片1张，共3张"));
	}

	@Test
	public void finishIsRefusedWithoutAVisitOrEnoughPhotos() throws Exception {
		// Order o2 has no visit and no photo. The refusals show the order of checks: the visit
		// comes first, then at least one photo.
		ListPartActivity d = detail("13800000001", "o2");
		click(d, R.id.lsitpart_service_over_btn);
		assertEquals("请添加上门服务", lastToast());
		addVisit(d, "1");
		click(d, R.id.lsitpart_service_over_btn);
		assertEquals("请至少上传1张照片", lastToast());
		// null here means neither refusal started the finish screen.
		assertNull(shadowOf(d).peekNextStartedActivity());
	}

	@Test
	public void finishNeedsASixDigitCodeAndAType() throws Exception {
		FinishServiceActivty f = finishScreen();
		AlertDialog types = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button closes the type list without a choice, so the type check is the last
		// one reached.
		types.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// The checks run in order: empty code, then a code that is not 6 digits, then a missing
		// type. Each refusal keeps the screen open.
		click(f, R.id.over_service_ac_finish_btn);
		assertEquals("填写验证码", lastToast());
		type(f, R.id.phone_ac_code_edt, "58321");
		click(f, R.id.over_service_ac_finish_btn);
		assertEquals("请输入6位验证码", lastToast());
		type(f, R.id.phone_ac_code_edt, "583216");
		click(f, R.id.over_service_ac_finish_btn);
		assertEquals("请选择完成类型", lastToast());
		assertFalse(f.isFinishing());
	}

	@Test
	public void anOrderTakingOnePhotoLetsItBeTakenAndUploaded() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaProviderStandIn.class, "media");
		JSONObject settings = store("settings");
		// Lowering maxUpload to 1 before the detail loads changes the range shown and still allows
		// one photo to be taken and uploaded.
		settings.put("maxUpload", 1);
		ListPartActivity d = detail("13800000001", "o2");
		assertEquals("(1~1张)", text(d, R.id.service_upload_num));
		// Order o2 holds no photo, so takePhoto taps cell 0, the add cell.
		takePhoto(d);
		click(d, R.id.service_upload_pic);
		assertTrue(waitFor(() -> "图片上传成功".equals(lastToast())));
	}

	@Test
	public void aPhotoTheFileServerMissedIsFetchedOnTheNextLoad() throws Exception {
		// downloads run at once, so each load has tried its photo before the test goes on
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Map<String, byte[]> files = store("files");
		// Removing the file makes the first load's download fail. The bytes are kept so they can
		// be put back.
		byte[] photo = files.remove("o3-photo-1.png");
		ListPartActivity d = detail("13800000003", "o3");
		pass(0);
		// The failed download leaves the list empty rather than holding a broken item.
		assertTrue(Bimp.tempSelectBitmap.isEmpty());
		files.put("o3-photo-1.png", photo);
		// call() serves only to trigger a reload of the detail; its dialled number is ignored.
		call(d, R.id.order_dt_customer_phone_ll);
		assertTrue(waitFor(() -> Bimp.tempSelectBitmap.size() == 1 && Bimp.tempSelectBitmap.get(0).getBitmap() != null));
	}

	@Test
	public void trackRowsShownForAnotherEntryTakeThatEntrysLook() throws Exception {
		ListPartActivity d = detail("13800000003", "o3");
		click(d, R.id.order_log);
		Activity t = follow(d);
		ListView rows = t.findViewById(R.id.log_listview);
		// More than two rows are needed so that a middle entry exists and the first and last child
		// views differ.
		assertTrue(waitFor(() -> rows.getChildCount() > 2));
		// the newest entry's view (red, top icon) shows a middle entry, as when rows scroll by
		View reused = rows.getAdapter().getView(1, rows.getChildAt(0), rows);
		// Reusing the newest row's view for position 1 must reset the text to black and hide the
		// top icon; otherwise a recycled row keeps the newest entry's look.
		assertEquals(Color.BLACK, ((TextView) reused.findViewById(R.id.log_actionComment)).getCurrentTextColor());
		assertEquals(View.GONE, reused.findViewById(R.id.log_image_top).getVisibility());
		// The reverse case: a lower row's view reused for position 0 must get the red text and the
		// top icon back.
		reused = rows.getAdapter().getView(0, rows.getChildAt(rows.getChildCount() - 1), rows);
		assertEquals(Color.RED, ((TextView) reused.findViewById(R.id.log_actionComment)).getCurrentTextColor());
		assertEquals(View.VISIBLE, reused.findViewById(R.id.log_image_top).getVisibility());
	}

	// ------------------------------------------------------------------ helpers

	/** Logs in through the login screen, opens the home list row of the order and its detail. */
	private ListPartActivity detail(String phone, String orderId) throws Exception {
		// Every user is logged in with the same password here.
		Activity home = loginThroughScreen(launch(LogActivity.class), phone, "123456");
		ListView list = home.findViewById(R.id.home_ac_list_listv);
		// More than one item is required because the first item is the pull header, not an order.
		assertTrue(waitFor(() -> list.getAdapter().getCount() > 1));
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object row = list.getAdapter().getItem(i);
			// Rows are matched by MyOrderListInfo id. Non-order items such as the header fail the
			// instanceof check.
			if (row instanceof MyOrderListInfo && ((MyOrderListInfo) row).id.equals(orderId)) {
				// getChildAt(i) lines up with adapter position i only while the first visible
				// position is 0, which holds right after the list loads.
				list.performItemClick(list.getChildAt(i), i, i);
				ListPartActivity d = (ListPartActivity) follow(home);
				assertTrue(waitFor(() -> !text(d, R.id.listparticular_ac_listnum_tv).isEmpty()));
				return d;
			}
		}
		// This is reached when no order row carries the id, for example an order that belongs to
		// another user.
		throw new AssertionError("no home row for " + orderId);
	}

	/** Hands a finished screen's result back to the screen that started it. */
	private static void returnTo(Activity caller, Activity finished) {
		// The finished screen's own start intent serves as the request intent. receiveResult uses
		// it to look up the request code the caller used when starting it.
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
	}

	/** Taps a phone row and 拨打 in the call popup; the number dialled, once the detail has reloaded. */
	private String call(ListPartActivity d, int row) {
		AbsListView photos = d.findViewById(R.id.service_picture);
		// The adapter is remembered before the call, so a different adapter afterwards proves the
		// detail reloaded.
		Object grid = photos.getAdapter();
		click(d, row);
		// Robolectric records popup windows on the application shadow, so the call popup is looked
		// up there.
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.phone_call).performClick();
		Intent dial = shadowOf(d).getNextStartedActivity();
		// ACTION_CALL places the call directly instead of opening the dialer.
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		// each reload builds a new photo grid
		assertTrue(waitFor(() -> photos.getAdapter() != grid));
		// The string includes the space the app puts after tel:, as the asserts expect.
		return dial.getData().toString();
	}

	/** The order's track log as the track screen shows it. */
	private String track(ListPartActivity d) throws Exception {
		click(d, R.id.order_log);
		Activity t = follow(d);
		View rows = t.findViewById(R.id.log_listview);
		assertTrue(waitFor(() -> ((ListView) rows).getAdapter().getCount() > 0));
		// The looper is idled after the rows exist, so every row is laid out before its text is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		return screenText(rows);
	}

	/** Adds a 维修 visit with the order's product through the visit screen; back on the reloaded detail. */
	private void addVisit(ListPartActivity d, String qty) throws Exception {
		click(d, R.id.lsitpart_service_btn);
		ServiceActivity s = (ServiceActivity) follow(d);
		// The visit screen loads its defaults asynchronously; the 安装 type shows they have arrived.
		assertTrue(waitFor(() -> text(s, R.id.service_ac_service_msg_ll).equals("安装")));
		assertEquals("洗衣机", text(s, R.id.service_ac_product_msg_ll));
		click(s, R.id.service_ac_product);
		// picker(null) accepts any list dialog. The next call passes this one, so the stale dialog
		// is not taken again.
		AlertDialog products = picker(null);
		assertEquals(1, products.getListView().getAdapter().getCount());
		shadowOf(products).clickOnItem(0);
		click(s, R.id.service_ac_service);
		AlertDialog types = picker(products);
		assertEquals(3, types.getListView().getAdapter().getCount());
		// Item 1 of the three service types is 维修.
		shadowOf(types).clickOnItem(1);
		assertEquals("维修", text(s, R.id.service_ac_service_msg_ll));
		AbsListView visitNo = s.findViewById(R.id.service_ac_orders);
		assertEquals(1, visitNo.getAdapter().getCount());
		// A first visit offers a single visit-number entry, which is tapped to select it.
		visitNo.performItemClick(visitNo.getChildAt(0), 0, 0);
		type(s, R.id.service_product_qty, qty);
		click(s, R.id.service_ac_save_btn);
		assertTrue(waitFor(s::isFinishing));
		// Both callers use an order with no visits yet, so a count of one means the new visit has
		// arrived.
		returnTo(d, s);
		ListView rows = d.findViewById(R.id.service_num);
		assertTrue(waitFor(() -> rows.getAdapter().getCount() == 1));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The list dialog shown after the one before. */
	private static AlertDialog picker(AlertDialog before) {
		// Comparing with before skips the earlier dialog, which can still be reported as the
		// latest one.
		assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog() != before));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** 王师傅's order o3 (visit and photo present): 完成服务 opens the finish screen with its type list. */
	private FinishServiceActivty finishScreen() throws Exception {
		ListPartActivity d = detail("13800000003", "o3");
		// Finishing needs at least one photo, so the server's photo is awaited before 完成服务 is
		// tapped.
		assertTrue(waitFor(() -> Bimp.tempSelectBitmap.size() == 1));
		click(d, R.id.lsitpart_service_over_btn);
		FinishServiceActivty f = (FinishServiceActivty) follow(d);
		// The finish screen opens its three-entry type list as soon as it starts.
		assertEquals(3, picker(null).getListView().getAdapter().getCount());
		return f;
	}

	/** Picks the camera in the photo picker; the camera writes a JPEG through the output URI it is given. */
	private void takePhoto(ListPartActivity d) throws Exception {
		AbsListView grid = d.findViewById(R.id.service_picture);
		int add = Bimp.tempSelectBitmap.size();
		// The add cell sits right after the held photos, so index size() taps it: with one photo
		// that is cell 1.
		grid.performItemClick(grid.getChildAt(add), add, add);
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.item_popupwindows_camera).performClick();
		// The camera intent is never run. The test plays the camera by writing to the file behind
		// the intent's EXTRA_OUTPUT URI.
		Intent camera = shadowOf(d).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		// Each round shifts the green channel by 0x20, giving 0xff3366cc, then 0xff3386cc, so the
		// JPEGs differ.
		picture.eraseColor(0xff3366cc + add * 0x2000);
		// The output URI is one that MediaProviderStandIn.call handed out, so the map gives back
		// the file path the app asked to have scanned.
		try (FileOutputStream os = new FileOutputStream(MediaProviderStandIn.files.get(out))) {
			picture.compress(Bitmap.CompressFormat.JPEG, 90, os);
		}
		shadowOf(d).receiveResult(camera, Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();
		// The grid grows by exactly one photo, which is not yet uploaded.
		assertEquals(add + 1, Bimp.tempSelectBitmap.size());
	}

	/**
	 * The device's media provider as far as a camera intent meets it: for a targetSdk below 30 the
	 * platform turns the file:// output into a media URI by its scan_file call.
	 */
	public static class MediaProviderStandIn extends MediaImages {
		/**
		 * The map is static and shared by the provider and the tests. It is never cleared here, so
		 * URI ids keep counting up across tests.
		 */
		static final Map<Uri, File> files = new HashMap<>();

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// The id is one more than the URIs handed out so far: the first call gets media/1, the
			// second media/2.
			Uri uri = Uri.parse("content://media/external/images/media/" + (files.size() + 1));
			// arg carries the path of the file to scan, which is what lets the URI map back to it.
			files.put(uri, new File(arg));
			Bundle b = new Bundle();
			// The reply carries the URI under the EXTRA_STREAM key.
			b.putParcelable(Intent.EXTRA_STREAM, uri);
			return b;
		}
	}
}
