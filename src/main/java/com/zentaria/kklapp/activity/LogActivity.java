/*
 * Runs the login screen: it pre-fills the phone and password from a saved auto-login string,
 * checks the input and sends a login command through the base class's doSocket. Every reply comes
 * back through doSocketReturn, tagged with the type code of its request. A successful login (type
 * 0) saves the session in PreferenceData. It then either registers the push channel
 * (SAVE_CHANNELID) and asks for the version afterwards, or asks for the version at once
 * (GET_VERSION_UPDATE). The version reply either opens HomeActivity or offers an APK download,
 * which is only installed if its signature matches this app.
 */
package com.zentaria.kklapp.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zentaria.common.App;
import com.zentaria.common.BaseActivity;
import com.zentaria.common.BaseApplication;
import com.zentaria.common.PreferenceData;
import com.zentaria.customviews.HeadBar;
import com.zentaria.kklapp.R;
import com.zentaria.socket.SocketCommand;
import com.zentaria.utils.FileUtils;
import com.zentaria.utils.ScreenUtils;
import com.zentaria.utils.ToolsUtils;

import java.io.File;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * @ClassName: LogActivity
 * @Description: 登录
 */
public class LogActivity extends BaseActivity implements View.OnClickListener {
	private EditText log_ac_phone_et;
	private EditText log_ac_pwd_et;
	private AQuery aq;
	private Context context = this;
	private String phoneNum = "";
	private String pwd = "";
	/**
	 * Filled from the login reply and read again when the SAVE_CHANNELID reply starts the version
	 * request, so a login reply must arrive before that one.
	 */
	private String userIdStr, sessionNoStr;
	/**
	 * Passed to saveLoginInfo; it becomes true only when getIntent returns null.
	 */
	private boolean autoLoginFlag = false;
	// 版本号
	private String version;
	// 最新版本号
	private String version_web;
	// 最新版本的下载地址
	private String remark;
	private String jsonStr = "";
	/**
	 * Request type codes that doSocketReturn receives back as its type; login uses 0, so these
	 * must stay distinct from 0 and from each other.
	 */
	private static final int GET_VERSION_UPDATE = 1002;
	private static final int SAVE_CHANNELID=1006;
	private Intent intent;
	private static int LOG_TYPE_PHONE=99;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScreenUtils.hideTitle(this);
		setContentView(R.layout.logac_layout);
		BaseApplication bApplication = (BaseApplication) this.getApplication();
		bApplication.addActivity(this);
		// initData must run first because initView writes the phoneNum and pwd it loads into the
		// fields.
		initData();
		initView();
	}

	private void initData() {
		aq = new AQuery(this);
		String loginInfoStr = PreferenceData.loadAutoLoginInfo(context);
		// The saved string holds the phone and password joined by "#@#", e.g. "abc#@#xyz" gives
		// ["abc","xyz"]; if there are fewer than two parts, both fields stay empty.
		String[] loginInfoArr = loginInfoStr.split("#@#");
		Intent i = getIntent();
		if (i != null) {
			if (loginInfoArr != null && loginInfoArr.length > 1) {
				phoneNum = loginInfoArr[0];
				pwd = loginInfoArr[1];
			}
		} else {
			autoLoginFlag = true;
		}
		version=ToolsUtils.getAppVersionName(this);
	}

	private void initView() {
		headBar();
		log_ac_phone_et = aq.id(R.id.log_ac_phone_et).getEditText();
		log_ac_pwd_et = aq.id(R.id.log_ac_pwd_et).getEditText();
		aq.id(R.id.log_ac_forget).clicked(this).getTextView();
		aq.id(R.id.log_ac_register).clicked(this).getTextView();
		aq.id(R.id.log_ac_name_btn).clicked(this);
		// Clears the password whenever the phone text changes, so typing a new account never
		// reuses an old password.
		log_ac_phone_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				log_ac_pwd_et.setText("");
			}
		});
		// Setting the phone fires the watcher above and clears the password, so the password has
		// to be restored after this line and not before.
		log_ac_phone_et.setText(phoneNum);
		// The password is restored only while the login-self flag is set; choosing to download an
		// update clears it.
		if (PreferenceData.loadLoginSelf(this)) {
			log_ac_pwd_et.setText(pwd);
		} else {
			log_ac_pwd_et.setText("");
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		// Collects the target of launches that are started after the switch; the forget case
		// starts its activity directly instead.
		Class<? extends Activity> mclass = null;
		switch (view.getId()) {
		case R.id.log_ac_forget:
			intent.setClass(context, ForgetActivity.class);
			startActivity(intent);
			break;
		case R.id.log_ac_register:
			mclass = RegisterActivity.class;
			break;
		case R.id.log_ac_name_btn:
			log_ac_phone_et.getText().toString();
			String pwdStr = log_ac_pwd_et.getText().toString();
			// Checked on the untrimmed text, before login() trims it: "12345 " passes here as six
			// characters, then becomes "12345".
			if (pwdStr.length() < 6) {
				showToast("请输入六位以上的密码");
				return;
			}
			login();
			break;
		default:
			break;
		}
		if (mclass != null) {
			intent.setClass(context, mclass);
			startActivity(intent);
		}
	}

	private void login() {
		phoneNum = log_ac_phone_et.getText().toString().trim();
		pwd = log_ac_pwd_et.getText().toString().trim();
		if (TextUtils.isEmpty(phoneNum) || TextUtils.isEmpty(pwd)) {
			showToast(R.string.toast_msg_login_null);
		} else {
			jsonStr = SocketCommand.buildLoginJson(phoneNum, pwd);
			// Type 0 marks the reply as a login result in doSocketReturn.
			doSocket(0, jsonStr, SocketCommand.member_login, true);

		}
	}

	@Override
	protected void doSocketReturn(int type, String jsonStr) {
		super.doSocketReturn(type, jsonStr);
		JSONTokener jsonParser = new JSONTokener(jsonStr);
		try {
			JSONObject obj = (JSONObject) jsonParser.nextValue();
			JSONObject obj_body = obj.optJSONObject("body");
			int error = obj_body.optInt("error");
			String msg = obj_body.optString("msg");
			if (error == 0) {
				// A successful push-channel save chains the version request, using the userIdStr
				// and sessionNoStr stored by the earlier login reply.
				if(type==SAVE_CHANNELID){
					//保存Push ChannelId返回error为0的解析，然后请求版本更新
					jsonStr=SocketCommand.buildGetSysDict("AndroidAppVersion", userIdStr,
							sessionNoStr);
					doSocket(GET_VERSION_UPDATE, jsonStr, SocketCommand.get_sysDictList, true);
				}
				if (type == 0) {
					JSONObject loginInfo = obj_body.optJSONObject("loginInfo");
					userIdStr = loginInfo.optString("userId");
					String userNameStr = loginInfo.optString("userName");
					String isSubEngineer = loginInfo
							.optString("isSubEngineer");
					int approveFlagInt = loginInfo.optInt("approveFlag");
					int acceptedCountInt = loginInfo.optInt("acceptedCount");
					int breakedCountInt = loginInfo.optInt("breakedCount");
					int finishedCountInt = loginInfo.optInt("finishedCount");
					sessionNoStr = loginInfo.optString("sessionNo");
					String appFlag=loginInfo.optString("appFlag");
					loginSuccess(userIdStr, userNameStr, isSubEngineer,
							approveFlagInt, sessionNoStr, finishedCountInt,
							acceptedCountInt, breakedCountInt,appFlag);
				} else if (type == GET_VERSION_UPDATE) {
					JSONArray obj_versionBody = obj_body
							.optJSONArray("sysDictList");
					// Only the first sysDictList entry is read: "value" is the server version and
					// "remarks" is the download URL used by the dialog.
					JSONObject obj_version = obj_versionBody.optJSONObject(0);
					remark = obj_version.optString("remarks");
					version_web = obj_version.optString("value");
					// A plain string comparison, so any difference triggers the prompt: a local
					// "1.2" against a server "1.1" also offers a download.
					if (!version_web.equals(version)) {
						Dialog updateDialog = new AlertDialog.Builder(this)
								.setIcon(R.drawable.ic_launcher)
								.setTitle(R.string.home_dlg_download_update)
								.setMessage("最新版本：" + version_web + "\n")
								.setPositiveButton(
										R.string.home_dlg_download_update,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dia,
													int which) {
												dia.dismiss();
												// Clears the login-self flag so that the next visit
												// to this screen does not restore the password.
												PreferenceData.saveLoginSelf(
														LogActivity.this, false);
												downloadFile(remark,
														getString(R.string.app_name));
											}
										})
								.setNegativeButton(
										R.string.home_dlg_download_cansel,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dia,
													int which) {
												dia.dismiss();
												// Cancelling skips the update and continues to
												// HomeActivity. The download path does not finish
												// this activity.
												intent = new Intent(
														LogActivity.this,
														HomeActivity.class);
												startActivity(intent);
												finish();
											}
										}).create();
						updateDialog.show();
						updateDialog.setCanceledOnTouchOutside(false);
					} else {
						Intent intent = new Intent(this, HomeActivity.class);
						startActivity(intent);
						finish();
					}
				}
			} else if (error == 10000) {
				showToast("服务器连接失败,请稍后再试");
			} else {
				showToast(msg);
			}
		} catch (Exception e) {
			// Parse failures, including a missing body or loginInfo, are only printed; the screen
			// stays as it is.
			e.printStackTrace();
		}
	}

	/**
	 * Persists the credentials as "phone#@#pwd", along with the session, the user details and the
	 * counters. It then decides whether push registration comes before the version check.
	 */
	private void loginSuccess(String userIdStr, String userNameStr,
			String isSubEngineer, int approveFlagInt, String sessionNoStr,
			int finishedCountInt, int acceptedCountInt, int breakedCountInt, String appFlag) {
		StringBuilder loginInfo = new StringBuilder();
		loginInfo.append(phoneNum).append("#@#").append(pwd);
		PreferenceData.saveLoginInfo(context, loginInfo.toString(),
				autoLoginFlag);
		PreferenceData.saveLoginSelf(this, true);
		PreferenceData.saveLoginAccount(context, phoneNum);
		PreferenceData.saveAppFlag(this, appFlag);
		PreferenceData.save(context, "pwd", pwd);
		PreferenceData.saveUserId(context, userIdStr);
		PreferenceData.saveSessionNo(context, sessionNoStr);
		PreferenceData.save(context, "userName", userNameStr);
		String Personal_Type;
		// isSubEngineer "1" maps to "Personal"; any other value, including an empty one, maps to
		// "company".
		if (isSubEngineer.equals("1")) {
			Personal_Type = "Personal";
		} else {
			Personal_Type = "company";
		}
		PreferenceData.savePersonalType(context, Personal_Type);
		PreferenceData.save(context, "approveFlagInt", approveFlagInt);
		PreferenceData.save(context, "finishedCountInt", finishedCountInt);
		PreferenceData.save(context, "acceptedCountInt", acceptedCountInt);
		PreferenceData.save(context, "breakedCountInt", breakedCountInt);
		// With no stored push channel id, device registration is skipped and the version request
		// goes out directly.
		if(PreferenceData.Push.loadChannelId(this).equals("")){
			String jsonStr=SocketCommand.buildGetSysDict("AndroidAppVersion", userIdStr,
					sessionNoStr);
		doSocket(GET_VERSION_UPDATE, jsonStr, SocketCommand.get_sysDictList, true);
		}else{
			this.jsonStr=SocketCommand.buildSaveAppPushDevice(userIdStr, "Android Phone", PreferenceData.Push.loadChannelId(this), PreferenceData.loadDeviceId(this), sessionNoStr);
			doSocket(SAVE_CHANNELID, this.jsonStr, SocketCommand.saveAppPushDevice, true);
		}
	}

	private void downloadFile(String url, final String fileName) {
		// The progress dialog is not cancelable, so only the download callback closes it, and it
		// does so on both success and failure.
		final ProgressDialog dlg = new ProgressDialog(this);
		dlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dlg.setTitle(R.string.home_dlg_download_title);
		dlg.setIcon(android.R.drawable.stat_sys_download);
		dlg.setMax(100);
		dlg.setIndeterminate(false);
		dlg.setCancelable(false);
		dlg.setCanceledOnTouchOutside(false);
		File target = null;
		// The APK target is App.IMAGE_CACHE_PATH plus the app name and ".apk", chosen only when
		// the SD card is mounted.
		if (FileUtils.isSDCardMounted()) {
			target = new File(App.IMAGE_CACHE_PATH + fileName + ".apk");
		}
		aq.progress(dlg).download(url, target,
				new AjaxCallback<File>() {
					@Override
					public void callback(final String url, final File file,
							final AjaxStatus status) {
						// The package installer opens only for HTTP 200, a non-null file and a
						// matching signature; anything else shows the update-failed toast.
						if (status.getCode() == 200 && file != null
								&& isSignedLikeThisApp(file)) {
							logMessage("Http-->File:" + file.length() + ":"
									+ file);
							Uri uri = Uri.fromFile(file);
							Intent intent = new Intent();
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setAction(Intent.ACTION_VIEW);
							intent.setDataAndType(uri,
									"application/vnd.android.package-archive");
							startActivity(intent);
						} else {
							logMessage("Http-->Failed");
							Toast.makeText(LogActivity.this,
									R.string.home_request_update_fail,
									Toast.LENGTH_SHORT).show();
						}
						dlg.cancel();
					}
				});
		dlg.show();
	}

	/**
	 * Returns true only if the archive declares this app's package name and its signature array
	 * equals the installed one element by element, in the same order. An unreadable archive,
	 * missing signatures or a NameNotFoundException all give false.
	 */
	private boolean isSignedLikeThisApp(File apk) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(
					apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0
					|| !getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Attaches the same password-clearing watcher as initView; calling it as well would stack a
	 * second identical listener.
	 */
	private void textWatcher() {
		log_ac_phone_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				log_ac_pwd_et.setText("");
			}
		});
	}

	/** HeadBar */
	private void headBar() {
		// Only the title is shown; the menu, refresh and home buttons are all hidden.
		HeadBar headBar = this.findViewById(R.id.headbar);
		// 隐藏左边的按钮
		headBar.setMenuButton(false, null);
		// 隐藏右边的按钮
		headBar.setRefreshButton(false, null);
		// 隐藏中间的按钮
		headBar.setHomeButton(false, null);
		headBar.setTitle(R.string.headbar_log_ac_name_str);
	}

	@Override
	protected void doSocketConnectErrorReturn(int type, String jsonStr) {
		super.doSocketConnectErrorReturn(type, jsonStr);

	}
}
