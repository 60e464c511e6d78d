/*
 * Shows the return-application layout under a header bar titled for returns. The only handled
 * action is the header's back button, which closes the screen. List item clicks reach onItemClick,
 * which does nothing.
 */
package com.zentaria.kklapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.zentaria.common.BaseActivity;
import com.zentaria.customviews.HeadBar;
import com.zentaria.customviews.ListViewForScrollView;
import com.zentaria.kklapp.R;

/****
 * 申请退货
 */
public class Test extends BaseActivity
		implements
			android.view.View.OnClickListener,
			android.widget.AdapterView.OnItemClickListener {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before headBar runs, because headBar looks up the header view in
		// it.
		setContentView(R.layout.apply_forreturn_layout);
		headBar();
	}

	private void headBar() {
		HeadBar headBar = findViewById(R.id.headbar);
		// This activity listens for the back button; refresh and home buttons are hidden.
		headBar.setBackButton(true, this);
		headBar.setRefreshButton(false, null);
		headBar.setHomeButton(false, null);
		headBar.setTitle(R.string.headbar_applyreturnActivity_ac_name_str);
	}

	@Override
	public void onClick(View arg0) {
		// Only the back id is matched; clicks from any other view fall through without effect.
		switch (arg0.getId()) {
			case R.id.head_imgbtn_back :
				finish();
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterview, View view, int i,
			long l) {

	}

	private EditText applyNum;
	private TextView applyEmss;
	private TextView applyType;
	private ListViewForScrollView applyHistory;
	private TextView applyNull;
	private TextView applySave;
	private EditText applyAddress;
	private TextView applyDetail;
	private EditText applyRemark;
	private TextView applyDate;
}
