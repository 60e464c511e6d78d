/*
 * List adapter that shows one row per SubEngineerInfo with name, mobile, accepted and finished
 * counts, grade, and service area with product, reusing row views through a cached holder.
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
import com.zentaria.kklapp.model.SubEngineerInfo;

import java.util.ArrayList;

public class AppiontOrderFormAdapter extends BaseAdapter {

    private Context mContext = null;
    private LayoutInflater mLayoutInflater = null;
    /**
     * The caller's list, held by reference; changes show once notifyDataSetChanged is called.
     */
    private ArrayList<SubEngineerInfo> mDataList = null;
    private String isSelect = "0";

    public AppiontOrderFormAdapter(Context context, ArrayList<SubEngineerInfo> data) {
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        this.mDataList = data;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        final SubEngineerInfo data = mDataList.get(position);
        ViewHolder holder;
        // A new row is inflated and its views looked up once, then stored in the tag; recycled
        // rows reuse those lookups.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.appiont_order_form_item, null);
            holder = new ViewHolder();
            AQuery aq = new AQuery(convertView);
            holder.name = aq.id(R.id.appoint_order_form_name).getTextView();
            holder.phone_num = aq.id(R.id.appoint_order_form_phone_num).getTextView();
            holder.total_num = aq.id(R.id.appoint_order_form_total_num).getTextView();
            holder.done_form_num = aq.id(R.id.appoint_order_form_done_form_num).getTextView();
            holder.history_score = aq.id(R.id.apply_history_score).getTextView();
            holder.history_remark = aq.id(R.id.apply_history_remark).getTextView();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Area and product are joined as area(product), e.g. serviceArea North with serviceProduct
        // AC shows North(AC).
        holder.history_remark.setText(data.serviceArea + "(" + data.serviceProduct + ")");
        holder.name.setText(data.userName);
        holder.phone_num.setText(data.mobile);
        // The empty-string concatenation makes the argument a String, so a numeric count is shown
        // as text rather than taken as a resource id.
        holder.total_num.setText(data.acceptedCount + "");
        holder.done_form_num.setText(data.finishedCount + "");

        holder.history_score.setText(data.grade + "");

        return convertView;
    }

    /**
     * Holds a row's views so getView skips repeated lookups on recycled rows.
     */
    class ViewHolder {

        TextView name; // 维修员姓名
        TextView phone_num; // 维修员电话
        TextView total_num; // 已接单数
        TextView done_form_num; // 已完成单数

        TextView history_score;
        TextView history_remark;

        LinearLayout product_pay;
        ImageView choose_btn;

    }
}
