/*
 * Tests of the parts screens and the photo picker run the real activities against the server's
 * stored orders. Each test starts with a saved user and session and mounted storage, writes JPEG
 * files that it registers in the MediaStore, and opens a screen directly or from the order detail.
 * Screens are chained by follow, and waitFor covers the asynchronous loads. The photo pickers
 * share their selection through Bimp.tempSelectBitmap, so a choice made in one picker screen shows
 * up in the next and in the host's grid.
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
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zentaria.common.PreferenceData;
import com.zentaria.kklapp.R;
import com.zentaria.testing.AppTestSupport;
import com.zentaria.testing.MediaImages;
import com.zentaria.utils.Bimp;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

/**
 * Parts (apply, return) and the photo picker, from the order detail and the hosts' photo grids,
 * against the replacement server; the photos come from the device's MediaStore, which the test fills.
 */
public class PartsTest extends AppTestSupport {

	@Before
	public void loggedInWithPhotos() {
		// Saving the ids directly lets each screen act as user u1 without passing through the
		// login screen.
		PreferenceData.saveUserId(app, "u1");
		PreferenceData.saveSessionNo(app, "s-demo-u1");
		// a device's storage is mounted (the screens offer the camera and the album only then)
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// install readies the MediaStore that the picker screens query; put adds the test's
		// pictures to it afterwards.
		MediaImages.install();
	}

	@Test
	public void applyForPartsFromAVisitOfTheOrderDetail() throws Exception {
		// The album needs at least one picture, since pickFromAlbum later takes picture 0.
		put(new File(app.getCacheDir(), "dcim"), "Camera", "a.jpg");
		ListPartActivity detail = openDetail("o3");
		ListView visits = detail.findViewById(R.id.service_num);
		visits.getChildAt(0).findViewById(R.id.listpart_service_ac_apply_for_tv).performClick();
		ApplyForActivity apply = (ApplyForActivity) follow(detail);
		ListView parts = apply.findViewById(R.id.apply_product_list);
		ListView history = apply.findViewById(R.id.apply_product_list_history);
		// Both lists load separately: the two parts on offer and the two earlier applications in
		// the history.
		assertTrue(waitFor(() -> parts.getCount() == 2 && history.getChildCount() == 2));
		assertEquals("温控器", text(row(parts, 0), R.id.apply_pay_forname));

		// A photo is picked first, because saving is refused without one.
		pickFromAlbum(apply, R.id.applyfor_product_image, 0);
		// Self-bought mode lets the part's own price be typed.
		click(apply, R.id.applyfor_ac_self_ll);
		row(parts, 0).findViewById(R.id.choose_icon).performClick();
		setText(row(parts, 0), R.id.apply_num, "2");
		setText(row(parts, 0), R.id.order_form_red_text, "15");
		// 2 parts at the typed 15 each give 30.00.
		assertEquals("30.00元", text(apply, R.id.apply_product_pay));
		type(apply, R.id.apply_edit_remark, "温控器失灵");
		click(apply, R.id.applyfor_ac_save_btn);

		// The new application is added last, at index 2, after the two earlier ones.
		assertTrue(waitFor(() -> "配件申请成功".equals(lastToast()) && history.getChildCount() == 3));
		View added = row(history, 2);
		assertEquals("待审核", text(added, R.id.apply_history_statue));
		assertEquals("自购", text(added, R.id.apply_history_type));
		assertEquals("温控器(WK-01) x2", text(added, R.id.apply_history_num));
		assertEquals("30.00", text(added, R.id.apply_history_sub_pay));
		// After the save the photos are cleared, so only the add cell remains, and the total goes
		// back to 0.00.
		assertEquals(1, ((GridView) apply.findViewById(R.id.applyfor_product_image)).getCount());
		assertEquals("0.00元", text(apply, R.id.apply_product_pay));

		// an approved application cannot be deleted; the new one can
		assertFalse(row(history, 0).findViewById(R.id.apply_history_delete).isShown());
		added.findViewById(R.id.apply_history_delete).performClick();
		// Deleting the new application brings the history back to two rows, the second of which is
		// the older rejected one.
		assertTrue(waitFor(() -> history.getChildCount() == 2));
		assertEquals("已驳回", text(row(history, 1), R.id.apply_history_statue));
	}

