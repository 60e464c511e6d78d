/*
 * Lets the user pick up to PublicWay.num images from the phone, either from the DCIM and Camera
 * buckets together (flag "all") or from one bucket chosen by the "position" extra. Picks are
 * edited in the shared working list Bimp.tempBitmap, while Bimp.tempSelectBitmap holds the
 * committed set. Grid toggles come back through the adapter's item-click listener, and the finish
 * button copies the working list into the committed one. Finish and cancel both broadcast
 * "refresh_image" and close the activities tracked by PublicWay. The back and preview buttons
 * reuse the launch intent to open the folder list or the gallery.
 */
package com.zentaria.kklapp.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.zentaria.kklapp.R;
import com.zentaria.kklapp.adapter.AlbumGridViewAdapter;
import com.zentaria.kklapp.model.ImageItem;
import com.zentaria.utils.AlbumHelper;
import com.zentaria.utils.Bimp;
import com.zentaria.utils.ImageBucket;
import com.zentaria.utils.PublicWay;

import java.util.ArrayList;
import java.util.List;

public class AlbumActivity extends Activity{
	//显示手机里的所有图片的列表控件
    private GridView gridView;
    //当手机里没有图片时，提示用户没有图片的控件
	private TextView tv;
	//预览按钮
	private TextView preview;
	//完成按钮
	private TextView okButton;
	//取消按钮
	private TextView cancel;
	//返回按钮
	private TextView all_photoFile;
	//标题地步显示的按钮
	private TextView headTitle;
	private Intent intent;
	//所有的图片
	private static ArrayList<ImageItem> dataList;
	private AlbumGridViewAdapter gridImageAdapter;
	public static Bitmap bitmap;
	
	//判断文件来源
	private String flag = "all";
	private Context mContext;
	private AlbumHelper helper = null;
	private List<ImageBucket> contentList;
	
