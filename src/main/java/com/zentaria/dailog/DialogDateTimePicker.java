/*
 * Shows two wheels in a full-screen popup, one of day labels and one of three fixed day-part
 * slots, and keeps the chosen labels in dates and times. The constructor picks a starting slot and
 * day from the given date's hour and fills the slot wheel; initDayWheel then fills the day wheel
 * from DateUtils labels, and dateReset can rebuild them for the shown month. Each wheel's change
 * listener copies the selected label into its field. The buttons carry this popup as their tag, so
 * MyDatePickerListener can hand both strings to the caller's myCallClick.
 */
package com.zentaria.dailog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zentaria.customviews.NumberPickerView;
import com.zentaria.kklapp.R;
import com.zentaria.utils.DateUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DialogDateTimePicker extends PopupWindow {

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

	private NumberPickerView dlg_datepicker;
	
	private NumberPickerView dlg_timePicker;
	private Date date;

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
	private int length = 0;
	
	/**
	 * Taken when the popup is built, so the day labels and the month fields below come from the
	 * current clock, not from the date argument.
	 */
	private Calendar calStartDate = Calendar.getInstance();
	
	private int iMonthViewCurrentMonth = 0; // 显示的月
	private int iMonthViewCurrentYear = 0; // 显示的年
	private int iMonthViewCurrentDay = 0;
	
	private int miMonthViewCurrentMonth = 0; // 当月
	private int miMonthViewCurrentYear = 0; // 当年
	private int miMonthViewCurrentDay = 0;
	
	private String[] dateNumpicker = null;
	/**
	 * Index order matters: the constructor's slot choice and the wheel's value both use 0 for
	 * morning, 1 for afternoon and 2 for evening.
	 */
	private String[] timerNumPicer = { "上午(07:00-12:00)", "下午(12:00-17:00)", "晚上(17:00-22:00)"};

	private int date_value = 0;
	private int time_value = 0;
	private boolean isWheel = false;

	public DialogDateTimePicker(Context context, Date date, MyDatePickerListener click,
			String titleStr) {
		super(context);

		this.context = context;
		this.titleStr = titleStr;
		this.myListener = click;
		this.date = date;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		remindView = inflater.inflate(R.layout.pending_datetime_dialog, null);
		
	    iMonthViewCurrentMonth = calStartDate.get(Calendar.MONTH);
		iMonthViewCurrentYear = calStartDate.get(Calendar.YEAR);
		
		miMonthViewCurrentMonth = calStartDate.get(Calendar.MONTH);
		miMonthViewCurrentYear = calStartDate.get(Calendar.YEAR);
		miMonthViewCurrentDay = calStartDate.get(Calendar.DATE);
		iMonthViewCurrentDay = calStartDate.get(Calendar.DATE);
		
		dlg_datepicker = remindView.findViewById(R.id.pending_date_time_Dpicker);
		dlg_datepicker.setDescendantFocusability(NumberPickerView.FOCUS_BLOCK_DESCENDANTS);
		dlg_timePicker = remindView.findViewById(R.id.pending_date_time_Tpicker);
		dlg_timePicker.setDescendantFocusability(NumberPickerView.FOCUS_BLOCK_DESCENDANTS);
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		calendar.setTime(date);
		// Every branch of the chain below overwrites this, so date_value ends as 0 or 1.
		date_value = calendar.get(Calendar.DAY_OF_MONTH) - 1; // 代表当前几号
		time_value = calendar.get(Calendar.HOUR_OF_DAY); // 代表当前是几点
		// 当if成立表示在这个时间段里面
		String timenow = "";
		// Hours 0 to 11 start on today's morning slot, hours 12 to 16 on the afternoon slot, and
		// hours 17 to 21 on the evening slot. Hours 22 and 23 start on tomorrow's morning slot.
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
		}else if(time_value >= 0 && time_value < 7) {
			timenow = "12:00";
			date_value = 0;
			time_value = 0;
		}else {
			// date_value 1 points the day wheel at index 1, which initDayWheel relabels 明天.
			timenow = "12:00";
			date_value = 1;
			time_value = 0;
		}
		for (int i = 0; i < timerNumPicer.length; i++) {
			if (timenow.equals(timerNumPicer[i])) {
				// 表示在当前时间段
				if (calendar.get(Calendar.MINUTE) == 0 && calendar.get(Calendar.SECOND) == 0) {
					// 当时间点刚好是在第一分钟,第一秒的时候
					time_value = i;
					Log.i("daya","   daya   time_value  "+time_value);
				} else {
					time_value = i + 1;
					Log.i("daya","   daya   time_value  "+time_value);
				}
			}
		}
		if (time_value > 3) {
			time_value = 0;
		}
		// The range is set before the labels, so the wheel spans exactly indices 0 to 2 for the
		// three slot strings.
		dlg_timePicker.setMinValue(0);
		dlg_timePicker.setMaxValue(timerNumPicer.length - 1);
		dlg_timePicker.setDisplayedValues(timerNumPicer);
		dlg_timePicker.setWrapSelectorWheel(false);
		dlg_timePicker.setValue(time_value);
		// setValue does not call the change listener, so the starting label is copied here;
		// otherwise times would stay empty until the user scrolls.
		times = timerNumPicer[time_value];
		dlg_timePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

			@Override
			public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
				times = timerNumPicer[newVal];
			}
		});

		//判断表示当前月份加一
		if (calendar.get(Calendar.MONTH) + 1 + 1 <= 10) {
			// Reached when the printed month is 1 to 9; because Calendar months are zero-based,
			// index 8 gives "09".
			mMonth = "0" + (calendar.get(Calendar.MONTH) + 1);
		} else {
			mMonth = (calendar.get(Calendar.MONTH) + 1)+"";
		}
		//表示判断当前日期
		if (calendar.get(Calendar.DAY_OF_MONTH) + 1 <= 10) {
			mDay = "0" + calendar.get(Calendar.DAY_OF_MONTH);
		} else {
			mDay = "" + calendar.get(Calendar.DAY_OF_MONTH);
		}
		// myValueChangeListener is a field initialiser, which Java runs right after super(), so it
		// is already set when initDayWheel attaches it.
		initDayWheel();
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
		sureButton = view.findViewById(R.id.pending_date_time_sure);
		cancelButton = view.findViewById(R.id.pending_date_time_cancel);
		// The buttons carry their picker, so the listener reads this picker's labels.
		sureButton.setTag(this);
		cancelButton.setTag(this);
		sureButton.setOnClickListener(myListener);
		cancelButton.setOnClickListener(myListener);

	}

	@SuppressLint("NewApi")
	public void initDayWheel() {
		dateNumpicker = DateUtils.getDayLabels(calStartDate, miMonthViewCurrentDay-1);
		// The first two labels are replaced, so the label array must hold at least two entries.
		dateNumpicker[0] = "今天";
		dateNumpicker[1] = "明天";
		length = dateNumpicker.length - 1;
		// Labels go in before the range widens and after it narrows, so the label array always
		// covers the range set so far: when growing from 6 to 13 the 14 labels arrive first, and
		// when shrinking from 13 to 6 the maximum drops first.
		if (length >= dlg_datepicker.getMaxValue()) {
			
				dlg_datepicker.setMinValue(0);
				dlg_datepicker.setDisplayedValues(dateNumpicker);
				dlg_datepicker.setMaxValue(length);
			
			
			
		} else {
			dlg_datepicker.setMinValue(0);
			dlg_datepicker.setMaxValue(length);
			dlg_datepicker.setDisplayedValues(dateNumpicker);
		}
		
		// date_value only ever holds 0 or 1, so dates starts as 今天 or 明天 and then follows the
		// wheel.
		if(date_value ==0) {
			dates = dateNumpicker[0];
		}else if(date_value==1) {
			dates = dateNumpicker[1];
		}
		dlg_datepicker.setValue(date_value);
		dlg_datepicker.setWrapSelectorWheel(false);
		dlg_datepicker.setOnValueChangedListener(myValueChangeListener);
	}

	public void dateReset() {
		
		// Rebuilds the labels for iMonthViewCurrentMonth and iMonthViewCurrentYear and returns the
		// wheel to index 0; dates changes only when the wheel later reports a change.
		dateNumpicker = DateUtils.getDateString(calStartDate, iMonthViewCurrentMonth,
				iMonthViewCurrentYear, miMonthViewCurrentDay);
		length = dateNumpicker.length - 1;
		
			if (length >= dlg_datepicker.getMaxValue()) {
				
					
					dlg_datepicker.setMinValue(0);
					dlg_datepicker.setDisplayedValues(dateNumpicker);
					dlg_datepicker.setMaxValue(length);

			} else {
				dlg_datepicker.setMinValue(0);
				dlg_datepicker.setMaxValue(length);
				dlg_datepicker.setDisplayedValues(dateNumpicker);
			}
			dlg_datepicker.setValue(0);
					dlg_datepicker.setOnValueChangedListener(myValueChangeListener);
	}

	@SuppressLint("NewApi")
	private NumberPicker.OnValueChangeListener myValueChangeListener = new NumberPicker.OnValueChangeListener() {

		@Override
		public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
			// newVal indexes the current label array, whichever of initDayWheel or dateReset built
			// it last.
			dates = dateNumpicker[newVal];
		}
	};
	/**
	 * dates and times belong to this picker; the listener reads them from the picker its button
	 * carries.
	 */
	private String dates = "";

	public static abstract class MyDatePickerListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			DialogDateTimePicker picker = (DialogDateTimePicker) v.getTag();
			// Reads both labels from the popup stored as the button's tag; the cast fails for a
			// view tagged with anything else.
			myCallClick(picker.dates, picker.times, v);
		}

		public abstract void myCallClick(String date, String times, View v);
	}

	private String times = ""; // 表示当前选择的时间段
}
