/*
 * Lets the user pick service areas within a city and hands the picks back to the calling activity
 * as comma-terminated name and id strings. onCreate wires the views and then calls initData, which
 * turns the incoming select_areaList ids into coverAreaSelectList and requests the city's areas
 * over the socket. doSocketReturn fills coverAreaList from the reply, and initListView flags the
 * preselected entries before binding the adapter. Four exit paths (head bar back, head bar save
 * text, the area_save button and the hardware back key) each collect the flagged entries, put
 * remarks, names and ids into a result Intent and finish.
 */
package com.zentaria.kklapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import com.zentaria.common.AdapterCallBack;
import com.zentaria.common.BaseActivity;
import com.zentaria.common.PreferenceData;
import com.zentaria.customviews.HeadBar;
import com.zentaria.customviews.ListViewForScrollView;
import com.zentaria.kklapp.R;
import com.zentaria.kklapp.adapter.ServiceCoverAreaAdapter;
import com.zentaria.kklapp.model.City;
import com.zentaria.socket.SocketCommand;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 服务范围界面
 */
public class ServiceCoverAreaActivity extends BaseActivity implements AdapterCallBack, View.OnClickListener {

	private HeadBar headBar;
	/**
	 * Areas returned by the server; stays null until a GET_AREA_LIST reply arrives, which is why
	 * every exit path checks it for null.
	 */
	private ArrayList<City> coverAreaList;
	private Intent intent;
	/**
	 * Ids the caller marked as already chosen, parsed from the select_areaList extra; the exit
	 * handlers also append the flagged entries here.
	 */
	private ArrayList<City> coverAreaSelectList = new ArrayList<City>();
	/**
	 * Request code handed to doSocket and matched in doSocketReturn to route the area list reply.
	 */
	private static final int GET_AREA_LIST = 101;
	private String cityId = "";
	/**
	 * Comma-terminated names and ids for the result; every exit path resets them to empty and
	 * rebuilds them from the isSelect flags.
	 */
	private String mServiceAreaList = "";
	private String mServiceAreaListId = "";
	private String mRemarks = "";
	private String userId = "";
	private String sessionNo = "";
	private Intent mintent;
	private ServiceCoverAreaAdapter serviceCoverAreaAdapter;