	@Test
	public void totalPriceAddsTheSelectedPartsInSelfBoughtModeOnly() throws Exception {
		// o3, d1 and p3 are the ids the detail's first visit row passes, so this opens the same
		// screen directly.
		ApplyForActivity apply = openApply("o3", "d1", "p3");
		ListView parts = apply.findViewById(R.id.apply_product_list);
		click(apply, R.id.applyfor_ac_self_ll);
		row(parts, 0).findViewById(R.id.choose_icon).performClick();
		setText(row(parts, 0), R.id.apply_num, "2");
		setText(row(parts, 0), R.id.order_form_red_text, "15");
		row(parts, 1).findViewById(R.id.choose_icon).performClick();
		setText(row(parts, 1), R.id.apply_num, "3");
		// 2 x 15 (own price) + 3 x 58 (list price, none typed)
		assertEquals("204.00元", text(apply, R.id.apply_product_pay));
		setText(row(parts, 0), R.id.order_form_red_text, "20"); // a row's edit changes its own part only
		// With part 0 at 2 × 20 = 40 and part 1 at 174, the total is 214.00.
		assertEquals("214.00元", text(apply, R.id.apply_product_pay));
		row(parts, 0).findViewById(R.id.choose_icon).performClick();
		// Unchoosing part 0 leaves only part 1: 3 × 58 = 174.00.
		assertEquals("174.00元", text(apply, R.id.apply_product_pay));

		// factory-sent parts cost the engineer nothing, and switching mode clears the choice
		click(apply, R.id.applyfor_ac_factory_ll);
		assertEquals("0.00元", text(apply, R.id.apply_product_pay));
		// In factory mode the price field is hidden, so choosing a part adds nothing.
		assertFalse(row(parts, 1).findViewById(R.id.applyfor_self).isShown());
		row(parts, 1).findViewById(R.id.choose_icon).performClick();
		assertEquals("0.00元", text(apply, R.id.apply_product_pay));
	}

	@Test
	public void saveNeedsAPhotoAndAPartAndShowsTheServersRefusal() throws Exception {
		put(new File(app.getCacheDir(), "dcim"), "Camera", "a.jpg");
		// o5 is finished: it still lists its parts, but takes no new application
		ApplyForActivity apply = openApply("o5", "d3", "p3");
		ListView parts = apply.findViewById(R.id.apply_product_list);
		// Checks run in order, photo before part, so each missing item gets its own toast.
		click(apply, R.id.applyfor_ac_save_btn);
		assertEquals("请上传证件照片", lastToast());
		pickFromAlbum(apply, R.id.applyfor_product_image, 0);
		click(apply, R.id.applyfor_ac_save_btn);
		assertEquals("请选择所需配件", lastToast());
		row(parts, 1).findViewById(R.id.choose_icon).performClick();
		click(apply, R.id.applyfor_ac_save_btn);
		// The client's checks pass, so the refusal comes back from the server as a toast.
		assertTrue(waitFor(() -> "工单已完成".equals(lastToast())));
		// The picked photo and the add cell stay after the refusal, so the photo need not be
		// picked again.
		assertEquals(2, ((GridView) apply.findViewById(R.id.applyfor_product_image)).getCount());
	}

	@Test
	public void returnPartsFromThePartsHistoryOfTheOrderDetail() throws Exception {
		ListPartActivity detail = openDetail("o3");
		ListView history = detail.findViewById(R.id.lsitpart_applay_history);
		// Row 1 needs no return; row 0 carries the button that opens the return screen.
		assertEquals("无需返件", text(history.getChildAt(1), R.id.order_apply_history_return));
		history.getChildAt(0).findViewById(R.id.order_apply_history_return).performClick();
		ApplyReturnActivity ret = (ApplyReturnActivity) follow(detail);
		GridView photos = ret.findViewById(R.id.reigst_next_ac_circle_view);
		// the stored return photo comes over HTTP into the grid, before the add cell
		assertTrue(waitFor(() -> photos.getCount() == 2));
		assertEquals("温控器(WK-01) x1", text(ret, R.id.apply_detail));
		assertEquals("厂家寄件", text(ret, R.id.apply_type));
		click(ret, R.id.apply_return_save);
		assertEquals("请选择快递公司", lastToast());

		click(ret, R.id.apply_return_emss_ll);
		assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog companies = ShadowAlertDialog.getLatestAlertDialog();
		// Three carriers are offered, and the one at index 1 is chosen.
		assertEquals(3, companies.getListView().getAdapter().getCount());
		shadowOf(companies).clickOnItem(1);
		assertEquals("圆通速递", text(ret, R.id.apply_return_emss));
		click(ret, R.id.apply_return_save);
		assertEquals("请填写快递单号", lastToast());
		type(ret, R.id.apply_return_emss_no, "YT8000000001");
		click(ret, R.id.apply_return_save);
		// A successful submit finishes the screen with RESULT_OK.
		assertTrue(waitFor(() -> "返件申请提交成功".equals(lastToast()) && ret.isFinishing()));
		assertEquals(Activity.RESULT_OK, shadowOf(ret).getResultCode());

		// the store keeps it: the return opens again with the company, the number and the photo
		history.getChildAt(0).findViewById(R.id.order_apply_history_return).performClick();
		ApplyReturnActivity again = (ApplyReturnActivity) follow(detail);
		GridView photos2 = again.findViewById(R.id.reigst_next_ac_circle_view);
		// The photo and the carrier load separately, so the test waits for both.
		assertTrue(waitFor(() -> photos2.getCount() == 2 && !text(again, R.id.apply_return_emss).isEmpty()));
		assertEquals("圆通速递", text(again, R.id.apply_return_emss));
		assertEquals("YT8000000001", text(again, R.id.apply_return_emss_no));
	}

