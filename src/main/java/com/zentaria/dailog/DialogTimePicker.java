/*
 * Shows a 24-hour time wheel in a full-screen popup and keeps the chosen time as an "HH:mm:00"
 * string in the static field times. The constructor seeds the wheel from the given date and builds
 * the first string, and every later wheel change rebuilds it. MyTimePickerListener passes that
 * string, with the clicked view, to the caller's myCallClick.
 */
package com.zentaria.dailog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.TimePicker.OnTimeChangedListener;

import com.zentaria.kklapp.R;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DialogTimePicker extends PopupWindow {

	/**
	 * 对话框标题
	 */
	private TextView title;

	/**
	 * 确定按钮
	 */
	private TextView sureButton;

	/**
	 * 取消按钮
	 */
	private TextView cancelButton;

	private MyTimePickerListener myListener;

	private View remindView;

	private OnClickListener click;

	private Context context;

	private String titleStr;

	private TimePicker dlg_timePicker;
	private Date dateT = new Date();

	private String mHour = "";
	private String mMin = "";
	private String mSecond = "";
	private int mhourOfDay = 0;
	private int mminute = 0;
	private int msecond = 0;

	public DialogTimePicker(Context context, Date dateT, MyTimePickerListener click, String titleStr) {
		super(context);
		this.myListener = click;
		this.context = context;
		this.titleStr = titleStr;
		this.dateT = dateT;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		remindView = inflater.inflate(R.layout.pending_timedialog, null);
		dlg_timePicker = remindView.findViewById(R.id.pending_time_picker);
		dlg_timePicker.setIs24HourView(true);
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		calendar.setTime(dateT);
		mhourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
		mminute = calendar.get(Calendar.MINUTE);
		msecond = calendar.get(Calendar.SECOND);
		// These run before the change listener is attached, so they cannot reach it; times is
		// built by hand below.
		dlg_timePicker.setCurrentHour(mhourOfDay);
		dlg_timePicker.setCurrentMinute(mminute);
		// Pads hours 0 to 9, so 9 gives "09" and 14 stays "14".
		if (mhourOfDay + 1 <= 10) {
			mHour = "0" + mhourOfDay;
		} else {
			mHour = mhourOfDay + "";
		}
		if (mminute + 1 <= 10) {
			mMin = "0" + mminute;
		} else {
			mMin = mminute + "";
		}
		if (msecond + 1 <= 10) {
			mSecond = "0" + msecond;
		} else {
			mSecond = msecond + "";
		}
		// Seconds are always written as 00, so 9:05 gives "09:05:00" whatever msecond holds.
		times = mHour + ":" + mMin + ":00";
		dlg_timePicker.setOnTimeChangedListener(new OnTimeChangedListener() {

			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				mhourOfDay = hourOfDay;
				mminute = minute;
				if ((mhourOfDay + 1) <= 10) {
					mHour = "0" + mhourOfDay;
				} else {
					mHour = "" + mhourOfDay;
				}
				if ((mminute + 1) <= 10) {
					mMin = "0" + mminute;
				} else {
					mMin = "" + mminute;
				}
				// Uses the same padding as the constructor: hour 14 and minute 3 give "14:03:00".
				times = mHour + ":" + mMin + ":" + "00";
			}
		});

		init(remindView);
		setContentView(remindView);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setAnimationStyle(R.style.activityAnimation);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);
	}

	public void init(View view) {
		// 初始化控件
		sureButton = view.findViewById(R.id.pendingtime_sure);
		cancelButton = view.findViewById(R.id.pendingtime_cancel);
		// The buttons get no tag, because the listener reads the static times rather than a
		// per-popup field.
		sureButton.setOnClickListener(myListener);
		cancelButton.setOnClickListener(myListener);

	}

	/**
	 * Static, so every instance writes the same field, and the listener reports whichever popup
	 * last set it, including one built after the popup being shown.
	 */
	private static String times = "";

	public static abstract class MyTimePickerListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			myCallClick(times, v);
		}

		public abstract void myCallClick(String time, View v);
	}

}
