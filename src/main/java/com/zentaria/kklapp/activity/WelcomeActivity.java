/*
 * Splash screen that decides where the app goes at start-up. onCreate sets up Baidu push with a
 * custom notification layout when the stored first-connect flag is true. It also reads the saved
 * login state and stores the device id. When the network hook fires and two nested delays pass, a
 * self-logged-in user gets a socket request for the server's app version, and anyone else goes to
 * LogActivity. doSocketReturn sends a matching version to HomeActivity, a different one to a
 * download dialog, and an error or unreadable reply to LogActivity, and a downloaded APK reaches
 * the installer only if its package name and signatures match the installed app.
 */
package com.zentaria.kklapp.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;
import com.baidu.android.pushservice.PushSettings;
import com.zentaria.common.App;
import com.zentaria.common.BaseActivity;
import com.zentaria.common.PreferenceData;
import com.zentaria.kklapp.R;
import com.zentaria.socket.SocketCommand;
import com.zentaria.utils.FileUtils;
import com.zentaria.utils.ToolsUtils;
import com.zentaria.utils.Utils;

import java.io.File;
import java.util.Arrays;

import org.json.JSONObject;
import org.json.JSONTokener;

public class WelcomeActivity extends BaseActivity {

    private static final int SAVE_CHANNELID = 1001;
    /**
     * Request type sent by initAppVersion and matched in doSocketReturn to pick the version-reply
     * branch.
     */
    private static final int GET_VERSION_UPDATE = 1002;
    private AQuery aq;
    private String version;
    /**
     * Copied from the stored push flag in onCreate, and push work starts only when it is true;
     * onDestroy writes true back to that preference.
     */
    private boolean isFirstConnect = true;

    private String phoneNum = "";
    private String pwd = "";

    /**
     * Loaded in onCreate; onNetworkConnected uses it to choose between the version check and the
     * login screen.
     */
    private boolean isSelflogin = false;
    /**
     * Session number and user id from preferences, sent with the version request.
     */
    private String sessionNo = "";
    private String userId = "";

