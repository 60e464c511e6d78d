/*
 * Binds side-menu rows from MenuItem objects: the icon and text come from resource ids on the
 * item, and a message-count badge appears only on items of type 0 with a positive count.
 * setmDataList swaps the backing list, and the owner must notify the adapter before the view picks
 * it up.
 */
package com.zentaria.kklapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.androidquery.AQuery;
import com.zentaria.kklapp.R;
import com.zentaria.kklapp.model.MenuItem;

import java.util.ArrayList;

public class MenuListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private ArrayList<MenuItem> mDataList;

	public MenuListAdapter(Context context, ArrayList<MenuItem> dataList) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		mDataList = dataList;
	}

	public void setmDataList(ArrayList<MenuItem> mDataList) {
		this.mDataList = mDataList;
	}

	@Override
	public int getCount() {
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList == null ? null : mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(
					R.layout.menu_slide_lv_item, null);
		}
		// A new AQuery wraps the row on every bind and no holder is kept, so the child views are
		// looked up each time.
		AQuery aq = new AQuery(convertView);
		MenuItem item = mDataList.get(position);
		// A view_id of 0 means the row gets no custom id, and a recycled row drops the one it had.
		// A non-zero value lets the row be found by that id.
		if (item.view_id != 0) {
			convertView.setId(item.view_id);
		} else {
			convertView.setId(View.NO_ID);
		}
		aq.id(R.id.menu_slide_adapter_icon).image(item.icon_resId);
		aq.id(R.id.menu_slide_adapter_text).text(item.text_resId);
		// The else branch also hides a badge left on a recycled row, for example for a type-0 item
		// with count 0 or for any item of another type.
		if (item.itemType == 0 && item.itemMsgNum > 0) {
			aq.id(R.id.menu_slide_msg_num).text(String.valueOf(item.itemMsgNum));
			aq.id(R.id.menu_slide_msg_num).visibility(View.VISIBLE);
		} else {
			aq.id(R.id.menu_slide_msg_num).visibility(View.GONE);
		}

		return convertView;
	}

}
