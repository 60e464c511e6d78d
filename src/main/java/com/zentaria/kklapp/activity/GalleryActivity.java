/*
 * Shows full-screen, zoomable previews of the images held in the shared static list
 * Bimp.tempSelectBitmap or Bimp.tempBitmap; the "Select" extra picks which one. Each bitmap
 * becomes a PhotoView in listViews, and MyPageAdapter pages through them. The page listener keeps
 * location in step with the page on screen, so the delete button removes the same index from both
 * the shared list and listViews. Deleting or confirming changes lists that other screens read, so
 * the activity announces it with a "refresh_image" or "data.broadcast.action" broadcast. The
 * finish button's label shows the image count against PublicWay.num.
 */
package com.zentaria.kklapp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentaria.kklapp.R;
import com.zentaria.kklapp.adapter.MyPageAdapter;
import com.zentaria.kklapp.model.ImageItem;
import com.zentaria.utils.Bimp;
import com.zentaria.utils.PublicWay;
import com.zentaria.zoom.PhotoView;
import com.zentaria.zoom.ViewPagerFixed;

import java.util.ArrayList;

public class GalleryActivity extends Activity {

	private Intent intent;

	private TextView positionTextView;

	private int position;

	private Context mContext;

	private TextView back_bt;
	private TextView send_bt;
	private TextView del_bt;
	private ViewPagerFixed pager;
	/**
	 * Index of the page on screen, kept by pageChangeListener. DelListener removes the entry at
	 * this index.
	 */
	private int location = 0;
	private String select = "";

	private ArrayList<View> listViews = null;

