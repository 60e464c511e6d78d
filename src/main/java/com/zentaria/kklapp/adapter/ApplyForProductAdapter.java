/*
 * List adapter for choosing ApplyMaterialInfo items, where each row has a selection toggle, a
 * quantity field and, when isSelfChoose is set, an own-price field. Edits and toggles write
 * straight into the row's item, setting num, truePrice and mtruePrice, and then call
 * adapterCallBackPrice.totalPrice so the caller can recompute a total. An empty quantity counts as
 * 1 and an empty own price as the list price, while text that fails to parse returns early without
 * updating the total. Each ViewHolder keeps its watchers and last item so a recycled row detaches
 * the old watchers before binding new ones.
 */
package com.zentaria.kklapp.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.zentaria.common.AdapterCallBack;
import com.zentaria.common.AdapterCallBackPrice;
import com.zentaria.kklapp.R;
import com.zentaria.kklapp.model.ApplyMaterialInfo;
import com.zentaria.utils.ToolsUtils;

import java.util.ArrayList;

public class ApplyForProductAdapter extends BaseAdapter {

    private Context mContext = null;
    private LayoutInflater mLayoutInflater = null;
    private ArrayList<ApplyMaterialInfo> mDataList = null;
    private AdapterCallBack adapterCallBack;
    /**
     * Called after each accepted edit or selection toggle so the caller can recompute the total.
     */
    private AdapterCallBackPrice adapterCallBackPrice;
    /**
     * Per-bind copy of the item's isSelect, used only to choose the checkbox image.
     */
    private boolean isSelect = false;
    private boolean isSelfChoose;
    private int price = 0;
    private ArrayList<ApplyMaterialInfo> selectList;

