/*
 * Shows City entries as rows that toggle on tap. Each row shows the city name and a check icon
 * that is visible while the city's isSelect string is "1". A tap flips isSelect between "0" and
 * "1" on the City object in the caller's list. The selection therefore lives in the shared data,
 * survives row recycling, and the caller reads it back from the same list.
 */
package com.zentaria.kklapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.zentaria.common.AdapterCallBack;
import com.zentaria.kklapp.R;
import com.zentaria.kklapp.model.City;

import java.util.ArrayList;

public class ServiceCoverAreaAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	/**
	 * A scratch copy of the current row's flag, overwritten on every getView; it carries no state
	 * from one row to the next.
	 */
	private String isSelect = "0";
	private AdapterCallBack adapterCallBack;
	private ArrayList<City> mDataList;
	
	public ServiceCoverAreaAdapter(Context context, ArrayList<City> datas , AdapterCallBack adapterCallBack) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		this.mDataList = datas;
		this.adapterCallBack = adapterCallBack;
	}

	@Override
	public int getCount() {
		return mDataList == null ? 0 : mDataList.size() ;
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
		final City item = mDataList.get(position);
		final ViewHolder holder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.service_product_item, null);
			holder = new ViewHolder();
			AQuery aq = new AQuery(convertView);
			holder.name = aq.id(R.id.product_text).getTextView();
			holder.choose_btn = aq.id(R.id.choose_icon).getImageView();
			holder.product_list = (RelativeLayout) aq.id(R.id.product_list).getView();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The icon is set from the data on every bind because a recycled row may still show the
		// previous city's state. Any value other than "1" hides it, and a null isSelect would
		// throw here.
		isSelect = item.isSelect;
		if(isSelect.equals("1")){
			holder.choose_btn.setVisibility(View.VISIBLE);
		}else{
			holder.choose_btn.setVisibility(View.GONE);
		}
		
		holder.name.setText(item.sName);
		
		// A new listener is attached on every bind and replaces the one from the row's previous
		// item, so a tap acts on the city now shown.
		holder.product_list.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				{
					// Only "0" turns selection on. Any other value, whether "1" or an unexpected
					// string, turns it off and resets the flag to "0".
					if(item.isSelect.equals("0")) {
						holder.choose_btn.setVisibility(View.VISIBLE);
						item.isSelect = "1";
					}else{
						holder.choose_btn.setVisibility(View.GONE);
						item.isSelect = "0";
					}
					// Redraws the list so every visible row re-reads isSelect; getView then
					// repeats the icon change made just above.
					notifyDataSetChanged();
				}
				
			}
		});

		return convertView;
	}

	class ViewHolder {
		TextView name;
		ImageView choose_btn;
		RelativeLayout product_list;
	}

}
