/*
 * Grid that reports its full content height to its parent. onMeasure replaces the height spec with
 * AT_MOST of the largest size a spec can hold, so GridView sizes itself to all rows and the
 * enclosing scroll container scrolls them.
 */
package com.zentaria.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView for use inside a ScrollView: it measures itself tall enough to show every row of
 * cells, so the outer ScrollView does the scrolling.
 */
public class GridViewForScrollView extends GridView {

	public GridViewForScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The two top bits of a MeasureSpec hold the mode, so the largest size is MAX_VALUE >> 2.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
