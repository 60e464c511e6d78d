/*
 * Checks user input against fixed patterns. The phone pattern is compiled once and reused.
 */
package com.zentaria.utils;

import java.util.regex.Pattern;

/**
 * 输入校验
 */
public class VerifyUtils {

	// 中国大陆手机号：1 开头，第二位 3-9，共 11 位数字
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * 是否为 11 位手机号
	 */
	public static boolean verifyPhone(String phone) {
		// matches() requires the whole string to fit, so spaces or a country prefix are rejected;
		// null gives false.
		return phone != null && PHONE.matcher(phone).matches();
	}
}
