/*
 * Builds date-time text for appointments and parses it back. A new SimpleDateFormat with the
 * Chinese locale is made on every call, so no formatter is shared between calls. All day labels
 * come from getDayLabel, which adds the weekday name from a fixed table.
 */
package com.zentaria.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具。
 * 时间文本统一为 "yyyy-MM-dd HH:mm:ss"（可按文本排序）；预约日期的显示文本为 "yyyy年MM月dd日 周X"，
 * PendingActivity.getAppointDate 去掉 "周X " 并把 年/月/日 换成 "-" 后再按前者解析。
 */
public class DateUtils {

	private static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
	private static final String DAY_LABEL_PATTERN = "yyyy年MM月dd日";
	private static final String[] WEEK_DAYS = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
	// 预约可选的天数（从当天起）
	private static final int APPOINT_DAYS = 30;

	/**
	 * "yyyy-MM-dd HH:mm:ss" 文本转为时间
	 */
	public static Date parseDateTime(String dateTime) throws ParseException {
		// Parses in the default time zone. Text not matching the pattern, such as a day label,
		// throws ParseException.
		return new SimpleDateFormat(DATE_TIME_PATTERN, Locale.CHINA).parse(dateTime);
	}

	/**
	 * 毫秒时间转为 "yyyy-MM-dd HH:mm:ss"
	 */
	public static String formatDateTime(long millis) {
		return new SimpleDateFormat(DATE_TIME_PATTERN, Locale.CHINA).format(new Date(millis));
	}

	/**
	 * 当前时间 "yyyy-MM-dd HH:mm:ss"
	 */
	public static String getCurrentDateTime() {
		return formatDateTime(System.currentTimeMillis());
	}

	/**
	 * 日历当前时刻的显示文本："yyyy年MM月dd日 周X HH:mm:ss"（与选好日期和时段后的文本同一格式）
	 */
	public static String getCurrent(Calendar cal) {
		SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
		// Formatting in the calendar's own zone keeps the time in step with the day label.
		format.setTimeZone(cal.getTimeZone());
		return getDayLabel(cal) + " " + format.format(cal.getTime());
	}

	/**
	 * 从 cal 所在年月的第 dayIndex+1 天起，连续 30 天的日期文本 "yyyy年MM月dd日 周X"（可跨月、跨年）
	 */
	public static String[] getDayLabels(Calendar cal, int dayIndex) {
		Calendar day = (Calendar) cal.clone();
		// Setting day 1 and then adding dayIndex lets dayIndex run past the end of the month; e.g.
		// dayIndex 30 in April makes the first label May 1.
		day.set(Calendar.DAY_OF_MONTH, 1);
		day.add(Calendar.DAY_OF_MONTH, dayIndex);
		String[] labels = new String[APPOINT_DAYS];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = getDayLabel(day);
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		return labels;
	}

	/**
	 * year 年 month 月（0 起）从 day 日起到月底的日期文本 "yyyy年MM月dd日 周X"
	 */
	public static String[] getDateString(Calendar cal, int month, int year, int day) {
		Calendar date = (Calendar) cal.clone();
		// The calendar is cloned, so its zone is kept, and then cleared, so only the given year,
		// month and day are set, at midnight.
		date.clear();
		date.set(year, month, 1);
		// getActualMaximum gives 28 to 31 depending on the year and month; e.g. day 20 in a 30-day
		// month gives 30 − 20 + 1 = 11 labels. day must lie between 1 and the last day.
		int lastDay = date.getActualMaximum(Calendar.DAY_OF_MONTH);
		String[] labels = new String[lastDay - day + 1];
		date.set(Calendar.DAY_OF_MONTH, day);
		for (int i = 0; i < labels.length; i++) {
			labels[i] = getDayLabel(date);
			date.add(Calendar.DAY_OF_MONTH, 1);
		}
		return labels;
	}

	// "yyyy年MM月dd日 周X"
	private static String getDayLabel(Calendar cal) {
		SimpleDateFormat format = new SimpleDateFormat(DAY_LABEL_PATTERN, Locale.CHINA);
		format.setTimeZone(cal.getTimeZone());
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting one indexes WEEK_DAYS starting
		// from its Sunday entry.
		return format.format(cal.getTime()) + " " + WEEK_DAYS[cal.get(Calendar.DAY_OF_WEEK) - 1];
	}
}
