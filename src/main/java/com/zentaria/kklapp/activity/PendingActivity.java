/*
 * Lets the user record why an order is pending and choose a new appointment time, then sends both
 * to the server and returns them to the calling activity. The reason list is fetched on demand as
 * a system dictionary and shown in an AlertDialog, whose choice sets pending_value. The time comes
 * from one of two pickers, one opened in onCreate and one on tapping the date row, which write
 * text into order_ac_data_tv. On save, that text is converted by getAppointDate, checked, and
 * sent. A successful save reply finishes the activity with appointmentDate and pending as result
 * extras.
 */
package com.zentaria.kklapp.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.zentaria.common.BaseActivity;
import com.zentaria.common.PreferenceData;
import com.zentaria.customviews.HeadBar;
import com.zentaria.dailog.DialogDateTimePicker;
import com.zentaria.dailog.SettingDialog;
import com.zentaria.kklapp.R;
import com.zentaria.kklapp.adapter.PendingListAdapter;
import com.zentaria.kklapp.model.PendingListInfo;
import com.zentaria.socket.SocketCommand;
import com.zentaria.utils.DateUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 停滞原因
 */
@SuppressLint("SimpleDateFormat")
public class PendingActivity extends BaseActivity implements View.OnClickListener {
	// socket命令标识号
	private static int GET_PENDING_INFO = 1001;
	/**
	 * Tags GET_PENDING_INFO and this one let doSocketReturn tell the dictionary reply from the
	 * save reply.
	 */
	private static int SAVE_PENDING_INFO = 1002;

	// 控件
	private AQuery aq;
	private TextView order_ac_data_tv, order_ac_time_tv;
	private RelativeLayout pending_btn;
	private Button save_btn;

	private TextView pending_info_tv;

	// 对象
	private String jsonStr = "";

	private Intent intent;
	private String mTime = "";
	private String myear = "";
	private String month = "";
	private String day = "";
	private ArrayList<PendingListInfo> pendingListInfos = new ArrayList<PendingListInfo>();

