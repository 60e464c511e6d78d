/*
 * Shows a full-screen popup over a dimmed background whose two buttons, phone_call and cancel,
 * both report to the caller's listener; no handler here dismisses the popup when a button is
 * pressed.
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

import com.zentaria.kklapp.R;

public class DialogPhoneCall extends PopupWindow {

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

	private Context context;

	public DialogPhoneCall(Context context, OnClickListener click) {
		super(context);

		this.click = click;

		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		remindView = inflater.inflate(R.layout.dialog_phone_poup, null);
		// init uses click, which is why the listener is stored first.
		init(remindView);
		setContentView(remindView);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setAnimationStyle(R.style.activityAnimation);
		// Alpha 0xb0 makes a semi-transparent black that, at MATCH_PARENT size, shades the whole
		// screen around the buttons.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);
	}

	public void init(View view) {
		// 初始化控件

		sureButton = view.findViewById(R.id.phone_call);
		cancelButton = view.findViewById(R.id.cancel);
		sureButton.setOnClickListener(click);
		// One listener serves both buttons and tells them apart by view id.
		cancelButton.setOnClickListener(click);
	}
}
