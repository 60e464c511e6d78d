/*
 * Shows the image folders returned by AlbumHelper as a grid through PhotoFileAdapter. The cancel
 * button empties the working selection Bimp.tempBitmap, broadcasts "refresh_image" and closes this
 * screen; the back key only closes it.
 */
package com.zentaria.kklapp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.zentaria.kklapp.R;
import com.zentaria.kklapp.adapter.PhotoFileAdapter;
import com.zentaria.utils.AlbumHelper;
import com.zentaria.utils.Bimp;
import com.zentaria.utils.ImageBucket;

import java.util.List;

public class AllPhotoFileActivity extends Activity{

	private PhotoFileAdapter photoFileAdapter;
	private TextView bt_cancel;
	private List<ImageBucket> contentList;
	private AlbumHelper helper;
	private Context mContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plugin_camera_image_file);
		mContext = this;

		helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());
		if(contentList!=null){
			contentList.clear();
			}
		// contentList is still null in a new instance, so the clear above is skipped and the list
		// comes straight from the helper.
		contentList=helper.getImagesBucketList(false);
		
		
		bt_cancel = findViewById(R.id.cancel);
		bt_cancel.setOnClickListener(new CancelListener());
		GridView gridView = findViewById(R.id.fileGridView);
		TextView tv = findViewById(R.id.headerTitle);//GridView进入时的标题栏
		tv.setText(R.string.photo);
		
		//个别适配器，只显示与图片有关的东西
		photoFileAdapter = new PhotoFileAdapter(this, contentList);
		gridView.setAdapter(photoFileAdapter);
	}
	private class CancelListener implements View.OnClickListener//取消按钮的监听
	{
		@Override
		public void onClick(View v) {
			//清空选择的图片
			Bimp.tempBitmap.clear();
			// Tells "refresh_image" listeners that the selection changed. Unlike AlbumActivity's
			// cancel, this does not finish the activities tracked by PublicWay.
			Intent intent = new Intent("refresh_image");
			sendBroadcast(intent);
			finish();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true for every key, so all key events stop here; only BACK does anything, and it
		// closes the screen.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		}
		return true;
	}
}
