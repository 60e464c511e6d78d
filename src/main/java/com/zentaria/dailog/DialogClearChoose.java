/*
 * Builds a full-screen yes/no popup over a dimmed background: both buttons forward clicks to the
 * caller's listener, and a touch handler on the root view dismisses the popup when a finger lifts
 * outside the dlg_clear_bg box.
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

public class DialogClearChoose extends PopupWindow {
	/**
	 * 内容
	 */
	private TextView content;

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

	public DialogClearChoose(Context context, OnClickListener click, String titleStr) {
		super(context);

		this.click = click;

		this.context = context;
		this.titleStr = titleStr;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		remindView = inflater.inflate(R.layout.dlg_choose_clear, null);
		// init reads the click field, so the listener must be stored before this call.
		init(remindView);
		setContentView(remindView);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setAnimationStyle(R.style.activityAnimation);
		// Alpha 0xb0 out of 0xff gives a semi-transparent black; with MATCH_PARENT size it dims
		// the whole window behind the box.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);
		// 点击对话框区域以外时关闭
		remindView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Each side test compares against dlg_clear_bg's position inside its parent, while
				// the event is in remindView's coordinates; the two agree only when that box is a
				// direct child of the root.
				int top = remindView.findViewById(R.id.dlg_clear_bg).getTop();
				int bottom = remindView.findViewById(R.id.dlg_clear_bg).getBottom();
				int left = remindView.findViewById(R.id.dlg_clear_bg).getLeft();
				int right = remindView.findViewById(R.id.dlg_clear_bg).getRight();
				int x = (int) event.getX();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {

					// The tests are strict, so a lift exactly on an edge, such as y equal to top,
					// counts as inside.
					if (y < top) {
						DialogClearChoose.this.dismiss();
					}
					if (y > bottom) {
						DialogClearChoose.this.dismiss();
					}
					if (x > right) {
						DialogClearChoose.this.dismiss();
					}
					if (x < left) {
						DialogClearChoose.this.dismiss();
					}
				}
				return true;
			}
		});
	}

	public void init(View view) {
		// 初始化控件

		sureButton = view.findViewById(R.id.dlg_clear_yes1);
		cancelButton = view.findViewById(R.id.dlg_clear_no1);
		sureButton.setOnClickListener(click);
		cancelButton.setOnClickListener(click);
	}
}
