/*
 * ViewPager adapter over a list of ready-made page views. instantiateItem adds the list's view to
 * the pager and returns that view as the page key, destroyItem removes it, and isViewFromObject
 * compares by identity.
 */
package com.zentaria.kklapp.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pages of the gallery, one view per picture. getItemPosition returns POSITION_NONE so that
 * notifyDataSetChanged rebuilds every page after a picture is deleted.
 */
public class MyPageAdapter extends PagerAdapter {

	private ArrayList<View> listViews;

	public MyPageAdapter(ArrayList<View> listViews) {
		this.listViews = listViews;
	}

	/**
	 * Swaps the list without notifying, so the caller must call notifyDataSetChanged for the pager
	 * to rebuild.
	 */
	public void setListViews(ArrayList<View> listViews) {
		this.listViews = listViews;
	}

	@Override
	public int getCount() {
		return listViews == null ? 0 : listViews.size();
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = listViews.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
