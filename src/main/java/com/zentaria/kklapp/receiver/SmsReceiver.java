/*
 * Handles an SMS broadcast by decoding every PDU in its extras with the format the intent supplies
 * and logging the digit run found in each part. A missing bundle or pdus array ends it quietly.
 */
package com.zentaria.kklapp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the verification code (the first run of 4 to 6 digits) from an incoming SMS. RegisterActivity
 * only registers and unregisters it, so the code is only logged.
 */
public class SmsReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle == null) {
			return;
		}
		Object[] pdus = (Object[]) bundle.get("pdus");
		if (pdus == null) {
			return;
		}
		String format = bundle.getString("format");
		for (Object pdu : pdus) {
			SmsMessage sms = SmsMessage.createFromPdu((byte[]) pdu, format);
			// Example: in "code 123456 valid" it finds 123456. The pattern is not anchored, so a
			// 7-digit run yields its first six digits.
			Matcher matcher = Pattern.compile("\\d{4,6}").matcher(sms.getMessageBody());
			if (matcher.find()) {
				Log.i("SmsReceiver", "code " + matcher.group());
			}
		}
	}
}