	@Test
	public void photoPickerAlbumFoldersAndGalleryFillTheHostsGrid() throws Exception {
		File dir = new File(app.getCacheDir(), "pictures");
		// Two buckets: Camera holds two pictures and Screenshots holds one.
		put(dir, "Camera", "c1.jpg", "c2.jpg");
		put(dir, "Screenshots", "s1.jpg");
		ApplyForActivity host = openApply("o3", "d1", "p3");
		GridView grid = host.findViewById(R.id.applyfor_product_image);

		// all pictures: the camera's only
		Activity album = openAlbum(host, grid);
		GridView pictures = album.findViewById(R.id.myGrid);
		assertEquals(2, pictures.getCount());
		// Child 1 is c2.jpg, as the later check on tempSelectBitmap shows.
		pictures.getChildAt(1).findViewById(R.id.toggle_button).performClick();
		assertEquals("完成(1/9)", text(album, R.id.ok_button));

		click(album, R.id.all_photo_file);
		// The album finishes as the folder list opens, yet its selection is carried along.
		Activity folders = follow(album);
		assertTrue(album.isFinishing());
		GridView folderGrid = folders.findViewById(R.id.fileGridView);
		assertTrue(waitFor(() -> folderGrid.getChildCount() == 2));
		assertEquals("Screenshots", text(folderGrid.getChildAt(1), R.id.file_name));
		// The Screenshots folder sits at index 1 and counts its single picture.
		assertEquals("1", text(folderGrid.getChildAt(1), R.id.file_count));
		folderGrid.getChildAt(1).performClick();
		Activity folder = follow(folders);
		assertTrue(folders.isFinishing());
		// The folder's name is cut to 9 characters plus "...", so the 11-character "Screenshots"
		// becomes "Screensho...".
		assertEquals("Screensho...", text(folder, R.id.title));
		GridView shots = folder.findViewById(R.id.myGrid);
		assertTrue(waitFor(() -> shots.getChildCount() == 1));
		shots.getChildAt(0).findViewById(R.id.toggle_button).performClick();
		// The count includes the camera picture chosen earlier, so the selection survives across
		// picker screens.
		assertEquals("完成(2/9)", text(folder, R.id.ok_button));
		click(folder, R.id.ok_button);
		assertTrue(folder.isFinishing());
		// "refresh_image": two photos and the add cell
		assertTrue(waitFor(() -> grid.getChildCount() == 3));

		// the gallery shows the tapped photo and deletes that one
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Activity gallery = follow(host);
		assertEquals("完成(2/9)", text(gallery, R.id.send_button));
		click(gallery, R.id.gallery_del);
		assertEquals("完成(1/9)", text(gallery, R.id.send_button));
		click(gallery, R.id.send_button);
		assertTrue(gallery.isFinishing());
		// The grid now holds one photo and the add cell; item 0 opens the gallery on that photo.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Activity leaving = follow(host);
		// keys other than back keep their meaning: the gallery leaves them to the system
		assertFalse(leaving.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertFalse(leaving.isFinishing());
		click(leaving, R.id.gallery_back);
		assertTrue(leaving.isFinishing());
		assertTrue(waitFor(() -> grid.getChildCount() == 2));
		// The screenshot is gone and c2.jpg is the one photo left in the shared selection.
		assertTrue(Bimp.tempSelectBitmap.get(0).imagePath.endsWith("c2.jpg"));

		// the album opens with the committed photo checked; its preview commits the choice too
		Activity reopened = openAlbum(host, grid);
		GridView again = reopened.findViewById(R.id.myGrid);
		assertEquals("完成(1/9)", text(reopened, R.id.ok_button));
		// Child 1, c2.jpg, shows its checked mark because the shared selection holds it.
		assertTrue(again.getChildAt(1).findViewById(R.id.choosedbt).isShown());
		again.getChildAt(0).findViewById(R.id.toggle_button).performClick();
		// c1 is checked, then the preview's send commits both, so the grid grows to two photos and
		// the add cell.
		click(reopened, R.id.preview);
		Activity preview = follow(reopened);
		assertEquals("完成(2/9)", text(preview, R.id.send_button));
		click(preview, R.id.send_button);
		assertTrue(waitFor(() -> grid.getChildCount() == 3));
	}

	@Test
	public void albumStopsAtTheHostsLimitWithItsToast() throws Exception {
		// Ten pictures, one more than the picker's limit of nine.
		put(new File(app.getCacheDir(), "dcim"), "Camera", "1.jpg", "2.jpg", "3.jpg", "4.jpg", "5.jpg", "6.jpg",
				"7.jpg", "8.jpg", "9.jpg", "10.jpg");
		ApplyForActivity host = openApply("o3", "d1", "p3");
		GridView grid = host.findViewById(R.id.applyfor_product_image);
		Activity album = openAlbum(host, grid);
		GridView pictures = album.findViewById(R.id.myGrid);
		for (int i = 0; i < 9; i++) {
			pictures.getChildAt(i).findViewById(R.id.toggle_button).performClick();
		}
		assertEquals("完成(9/9)", text(album, R.id.ok_button));
		View tenth = pictures.getChildAt(9);
		tenth.findViewById(R.id.toggle_button).performClick();
		// The tenth tap is refused with the limit toast, leaves the picture unchecked and the
		// count at 9.
		assertEquals(app.getString(R.string.only_choose_num), lastToast());
		assertFalse(tenth.findViewById(R.id.choosedbt).isShown());
		assertEquals("完成(9/9)", text(album, R.id.ok_button));
		// at the limit a chosen picture can still be let go, and another taken instead
		pictures.getChildAt(0).findViewById(R.id.toggle_button).performClick();
		assertEquals("完成(8/9)", text(album, R.id.ok_button));
		tenth.findViewById(R.id.toggle_button).performClick();
		assertEquals("完成(9/9)", text(album, R.id.ok_button));
		click(album, R.id.ok_button);
		// nine photos fill the grid: no add cell
		assertTrue(waitFor(() -> grid.getChildCount() == 9));
		// Once picture 1 is dropped and picture 10 taken, picture 10 is the last of the nine in
		// the shared selection.
		assertTrue(Bimp.tempSelectBitmap.get(8).imagePath.endsWith("/10.jpg"));
	}

	@Test
	public void aRowShownForAnotherPartShowsThatPartsQuantityAndPrice() throws Exception {
		ApplyForActivity apply = openApply("o3", "d1", "p3");
		ListView parts = apply.findViewById(R.id.apply_product_list);
		click(apply, R.id.applyfor_ac_self_ll);
		setText(row(parts, 0), R.id.apply_num, "2");
		setText(row(parts, 0), R.id.order_form_red_text, "15");
		// the list hands the first row's view to the second part, as it does when rows scroll by
		View reused = parts.getAdapter().getView(1, row(parts, 0), parts);
		// Values typed for part 0 must not carry over into the rebound view.
		assertEquals("", text(reused, R.id.apply_num));
		assertEquals("", text(reused, R.id.order_form_red_text));
		reused.findViewById(R.id.choose_icon).performClick();
		// the second part once at its list price
		assertEquals("58.00元", text(apply, R.id.apply_product_pay));
	}

	@Test
	public void aHistoryRowShownForAnotherApplicationTakesThatApplicationsReturnButton() throws Exception {
		ListPartActivity detail = openDetail("o3");
		ListView history = detail.findViewById(R.id.lsitpart_applay_history);
		// the first row's view (返件) shows the second row (无需返件), as when rows scroll by or the list changes
		View reused = history.getAdapter().getView(1, history.getChildAt(0), history);
		assertEquals("无需返件", text(reused, R.id.order_apply_history_return));
		reused.findViewById(R.id.order_apply_history_return).performClick();
		// A row that needs no return starts nothing when tapped.
		assertNull(shadowOf(detail).getNextStartedActivity());
		reused = history.getAdapter().getView(0, reused, history);
		// Rebinding row 0 into the same view brings back the return button's red colour.
		assertEquals(app.getColor(R.color.orders_red), ((TextView) reused.findViewById(R.id.order_apply_history_return)).getCurrentTextColor());
	}

	@Test
	public void aReturnPhotoTheFileServerMissedIsFetchedWhenTheReturnOpensAgain() throws Exception {
		// downloads run at once, so each open has tried its photo before the test goes on
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ListPartActivity detail = openDetail("o3");
		ListView history = detail.findViewById(R.id.lsitpart_applay_history);
		Map<String, byte[]> files = store("files");
		// Removing the stored photo makes the first open's download miss, so the grid shows only
		// its add cell.
		byte[] photo = files.remove("o3-return-1.png");
		history.getChildAt(0).findViewById(R.id.order_apply_history_return).performClick();
		ApplyReturnActivity ret = (ApplyReturnActivity) follow(detail);
		assertTrue(waitFor(() -> !text(ret, R.id.apply_detail).isEmpty()));
		assertEquals(1, ((GridView) ret.findViewById(R.id.reigst_next_ac_circle_view)).getCount());
		click(ret, R.id.head_imgbtn_back);

		// With the photo back in the store, opening the return again fetches it rather than
		// keeping the earlier miss.
		files.put("o3-return-1.png", photo);
		history.getChildAt(0).findViewById(R.id.order_apply_history_return).performClick();
		ApplyReturnActivity again = (ApplyReturnActivity) follow(detail);
		GridView photos = again.findViewById(R.id.reigst_next_ac_circle_view);
		assertTrue(waitFor(() -> photos.getCount() == 2));
	}

	/** The order detail once its visits and its photo have loaded (the photo goes into the shared list). */
	private ListPartActivity openDetail(String orderId) {
		// The detail is launched directly with the order id extra it reads.
		ListPartActivity detail = launch(ListPartActivity.class, new Intent(app, ListPartActivity.class).putExtra("orderId", orderId));
		ListView visits = detail.findViewById(R.id.service_num);
		GridView photos = detail.findViewById(R.id.service_picture);
		// The photo grid's two entries mark the photo as loaded; until then row and grid checks
		// would race the load.
		assertTrue(waitFor(() -> visits.getChildCount() > 0 && photos.getCount() == 2));
		return detail;
	}

	/** The apply screen as the detail's visit row starts it, once its parts have loaded. */
	private ApplyForActivity openApply(String orderId, String orderDetailId, String productId) {
		Intent intent = new Intent(app, ApplyForActivity.class).putExtra("productId", productId)
				.putExtra("orderDetailId", orderDetailId).putExtra("orderId", orderId);
		ApplyForActivity apply = launch(ApplyForActivity.class, intent);
		ListView parts = apply.findViewById(R.id.apply_product_list);
		// Both parts must be laid out, since the tests tap rows 0 and 1.
		assertTrue(waitFor(() -> parts.getChildCount() == 2));
		return apply;
	}

	/** The host's add cell, then 相册 in the photo dialog. */
	private Activity openAlbum(Activity host, GridView grid) throws Exception {
		// The add cell is always the grid's last item.
		int add = grid.getCount() - 1;
		grid.performItemClick(grid.getChildAt(add), add, add);
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
		Activity album = follow(host);
		GridView pictures = album.findViewById(R.id.myGrid);
		// The picture checks reach children by index, so every picture must be laid out first.
		assertTrue(waitFor(() -> pictures.getChildCount() == pictures.getCount()));
		return album;
	}

	private void pickFromAlbum(Activity host, int gridId, int... pictures) throws Exception {
		GridView grid = host.findViewById(gridId);
		int before = grid.getCount();
		Activity album = openAlbum(host, grid);
		for (int i : pictures) {
			((GridView) album.findViewById(R.id.myGrid)).getChildAt(i).findViewById(R.id.toggle_button).performClick();
		}
		click(album, R.id.ok_button);
		// The grid grows by exactly the number of pictures checked.
		assertTrue(waitFor(() -> grid.getChildCount() == before + pictures.length));
	}

	/** A list row after the list has laid out its latest data. */
	private static View row(ListView list, int i) {
		// pass(50) lets pending layout run, so the row returned reflects the latest change.
		pass(50);
		return list.getChildAt(i);
	}

	private static void setText(View row, int id, String s) {
		((EditText) row.findViewById(id)).setText(s);
	}

	/** JPEG files the test writes, as pictures of the named bucket in the device's MediaStore. */
	private static void put(File dir, String bucket, String... names) throws Exception {
		dir.mkdirs();
		for (String name : names) {
			File f = new File(dir, name);
			Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
			// The red channel is 20 times the number of MediaStore rows so far, so each file
			// differs; the third picture written gets red 40.
			b.eraseColor(Color.rgb(20 * MediaImages.rows.size(), 120, 200));
			try (FileOutputStream out = new FileOutputStream(f)) {
				b.compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
			// The bucket name is what the folder screen groups pictures by.
			MediaImages.add(bucket, f.getPath());
		}
	}
}
