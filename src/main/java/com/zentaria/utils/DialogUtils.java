/*
 * Builds a centred loading dialog from a fixed layout that the user cannot cancel. createDialog is
 * the only way to get one, and it falls back to MyDialogStyle when the given id is not a style.
 */
package com.zentaria.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;

import com.zentaria.kklapp.R;

/**
 * 加载框：转圈加一行文字，不可取消，用 show() / dismiss() 控制
 */
public class DialogUtils extends Dialog {

	private DialogUtils(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * @param theme 对话框样式；不是样式资源时用 MyDialogStyle
	 */
	public static DialogUtils createDialog(Context context, int theme) {
		if (!isStyle(context, theme)) {
			theme = R.style.MyDialogStyle;
		}
		DialogUtils dialog = new DialogUtils(context, theme);
		dialog.setContentView(R.layout.dialog_loading);
		// Gravity is changed directly on the window's attribute object.
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	private static boolean isStyle(Context context, int resId) {
		try {
			// getResourceTypeName throws NotFoundException for an id that is not in the resources,
			// such as 0. That case counts as not a style.
			return "style".equals(context.getResources().getResourceTypeName(resId));
		} catch (Resources.NotFoundException e) {
			return false;
		}
	}
}
