/*
 * Base for every screen. Socket requests go out through ScanPorts2, and each outcome comes back to
 * the main thread as a Message: what is the outcome code and arg1 is the caller's request type, so
 * a subclass tells replies apart by the type it passed in. A request may show the shared progress
 * dialog, which the handler closes before dispatching. A connectivity receiver (registered in
 * onCreate, removed in onDestroy) and onResume both run the network check, so onNetworkConnected
 * fires at most once per instance. Subclasses override doSocketReturn, doSocketConnectErrorReturn
 * and onNetworkConnected.
 */
package com.zentaria.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.zentaria.kklapp.R;
import com.zentaria.socket.CallWebSocketBack;
import com.zentaria.socket.ScanPorts2;
import com.zentaria.socket.SocketCommand;
import com.zentaria.socket.SocketConstants;
import com.zentaria.utils.DialogUtils;
import com.zentaria.utils.FileUtils;
import com.zentaria.utils.LogUtils;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 所有页面的基类：socket 请求（回调回到 UI 线程）、加载框、提示、网络连通通知
 */
public class BaseActivity extends Activity {

	/**
	 * Created on the first request that asks for it and reused by later ones. Because one dialog
	 * serves every pending request, the first outcome to arrive closes it even while other
	 * requests are still out.
	 */
	private DialogUtils progressDialog;
	private BroadcastReceiver networkReceiver;
	/**
	 * Once true it stays true for the life of this screen, so a later drop and reconnect does not
	 * call onNetworkConnected again.
	 */
	private boolean networkConnected = false;

	/**
	 * socket 结果回到主线程：先关闭加载框，再分发给 doSocketReturn / doSocketConnectErrorReturn
	 */
	@SuppressLint("HandlerLeak")
	protected Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Checked before dispatch because an outcome can arrive after finish(). The dialog is
			// dismissed for every code, even one the switch below ignores.
			if (progressDialog != null && !isFinishing()) {
				progressDialog.dismiss();
			}
			switch (msg.what) {
			case SocketConstants.CODE_SUCCESS:
				doSocketReturn(msg.arg1, String.valueOf(msg.obj));
				break;
			// Both failure codes reach the same hook with an empty string, so a subclass cannot
			// tell a failed connection from an empty reply.
			case SocketConstants.CODE_ERROR_INTERNET:
			case SocketConstants.CODE_ERROR_SERVER:
				doSocketConnectErrorReturn(msg.arg1, "");
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		networkReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				checkNetwork();
			}
		};
		// Paired with unregisterReceiver in onDestroy. onReceive ignores the intent's extras and
		// re-reads the active network itself.
		registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checks again each time the screen comes back, in case no connectivity broadcast arrived
		// since onCreate.
		checkNetwork();
	}

	@Override
	protected void onDestroy() {
		if (networkReceiver != null) {
			unregisterReceiver(networkReceiver);
			// Cleared so that a second pass here cannot unregister the receiver twice, which would
			// throw IllegalArgumentException.
			networkReceiver = null;
		}
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	/** 网络连通时只通知一次 */
	private void checkNetwork() {
		if (networkConnected) {
			return;
		}
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo gives null when no network is active, and null counts as not
		// connected.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			networkConnected = true;
			onNetworkConnected();
		}
	}

	/** 网络已连通（每个页面一次） */
	protected void onNetworkConnected() {
	}

	/** 发送 JSON 请求，不显示加载框 */
	protected void doSocket(int type, String jsonStr, short apiCode) {
		doSocket(type, jsonStr, apiCode, false);
	}

	/** 发送 JSON 请求（签名并附加 CRC） */
	protected void doSocket(int type, String jsonStr, short apiCode, boolean showProgress) {
		callSocket(type, SocketCommand.generateData(jsonStr, apiCode), showProgress);
	}

	/** 发送 protobuf 请求（不附加 CRC） */
	protected void doSocket(int type, byte[] pbData, short apiCode, boolean showProgress) {
		callSocket(type, SocketCommand.generatePBData(pbData, apiCode), showProgress);
	}

	/**
	 * type is never sent over the socket; it only rides along in arg1 so the outcome can be
	 * matched to its request.
	 */
	private void callSocket(final int type, byte[] cmdData, boolean showProgress) {
		if (showProgress && !isFinishing()) {
			if (progressDialog == null) {
				progressDialog = DialogUtils.createDialog(this, R.style.MyDialogStyle);
			}
			progressDialog.show();
		}
		// 一次请求只回调一次：连接失败、空回复或回复，先到者为准
		final AtomicBoolean delivered = new AtomicBoolean(false);
		// The callbacks only post Messages to handler, so whichever thread ScanPorts2 calls them
		// on, the subclass hooks run on the main thread.
		ScanPorts2.getInstance(this).CallSocket(cmdData, new CallWebSocketBack() {
			@Override
			public void linkSocket(boolean isLink) {
				// A successful link (isLink true) posts nothing and waits for getCallBack. A
				// failed link claims the single delivery, so a later getCallBack is dropped.
				if (!isLink && delivered.compareAndSet(false, true)) {
					handler.sendMessage(handler.obtainMessage(SocketConstants.CODE_ERROR_INTERNET, type, 0));
				}
			}

			@Override
			public void getCallBack(String result) {
				if (!delivered.compareAndSet(false, true)) {
					return;
				}
				// Example: a null or empty result becomes CODE_ERROR_SERVER; any other text
				// becomes CODE_SUCCESS with the text in obj.
				if (result != null && !"".equals(result)) {
					handler.sendMessage(handler.obtainMessage(SocketConstants.CODE_SUCCESS, type, 0, result));
				} else {
					handler.sendMessage(handler.obtainMessage(SocketConstants.CODE_ERROR_SERVER, type, 0));
				}
			}
		});
	}

	/** socket 回复（UI 线程） */
	protected void doSocketReturn(int type, String jsonStr) {
	}

	/** 连接失败或无回复（UI 线程） */
	protected void doSocketConnectErrorReturn(int type, String jsonStr) {
		// Default reaction to both failure codes. A subclass that overrides this loses the toast
		// unless it calls super.
		showToast(R.string.toast_msg_error_internet);
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void showToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	protected String getLogTAG() {
		// The runtime subclass's simple name, so each screen logs under its own tag.
		return getClass().getSimpleName();
	}

	public void logMessage(String msg) {
		LogUtils.logMessage(getLogTAG(), msg);
	}

	public boolean isSDCardMounted() {
		return FileUtils.isSDCardMounted();
	}
}
