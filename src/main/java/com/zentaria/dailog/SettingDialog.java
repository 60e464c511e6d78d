/*
 * Shows a dialog with two wheels and reports the chosen labels through a click listener. One wheel
 * holds day labels starting today and the other holds three fixed periods of the day. The
 * constructor stores the layout, the reference date and the listener. onCreate inflates the
 * layout, picks a default period and day from the reference date, fills the day wheel and wires
 * the buttons. Each wheel's change listener writes its current label into the static fields dates
 * and times, which the listener's onClick reads when either button is pressed.
 */
package com.zentaria.dailog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.zentaria.customviews.NumberPickerView;
import com.zentaria.kklapp.R;
import com.zentaria.utils.DateUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@SuppressLint("InflateParams")
public class SettingDialog extends Dialog {
	/**
	 * Taken when the dialog object is built; the day wheel counts from this moment, not from the
	 * passed date.
	 */
	private Calendar calStartDate = Calendar.getInstance();
	private String mMonth = "";
	private String mDay = "";
	private int myear = 0;
	private int mmonth = 0;
	private int mday = 0;

	private String mHour = "";
	private String mMin = "";
	private String mSecond = "";

	private int mhourOfDay = 0;
	private int mminute = 0;
	private int msecond = 0;
	private int miMonthViewCurrentMonth;
	private int miMonthViewCurrentYear;
	private int miMonthViewCurrentDay;
	private int length = 0;
	private String[] dateNumpicker = null;
	/**
	 * Labels for morning, afternoon and evening; a label's index is the time wheel's value.
	 */
	private String[] timerNumPicer = { "上午(07:00-12:00)", "下午(12:00-17:00)",
			"晚上(17:00-22:00)" };
	private int date_value = 0;
	private int time_value = 0;

	private TextView sureButton;
	private TextView cancelButton;
	/**
	 * Static so the static nested listener class can read them; every instance shares them, so the
	 * dialog that ran onCreate last sets their starting values.
	 */
	private static String dates = "";
	private static String times = "";
	Context context;
	private Date date;
	int layout;
	private NumberPickerView dlg_timePicker;
	private NumberPickerView dlg_datepicker;
	private int iMonthViewCurrentMonth;
	private int iMonthViewCurrentYear;
	private int iMonthViewCurrentDay;
	private String titleStr;
	private MySettingDatePickerListener click;

