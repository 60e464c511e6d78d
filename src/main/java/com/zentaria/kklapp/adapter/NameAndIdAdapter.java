/*
 * Turns a list of NameAndIdCommomInfo entries into rows of one TextView each, showing only the
 * name field. The item id is simply the position, and rows are recycled through a ViewHolder
 * stored in the view tag.
 */
package com.zentaria.kklapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.zentaria.kklapp.R;
import com.zentaria.kklapp.model.NameAndIdCommomInfo;

import java.util.ArrayList;

/**
 * Adapter that shows each NameAndIdCommomInfo name as one dialog_list_item row. A null list shows
 * as an empty list.
 */
public class NameAndIdAdapter extends BaseAdapter {
	private LayoutInflater mLayoutInflater;
	private ArrayList<NameAndIdCommomInfo> nameAndIdInfos;

	/**
	 * Only a reference to the list is stored; edits to it appear once the caller calls
	 * notifyDataSetChanged.
	 */
	public NameAndIdAdapter(Context context,ArrayList<NameAndIdCommomInfo> nameAndIdInfos) {
		mLayoutInflater = LayoutInflater.from(context);
		this.nameAndIdInfos = nameAndIdInfos;
	}

	@Override
	public int getCount() {
		return nameAndIdInfos == null ? 0 : nameAndIdInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return nameAndIdInfos == null ? null : nameAndIdInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// No null check is needed here: getView runs only for positions below getCount, which is
		// zero for a null list.
		NameAndIdCommomInfo info = nameAndIdInfos.get(position);
		ViewHolder holder;
		// A recycled row carries its ViewHolder in its tag, so the view lookup runs once per
		// inflated row.
		if (convertView == null) {
			// A null parent means the row's root layout params from dialog_list_item are not kept;
			// the list supplies default ones.
			convertView = mLayoutInflater.inflate(R.layout.dialog_list_item, null);
			AQuery aq = new AQuery(convertView);
			holder = new ViewHolder();
			holder.name = aq.id(R.id.dialog_item_name).getTextView();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Rewritten on every bind, since a reused row would otherwise keep the old entry's name.
		holder.name.setText(info.name);
		return convertView;
	}

	class ViewHolder {
		TextView name;
	}
}
