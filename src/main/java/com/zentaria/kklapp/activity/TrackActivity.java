/*
 * Shows the tracking log for one order. The order id and number come from the launching intent,
 * and the user id and session number from stored preferences. initData sends the log request, and
 * initView binds an adapter over a shared list. When the reply arrives, doSocketReturn refills
 * that list in place and notifies the adapter. It also shows an empty-state view when the log has
 * no entries.
 */
package com.zentaria.kklapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.zentaria.common.BaseActivity;
import com.zentaria.common.PreferenceData;
import com.zentaria.customviews.HeadBar;
import com.zentaria.customviews.ListViewForScrollView;
import com.zentaria.kklapp.R;
import com.zentaria.kklapp.adapter.OrderLogAdapter;
import com.zentaria.kklapp.model.OrderLogListInfo;
import com.zentaria.socket.SocketCommand;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class TrackActivity extends BaseActivity implements View.OnClickListener {

	private Context context;
	/**
	 * Request code passed to doSocket and checked in doSocketReturn to pick the order-log branch.
	 */
	private static int GET_ORDER_LOG = 1001;

	private ListViewForScrollView logListView;
	private AQuery aq;
	private Intent intent;
	private String orderId = ""; // 订单ID
	private String orderNo = ""; // 订单编号
	private String jsonStr = "";
	private String userId = "";
	private String sessionNo = "";

	private OrderLogAdapter orderLogAdapter;
	/**
	 * Created once and shared with the adapter; it is refilled in place, never replaced, so the
	 * adapter always sees the current entries.
	 */
	private ArrayList<OrderLogListInfo> orderLogListInfos = new ArrayList<OrderLogListInfo>();

	private TextView order_number_txt; // 订单号
	private LinearLayout log_infoNull; // 为空

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.track_layout);
		// The empty-state view is looked up before the request is sent, so the reply handler can
		// toggle it.
		log_infoNull = findViewById(R.id.log_info_null);
		headBar();
		// initData reads orderNo from the intent, which initView then writes into the order number
		// text.
		initData();
		initView();
	}

	/**
	 * 绑定控件
	 */
	private void initView() {

		order_number_txt = findViewById(R.id.trace_order_num);
		logListView = findViewById(R.id.log_listview);

		orderLogAdapter = new OrderLogAdapter(TrackActivity.this,
				orderLogListInfos);
		logListView.setAdapter(orderLogAdapter);

		order_number_txt.setText(orderNo);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		aq = new AQuery(this);
		intent = getIntent();

		userId = PreferenceData.loadUserId(TrackActivity.this);
		sessionNo = PreferenceData.loadSessionNo(TrackActivity.this);

		orderId = intent.getStringExtra("orderId");
		orderNo = intent.getStringExtra("orderNo");

		// The request carries the order id from the intent plus the stored user id and session
		// number.
		jsonStr = SocketCommand.buildGetOrderLog(orderId, userId, sessionNo);
		doSocket(GET_ORDER_LOG, jsonStr, SocketCommand.get_orderLog, true);

	}

	@Override
	public void onClick(View paramView) {
		switch (paramView.getId()) {
			case R.id.head_imgbtn_back :
				finish();
				break;
		}
	}

	/**
	 * 自定义头部
	 */
	private void headBar() {
		HeadBar headBar = findViewById(R.id.headbar);
		headBar.setBackButton(true, this);
		headBar.setRefreshButton(false, null);
		headBar.setHomeButton(false, null);
		headBar.setTitle(R.string.headbar_TrackActivity_ac_name_str);
	}

	/**
	 * socket返回
	 */
	protected void doSocketReturn(int type, String jsonStr) {
		super.doSocketReturn(type, jsonStr);
		try {
			JSONTokener jsonTokener = new JSONTokener(jsonStr);
			JSONObject obj_body = ((JSONObject) jsonTokener.nextValue())
					.optJSONObject("body");
			int error = obj_body.optInt("error");
			String msg = obj_body.optString("msg");

			if (error == 0) {
				if (type == GET_ORDER_LOG) { // 物流跟踪日志
					if (orderLogListInfos != null) {
						// Clearing first means a repeated reply replaces the entries instead of
						// appending duplicates.
						orderLogListInfos.clear();
					}
					JSONArray obj_orderLog = obj_body.optJSONArray("orderLog");

					// A missing "orderLog" array yields null, and length() then throws into the
					// catch, leaving the list and empty view unchanged.
					if (obj_orderLog.length() == 0) {
						log_infoNull.setVisibility(View.VISIBLE);
					} else {
						log_infoNull.setVisibility(View.GONE);
					}
					for (int i = 0; i < obj_orderLog.length(); i++) {
						JSONObject obj_orderLogItem = obj_orderLog
								.getJSONObject(i);
						OrderLogListInfo orderLogListInfo = new OrderLogListInfo();
						orderLogListInfo.actionComment = obj_orderLogItem
								.optString("actionComment");
						orderLogListInfo.createDate = obj_orderLogItem
								.optString("createDate");

						orderLogListInfos.add(orderLogListInfo);
					}
					if (orderLogListInfos == null) {
						OrderLogListInfo orderLogListInfo = new OrderLogListInfo();
						orderLogListInfo.actionComment = "";
						orderLogListInfo.createDate = "";
					}
					// The list was changed in place, so the adapter must be told to redraw it.
					orderLogAdapter.notifyDataSetChanged();
				}
			} else {
				// A nonzero error shows the server's message as a toast.
				showToast(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
