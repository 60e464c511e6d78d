/*
 * Presents a date wheel in a full-screen popup and keeps a year-month-day string of the selection
 * in dates. The constructor seeds the wheel from the given date, forbids earlier days and builds
 * the first string, and each later change rebuilds it. The two buttons carry this popup as their
 * tag, so MyDatePickerListener can read that string and pass it, with the clicked view, to the
 * caller's myCallClick.
 */
package com.zentaria.dailog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zentaria.kklapp.R;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DialogDatePicker extends PopupWindow {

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

	private View remindView;

	private OnClickListener click;

	private MyDatePickerListener myListener;

	private Context context;

	private String titleStr;

	private DatePicker dlg_datepick;
	private Date date;

	private String mMonth = "";
	private String mDay = "";
	private int myear = 0;
	private int mmonth = 0;
	private int mday = 0;

	public DialogDatePicker(Context context, Date date, MyDatePickerListener click,
			String titleStr) {
		super(context);

		// click and myListener hold the same object; init wires the buttons through myListener.
		this.click = click;

		this.context = context;
		this.titleStr = titleStr;
		this.myListener = click;
		this.date = date;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		remindView = inflater.inflate(R.layout.pending_datedialog, null);
		dlg_datepick = remindView.findViewById(R.id.pending_date_picker);
		// Calendar.MONTH is zero-based, so January is 0; the formatting below adds 1 before
		// printing.
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		calendar.setTime(date);
		myear = calendar.get(Calendar.YEAR);
		mmonth = calendar.get(Calendar.MONTH);
		mday = calendar.get(Calendar.DAY_OF_MONTH);
		
		/**
		 * 禁止选择给定日期之前的日期
		 */
		dlg_datepick.setMinDate(calendar.getTimeInMillis());
		// Month index 2 becomes "03" and index 9 becomes "10".
		if ((mmonth + 1) < 10) {
			mMonth = "0" + (mmonth + 1);
		} else {
			mMonth = "" + (mmonth + 1);
		}
		// The test (mday + 1) <= 10 pads days 1 to 9, so day 5 gives "05" and day 10 stays "10".
		if ((mday + 1) <= 10) {
			mDay = "0" + mday;
		} else {
			mDay = "" + mday;
		}
		// DatePicker.init below calls the listener only on later changes, so the starting string
		// is built here.
		dates = myear + "-" + mMonth + "-" + mDay;
		dlg_datepick.init(myear, mmonth, mday, new OnDateChangedListener() {

			@Override
			public void onDateChanged(DatePicker datePicker, int year, int month, int day) {

				// Stores the picked values in the fields and rewrites dates with the same padding
				// the constructor uses.
				myear = year;
				mmonth = month;
				mday = day;
				if ((mmonth + 1) < 10) {
					mMonth = "0" + (mmonth + 1);
				} else {

					mMonth = "" + (mmonth + 1);
				}
				if ((mday + 1) <= 10) {
					mDay = "0" + mday;
				} else {
					mDay = "" + mday;
				}
				dates = myear + "-" + mMonth + "-" + mDay;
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
		sureButton = view.findViewById(R.id.pendingdate_sure);
		cancelButton = view.findViewById(R.id.pendingdate_cancel);
		// The buttons carry their picker, so the listener reads this picker's date.
		sureButton.setTag(this);
		cancelButton.setTag(this);
		sureButton.setOnClickListener(myListener);
		cancelButton.setOnClickListener(myListener);

	}

	/**
	 * This picker's date; the listener reads it from the picker its button carries.
	 */
	private String dates = "";

	public static abstract class MyDatePickerListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// v.getTag() must be a DialogDatePicker; a listener attached to any other view throws
			// here.
			myCallClick(((DialogDatePicker) v.getTag()).dates, v);
		}

		public abstract void myCallClick(String date, View v);
	}

}