	private MyPageAdapter adapter;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plugin_camera_gallery);
		// Adds this activity to the shared PublicWay.activityList.
		PublicWay.activityList.add(this);
		mContext = this;
		back_bt = findViewById(R.id.gallery_back);
		send_bt = findViewById(R.id.send_button);
		del_bt = findViewById(R.id.gallery_del);
		back_bt.setOnClickListener(new BackListener());
		send_bt.setOnClickListener(new GallerySendListener());

		del_bt.setOnClickListener(new DelListener());

		intent = getIntent();
		intent.getExtras();
		// The "position" extra must be a numeric string. Integer.parseInt throws
		// NumberFormatException when it is missing or not a number.
		position = Integer.parseInt(intent.getStringExtra("position"));
		select = intent.getStringExtra("Select");
		isShowOkBt();
		pager = findViewById(R.id.gallery01);
		pager.setOnPageChangeListener(pageChangeListener);
		// Any "Select" value other than "tempSelectBitmap" previews tempBitmap. A missing "Select"
		// extra makes equals throw here.
		if (select.equals("tempSelectBitmap")) {
			for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
				initListViews(Bimp.tempSelectBitmap.get(i).getBitmap());
			}
		} else {
			for (int i = 0; i < Bimp.tempBitmap.size(); i++) {
				initListViews(Bimp.tempBitmap.get(i).getBitmap());
			}
		}

		if (adapter != null) {
			adapter = null;
		}
		adapter = new MyPageAdapter(listViews);
		pager.setAdapter(adapter);
		pager.setPageMargin(10);
		// The "ID" extra picks the first page shown and defaults to 0.
		int id = intent.getIntExtra("ID", 0);
		pager.setCurrentItem(id);
	}

	/**
	 * listViews is created on the first call. If the chosen list is empty, it stays null and the
	 * adapter receives null.
	 */
	private void initListViews(Bitmap bm) {
		if (listViews == null) {
			listViews = new ArrayList<View>();
		}
		PhotoView img = new PhotoView(this);
		img.setBackgroundColor(0xff000000);
		img.setImageBitmap(bm);
		img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		listViews.add(img);
	}

	private class BackListener implements View.OnClickListener {// 返回按钮监听

		@Override
		public void onClick(View v) {
			onKeyDown(KeyEvent.KEYCODE_BACK, null);
		}

	}

	private class GallerySendListener implements View.OnClickListener {// 完成按钮监听

		@Override
		public void onClick(View v) {
			// Confirming from the tempBitmap preview copies every item into tempSelectBitmap,
			// replacing the earlier selection.
			if (select.equals("tempBitmap")) {
				Bimp.tempSelectBitmap.clear();
				for (ImageItem imageItem : Bimp.tempBitmap) {
					Bimp.tempSelectBitmap.add(imageItem);
				}
			}

			Intent intent = new Intent("refresh_image");
			sendBroadcast(intent);
			finish();
		}

	}

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int arg0) {
			location = arg0;

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};

	private class DelListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (select.equals("tempSelectBitmap")) {
				// Deleting the only remaining image clears the whole list, resets Bimp.max and
				// closes with RESULT_OK rather than leaving an empty pager.
				if (listViews.size() == 1) {
					Bimp.tempSelectBitmap.clear();
					Bimp.max = 0;
					send_bt.setText(getString(R.string.finish).toString()
							+ "(" + Bimp.tempSelectBitmap.size() + "/"
							+ PublicWay.num + ")");

					Intent intent = new Intent("data.broadcast.action");
					sendBroadcast(intent);
					GalleryActivity.this.setResult(RESULT_OK);
					GalleryActivity.this.finish();

				} else {
					// The shared list and listViews lose the same index so that they stay aligned.
					// For example, with three images and page 1 showing, both lose their second
					// entry and the label drops to 2. The pager's children are removed before the
					// adapter gets the shorter list.
					Bimp.tempSelectBitmap.remove(location);
					Bimp.max--;
					pager.removeAllViews();
					listViews.remove(location);
					adapter.setListViews(listViews);
					send_bt.setText(getString(R.string.finish).toString()
							+ "(" + Bimp.tempSelectBitmap.size() + "/"
							+ PublicWay.num + ")");
					adapter.notifyDataSetChanged();
				}
			} else {
				if (listViews.size() == 1) {
					Bimp.tempBitmap.clear();
					Bimp.max = 0;
					send_bt.setText(getString(R.string.finish).toString()
							+ "(" + Bimp.tempBitmap.size() + "/"
							+ PublicWay.num + ")");

					Intent intent = new Intent("data.broadcast.action");
					sendBroadcast(intent);
					GalleryActivity.this.setResult(RESULT_OK);
					GalleryActivity.this.finish();

				} else {
					Bimp.tempBitmap.remove(location);
					Bimp.max--;
					pager.removeAllViews();
					listViews.remove(location);
					adapter.setListViews(listViews);
					send_bt.setText(getString(R.string.finish).toString()
							+ "(" + Bimp.tempBitmap.size() + "/"
							+ PublicWay.num + ")");
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * When the chosen list has images, the finish label gets "(count/PublicWay.num)" appended and
	 * the button turns white and clickable. When the list is empty, the button is greyed and
	 * unclickable, and its text is left unchanged.
	 */
	public void isShowOkBt() {
		if (select.equals("tempSelectBitmap")) {
			if (Bimp.tempSelectBitmap.size() > 0) {
				send_bt.setText(getString(R.string.finish).toString() + "("
						+ Bimp.tempSelectBitmap.size() + "/" + PublicWay.num
						+ ")");
				send_bt.setPressed(true);
				send_bt.setClickable(true);
				send_bt.setTextColor(Color.WHITE);
			} else {
				send_bt.setPressed(false);
				send_bt.setClickable(false);
				send_bt.setTextColor(Color.parseColor("#E1E0DE"));
			}
		} else {
			if (Bimp.tempBitmap.size() > 0) {
				send_bt.setText(getString(R.string.finish).toString() + "("
						+ Bimp.tempBitmap.size() + "/" + PublicWay.num + ")");
				send_bt.setPressed(true);
				send_bt.setClickable(true);
				send_bt.setTextColor(Color.WHITE);
			} else {
				send_bt.setPressed(false);
				send_bt.setClickable(false);
				send_bt.setTextColor(Color.parseColor("#E1E0DE"));
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Both known position values simply finish. Any other value leaves the activity open,
			// but the back key is still consumed and "refresh_image" is still broadcast.
			if (position == 1) {
				finish();
			} else if (position == 2) {
				finish();
			}
		} else {
			// Other keys, such as volume, keep their usual meaning.
			return super.onKeyDown(keyCode, event);
		}
		// Reached only for the back key, so other screens reload their images however this preview
		// was left.
		Intent it = new Intent("refresh_image");
		sendBroadcast(it);
		return true;
	}

}
