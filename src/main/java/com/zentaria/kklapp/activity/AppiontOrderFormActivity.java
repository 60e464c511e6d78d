/*
 * Loads the sub-engineers for the order passed in the "orderId" extra and lets the user assign the
 * order to one of them. A tapped row records that engineer and opens a confirm dialog, and its yes
 * button sends the save request. doSocketReturn tells replies apart by request code: a list reply
 * refills engineerInfos and toggles the empty or network panels, while a successful save returns
 * RESULT_OK and closes. A connection error offers a tap-to-retry panel, and load-more resends the
 * same list request.
 */
package com.zentaria.kklapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.androidquery.AQuery;
import com.zentaria.common.AdapterCallBack;
import com.zentaria.common.BaseActivity;
import com.zentaria.common.PreferenceData;
import com.zentaria.customviews.DragListView;
import com.zentaria.customviews.HeadBar;
import com.zentaria.dailog.DialogChoose;
import com.zentaria.kklapp.R;
import com.zentaria.kklapp.adapter.AppiontOrderFormAdapter;
import com.zentaria.kklapp.model.SubEngineerInfo;
import com.zentaria.socket.SocketCommand;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class AppiontOrderFormActivity extends BaseActivity implements View.OnClickListener,AdapterCallBack,DragListView.OnRefreshLoadingMoreListener
{
	/**
	 * Request codes passed to doSocket and matched again in doSocketReturn to tell the two replies
	 * apart.
	 */
	private static final int GET_SUBENGINEER_INFO = 1001;
	private static final int SAVE_PLAN_ORDER = 1002;
	private AQuery aq;
	private Intent intent;
	private ArrayList<SubEngineerInfo> engineerInfos = new ArrayList<SubEngineerInfo>();
	private DialogChoose dlg_appionOrder;
	private DragListView engineerListView;
	private AppiontOrderFormAdapter sendAdapter;
	private LinearLayout List_null;
	private LinearLayout net_null;
	private String jsonStr = "";
	private String userId = "";
	private String orderId = "";
	/**
	 * Set when a row is tapped and read when the dialog's yes button is pressed, so it holds the
	 * most recently tapped engineer.
	 */
	private String subEngineerUserId = "";
	private String sessionNo = "";
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appiont_order_form);
		initData();
		initView();
		headBar();
	}
	private void initData() {
		aq = new AQuery(this);
		intent = getIntent();
		userId = PreferenceData.loadUserId(this);
		sessionNo = PreferenceData.loadSessionNo(this);
		orderId = intent.getStringExtra("orderId");
		jsonStr = SocketCommand.buildGetSubEngineer(userId, sessionNo, orderId);
		// The list request is sent from onCreate; the same request is rebuilt for the
		// network-panel retry and for load-more.
		doSocket(GET_SUBENGINEER_INFO,jsonStr, SocketCommand.get_subEngineer, true);
	}

	private void initView() {
		List_null = findViewById(R.id.appiont_ac_list_null);
		net_null = findViewById(R.id.appiont_ac_net_null);
		// The dialog's buttons are handled in onClick through their ids dlg_yes and dlg_no.
		dlg_appionOrder= new DialogChoose(this, this, "您确定派单吗?");
		engineerListView = findViewById(R.id.appiont_order_form_list);
		sendAdapter = new AppiontOrderFormAdapter(this,engineerInfos);
		engineerListView.setListener(this);
		engineerListView.setAdapter(sendAdapter);
		engineerListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				dlg_appionOrder.showAtLocation(engineerListView, Gravity.CENTER, 0, 0);
				// List positions run one ahead of engineerInfos indexes, so position 1 maps to the
				// first engineer.
				subEngineerUserId = engineerInfos.get(position - 1).userId;
			}
		});
	}
	private void headBar() {
		HeadBar headBar = findViewById(R.id.headbar);
		headBar.setBackButton(true,this);
		headBar.setRefreshButton(false,null);
		headBar.setHomeButton(false,null);
		headBar.setTitle("派单");
	}
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.dlg_yes:
			// Saves the assignment using the userId of the engineer tapped last.
			jsonStr = SocketCommand.buildSavePlanOrder(orderId, subEngineerUserId, userId, sessionNo);
			doSocket(SAVE_PLAN_ORDER, jsonStr, SocketCommand.save_planOrder, true);
			dlg_appionOrder.dismiss();
			break;
		case R.id.dlg_no:
			dlg_appionOrder.dismiss();
			break;
		case R.id.head_imgbtn_back:
			setResult(RESULT_OK);
			finish();
			break;
		}
	}
	@Override
	protected void doSocketReturn(int type, String jsonStr)
	{
		
		super.doSocketReturn(type, jsonStr);
		JSONTokener tokener = new JSONTokener(jsonStr);
		try
		{
			// A reply that is not a JSON object, or that has no "body", ends in an exception, and
			// the catch below drops the reply silently.
			JSONObject obj_body = ((JSONObject)tokener.nextValue()).optJSONObject("body");
			// A missing error field reads as -1 and is handled as a failure.
			int error = obj_body.optInt("error", -1);
			String msg = obj_body.optString("msg");
			if(error == 0){
				switch (type)
				{
				case GET_SUBENGINEER_INFO:
					JSONArray obj_engineerList = obj_body.getJSONArray("subEngineerList");
					if(engineerInfos != null){
						// The list is cleared before filling, so each reply, including one from
						// load-more, replaces the list rather than appending to it.
						engineerInfos.clear();
					}
					Log.i("kkl", engineerInfos.toString());
					for(int i = 0; i < obj_engineerList.length(); i++){
						JSONObject obj_engineerInfo = obj_engineerList.optJSONObject(i);
						SubEngineerInfo engineerInfo = new SubEngineerInfo();
						engineerInfo.engineerId = obj_engineerInfo.optString("engineerId");
						engineerInfo.userId = obj_engineerInfo.optString("userId");
						engineerInfo.userName = obj_engineerInfo.optString("userName");
						engineerInfo.finishedCount = obj_engineerInfo.optInt("finishedCount");
						engineerInfo.acceptedCount = obj_engineerInfo.optInt("acceptedCount");
						engineerInfo.breakedCount = obj_engineerInfo.optInt("breakedCount");
						engineerInfo.grade = obj_engineerInfo.optInt("grade");
						engineerInfo.serviceArea = obj_engineerInfo.optString("serviceArea");
						engineerInfo.serviceProduct = obj_engineerInfo.optString("serviceProduct");
						engineerInfo.mobile = obj_engineerInfo.optString("mobile");
						engineerInfos.add(engineerInfo);
					}
					// An empty list shows the no-data panel; a filled one hides both panels.
					if(obj_engineerList.length()==0){
						List_null.setVisibility(View.VISIBLE);
						net_null.setVisibility(View.GONE);
					}else{
						List_null.setVisibility(View.GONE);
						net_null.setVisibility(View.GONE);
					}
					sendAdapter.notifyDataSetChanged();
					break;
				case SAVE_PLAN_ORDER:
					setResult(RESULT_OK);
					finish();
					break;
				}
			}else{
				// Codes 40026 and 40027 are never shown to the user. For a save they count as
				// success and close the screen with RESULT_OK.
				if(error == 40026 || error ==40027){
					if(type == SAVE_PLAN_ORDER){
						setResult(RESULT_OK);
						finish();
					}
					return;
				}
				// Other failures show the server's msg only for a save; a failed list fetch
				// changes nothing on screen.
				switch (type)
				{
				case SAVE_PLAN_ORDER:
					showToast(msg);
					break;
				case GET_SUBENGINEER_INFO:
					break;
				}
			}
		}catch(Exception e)
		{
			return;
		}
	}
	/**
	 * The AdapterCallBack methods are left empty; row taps go through the item-click listener
	 * instead.
	 */
	@Override
	public void checking(int position)
	{
		
	}
	@Override
	public void delete(int position)
	{
		
	}
	@Override
	public void click(int position, View view)
	{
		
	}
	@Override
	protected void doSocketConnectErrorReturn(int type, String json)
	{
		super.doSocketConnectErrorReturn(type, json);
		// On a connection failure the network panel is shown and becomes tappable to resend the
		// list request.
		List_null.setVisibility(View.GONE);
		net_null.setVisibility(View.VISIBLE);
		net_null.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				jsonStr = SocketCommand.buildGetSubEngineer(userId, sessionNo, orderId);
				doSocket(GET_SUBENGINEER_INFO,jsonStr, SocketCommand.get_subEngineer, true);
			}
		});
	}
	@Override
	public void onLoadMore()
	{
		// Sends the same full-list request again; no page or offset is passed.
		jsonStr = SocketCommand.buildGetSubEngineer(userId, sessionNo, orderId);
		doSocket(GET_SUBENGINEER_INFO,jsonStr, SocketCommand.get_subEngineer, true);
	}
	
}
