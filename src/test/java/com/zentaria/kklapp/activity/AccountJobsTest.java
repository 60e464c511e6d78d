/*
 * Drives the account screens through their views. Each test launches an activity, types into
 * fields, taps buttons and follows the activities that get started. It then checks toasts, the
 * next screen, preferences and the server's store, read through store(...). Static state is shared
 * across screens and tests: Bimp.tempSelectBitmap, the preferences and the store's maps. For that
 * reason the @Before step empties the photo selection first. The helpers wrap multi-step gestures:
 * logging in to home, opening drawer entries (kept in opened and destroyed in @After), picking
 * list-dialog rows, ticking chooser rows, adding an album photo, and setting the host's location
 * and geocoder answer.
 */
package com.zentaria.kklapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import com.zentaria.common.App;
import com.zentaria.common.PreferenceData;
import com.zentaria.kklapp.R;
import com.zentaria.testing.AppTestSupport;
import com.zentaria.testing.MediaImages;
import com.zentaria.utils.Bimp;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The account jobs (splash, login, forgotten password, registration, profile, version), from the screens the app opens. */
public class AccountJobsTest extends AppTestSupport {

	/**
	 * Controllers started by fromDrawer; closeOpened destroys those still alive after each test.
	 */
	private final List<ActivityController<?>> opened = new ArrayList<>();

	@Before
	public void mountStorage() {
		// The photo list is static and outlives a test; later assertions count its entries
		// exactly, so it must start empty.
		Bimp.tempSelectBitmap.clear();
		// a device with its shared storage mounted (the screens check it before files and photos)
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void loginFromTheSplashSendsThePushChannelOpensHomeAndTheNextStartSkipsLogin() throws Exception {
		// With no saved login, the splash leads to the login screen.
		Activity login = next(launch(WelcomeActivity.class));
		assertTrue(login instanceof LogActivity);
		assertTrue(loginThroughScreen(login, "13800000001", "123456") instanceof HomeActivity);
		// The push channel id saved on the device must equal the one the store recorded for the
		// user, which shows that the login request carried it.
		String channelId = PreferenceData.Push.loadChannelId(app);
		assertFalse(channelId.isEmpty());
		assertEquals(channelId, storeUser("13800000001").getString("channelId"));
		// Login also leaves a positive finishedCountInt preference.
		assertTrue(PreferenceData.getInt(app, "finishedCountInt") > 0);
		// saved login, same version: the splash checks the version and goes home
		assertTrue(next(launch(WelcomeActivity.class)) instanceof HomeActivity);
	}

	@Test
	public void loginRefusesAnEmptyPhoneAndAShortPasswordLocallyAndShowsTheServersMessageForAWrongOne() throws Exception {
		LogActivity login = launch(LogActivity.class);
		// Only the password is typed, so the empty-phone toast shows at once, checked without
		// waiting.
		type(login, R.id.log_ac_pwd_et, "123456");
		click(login, R.id.log_ac_name_btn);
		assertEquals(app.getString(R.string.toast_msg_login_null), lastToast());
		type(login, R.id.log_ac_phone_et, "13800000001");
		// A five-character password fails the local length check, again with no wait for a reply.
		type(login, R.id.log_ac_pwd_et, "12345");
		click(login, R.id.log_ac_name_btn);
		assertEquals("请输入六位以上的密码", lastToast());
		type(login, R.id.log_ac_pwd_et, "654321");
		click(login, R.id.log_ac_name_btn);
		// A wrong six-character password reaches the server, so its message arrives later and is
		// polled for.
		assertTrue(waitFor(() -> "账号或密码错误".equals(lastToast())));
		// After the refused login, no screen starts and the saved-login flag stays false.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(PreferenceData.loadLoginSelf(app));
	}

	@Test
	public void splashWithSavedLoginOffersTheNewVersionAndRefusesTheUnsignedDownload() throws Exception {
		// Publishing a version other than the installed one makes the splash offer an update
		// dialog naming it.
		publishVersion("1.1.0");
		// A saved login with user id and session makes the splash check the version rather than
		// going to login.
		PreferenceData.saveLoginSelf(app, true);
		PreferenceData.saveUserId(app, "u1");
		PreferenceData.saveSessionNo(app, "s-demo-u1");
		WelcomeActivity splash = launch(WelcomeActivity.class);
		assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("1.1.0"));
		// Accepting the dialog starts the download; the update-failure toast is awaited next.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(waitFor(() -> app.getString(R.string.home_request_update_fail).equals(lastToast())));
		// The downloaded file has the same length as the stored apk, so the refusal comes after
		// the whole file arrived.
		File apk = new File(App.IMAGE_CACHE_PATH + app.getString(R.string.app_name) + ".apk");
		assertEquals(storeFile("kklapp-1.0.0.apk").length, apk.length());
		// After the refused update, the splash neither moves on nor keeps the saved login.
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertFalse(PreferenceData.loadLoginSelf(app));
	}

