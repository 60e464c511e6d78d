/*
 * Lists the material-request history of an order, one row per OrderApplyMaterialHistoryInfo with a
 * summary line and a return control. When an item's returnFlag is anything other than "0", the
 * control becomes a button whose taps go to AdapterCallBack.click with the row position and the
 * tapped view. For "0" it is a plain red label with no listener.
 */
package com.zentaria.kklapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zentaria.common.AdapterCallBack;
import com.zentaria.kklapp.R;
import com.zentaria.kklapp.model.OrderApplyMaterialHistoryInfo;

import java.util.ArrayList;

public class OrderDtailApplyHistroyAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private ArrayList<OrderApplyMaterialHistoryInfo> mDataList;
	private AdapterCallBack adapterCallBack;

	public OrderDtailApplyHistroyAdapter(Context context, ArrayList<OrderApplyMaterialHistoryInfo> dataList,AdapterCallBack adapterCallBack) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		mDataList = dataList;
		this.adapterCallBack = adapterCallBack;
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
		OrderApplyMaterialHistoryInfo info = mDataList.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.orderform_detail_apply_history_item, null);
			holder = new ViewHolder();
			holder.apply_type = convertView.findViewById(R.id.order_apply_history_type);
			holder.apply_return = convertView.findViewById(R.id.order_apply_history_return);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		
		// returnFlag is compared as a string, so it must be non-null; only the exact text "0"
		// means no return is needed.
		if(info.returnFlag.equals("0")){//无需返件
			holder.apply_return.setText("无需返件");
			holder.apply_return.setTextColor(Color.RED);
			holder.apply_return.setBackgroundColor(Color.WHITE);
			// A recycled row drops the return button's listener.
			holder.apply_return.setOnClickListener(null);
		}else{
			holder.apply_return.setText("返件");
			holder.apply_return.setTextColor(mContext.getResources().getColor(R.color.orders_red));
			holder.apply_return.setBackgroundResource(R.drawable.selector_logac_btn);
			// Visibility is forced on here; the "0" branch leaves it unchanged.
			holder.apply_return.setVisibility(View.VISIBLE);
			// The listener is set anew on each bind so the reported position matches the row now
			// shown.
			holder.apply_return.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					adapterCallBack.click(position,v);
				}
			});
		}
		// Type, creation date and status are joined with no separator into one line.
		holder.apply_type.setText(info.applytype+info.createDate+info.status);
		return convertView;
	}

	class ViewHolder {
		TextView apply_return;
		TextView apply_date;
		TextView apply_statue;
		TextView apply_type;
	}
}