	private ListViewForScrollView sCoverAreaListView;
	private EditText remark_et;
	private Button save_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.service_area);
		initHeadBar();
		sCoverAreaListView = findViewById(R.id.area_listview);
		remark_et = findViewById(R.id.area_et);
		save_btn = findViewById(R.id.area_save);
		// Hidden on start, though onClick still handles R.id.area_save with the same
		// result-building as the head bar.
		save_btn.setVisibility(View.GONE);
		sCoverAreaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> group, View view, int position, long id) {
				// Records the tapped entry and shows its name; this value does not reach the
				// result because the exit handlers rebuild both fields from scratch.
				mServiceAreaList = coverAreaList.get(position).sName;
				mServiceAreaListId = coverAreaList.get(position).cityId;
				
				showToast(coverAreaList.get(position).sName);

			}
		});
		save_btn.setOnClickListener(this);

		initData();

	}

	public void initData() {
		intent = this.getIntent();
		userId = PreferenceData.loadUserId(this);
		sessionNo = PreferenceData.loadSessionNo(this);
		cityId = intent.getStringExtra("cityId");
		mRemarks = intent.getStringExtra("remarks");
		String selectList = intent.getStringExtra("select_areaList");
		
		// Selected ids arrive as a comma-terminated list
		int j = 0;
		// Scans one character at a time, with k marking the start of the current id, and each
		// comma closes an id. Example: "12,34," yields "12" and "34", while "12,34" yields only
		// "12" because text after the last comma is never added.
		for (int i = 0, k = 0; i < selectList.length(); i++) {
			String selectString = selectList.substring(i, i + 1);
			if (selectString.equals(",")) {
				City city = new City();
				city.cityId = selectList.substring(k, i);
				coverAreaSelectList.add(city);
				j++;
				k = i + 1;
			}
		}
		remark_et.setText(mRemarks);
		String jsonStr = SocketCommand.buildAreaList(cityId, userId, sessionNo);

		doSocket(GET_AREA_LIST, jsonStr, SocketCommand.get_areaList, true);

	}

	public void initListView() {
		// Marks each fetched area whose id matches a preselected id with isSelect "1", comparing
		// every area against every preselected id, then binds the list to a new adapter so the
		// rows start from those flags.
		for (int i = 0; i < coverAreaList.size(); i++) {
			for (int j = 0; j < coverAreaSelectList.size(); j++) {
				if (coverAreaSelectList.get(j).cityId.equals(coverAreaList.get(i).cityId)) {
					coverAreaList.get(i).isSelect = "1";
				}
			}
		}
		serviceCoverAreaAdapter = new ServiceCoverAreaAdapter(this, coverAreaList, this);
		sCoverAreaListView.setAdapter(serviceCoverAreaAdapter);
	}

	public void initHeadBar() {
		headBar = findViewById(R.id.area_headbar);
		headBar.setBackButton(true, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// All exit paths share this sequence: read the remark, rebuild the strings from
				// entries flagged "1", and return them with RESULT_OK. Example: flagged areas id 7
				// "A" and id 9 "B" give names "A,B," and ids "7,9,", the same comma-terminated
				// form initData parses.
				mRemarks = remark_et.getText().toString();
				// If the area reply has not arrived, both strings are returned empty.
				if (coverAreaList == null) {
					mServiceAreaList = "";
					mServiceAreaListId = "";
				}else {
					mServiceAreaList = "";
					mServiceAreaListId = "";
					for (int i = 0; i < coverAreaList.size(); i++) {
						if (coverAreaList.get(i).isSelect.equals("1")) {
							City city = new City();
							city.sName = coverAreaList.get(i).sName;
							city.isSelect = coverAreaList.get(i).isSelect;
							city.cityId = coverAreaList.get(i).cityId;
							
							coverAreaSelectList.add(city);
								
								mServiceAreaList += city.sName + ",";
								mServiceAreaListId += city.cityId + ",";
							
						}
					}
				}

				mintent = new Intent();
				mintent.putExtra("remarks", mRemarks);
				mintent.putExtra("serviceAreaList", mServiceAreaList);
				mintent.putExtra("serviceAreaListId", mServiceAreaListId);

				setResult(RESULT_OK, mintent);
				finish();
			}
		});
		headBar.setRefreshButton(false, null);
		headBar.setHomeButton(false, null);
		headBar.setTitle("服务范围");
		headBar.setSaveTextView(false, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mRemarks = remark_et.getText().toString();
				if (coverAreaList == null) {
					mServiceAreaList = "";
					mServiceAreaListId = "";
				}else {
					mServiceAreaList = "";
					mServiceAreaListId = "";
					for (int i = 0; i < coverAreaList.size(); i++) {
						if (coverAreaList.get(i).isSelect.equals("1")) {
							City city = new City();
							city.sName = coverAreaList.get(i).sName;
							city.isSelect = coverAreaList.get(i).isSelect;
							city.cityId = coverAreaList.get(i).cityId;
							
							coverAreaSelectList.add(city);
								
								mServiceAreaList += city.sName + ",";
								mServiceAreaListId += city.cityId + ",";
							
						}
					}
				}
				mintent = new Intent();
				mintent.putExtra("remarks", mRemarks);
				mintent.putExtra("serviceAreaList", mServiceAreaList);
				mintent.putExtra("serviceAreaListId", mServiceAreaListId);

				setResult(RESULT_OK, mintent);
				finish();

			}
		}, R.string.headbar_log_save_name_str);
	}

	@Override
	protected void doSocketReturn(int type, String jsonStr) {
		// Parses the reply as an object whose "body" holds error, msg and, for this request, an
		// areaList array of id/name objects.
		super.doSocketReturn(type, jsonStr);
		try {
			JSONTokener jsonTokener = new JSONTokener(jsonStr);
			JSONObject obj_body = ((JSONObject) jsonTokener.nextValue()).optJSONObject("body");
			int error = obj_body.optInt("error");
			String msg = obj_body.optString("msg");

			// A non-zero error only shows msg and leaves the list as it was.
			if (error == 0) {
				if (type == GET_AREA_LIST) {
					JSONArray obj_areaList = obj_body.optJSONArray("areaList");
					coverAreaList = new ArrayList<City>();
					if (coverAreaList != null) {
						coverAreaList.clear();
					}
					for (int i = 0; i < obj_areaList.length(); i++) {
						JSONObject obj_area = obj_areaList.getJSONObject(i);
						City city = new City();
						city.cityId = obj_area.optString("id");
						city.sName = obj_area.optString("name");
						coverAreaList.add(city);
					}
					// Binding happens only after the whole array is read, so preselection flags
					// are set before the adapter sees the list.
					initListView();
				}
			} else {
				showToast(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The adapter callbacks are left empty; selection state is read from the isSelect flags
	 * instead.
	 */
	@Override
	public void checking(int position) {
	}

	@Override
	public void delete(int position) {
	}

	@Override
	public void click(int position, View ResId) {
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.area_save:
			mRemarks = remark_et.getText().toString();
			if (coverAreaList == null) {
				mServiceAreaList = "";
				mServiceAreaListId = "";
			}else {
				mServiceAreaList = "";
				mServiceAreaListId = "";
				for (int i = 0; i < coverAreaList.size(); i++) {
					if (coverAreaList.get(i).isSelect.equals("1")) {
						City city = new City();
						city.sName = coverAreaList.get(i).sName;
						city.isSelect = coverAreaList.get(i).isSelect;
						city.cityId = coverAreaList.get(i).cityId;
						
						coverAreaSelectList.add(city);
							
							mServiceAreaList += city.sName + ",";
							mServiceAreaListId += city.cityId + ",";
						
					}
				}
			}
			mintent = new Intent();
			mintent.putExtra("remarks", mRemarks);
			mintent.putExtra("serviceAreaList", mServiceAreaList);
			mintent.putExtra("serviceAreaListId", mServiceAreaListId);

			setResult(RESULT_OK, mintent);
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Checks the event's key code rather than keyCode; after finishing with the result it
		// returns false instead of passing the back key to super.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			mRemarks = remark_et.getText().toString();
			if (coverAreaList == null) {
				mServiceAreaList = "";
				mServiceAreaListId = "";
			}else {
				mServiceAreaList = "";
				mServiceAreaListId = "";
				for (int i = 0; i < coverAreaList.size(); i++) {
					if (coverAreaList.get(i).isSelect.equals("1")) {
						City city = new City();
						city.sName = coverAreaList.get(i).sName;
						city.isSelect = coverAreaList.get(i).isSelect;
						city.cityId = coverAreaList.get(i).cityId;
						
						coverAreaSelectList.add(city);
							
							mServiceAreaList += city.sName + ",";
							mServiceAreaListId += city.cityId + ",";
						
					}
				}
			}
			mintent = new Intent();
			mintent.putExtra("remarks", mRemarks);
			mintent.putExtra("serviceAreaList", mServiceAreaList);
			mintent.putExtra("serviceAreaListId", mServiceAreaListId);

			setResult(RESULT_OK, mintent);
			finish();

			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
