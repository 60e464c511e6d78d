/*
 * Lets the user tick abnormal-order reasons loaded from a server dictionary, add a free-text
 * remark, and submit both for the order named by the launching intent's "orderId" extra. onCreate
 * sets up the head bar, then initData sends the dictionary request, then initView binds errorList
 * to the grid through EorrorReasonAdapter. Replies come back through doSocketReturn, which uses
 * the request code to tell them apart. GET_ERROR_REASON refills errorList and refreshes the grid.
 * SAVE_ERROR_REASON closes the screen with RESULT_OK. On a save tap, onClick reads each item's
 * isSelect flag to build the comma-joined reason string.
 */
package com.zentaria.kklapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zentaria.common.AdapterCallBack;
import com.zentaria.common.BaseActivity;
import com.zentaria.common.PreferenceData;
import com.zentaria.customviews.GridViewForScrollView;
import com.zentaria.customviews.HeadBar;
import com.zentaria.kklapp.R;
import com.zentaria.kklapp.adapter.EorrorReasonAdapter;
import com.zentaria.kklapp.model.ErrorReasonInfo;
import com.zentaria.socket.SocketCommand;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 异常原因
 */
public class ErrorReasonActivity extends BaseActivity implements
		AdapterCallBack, View.OnClickListener {

	private Intent intent;
	/**
	 * Request codes passed to doSocket and matched again in doSocketReturn to tell the dictionary
	 * reply from the save reply.
	 */
	private static int GET_ERROR_REASON = 1001;
	private static int SAVE_ERROR_REASON = 1002;
	private EditText error_remarks_edt;
	private Button errorSave_btn;
	/**
	 * The grid adapter is built on this list instance; doSocketReturn clears and refills it in
	 * place and never reassigns it.
	 */
	private ArrayList<ErrorReasonInfo> errorList = new ArrayList<ErrorReasonInfo>();
	private ArrayList<ErrorReasonInfo> errorSelectList = new ArrayList<ErrorReasonInfo>();
	private EorrorReasonAdapter aReasonAdapter;
	private GridViewForScrollView errorForScrollView;
	private String jsonStr = "";

	/**
	 * Comma-joined value fields of the selected reasons, rebuilt from scratch on every save tap.
	 */
	private String error_abnormalmessage = "";
	private String error_orderId = "";
	private String error_remarks = "";
	private String error_userId = "";
	private String sessionNo = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.error_remark);

		initHeadBar();
		initData();
		initView();

	}

	/**
	 * Loads user id and session from preferences, which both requests need, then asks for the
	 * "order_abnormal_reason" dictionary; orderId is null if the extra is absent.
	 */
	public void initData() {
		intent = getIntent();
		error_userId = PreferenceData.loadUserId(this);
		sessionNo = PreferenceData.loadSessionNo(this);
		jsonStr = SocketCommand.buildGetSysDict("order_abnormal_reason",
				error_userId, sessionNo);
		doSocket(GET_ERROR_REASON, jsonStr, SocketCommand.get_sysDictList, true);
		error_orderId = intent.getStringExtra("orderId");

	}

	public void initView() {
		error_remarks_edt = findViewById(R.id.error_edit_remark);
		errorSave_btn = findViewById(R.id.error_save_btn);
		errorSave_btn.setOnClickListener(this);
		errorForScrollView = findViewById(R.id.error_gridview);
		aReasonAdapter = new EorrorReasonAdapter(this, errorList);
		errorForScrollView.setAdapter(aReasonAdapter);
	}

	/**
	 * 头部bar
	 */
	public void initHeadBar() {
		HeadBar headBar = findViewById(R.id.error_headbar);
		headBar.setBackButton(true, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Leaving by the back button also reports RESULT_OK, whether or not anything was
				// saved.
				ErrorReasonActivity.this.setResult(RESULT_OK);
				ErrorReasonActivity.this.finish();
			}
		});

		headBar.setRefreshButton(false, null);
		headBar.setHomeButton(false, null);
		headBar.setTitle(R.string.headbar_error_reason_ac_name_str);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void doSocketReturn(int requestCode, String socketReturn) {
		super.doSocketReturn(requestCode, socketReturn);

		// A reply is a JSON object whose "body" holds "error" (0 means success) and "msg"; a
		// non-zero error only shows msg as a toast.
		JSONTokener tokener = new JSONTokener(socketReturn);
		JSONObject json_data_return;

		try {
			json_data_return = (JSONObject) tokener.nextValue();
			JSONObject obj_body = json_data_return.optJSONObject("body");
			String msg = obj_body.optString("msg");
			int error = obj_body.optInt("error");

			if (error == 0) {
				if (requestCode == GET_ERROR_REASON) {
					// getJSONArray throws before the lists are cleared when "sysDictList" is
					// missing, so the catch below leaves the grid's old items in place.
					JSONArray obj_errorReasonList = obj_body
							.getJSONArray("sysDictList");
					if (errorList != null)
						errorList.clear();
					if (errorSelectList != null)
						errorSelectList.clear();
					for (int i = 0; i < obj_errorReasonList.length(); i++) {
						JSONObject obj_errorReasonItemJson = obj_errorReasonList
								.optJSONObject(i);
						ErrorReasonInfo reasonInfo = new ErrorReasonInfo();

						reasonInfo.label = obj_errorReasonItemJson
								.optString("label");
						reasonInfo.value = obj_errorReasonItemJson
								.optString("value");
						reasonInfo.type = obj_errorReasonItemJson
								.optString("type");
						reasonInfo.description = obj_errorReasonItemJson
								.optString("description");
						reasonInfo.remarks = obj_errorReasonItemJson
								.optString("remarks");
						// Every reason starts unticked; onClick only collects items whose isSelect
						// is 1.
						reasonInfo.isSelect = 0;
						errorList.add(reasonInfo);
					}
					aReasonAdapter.notifyDataSetChanged();
				} else if (requestCode == SAVE_ERROR_REASON) {
					ErrorReasonActivity.this.setResult(RESULT_OK);
					finish();
				}
			} else {
				showToast(msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * The AdapterCallBack hooks are left empty, so adapter callbacks have no effect on this
	 * screen.
	 */
	@Override
	public void checking(int pos) {

	}

	@Override
	public void delete(int pos) {

	}

	@Override
	public void click(int pos, View v) {

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.error_save_btn:
			error_abnormalmessage = "";
			// Example: ticked values "1" and "3" give "1,3,", and the trim below makes "1,3"; with
			// nothing ticked an empty string is sent.
			for (int i = 0; i < errorList.size(); i++) {
				if (errorList.get(i).isSelect == 1) {
					error_abnormalmessage = error_abnormalmessage
							+ errorList.get(i).value + ",";
				}
			}
			if (!error_abnormalmessage.equals("")) {
				error_abnormalmessage = error_abnormalmessage.substring(0,
						error_abnormalmessage.length() - 1);
			}

			error_remarks = error_remarks_edt.getText().toString();
			// The button is re-enabled about 1003 ms after the tap (3 ms, then 1000 ms) whatever
			// the reply, which limits repeated submits.
			errorSave_btn.setEnabled(false);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							errorSave_btn.setEnabled(true);
						}
					}, 1000);
				}
			}, 3);
			// A successful reply closes the screen in doSocketReturn; a failed one leaves it open
			// with a toast.
			jsonStr = SocketCommand.buildSaveAbnormal(error_abnormalmessage,
					error_orderId, error_remarks, error_userId, sessionNo);
			doSocket(SAVE_ERROR_REASON, jsonStr, SocketCommand.saveAbnormal, true);
			break;

		default:
			break;
		}
	}
}
