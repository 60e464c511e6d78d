/*
 * Binds finished-order records to the rows of a history list. Each row shows the customer name,
 * order number, address, status, remarks and a charge breakdown. Rows are inflated once and then
 * reused through a ViewHolder kept in the view's tag. Two inputs change how a row looks: the
 * status flag given to the constructor changes the status text, and the personal type, read from
 * preferences on every bind, decides whether the charge block is shown. Taps on the log and phone
 * buttons go to the shared callback with the row position.
 */
package com.zentaria.kklapp.adapter;

import android.content.Context;
import android.util.Log;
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
import com.zentaria.kklapp.model.MyOrderListInfo;

import java.util.ArrayList;

public class OrderFormHistoryAdapter extends BaseAdapter {
	private LayoutInflater mLayoutInflater;

	private Context mContext;

	private AdapterCallBack adapterCallBack;

	private ArrayList<MyOrderListInfo> mDataList;

	/**
	 * Set once by the constructor. Only the value 1 changes how the status line is built; any
	 * other value shows the plain label.
	 */
	private int listStatue = 0;

	public OrderFormHistoryAdapter(Context context,
			ArrayList<MyOrderListInfo> mDataList,
			AdapterCallBack adapterCallBack, int statue) {

		mContext = context;

		mLayoutInflater = LayoutInflater.from(mContext);
		this.adapterCallBack = adapterCallBack;

		this.mDataList = mDataList;
		this.listStatue = statue;

	}

	/**
	 * Replaces only the list reference. The list view redraws only after notifyDataSetChanged is
	 * called on this adapter.
	 */
	public void setmDataList(ArrayList<MyOrderListInfo> mDataList) {
		this.mDataList = mDataList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view never asks getView for a row and the
		// unchecked get in getView is not reached.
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
	public View getView(final int position, View view, ViewGroup arg2) {

		final MyOrderListInfo info = mDataList.get(position);
		ViewHolder holder = null;
		// A recycled row already carries its ViewHolder in its tag, so the AQuery lookups run only
		// once per inflated row.
		if (null == view) {
			view = mLayoutInflater.inflate(R.layout.orderform_history_list_item,
					null);
			AQuery aq = new AQuery(view);
			holder = new ViewHolder();
			holder.history_order_phonecall = (LinearLayout) aq
					.id(R.id.history_order_call).getView();
			holder.history_order_name = aq.id(R.id.history_order_name)
					.getTextView();
			holder.history_order_num = aq.id(R.id.history_order_num)
					.getTextView();
			holder.history_order_address = aq.id(R.id.history_order_address)
					.getTextView();
			holder.history_order_statue = aq.id(R.id.history_order_statue)
					.getTextView();
			holder.history_order_service_type = aq
					.id(R.id.history_order_service_type).getTextView();
			holder.history_order_pay =aq.id(R.id.history_order_pay).getTextView();
			holder.history_order_pay1 = aq.id(R.id.history_order_pay1).getTextView();
			holder.history_order_pay_ll = (LinearLayout)aq.id(R.id.history_order_pay_ll).getView();
			holder.history_order_log = aq.id(R.id.history_order_log)
					.getTextView();
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Any value other than "Personal" shows the charge block. Both branches set visibility
		// because a recycled row keeps whatever the previous row left.
		if(PreferenceData.loadPersonalType(mContext).equals("Personal")){
			holder.history_order_pay_ll.setVisibility(View.GONE);
		}else{
			holder.history_order_pay_ll.setVisibility(View.VISIBLE);
		}
		Log.i("daya", "daya    statue" + listStatue);
		// With status 1 the invoice date is added in brackets, so label X and invoice date Y are
		// shown as X(Y).
		if (listStatue == 1)
			holder.history_order_statue.setText(new StringBuilder(String.valueOf(info.statusLabel)).append("(").append(info.engineerInvoiceDate).append(")").toString());
		else
			holder.history_order_statue.setText(info.statusLabel);
		holder.history_order_name.setText(info.userName);
		holder.history_order_num.setText(info.orderNo);
		holder.history_order_service_type.setText(info.remarks);
		holder.history_order_address.setText(info.address);
		// A literal "0" is appended after each amount, so a charge of 12.5 is shown as ￥12.50; the
		// breakdown line below does the same for every part.
		holder.history_order_pay.setText("￥"+info.engineerTotalCharge+"0");
		holder.history_order_pay1.setText("（配件费￥"+info.engineerMaterialCharge+"0元、远程费￥"+info.engineerTravelCharge+"0元、服务费￥"+info.engineerServiceCharge+"0元)");
		// Listeners are set again on every bind because the position they capture changes when the
		// row is recycled. The callback tells the two buttons apart by the view it is passed.
		holder.history_order_log.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				adapterCallBack.click(position, v);
			}
		});
		holder.history_order_phonecall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				adapterCallBack.click(position, v);
			}
		});

		return view;

	}

	/**
	 * Holds the child views of one inflated row, so binding does not have to search the layout
	 * again.
	 */
	class ViewHolder {

		TextView history_order_name;
		TextView history_order_num;
		TextView history_order_address;
		TextView history_order_statue;
		TextView history_order_service_type;
		TextView history_order_pay;
		TextView history_order_pay1;
		TextView history_order_log;
		LinearLayout history_order_phonecall;
		LinearLayout history_order_pay_ll;

	}

}
