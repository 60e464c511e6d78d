/*
 * Shows ProductListInfo entries as rows that toggle on tap, each with the product name and a check
 * icon that is visible while isSelect is "1". A tap writes "0" or "1" straight into the item in
 * the caller's list and then refreshes the list. The caller finds the chosen products by scanning
 * that list for isSelect "1". The bind-and-toggle path, and the service_product_item layout, are
 * the same as in ServiceCoverAreaAdapter.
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
import com.zentaria.kklapp.model.ProductListInfo;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class ServiceProductAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	/**
	 * A scratch copy of the current row's flag, overwritten on every getView; it carries no state
	 * from one row to the next.
	 */
	private String isSelect = "0";
	private AdapterCallBack adapterCallBack;
	private ArrayList<ProductListInfo> mDataList;
	private ArrayList<ProductListInfo> selectList;
	
	public ServiceProductAdapter(Context context, ArrayList<ProductListInfo> datas , AdapterCallBack adapterCallBack) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		this.adapterCallBack = adapterCallBack;
		this.mDataList = datas;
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
		final ProductListInfo item = mDataList.get(position);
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
		// The icon state is taken from the item on every bind because a recycled row may still
		// show the previous product's icon. A null isSelect would throw here.
		isSelect = item.isSelect;
		if(isSelect.equals("1")){
			holder.choose_btn.setVisibility(View.VISIBLE);
		}else{
			holder.choose_btn.setVisibility(View.GONE);
		}
		
		holder.name.setText(item.name);
		
		// A new listener replaces the previous one on every bind, so a tap always toggles the
		// product now shown in this row.
		holder.product_list.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only "0" selects. Any other value, whether "1" or an unexpected string, clears
				// the selection and stores "0".
				if(item.isSelect.equals("0")) {
					holder.choose_btn.setVisibility(View.VISIBLE);
					item.isSelect = "1";
				}else{
					holder.choose_btn.setVisibility(View.GONE);
					item.isSelect = "0";
				}
				// Rebinds the visible rows so each reads its isSelect again, which keeps icons
				// consistent after recycling.
				notifyDataSetChanged();
				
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
