/*
 * The layout id is kept until onCreate, which Dialog runs on the first show(), so the content
 * views do not exist before that call.
 */
package com.zentaria.dailog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

/**
 * Dialog that only shows the given layout in the given theme. Callers show() it and then look up
 * the layout's views through getWindow() to set texts and listeners.
 */
public class MindingDialog extends Dialog {
	private int layout;

	public MindingDialog(Context context, int theme, int layout) {
		super(context, theme);
		this.layout = layout;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
	}
}