	@Override	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.plugin_camera_album);
		PublicWay.addActivity(this);
		mContext = this;
		intent = getIntent();
		// The launching intent must carry a "flag" extra, because it is dereferenced without a
		// check. Any value other than "all" means a single folder chosen by the "position" extra.
		flag = intent.getStringExtra("flag").toString();
		initData();
		
		if (flag.equals("all")) {
			bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.plugin_camera_no_pictures);
			if (Bimp.tempBitmap!=null) {
				//根据所选目录切换图片,全选的话就赋上全部的图片
				Bimp.tempBitmap.clear();
				// The working selection starts each "all" session as a copy of the committed one,
				// so earlier unconfirmed toggles do not carry over.
				Bimp.tempBitmap = (ArrayList<ImageItem>) Bimp.tempSelectBitmap.clone();
			}
		} else {
			headTitle = findViewById(R.id.title);
			int position = intent.getIntExtra("position", 0);
			// position indexes contentList as initData just loaded it from AlbumHelper.
			String folderName=contentList.get(position).bucketName;
			// Names longer than 8 characters become their first 9 characters plus "..."; for
			// example, a 12-character name shows 9 characters and the ellipsis.
			if(folderName.length()>8){
				folderName=folderName.substring(0, 9)+"...";
			}
			headTitle.setText(folderName);
			// Clearing only empties the list that initData built; the bucket's own imageList then
			// becomes dataList.
			dataList.clear();
			dataList = (ArrayList<ImageItem>) contentList.get(position).imageList;
		}
		
		// Marks each shown image whose path matches an entry in the working selection, so earlier
		// picks appear checked. The cost grows as the size of dataList times the size of the
		// selection.
		for(int i = 0; i<dataList.size(); i++)
		{
			for(int j=0;j<Bimp.tempBitmap.size();j++)
			{
				if(Bimp.tempBitmap.get(j).imagePath.equals(dataList.get(i).imagePath))
				{
					dataList.get(i).setSelected(true);
				}
			}
		}
		
		// init must run before initListener and isShowOkBt, because both use gridImageAdapter,
		// okButton or preview, which init assigns.
		init();
		initListener();
	   isShowOkBt();
	}
	// 收到数据变化的广播后刷新图片列表
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() { 
		@Override
		public void onReceive(Context context, Intent intent) { 
			String action = intent.getAction(); 
			if(action.equals("data.broadcast.action")) {
				gridImageAdapter.notifyDataSetChanged();
			}
		} 
	};
	/**
	 * 读取相册目录，收集DCIM和Camera目录下的图片
	 */
	private void initData()
	{
		IntentFilter intentFilter = new IntentFilter("data.broadcast.action"); 
		// 绑定接收服务
		registerReceiver(broadcastReceiver, intentFilter); 
		
		helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());
		if(contentList!=null){
			contentList.clear();
			}
		contentList=helper.getImagesBucketList(false);
		dataList = new ArrayList<ImageItem>();
		if(dataList!=null){
			dataList.clear();
		}
		// Only buckets named exactly "DCIM" or "Camera" feed the "all" view; other folders are
		// reached through the folder list.
		for (int i = 0; i < contentList.size(); i++) {
			if (contentList.get(i).bucketName.equals("DCIM")||contentList.get(i).bucketName.equals("Camera")) {
				dataList.addAll((ArrayList<ImageItem>) contentList.get(i).imageList);
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in initData.
		unregisterReceiver(broadcastReceiver);
		Log.i("kkl", getClass().getName()+"onDestroy");
	}
	// 初始化，给一些对象赋值
	private void init() {
		all_photoFile = findViewById(R.id.all_photo_file);
		cancel = findViewById(R.id.cancel);
		cancel.setOnClickListener(new CancelListener());
		all_photoFile.setOnClickListener(new BackListener());
		preview = findViewById(R.id.preview);
		preview.setOnClickListener(new PreviewListener());
		intent = getIntent();
		intent.getExtras();
		
		gridView = findViewById(R.id.myGrid);
		// The adapter is handed the committed list, while the click listener below edits the
		// working list.
		gridImageAdapter = new AlbumGridViewAdapter(AlbumActivity.this,dataList,Bimp.tempSelectBitmap);
		gridView.setAdapter(gridImageAdapter);
		tv = findViewById(R.id.myText);
		gridView.setEmptyView(tv);
		okButton = findViewById(R.id.ok_button);
		okButton.setText(getString(R.string.finish)+"("+Bimp.tempSelectBitmap.size()+ "/"+PublicWay.num+")");
	}	
	private class CancelListener implements View.OnClickListener//取消按钮的监听
	{
		@Override
		public void onClick(View v) {
			//清空选择的图片
			Bimp.tempBitmap.clear();
			// Drops the working selection but leaves the committed Bimp.tempSelectBitmap as it
			// was, then signals a refresh and closes the whole picker stack.
			Intent intent = new Intent("refresh_image");
			sendBroadcast(intent);
			PublicWay.finishActivities();
			finish();
		}
	}
	private class BackListener implements View.OnClickListener//返回按钮的监听
			
	{
		@Override
		public void onClick(View v) {
			// Reuses the launch intent, so its extras travel with it to the folder list.
			intent.setClass(AlbumActivity.this, AllPhotoFileActivity.class);
			startActivity(intent);
			finish();
		}
	}
	/**
	 * Returns true only when the item was in the working selection and has been removed. Matching
	 * here uses contains, that is equals, not the image path.
	 */
	private boolean removeOneData(ImageItem imageItem)
	{
		boolean flag = false;// 判断是否是已经选中的图片在点击事件中过滤了
		if (Bimp.tempBitmap.contains(imageItem)) {
			Bimp.tempBitmap.remove(imageItem);
			okButton.setText(getString(R.string.finish)+"("+Bimp.tempBitmap.size()+ "/"+PublicWay.num+")");
			flag = true;
		}
		return flag;
	}
	private void initListener()//监听的初始化
	{
		gridImageAdapter.setOnItemClickListener(new AlbumGridViewAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(final ToggleButton toggleButton, int position, boolean isChecked,Button chooseBt) {
				// At the limit, any tap is undone: the toggle is unchecked and a selected image is
				// removed, while an unselected one shows the limit toast instead. For example,
				// with num 9 and 9 picked, tapping a picked image drops the count to 8.
				if (Bimp.tempBitmap.size() >= PublicWay.num) {
					toggleButton.setChecked(false);
					chooseBt.setVisibility(View.GONE);
					if(!removeOneData(dataList.get(position))){
						Toast.makeText(AlbumActivity.this, getString(R.string.only_choose_num), 200).show();
					}
					return;
				}
				if(isChecked){
					chooseBt.setVisibility(View.VISIBLE);
					dataList.get(position).setSelected(true);
					Bimp.tempBitmap.add(dataList.get(position));
					okButton.setText(getString(R.string.finish)+"("+Bimp.tempBitmap.size()+ "/"+PublicWay.num+")");
				}else {
					dataList.get(position).setSelected(false);
					// Unchecking matches by path, so an entry with the same path is removed even
					// if it is a different object.
					for (int i = 0; i < Bimp.tempBitmap.size(); i++) {
						if (Bimp.tempBitmap.get(i).imagePath.equals(dataList.get(position).imagePath)) {
							Bimp.tempBitmap.remove(Bimp.tempBitmap.get(i));
						}
					}
					chooseBt.setVisibility(View.GONE);
					okButton.setText(getString(R.string.finish)+"("+Bimp.tempBitmap.size()+ "/"+PublicWay.num+")");
				}
				isShowOkBt();
			}	
		});
		okButton.setOnClickListener(new AlbumSendListener());
	}		
	//发送按钮的监听
	private class AlbumSendListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// Commits the pick: the committed list is refilled with the working list's entries, in
			// order.
			Bimp.tempSelectBitmap.clear();
			for (ImageItem i : Bimp.tempBitmap) {
				Bimp.tempSelectBitmap.add(i);
			}
			//动画效果（进入）
			AlbumActivity.this.overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
			Intent intent = new Intent("refresh_image");
			sendBroadcast(intent);
			PublicWay.finishActivities();
			finish();
		}
	}
	/**
	 * The button text shows the count over the limit. With nothing picked, preview and finish
	 * become unclickable and greyed.
	 */
	public void isShowOkBt() {
		if (Bimp.tempBitmap.size() > 0) {
			okButton.setText(getString(R.string.finish)+"("+Bimp.tempBitmap.size()+ "/"+PublicWay.num+")");
			preview.setPressed(true);
			okButton.setPressed(true);
			preview.setClickable(true);
			okButton.setClickable(true);
			okButton.setTextColor(Color.WHITE);
			preview.setTextColor(Color.WHITE);
		} else if (Bimp.tempBitmap.size() == 0) {
			okButton.setText(getString(R.string.finish)+"(" + Bimp.tempBitmap.size() + "/"+PublicWay.num+")");
			preview.setPressed(false);
			preview.setClickable(false);
			okButton.setPressed(false);
			okButton.setClickable(false);
			okButton.setTextColor(Color.parseColor("#E1E0DE"));
			preview.setTextColor(Color.parseColor("#E1E0DE"));
		}
	}
	private class PreviewListener implements View.OnClickListener//预览按钮的监听 
	{
		@Override
		public void onClick(View v) {
			if (Bimp.tempBitmap.size() > 0) {
				// Sends position as the string "1" and Select as "tempBitmap" so the gallery works
				// on the working selection; the launch intent's own extras go along too.
				intent.putExtra("position", "1");
				intent.putExtra("Select","tempBitmap");
				intent.setClass(AlbumActivity.this,GalleryActivity.class);
				startActivity(intent);
				finish();
			}
		}
	}
	@Override
	protected void onRestart() {
		// Button state is recomputed from Bimp.tempBitmap each time the activity returns to the
		// foreground.
		isShowOkBt();
		helper = null;
		super.onRestart();
	}
}
