/*
 * Binds a list of City objects to a one-line text list. getView reuses a recycled row through its
 * ViewHolder tag and sets the row text from sName, and the position doubles as the item id.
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
import com.zentaria.kklapp.model.City;

import java.util.ArrayList;

/**
 * Adapter that shows each City name (sName) as one dialog_list_item row. A null list shows as an
 * empty list.
 */
public class CityAdapter extends BaseAdapter {
	private LayoutInflater mLayoutInflater;
	private ArrayList<City> cityList;

	/**
	 * The list is kept by reference, so changes to it show after notifyDataSetChanged.
	 */
	public CityAdapter(Context context,ArrayList<City> cityList) {
		mLayoutInflater = LayoutInflater.from(context);
		this.cityList = cityList;
	}

	@Override
	public int getCount() {
		return cityList == null ? 0 : cityList.size();
	}

	@Override
	public Object getItem(int position) {
		return cityList == null ? null : cityList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// No null check is needed here: getView runs only for positions below getCount, which is
		// zero for a null list.
		City info = cityList.get(position);
		ViewHolder holder;
		// A recycled row carries its ViewHolder in its tag, so the view lookup runs once per
		// inflated row.
		if (convertView == null) {
			// Inflated with a null parent, so the root layout params from dialog_list_item are
			// dropped and the list gives the row default ones.
			convertView = mLayoutInflater.inflate(R.layout.dialog_list_item, null);
			AQuery aq = new AQuery(convertView);
			holder = new ViewHolder();
			holder.name = aq.id(R.id.dialog_item_name).getTextView();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Set on every bind, because a recycled row still shows the previous city's name.
		holder.name.setText(info.sName);
		return convertView;
	}

	class ViewHolder {
		TextView name;
	}
}