	public SettingDialog(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * onCreate reads the layout, the date and the listener, so the dialog must be built with this
	 * constructor before it is shown.
	 */
	public SettingDialog(Context context, int theme, int layout, Date date,
			MySettingDatePickerListener click, String titleStr) {
		super(context, R.style.MyDialogStyle);
		this.context = context;
		this.layout = layout;
		this.titleStr = titleStr;
		this.myListener = click;
		this.date = date;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
		iMonthViewCurrentMonth = calStartDate.get(Calendar.MONTH);
		iMonthViewCurrentYear = calStartDate.get(Calendar.YEAR);
		miMonthViewCurrentMonth = calStartDate.get(Calendar.MONTH);
		miMonthViewCurrentYear = calStartDate.get(Calendar.YEAR);
		miMonthViewCurrentDay = calStartDate.get(Calendar.DATE);
		iMonthViewCurrentDay = calStartDate.get(Calendar.DATE);
		dlg_datepicker = this
				.findViewById(R.id.pending_date_time_Dpicker);
		dlg_datepicker
				.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		dlg_timePicker = this
				.findViewById(R.id.pending_date_time_Tpicker);
		// Blocking descendant focus keeps the wheel's text field from taking focus, so the value
		// changes only by scrolling.
		dlg_timePicker
				.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		/********* 以传入的时间为准选择默认时段 ************/
		Calendar cal = Calendar.getInstance(Locale.CHINA);
		cal.setTime(date);
		date_value = cal.get(Calendar.DATE) - 1;
		time_value = cal.get(Calendar.HOUR_OF_DAY);
		String timenow = "12:00";
		// Maps the hour of the passed date to a default. Hours 7-11 give morning, 12-16 afternoon,
		// 17-21 evening and 0-6 morning, all today. Hours 22 and 23 fall to the last branch and
		// select tomorrow morning. For example, 21:30 gives hour 21, slot 2 (evening), day 0
		// (today).
		if (time_value >= 7 && time_value < 12) {
			timenow = "12:00";
			date_value = 0;
			time_value = 0;
		} else if (time_value >= 12 && time_value < 17) {
			timenow = "17:00";
			date_value = 0;
			time_value = 1;
		} else if (time_value >= 17 && time_value < 22) {
			timenow = "22:00";
			date_value = 0;
			time_value = 2;
		} else if (time_value >= 0 && time_value < 7) {
			timenow = "12:00";
			date_value = 0;
			time_value = 0;
		} else {
			timenow = "12:00";
			date_value = 1;
			time_value = 0;
		}
		for (int i = 0; i < timerNumPicer.length; i++) {
			if (timenow.equals(timerNumPicer[i])) {
				if (cal.get(Calendar.MINUTE) == 0
						&& cal.get(Calendar.SECOND) == 0) {
					time_value = i;
					Log.i("daya", "   daya   time_value  " + time_value);
				} else {
					time_value = i + 1;
					Log.i("daya", "   daya   time_value  " + time_value);
				}
			}
		}
		if (time_value > 3) {
			time_value = 0;
		}
		/********* 初始化选中后的标识 ************/
		dlg_timePicker.setMinValue(0);
		dlg_timePicker.setMaxValue(timerNumPicer.length - 1);
		dlg_timePicker.setDisplayedValues(timerNumPicer);
		dlg_timePicker.setWrapSelectorWheel(false);
		dlg_timePicker.setValue(time_value);
		// Seeded here so an untouched wheel still reports the default period when a button is
		// pressed.
		times = timerNumPicer[time_value];
		/********** 设置时间的change监听 ***********/
		dlg_timePicker
				.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

					@Override
					public void onValueChange(NumberPicker picker,
							int oldVal, int newVal) {
						times = timerNumPicer[newVal];
					}
				});
		if (cal.get(Calendar.MONTH) + 1 + 1 <= 10) {
			mMonth = "0" + (cal.get(Calendar.MONTH) + 1);
		} else {
			mMonth = (cal.get(Calendar.MONTH) + 1) + "";
		}
		if (cal.get(Calendar.DATE) + 1 <= 10) {
			mDay = "0" + cal.get(Calendar.DATE);
		} else {
			mDay = cal.get(Calendar.DATE) + "";
		}
		/********** 设置天数 ***********/
		initDayWheel();
		init();
	}

	@SuppressLint("NewApi")
	public void initDayWheel() {
		// The first two labels are overwritten with today and tomorrow, so the array from
		// DateUtils must hold at least two entries.
		dateNumpicker = DateUtils.getDayLabels(calStartDate,
				miMonthViewCurrentDay - 1);
		dateNumpicker[0] = "今天";
		dateNumpicker[1] = "明天";
		length = dateNumpicker.length - 1;

		// When the range grows, the labels go in before the larger maximum. When it shrinks, the
		// maximum drops first. This way, at each step the label array covers the wheel's whole
		// range.
		if (length >= dlg_datepicker.getMaxValue()) {
			dlg_datepicker.setMinValue(0);
			dlg_datepicker.setDisplayedValues(dateNumpicker);
			dlg_datepicker.setMaxValue(length);
		} else {
			dlg_datepicker.setMinValue(0);
			dlg_datepicker.setMaxValue(length);
			dlg_datepicker.setDisplayedValues(dateNumpicker);
		}
		// onCreate only leaves date_value at 0 or 1, so dates always starts as the today or
		// tomorrow label.
		if (date_value == 0) {
			dates = dateNumpicker[0];
		} else if (date_value == 1) {
			dates = dateNumpicker[1];
		}
		dlg_datepicker.setValue(date_value);
		dlg_datepicker.setWrapSelectorWheel(false);
		dlg_datepicker.setOnValueChangedListener(myValueChangeListener);

	}

	/************** 日期滚轮的值变化监听 *****************/
	@SuppressLint("NewApi")
	private NumberPicker.OnValueChangeListener myValueChangeListener = new NumberPicker.OnValueChangeListener() {

		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			// Stores the label text shown on the wheel, for example 今天, not a computed date.
			dates = dateNumpicker[newVal];
		}
	};

	/**
	 * Runs after setContentView in onCreate, since the buttons are looked up in the inflated
	 * layout.
	 */
	public void init() {
		sureButton = this
				.findViewById(R.id.pending_date_time_sure);
		cancelButton = this
				.findViewById(R.id.pending_date_time_cancel);
		// Both buttons share one listener; myCallClick receives the pressed view to tell them
		// apart.
		sureButton.setOnClickListener(myListener);
		cancelButton.setOnClickListener(myListener);
	}

	private MySettingDatePickerListener myListener;

	/**
	 * Subclasses implement myCallClick; onClick passes the current static day and period labels
	 * together with the pressed view.
	 */
	public abstract static class MySettingDatePickerListener implements
			View.OnClickListener {
		@Override
		public void onClick(View view) {
			myCallClick(dates, times, view);
		}

		public abstract void myCallClick(String dates, String times, View view);
	}
}
