/*
 * Shows a full-width, content-height popup with camera, photo and cancel buttons that all report
 * to one caller listener, which tells them apart by view id.
 */
package com.zentaria.dailog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zentaria.kklapp.R;

public class DialogPhotoPick extends PopupWindow {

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

	public DialogPhotoPick(Context context, OnClickListener click) {
		super(context);

		this.click = click;

		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		remindView = inflater.inflate(R.layout.item_popupwindows, null);
		init(remindView);
		setContentView(remindView);
		setWidth(LayoutParams.MATCH_PARENT);
		// WRAP_CONTENT keeps the popup only as tall as its buttons, so the dimmed background
		// covers that area, not the whole screen.
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// Together with the background drawable, this lets a tap outside the popup dismiss it.
		setOutsideTouchable(true);
		setAnimationStyle(R.style.activityAnimation);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);
	}

	public void init(View view) {
		// 初始化控件

		Button cameraBtn = view.findViewById(R.id.item_popupwindows_camera);
		Button photoBtn = view.findViewById(R.id.item_popupwindows_Photo);
		Button cancelBtn = view.findViewById(R.id.item_popupwindows_cancel);
		cameraBtn.setOnClickListener(click);
		photoBtn.setOnClickListener(click);
		cancelBtn.setOnClickListener(click);
	}
}
