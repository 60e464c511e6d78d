/*
 * Shows an order's tracking log as a vertical timeline, one row per entry with its comment and
 * creation time. Rows are inflated once and reused through a ViewHolder kept in the view's tag.
 * The row's place in the list picks its decoration: the first entry is highlighted in red with a
 * top icon, the last entry ends the connecting line, and every other entry uses the plain middle
 * style.
 */
package com.zentaria.kklapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.zentaria.kklapp.R;
import com.zentaria.kklapp.model.OrderLogListInfo;

import java.util.ArrayList;

/**
 * 
 * 订单跟踪日志Adapter
 * 
 * 
 */
public class OrderLogAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;

    private Context mContext;

    private ArrayList<OrderLogListInfo> mDataList;

    public OrderLogAdapter(Context context,
            ArrayList<OrderLogListInfo> mDataList) {

        mContext = context;

        mLayoutInflater = LayoutInflater.from(mContext);

        this.mDataList = mDataList;

    }

    /**
     * Replaces only the list reference. The list view shows the new entries only after
     * notifyDataSetChanged is called on this adapter.
     */
    public void setmDataList(ArrayList<OrderLogListInfo> mDataList) {
        this.mDataList = mDataList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is never asked for a row and its unchecked get
        // is not reached.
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

        OrderLogListInfo info = mDataList.get(position);
        ViewHolder holder = null;
        // A recycled row already carries its ViewHolder, so the AQuery lookups run once per
        // inflated row.
        if (null == view) {
            view = mLayoutInflater.inflate(R.layout.track_layout_item, null);
            AQuery aq = new AQuery(view);
            holder = new ViewHolder();

            holder.name = aq.id(R.id.log_actionComment).getTextView();
            holder.time = aq.id(R.id.log_createDate).getTextView();
            holder.viewline = aq.id(R.id.log_line).getView();
            holder.image_icon = aq.id(R.id.log_image).getImageView();
            holder.image_icon_top = aq.id(R.id.log_image_top).getImageView();
            holder.image_icon_other = aq.id(R.id.log_image_other).getImageView();
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The last-row test runs first, so a list with one entry gives that entry the bottom
        // style, not the red top style. Every branch sets each visibility and colour because a
        // recycled row still carries the previous row's settings.
        if (position == mDataList.size() - 1) {
            holder.viewline.setVisibility(View.GONE);
            holder.image_icon
                    .setBackgroundResource(R.drawable.point_bottom);
            holder.image_icon_top.setVisibility(View.GONE);
            holder.image_icon_other.setVisibility(View.VISIBLE);
            holder.name.setTextColor(Color.BLACK);
            holder.time.setTextColor(Color.BLACK);
        } else if (position == 0) {
            holder.viewline.setVisibility(View.VISIBLE);
            holder.image_icon
            .setBackgroundResource(R.drawable.point_top);
            holder.image_icon_other.setVisibility(View.GONE);
            holder.image_icon_top.setVisibility(View.VISIBLE);
            // Only the first row's top icon gets the log drawable; the other rows hide that icon.
            holder.image_icon_top.setBackgroundResource(R.drawable.log_icon);
            holder.name.setTextColor(Color.RED);
            holder.time.setTextColor(Color.RED);
        } else {
            holder.image_icon_top.setVisibility(View.GONE);
            holder.image_icon_other.setVisibility(View.VISIBLE);
            holder.viewline.setVisibility(View.VISIBLE);
            holder.image_icon
                    .setBackgroundResource(R.drawable.line_grey);
            holder.name.setTextColor(Color.BLACK);
            holder.time.setTextColor(Color.BLACK);
        }
        holder.name.setText(info.actionComment);
        holder.time.setText(info.createDate);
        return view;

    }

    /**
     * Holds the child views of one inflated timeline row, kept in the row's tag.
     */
    class ViewHolder {
        View viewline;
        ImageView image_icon;
        ImageView image_icon_top;
        ImageView image_icon_other;
        TextView name;
        TextView time;
    }

}
