/*
 * Checks the server for a newer Android build and offers to download and install it. onCreate
 * binds the views with empty defaults, then requests the "AndroidAppVersion" dictionary entry. The
 * reply fills the version name, size label, download URL and description, and updates the texts.
 * Tapping the update area compares the installed version name with the server value. If they
 * differ, a dialog offers the download. downloadFile fetches the APK with a progress dialog and
 * hands the file to the package installer.
 */
package com.zentaria.kklapp.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zentaria.common.App;
import com.zentaria.common.BaseActivity;
import com.zentaria.common.PreferenceData;
import com.zentaria.customviews.HeadBar;
import com.zentaria.kklapp.R;
import com.zentaria.socket.SocketCommand;
import com.zentaria.utils.FileUtils;
import com.zentaria.utils.ToolsUtils;

import java.io.File;

import org.json.JSONObject;
import org.json.JSONTokener;

public class VersionUpdataActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Request code tying the dictionary reply to the version branch of doSocketReturn.
	 */
	private static final int GET_VERSION_UPDATE = 1001; // 获取服务端版本更新信息

	private TextView app_name_txt; // 软件名称
	private TextView app_size_txt; // 软件大小
	private TextView app_date_txt;
	private TextView description_txt;
	private LinearLayout updateBtn;

	private AQuery aq;
	private String jsonStr = "";
	private String sessionNo = "";
	private String userId = "";

	/**
	 * Filled only by the reply; until then they are empty, so the update button compares against
	 * an empty value.
	 */
	private String lable = "";
	private String value = "";
	private String remark = "";
	private String currentVersion;
	private String description = "";
	private String version_type = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.version_updata);
		headBar();
		// initView must run before initData, because the reply handler writes into the text views
		// that initView looks up.
		initView();
		initData();

	}

	/**
	 * 替换头部
	 */
	private void headBar() {
		HeadBar headBar = findViewById(R.id.headbar);
		headBar.setBackButton(true, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		headBar.setRefreshButton(false, null);
		headBar.setHomeButton(false, null);
		headBar.setTitle("版本更新");
	}

	/**
	 * 根socket交互的初始化
	 */
	private void initData() {
		aq = new AQuery(this);
		userId = PreferenceData.loadUserId(VersionUpdataActivity.this);// 获得用户id
		sessionNo = PreferenceData
				.loadSessionNo(VersionUpdataActivity.this);// 会话编号

		currentVersion = ToolsUtils.getAppVersionName(this);// 当前版本

		// The version information is stored server-side as a system dictionary entry keyed
		// "AndroidAppVersion".
		jsonStr = SocketCommand.buildGetSysDict("AndroidAppVersion", userId,
				sessionNo);// 获取服务器版本
		doSocket(GET_VERSION_UPDATE, jsonStr, SocketCommand.get_sysDictList,
				true);

	}

	/**
	 * 绑定控件+设置初始值
	 */
	private void initView() {

		app_name_txt = findViewById(R.id.version_app_name);
		app_size_txt = findViewById(R.id.version_app_size);
		app_date_txt = findViewById(R.id.version_app_date);
		updateBtn = findViewById(R.id.version_updata);
		description_txt = findViewById(R.id.version_description);

		updateBtn.setOnClickListener(this);
		description_txt.setText(description);
		app_size_txt.setText(lable);
		// Before the reply arrives, value is empty, so the title reads just "KKL V".
		app_name_txt.setText("KKL V" + value);
		app_date_txt.setText("");

	}

	@Override
	protected void doSocketReturn(int type, String jsonStr) {
		super.doSocketReturn(type, jsonStr);
		JSONTokener tokener = new JSONTokener(jsonStr);
		try {
			JSONObject obj_body = ((JSONObject) tokener.nextValue())
					.optJSONObject("body");
			int error = obj_body.optInt("error");
			String msg = obj_body.optString("msg");

			if (error == 0) {
				if (type == GET_VERSION_UPDATE) {

					// Only the first dictionary entry is used; an empty or missing list makes this
					// null, and the next access throws into the catch, leaving the fields as they
					// were.
					JSONObject obj_version = obj_body.optJSONArray("sysDictList")
							.optJSONObject(0);
					lable = obj_version.optString("label"); // 版本大小
					value = obj_version.optString("value"); // 版本名称
					// remarks holds the download address that onClick later passes to
					// downloadFile.
					remark = obj_version.optString("remarks"); // 版本地址
					description = obj_version.optString("description"); // 版本描述
					version_type = obj_version.optString("type");
					
					app_name_txt.setText("KKL V" + value);
					description_txt.setText(description);
					app_size_txt.setText(lable); // 版本大小

				}
			} else {
				showToast(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 版本文件下载及安装
	 * 
	 * @param url
	 *            下载版本地址
	 * @param fileName
	 *            安装包名
	 */
	private void downloadFile(String url, String fileName) {

		final ProgressDialog dlg = new ProgressDialog(this);
		dlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dlg.setTitle(R.string.home_dlg_download_title);
		dlg.setIcon(android.R.drawable.stat_sys_download);
		dlg.setMax(100);
		dlg.setIndeterminate(false);
		// The dialog cannot be dismissed by the user; only the download callback closes it.
		dlg.setCancelable(false);
		dlg.setCanceledOnTouchOutside(false);

		File target = null;
		// The target is set only when external storage is mounted; otherwise download receives
		// null as its target.
		if (FileUtils.isSDCardMounted()) {
			// For example, fileName "X" gives IMAGE_CACHE_PATH + "X.apk".
			target = new File(App.IMAGE_CACHE_PATH + fileName + ".apk");
		}
		// progress(dlg) hands the dialog to AQuery for progress updates; the dialog itself is
		// shown after the download is started.
		aq.progress(dlg).download(url, target, new AjaxCallback<File>() {
			public void callback(String url, File file, AjaxStatus status) {
				// Success needs both HTTP 200 and a non-null file; any other outcome shows the
				// failure toast.
				if (status.getCode() == 200 && file != null) {
					logMessage("Http-->File:" + file.length() + ":" + file);
					Uri uri = Uri.fromFile(file);
					Intent intent = new Intent();
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setAction(Intent.ACTION_VIEW);
					// Viewing a file Uri with the APK MIME type opens the system package installer
					// on the downloaded file.
					intent.setDataAndType(uri,
							"application/vnd.android.package-archive");
					startActivity(intent);
				} else {
					logMessage("Http-->Failed");
					Toast.makeText(VersionUpdataActivity.this,
							R.string.home_request_update_fail, Toast.LENGTH_SHORT)
							.show();
				}
				// The progress dialog is cancelled on both the success and failure paths.
				dlg.cancel();
			}
		});
		dlg.show();
	}

	/**
	 * 触发事件
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.version_updata :
				// This is plain string inequality, not a version ordering: installed "1.2" against
				// server "1.1" still prompts. Before the reply arrives, value is "", so any
				// installed version prompts.
				if (!currentVersion.equals(value)) {
					AlertDialog.Builder builder = new AlertDialog.Builder(VersionUpdataActivity.this);
					Dialog updateDialog = builder
							.setIcon(R.drawable.ic_launcher)
							.setTitle(R.string.home_dlg_download_update)
							.setMessage("最新版本：" + value + "\n")
							.setPositiveButton(
									R.string.home_dlg_download_update,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dia,
												int which) {
											dia.dismiss();
											// The stored login-self flag is set to false before
											// the download begins.
											PreferenceData.saveLoginSelf(
													VersionUpdataActivity.this,
													false);
											downloadFile(
													remark,
													getString(R.string.app_name));
										}
									})
							.setNegativeButton(R.string.home_dlg_download_cansel,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dia,
												int which) {
											dia.dismiss();
										}
									}).create();
					updateDialog.show();
				} else
					showToast("当前已经是最新版本");

				break;
		}
	}
}
