/*
 * Shows each ErrorReasonInfo as a checkable row whose icon follows its isSelect flag, and lets the
 * user toggle that flag by tapping the row's button. The flag lives on the items in the caller's
 * list, so the owner reads the selection from there. getView paints the icon from the flag, and
 * the click listener flips the flag and calls notifyDataSetChanged so every visible row is redrawn
 * from the data.
 */
package com.zentaria.kklapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.zentaria.kklapp.R;
import com.zentaria.kklapp.model.ErrorReasonInfo;

import java.util.ArrayList;

public class EorrorReasonAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private ArrayList<ErrorReasonInfo> mDataList;

	public EorrorReasonAdapter( Context context,
			ArrayList<ErrorReasonInfo> dataList) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		mDataList = dataList;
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
		ErrorReasonInfo reasonInfo = mDataList.get(position);
		ViewHolder holder;
		if (convertView == null) {
			
			convertView = mLayoutInflater.inflate(
					R.layout.error_reason_item, null);
			AQuery aq = new AQuery(convertView);
			holder = new ViewHolder();
			holder.name=aq.id(R.id.error_reason_name).getTextView();
			holder.error_reason_icon=aq.id(R.id.error_reason_icon).getImageView();
			holder.error_btn=(LinearLayout) aq.id(R.id.error_reasonbtn).getView();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Any value other than 0 draws the selected frame.
		if(mDataList.get(position).isSelect==0){//未选中
			holder.error_reason_icon.setBackgroundResource(R.drawable.rectangle);
		}else{
			holder.error_reason_icon.setBackgroundResource(R.drawable.rectangleselected);
		}
		holder.name.setText(reasonInfo.label);
		final ViewHolder holderRef = holder;
		// A fresh listener is set on each bind, so a recycled row reports the position it now
		// shows, not the one it was created for.
		holderRef.error_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only 1 turns back to 0 and any other value becomes 1; for example, an item with
				// 2 is drawn selected, and a tap sets it to 1, which leaves it selected.
				if(mDataList.get(position).isSelect==1){
					holderRef.error_reason_icon.setBackgroundResource(R.drawable.rectangle);
					mDataList.get(position).isSelect=0;
				}else{
					holderRef.error_reason_icon.setBackgroundResource(R.drawable.rectangleselected);
					mDataList.get(position).isSelect=1;
				}
				notifyDataSetChanged();
				
			}
		});

		return convertView;
	}

	class ViewHolder {
		TextView name;
		ImageView error_reason_icon;
		LinearLayout error_btn;
	}
}
