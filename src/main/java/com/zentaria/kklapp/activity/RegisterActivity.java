/*
 * Drives phone-number registration: the user asks for an SMS code, fills in password fields and
 * the agreement checkbox, and submits over the app's socket layer. Each request goes through
 * doSocket with an int type, and doSocketReturn branches on that same type to handle the reply. A
 * successful register reply stores the login data in PreferenceData, then either opens
 * RegisterNextActivity directly or first sends a push-device save request whose success opens it.
 * A verify-code success starts a one-second countdown on the verify button through handler_time
 * and runnable_time.
 */
package com.zentaria.kklapp.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.zentaria.common.BaseActivity;
import com.zentaria.common.BaseApplication;
import com.zentaria.common.PreferenceData;
import com.zentaria.customviews.HeadBar;
import com.zentaria.kklapp.R;
import com.zentaria.kklapp.receiver.SmsReceiver;
import com.zentaria.socket.SocketCommand;
import com.zentaria.utils.DialogUtils;
import com.zentaria.utils.VerifyUtils;

import org.json.JSONObject;
import org.json.JSONTokener;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	private EditText log_ac_phone_edt, regist_ac_password_edt, regist_ac_affirm_password_edt;
	public EditText regist_ac_checkingcode_edt;
	private ImageView  agreeBtn;
	private Button btn_save,btn_verify;
	/**
	 * Text snapshots of the form; phoneNum and passWordStr are read again in registSave after the
	 * register reply arrives, so they must still hold the submitted values then.
	 */
	String checkingcodeStr = "",passWordStr = "", affirmPassWordStr = "",
			phoneNum = "",mcheckCode = "";
	private AQuery aq;
	private SmsReceiver smsReceiver;
	/**
	 * Request type tags passed to doSocket and matched in doSocketReturn; requestCodeSerPro
	 * instead tags the terms screen in onActivityResult.
	 */
	private int socket_member_telephone = 1001, socket_member_checkCode = 1002,
			socket_member_register = 1000,requestCodeSerPro = 1081;
	private int GET_VERIFY_CODE = 2001;
	private Context context;
	/**
	 * Whether the terms are accepted; submission is blocked while false, and showAgreeState
	 * mirrors it on agreeBtn.
	 */
	private boolean isAgree = false;
	private DialogUtils dialogUtils;
	private String userId = "",sessionNo = "";
	private static final int SAVE_CHANNELID = 1006;
	Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regist_ac_layout);
		BaseApplication baseApplication = (BaseApplication) getApplication();
		baseApplication.addActivity(this);
		initData();
		// initData must run first because initView looks up every view through aq.
		initView();
	}




	private void initView() {
		headBar();
		log_ac_phone_edt = aq.id(R.id.log_ac_phone_edt).getEditText();
		regist_ac_checkingcode_edt = aq.id(R.id.regist_ac_checkingcode_edt).getEditText();
		// Read once at setup, when the field is still empty; submission reads the field again into
		// mcheckCode instead.
		checkingcodeStr = regist_ac_checkingcode_edt.getText().toString();
		regist_ac_password_edt = aq.id(R.id.regist_ac_password_edt).getEditText();
		agreeBtn = aq.id(R.id.regist_ac_agree_service).clicked(this).getImageView();
		regist_ac_affirm_password_edt = aq.id(R.id.regist_ac_affirm_password_edt).getEditText();
		aq.id(R.id.regist_ac_service_tv).clicked(this).getTextView();
		btn_verify = aq.id(R.id.regist_ac_password_btn).getButton();
		btn_verify.setOnClickListener(this);
		btn_save = aq.id(R.id.regist_ac_next_btn).getButton();
		btn_save.setOnClickListener(this);
		showAgreeState(isAgree);
	}

	private void initData() {
		aq = new AQuery(this);
	}
	@Override
	public void onClick(View paramView) {
		// Dispatches on view id; the back button reaches this listener because headBar passes this
		// activity to setBackButton.
		switch (paramView.getId()) {
		case R.id.head_imgbtn_back:
			finish();
			break;
		case R.id.regist_ac_password_btn:
			phoneNum = log_ac_phone_edt.getText().toString();
			if (TextUtils.isEmpty(phoneNum)) {
				showToast("请填写电话号码");
			} else if (!VerifyUtils.verifyPhone(phoneNum)) {
				showToast("电话格式不正确.");
			} else {
				// The button stays disabled with the greyed style until doSocketReturn either
				// starts the countdown or restores it on an error reply.
				btn_verify.setEnabled(false);
				btn_verify.setBackgroundResource(R.drawable.selector_registac_enable_btn);
				btn_verify.setTextColor(Color.parseColor("#AAAAAA"));
				getVerifyCode(phoneNum);
			}
			break;
		// Flips the checkbox state and redraws it.
		case R.id.regist_ac_agree_service:
			if (isAgree) {
				isAgree = false;
				showAgreeState(isAgree);
			} else {
				isAgree = true;
				showAgreeState(isAgree);
			}
			break;
		case R.id.regist_ac_service_tv:
			Intent mintent = new Intent();
			mintent.setClass(RegisterActivity.this, ServiceProvisionActivity.class);
			// The result comes back in onActivityResult under requestCodeSerPro.
			startActivityForResult(mintent, requestCodeSerPro);
			break;
		case R.id.regist_ac_next_btn:
			// Blocks repeat taps; the outer post fires after 3 ms and schedules re-enabling 1000
			// ms later, so the button comes back after roughly one second whatever the validation
			// result.
			btn_save.setEnabled(false);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							btn_save.setEnabled(true);
						}
					}, 1000);
				}
			}, 3);
			phoneNum = log_ac_phone_edt.getText().toString();
			passWordStr = regist_ac_password_edt.getText().toString();
			String affirmPassWordStr = regist_ac_affirm_password_edt.getText().toString();
			mcheckCode = regist_ac_checkingcode_edt.getText().toString();
			// Checks run in this order and only the first failing one shows a toast, so a short
			// password is reported before a missing or short code.
			if (TextUtils.isEmpty(phoneNum)) {
				showToast("请输入电话号码");
			} else if (!VerifyUtils.verifyPhone(phoneNum)) {
				showToast("电话格式不正确.");
			} else if (affirmPassWordStr.length() < 6) {
				showToast("请输入六位以上的密码");
			} else if (passWordStr.length() < 6) {
				showToast("请输入六位以上的密码");
			}else if (TextUtils.isEmpty(mcheckCode)) {
				showToast("请输入验证码");
			}else if (mcheckCode.length() < 6) {
				showToast("请输6位验证码");
			}  else if (TextUtils.isEmpty(passWordStr)) {
				showToast("请填写密码");
			} else if (TextUtils.isEmpty(affirmPassWordStr)) {
				showToast("请确认密码");
			} else if (!passWordStr.equals(affirmPassWordStr)) {
				showToast("密码输入不一致");
			}  else if (!isAgree) {
				showToast("请同意服务条款");
			} else {
				String jsonStr = SocketCommand.buildRegisterJson(phoneNum,passWordStr,mcheckCode);
				// The reply arrives in doSocketReturn with type socket_member_register.
				doSocket(socket_member_register, jsonStr, (short) 3, true);
			}
			break;
		default:
			break;

		}
	}

	@Override
	protected void doSocketReturn(int type, String jsonStr) {
		JSONTokener tokener = new JSONTokener(jsonStr);
		try {
			JSONObject obj = (JSONObject) tokener.nextValue();
			JSONObject obj_body = obj.optJSONObject("body");
			int error = obj_body.optInt("error");

			String msg = obj_body.optString("msg");
			if (error == 0) {
				if (type == socket_member_register) {
					JSONObject loginInfo = obj_body.optJSONObject("loginInfo");
					String userId = loginInfo.optString("userId");
					String userNameStr = loginInfo.optString("userName");
					int approveFlagInt = loginInfo.optInt("approveFlag");
					String sessionNoStr = loginInfo.optString("sessionNo");
					int finishedCountInt = loginInfo.optInt("finishedCount");
					int acceptedCountInt = loginInfo.optInt("acceptedCount");
					int breakedCountInt = loginInfo.optInt("breakedCount");
					registSave(userId,userNameStr,sessionNoStr,finishedCountInt,acceptedCountInt,breakedCountInt,approveFlagInt);
				}else if (type == GET_VERIFY_CODE) {
					// Starts a 120-tick countdown; the first tick fires after 1000 ms, so the
					// button re-enables after about 121 seconds.
					second_max = 120;
					handler_time.postDelayed(runnable_time, 1000);
				}else if (type == SAVE_CHANNELID) {
					intent = new Intent();
					intent.setClass(getApplicationContext(), RegisterNextActivity.class);
					startActivity(intent);
					finish();
				} else {
					showToast(msg);
				}
			}else {
				// A failed code request restores the verify button so the user can retry right
				// away; other failures only show the message.
				if(type == GET_VERIFY_CODE){
					btn_verify.setBackgroundResource(R.drawable.selector_registac_btn);
					btn_verify.setTextColor(Color.parseColor("#E80201"));
					btn_verify.setText(R.string.bind_btn_verify);
					btn_verify.setEnabled(true);
					showToast(msg);
				}else {
					showToast(msg);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks the server to send a code of kind "register" to the given number; the reply is handled
	 * under GET_VERIFY_CODE.
	 */
	public void getVerifyCode(String verifyPhoneNumber){
		String sendType = "register";
		String jsonStr = SocketCommand.buildGetVerifyCode(verifyPhoneNumber,sendType);
		doSocket(GET_VERIFY_CODE,jsonStr,SocketCommand.get_verifyCode,true);
	}
	Handler handler_time = new Handler();
	/**
	 * Seconds left on the countdown; set only in doSocketReturn and counted down by runnable_time.
	 */
	private int second_max = 0;
	Runnable runnable_time = new Runnable() { // 定时刷新
		@Override
		public void run() {

			// Each tick decrements and re-posts itself, e.g. 120 becomes 119 and the button shows
			// that value; once 0 is reached the next tick restores the normal label, colour and
			// enabled state instead of re-posting.
			if (second_max > 0) {
				second_max--;
				btn_verify.setText(getString(R.string.bind_btn_verify1,second_max));
				handler_time.postDelayed(this, 1000);
			} else {
				btn_verify.setBackgroundResource(R.drawable.selector_registac_btn);
				btn_verify.setTextColor(Color.parseColor("#E80201"));
				btn_verify.setText(R.string.bind_btn_verify);
				btn_verify.setEnabled(true);
			}
		}
	};
	/**
	 * Stores the session data from the register reply, then continues the flow based on whether a
	 * push channel id is saved.
	 */
	private void registSave(String userId,String userNameStr,String sessionNoStr,int finishedCountInt,int acceptedCountInt,int breakedCountInt,int approveFlagInt){

		PreferenceData.save(getApplicationContext(), "userName", userNameStr);
		PreferenceData.saveUserId(getApplicationContext(), userId);
		StringBuilder loginInfo = new StringBuilder();
		// Joins phone and password with "#@#" into one string for saveLoginInfo.
		loginInfo.append(phoneNum).append("#@#").append(passWordStr);

		PreferenceData.saveLoginAccount(this, phoneNum);
		PreferenceData.saveLoginInfo(getApplicationContext(), loginInfo.toString(), false);
		PreferenceData.saveSessionNo(getApplicationContext(), sessionNoStr);
		PreferenceData.save(getApplicationContext(), "finishedCountInt", finishedCountInt);
		PreferenceData.save(getApplicationContext(), "acceptedCountInt", acceptedCountInt);
		PreferenceData.save(getApplicationContext(), "breakedCountInt", breakedCountInt);
		PreferenceData.save(getApplicationContext(), "approveFlagInt", approveFlagInt);



		// With no channel id stored, registration ends here; otherwise the device is sent to the
		// server first and RegisterNextActivity is opened only when that reply succeeds.
		if (PreferenceData.Push.loadChannelId(this).equals("")) {
			intent = new Intent();
			intent.setClass(getApplicationContext(), RegisterNextActivity.class);
			startActivity(intent);
			finish();
		}
		else{
			String jsonStr = SocketCommand.buildSaveAppPushDevice(userId,"android",PreferenceData.Push.loadChannelId(this),PreferenceData.loadDeviceId(this),sessionNoStr);
			doSocket(SAVE_CHANNELID,jsonStr,SocketCommand.saveAppPushDevice,true);
		}
	}







	/**
	 * Registers SmsReceiver at priority 1000 for the listed action; onDestroy unregisters it
	 * whenever smsReceiver is set.
	 */
	private void smsCheckingCode() {
		smsReceiver = new SmsReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.setPriority(1000);
		intentFilter.addAction("android.provider.Telephony.SmS_RECEIVED");
		registerReceiver(smsReceiver, intentFilter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == requestCodeSerPro && resultCode == RESULT_OK) {
			// A missing extra counts as agreed, since the default is true; a cancelled result
			// leaves isAgree unchanged.
			isAgree = data.getBooleanExtra("isAgree", true);
			showAgreeState(isAgree);
		}
	}

	@Override
	protected void onDestroy() {
		// Stops any pending countdown tick so it cannot touch btn_verify after the activity is
		// destroyed.
		handler_time.removeCallbacks(runnable_time);
		if (smsReceiver != null) {
			unregisterReceiver(smsReceiver);
			smsReceiver = null;
		}
		super.onDestroy();
	}

	/**
	 * 设置headbar
	 *
	 */
	private void headBar() {
		HeadBar headBar = findViewById(R.id.headbar);
		headBar.setBackButton(true, this);
		headBar.setRefreshButton(false, null);
		headBar.setHomeButton(false, null);
		headBar.setTitle(R.string.headbar_register_ac_name_str);

	}

	/**
	 * Shows the checkbox drawable for the given state; it does not change isAgree, so callers
	 * update that field themselves.
	 */
	public void showAgreeState(boolean isAgree) {
		if (isAgree) {
			agreeBtn.setBackgroundResource(R.drawable.rectangleselected);
		} else {
			agreeBtn.setBackgroundResource(R.drawable.rectangle);
		}
	}



}
