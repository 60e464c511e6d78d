/*
 * Records one service visit for an order. initData reads the visit count, charge and quantity from
 * the launching Intent, builds one grid entry per visit up to and including the next one, and
 * requests the order's product list. Replies come back through doSocketReturn, keyed by request
 * code. Until a picker row is tapped, the first product is auto-selected and a service-type
 * request is chained after it; after a tap, each reply opens a pick list instead. Save sends the
 * chosen ids, the typed type and quantity, and the selected visit number, then finishes with
 * RESULT_OK when the server reports success.
 */
package com.zentaria.kklapp.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentaria.common.BaseActivity;
import com.zentaria.common.PreferenceData;
import com.zentaria.customviews.HeadBar;
import com.zentaria.kklapp.R;
import com.zentaria.kklapp.adapter.NameAndIdAdapter;
import com.zentaria.kklapp.model.NameAndIdCommomInfo;
import com.zentaria.socket.SocketCommand;
import com.zentaria.utils.PublicWay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Handles clicks on the head-bar back button, the product and service picker rows and the save
 * button, plus item clicks in the visit grid.
 */
public class ServiceActivity extends BaseActivity implements
		View.OnClickListener,AdapterView.OnItemClickListener {
	private Button service_save_btn;
	/**
	 * Request codes passed to doSocket and matched again in doSocketReturn to tell the replies
	 * apart.
	 */
	private static final int GET_PRODUCT_INFO = 2001;
	private static final int GET_SERVICE_INFO = 2002;
	private static final int SAVE_SERVICE_INFO = 2003;
	private RelativeLayout productInfo_rl;
	private RelativeLayout serviceInfo_rl;
	private RelativeLayout payVIewLayout;
	private TextView productInfo_txt;
	private TextView serviceInfo_txt;
	private EditText productQty_edt;
	private EditText productCharge_edt;
	private EditText productType_edt;
	private GridView orderGridView;
	/**
	 * One map per visit, holding a display label under "orders" and "0" under "isSelect";
	 * VisitAdapter shares this same list.
	 */
	private ArrayList<Map<String, String>> ordersList = new ArrayList<Map<String, String>>();
	private ArrayList<NameAndIdCommomInfo> productInfos = new ArrayList<NameAndIdCommomInfo>();
	private ArrayList<NameAndIdCommomInfo> serviceInfos = new ArrayList<NameAndIdCommomInfo>();
	private String orderId = "";
	private String jsonStr = "";
	private String productInfo_str = "";
	private String serviceInfo_str = "";
	private String productInfo_id_str = "";
	private String serviceInfo_id_str = "";
	private String productQty_str  = "";
	private String productCharge_str  = "";
	private String productType_str  = "";
	/**
	 * Visit number sent on save. initData sets it to the Intent's count plus one, and onItemClick
	 * replaces it with the tapped position plus one.
	 */
	private int serviceTimes = 0;
	private Intent intent;
	private String personalType = "";
	/**
	 * Stays false until a picker row is tapped. It decides whether a list reply auto-selects the
	 * first entry or opens a dialog, and nothing sets it back to false.
	 */
	private boolean isShowDialog = false;

	private String userId = "";
	private String sessionNo = "";
	private VisitAdapter visitAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_layout);
		// Adds this activity to the shared PublicWay.activityList.
		PublicWay.activityList.add(this);
		headBar();
		// initData must run before initView, because initView reads personalType and the orders
		// list that initData fills.
		initData();
		initView();

	}

	private void initView() {
		payVIewLayout = findViewById(R.id.service_product_pay_view);
		service_save_btn = findViewById(R.id.service_ac_save_btn);
		productInfo_rl = findViewById(R.id.service_ac_product);
		serviceInfo_rl = findViewById(R.id.service_ac_service);
		productInfo_txt = findViewById(R.id.service_ac_product_msg_ll);
		serviceInfo_txt = findViewById(R.id.service_ac_service_msg_ll);
		productQty_edt = findViewById(R.id.service_product_qty);
		productCharge_edt = findViewById(R.id.service_product_pay);
		productType_edt = findViewById(R.id.service_product_type);
		visitAdapter = new VisitAdapter(ordersList);
		orderGridView = findViewById(R.id.service_ac_orders);
		orderGridView.setAdapter(visitAdapter);
		orderGridView.setOnItemClickListener(this);
		service_save_btn.setOnClickListener(this);
		productInfo_rl.setOnClickListener(this);
		serviceInfo_rl.setOnClickListener(this);
		// Personal users never see the charge row; initViewData then sets the final visibility
		// again.
		if(personalType.equals("Personal")) {
			payVIewLayout.setVisibility(View.GONE);
		}else {
			payVIewLayout.setVisibility(View.VISIBLE);
		}
		initViewData();
	}

	private void initViewData() {
		productInfo_txt.setText(productInfo_str);
		serviceInfo_txt.setText(serviceInfo_str);
		productQty_edt.setText(productQty_str);
		
		// An empty charge is shown as "0.00", so the row reads "0.00元".
		if(productCharge_str.equals("")) {
			productCharge_str = "0.00";
		}
		// The charge row shows only for a first visit, and never for Personal users (as in
		// initView).
		if(serviceTimes == 1 && !personalType.equals("Personal")) {
			payVIewLayout.setVisibility(View.VISIBLE);
			productCharge_edt.setText(productCharge_str+"元");
		}else {
			payVIewLayout.setVisibility(View.GONE);
		}
		productType_edt.setText(productType_str);
		// Rebuilding the adapter resets the highlighted entry to the last visit, in line with the
		// serviceTimes value from initData.
		visitAdapter = new VisitAdapter(ordersList);
		orderGridView = findViewById(R.id.service_ac_orders);
		orderGridView.setAdapter(visitAdapter);
	}
	private void initData() {
		intent = getIntent();
		// The stored count is the number of earlier visits, so this screen records the next one:
		// an extra of 2 gives serviceTimes 3.
		serviceTimes = intent.getIntExtra("serviceTimes",0) + 1;
		productCharge_str = intent.getStringExtra("planTravelCharge");
		productQty_str =  intent.getStringExtra("productQty");
		if(ordersList ==null) {
			ordersList.clear();
		}
		// Builds labels numbered from 1. With serviceTimes 3, the grid gets three entries for the
		// first, second and third visit.
		for(int i = 0 ;i<serviceTimes ;i++) {
			Map<String , String> map = new HashMap<String, String>();
			map.put("orders", "第"+(i+1)+"次上门");
			map.put("isSelect", "0");
			ordersList.add(map);
		}

		userId = PreferenceData.loadUserId(this);
		sessionNo = PreferenceData.loadSessionNo(this);
		orderId = intent.getStringExtra("orderId");
		personalType = PreferenceData.loadPersonalType(this);
		// This first request runs with isShowDialog false, so its reply fills in the first product
		// and then chains the service-type request.
		jsonStr = SocketCommand.buildGetOrderProduct(orderId, userId, sessionNo);
		doSocket(GET_PRODUCT_INFO, jsonStr, SocketCommand.get_orderProduct,true);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.head_imgbtn_back:
			this.setResult(RESULT_OK);
			finish();
			break;
		case R.id.service_ac_product:
			// Setting the flag makes the reply open a picker instead of auto-selecting.
			isShowDialog = true;
			
			// disable the view briefly to prevent repeated clicks
			productInfo_rl.setEnabled(false);
			// The nested postDelayed calls re-enable the row after about 3 ms plus 1000 ms, so
			// repeat taps are blocked while the request is in flight.
			new android.os.Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					new android.os.Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							productInfo_rl.setEnabled(true);
						}
					}, 1000);
				}
			}, 3);
			
			jsonStr = SocketCommand.buildGetOrderProduct(orderId, userId, sessionNo);
			doSocket(GET_PRODUCT_INFO, jsonStr,
					SocketCommand.get_orderProduct, true);
			break;
		case R.id.service_ac_service:
			isShowDialog = true;
			serviceInfo_rl.setEnabled(false);
			new android.os.Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					new android.os.Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							serviceInfo_rl.setEnabled(true);
						}
					}, 1000);
				}
			}, 3);
			
			jsonStr = SocketCommand.buildGetServiceType(orderId, userId,
					sessionNo);
			doSocket(GET_SERVICE_INFO, jsonStr, SocketCommand.get_serviceType, true);
			break;
		case R.id.service_ac_save_btn:
			// The typed fields are read only at save time; the product and service ids come from
			// auto-selection or from the pickers.
			productType_str = productType_edt.getText().toString();
			productQty_str = productQty_edt.getText().toString();
			service_save_btn.setEnabled(false);
			new android.os.Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					new android.os.Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							service_save_btn.setEnabled(true);
						}
					}, 1000);
				}
			}, 3);
			
			// The visit number goes out as a string, so visit 3 is sent as "3".
			jsonStr = SocketCommand.buildSaveOrderDetail(serviceTimes+"", orderId, productInfo_id_str, 
					serviceInfo_id_str, productType_str, productQty_str, userId, sessionNo);
			doSocket(SAVE_SERVICE_INFO, jsonStr, SocketCommand.saveOrderDetail, true);
			
			break;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	private void headBar() {
		HeadBar headBar = findViewById(R.id.headbar);
		headBar.setBackButton(true, this);
		headBar.setRefreshButton(false, null);
		headBar.setHomeButton(false, null);
		headBar.setTitle(R.string.headbar_ServiceActivity_ac_name_str);
	}


	@Override
	protected void doSocketReturn(int requestCode, String returnResult) {
		super.doSocketReturn(requestCode, returnResult);
		JSONTokener jsonTokener = new JSONTokener(returnResult);
		JSONObject obj_body;
		try {
			obj_body = ((JSONObject)jsonTokener.nextValue()).optJSONObject("body");
			// A body without "error" gives -1, which matches no branch, so nothing happens.
			int error = obj_body.optInt("error" , -1);
			String msg = obj_body.optString("msg");
			if(error == 0) {
				if(requestCode == GET_PRODUCT_INFO) {
					JSONArray obj_productList = obj_body.optJSONArray("mdProductList");
					if(productInfos !=null) {
						productInfos.clear();
					}
					// The list is rebuilt from scratch. A missing "id" or "name" makes getString
					// throw, the catch below swallows it, and the list keeps only the entries read
					// so far.
					for(int i = 0; i < obj_productList.length() ; i++) {
						JSONObject obj_product = obj_productList.getJSONObject(i);
						NameAndIdCommomInfo productListInfo = new NameAndIdCommomInfo();
						productListInfo.id = obj_product.getString("id");
						productListInfo.name = obj_product.getString("name");
						productInfos.add(productListInfo);
					}
					if(isShowDialog) {
						showDialogList(productInfos,productInfo_txt,"请选择服务产品信息");
					}else {
						// With an empty list, get(0) throws, the catch swallows it, and the
						// service request is not sent.
						productInfo_txt.setText(productInfos.get(0).name);
						productInfo_id_str = productInfos.get(0).id;
						// Chaining the service-type request here fills both rows at startup, one
						// after the other.
						doSocket(GET_SERVICE_INFO, SocketCommand.buildGetServiceType(orderId, userId, sessionNo), SocketCommand.get_serviceType, true);
						
					}
					
				}else if(requestCode == GET_SERVICE_INFO) {
					JSONArray obj_serviceList = obj_body.optJSONArray("serviceType");
					if(serviceInfos !=null) {
						serviceInfos.clear();
					}
					for(int i = 0; i < obj_serviceList.length() ; i++) {
						JSONObject obj_service = obj_serviceList.getJSONObject(i);
						NameAndIdCommomInfo serviceListInfo = new NameAndIdCommomInfo();
						serviceListInfo.id = obj_service.getString("id");
						serviceListInfo.name = obj_service.getString("name");
						serviceInfos.add(serviceListInfo);
					}
					
					if(isShowDialog) {
						showDialogList(serviceInfos,serviceInfo_txt,"请选择服务类型");
					}else {
						serviceInfo_txt.setText(serviceInfos.get(0).name);
						serviceInfo_id_str = serviceInfos.get(0).id;
					}

				}else if(requestCode == SAVE_SERVICE_INFO) {
					// Only a successful save closes the screen; failures stay on it with a toast.
					setResult(RESULT_OK);
					finish();
				
				}
			}else if(error == 10000) {
				msg = "服务器连接失败，请稍后再试";
				showToast(msg);
			}else if(error == 40003) {
				showToast(msg);
			}else if(error == 40004) {
				showToast(msg+",请联系客服");
			}else if(error == 40005) {
				showToast(msg+",请联系客服");
			}
		} catch (Exception e) {
		}
	}
	/**
	 * Shows data in a list dialog. The TextView's id decides whether the tapped item's id goes to
	 * the product or the service id field, and its name is written into that TextView. Cancel only
	 * dismisses, and touches outside the dialog do not close it.
	 */
	private void showDialogList(final ArrayList<NameAndIdCommomInfo> data,final  TextView tv_click,String dialogTile) {
		AlertDialog dialog = new AlertDialog.Builder(this)
			.setTitle(dialogTile)
			.setAdapter(new NameAndIdAdapter(this,data), new AlertDialog.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(tv_click.getId() == R.id.service_ac_product_msg_ll) {
						productInfo_id_str = data.get(which).id;
					}
					if(tv_click.getId() == R.id.service_ac_service_msg_ll) {
						serviceInfo_id_str = data.get(which).id;
					}
					tv_click.setText(data.get(which).name);
				}
			})
			.setNegativeButton(R.string.btn_txt_cancel, new AlertDialog.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			})
			.create();
	       dialog.setCanceledOnTouchOutside(false);
	       dialog.show();
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
		// The selected visit becomes the number sent on save; tapping position 0 makes it visit 1,
		// even if later visits exist.
		serviceTimes = position+1;
		visitAdapter.selectId=position;
		visitAdapter.notifyDataSetChanged();
	}
	/**
	 * Backs the visit grid with the shared orders list and highlights the entry at selectId.
	 */
	class VisitAdapter extends BaseAdapter{
		private LayoutInflater inflater = LayoutInflater.from(ServiceActivity.this);
		ArrayList<Map<String, String>> ordersList ;
		private int selectId;
		public VisitAdapter(ArrayList<Map<String, String>> ordersList) {
			this.ordersList =  ordersList;
			// Starts with the last entry (the new visit) highlighted; an empty list gives -1, so
			// no entry is highlighted.
			selectId = ordersList.size()-1; 
		}

		@Override
		public int getCount() {
			return ordersList.size();
		}

		@Override
		public Object getItem(int position) {
			// The item is its own position; callers work from positions, not from the maps.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// A recycled row reuses the Holder stored in its tag, so findViewById runs only when a
			// row is first inflated.
			if(convertView == null) {
				convertView = inflater.inflate(R.layout.service_orders_item, null);
				holder = new Holder();
				holder.orders_icon = convertView.findViewById(R.id.service_ac_order_icon);
				holder.orders_txt = convertView.findViewById(R.id.service_ac_order_txt);
				holder.servicetime = convertView.findViewById(R.id.service_ac_first_ll);
				convertView.setTag(holder);
			}else {
				holder = (Holder) convertView.getTag();
			}
			
			// Every bind sets the icon explicitly, so a recycled row never keeps a stale
			// highlight.
			if(selectId==position){
				holder.orders_icon.setImageResource(R.drawable.pointselected);
			}else{
				holder.orders_icon.setImageResource(R.drawable.point);
			}
			
			holder.orders_txt.setText(ordersList.get(position).get("orders").toString());
			return convertView;
		}
		class Holder{
			ImageView orders_icon;
			TextView orders_txt;
			LinearLayout servicetime;
		}
	}
}
