/*
 * Wraps ViewPager so that an IllegalArgumentException thrown while it handles or intercepts a
 * touch event is printed and the event is reported as unhandled. Without this, the exception would
 * propagate out of touch dispatch.
 */
package com.zentaria.zoom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager for the gallery. With multi-touch zooming in a PhotoView, ViewPager can throw
 * IllegalArgumentException ("pointerIndex out of range") from its touch handlers; the event is
 * dropped instead.
 */
public class ViewPagerFixed extends ViewPager {

	public ViewPagerFixed(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
		}
		// Returning false from onTouchEvent after the catch reports the event as not consumed.
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
		}
		// Returning false here means the pager does not intercept, so the child view keeps
		// receiving the gesture that failed in the pager.
		return false;
	}
}