	// 提交字段
	private String pending = "";
	private String pending_value = "";
	private String appointmentDate = "";
	private String orderId = "";
	private Date dateD = new Date();
	private Date dateT = new Date();
	private String dateNow = "";
	private String timeNow = "";
	private String userId = "";
	private String sessionNo = "";
	private String mydate = "";
	private String mytime = "";
	SettingDialog settingDialog;
	/**
	 * Used by the popup opened from the date row; it turns the picker's relative day and time-slot
	 * labels into concrete text.
	 */
	private DialogDateTimePicker.MyDatePickerListener timePickerListener = new DialogDateTimePicker.MyDatePickerListener() {

		@Override
		public void myCallClick(String date, String times, View view) {
			Calendar calendar = Calendar.getInstance(Locale.CHINA);// 获取当前日期
			// getDayLabels is given the calendar and the day of month minus one; elements 0 and 1
			// replace the today and tomorrow labels.
			String mydate[] = DateUtils.getDayLabels(calendar,
					calendar.get(Calendar.DATE) - 1);
			if (view.getId() == R.id.pending_date_time_sure) {
				if (date.equals("今天")) {
					date = mydate[0];
				} else if (date.equals("明天")) {
					date = mydate[1];
				}
				// Each slot label maps to the end time of its slot; for example, the afternoon
				// slot becomes 17:00:00, and the evening slot's 22:00:00 still passes the hour
				// check on save.
				if (times.equals("上午(07:00-12:00)")) {
					times = "12:00:00";
				} else if (times.equals("下午(12:00-17:00)")) {
					times = "17:00:00";
				} else if (times.equals("晚上(17:00-22:00)")) {
					times = "22:00:00";
				}
				Log.i("daya", "daya time picker" + date);
				datePicker.dismiss();
				order_ac_data_tv.setText(date + " " + times);
			} else if (view.getId() == R.id.pending_date_time_cancel) {
				datePicker.dismiss();
			}
		}
	};
	private DialogDateTimePicker datePicker;
	/**
	 * Performs the same conversion as timePickerListener but for the SettingDialog shown from
	 * onCreate, and dismisses that dialog instead.
	 */
	private SettingDialog.MySettingDatePickerListener timeSettingPickerListener = new SettingDialog.MySettingDatePickerListener() {

		@Override
		public void myCallClick(String date, String times, View view) {
			Calendar calendar = Calendar.getInstance(Locale.CHINA);// 获取当前日期
			String mydate[] = DateUtils.getDayLabels(calendar,
					calendar.get(Calendar.DATE) - 1);
			if (view.getId() == R.id.pending_date_time_sure) {
				if (date.equals("今天")) {
					date = mydate[0];
				} else if (date.equals("明天")) {
					date = mydate[1];
				}
				if (times.equals("上午(07:00-12:00)")) {
					times = "12:00:00";
				} else if (times.equals("下午(12:00-17:00)")) {
					times = "17:00:00";
				} else if (times.equals("晚上(17:00-22:00)")) {
					times = "22:00:00";
				}
				Log.i("daya", "daya time picker" + date + mydate[1]);
				settingDialog.dismiss();
				order_ac_data_tv.setText(date + " " + times);
			} else if (view.getId() == R.id.pending_date_time_cancel) {
				settingDialog.dismiss();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pending_layout);
		initData();
		initView();
	}

	private void initView() {
		headBar();
		pending_info_tv = findViewById(R.id.pending_info);
		pending_btn = findViewById(R.id.pending_info_btn);
		// This text view is both the display and the input for the save: its text is what
		// getAppointDate parses.
		order_ac_data_tv = aq.id(R.id.order_ac_data_tv).getTextView();
		order_ac_time_tv = findViewById(R.id.order_ac_time_tv);
		aq.id(R.id.order_ac_data_ll).clicked(this);
		aq.id(R.id.order_ac_time_ll).clicked(this);
		save_btn = (Button) aq.id(R.id.order_ac_save_btn).getView();
		save_btn.setOnClickListener(this);
		pending_btn.setOnClickListener(this);
		pending_info_tv.setText(pending);
		order_ac_data_tv.setText(appointmentDate);
		order_ac_time_tv.setText(timeNow);
		// Opens the time dialog as soon as the screen is built.
		showTimeDialog();
	}

	private void showTimeDialog() {
		settingDialog = new SettingDialog(PendingActivity.this,
				R.style.MyDialogStyle, R.layout.pending_datetime_dialog,
				new Date(), timeSettingPickerListener, "");
		settingDialog.show();
	}

	private void initData() {
		aq = new AQuery(this);
		intent = getIntent();
		userId = PreferenceData.loadUserId(this);
		sessionNo = PreferenceData.loadSessionNo(this);
		// Order key sent with the appointment request.
		orderId = intent.getStringExtra("orderId"); // 订单主键ID
		userId = PreferenceData.loadUserId(this);

		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		calendar.setTime(new Date());// 获取当前时间
		// Default text for the date view until a picker writes a value.
		appointmentDate = DateUtils.getCurrent(calendar);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_ac_data_ll:
			datePicker = new DialogDateTimePicker(PendingActivity.this,
					new Date(), timePickerListener, "");
			datePicker.showAtLocation(order_ac_time_tv, Gravity.CENTER, 0, 0);
			break;
		case R.id.pending_info_btn:
			// The button is re-enabled about one second later (3 ms plus 1000 ms) whether or not a
			// reply has arrived, which limits repeated dictionary requests.
			pending_btn.setEnabled(false);
			new Handler().postDelayed(new Runnable() {
				public void run() {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							pending_btn.setEnabled(true);
						}
					}, 1000);
				}
			}, 3);

			// The reply is handled in doSocketReturn, which fills pendingListInfos and opens the
			// reason dialog.
			jsonStr = SocketCommand
					.buildGetSysDict("PendingType", userId, sessionNo);
			doSocket(GET_PENDING_INFO, jsonStr, SocketCommand.get_sysDictList,
					true);
			break;
		case R.id.order_ac_save_btn:
			save_btn.setEnabled(false);
			pending = pending_info_tv.getText().toString();
			// An empty result, such as when the text has no 周, is reported as a missing time.
			appointmentDate = getAppointDate(order_ac_data_tv.getText()
					.toString());
			if (TextUtils.isEmpty(appointmentDate)) {
				showToast("填写时间");
				save_btn.setEnabled(true);
			} else {
				Date appiontmenttime = null;
				try {
					appiontmenttime = DateUtils.parseDateTime(appointmentDate);
				} catch (ParseException e) {
					e.printStackTrace();
					showToast("填写时间");
					save_btn.setEnabled(true);
					break;
				}
				Calendar calendar = Calendar.getInstance(Locale.CHINA);
				calendar.setTime(appiontmenttime);
				long appiontTimeS = calendar.getTimeInMillis();
				// Times earlier than the current moment are rejected.
				if (appiontTimeS < System.currentTimeMillis()) {
					showToast("选择时间不能小于当前时间");
					save_btn.setEnabled(true);
					break;
				}
				// Allowed hours are 8 to 22 inclusive: 22:00 passes, 23:00 and 07:30 fail.
				if (calendar.get(Calendar.HOUR_OF_DAY) > 22
						|| calendar.get(Calendar.HOUR_OF_DAY) < 8) {
					showToast("请选择正确的维修时间");
					save_btn.setEnabled(true);
					break;
				}

				// The same delayed re-enable as the reason button, so a save can be retried about
				// one second later.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								save_btn.setEnabled(true);
							}
						}, 1000);
					}
				}, 3);

				// pending_value is whatever the reason dialog last set and stays empty if no
				// reason was chosen.
				jsonStr = SocketCommand.buildAppointment(userId, orderId,
						pending_value, appointmentDate, sessionNo);
				doSocket(SAVE_PENDING_INFO, jsonStr,
						SocketCommand.appointment, true);
			}
			break;
		case R.id.head_imgbtn_back:
			// Going back reports RESULT_OK without extras, unlike a successful save.
			setResult(RESULT_OK);
			this.finish();
			break;
		}
	}

	private void headBar() {
		HeadBar headBar = findViewById(R.id.headbar);
		headBar.setBackButton(true, this);
		headBar.setRefreshButton(false, null);
		headBar.setHomeButton(false, null);
		headBar.setTitle(R.string.headbar_OrderActivity_ac_name_str);
	}

	@Override
	protected void doSocketReturn(int type, String jsonStr) {
		super.doSocketReturn(type, jsonStr);
		try {
			JSONTokener jsonTokener = new JSONTokener(jsonStr);
			JSONObject obj_head;
			obj_head = (JSONObject) jsonTokener.nextValue();
			JSONObject obj_body = obj_head.optJSONObject("body");
			// optInt without a default yields 0 when "error" is missing, so such a reply counts as
			// success here.
			int error = obj_body.optInt("error");
			String msg = obj_body.optString("msg");
			if (error == 0) {
				if (type == GET_PENDING_INFO) {
					// 停滞原因列表
					JSONArray obj_pendingList = obj_body
							.optJSONArray("sysDictList");
					if (pendingListInfos != null) {
						pendingListInfos.clear();
					}
					for (int i = 0; i < obj_pendingList.length(); i++) {
						JSONObject obj_pending = obj_pendingList
								.getJSONObject(i);
						PendingListInfo pendingListInfo = new PendingListInfo();
						pendingListInfo.label = obj_pending.getString("label");
						pendingListInfo.value = obj_pending.getString("value");
						pendingListInfo.description = obj_pending
								.getString("description");
						pendingListInfo.remarks = obj_pending
								.getString("remarks");
						pendingListInfo.type = obj_pending.getString("type");
						pendingListInfos.add(pendingListInfo);
					}
					showPendingListDialog(pendingListInfos,
							pending_info_tv, "请选择停滞原因");

				} else if (type == SAVE_PENDING_INFO) {

					// The caller receives the exact time string that was sent and the reason label
					// text.
					intent = new Intent();
					intent.putExtra("appointmentDate", appointmentDate);
					intent.putExtra("pending", pending);
					setResult(RESULT_OK, intent);
					finish();
				} else {
					showToast(msg);
				}
			} else {
				showToast(msg);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 选择停滞原因列表
	 * 
	 * @param data
	 *            数据
	 * @param tv_click
	 *            显示所选原因的控件
	 */
	private void showPendingListDialog(
			final ArrayList<PendingListInfo> data, final TextView tv_click,
			String dialogStr) {
		// 停滞listadapter
		AlertDialog dialog = new AlertDialog.Builder(PendingActivity.this)
				.setTitle(dialogStr)
				.setAdapter(new PendingListAdapter(PendingActivity.this, data),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// which indexes data in the same order as the PendingListAdapter
								// rows.
								tv_click.setText(data.get(which).label);
								pending_value = data.get(which).value;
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
		// The dialog closes only by picking a reason or pressing cancel.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * Converts the date view's text into the form passed to DateUtils.parseDateTime.
	 */
	public String getAppointDate(String date) {
		String myappointmentDate = "";
		for (int i = 0; i < date.length(); i++) {
			// For each 周 found, the result is rebuilt without 周 and the two characters after it,
			// so the last occurrence decides the result.
			if (date.substring(i, i + 1).equals("周")) {
				myappointmentDate = date.substring(0, i)
						+ date.substring(i + 3, date.length());
			}
		}
		// 年 and 月 become hyphens and 日 is dropped, so "Y年M月D日" becomes "Y-M-D".
		myappointmentDate = myappointmentDate.replace("年", "-");
		myappointmentDate = myappointmentDate.replace("月", "-");
		myappointmentDate = myappointmentDate.replace("日", "");
		Log.i("daya", "myappointmentDate=" + myappointmentDate);
		return myappointmentDate;
	}
}
