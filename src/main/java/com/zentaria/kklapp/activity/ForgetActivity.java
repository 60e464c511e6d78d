/*
 * Lets a user reset a forgotten password by phone. One button asks the server for a verification
 * code, and the other sends the phone number, new password and code. Both requests go through the
 * inherited doSocket with a request number, and doSocketReturn sorts each reply by that number. A
 * successful code request starts a countdown on the code button, driven by handler_time and
 * runnable_time, and onDestroy removes any pending tick. onClick stores the typed values in
 * fields, and resetPassword and getCheckNum read those fields.
 */
package com.zentaria.kklapp.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.androidquery.AQuery;
import com.zentaria.common.BaseActivity;
import com.zentaria.common.PreferenceData;
import com.zentaria.customviews.HeadBar;
import com.zentaria.kklapp.R;
import com.zentaria.socket.SocketCommand;
import com.zentaria.utils.ScreenUtils;
import com.zentaria.utils.VerifyUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ForgetActivity extends BaseActivity implements View.OnClickListener {
	private Context context = this;
	private Intent intent;
	private EditText forget_phoneNum_edt;
	private EditText forget_checkNum_edt;
	private EditText forget_newPsw_edt;
	private EditText forget_comfirmPsw_edt;
	private Button forget_sure_btn;
	private Button forget_getCheckNum_btn;
	private AQuery aq;
	private String userId = "";
	private String sessionNo = "";
	private String forget_phoneNum = "";
	private String forget_checkNum = "";
	private String forget_newPsw = "";
	private String forget_comfirmPsw = "";
	/**
	 * These request numbers are passed to doSocket and come back as clientNo in doSocketReturn, so
	 * the two values must stay distinct.
	 */
	private static int GET_CHECK_NUMBER = 101;
	private static int RESET_PASSWORD = 102;
	/**
	 * Seconds left on the code-button countdown. It is set to 120 on a successful code request and
	 * decremented by runnable_time.
	 */
	private int second_max = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScreenUtils.hideTitle(this);
		setContentView(R.layout.forget_ac_layout);
		// initData must run before initView, because initView looks up every view through aq,
		// which initData creates.
		initData();
		initView();
		headBar();
	}

	private void initView() {
		forget_phoneNum_edt = aq.id(R.id.forget_phonenum_edt).getEditText();
		forget_checkNum_edt = aq.id(R.id.forget_checkingcode_edt).getEditText();
		forget_newPsw_edt = aq.id(R.id.forget_password_edt).getEditText();
		forget_comfirmPsw_edt = aq.id(R.id.forget_comfirm_password_edt)
				.getEditText();
		forget_sure_btn = aq.id(R.id.forget_sure_btn).getButton();
		forget_getCheckNum_btn = aq.id(R.id.forget_checkingcode_btn).getButton();
		forget_sure_btn.setOnClickListener(this);
		forget_getCheckNum_btn.setOnClickListener(this);
	}

	private void initData() {
		aq = new AQuery(this);
		intent = getIntent();
		userId = PreferenceData.loadUserId(this);
		sessionNo = PreferenceData.loadSessionNo(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forget_checkingcode_btn:
			forget_phoneNum = forget_phoneNum_edt.getText().toString();
			if (!VerifyUtils.verifyPhone(forget_phoneNum)) {
				showToast("电话格式不正确.");
				break;
			}
			// The button is disabled and greyed before the request so it cannot be pressed twice.
			// It is enabled again only when the server reports an error or when the countdown
			// ends.
			forget_getCheckNum_btn.setEnabled(false);
			forget_getCheckNum_btn
					.setBackgroundResource(R.drawable.selector_registac_enable_btn);
			forget_getCheckNum_btn.setTextColor(Color.parseColor("#AAAAAA"));
			getCheckNum();
			break;
		case R.id.forget_sure_btn:
			forget_checkNum = forget_checkNum_edt.getText().toString();
			forget_newPsw = forget_newPsw_edt.getText().toString();
			forget_comfirmPsw = forget_comfirmPsw_edt.getText().toString();
			forget_phoneNum = forget_phoneNum_edt.getText().toString();
			// The checks run in this order and stop at the first failure. For example, a
			// 5-character password with an empty code reports only the length. The phone number is
			// not checked on this path.
			if (forget_newPsw.length() < 6) {
				showToast("请输入六位以上密码");
				break;
			} else if (forget_checkNum.isEmpty()) {
				showToast("请输入验证码");
				break;

			} else if (!forget_newPsw.equals(forget_comfirmPsw)) {
				showToast("两次密码输入不一致");
				break;

			}
			// The button is disabled at once, and the nested posts enable it again after about
			// 1003 ms (3 ms, then 1000 ms), whatever the server replies.
			forget_sure_btn.setEnabled(false);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							forget_sure_btn.setEnabled(true);
						}
					}, 1000);
				}
			}, 3);
			resetPassword();
			break;
		}
	}

	/**
	 * Reads the phone, password and code that onClick stored in fields just before calling this.
	 */
	public void resetPassword() {
		String jsonStr = SocketCommand.buildResetPassword(forget_phoneNum,
				forget_newPsw, forget_checkNum);
		doSocket(RESET_PASSWORD, jsonStr, SocketCommand.get_resetPassword, true);
	}

	public void getCheckNum() {
		String jsonStr = SocketCommand.buildGetVerifyCode(forget_phoneNum,
				"forgetPassword");
		doSocket(GET_CHECK_NUMBER, jsonStr, SocketCommand.get_verifyCode, true);
	}

	private void headBar() {
		HeadBar headBar = findViewById(R.id.headbar);
		headBar.setBackButton(true, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent = new Intent(context, LogActivity.class);
				// Back opens LogActivity and closes this screen instead of returning to the
				// previous one.
				startActivityForResult(intent, 3);
				finish();
			}
		});
		headBar.setRefreshButton(false, null);
		headBar.setHomeButton(false, null);
		headBar.setTitle(R.string.headbar_forget_ac_name_str);
	}

	@Override
	protected void doSocketReturn(int clientNo, String body) {
		super.doSocketReturn(clientNo, body);
		JSONTokener jsonTokener = new JSONTokener(body);
		try {
			JSONObject receiveJSONobject = (JSONObject) jsonTokener.nextValue();
			JSONObject obj_body = receiveJSONobject.optJSONObject("body");
			// optInt returns 0 when "error" is absent, so a reply without that key takes the
			// success branch.
			int error = obj_body.optInt("error");
			String msg = obj_body.optString("msg");
			if (error == 0) {
				if (clientNo == GET_CHECK_NUMBER) {
					second_max = 120;
					handler_time.postDelayed(runnable_time, 1000);
				}
				if (clientNo == RESET_PASSWORD) {
					showToast("密码修改成功");
					finish();
				}
			} else {
				// A failed code request restores the button's enabled look without a toast. A
				// failed reset shows the server's msg.
				if (clientNo == GET_CHECK_NUMBER) {
					forget_getCheckNum_btn
							.setBackgroundResource(R.drawable.selector_registac_btn);
					forget_getCheckNum_btn.setTextColor(Color
							.parseColor("#E80201"));
					forget_getCheckNum_btn.setText(R.string.bind_btn_verify);
					forget_getCheckNum_btn.setEnabled(true);
				} else {
					showToast(msg);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	Handler handler_time = new Handler();
	// Counts the verify-code button down once per second, then re-enables it
	Runnable runnable_time = new Runnable() {
		@Override
		public void run() {
			// Starting from 120, the first tick shows 119 after one second and the label counts
			// down to 1. When second_max reaches 1, the else branch restores the button, so the
			// wait lasts about 120 seconds.
			if (second_max > 1) {
				second_max--;
				forget_getCheckNum_btn.setText(getString(
						R.string.bind_btn_verify1, second_max));
				handler_time.postDelayed(this, 1000);
			} else {
				forget_getCheckNum_btn
						.setBackgroundResource(R.drawable.selector_registac_btn);
				forget_getCheckNum_btn
						.setTextColor(Color.parseColor("#E80201"));
				forget_getCheckNum_btn.setText(R.string.bind_btn_verify);
				forget_getCheckNum_btn.setEnabled(true);
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Removing the pending tick stops runnable_time from touching the button after the
		// activity is destroyed.
		handler_time.removeCallbacks(runnable_time);
		super.onDestroy();
	}
}
