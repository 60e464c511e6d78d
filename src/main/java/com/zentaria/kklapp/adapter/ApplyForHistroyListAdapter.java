/*
 * List adapter for ApplyMaterialHistoryInfo records, showing date, type, status name, details and
 * price in each row. Rows whose status is New or Reject, in any letter case, show a delete control
 * that passes the row position to adapterCallBack.delete and disables itself for about a second;
 * other rows hide it.
 */
package com.zentaria.kklapp.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentaria.common.AdapterCallBack;
import com.zentaria.kklapp.R;
import com.zentaria.kklapp.model.ApplyMaterialHistoryInfo;

import java.util.ArrayList;

public class ApplyForHistroyListAdapter extends BaseAdapter {

    private Context mContext = null;
    private LayoutInflater mLayoutInflater = null;
    private ArrayList<ApplyMaterialHistoryInfo> mDataList = null;
    /**
     * Receives the row position when a delete control is tapped.
     */
    private AdapterCallBack adapterCallBack;
    private String isSelect = "0";
    private boolean isSelfChoose;

    public ApplyForHistroyListAdapter(Context context, ArrayList<ApplyMaterialHistoryInfo> data,
            AdapterCallBack adapterCallBack, boolean isSelfChoose) {
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        this.adapterCallBack = adapterCallBack;
        this.isSelfChoose = isSelfChoose;
        this.mDataList = data;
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
        final ApplyMaterialHistoryInfo data = mDataList.get(position);
        ViewHolder holder;
        // Views are looked up once per inflated row and cached in the tag.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.applyfor_layout_history_item, null);
            holder = new ViewHolder();
            holder.apply_date = convertView.findViewById(R.id.apply_history_date);
            holder.apply_type = convertView.findViewById(R.id.apply_history_type);
            holder.apply_statue = convertView.findViewById(R.id.apply_history_statue);
            holder.apply_matarials = convertView.findViewById(R.id.apply_history_num);
            holder.apply_price = convertView.findViewById(R.id.apply_history_pay);
            holder.apply_totle_price = convertView
                    .findViewById(R.id.apply_history_sub_pay);
            holder.product_pay = convertView.findViewById(R.id.applyfor_self);
            holder.product_delete = convertView
                    .findViewById(R.id.apply_history_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.apply_date.setText(data.createDate);
        holder.apply_type.setText(data.applytype);
        holder.apply_statue.setText(data.statusName);
        holder.apply_matarials.setText(data.details);
        // Both price fields show the text of totalprice with a literal 0 appended, e.g. a value
        // that prints as 12.5 shows as 12.50.
        holder.apply_totle_price.setText(data.totalprice + "0");
        holder.apply_price.setText(data.totalprice + "0");

        // equalsIgnoreCase makes new, NEW and reject match as well.
        if (data.status.equalsIgnoreCase("New") || data.status.equalsIgnoreCase("Reject")) {
            holder.product_delete.setVisibility(View.VISIBLE);
            // Final copy so the click listener can reach this row's views.
            final ViewHolder holder1 = holder;
            holder.product_delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // The control is disabled at once and re-enabled by a 1000 ms post nested
                    // inside a 3 ms post, so repeat taps within about a second are ignored.
                    holder1.product_delete.setEnabled(false);
                    Handler h = new Handler();
                    h.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Handler h1 = new Handler();
                            h1.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    holder1.product_delete.setEnabled(true); // 延迟一秒后，重新设置为可点击
                                }
                            }, 1000);
                        }
                    }, 3);

                    // The callback runs right away with the position captured at bind time, before
                    // the re-enable delay ends.
                    adapterCallBack.delete(position);
                }
            });
        } else {
            // Hiding the control on other rows keeps a recycled row from offering delete for a
            // record in another status.
            holder.product_delete.setVisibility(View.GONE);
        }

        return convertView;
    }

    class ViewHolder {
        TextView apply_date;
        TextView apply_type;
        TextView apply_statue;
        TextView apply_matarials;
        TextView apply_price;
        TextView apply_totle_price;
        LinearLayout product_pay;
        LinearLayout product_delete;
        ImageView choose_btn;
    }
}
