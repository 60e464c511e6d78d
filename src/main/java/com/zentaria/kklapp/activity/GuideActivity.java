/*
 * Static help screen: it inflates guide_layout and sets up the header bar with only a back button,
 * whose clicks reach onClick and finish the screen.
 */
package com.zentaria.kklapp.activity;

import android.os.Bundle;
import android.view.View;

import com.zentaria.common.BaseActivity;
import com.zentaria.customviews.HeadBar;
import com.zentaria.kklapp.R;

/**
 * 使用说明: shows the usage guide text of guide_layout; the back button closes the screen.
 */
public class GuideActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_layout);
		headBar();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_imgbtn_back:
			finish();
			break;
		}
	}

	/**
	 * 自定义头部
	 */
	private void headBar() {
		HeadBar headBar = findViewById(R.id.headbar);
		// onClick only reacts to head_imgbtn_back, so this works only if that is the id of
		// HeadBar's back button.
		headBar.setBackButton(true, this);
		headBar.setRefreshButton(false, null);
		headBar.setHomeButton(false, null);
		headBar.setTitle(R.string.headbar_guide_ac_name_str);
	}
}
