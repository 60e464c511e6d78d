/*
 * Lists orders that are open for grabbing and lets the user claim one. initData requests the list
 * as soon as the screen is created, and doSocketReturn handles each reply by its request type. A
 * list reply replaces grabListInfos and refreshes GrabAdapter. A grab reply shows the result and
 * requests the list again. The adapter calls checking with a row position to grab that row's
 * order, and a connection failure shows net_null, which retries the list when tapped.
 */
package com.zentaria.kklapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.androidquery.AQuery;
import com.zentaria.common.AdapterCallBack;
import com.zentaria.common.BaseActivity;
import com.zentaria.common.PreferenceData;
import com.zentaria.customviews.DragListView;
import com.zentaria.customviews.HeadBar;
import com.zentaria.kklapp.R;
import com.zentaria.kklapp.adapter.GrabAdapter;
import com.zentaria.kklapp.model.MyOrderListInfo;
import com.zentaria.socket.SocketCommand;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * @category 抢单页面
 */
public class GrabActivity extends BaseActivity implements View.OnClickListener,
		AdapterCallBack, DragListView.OnRefreshLoadingMoreListener {
	private AQuery aq;
	private LinearLayout net_null;
	private LinearLayout grabList_null;
	private DragListView grabListView;
	/**
	 * GrabAdapter holds this same list object, so the list is cleared and refilled in place rather
	 * than replaced.
	 */
	private ArrayList<MyOrderListInfo> grabListInfos = new ArrayList<MyOrderListInfo>();
	private GrabAdapter grabAdapter;
	private String jsonStr = "";
	private String userId = "";
	private String sessionNo = "";
	private static final int GET_GRAB_ORDER_LIST = 1001;
	private static final int GRAB_ORDER = 1002;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grab_layout);
		initData();
		initView();
		headBar();
	}

	private void initData() {
		aq = new AQuery(this);
		userId = PreferenceData.loadUserId(this);
		sessionNo = PreferenceData.loadSessionNo(this);

		jsonStr = SocketCommand.buildGetGrabingOrderList(userId, sessionNo);
		doSocket(GET_GRAB_ORDER_LIST, jsonStr, SocketCommand.get_grabingOrderList, true);
	}

	private void initView() {
		// 断网页面
		net_null = findViewById(R.id.grab_ac_net_null);
		// 暂无记录页面
		grabList_null = findViewById(R.id.grab_ac_list_null);

		grabListView = findViewById(R.id.grab_ac_list_listv);
		grabListView.setListener(this);

		grabAdapter = new GrabAdapter(this, grabListInfos, this);
		grabListView.setAdapter(grabAdapter);
	}

	/**
	 * 头部按钮
	 */
	private void headBar() {
		HeadBar headBar = findViewById(R.id.headbar);
		// This activity is the back listener, and onClick acts only on the id head_imgbtn_back.
		headBar.setBackButton(true, this);
		headBar.setRefreshButton(false, null);
		headBar.setHomeButton(false, null);
		headBar.setTitle(R.string.grab_headbar);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.head_imgbtn_back:
			setResult(RESULT_OK);
			finish();
			break;
		}
	}

	@Override
	protected void doSocketReturn(int type, String body) {
		super.doSocketReturn(type, body);
		JSONTokener jsonTokener = new JSONTokener(body);
		try {
			JSONObject receiveJSONobject = (JSONObject) jsonTokener.nextValue();
			JSONObject obj_body = receiveJSONobject.optJSONObject("body");
			// The default of -1 means a reply without "error" counts as a failure, and its msg is
			// shown.
			int error = obj_body.optInt("error", -1);
			String msg = obj_body.optString("msg");

			if (0 == error) {
				switch (type) {
				case GET_GRAB_ORDER_LIST:
					// getJSONArray throws if "myOrder" is missing. The catch below then drops the
					// reply without changing the list or the views.
					JSONArray obj_myOrderList = obj_body
							.getJSONArray("myOrder");
					if (grabListInfos != null) {
						grabListInfos.clear();
					}
					// Every field is read with optString, so a missing key becomes an empty string
					// instead of stopping the loop.
					for (int i = 0; i < obj_myOrderList.length(); i++) {
						MyOrderListInfo myOrderInfo = new MyOrderListInfo();
						myOrderInfo.id = obj_myOrderList.getJSONObject(i)
								.optString("id");
						myOrderInfo.userName = obj_myOrderList.getJSONObject(i)
								.optString("userName");
						myOrderInfo.plantTravelCharge = obj_myOrderList
								.getJSONObject(i).optString("plantTravelCharge");
						myOrderInfo.address = obj_myOrderList.getJSONObject(i)
								.optString("address");
						myOrderInfo.phone1 = obj_myOrderList.getJSONObject(i)
								.optString("phone1");
						myOrderInfo.phone2 = obj_myOrderList.getJSONObject(i)
								.optString("phone2");
						myOrderInfo.appointmentDate = obj_myOrderList
								.getJSONObject(i).optString("appointmentDate");
						myOrderInfo.statusLabel = obj_myOrderList
								.getJSONObject(i).optString("statusLabel");
						myOrderInfo.orderNo = obj_myOrderList.getJSONObject(i)
								.optString("orderNo");
						myOrderInfo.description = obj_myOrderList
								.getJSONObject(i).optString("description");
						myOrderInfo.approveDate = obj_myOrderList
								.getJSONObject(i).optString("approveDate");
						myOrderInfo.remarks = obj_myOrderList.getJSONObject(i)
								.optString("remarks");
						grabListInfos.add(myOrderInfo);
					}

					// An empty list shows the no-records view. Both branches hide net_null, so an
					// earlier connection-error view goes away once a list arrives.
					if (obj_myOrderList.length() == 0) {
						grabList_null.setVisibility(View.VISIBLE);
						net_null.setVisibility(View.GONE);
					} else {
						grabList_null.setVisibility(View.GONE);
						net_null.setVisibility(View.GONE);
					}
					grabAdapter.notifyDataSetChanged();
					break;
				case GRAB_ORDER:
					showToast("恭喜您接单成功,请尽快联系用户并设置预约时间！");
					// Asks for the list again after a successful grab, so the rows reflect the
					// server's current state.
					doSocket(GET_GRAB_ORDER_LIST, SocketCommand.buildGetGrabingOrderList(userId, sessionNo), SocketCommand.get_grabingOrderList, true);
				}
			} else {
				showToast(msg);
				// A refused grab reloads the list; a failed list request is not sent again.
				if (type == GRAB_ORDER) {
					doSocket(GET_GRAB_ORDER_LIST, SocketCommand.buildGetGrabingOrderList(userId, sessionNo), SocketCommand.get_grabingOrderList, true);
				}
			}
		} catch (Exception e) {

		}

	}

	@Override
	public void checking(int position) {
		// position indexes grabListInfos, so it must match the adapter's row. For example,
		// position 2 sends the id of the third order.
		jsonStr = SocketCommand.buildGrabOrder(userId,
				grabListInfos.get(position).id, sessionNo);
		doSocket(GRAB_ORDER, jsonStr, SocketCommand.get_grabOrder, true);
	}

	@Override
	public void delete(int position) {
	}

	@Override
	public void click(int position, View v) {
	}

	@Override
	protected void doSocketConnectErrorReturn(int type, String errorMsg) {
		super.doSocketConnectErrorReturn(type, errorMsg);
		grabList_null.setVisibility(View.GONE);
		net_null.setVisibility(View.VISIBLE);
		// Each connection error sets a new listener in place of the last one. Tapping the view
		// retries only the list request, whichever request failed.
		net_null.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				jsonStr = SocketCommand.buildGetGrabingOrderList(userId, sessionNo);
				doSocket(GET_GRAB_ORDER_LIST, jsonStr, SocketCommand.get_grabingOrderList, true);
			}
		});
	}

	@Override
	public void onLoadMore() {
		// Load-more sends the same full-list request. The reply clears and refills the rows rather
		// than appending to them.
		jsonStr = SocketCommand.buildGetGrabingOrderList(userId,
				sessionNo);
		doSocket(GET_GRAB_ORDER_LIST, jsonStr, SocketCommand.get_grabingOrderList, true);
	}
}
