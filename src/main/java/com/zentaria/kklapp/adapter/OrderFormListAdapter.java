/*
 * Binds open orders to list rows. Each row has customer details, a live timer, and action buttons
 * whose colour and wiring depend on the user type and on whether the engineer may act on the
 * order. For each bind, getView estimates the current server time, picks the appointment date or
 * plan date as a target, and passes both to the row's LeftTime. LeftTime writes the timer text and
 * schedules one-second ticks on the adapter's single Handler. A LeftTime is created with each
 * inflated row and kept in the timer view's tag, so it follows the row through recycling and
 * cancels its own pending tick before it rearms. All button taps go to the shared AdapterCallBack
 * with the row position and the tapped view.
 */
package com.zentaria.kklapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.zentaria.common.AdapterCallBack;
import com.zentaria.kklapp.R;
import com.zentaria.kklapp.model.MyOrderListInfo;
import com.zentaria.utils.DateUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 
 * 订单列表Adapter
 * 
 * 
 */
public class OrderFormListAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;

    private Context mContext;

    private AdapterCallBack adapterCallBack;

    private ArrayList<MyOrderListInfo> mDataList;
    /**
     * Reassigned on every bind to the parsed target date of the row being drawn. It carries no
     * useful value from one row to the next.
     */
    private Date appiontTime;
    private String personalType = "1";
    private boolean statue = true;
    Intent broadCast;
    /**
     * Every row's tick runs on this one handler, so that stopCountDown removes them all.
     */
    private Handler handler = new Handler();

    /**
     * Run this on a thread that has a Looper, normally the main thread. The no-argument Handler
     * constructor, used for the handler field during construction, binds the handler to that
     * thread.
     */
    public OrderFormListAdapter(Context context,
            ArrayList<MyOrderListInfo> mDataList, String personalType,
            AdapterCallBack adapterCallBack) {

        mContext = context;

        mLayoutInflater = LayoutInflater.from(mContext);
        this.adapterCallBack = adapterCallBack;

        this.mDataList = mDataList;
        this.personalType = personalType;
        appiontTime = new Date();

        // 提醒数量更新
        broadCast = new Intent();
        broadCast.setAction("com.zentaria.kklapp.message");
        broadCast.putExtra("message", 1);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is not asked for rows and its unchecked get is
        // not reached.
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
        LeftTime leftTime;
        // Only a freshly inflated row gets a new ViewHolder and LeftTime. Keeping the LeftTime in
        // the timer view's tag lets a recycled row return the same instance, so its pending tick
        // can be cancelled.
        if (null == view) {
            view = mLayoutInflater.inflate(R.layout.orderform_item, null);
            AQuery aq = new AQuery(view);
            holder = new ViewHolder();
            holder.phone_call_btn = (LinearLayout) aq
                    .id(R.id.order_form_call).getView();
            holder.name_txt = aq.id(R.id.order_form_username).getTextView();
            holder.long_distancepay_txt = aq.id(R.id.order_form_long_distance_pay)
                    .getTextView();
            holder.long_distancepay_txt_lable  = aq.id(R.id.order_form_long_distance_pay_txt)
            .getTextView();
            holder.address_txt = aq.id(R.id.order_form_address).getTextView();
            holder.book_time_txt = aq.id(R.id.order_form_book_time)
                    .getTextView();
            holder.orderform_statue_txt = aq.id(R.id.order_form_statue)
                    .getTextView();
            holder.order_countdown_txt = aq.id(R.id.order_count_down_time)
                    .getTextView();
            holder.appoint_txt = aq.id(R.id.order_appoint).getTextView();
            holder.bookfor_time_txt = aq.id(R.id.order_book_for_time)
                    .getTextView();
            holder.call_detail_txt = aq.id(R.id.order_detail).getTextView();
            holder.form_log_txt = aq.id(R.id.order_form_log).getTextView();
            holder.appoint_btn = (LinearLayout) aq.id(R.id.order_appoint_ll)
                    .getView();
            holder.bookfor_time_btn = (LinearLayout) aq.id(R.id.order_book_ll)
                    .getView();
            holder.form_log_btn = (LinearLayout) aq.id(R.id.order_form_log_ll)
                    .getView();
            holder.call_detail_btn = (LinearLayout) aq
                    .id(R.id.order_call_call_detail_ll).getView();
            holder.orderform_plandate_txt = aq.id(R.id.order_form_plandate)
                    .getTextView();
            leftTime = new LeftTime(holder.order_countdown_txt);

            view.setTag(holder);
            holder.order_countdown_txt.setTag(leftTime);
        } else {
            holder = (ViewHolder) view.getTag();
            leftTime = (LeftTime) holder.order_countdown_txt.getTag();
        }
        try {
            // lastDate is the server's "now" when the order was read; the time passed since then
            // is added, and the countdown is measured from that. If parsing throws, the row keeps
            // its earlier countdown text and timer.
            Date currTimeDate = DateUtils.parseDateTime(info.lastDate);
            // Calling setTime and then getTimeInMillis gives back the Date's own millisecond
            // value; the locale does not change it.
            Calendar calendar1 = Calendar.getInstance(Locale.CHINA);
            calendar1.setTime(currTimeDate);

            // The sum only makes sense if receivedTime was taken from SystemClock.elapsedRealtime,
            // which keeps counting through sleep and does not move when the wall clock changes.
            // For example, server time T read 30 s ago gives T + 30000 ms.
            long currTime = calendar1.getTimeInMillis() + SystemClock.elapsedRealtime() - info.receivedTime;

            // Orders without an appointment count up from the plan date, and appointed orders
            // count down to the appointment date. A ParseException on either date skips
            // setTargTime for this bind.
            if (!info.isAppointment()) {
                holder.order_countdown_txt.setVisibility(View.VISIBLE);
                appiontTime = DateUtils.parseDateTime(info.planDate);
            } else {
                holder.order_countdown_txt.setVisibility(View.VISIBLE);
                Log.i("daya", "daya" + info.appointmentDate);
                appiontTime = DateUtils.parseDateTime(info.appointmentDate);

            }

            // The target date goes through the same conversion as the server time, so both sides
            // of the later difference are epoch milliseconds.
            Calendar calendar = Calendar.getInstance(Locale.CHINA);
            calendar.setTime(appiontTime);
            long appiontTimeS = calendar.getTimeInMillis();

            // setTargTime reads the order from mDataList again by position, so position must still
            // point to the same order that info came from.
            leftTime.setTargTime(appiontTimeS, position, currTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Log.i("daya", "daya" + info.appointmentDate);

        holder.name_txt.setText(info.userName);
        // An empty travel charge is shown as 0.00; any other text is shown exactly as given.
        if (info.plantTravelCharge.equals(""))
            holder.long_distancepay_txt.setText("0.00");
        else
            holder.long_distancepay_txt.setText(info.plantTravelCharge);
        holder.address_txt.setText(info.address);
        holder.book_time_txt.setText(info.remarks);
        // The status label comes straight from the order; the timer text below it is written
        // separately by LeftTime.
        holder.orderform_statue_txt.setText(info.statusLabel);
        // Only the first 16 characters are shown. For example, "yyyy-MM-dd HH:mm:ss" is shown as
        // "yyyy-MM-dd HH:mm". Shorter strings are shown whole.
        if(info.planDate.length()>16)
            holder.orderform_plandate_txt.setText("(接单时间:"+info.planDate.substring(0, 16)+")");
        else
            holder.orderform_plandate_txt.setText("(接单时间:"+info.planDate+")");
        
        // Every listener is set again on each bind because a recycled row would otherwise report
        // the position of the order it showed before.
        holder.phone_call_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                adapterCallBack.click(position, v);
            }
        });
        // Personal users get a grey dispatch button marked not clickable, and the travel charge
        // and its label are hidden. The booking and detail buttons stay active.
        if (personalType.equals("Personal")) {
            // 流洗人员
            holder.appoint_txt
                    .setBackgroundResource(R.drawable.selector_btn_line_gray);
            holder.appoint_txt.setTextColor(Color.parseColor("#AAAAAA"));
            holder.appoint_btn.setClickable(false);
            holder.long_distancepay_txt.setVisibility(View.GONE);
            holder.long_distancepay_txt_lable.setVisibility(View.GONE);
            holder.bookfor_time_txt
                    .setBackgroundResource(R.drawable.selector_btn_line_green);
            holder.bookfor_time_txt.setTextColor(Color.parseColor("#009944"));
            // The callback gets the tapped view, which is the only thing that tells the buttons of
            // one row apart.
            holder.bookfor_time_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapterCallBack.click(position, v);
                }
            });
            holder.call_detail_txt
                    .setBackgroundResource(R.drawable.selector_btn_line_pink);
            holder.call_detail_txt.setTextColor(Color.parseColor("#FF00FF"));
            holder.call_detail_btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    adapterCallBack.click(position, v);
                }
            });

        } else {

            // 非流洗人员
            if (info.enableOperation.equals("1")) {
                // 工程师本人接单(enableOperation = 1),显示可操作状态
                // =============================================
                holder.appoint_txt
                        .setBackgroundResource(R.drawable.selector_btn_line_red);
                holder.appoint_txt.setTextColor(Color.parseColor("#E80201"));
                // When the engineer may act on the order, all three action buttons are coloured
                // and wired to the callback.
                holder.appoint_btn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        adapterCallBack.click(position, v);
                    }
                });
                // =============================================
                holder.bookfor_time_txt
                        .setBackgroundResource(R.drawable.selector_btn_line_green);
                holder.bookfor_time_txt
                        .setTextColor(Color.parseColor("#009944"));
                holder.bookfor_time_btn
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                adapterCallBack.click(position, v);
                            }
                        });
                // =============================================
                holder.call_detail_txt
                        .setBackgroundResource(R.drawable.selector_btn_line_pink);
                holder.call_detail_txt.setTextColor(Color.parseColor("#FF00FF"));
                holder.call_detail_btn
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                adapterCallBack.click(position, v);
                            }
                        });
                // =============================================

            } else {
                // 子工程师接单(enableOperation != 1),显示不可操作状态
                // =============================================
                holder.appoint_txt
                        .setBackgroundResource(R.drawable.selector_btn_line_red);
                holder.appoint_txt.setTextColor(Color.parseColor("#E80201"));
                // The dispatch button is wired here exactly as when enableOperation is 1. Only the
                // booking and detail buttons are greyed out and marked not clickable.
                holder.appoint_btn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        adapterCallBack.click(position, v);
                    }
                });
                // =============================================
                holder.bookfor_time_txt
                        .setBackgroundResource(R.drawable.selector_btn_line_gray);
                holder.bookfor_time_txt
                        .setTextColor(Color.parseColor("#AAAAAA"));
                holder.bookfor_time_btn.setBackgroundColor(Color
                        .parseColor("#ffffff"));
                holder.bookfor_time_btn.setClickable(false);
                // =============================================
                holder.call_detail_txt
                        .setBackgroundResource(R.drawable.selector_btn_line_gray);
                holder.call_detail_txt.setTextColor(Color.parseColor("#AAAAAA"));
                holder.call_detail_btn.setBackgroundColor(Color
                        .parseColor("#ffffff"));
                holder.call_detail_btn.setClickable(false);
                // =============================================
                view.setBackgroundColor(Color.parseColor("#ffffff"));
            }

        }

        // The log button is wired for every user type and every operation state.
        holder.form_log_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                adapterCallBack.click(position, v);
            }
        });

        return view;

    }

    /**
     * Removes every row's pending tick; the screen calls it when it is destroyed.
     */
    public void stopCountDown() {
        // Passing null as the token clears every runnable and message on this handler. That covers
        // every row's LeftTime, since they all post here. A row that is bound again later rearms
        // through setTargTime.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Holds the child views of one inflated row. It lives in the row's tag, and the row's LeftTime
     * lives in the tag of order_countdown_txt.
     */
    class ViewHolder {

        LinearLayout phone_call_btn; // 联系电话
        TextView name_txt; // 用户名字
        TextView long_distancepay_txt; // 远程费用
        TextView long_distancepay_txt_lable;
        TextView address_txt; // 地址
        TextView book_time_txt; // 预约时间
        TextView orderform_statue_txt; // 订单状态
        TextView order_countdown_txt; // 倒计时
        TextView appoint_txt; // 派单
        TextView bookfor_time_txt; // 预约
        TextView call_detail_txt; // 订单详情
        TextView form_log_txt; // 跟踪订单
        TextView orderform_plandate_txt; // 接单时间
        LinearLayout appoint_btn; // 派单ll
        LinearLayout bookfor_time_btn; // 预约ll
        LinearLayout call_detail_btn; // 订单详情ll
        LinearLayout form_log_btn; // 跟踪订单ll
        LinearLayout order_form;

    }

    /**
     * 用来计算时间差
     * 
     * 
     * 
     */

    private class LeftTime {

        /**
         * Holds milliseconds only between the subtraction and the rounding in setTargTime. From
         * then on it holds whole seconds, counted down for appointments and up otherwise.
         */
        private long left;
        private TextView textView;
        /**
         * Copied from the bound order in setTargTime, so the runnable reads fixed values and does
         * not go back to mDataList.
         */
        private int position = 0;
        private boolean isAppointment = false;
        long currTime;
        private String firstContactDate = "";
        private String userName = "";
        private String orderNo = "";
        private String confirmDoor = "0";

        public LeftTime(TextView textView) {
            this.textView = textView;

        }

        /**
         * Rebinds this timer to a row: it copies the order fields, cancels any tick still pending
         * from an earlier binding, then draws the first text. targTime and currTime are epoch
         * milliseconds.
         */
        public void setTargTime(long targTime, int position, long currTime) {
            this.position = position;
            this.currTime = currTime;
            MyOrderListInfo info = mDataList.get(position);
            this.isAppointment = info.isAppointment();
            this.firstContactDate = info.firstContactDate;
            this.userName = info.userName;
            this.orderNo = info.orderNo;
            this.confirmDoor = info.confirmDoor;
            // Without this removal, a recycled row would run its old tick chain next to the new
            // one, both would change left, and the timer would move twice per second.
            handler.removeCallbacks(runnable);
            if (isAppointment) {
                left = targTime - currTime;
                if (left > 0) {

                    // After the visit is confirmed, the text stays fixed and no tick is scheduled,
                    // so the timer stops.
                    if (confirmDoor.equals("1")) {// 确认上门按钮文字变化,状态变为待完成
                        textView.setText("待完成");
                    } else {
                        // The sub-second remainder delays the first tick, and left is rounded up
                        // to whole seconds. For example, 90,500 ms gives m = 500 and left = 91,
                        // shown as 0 天 00 时 01 分; 500 ms later the tick lowers it to 90.
                        int m = (int) left % 1000;
                        left = (left / 1000) + 1;
                        // Days come first, then the remainders are split into hours, minutes and
                        // seconds. Only days, hours and minutes reach the text.
                        int day = (int) left / 86400;// 天
                        int hour = ((int) left % 86400) / 3600; // 时
                        int minute = ((int) left % 3600) / 60; // 分
                        int second = (int) left % 60; // 秒
                        String str_h = "";
                        String str_m = "";
                        String str_s = "";
                        // hour + 1 <= 10 means the hour is at most 9, so single digits get a
                        // leading zero: 7 becomes 07 and 12 stays 12. Minutes and seconds follow
                        // the same rule.
                        if (hour + 1 <= 10)
                            str_h = "0" + hour;
                        else
                            str_h = "" + hour;
                        if (minute + 1 <= 10)
                            str_m = "0" + minute;
                        else
                            str_m = "" + minute;
                        if (second + 1 <= 10)
                            str_s = "0" + second;
                        else
                            str_s = "" + second;
                        textView.setText(new StringBuilder(String.valueOf(day))
                                .append(" 天 ").append(str_h).append(" 时 ")
                                .append(str_m).append(" 分 ").toString());
                        handler.postDelayed(runnable, m);
                    }

                } else {

                    if (confirmDoor.equals("1")) {// 确认上门按钮文字变化,状态变为待完成
                        textView.setText("待完成");
                    } else {
                        // When the appointment time has been reached or passed, this text is fixed
                        // and no tick is scheduled.
                        textView.setText("预约时间已到");
                    }

                }
            } else {
                // Without an appointment, left is the time since the target, so the count goes up.
                // The text stays 待预约 whatever the value, and a gap of zero or less posts no tick.
                left = currTime - targTime;
                if (left > 0) {
                    int m = (int) left % 1000;
                    left = (left / 1000) + 1;
                    handler.postDelayed(runnable, m);
                }
                textView.setText("待预约");
            }
        }

        /**
         * Each run after the first, sub-second-aligned tick moves left by one second. It posts
         * itself again only while the row still needs updating.
         */
        private Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (isAppointment) {
                    // When left reaches 0, the chain ends on the expiry text. For example, from
                    // left = 1 this run makes it 0 and shows 预约时间已到.
                    left -= 1;
                    if (left > 0) {
                        if (confirmDoor.equals("1")) {// 确认上门按钮文字变化,状态变为待完成
                            textView.setText("待完成");
                        } else {
                            int day = (int) left / 86400;// 天
                            int hour = ((int) left % 86400) / 3600; // 时
                            int minute = ((int) left % 3600) / 60; // 分
                            int second = (int) left % 60; // 秒
                            String str_h = "";
                            String str_m = "";
                            String str_s = "";
                            if (hour + 1 <= 10)
                                str_h = "0" + hour;
                            else
                                str_h = "" + hour;
                            if (minute + 1 <= 10)
                                str_m = "0" + minute;
                            else
                                str_m = "" + minute;
                            if (second + 1 <= 10)
                                str_s = "0" + second;
                            else
                                str_s = "" + second;
                            textView.setText(new StringBuilder(String
                                    .valueOf(day)).append(" 天 ").append(str_h)
                                    .append(" 时 ").append(str_m).append(" 分 ")
                                    .toString());
                            // The next tick is posted only after the text is written, so a
                            // confirmed visit or a reached deadline ends the chain.
                            handler.postDelayed(this, 1000);
                        }
                    } else {
                        if (confirmDoor.equals("1")) {// 确认上门按钮文字变化,状态变为待完成
                            textView.setText("待完成");
                        } else {
                            textView.setText("预约时间已到");
                        }

                    }
                } else {
                    // In the count-up branch the time is tracked but the text stays 待预约. Since
                    // left only grows, once it is positive the tick keeps posting itself until
                    // setTargTime or stopCountDown removes it.
                    left += 1;
                    if (left > 0) {
                        int day = (int) left / 86400;// 天
                        int hour = ((int) left % 86400) / 3600; // 时
                        int minute = ((int) left % 3600) / 60; // 分
                        int second = (int) left % 60; // 秒
                        String str_h = "";
                        String str_m = "";
                        String str_s = "";
                        if (hour + 1 <= 10)
                            str_h = "0" + hour;
                        else
                            str_h = "" + hour;
                        if (minute + 1 <= 10)
                            str_m = "0" + minute;
                        else
                            str_m = "" + minute;
                        if (second + 1 <= 10)
                            str_s = "0" + second;
                        else
                            str_s = "" + second;

                        handler.postDelayed(this, 1000);
                        textView.setText("待预约");
                    }
                }
            }

        };

    }

}
