/*
 * Shows the engineer's history of orders in two tabs, completed and paid, fetched over the app's
 * socket layer and listed in a DragListView. onCreate must run initData before initView, because
 * initView selects the first tab and sends the first request with the stored user id and session
 * number. changeListType sets the shared isEngineerInvoiced filter and re-requests the list.
 * doSocketReturn rebuilds mDataList from the reply and rebinds the adapter. Row buttons come back
 * through click(), which either opens a phone dialog, whose confirm button onClick then dials, or
 * opens TrackActivity for that order.
 */
package com.zentaria.kklapp.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentaria.common.AdapterCallBack;
import com.zentaria.common.BaseActivity;
import com.zentaria.common.PreferenceData;
import com.zentaria.customviews.DragListView;
import com.zentaria.dailog.DialogPhoneCall;
import com.zentaria.kklapp.R;
import com.zentaria.kklapp.adapter.OrderFormHistoryAdapter;
import com.zentaria.kklapp.model.MyOrderListInfo;
import com.zentaria.socket.SocketCommand;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class OrderFormHistoryActivity extends BaseActivity implements
		AdapterCallBack, View.OnClickListener, DragListView.OnRefreshLoadingMoreListener {

	/**
	 * Request type passed to doSocket and matched again in doSocketReturn to tell this reply
	 * apart.
	 */
	private static final int GET_MYORDER_HISTORY_INFO = 1001;
	private ArrayList<MyOrderListInfo> mDataList;
	private DragListView history_list;
	private OrderFormHistoryAdapter orderFormHistoryAdapter;
	private String userId = "";
	private String sessionNo = "";
	private String jsonStr = "";
	/**
	 * Sent to the server as the list filter; changeListType keeps it in step with listStatue ("0"
	 * for tab 0, "1" for tab 1).
	 */
	private String isEngineerInvoiced = "0";// 0-完成订单，1-付款订单
	private ImageButton headBack;
	private TextView order_type_down, order_type_charged;
	private LinearLayout order_type;
	private LinearLayout List_null, net_null;
	private Intent intent;
	private DialogPhoneCall phoneCall;
	private String phone_num = "";
	/**
	 * Handed to the adapter in initListView, so the adapter only sees a tab change when a new
	 * adapter is built.
	 */
	private int listStatue = 0; // 0-完成订单，1-付款订单

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.orderform_history_list);
		initData();
		initView();
		initListView();
	}

	public void initData() {
		mDataList = new ArrayList<MyOrderListInfo>();
		userId = PreferenceData.loadUserId(this);
		sessionNo = PreferenceData.loadSessionNo(this);

	}
	/**
	 * Uses the login values loaded by initData and the current isEngineerInvoiced; the reply
	 * arrives in doSocketReturn tagged GET_MYORDER_HISTORY_INFO.
	 */
	public void getHistoryList(){
		jsonStr = SocketCommand.buildGetHistoryOrderList(userId, sessionNo,
				isEngineerInvoiced);
		doSocket(GET_MYORDER_HISTORY_INFO, jsonStr, SocketCommand.get_historyOrderList, true);
	}

	public void initView() {
		List_null = findViewById(R.id.history_ac_list_null);
		net_null = findViewById(R.id.history_ac_net_null);
		history_list = findViewById(R.id.order_form_history_list);
		history_list.setListener(this);

		order_type = findViewById(R.id.history_order_type);
		order_type_down = findViewById(R.id.history_order_down);
		order_type_charged = findViewById(R.id.history_order_charged);

		headBack = findViewById(R.id.history_head_imgbtn_back);

		headBack.setOnClickListener(this);
		order_type_down.setOnClickListener(this);
		order_type_charged.setOnClickListener(this);

		// Selecting tab 0 here also sends the first request, which is why onCreate calls initData
		// first.
		changeListType(0);
	}

	/**
	 * A fresh adapter is built on every load so it picks up the current listStatue; doSocketReturn
	 * calls this after each successful reply.
	 */
	public void initListView() {
		orderFormHistoryAdapter = new OrderFormHistoryAdapter(this, mDataList,
				OrderFormHistoryActivity.this, listStatue);
		history_list.setAdapter(orderFormHistoryAdapter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void doSocketReturn(int type, String jsonStr) {
		super.doSocketReturn(type, jsonStr);
		// 在这里判断不同的命令请求，做出不同的操作
		JSONTokener jsonTokener = new JSONTokener(jsonStr);
		JSONObject obj_head;
		// If "body" or "myOrder" is missing, the exception is swallowed before the list is
		// cleared, so the previous rows stay on screen.
		try {
			obj_head = (JSONObject) jsonTokener.nextValue();
			JSONObject obj_body = obj_head.optJSONObject("body");
			// A missing "error" defaults to -1, so such a reply counts as a failure and its msg is
			// toasted.
			int error = obj_body.optInt("error", -1);
			String msg = obj_body.optString("msg");
			if (error == 0) {
				if(type == GET_MYORDER_HISTORY_INFO){
					JSONArray obj_historyOrderList = obj_body
							.getJSONArray("myOrder");
					// Each reply replaces the whole list rather than appending to it.
					if (mDataList != null) {
						mDataList.clear();
					}
					for (int i = 0; i < obj_historyOrderList.length(); i++) {
						JSONObject obj_historyOrderItem = obj_historyOrderList
								.optJSONObject(i);
						MyOrderListInfo historyListInfo = new MyOrderListInfo();
						historyListInfo.id = obj_historyOrderItem
								.optString("id");// 系统订单主键ID
						historyListInfo.userName = obj_historyOrderItem
								.optString("userName");
						historyListInfo.plantTravelCharge = obj_historyOrderItem
								.optString("plantTravelCharge");
						historyListInfo.address = obj_historyOrderItem
								.optString("address");
						historyListInfo.phone1 = obj_historyOrderItem
								.optString("phone1");
						historyListInfo.phone2 = obj_historyOrderItem
								.optString("phone2");

						historyListInfo.appointmentDate = obj_historyOrderItem
								.optString("appointmentDate");
						historyListInfo.statusLabel = obj_historyOrderItem
								.optString("statusLabel");

						historyListInfo.areaId = obj_historyOrderItem
								.optString("areaId");
						historyListInfo.approveDate = obj_historyOrderItem
								.optString("approveDate");
						historyListInfo.description = obj_historyOrderItem
								.optString("description");
						historyListInfo.orderNo = obj_historyOrderItem
								.optString("orderNo");
						historyListInfo.firstContactDate = obj_historyOrderItem
								.optString("firstContactDate");
						historyListInfo.enableOperation = obj_historyOrderItem
								.optString("enableOperation");
						historyListInfo.pendingType = obj_historyOrderItem
								.optString("pendingType");
						historyListInfo.planDate = obj_historyOrderItem
								.optString("planDate");
						historyListInfo.lastDate = obj_historyOrderItem
								.optString("lastDate");
						historyListInfo.engineerServiceCharge = obj_historyOrderItem
								.optString("engineerServiceCharge");
						historyListInfo.engineerTravelCharge = obj_historyOrderItem
								.optString("engineerTravelCharge");
						historyListInfo.engineerDismantleCharge = obj_historyOrderItem
								.optString("engineerDismantleCharge");
						historyListInfo.engineerMaterialCharge = obj_historyOrderItem
								.optString("engineerMaterialCharge");
						historyListInfo.engineerOtherCharge = obj_historyOrderItem
								.optString("engineerOtherCharge"); 
						historyListInfo.engineerTotalCharge = obj_historyOrderItem
								.optString("engineerTotalCharge");
						historyListInfo.remarks = obj_historyOrderItem
								.optString("remarks");
						historyListInfo.engineerInvoiceDate = obj_historyOrderItem
								.optString("engineerInvoiceDate");

						// Cuts the value at its first space: once it is truncated to length j, the
						// loop condition fails and the loop stops. For example "A B C" becomes
						// "A".
						for (int j = 0; j < historyListInfo.engineerInvoiceDate
								.length(); j++) {
							if (historyListInfo.engineerInvoiceDate
									.substring(j, j + 1).equals(" ")) {
								historyListInfo.engineerInvoiceDate = historyListInfo.engineerInvoiceDate
										.substring(0, j);
							}
						}
						mDataList.add(historyListInfo);

					}
					// An empty array shows the empty-list placeholder; both branches hide the
					// network-error view left by a failed earlier attempt.
					if (obj_historyOrderList.length() == 0) {
						List_null.setVisibility(View.VISIBLE);
						net_null.setVisibility(View.GONE);
					} else {
						List_null.setVisibility(View.GONE);
						net_null.setVisibility(View.GONE);
					}
					initListView();
				}
			} else {
				showToast(msg);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void checking(int position) {

	}

	@Override
	public void delete(int position) {

	}

	@Override
	public void click(int position, View view) {
		Log.i("daya", "daya" + position);
		switch (view.getId()) {
		case R.id.history_order_call:
			// The number is kept until the user confirms in the dialog, where onClick's phone_call
			// case dials it; position indexes mDataList in the same order the adapter shows.
			phone_num = mDataList.get(position).phone1;
			phoneCall = new DialogPhoneCall(
					OrderFormHistoryActivity.this, this);
			phoneCall.showAtLocation(List_null, Gravity.CENTER, 0, 0);
			break;
		case R.id.history_order_log:
			intent = new Intent(OrderFormHistoryActivity.this,
					TrackActivity.class);
			intent.putExtra("orderId", mDataList.get(position).id);
			intent.putExtra("orderNo", mDataList.get(position).orderNo);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.phone_call: {
			// ACTION_CALL dials without a further prompt; phoneCall was created by click() before
			// this button could be pressed.
			intent = new Intent(
					Intent.ACTION_CALL,
					Uri.parse("tel: " + phone_num));
			startActivity(intent);
			phoneCall.dismiss();
		}
			break;
		case R.id.cancel:
			phoneCall.dismiss();
			break;
		case R.id.history_head_imgbtn_back:
			finish();
			break;
		case R.id.history_order_down:
			// 完成订单
			listStatue = 0;
			changeListType(0);
			Log.i("info", "dingdanwancheng");
			break;
		case R.id.history_order_charged:
			// 付款订单
			listStatue = 1;
			changeListType(1);
			Log.i("info", "dingdanfukuan");
			break;
		}
	}

	/**
	 * 0 selects the completed tab and any other value the paid tab; each call restyles the switch
	 * and fetches the list again.
	 */
	public void changeListType(int statues) {
		if (statues == 0) {
			isEngineerInvoiced = "0";
			// 完成订单
			order_type
					.setBackgroundResource(R.drawable.history_downorder);
			order_type_down.setTextColor(Color.parseColor("#333333"));
			order_type_charged.setTextColor(Color.parseColor("#FFFFFF"));
			listStatue = 0;
			getHistoryList();
		} else {
			isEngineerInvoiced = "1";
			order_type.setBackgroundResource(
					R.drawable.history_chargedorder);
			order_type_down.setTextColor(Color.parseColor("#FFFFFF"));
			order_type_charged.setTextColor(Color.parseColor("#333333"));
			listStatue = 1;
			getHistoryList();
		}
	}

	@Override
	protected void doSocketConnectErrorReturn(int type, String json) {
		super.doSocketConnectErrorReturn(type, json);
		List_null.setVisibility(View.GONE);
		net_null.setVisibility(View.VISIBLE);
		// The retry listener reads isEngineerInvoiced when it is tapped, so it reloads whichever
		// tab was last chosen.
		net_null.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getHistoryList();
			}
		});
	}

	@Override
	public void onLoadMore() {
		// There is no paging: pulling for more reloads the whole list of the current tab and
		// replaces its rows.
		changeListType(listStatue);
	}

}
