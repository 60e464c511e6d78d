/*
 * Lists orders that can be grabbed, filling each row from a MyOrderListInfo. Taps on the row's
 * button go back to the owner through AdapterCallBack.checking with the row's position. What
 * happens on a tap is left to that callback; this adapter only binds text and forwards the index.
 */
package com.zentaria.kklapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentaria.common.AdapterCallBack;
import com.zentaria.kklapp.R;
import com.zentaria.kklapp.model.MyOrderListInfo;

import java.util.ArrayList;

public class GrabAdapter extends BaseAdapter {
	private ArrayList<MyOrderListInfo> homeList;
	private LayoutInflater inflater;
	private Context context;
	private AdapterCallBack adapterCallBack;
	public GrabAdapter(Context context, ArrayList<MyOrderListInfo> homeList,AdapterCallBack adapterCallBack) {
		this.homeList = homeList;
		this.context = context;
		this.adapterCallBack = adapterCallBack;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return homeList == null ? 0 : homeList.size();
	}

	@Override
	public Object getItem(int postion) {
		return homeList == null ? null : homeList.get(postion);
	}

	@Override
	public long getItemId(int postion) {
		return postion;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MyOrderListInfo myOrderListInfo = homeList.get(position);
		Holder holder;
		// A new row is inflated once, and its four text views and its button are cached in a
		// Holder on the row's tag; recycled rows reuse that Holder.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.grab_order_form_item, null);
			holder = new Holder();
			holder.grab_form_servicenum_txt = convertView.findViewById(R.id.home_adapter_ordernum_tv);
			holder.grab_form_serviceproject_txt = convertView.findViewById(R.id.home_adapter_serviceproject_tv);
			holder.grab_form_serviceadress_txt = convertView.findViewById(R.id.home_adapter_serviceadress_tv);
			holder.grab_form_servicetime_txt = convertView.findViewById(R.id.home_adapter_time_tv);
			holder.grab_form_btn = convertView.findViewById(R.id.home_adpter_ordernum_bt);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.grab_form_servicenum_txt.setText(myOrderListInfo.orderNo);
		holder.grab_form_serviceproject_txt.setText(myOrderListInfo.remarks);
		holder.grab_form_serviceadress_txt.setText(myOrderListInfo.address);
		// The approval date is shown with 发布 appended, so the row reads as the time the order was
		// published.
		holder.grab_form_servicetime_txt.setText(myOrderListInfo.approveDate+"发布");
		// The listener is replaced on every bind so a recycled row forwards its current position;
		// the callback must be non-null by the time a button is tapped.
		holder.grab_form_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				adapterCallBack.checking(position);
			}
		});
		return convertView;
	}

	class Holder {

		TextView grab_form_servicenum_txt;
		TextView grab_form_serviceproject_txt;
		TextView grab_form_serviceadress_txt;
		TextView grab_form_servicetime_txt;
		LinearLayout grab_form_btn;

	}

}