	@Test
	public void forgottenPasswordIsResetWithTheSmsCodeAndTheNextLoginUsesTheNewOne() throws Exception {
		LogActivity login = launch(LogActivity.class);
		click(login, R.id.log_ac_forget);
		Activity forget = follow(login);
		type(forget, R.id.forget_phonenum_edt, "13800000002");
		click(forget, R.id.forget_checkingcode_btn);
		// The button shows this countdown string, formatted with 119, once the code request has
		// gone out, and it is disabled while counting.
		String counting = app.getString(R.string.bind_btn_verify1, 119);
		assertTrue(waitFor(() -> counting.equals(text(forget, R.id.forget_checkingcode_btn))));
		assertFalse(forget.findViewById(R.id.forget_checkingcode_btn).isEnabled());
		type(forget, R.id.forget_checkingcode_edt, smsCode("13800000002"));
		type(forget, R.id.forget_password_edt, "abcdef");
		// The confirmation differs in its last character, so the mismatch toast shows at once.
		type(forget, R.id.forget_comfirm_password_edt, "abcdeg");
		click(forget, R.id.forget_sure_btn);
		assertEquals("两次密码输入不一致", lastToast());
		type(forget, R.id.forget_comfirm_password_edt, "abcdef");
		click(forget, R.id.forget_sure_btn);
		// Success needs both the toast and the screen finishing, and both are polled together.
		assertTrue(waitFor(() -> "密码修改成功".equals(lastToast()) && forget.isFinishing()));
		assertEquals("abcdef", storeUser("13800000002").getString("password"));
		// Logging in again on the first login screen with the new password proves the store's
		// password changed.
		assertTrue(loginThroughScreen(login, "13800000002", "abcdef") instanceof HomeActivity);
	}

