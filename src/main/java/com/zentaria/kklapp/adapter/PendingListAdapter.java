/*
 * Feeds a list view with one row per PendingListInfo, showing only its label. The adapter keeps
 * the caller's list by reference, so changes the caller makes appear after notifyDataSetChanged. A
 * null list gives zero rows. Rows are inflated once and then reused through a ViewHolder kept in
 * the view tag.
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
import com.zentaria.kklapp.model.PendingListInfo;

import java.util.ArrayList;

public class PendingListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private ArrayList<PendingListInfo> pendingListInfos;
	
	public PendingListAdapter(Context context, ArrayList<PendingListInfo> pendingListData) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		this.pendingListInfos = pendingListData;
	}

	@Override
	public int getCount() {
		return pendingListInfos == null ? 0 : pendingListInfos.size() ;
	}

	@Override
	public Object getItem(int position) {
		return pendingListInfos == null ? null : pendingListInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Unlike getCount, this does not check for a null list; it relies on being asked only for
		// positions below getCount, which is 0 for a null list.
		final PendingListInfo item = pendingListInfos.get(position);
		ViewHolder holder;
		if (convertView == null) {
			// Inflating with a null parent means the parent's layout params are not applied to the
			// row root.
			convertView = mLayoutInflater.inflate(R.layout.dialog_list_item, null);
			AQuery aq = new AQuery(convertView);
			holder = new ViewHolder();
			holder.name = aq.id(R.id.dialog_item_name).getTextView();

			// Storing the holder in the tag lets a recycled row skip the view lookups on later
			// binds.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.name.setText(item.label);
		
		return convertView;
	}

	class ViewHolder {
		TextView name;
	}

}
