/*
 * Asks the server for the service terms over the socket layer and shows the returned HTML in the
 * layout's WebView. The reply arrives in doSocketReturn and is matched by the request code used in
 * requestServiceTerms. The agree button returns RESULT_OK with an "isAgree" extra of true to the
 * caller. The back button only finishes, so the caller gets no extra.
 */
package com.zentaria.kklapp.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.androidquery.AQuery;
import com.zentaria.common.BaseActivity;
import com.zentaria.customviews.HeadBar;
import com.zentaria.kklapp.R;
import com.zentaria.socket.SocketCommand;

import org.json.JSONObject;
import org.json.JSONTokener;

@SuppressLint("SetJavaScriptEnabled")
public class ServiceProvisionActivity extends BaseActivity implements
		View.OnClickListener {

	private Context context;
	/**
	 * Request code that doSocket tags the call with; doSocketReturn compares the reply type
	 * against it to decide whether to render the terms.
	 */
	private int socket_member_Service = 1003;
	private AQuery aq;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_webview_layout);
		// initData must run first: it creates aq, which initView uses to bind the agree button's
		// click listener.
		initData();
		initView();
	}

	private void initView() {
		headBar();
		aq.id(R.id.service_ac_agree_btn).clicked(this);
	}

	private void initData() {
		aq = new AQuery(this);
		webView = new WebView(getApplicationContext());
		// The WebView declared in the layout is the one that is configured and later loaded with
		// the terms.
		webView = (WebView) aq.id(R.id.service_privision_agree_webview).getView();
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAllowContentAccess(true);
		webView.setBackgroundResource(R.color.background);

		// The request goes out during onCreate, and the page stays empty until doSocketReturn
		// loads the content.
		requestServiceTerms();
	}

	@Override
	public void onClick(View paramView) {
		switch (paramView.getId()) {
		case R.id.head_imgbtn_back:
			finish();
			break;
		// Agreeing sets RESULT_OK with isAgree=true before finishing, so the starting activity can
		// read it in onActivityResult.
		case R.id.service_ac_agree_btn:
			Intent intent = new Intent();
			intent.putExtra("isAgree", true);
			this.setResult(RESULT_OK, intent);
			this.finish();
			break;
		}
	}

	@Override
	protected void doSocketReturn(int type, final String jsonStr) {
		super.doSocketReturn(type, jsonStr);
		JSONTokener tokener = new JSONTokener(jsonStr);
		try {
			// The reply must be a JSON object holding "body"; a non-object reply or a missing body
			// throws, and the catch only prints the trace.
			JSONObject obj_body = ((JSONObject) tokener.nextValue())
					.optJSONObject("body");
			int error = obj_body.optInt("error");
			String msg = obj_body.optString("msg");
			String contentStr = obj_body.optString("content");
			// A zero error with an unrelated request type still shows the server message as a
			// toast.
			if (error == 0) {
				if (type == socket_member_Service) {
					// The terms are an HTML string, not a URL: a null base URL, text/html and
					// UTF-8 decoding.
					webView.loadDataWithBaseURL(null, contentStr, "text/html",
							"UTF-8", null);
					webView.setBackgroundResource(R.color.background);
				} else {
					showToast(msg);
				}
			} else {
				showToast(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 服务条款
	 */

	public void requestServiceTerms() {
		String jsonStr = SocketCommand.buildService();
		// The request code passed here is what routes the reply back to the terms branch.
		doSocket(socket_member_Service, jsonStr, SocketCommand.member_service,
				true);
	}

	/**
	 * 自定义头部
	 */
	private void headBar() {
		// Only the back button is shown, with this activity as its click listener; refresh and
		// home are hidden.
		HeadBar headBar = findViewById(R.id.headbar);
		headBar.setBackButton(true, this);
		headBar.setRefreshButton(false, null);
		headBar.setHomeButton(false, null);
		headBar.setTitle(R.string.headbar_serviceprovision_ac_name_str);
	}

}