    public ApplyForProductAdapter(Context context, ArrayList<ApplyMaterialInfo> data, AdapterCallBack adapterCallBack,
            boolean isSelfChoose, ArrayList<ApplyMaterialInfo> selectList, AdapterCallBackPrice adapterCallBackPrice) {
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        this.adapterCallBack = adapterCallBack;
        this.isSelfChoose = isSelfChoose;
        this.mDataList = data;
        this.adapterCallBackPrice = adapterCallBackPrice;
        this.selectList = selectList;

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
    public View getView(int position, View convertView, ViewGroup parent) {

        final ApplyMaterialInfo data = mDataList.get(position);
        ViewHolder holder;
        // Views are looked up once per inflated row and cached in the tag along with the watchers
        // and item.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.applyfor_layout_product_item, null);
            holder = new ViewHolder();
            AQuery aq = new AQuery(convertView);
            holder.name = aq.id(R.id.apply_pay_forname).getTextView();
            holder.choose_btn = aq.id(R.id.apply_materal_icon).getImageView();
            holder.product_pay = convertView.findViewById(R.id.applyfor_self);
            holder.price = convertView.findViewById(R.id.applyfor_scale);
            holder.num = convertView.findViewById(R.id.apply_num);
            holder.self_price = convertView.findViewById(R.id.order_form_red_text);
            holder.choose_icon = convertView.findViewById(R.id.choose_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A recycled row drops the watchers of the item it showed before.
        holder.self_price.removeTextChangedListener(holder.priceWatcher);
        // Both removals come before any setText, so restoring text for a recycled row below
        // doesn't fire a watcher and write into either item.
        holder.num.removeTextChangedListener(holder.numWatcher);
        // A row recycled from another item shows this item's quantity and own price, so later
        // reads store this item's values.
        if (holder.item != null && holder.item != data) {
            // holder.item is null on a fresh row, whose fields start empty, and equals data when
            // the same item is rebound, so typed text stays. A quantity of 1 shows empty and an
            // own price equal to the list price shows empty so the hint appears; e.g. num 3 and
            // mtruePrice 8.5 against price 10 restore 3 and 8.5.
            holder.num.setText(data.num == 1 ? "" : data.num + "");
            holder.self_price.setText(data.mtruePrice == data.price ? "" : data.mtruePrice + "");
        }
        holder.item = data;

        if (isSelfChoose) {
            holder.product_pay.setVisibility(View.VISIBLE);
            holder.product_pay.setClickable(false);
            // List price shows in parentheses via ToolsUtils.getDecimalString; the hint casts it
            // to int, so a price of 12.8 hints 12.
            holder.price.setText("（" + ToolsUtils.getDecimalString(data.price) + "）");
            holder.self_price.setHint((int) data.price + "");

            final ViewHolder holder1 = holder;
            holder.priceWatcher = new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (holder1.self_price.getText().toString().equals("")) {// 自定义的金额如果为空，则默认为原定金额
                        data.truePrice = data.price;
                        data.mtruePrice = data.price;
                    } else {
                        try {
                            // The 0 check maps 0 to the same text, so input is parsed as typed;
                            // text such as a lone dot throws, and the watcher returns before
                            // touching num or the total, leaving the item's earlier values.
                            data.mtruePrice = Double
                                    .parseDouble(holder1.self_price.getText().toString().equals("0") ? "0"
                                            : holder1.self_price.getText().toString());
                            data.truePrice = Double.parseDouble(holder1.self_price.getText()
                                    .toString().equals("0") ? "0" : holder1.self_price.getText()
                                    .toString());
                        } catch (Exception e) {
                            return;
                        }
                    }

                    // The price watcher also re-reads quantity, so the item holds both fields'
                    // current values whichever one was edited last.
                    if (holder1.num.getText().toString().equals("")) {
                        data.num = 1;
                    } else {
                        try {
                            data.num = Integer.parseInt(holder1.num.getText().toString()
                                    .equals("0") ? "0" : holder1.num.getText().toString());
                        } catch (Exception e) {
                            return;
                        }
                    }
                    adapterCallBackPrice.totalPrice();
                }
            };
            holder.self_price.addTextChangedListener(holder.priceWatcher);
        } else {
            holder.product_pay.setVisibility(View.GONE);
        }
        final ViewHolder holder1 = holder;
        // The quantity watcher is attached in both modes; outside own-price mode it still reads
        // self_price, and while that field is empty it resets both true prices to the list price.
        holder.numWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (holder1.num.getText().toString().equals("")) {
                    // An empty quantity counts as 1 while 0 is kept, e.g. clearing the field sets
                    // num to 1 but typing 0 stores 0.
                    data.num = 1;
                } else {
                    try {
                        data.num = Integer.parseInt(holder1.num.getText().toString().equals("0") ? "0" : holder1.num
                                .getText().toString());
                    } catch (Exception e) {
                        return;
                    }
                }
                if (holder1.self_price.getText().toString().equals("")) {// 自定义的金额如果为空，则默认为原定金额
                    data.truePrice = data.price;
                    data.mtruePrice = data.price;
                } else {
                    try {
                        data.mtruePrice = Double.parseDouble(holder1.self_price.getText().toString().equals("0") ? "0"
                                : holder1.self_price.getText().toString());
                        data.truePrice = Double.parseDouble(holder1.self_price.getText().toString().equals("0") ? "0"
                                : holder1.self_price.getText().toString());
                    } catch (Exception e) {
                        return;
                    }
                }

                // Reached only when both fields parsed, so a half-typed number leaves the total as
                // it was.
                adapterCallBackPrice.totalPrice();
            }
        };
        holder.num.addTextChangedListener(holder.numWatcher);

        isSelect = data.isSelect;
        if (isSelect) {
            holder.choose_btn.setBackgroundResource(R.drawable.rectangleselected);

        } else {
            holder.choose_btn.setBackgroundResource(R.drawable.rectangle);
        }

        holder.name.setText(data.name);
        final ViewHolder holder2 = holder;
        // A tap on choose_icon flips isSelect and the checkbox image, re-reads quantity and, in
        // own-price mode, the own price, then redraws the list and updates the total.
        holder.choose_icon.setOnClickListener(new View.OnClickListener() { // 选择状态

                    @Override
                    public void onClick(View view) {

                        if (data.isSelect) {
                            holder2.choose_btn
                                    .setBackgroundResource(R.drawable.rectangle);
                            data.isSelect = false;
                        } else {
                            holder2.choose_btn
                                    .setBackgroundResource(R.drawable.rectangleselected);
                            data.isSelect = true;
                        }
                        // The toggle syncs quantity too, so an item selected with an empty
                        // quantity field gets num 1.
                        if (holder2.num.getText().toString().equals("")) {
                            data.num = 1;
                        } else {
                            try {
                                data.num = Integer.parseInt(holder2.num
                                        .getText().toString().equals("0") ? "0"
                                        : holder2.num.getText().toString());
                            } catch (Exception e) {
                                return;
                            }
                        }
                        if (isSelfChoose) {
                            if (holder2.self_price.getText().toString()
                                    .equals("")) {// 自定义的金额如果为空，则默认为原定金额
                                data.truePrice = data.price;
                                data.mtruePrice = data.price;

                            } else {
                                try {
                                    data.mtruePrice = Double
                                            .parseDouble(holder2.self_price
                                                    .getText().toString()
                                                    .equals("0") ? "0"
                                                    : holder2.self_price
                                                    .getText().toString());
                                    data.truePrice = Double
                                            .parseDouble(holder2.self_price
                                                    .getText()
                                                    .toString()
                                                    .equals("0") ? "0"
                                                    : holder2.self_price
                                                    .getText().toString());

                                } catch (Exception e) {
                                    return;
                                }
                            }
                        }
                        // On the rebind, a row that gets back the same item keeps its typed text,
                        // and one that gets another item restores text from the fields just
                        // written.
                        notifyDataSetChanged();// 更新界面
                        adapterCallBackPrice.totalPrice();
                    }
                });


        return convertView;
    }

    class ViewHolder {
        TextView name; // 材料名称
        TextView price; // 材料价格
        EditText num; // 材料数量
        EditText self_price;
        LinearLayout product_pay;
        LinearLayout choose_icon;
        ImageView choose_btn;
        /**
         * Kept so the next bind of this row can remove exactly the watchers it added.
         */
        TextWatcher priceWatcher;
        TextWatcher numWatcher;
        /**
         * Item last bound to this row; null until the first bind.
         */
        ApplyMaterialInfo item;
    }
}
