/*
 * Shows a full-screen confirm popup over a dimmed background: the constructor inflates the layout,
 * writes the title, hands both buttons the caller's listener and installs a touch handler that
 * dismisses the popup when a finger lifts outside the dialog box.
 */
package com.zentaria.dailog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zentaria.kklapp.R;

public class DialogChoose extends PopupWindow {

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

	private Context context;

	private String titleStr;

	public DialogChoose(Context context, OnClickListener click, String titleStr) {
		super(context);

		this.click = click;

		this.context = context;
		this.titleStr = titleStr;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		remindView = inflater.inflate(R.layout.dlg_choose_sure, null);
		title = remindView.findViewById(R.id.dlg_title);
		title.setText(titleStr);
		init(remindView);
		setContentView(remindView);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setAnimationStyle(R.style.activityAnimation);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);
		// 点击对话框区域以外时关闭
		remindView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// These bounds are in the coordinates of dlg_bg's parent, while x and y are
				// relative to remindView, so the test assumes dlg_bg sits directly in remindView.
				int top = remindView.findViewById(R.id.dlg_bg).getTop();
				int bottom = remindView.findViewById(R.id.dlg_bg).getBottom();
				int left = remindView.findViewById(R.id.dlg_bg).getLeft();
				int right = remindView.findViewById(R.id.dlg_bg).getRight();
				int x = (int) event.getX();
				int y = (int) event.getY();
				// Only the lift is checked: with the box spanning y 400 to 800, lifting at y 300
				// dismisses and lifting at y 500 does nothing.
				if (event.getAction() == MotionEvent.ACTION_UP) {

					if (y < top) {
						DialogChoose.this.dismiss();
					}
					if (y > bottom) {
						DialogChoose.this.dismiss();
					}
					if (x > right) {
						DialogChoose.this.dismiss();
					}
					if (x < left) {
						DialogChoose.this.dismiss();
					}
				}
				// Returning true claims the gesture from its down event, which lets the later
				// ACTION_UP reach this handler for touches that no child claims.
				return true;
			}
		});
	}

	public void init(View view) {
		// 初始化控件

		sureButton = view.findViewById(R.id.dlg_yes);
		cancelButton = view.findViewById(R.id.dlg_no);
		// Both buttons share one listener, which must tell them apart by view id.
		sureButton.setOnClickListener(click);
		cancelButton.setOnClickListener(click);
	}
}