	@Test
	public void registrationWithTheSmsCodeAndAcceptedTermsCreatesTheUserAndOpensStepTwo() throws Exception {
		Activity login = next(launch(WelcomeActivity.class)); // the splash binds the push channel
		click(login, R.id.log_ac_register);
		Activity register = follow(login);
		type(register, R.id.log_ac_phone_edt, "13900000009");
		click(register, R.id.regist_ac_password_btn);
		// Waiting until the store holds a code for the phone ensures the SMS request finished
		// before the terms are opened.
		assertTrue(waitFor(() -> smsCode("13900000009") != null));
		click(register, R.id.regist_ac_service_tv);
		// The intent is peeked rather than taken, because receiveResult below needs this same
		// request intent once follow(...) has opened the terms.
		Intent termsIntent = shadowOf(register).peekNextStartedActivity();
		Activity terms = follow(register);
		WebView web = terms.findViewById(R.id.service_privision_agree_webview);
		// The terms page is loaded through loadDataWithBaseURL, possibly after a request, so its
		// arrival is polled.
		assertTrue(waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null));
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("服务商入驻协议"));
		click(terms, R.id.service_ac_agree_btn);
		assertTrue(terms.isFinishing());
		assertTrue(shadowOf(terms).getResultIntent().getBooleanExtra("isAgree", false)); // the extra RegisterActivity reads
		// Robolectric does not pass a finished activity's result back by itself, so the terms
		// result is delivered to the register screen by hand.
		shadowOf(register).receiveResult(termsIntent, shadowOf(terms).getResultCode(), shadowOf(terms).getResultIntent());
		type(register, R.id.regist_ac_checkingcode_edt, smsCode("13900000009"));
		type(register, R.id.regist_ac_password_edt, "pass123");
		type(register, R.id.regist_ac_affirm_password_edt, "pass124");
		click(register, R.id.regist_ac_next_btn);
		// Mismatched passwords stop at the local check before any request.
		assertEquals("密码输入不一致", lastToast());
		// Time is advanced before tapping the same button again; every repeated tap of a next or
		// save button in these tests follows such a wait.
		pass(1100);
		type(register, R.id.regist_ac_affirm_password_edt, "pass123");
		click(register, R.id.regist_ac_next_btn);
		assertTrue(next(register) instanceof RegisterNextActivity);
		JSONObject user = storeUser("13900000009");
		assertEquals("pass123", user.getString("password"));
		// The auto-login preference joins phone and password with #@#.
		assertEquals("13900000009#@#pass123", PreferenceData.loadAutoLoginInfo(app)); // the next login screen's account
		assertEquals(user.getString("id"), PreferenceData.loadUserId(app));
		// The new user is stored with the device's push channel id bound by the splash.
		assertFalse(user.getString("channelId").isEmpty());
		assertEquals(PreferenceData.Push.loadChannelId(app), user.getString("channelId"));
	}

	@Test
	public void registrationStopsAtAnEmptyPhoneAndWithoutAcceptedTerms() throws Exception {
		RegisterActivity register = launch(RegisterActivity.class);
		// With nothing typed, the first check to fail is the empty phone.
		click(register, R.id.regist_ac_next_btn);
		assertEquals("请输入电话号码", lastToast());
		type(register, R.id.log_ac_phone_edt, "13900000008");
		click(register, R.id.regist_ac_password_btn);
		assertTrue(waitFor(() -> smsCode("13900000008") != null));
		type(register, R.id.regist_ac_checkingcode_edt, smsCode("13900000008"));
		type(register, R.id.regist_ac_password_edt, "pass123");
		type(register, R.id.regist_ac_affirm_password_edt, "pass123");
		pass(1100);
		click(register, R.id.regist_ac_next_btn);
		// Everything else is valid, so the missing terms acceptance alone blocks registration and
		// no user is stored.
		assertEquals("请同意服务条款", lastToast());
		assertNull(storeUser("13900000008"));
	}

	/**
	 * HostGeocoder replaces Geocoder so the location lookup returns the address set by
	 * hostLocation.
	 */
	@Test
	@Config(shadows = HostGeocoder.class)
	public void registrationStepTwoSavesTheProfileWithItsAreasProductsLocationAndPhotoAndOpensHome() throws Exception {
		PreferenceData.saveUserId(app, "u4"); // as step 1 leaves them for a new user
		PreferenceData.saveSessionNo(app, "s-demo-u4");
		File photo = cameraPhoto();
		// Gives the host a GPS fix at these coordinates and makes any geocoding of it return this
		// address line.
		hostLocation(22.54, 113.934, "广东省深圳市南山区科技园路1号");
		RegisterNextActivity step2 = launch(RegisterNextActivity.class);
		// Choosing the corporation option is what stores property "company" below.
		click(step2, R.id.regist_next_ac_corporation_ll);
		type(step2, R.id.regist_next_ac_username_edt, "南山快修服务部");
		click(step2, R.id.address_et_province);
		// The province, city and district dialogs open one after another; pick waits until each
		// lists the name.
		pick("广东省");
		pick("深圳市");
		pick("南山区");
		// The area chooser returns the ticked names, shown comma-joined in the edit field.
		choose(step2, R.id.regist_next_ac_cover_area_choose_btn, "南山区", "福田区");
		assertEquals("南山区,福田区", text(step2, R.id.regist_next_ac_cover_area_edt));
		choose(step2, R.id.regist_next_ac_service_product_choose_btn, "空调", "热水器");
		assertEquals("空调,热水器", text(step2, R.id.regist_next_ac_service_product_edt));
		View locate = step2.findViewById(R.id.address_et_location);
		// The address fills after ACTION_DOWN alone, so it is awaited before the matching
		// ACTION_UP is sent.
		touch(locate, MotionEvent.ACTION_DOWN);
		assertTrue(waitFor(() -> text(step2, R.id.address_et_address).equals("广东省深圳市南山区科技园路1号")));
		touch(locate, MotionEvent.ACTION_UP);
		// Adds the camera photo made above through the grid, the pick popup and the album.
		pickPhoto(step2, R.id.reigst_next_ac_circle_view, photo);
		click(step2, R.id.regist_next_ac_save_btn);
		assertTrue(next(step2) instanceof HomeActivity);
		// Step two updates the stored user with this phone, the account whose id and session were
		// saved above.
		JSONObject user = storeUser("13800000004");
		assertEquals("company", user.getString("property"));
		assertEquals("南山快修服务部", user.getString("shopName"));
		// The chosen district and the ticked areas and products are stored as ids, in the order
		// they were ticked.
		assertEquals("440305", user.getString("areaId"));
		assertEquals("[\"440305\",\"440304\"]", user.getJSONArray("serviceAreas").toString());
		assertEquals("[\"p1\",\"p3\"]", user.getJSONArray("serviceProducts").toString());
		assertEquals("22.54", user.getString("latitude"));
		// The uploaded attachment decodes to 640 pixels wide, the width cameraPhoto wrote, so the
		// photo was sent at full width.
		byte[] stored = storeFile(user.getJSONArray("attachments").getString(0));
		assertEquals(640, BitmapFactory.decodeByteArray(stored, 0, stored.length).getWidth());
	}

	@Test
	public void myProfileFromTheDrawerLoadsItsPhotosTakesANewBankAndNameAndShowsThemOnTheNextLoad() throws Exception {
		// homeAs logs in with the shared test password and returns the home screen.
		Activity home = homeAs("13800000006");
		ActivityController<?> first = fromDrawer(home, R.string.home_menu_txt_personal_info);
		Activity profile = first.get();
		// The profile loads both stored photos into the static list and the name from the store;
		// both are polled together.
		assertTrue(waitFor(() -> Bimp.tempSelectBitmap.size() == 2 && text(profile, R.id.personal_name_edt).equals("陈亮")));
		assertEquals("中国农业银行", text(profile, R.id.personal_bankname_txt));
		assertEquals("广州市", text(profile, R.id.address_et_city));
		assertTrue(text(profile, R.id.personal_service_product_edt).contains("洗衣机"));
		// The bank field opens a list dialog, and the chosen name is stored as a code, checked
		// below.
		click(profile, R.id.personal_bankname_txt);
		pick("招商银行");
		type(profile, R.id.personal_name_edt, "陈亮家电维修");
		type(profile, R.id.address_et_address, "天河北路8号");
		click(profile, R.id.personal_save_btn);
		assertTrue(waitFor(profile::isFinishing));
		// The first profile is destroyed by hand before reopening; closeOpened later skips it
		// because it is already destroyed.
		first.pause().stop().destroy();
		JSONObject user = storeUser("13800000006");
		assertEquals("CMB", user.getString("bank"));
		// Saving kept the two loaded photos as the user's attachments, without losing or
		// duplicating them.
		assertEquals(2, user.getJSONArray("attachments").length());
		// A new profile screen reloads from the store and so shows the saved name, bank and
		// address.
		Activity again = fromDrawer(home, R.string.home_menu_txt_personal_info).get();
		assertTrue(waitFor(() -> Bimp.tempSelectBitmap.size() == 2 && text(again, R.id.personal_name_edt).equals("陈亮家电维修")));
		assertEquals("招商银行", text(again, R.id.personal_bankname_txt));
		assertEquals("天河北路8号", text(again, R.id.address_et_address));
	}

	@Test
	public void myProfileSaveStopsAtAnEmptyFieldAndSavesOnceItIsFilled() throws Exception {
		Activity home = homeAs("13800000006");
		Activity profile = fromDrawer(home, R.string.home_menu_txt_personal_info).get();
		assertTrue(waitFor(() -> Bimp.tempSelectBitmap.size() == 2 && text(profile, R.id.personal_name_edt).equals("陈亮")));
		// Clearing the account-holder field makes save stop at its check.
		type(profile, R.id.personal_person_edt, "");
		click(profile, R.id.personal_save_btn);
		assertEquals("请输入开户名", lastToast());
		type(profile, R.id.personal_person_edt, "陈亮");
		pass(1100);
		click(profile, R.id.personal_save_btn);
		// If the screen never finishes, the last toast becomes the failure message.
		assertTrue(lastToast(), waitFor(profile::isFinishing));
		// Saving keeps the service areas as they were loaded.
		assertEquals("[\"440106\"]", storeUser("13800000006").getJSONArray("serviceAreas").toString());
	}

	@Test
	public void versionScreenFromTheDrawerShowsTheServersVersionAndDownloadsANewerOne() throws Exception {
		Activity home = homeAs("13800000001");
		Activity version = fromDrawer(home, R.string.home_menu_txt_version).get();
		// The version name is the store's version prefixed with "KKL V"; the size comes from the
		// same reply.
		assertTrue(waitFor(() -> text(version, R.id.version_app_name).equals("KKL V1.0.0")));
		assertEquals("1.2MB", text(version, R.id.version_app_size));
		click(version, R.id.version_updata);
		// The same version as installed gives the up-to-date toast and no dialog.
		assertEquals("当前已经是最新版本", lastToast());
		click(version, R.id.head_imgbtn_back);
		// Publishing a newer version before reopening makes the fresh screen show it.
		publishVersion("1.1.0");
		Activity newer = fromDrawer(home, R.string.home_menu_txt_version).get();
		assertTrue(waitFor(() -> text(newer, R.id.version_app_name).equals("KKL V1.1.0")));
		click(newer, R.id.version_updata);
		// Confirming the dialog downloads the apk and then starts the installer intent, which is
		// polled for.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(waitFor(() -> shadowOf(newer).peekNextStartedActivity() != null));
		Intent install = shadowOf(newer).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installer opens a file with the stored apk's length.
		assertEquals(storeFile("kklapp-1.0.0.apk").length, new File(install.getData().getPath()).length());
	}

	@Test
	public void theSmsCodeTypedAfterTheScreenWasReopenedResetsThePasswordAndRegisters() throws Exception {
		// The first screen requests the code and is then finished. The second screen never sent a
		// request, yet must accept the code the store holds.
		ForgetActivity forget = launch(ForgetActivity.class);
		type(forget, R.id.forget_phonenum_edt, "13800000002");
		click(forget, R.id.forget_checkingcode_btn);
		assertTrue(waitFor(() -> smsCode("13800000002") != null));
		forget.finish();
		ForgetActivity again = launch(ForgetActivity.class);
		type(again, R.id.forget_phonenum_edt, "13800000002");
		type(again, R.id.forget_checkingcode_edt, smsCode("13800000002"));
		type(again, R.id.forget_password_edt, "abcdef");
		type(again, R.id.forget_comfirm_password_edt, "abcdef");
		click(again, R.id.forget_sure_btn);
		assertTrue(waitFor(() -> "密码修改成功".equals(lastToast()) && again.isFinishing()));
		assertEquals("abcdef", storeUser("13800000002").getString("password"));

		RegisterActivity register = launch(RegisterActivity.class);
		type(register, R.id.log_ac_phone_edt, "13900000007");
		click(register, R.id.regist_ac_password_btn);
		assertTrue(waitFor(() -> smsCode("13900000007") != null));
		register.finish();
		RegisterActivity second = launch(RegisterActivity.class);
		type(second, R.id.log_ac_phone_edt, "13900000007");
		type(second, R.id.regist_ac_checkingcode_edt, smsCode("13900000007"));
		type(second, R.id.regist_ac_password_edt, "pass123");
		type(second, R.id.regist_ac_affirm_password_edt, "pass123");
		// Here the terms are accepted with the on-screen checkbox instead of through the terms
		// page.
		click(second, R.id.regist_ac_agree_service);
		click(second, R.id.regist_ac_next_btn);
		assertTrue(next(second) instanceof RegisterNextActivity);
		assertEquals("pass123", storeUser("13900000007").getString("password"));
	}

	@Test
	public void withoutAVersionEntryTheSplashOpensLoginAndTheVersionScreenStaysOpen() throws Exception {
		Activity home = homeAs("13800000001");
		// Removing the version dict entry leaves the server with no version to report.
		List<JSONObject> dicts = store("dicts");
		dicts.removeIf(d -> d.optString("type").equals("AndroidAppVersion"));
		Activity version = fromDrawer(home, R.string.home_menu_txt_version).get();
		// The loading dialog closes even though no version came back.
		assertTrue(waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
		// The name keeps only its prefix, and the screen stays open rather than closing on the
		// failure.
		assertEquals("KKL V", text(version, R.id.version_app_name));
		assertFalse(version.isFinishing());
		// Even with the login saved by homeAs, a splash that gets no version goes to login.
		assertTrue(next(launch(WelcomeActivity.class)) instanceof LogActivity);
	}

	@Test
	public void areaChooserReturnsOnlyTheTickedAreasAfterARowWasSelectedWithTheKeys() throws Exception {
		PreferenceData.saveUserId(app, "u4");
		PreferenceData.saveSessionNo(app, "s-demo-u4");
		// City id plus an empty earlier selection and empty remarks, as a caller with nothing
		// chosen yet would pass.
		Intent in = new Intent(app, ServiceCoverAreaActivity.class).putExtra("cityId", "440300").putExtra("select_areaList", "").putExtra("remarks", "");
		ServiceCoverAreaActivity chooser = launch(ServiceCoverAreaActivity.class, in);
		ListView list = chooser.findViewById(R.id.area_listview);
		assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
		int nanshan = position(list, "南山区");
		// Selecting the row must not tick it; only the row's product_list view toggles a row.
		list.performItemClick(list.getAdapter().getView(nanshan, null, list), nanshan, nanshan); // D-pad centre on the row
		list.getAdapter().getView(position(list, "福田区"), null, list).findViewById(R.id.product_list).performClick();
		click(chooser, R.id.head_imgbtn_back);
		// Both results are comma-terminated lists, holding only the ticked row's name and id.
		assertEquals("福田区,", shadowOf(chooser).getResultIntent().getStringExtra("serviceAreaList"));
		assertEquals("440304,", shadowOf(chooser).getResultIntent().getStringExtra("serviceAreaListId"));
	}

	@Test
	public void registrationStepTwoAsksForTheNameAndACompanyKeepsAThirdCameraPhoto() throws Exception {
		PreferenceData.saveUserId(app, "u4");
		PreferenceData.saveSessionNo(app, "s-demo-u4");
		RegisterNextActivity step2 = launch(RegisterNextActivity.class);
		// An untouched step two stops first at the name check.
		click(step2, R.id.regist_next_ac_save_btn);
		assertEquals("填写姓名或公司名称", lastToast());
		click(step2, R.id.regist_next_ac_corporation_ll);
		// Registers a media content provider so the camera's EXTRA_OUTPUT uri maps to a file the
		// test can write.
		Robolectric.setupContentProvider(OrderDetailTest.MediaProviderStandIn.class, "media");
		GridView grid = step2.findViewById(R.id.reigst_next_ac_circle_view);
		// Three times: tap grid cell n, choose the camera in the popup, write a JPEG to the file
		// behind the output uri, and return RESULT_OK.
		for (int n = 0; n < 3; n++) {
			grid.performItemClick(grid.getAdapter().getView(n, null, grid), n, n);
			shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.item_popupwindows_camera).performClick();
			Intent camera = shadowOf(step2).getNextStartedActivity();
			Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
			try (FileOutputStream out = new FileOutputStream(OrderDetailTest.MediaProviderStandIn.files.get(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)))) {
				b.compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
			shadowOf(step2).receiveResult(camera, Activity.RESULT_OK, new Intent());
		}
		// A company keeps all three camera photos, a third one included.
		assertEquals(3, Bimp.tempSelectBitmap.size());
	}

	@Test
	public void myProfileWithoutAnAddressAsksForTheCityBeforeTheAreaChooser() throws Exception {
		Activity profile = fromDrawer(homeAs("13800000004"), R.string.home_menu_txt_personal_info).get();
		// The loading dialog closing means the profile has loaded; this user has no address.
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing()));
		click(profile, R.id.personal_cover_area_choose_btn);
		// The area chooser needs a city, so the profile shows the toast and starts nothing.
		assertEquals("请输入您所在的省市区", lastToast());
		assertNull(shadowOf(profile).getNextStartedActivity());
	}

	@Test
	public void myProfilePhotoTheServerMissedOnceLoadsOnTheNextVisit() throws Exception {
		Activity home = homeAs("13800000002");
		Map<String, byte[]> files = store("files");
		// Removing the idcard file makes the first visit's load of that photo fail while the other
		// loads.
		byte[] idcard = files.remove("u2-idcard.png");
		ActivityController<?> first = fromDrawer(home, R.string.home_menu_txt_personal_info);
		assertTrue(waitFor(() -> Bimp.tempSelectBitmap.size() == 1)); // the photo after it loaded, so the missed one is done
		first.pause().stop().destroy();
		// The file is put back before the second visit, which then loads both photos.
		files.put("u2-idcard.png", idcard);
		fromDrawer(home, R.string.home_menu_txt_personal_info);
		assertTrue(waitFor(() -> Bimp.tempSelectBitmap.size() == 2));
	}

	// ---------------------------------------------------------------- helpers

	/** Logs in on the login screen and opens the home screen it leads to. */
	private Activity homeAs(String phone) throws Exception {
		// Always uses password 123456; callers pass only the phone.
		Activity home = loginThroughScreen(launch(LogActivity.class), phone, "123456");
		assertTrue(home instanceof HomeActivity);
		return home;
	}

	/** Taps a drawer entry of the home screen and opens the screen it starts (closed after the test). */
	private ActivityController<?> fromDrawer(Activity home, int label) throws Exception {
		ListView menu = home.findViewById(R.id.menu_listview);
		// Rows are matched by their shown text, not by position, so each row containing the label
		// is tapped.
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			View row = menu.getAdapter().getView(i, null, menu);
			if (screenText(row).contains(app.getString(label))) {
				menu.performItemClick(row, i, i);
			}
		}
		Intent next = shadowOf(home).getNextStartedActivity();
		@SuppressWarnings("unchecked")
		ActivityController<?> c = Robolectric.buildActivity((Class<Activity>) Class.forName(next.getComponent().getClassName()), next).setup();
		// Recorded so closeOpened destroys it after the test.
		opened.add(c);
		return c;
	}

	@After
	public void closeOpened() {
		for (ActivityController<?> c : opened) {
			// Controllers a test already destroyed are skipped, so destroy is not called twice.
			if (!c.get().isDestroyed()) {
				c.pause().stop().destroy();
			}
		}
	}

	/** Picks an entry of the list dialog the screen shows (once it shows it). */
	private static void pick(String name) {
		// Chained dialogs open one after another and their lists may fill late, so this waits for
		// a showing dialog whose list already holds the name.
		assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& position(ShadowAlertDialog.getLatestAlertDialog().getListView(), name) >= 0));
		ListView list = ShadowAlertDialog.getLatestAlertDialog().getListView();
		int i = position(list, name);
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		// Idling the main looper runs work the click posted, such as showing the next dialog.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int position(ListView list, String name) {
		// Returns -1 when the list or adapter is null or no row contains the name. Matching is by
		// substring, so the first row containing the name wins.
		for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			if (screenText(list.getAdapter().getView(i, null, list)).contains(name)) {
				return i;
			}
		}
		return -1;
	}

	/** Opens a chooser (service area or product), ticks the named rows and goes back with the picks. */
	private void choose(Activity caller, int button, String... names) throws Exception {
		click(caller, button);
		// Peeked so the same request intent can carry the chooser's result back below.
		Intent request = shadowOf(caller).peekNextStartedActivity();
		Activity chooser = follow(caller);
		// Area choosers and product choosers use different list ids.
		ListView list = chooser.findViewById(chooser instanceof ServiceCoverAreaActivity ? R.id.area_listview : R.id.product_listview);
		assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
		for (String name : names) {
			// Each name is ticked through its row's product_list view; an absent name gives
			// position -1 and fails here.
			list.getAdapter().getView(position(list, name), null, list).findViewById(R.id.product_list).performClick();
		}
		click(chooser, R.id.head_imgbtn_back);
		// The result is delivered to the caller by hand, since Robolectric does not route it.
		shadowOf(caller).receiveResult(request, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
	}

	private static void touch(View v, int action) {
		// A synthetic event at (0,0) with zero times; the looper is then idled so work posted by
		// the handler runs.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The host's last fix and the address its geocoder gives for it. */
	private void hostLocation(double latitude, double longitude, String address) {
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setTime(System.currentTimeMillis());
		// The provider must be enabled and hold the fix for a last-known-location query to return
		// it.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		// HostGeocoder returns this address for any coordinates.
		HostGeocoder.address = address;
	}

	/** Geocoder of the host: the address set by the test for any fix. */
	@Implements(Geocoder.class)
	public static class HostGeocoder {
		/**
		 * Static because shadow instances are created by Robolectric; each test that needs it sets
		 * it through hostLocation.
		 */
		static String address;

		@Implementation
		protected static boolean isPresent() {
			return true;
		}

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			Address a = new Address(Locale.CHINA);
			a.setAddressLine(0, address);
			return Collections.singletonList(a);
		}
	}

	/** A camera photo in the phone's media store (Camera folder), as the album lists it. */
	private File cameraPhoto() throws Exception {
		// Written under the app's external files directory, which needs the storage mounted in the
		// @Before step.
		File dir = new File(app.getExternalFilesDir(null), "DCIM/Camera");
		dir.mkdirs();
		File f = new File(dir, "shop.jpg");
		// 640 by 480 in one colour; the 640 width is what the registration test checks on the
		// upload.
		Bitmap b = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.rgb(200, 120, 40));
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// Installs the media images provider and lists the file under the Camera bucket, so the
		// album shows it first.
		MediaImages.install();
		MediaImages.add("Camera", f.getPath());
		return f;
	}

	/** Adds a photo through the grid's add cell, the pick dialog and the album. */
	private void pickPhoto(Activity screen, int gridId, File photo) throws Exception {
		GridView grid = screen.findViewById(gridId);
		// The add cell sits after the selected photos, so its position equals their count; for
		// example, with none selected it is cell 0, and the new photo lands at that index.
		int add = Bimp.tempSelectBitmap.size();
		grid.performItemClick(grid.getAdapter().getView(add, null, grid), add, add);
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
		Activity album = follow(screen);
		GridView photos = album.findViewById(R.id.myGrid);
		// Ticks the album's first photo, which cameraPhoto made the only one.
		photos.getAdapter().getView(0, null, photos).findViewById(R.id.toggle_button).performClick();
		click(album, R.id.ok_button);
		assertEquals(photo.getPath(), Bimp.tempSelectBitmap.get(add).getImagePath());
	}

	/** The server's store publishes another app version (as its operator would). */
	@SuppressWarnings("unchecked")
	private static void publishVersion(String version) throws Exception {
		// Changes the version entry's value in place, so the next version request sees it.
		for (JSONObject d : (List<JSONObject>) store("dicts")) {
			if (d.getString("type").equals("AndroidAppVersion")) {
				d.put("value", version);
			}
		}
	}

	/** A user of the server's store, by phone. */
	@SuppressWarnings("unchecked")
	static JSONObject storeUser(String phone) throws Exception {
		// Linear search by phone; returns null when no user has it, which the registration test
		// relies on.
		for (JSONObject u : ((Map<String, JSONObject>) store("users")).values()) {
			if (u.optString("phone").equals(phone)) {
				return u;
			}
		}
		return null;
	}

	/** The verify code the server sent to a phone (what the SMS would show). */
	@SuppressWarnings("unchecked")
	static String smsCode(String phone) {
		try {
			// Wraps the checked exception so the call fits inside waitFor lambdas; a phone with no
			// code gives null.
			return ((Map<String, String>) store("smsCodes")).get(phone);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@SuppressWarnings("unchecked")
	static byte[] storeFile(String name) throws Exception {
		// Returns null for a name the store lacks.
		return ((Map<String, byte[]>) store("files")).get(name);
	}
}
