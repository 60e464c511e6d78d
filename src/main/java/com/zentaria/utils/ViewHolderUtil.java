/*
 * Caches each list row's child views in the row's tag, so repeated lookups skip findViewById.
 */
package com.zentaria.utils;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表复用：把 convertView 里找过的子 View 按 id 存在它的 tag（SparseArray）中
 */
public class ViewHolderUtil {

	@SuppressWarnings("unchecked")
	public static View getViewFromHolder(View convertView, int id) {
		SparseArray<View> viewHolder;
		// A tag that is not a SparseArray is replaced, so no other object can share the tag.
		if (convertView.getTag() instanceof SparseArray) {
			viewHolder = (SparseArray<View>) convertView.getTag();
		} else {
			viewHolder = new SparseArray<View>();
			convertView.setTag(viewHolder);
		}
		View childView = viewHolder.get(id);
		if (childView == null) {
			childView = convertView.findViewById(id);
			// A missing id stores null, so findViewById runs again on the next call.
			viewHolder.put(id, childView);
		}
		return childView;
	}
}
