/*
 * Lists the service visits of an order, one row per OrderListServiceItemInfo, showing the visit
 * number, product, service type and charge. Whether the charge views are shown depends on the
 * personal type saved in PreferenceData, which is read again for every row. Each row has two
 * buttons that report through AdapterCallBack: the apply button calls click with the position and
 * the tapped view, and the delete button calls delete with the position. setmDataList only swaps
 * the list, so the caller must call notifyDataSetChanged afterwards.
 */
package com.zentaria.kklapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.zentaria.common.AdapterCallBack;
import com.zentaria.common.PreferenceData;
import com.zentaria.kklapp.R;
import com.zentaria.kklapp.model.OrderListServiceItemInfo;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class ServiceDegreeAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private AdapterCallBack adapterCallBack;
	private ArrayList<OrderListServiceItemInfo> serviceItemList;

	public ServiceDegreeAdapter(Context context,
			ArrayList<OrderListServiceItemInfo> datas,
			AdapterCallBack adapterCallBack) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		this.adapterCallBack = adapterCallBack;
		this.serviceItemList = datas;
	}

	public void setmDataList(ArrayList<OrderListServiceItemInfo> datas) {
		this.serviceItemList = datas;
	}

	@Override
	public int getCount() {
		return serviceItemList == null ? 0 : serviceItemList.size();
	}

	@Override
	public Object getItem(int position) {
		return serviceItemList == null ? null : serviceItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final OrderListServiceItemInfo item = serviceItemList.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(
					R.layout.orderform_detail_service_item, null);
			AQuery aq = new AQuery(convertView);

			holder = new ViewHolder();

			// Each holder field must match the widget type in the layout; a mismatch fails at this
			// assignment with a ClassCastException.
			holder.order_time = convertView
					.findViewById(R.id.listpart_service_orders_time);
			holder.apply_sparePart = convertView
					.findViewById(R.id.listpart_service_ac_apply_for_tv);
			holder.delete_btn = convertView
					.findViewById(R.id.listpart_service_orders_delete);
			holder.service_product_txt = convertView
					.findViewById(R.id.listpart_service_produce_tv);
			holder.service_type_txt = convertView
					.findViewById(R.id.listpart_service_service_tv);
			holder.service_pay_txt = convertView
					.findViewById(R.id.listpart_service_service_pay_tv);
			holder.service_pay = convertView
					.findViewById(R.id.listpart_service_service_pay);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Only the exact string "Personal" hides the charge views; any other saved type shows
		// them. Both branches set visibility because a recycled row keeps whatever state its last
		// bind left.
		if(PreferenceData.loadPersonalType(mContext).equals("Personal")){
			holder.service_pay_txt.setVisibility(View.GONE);
			holder.service_pay.setVisibility(View.GONE);
		}else{
			holder.service_pay_txt.setVisibility(View.VISIBLE);
			holder.service_pay.setVisibility(View.VISIBLE);
		}

		// Builds the visit label around serviceTimes; for example, serviceTimes 2 gives 第2次上门.
		holder.order_time.setText("第" + item.serviceTimes + "次上门");
		holder.service_product_txt.setText(item.product);
		holder.service_type_txt.setText(item.serviceType);
		// The charge text goes into service_pay_txt, while service_pay is only shown or hidden
		// here and never filled.
		holder.service_pay_txt.setText(item.charge);

		// Listeners are recreated on every bind so the captured position matches the item now in
		// the row; an older listener would report a stale index.
		holder.apply_sparePart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				adapterCallBack.click(position, v);

			}
		});
		
		holder.delete_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// This adapter removes nothing itself; the list changes only if the callback's
				// owner changes it and refreshes.
				adapterCallBack.delete(position);
				
			}
		});

		return convertView;
	}

	class ViewHolder {
		TextView order_time;
		TextView service_product_txt;
		TextView service_type_txt;
		TextView service_pay;
		TextView service_pay_txt;
		TextView apply_sparePart;
		LinearLayout delete_btn;
	}

}
