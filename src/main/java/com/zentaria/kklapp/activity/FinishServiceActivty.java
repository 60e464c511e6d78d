/*
 * Completes a service order: the user requests a phone verification code, picks a completion type
 * from a server dictionary, types the code and an optional remark, and submits. initView fetches
 * the "completed_type" dictionary at once, and each GET_COMPLETE_TYPE reply refills
 * completeTypeInfos and opens a picker whose choice sets completeTypeValue. A code request
 * disables its button. A successful reply starts a 120-second countdown driven by handler_time and
 * runnable_time, which re-enables the button when it ends; a failed reply restores the button at
 * once. Submitting is allowed only after local checks on the code and the type. A successful save
 * opens HomeActivity and closes this screen.
 */
package com.zentaria.kklapp.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentaria.common.BaseActivity;
import com.zentaria.common.PreferenceData;
import com.zentaria.customviews.HeadBar;
import com.zentaria.kklapp.R;
import com.zentaria.kklapp.adapter.PendingListAdapter;
import com.zentaria.kklapp.model.PendingListInfo;
import com.zentaria.socket.SocketCommand;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class FinishServiceActivty extends BaseActivity implements
		View.OnClickListener {

	private Intent intent;
	private String jsonStr = "";
	private EditText phone_ac_code_edt; // 手机验证码
	private Button verifyCode_btn; // 发送验证码按钮
	private Button finishBtn; // 完成按钮
	/**
	 * Request codes handed to doSocket and matched in doSocketReturn to route each reply.
	 */
	private static int GET_VERIFY_CODE = 2001;
	private static int SAVE_COMPLETE_ORDER = 2002;
	private static int GET_COMPLETE_TYPE = 2003;

	private String orderId = "";
	private String userId = "";
	private String sessionNo = "";
	private String phoneNum = "";
	/**
	 * Starts as the intent's "orderVerifyCode" extra and is replaced by the msg of each successful
	 * code request.
	 */
	private String verifyCode = "";

	private ArrayList<PendingListInfo> completeTypeInfos; // 完成状态类型

	private RelativeLayout rlCompleteStatus;
	private EditText edtRemark;
	private TextView pending_info_tv;

	/**
	 * Seconds left before the code button is usable again; set to 120 on a successful code request
	 * and counted down by runnable_time.
	 */
	private int secondsLeft = 0;
	private String phoneCode = "";
	/**
	 * Stays empty until a picker entry is chosen, and the finish button refuses to submit while it
	 * is empty.
	 */
	private String completeTypeValue = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_layout);

		headBar();
		initData();
		initView();

	}

	private void initView() {
		phone_ac_code_edt = findViewById(R.id.phone_ac_code_edt);

		verifyCode_btn = findViewById(R.id.over_service_ac_verift_code_btn);
		finishBtn = findViewById(R.id.over_service_ac_finish_btn);

		verifyCode_btn.setOnClickListener(this);
		finishBtn.setOnClickListener(this);

		userId = PreferenceData.loadUserId(FinishServiceActivty.this);
		sessionNo = PreferenceData.loadSessionNo(FinishServiceActivty.this);

		jsonStr = SocketCommand.buildGetSysDict("completed_type", userId,
				sessionNo);
		// Fetching the dictionary on start means the completion-type picker opens by itself once
		// the reply arrives.
		doSocket(GET_COMPLETE_TYPE, jsonStr, SocketCommand.get_sysDictList, true);

		rlCompleteStatus = findViewById(R.id.pending_info_btn);

		rlCompleteStatus.setOnClickListener(this);

		edtRemark = findViewById(R.id.ed_remark);
		pending_info_tv = findViewById(R.id.pending_info);

	}

	private void initData() {
		intent = getIntent();

		userId = PreferenceData.loadUserId(FinishServiceActivty.this);
		sessionNo = PreferenceData.loadSessionNo(FinishServiceActivty.this);
		orderId = intent.getStringExtra("orderId");
		phoneNum = intent.getStringExtra("phoneNum");
		verifyCode = intent.getStringExtra("orderVerifyCode");
		completeTypeInfos = new ArrayList<PendingListInfo>();

	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		// The head bar's back button is wired to this listener, so leaving reports RESULT_OK.
		case R.id.head_imgbtn_back:
			FinishServiceActivty.this.setResult(RESULT_OK);
			finish();
			break;
		case R.id.over_service_ac_verift_code_btn:
			jsonStr = SocketCommand.buildReSendCode(userId, sessionNo, orderId);
			doSocket(GET_VERIFY_CODE, jsonStr, SocketCommand.getReSendCode, true);
			// Stays disabled until the countdown ends or the server reports an error for this
			// request.
			verifyCode_btn.setEnabled(false); // 回来设置，防止重复点击
			break;

		case R.id.over_service_ac_finish_btn:
			phoneCode = phone_ac_code_edt.getText().toString();
			Log.i("kkl", "提交完成订单");
			// Checks run in order (empty, shorter than 6, no type chosen), so "12345" gets the
			// 6-digit message even with no type picked; codes longer than 6 characters pass.
			if (TextUtils.isEmpty(phoneCode)) {
				showToast("填写验证码");
			} else if (phoneCode.length() < 6) {
				showToast("请输入6位验证码");
			}

			else if (completeTypeValue.length() == 0) {
				showToast("请选择完成类型");
			} else {
				// The remark is sent as typed and may be empty.
				jsonStr = SocketCommand.buildSaveCompleteOrder(orderId,
						phoneCode, userId, sessionNo, completeTypeValue, edtRemark
								.getText().toString());
				doSocket(SAVE_COMPLETE_ORDER, jsonStr, SocketCommand.save_completeOrder, true);
			}

			break;
		case R.id.pending_info_btn:
			// The row is re-enabled about 1003 ms later, so quick repeated taps do not stack
			// dictionary requests.
			rlCompleteStatus.setEnabled(false);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							rlCompleteStatus.setEnabled(true);
						}
					}, 1000);
				}
			}, 3);
			// Every tap re-fetches the dictionary; the picker appears only when the reply arrives.
			doSocket(GET_COMPLETE_TYPE, SocketCommand.buildGetSysDict("completed_type",
					userId, sessionNo), SocketCommand.get_sysDictList, true);
			break;
		}
	}

	/**
	 * 头部bar
	 */
	private void headBar() {
		HeadBar headBar = findViewById(R.id.headbar);
		headBar.setBackButton(true, this);
		headBar.setRefreshButton(false, null);
		headBar.setHomeButton(false, null);
		headBar.setTitle(R.string.headbar_PhoneActivty_ac_name_str);
		headBar.setSaveTextView(false, this,
				R.string.headbar_PhoneActivty_ac_over_line);
	}

	@Override
	protected void doSocketReturn(int requestCode, String socketReturn) {
		super.doSocketReturn(requestCode, socketReturn);
		JSONTokener tokener = new JSONTokener(socketReturn);
		JSONObject json_data_return;
		try {
			json_data_return = (JSONObject) tokener.nextValue();
			JSONObject obj_body = json_data_return.optJSONObject("body");
			String msg = obj_body.optString("msg");
			int error = obj_body.optInt("error");

			if (error == 0) {
				// Example: the first tick runs one second after the reply and shows 119; the
				// button comes back about 120 seconds after the reply.
				if (requestCode == GET_VERIFY_CODE) {
					verifyCode = "" + msg;
					Log.i("daya", "验证码已获取");
					secondsLeft = 120;
					handler_time.postDelayed(runnable_time, 1000);
				}
				// This is a separate if, not an else-if, but request codes are distinct, so at
				// most one branch acts on a reply.
				if (requestCode == GET_COMPLETE_TYPE) {
					JSONArray obj_pendingList = obj_body
							.optJSONArray("sysDictList");
					if (completeTypeInfos != null) {
						completeTypeInfos.clear();
					}
					for (int i = 0; i < obj_pendingList.length(); i++) {
						JSONObject obj_pending = obj_pendingList
								.getJSONObject(i);
						PendingListInfo completeTypeInfo = new PendingListInfo();

						completeTypeInfo.label = obj_pending.getString("label");
						completeTypeInfo.value = obj_pending.getString("value");
						completeTypeInfo.description = obj_pending
								.getString("description");
						completeTypeInfo.remarks = obj_pending
								.getString("remarks");
						completeTypeInfo.type = obj_pending.getString("type");
						completeTypeInfos.add(completeTypeInfo);
					}
					showCompleteTypeDialog(completeTypeInfos, pending_info_tv,
							"请选择完成状态");
				} else if (requestCode == SAVE_COMPLETE_ORDER) {
					// The home screen is started with FLAG_ACTIVITY_NEW_TASK from the application
					// context, and this screen is closed.
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(), HomeActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					finish();
				}
			} else {
				// On a failed code request the button's look, text and enabled state are restored
				// at once so the user can retry.
				if (requestCode == GET_VERIFY_CODE) {
					verifyCode_btn
							.setBackgroundResource(R.drawable.selector_registac_btn);
					verifyCode_btn.setTextColor(Color.parseColor("#E80201"));
					verifyCode_btn.setText(R.string.bind_btn_verify);
					verifyCode_btn.setEnabled(true);
				}
				showToast(msg);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 列表对话框
	 */
	private void showCompleteTypeDialog(
			final ArrayList<PendingListInfo> data, final TextView tv_click,
			String dialogStr) {
		// Picking an entry shows its label and stores its value in completeTypeValue; Cancel keeps the
		// earlier choice. Touches outside the dialog do not close it.
		AlertDialog dialog = new AlertDialog.Builder(FinishServiceActivty.this)
				.setTitle(dialogStr)
				.setAdapter(
						new PendingListAdapter(FinishServiceActivty.this, data),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								tv_click.setText(data.get(which).label);
								completeTypeValue = data.get(which).value;
							}
						})
				.setNegativeButton(R.string.btn_txt_cancel,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * Created with the activity on the main thread, so the countdown's UI updates run there.
	 */
	Handler handler_time = new Handler();

	@Override
	protected void onDestroy() {
		// The countdown stops with the screen.
		handler_time.removeCallbacks(runnable_time);
		super.onDestroy();
	}

	Runnable runnable_time = new Runnable() {
		@Override
		public void run() {
			// Example: from 120 the label shows 119 down to 1 once a second; the tick that finds 1
			// skips the countdown branch and restores the button instead of rescheduling.
			if (secondsLeft > 1) {
				--secondsLeft;
				verifyCode_btn.setText(getString(R.string.bind_btn_verify1,
						secondsLeft));
				handler_time.postDelayed(this, 1000);
			} else {
				verifyCode_btn
						.setBackgroundResource(R.drawable.selector_registac_btn);
				verifyCode_btn.setTextColor(Color.parseColor("#E80201"));
				verifyCode_btn.setText(R.string.bind_btn_verify);
				verifyCode_btn.setEnabled(true);
			}
		}
	};
}