    // 版本更新（start）
    private String remark;
    private Dialog updateDialog;
    /**
     * Set true just before the update dialog is built; onKeyDown only dismisses the dialog or
     * finishes the activity while it is true.
     */
    private boolean updateOffered = false;
    private int webStatue = 0;
    /**
     * Server version string, compared with version (set in onCreate from
     * ToolsUtils.getAppVersionName) by exact string equality, so 1.2 against 1.2.0 counts as
     * different and leads to the update dialog.
     */
    private String version_web;
    private String versionName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        isFirstConnect = PreferenceData.Push.loadBaiduPushFirst(this);
        if (isFirstConnect) {
            // Starts push with the api_key meta-data value; the builder below gives notifications
            // the baidupush layout, auto-cancel on tap and vibration.
            PushManager.startWork(getApplicationContext(), 0, Utils
                    .getMetaValue(this, "api_key"));
            CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(
                    R.layout.baidupush, R.id.baidupush_icon, R.id.baidupush_txt,
                    R.id.baidupush_date);
            cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);
            cBuilder.setNotificationDefaults(Notification.DEFAULT_VIBRATE);
            cBuilder.setStatusbarIcon(this.getApplicationInfo().icon);
            cBuilder.setLayoutDrawable(R.drawable.push_icon);
            cBuilder.setNotificationSound(Uri.withAppendedPath(
                    MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "6").toString());
            PushManager.setNotificationBuilder(this, 1, cBuilder);
            PushSettings.enableDebugMode(this, true);
        }
        setContentView(R.layout.activity_splash);
        aq = new AQuery(this);

        // These values are read once here, so later preference writes during this screen, such as
        // the one in the download button, don't reach the fields.
        isSelflogin = PreferenceData.loadLoginSelf(WelcomeActivity.this);
        userId = PreferenceData.loadUserId(this);
        sessionNo = PreferenceData.loadSessionNo(this);
        // 获取deviceId
        version = ToolsUtils.getAppVersionName(this);
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        PreferenceData.saveDeviceId(this, tm.getDeviceId());
        Log.i("daya", "daya" + tm.getDeviceId());

    }

    /**
     * 
     * <p>
     * Description:版本号
     * </p>
     * @return
     */
    private String getVersionName() {
        // 获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        // Stays null when the package lookup throws NameNotFoundException, so the caller can
        // receive null.
        String version = null;
        // getPackageName()是你当前类的包名
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(getPackageName(), PackageManager.MATCH_UNINSTALLED_PACKAGES);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    private void checkUpdate() {
        versionName = getVersionName(); // 当前客户端的版本

    }

    @Override
    protected void onDestroy() {
        // Writes true to the same preference that onCreate reads into isFirstConnect.
        PreferenceData.Push.saveBaiduPushFirst(this, true);
        super.onDestroy();
    }

    private void initAppVersion() {
        // Asks the server for the "AndroidAppVersion" dictionary entry using the stored session.
        // The reply comes back through doSocketReturn with type GET_VERSION_UPDATE.
        String cmd = SocketCommand.buildGetSysDict("AndroidAppVersion", userId, sessionNo);
        doSocket(GET_VERSION_UPDATE, cmd, SocketCommand.get_sysDictList, true);
    }

    @Override
    protected void doSocketReturn(final int type, String res) {
        super.doSocketReturn(type, res);
        // nextValue returns whatever JSON value the reply starts with; a reply that is not a JSON
        // object fails the cast and lands in the catch below.
        JSONTokener jsonParser = new JSONTokener(res);
        try {
            JSONObject obj = (JSONObject) jsonParser.nextValue();
            // A reply without a body object leaves obj_body null, and the next call throws into
            // the catch.
            JSONObject obj_body = obj.optJSONObject("body");
            String msg = obj_body.optString("msg");
            // optInt yields 0 when error is absent, so a body without an error key takes the
            // success branch.
            int error = obj_body.optInt("error");
            if (error == 0) {// 成功
                if (type == GET_VERSION_UPDATE) {
                    JSONObject obj_version = obj_body.optJSONArray("sysDictList").optJSONObject(0);
                    remark = obj_version.optString("remarks");
                    version_web = obj_version.optString("value");
                    if (version_web.equals(version)) {
                        Intent intent = new Intent(WelcomeActivity.this, HomeActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        // Set before the dialog is shown so onKeyDown treats it as live.
                        updateOffered = true;
                        updateDialog = new AlertDialog.Builder(WelcomeActivity.this)
                                .setIcon(R.drawable.ic_launcher)
                                .setTitle(R.string.home_dlg_download_update)
                                .setMessage("最新版本：" + version_web + "\n")
                                .setPositiveButton(R.string.home_dlg_download_update,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dia, int which) {
                                                dia.dismiss();
                                                // Clears the stored self-login flag before
                                                // downloading, so a later launch reads it as false
                                                // and onNetworkConnected sends the user to
                                                // LogActivity.
                                                PreferenceData.saveLoginSelf(WelcomeActivity.this,
                                                        false);
                                                // The server's remarks text serves as the download
                                                // URL and the app name as the APK file name.
                                                downloadFile(remark,
                                                        getString(R.string.app_name));
                                            }
                                        })
                                .setNegativeButton(R.string.home_dlg_download_cansel,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dia, int which) {
                                                dia.dismiss();
                                                Intent intent = new Intent(WelcomeActivity.this,
                                                        HomeActivity.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                        }).create();
                        updateDialog.show();
                        // Touches outside don't close the dialog; keys are handled in onKeyDown.
                        updateDialog.setCanceledOnTouchOutside(false);
                    }
                }
            } else {
                // A non-zero error on the version request clears self-login and sends the user to
                // LogActivity.
                if (type == GET_VERSION_UPDATE) {
                    // 退到登录界面
                    PreferenceData.saveLoginSelf(this, false);
                    Intent intent = new Intent(WelcomeActivity.this, LogActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    // Other request types only show the server message and the screen stays.
                    showToast(msg);
                }
            }
        } catch (Exception e) {
            // A reply that cannot be read (not JSON, no version entry) leads to the login screen.
            e.printStackTrace();
            Intent intent = new Intent(WelcomeActivity.this, LogActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * 
     * <p>
     * Description:文件下载
     * </p>
     * @param url
     * @param fileName
     */
    private void downloadFile(String url, final String fileName) {
        // The progress bar runs 0 to 100, is fed by aq.progress, and the user cannot cancel it;
        // the download callback closes it.
        final ProgressDialog dlg = new ProgressDialog(WelcomeActivity.this);
        dlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dlg.setTitle(R.string.home_dlg_download_title);
        dlg.setIcon(android.R.drawable.stat_sys_download);
        dlg.setMax(100);
        dlg.setIndeterminate(false);
        dlg.setCancelable(false);
        dlg.setCanceledOnTouchOutside(false);
        // With storage mounted the target is App.IMAGE_CACHE_PATH plus fileName plus .apk;
        // otherwise it stays null and is passed on as is.
        File target = null;
        if (FileUtils.isSDCardMounted()) {
            target = new File(App.IMAGE_CACHE_PATH + fileName + ".apk");
        }
        aq.progress(dlg).download(url, target, new AjaxCallback<File>() {
            @Override
            public void callback(String url, File file, AjaxStatus status) {
                // The installer opens only for HTTP 200, a non-null file and a matching signature;
                // anything else logs and shows a failure toast.
                if (status.getCode() == 200 && file != null && isSignedAsThisApp(file)) {
                    logMessage("Http-->File:" + file.length() + ":" + file);
                    Uri uri = Uri.fromFile(file);
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(android.content.Intent.ACTION_VIEW);
                    // ACTION_VIEW with the APK MIME type hands the file URI to the system package
                    // installer.
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                    startActivity(intent);
                } else {
                    logMessage("Http-->Failed");
                    Toast.makeText(WelcomeActivity.this, R.string.home_request_update_fail,
                            Toast.LENGTH_SHORT).show();
                }
                // Closes the progress dialog on both paths.
                dlg.cancel();
            }
        });
        dlg.show();
    }

    /**
     * Reads the archive's manifest and signatures, returns false when the archive is unreadable,
     * names another package or has no signatures, and otherwise compares its signatures with the
     * installed app's.
     */
    private boolean isSignedAsThisApp(File file) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(),
                PackageManager.GET_SIGNATURES);
        if (archive == null || !getPackageName().equals(archive.packageName)
                || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(),
                    PackageManager.GET_SIGNATURES);
            // Arrays.equals needs the same length and each signature equal in the same order, so
            // one extra or reordered signature gives false.
            return Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * While no update dialog is in play, every key returns true and is consumed, including back.
     * Dismissing the dialog leaves updateOffered true, so the next key finishes the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (updateDialog != null) {
            if (updateDialog.isShowing() && updateOffered) {
                updateDialog.dismiss();
                return false;
            } else if (!updateDialog.isShowing() && updateOffered) {
                finish();
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onNetworkConnected() {
        super.onNetworkConnected();
        // Each Handler binds to the looper of the thread running this hook; the 200 ms delay plus
        // the nested 1000 ms delay keep the splash up about 1.2 seconds before routing.
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Handler goHandler = new Handler();
                goHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Uses the value read in onCreate, not a fresh preference read.
                        if (isSelflogin) {
                            initAppVersion();
                        } else {
                            Intent intent = new Intent(WelcomeActivity.this, LogActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                }, 1000);
            }
        }, 200);
    }

    @Override
    protected void doSocketConnectErrorReturn(int type, String res) {
        super.doSocketConnectErrorReturn(type, res);
        // Any connection failure, whatever the request type, sends the user to LogActivity and
        // closes the splash.
        Intent intent = new Intent(WelcomeActivity.this, LogActivity.class);
        startActivity(intent);
        finish();
    }
}
