/*
 * Adds no behavior; it only forwards the layout constructor to NumberPicker.
 */
package com.zentaria.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * NumberPicker used by the date and time slot dialogs.
 */
public class NumberPickerView extends NumberPicker {

	public NumberPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
