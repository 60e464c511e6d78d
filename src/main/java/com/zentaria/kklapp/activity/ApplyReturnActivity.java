/*
 * Loads an existing material return record over the socket channel, shows its fields and up to
 * nine stored photos, and lets the user pick a courier, enter a tracking number, add photos and
 * submit. onCreate resets the static Bimp.tempSelectBitmap list and sends the GET_RETURN_INFO
 * request. doSocketReturn routes each reply by its request code, filling the fields and starting
 * LoadImageTask downloads whose bitmaps are appended to that same list, which the grid adapter
 * displays. Camera, album and "refresh_image" events also change or re-read the list, and saving
 * turns every listed image into upload bytes inside a protobuf request.
 */
package com.zentaria.kklapp.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.zentaria.common.App;
import com.zentaria.common.BaseActivity;
import com.zentaria.common.PreferenceData;
import com.zentaria.customviews.GridViewForScrollView;
import com.zentaria.customviews.HeadBar;
import com.zentaria.dailog.DialogPhotoPick;
import com.zentaria.kklapp.R;
import com.zentaria.kklapp.adapter.EmssListAdapter;
import com.zentaria.kklapp.adapter.GridAdapter;
import com.zentaria.kklapp.model.EmssListInfo;
import com.zentaria.kklapp.model.ImageItem;
import com.zentaria.kklapp.model.OrderDetailAttachmentInfo;
import com.zentaria.socket.SocketCommand;
import com.zentaria.utils.Bimp;
import com.zentaria.utils.ImageLoader;
import com.zentaria.utils.PublicWay;
import com.google.protobuf.ByteString;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Acts as its own click, grid-item and touch listener, so every button, popup item and grid cell
 * is routed through the switch in onClick or through onItemClick.
 */
public class ApplyReturnActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, View.OnTouchListener {

	private AQuery aq;
	private TextView applyDate;
	private TextView applyType;
	private TextView applyDetail;
	private TextView applyEmss;
	private EditText applyAddress;
	private EditText applyNum;
	private EditText applyRemark;
	private TextView applySave;
	private RelativeLayout applyEmssLL;

	private LinearLayout apply_baseinfo;
	private LinearLayout apply_baseaddress;
	private TextView apply_emss_no_ll;
	private InputMethodManager imm;

	/**
	 * TAKE_PICTURE and PICK_PICTURE are activity request codes; the 100 to 102 codes tag socket
	 * requests so doSocketReturn can tell the replies apart.
	 */
	private static final int TAKE_PICTURE = 1;
	private static final int PICK_PICTURE = 2;
	private static final int GET_EMSS_INFO = 101;
	private static final int GET_RETURN_INFO = 100;
	private static final int SAVE_EMSS_INFO = 102;

	/**
	 * apply_emss_value is the courier code sent on save and apply_emss_lable is the text shown;
	 * only the courier dialog or the loaded record sets them, and save refuses while the code is
	 * empty.
	 */
	private String apply_emss_value = "";
	private String apply_emss_lable = "";
	private String apply_date_value = "";
	private String apply_type_value = "";
	private String apply_detail_value = "";
	private String apply_address_value = "";
	private String apply_num_value = "";
	private String apply_remark_value = "";

	private String userId = "";
	private String sessionNo = "";
	private String materialMasterId = ""; // 材料申请单ID
	/**
	 * Filled from the GET_RETURN_INFO reply and sent back on save; it stays empty if that reply
	 * has not arrived.
	 */
	private String materialReturnId = "";

	private PopupWindow pop = null;
	
	File imageFile;
	private ImageLoader imageLoader; 
	/**
	 * Created in initData; each LoadImageTask removes itself from this set when it finishes.
	 */
	private static Set<LoadImageTask> taskCollection;
	
	/**
	 * Written by takePhoto and read back in onActivityResult, because the camera writes the image
	 * to this file instead of returning it.
	 */
	private File mpicFile = null;

	/**
	 * Collects the path and id of each stored attachment from the loaded record; the bitmaps
	 * themselves go to the shared list.
	 */
	private ArrayList<OrderDetailAttachmentInfo> attachmentContentList = new ArrayList<OrderDetailAttachmentInfo>();

	private List<ImageView> imageViewList = new ArrayList<ImageView>();
	private GridAdapter adapter;
	/**
	 * Holds only the most recently started task, since each attachment overwrites it.
	 */
	LoadImageTask task = null;

	/**
	 * Order matters: initData must run before initReturnInfo because the request needs the user,
	 * session and master ids. initViewData first shows empty values until the reply arrives and
	 * calls it again. popInitView creates the adapter that later callbacks refresh.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apply_forreturn_layout);
		aq = new AQuery(this);
		// The list is static and shared through Bimp, so clearing it here drops entries left from
		// earlier use and the grid starts empty.
		Bimp.tempSelectBitmap.clear();
		// Nine matches the cell count given to GridAdapter and the limits in onActivityResult and
		// in the attachment loop.
		PublicWay.num = 9;
		initBroadCast();
		initData();
		initReturnInfo();
		initView();
		popInitView();
		headBar();
	}

	private void initReturnInfo() {
		// The reply is handled in doSocketReturn under GET_RETURN_INFO, which fills the cached
		// strings and starts the photo downloads.
		doSocket(GET_RETURN_INFO, SocketCommand.buildGetMaterialReturn(userId, sessionNo, materialMasterId), SocketCommand.getMaterialReturn, true);
	}

	private void initView() {
		applyDate = findViewById(R.id.apply_time);
		applyType = findViewById(R.id.apply_type);
		applyDetail = findViewById(R.id.apply_detail);
		applyEmss = findViewById(R.id.apply_return_emss);
		applyAddress = findViewById(R.id.apply_return_address);
		applyNum = findViewById(R.id.apply_return_emss_no);
		applyRemark = findViewById(R.id.apply_return_remark);
		applySave = findViewById(R.id.apply_return_save);
		applyEmssLL = findViewById(R.id.apply_return_emss_ll);

		apply_baseinfo = findViewById(R.id.apply_baseinfo);
		apply_baseaddress = findViewById(R.id.apply_return_address_ll);
		apply_emss_no_ll = findViewById(R.id.apply_return_emss_no_txt);

		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		applySave.setOnClickListener(this);
		applyEmssLL.setOnClickListener(this);

		// These views get the touch listener so that touching outside the edit fields hides the
		// soft keyboard through onTouch.
		applyType.setOnTouchListener(this);
		applyDate.setOnTouchListener(this);
		applyDetail.setOnTouchListener(this);
		applyEmss.setOnTouchListener(this);
		applyAddress.setOnTouchListener(this);
		apply_baseinfo.setOnTouchListener(this);
		apply_emss_no_ll.setOnTouchListener(this);
		apply_baseaddress.setOnTouchListener(this);

		initViewData();
	}

	/**
	 * Copies the cached strings into the views; it runs once with empty values during creation and
	 * again after the record arrives.
	 */
	private void initViewData() {
		applyDate.setText(apply_date_value);
		applyType.setText(apply_type_value);
		applyDetail.setText(apply_detail_value);
		applyEmss.setText(apply_emss_lable);
		applyAddress.setText(apply_address_value);
		applyNum.setText(apply_num_value);
		applyRemark.setText(apply_remark_value);
	}

	private void initData() {
		imageLoader = ImageLoader.getInstance();
		taskCollection = new HashSet<LoadImageTask>();
		userId = PreferenceData.loadUserId(ApplyReturnActivity.this);
		sessionNo = PreferenceData.loadSessionNo(ApplyReturnActivity.this);
		// If the extra is absent this is null, and it is passed unchanged into the GET_RETURN_INFO
		// request.
		materialMasterId = getIntent().getStringExtra("materialMasterId");
	}

	private void initBroadCast() {
		// A "refresh_image" broadcast only makes the grid re-read the shared list.
		IntentFilter filter = new IntentFilter("refresh_image");
		registerReceiver(broadcastReceiver, filter);
	}

	private void headBar() {
		HeadBar headBar = findViewById(R.id.apply_return_head);
		headBar.setBackButton(true, this);
		headBar.setRefreshButton(false, null);
		headBar.setHomeButton(false, null);
		headBar.setTitle(R.string.headbar_applyreturnActivity_ac_name_str);
	}

	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// The cell whose index equals the list size lies past the last photo, so it opens the
		// photo-source popup; any other cell opens GalleryActivity on that index.
		if (position == Bimp.tempSelectBitmap.size()) {
			// The popup cases in onClick (parent, camera, album, cancel) each call pop.dismiss, so
			// they rely on pop having been set here first.
			pop = new DialogPhotoPick(ApplyReturnActivity.this, ApplyReturnActivity.this);
			pop.showAtLocation(applySave, Gravity.BOTTOM, 0, 0);
		} else {
			Intent intent = new Intent(this, GalleryActivity.class);
			intent.putExtra("position", "1");
			intent.putExtra("Select", "tempSelectBitmap");
			intent.putExtra("ID", position);
			startActivityForResult(intent, PICK_PICTURE);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.apply_return_emss_ll:
			// Debounce: the outer 3 ms delay posts a second delay of 1000 ms, so the row is usable
			// again about one second later, while the request goes out at once.
			applyEmssLL.setEnabled(false);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							applyEmssLL.setEnabled(true);
						}
					}, 1000);
				}
			}, 3);
			// Asks for the "express_type" dictionary; the GET_EMSS_INFO reply builds the courier
			// dialog.
			doSocket(GET_EMSS_INFO, SocketCommand.buildGetSysDict("express_type", userId, sessionNo), SocketCommand.get_sysDictList, true);
			break;

		case R.id.apply_return_save:
			// All fields are read back, but only the tracking number and the remark reach the
			// request; the courier code comes from apply_emss_value.
			apply_date_value = applyDate.getText().toString();
			apply_type_value = applyType.getText().toString();
			apply_detail_value = applyDetail.getText().toString();
			apply_address_value = applyAddress.getText().toString();
			apply_num_value = applyNum.getText().toString();
			apply_remark_value = applyRemark.getText().toString();

			// Courier is checked before the tracking number, and break leaves the button enabled,
			// so a failed check never locks it.
			if (apply_emss_value.equals("")) {
				showToast("请选择快递公司");
				break;
			}
			if (apply_num_value.equals("")) {
				showToast("请填写快递单号");
				break;
			}
			// Same one-second debounce as the courier row, applied only after both checks pass.
			applySave.setEnabled(false);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							applySave.setEnabled(true);
						}
					}, 1000);
				}
			}, 3);
			
			List<ByteString> listAttachmentContent = new ArrayList<ByteString>();
			// Every listed item is converted, both new picks and downloaded attachments, whose
			// imagePath is their local cache file; two stored photos plus one new photo give three
			// attachments.
			if (Bimp.tempSelectBitmap.size() > 0) {

				int length = Bimp.tempSelectBitmap.size();
				for (int i = 0; i < length; i++) {
					ByteString content = ImageLoader.buildUploadImageByteString(Bimp.tempSelectBitmap.get(i).imagePath);
					listAttachmentContent.add(content);
				}
			}
			
			// materialReturnId comes from the GET_RETURN_INFO reply, and the courier code from the
			// dialog choice or the loaded record.
			com.zentaria.kkl.request.SaveMaterialReturnRequest.SaveMaterialReturnMessage.Builder request = com.zentaria.kkl.request.SaveMaterialReturnRequest.SaveMaterialReturnMessage.newBuilder();
			
			request.setUserId(userId);
			request.setSessionNo(sessionNo);
			request.setMaterialReturnId(materialReturnId);
			request.setExpressNo(apply_num_value);
			request.setExpressCompany(apply_emss_value);
			request.setRemarks(apply_remark_value);
			
			// Adds one AttachmentMessage per image in list order, with only its file content set.
			for (ByteString byteString : listAttachmentContent) {
				com.zentaria.kkl.request.AttachmentRequest.AttachmentMessage.Builder attachmentMessage = com.zentaria.kkl.request.AttachmentRequest.AttachmentMessage.newBuilder();
				attachmentMessage.setFileContent(byteString);
				request.addAttachments(attachmentMessage);
			}
			
			// The reply is decoded in doSocketReturn under SAVE_EMSS_INFO as a
			// CommonResponseMessage.
			doSocket(SAVE_EMSS_INFO, request.build().toByteArray(), SocketCommand.CMD_NEW_save_material_return, true);
			break;

		case R.id.parent:
			pop.dismiss();
			break;

		case R.id.item_popupwindows_camera:
			if (isSDCardMounted()) {
				takePhoto();
				pop.dismiss();
			} else {
				showToast("无内存卡");
				pop.dismiss();
			}
			break;

		case R.id.item_popupwindows_Photo:
			if (isSDCardMounted()) {
				// For PICK_PICTURE, onActivityResult only refreshes the grid, so any change to the
				// selection is read back from Bimp.tempSelectBitmap.
				Intent mintent = new Intent(getApplicationContext(), AlbumActivity.class);
				mintent.putExtra("flag", "all");
				startActivityForResult(mintent, PICK_PICTURE);
				overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
				
				pop.dismiss();

			} else {
				showToast("无内存卡");
				pop.dismiss();
			}
			break;

		case R.id.item_popupwindows_cancel:
			pop.dismiss();
			break;

		case R.id.head_imgbtn_back:
			// Clears the shared list and returns RESULT_OK, the same exit as the hardware back
			// key.
			Bimp.tempSelectBitmap.clear();
			setResult(RESULT_OK);
			finish();
			break;

		default:
			break;
		}
	}

	public void popInitView() {
		GridViewForScrollView photoGridView = (GridViewForScrollView) aq.id(R.id.reigst_next_ac_circle_view).getGridView();
		photoGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

		if (adapter != null) {
			adapter = null;
		}
		// Nine cells; update runs before the adapter is attached to the grid.
		adapter = new GridAdapter(ApplyReturnActivity.this, 9);
		adapter.update();
		photoGridView.setAdapter(adapter);
		photoGridView.setOnItemClickListener(this);
	}

	public void takePhoto() {
		mpicFile = ImageLoader.createNewFile(App.IMAGE_CACHE_PATH + "takePic/" + String.valueOf(System.currentTimeMillis()) + ".jpg", String.valueOf(System.currentTimeMillis()));
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Without a file there is nowhere for the camera to write, so the camera is not launched.
		if (mpicFile == null) {
			showToast("无法保存图片");
		} else {
			// With EXTRA_OUTPUT the camera writes the full image to mpicFile, which
			// onActivityResult then reads by path.
			openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mpicFile));
			startActivityForResult(openCameraIntent, TAKE_PICTURE);
		}
	}

	/**
	 * Builds upload entries only for items whose isUpload flag is false; downloaded attachments
	 * are marked true in addImage, so for a list holding one downloaded photo and one camera photo
	 * this returns one entry.
	 */
	public ArrayList<OrderDetailAttachmentInfo> imageString(ArrayList<ImageItem> bimp) {
		ArrayList<OrderDetailAttachmentInfo> imageStringList = new ArrayList<OrderDetailAttachmentInfo>();
		for (int i = 0; i < bimp.size(); i++) {
			if (!bimp.get(i).isUpload) {
				OrderDetailAttachmentInfo imageMap = new OrderDetailAttachmentInfo();
				imageMap.filePath = "";
				imageMap.id = "";
				imageMap.fileContent = ImageLoader.buildUploadImageByteString(bimp.get(i).imagePath);

				imageStringList.add(imageMap);
			}
		}
		return imageStringList;
	}

	@Override
	protected void onRestart() {
		// Refreshes the grid when coming back from the gallery, album or camera screens.
		adapter.update();

		super.onRestart();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key clears the shared list and finishes with RESULT_OK, like the head bar back
		// button.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			Bimp.tempSelectBitmap.clear();
			setResult(RESULT_OK);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// The receiver registered in onCreate is unregistered here, so the two must stay paired.
		Bimp.tempSelectBitmap.clear();
		adapter.notifyDataSetChanged();
		unregisterReceiver(broadcastReceiver);
		Log.i("info", "============onDestroy==============");

		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored for every request code.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {

			case TAKE_PICTURE:
				// At nine photos the capture is not added to the list, but the file is still
				// scanned below.
				if (Bimp.tempSelectBitmap.size() < 9 && resultCode == RESULT_OK) {

					ImageItem takePhoto = new ImageItem();
					// The path is stored so that save can later read the image bytes from it.
					takePhoto.setImagePath(mpicFile.toString());
					takePhoto.setBitmap(ImageLoader.getBitmap(mpicFile.toString()));
					Bimp.tempSelectBitmap.add(takePhoto);
					
					takePhoto.setUpload(false);
					adapter.notifyDataSetChanged();
					
					ImageLoader.savePhoto(mpicFile.toString(),takePhoto.getBitmap());
				}
				// Makes the captured file visible to the media store whether or not it was added.
				MediaScannerConnection.scanFile(ApplyReturnActivity.this, new String[] { mpicFile.toString() }, null, null);
				break;

			case PICK_PICTURE:
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	}

	@Override
	// 返回数据
	protected void doSocketReturn(int type, String jsonStr) {
		super.doSocketReturn(type, jsonStr);

		try {
			
			
			if (type == SAVE_EMSS_INFO) {
				
				byte[] returnResult = jsonStr.getBytes("UTF8");
				com.zentaria.kkl.response.CommonResponse.CommonResponseMessage responseMessage = com.zentaria.kkl.response.CommonResponse.CommonResponseMessage.parseFrom(returnResult);
				
				// Error code 0 means the save succeeded: the list is cleared and the screen closes
				// with RESULT_OK; otherwise the server message is shown and the form stays open.
				if (responseMessage.getErrorMsg().getErrorCode() == 0) {
					// 删除缓存图片
					Bimp.tempSelectBitmap.clear();
					adapter.notifyDataSetChanged();
					showToast("返件申请提交成功");
					setResult(RESULT_OK);
					finish();
				} else {
					showToast(responseMessage.getErrorMsg().getErrorMsg());
				}
			} else {
				
				JSONTokener jsonTokener = new JSONTokener(jsonStr);
				JSONObject obj = (JSONObject) jsonTokener.nextValue();

				JSONObject obj_body = obj.optJSONObject("body");

				// optInt gives 0 when the field is missing, so a body without "error" counts as
				// success.
				int error = obj_body.optInt("error");
				String msg = obj_body.optString("msg");
				JSONObject detail;
				if (error == 0) {

					if (type == GET_EMSS_INFO) {
						JSONArray obj_emssList = obj_body.optJSONArray("sysDictList");
						ArrayList<EmssListInfo> emssList = new ArrayList<EmssListInfo>();
						EmssListInfo emssListInfo;
						// getString throws when any of the six fields is missing; the catch below
						// then drops the whole reply and no dialog appears.
						for (int i = 0; i < obj_emssList.length(); i++) {

							JSONObject obj_emss = obj_emssList.getJSONObject(i);

							emssListInfo = new EmssListInfo();
							emssListInfo.label = obj_emss.getString("label");
							emssListInfo.value = obj_emss.getString("value");
							emssListInfo.description = obj_emss.getString("description");
							emssListInfo.remarks = obj_emss.getString("remarks");
							emssListInfo.type = obj_emss.getString("type");
							emssListInfo.updateDate = obj_emss.getString("updateDate");
							emssList.add(emssListInfo);
						}
						// Choosing an entry writes its label into applyEmss and its value into
						// apply_emss_value.
						showEmssListDialog(emssList, applyEmss, "请选择快递公司");
					} else if (type == GET_RETURN_INFO) {
						detail = obj_body.optJSONObject("materialReturn");

						// optString yields an empty string for a missing field, so absent values
						// show as blank.
						materialReturnId = detail.optString("materialReturnId");
						apply_date_value = detail.optString("createDate");
						apply_type_value = detail.optString("applyType");
						apply_detail_value = detail.optString("materialitem");
						apply_address_value = detail.optString("returnAddress");
						apply_num_value = detail.optString("expressno");
						apply_remark_value = detail.optString("remarks");
						apply_emss_value = detail.optString("expresscompanyvalue");
						apply_emss_lable = detail.optString("expresscompany");

						// A record without photos may leave out the array; the fields still show.
						JSONArray obj_oldAttachmentList = detail.optJSONArray("attachments") == null ? new JSONArray() : detail.optJSONArray("attachments");
						int size = obj_oldAttachmentList.length();
						// Caps the photos at nine, so a record with 12 attachments loads only the
						// first nine.
						if (obj_oldAttachmentList.length() > 9) {
							size=9;
						}
						for (int i = 0; i<size; i++) {
							
							JSONObject obj_oldAttachmenItem = obj_oldAttachmentList.optJSONObject(i);
							OrderDetailAttachmentInfo imageMap = new OrderDetailAttachmentInfo();
							imageMap.filePath = obj_oldAttachmenItem.optString("filePath");
							imageMap.id = obj_oldAttachmenItem.optString("id");
							attachmentContentList.add(imageMap);
							// Downloads run in parallel and each appends on completion, so photos
							// reach the list in the order they finish, not in server order.
							task = new LoadImageTask(imageMap.filePath);
							task.execute(i);
						}
						// The fields are filled right away; the photos appear later as their tasks
						// finish.
						initViewData();
					}
				} else {
					showToast(msg);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 返回错误
	@Override
	protected void doSocketConnectErrorReturn(int type, String jsonStr) {
		super.doSocketConnectErrorReturn(type, jsonStr);
	}

	private void showEmssListDialog(final ArrayList<EmssListInfo> data, final TextView tv_click, String dialogTile) {
		final AlertDialog dialog = new AlertDialog.Builder(ApplyReturnActivity.this).setTitle(dialogTile).setAdapter(new EmssListAdapter(this, data), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				tv_click.setText(data.get(which).label);
				apply_emss_value = data.get(which).value;
			}
		}).setNegativeButton(R.string.btn_txt_cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create();

		// The dialog closes only through a pick or the cancel button.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * 添加监听 点击EditText外部 取消输入法
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Hides the keyboard on touch down, then returns the activity's base onTouchEvent result
		// for the event.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Handles touches that no view consumed, with the same keyboard hiding as onTouch.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}
	
	/**
	 * Fetches one stored attachment off the main thread. It tries the memory cache keyed by URL,
	 * then the local cache file, then an HTTP download. onPostExecute then appends the bitmap to
	 * the shared list on the main thread.
	 */
	class LoadImageTask extends AsyncTask<Integer, Void, Bitmap> {
		
		private int mItemPosition;
		private String mImageUrl;
		private String imageUrlFile;

		public LoadImageTask() {
		}

		public LoadImageTask(String imageUrl) {
			mImageUrl = imageUrl;
		}
		@Override
		protected Bitmap doInBackground(Integer... params) {
			mItemPosition = params[0];
		
			Bitmap imageBitmap = imageLoader.getBitmapFromMemoryCache(mImageUrl);
			if (imageBitmap == null) {
				imageBitmap = loadImage(mImageUrl);
			}
			// The local cache path becomes the ImageItem path, so save reads the cached file when
			// uploading this photo.
			imageUrlFile = getImagePath(mImageUrl);
			return imageBitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (bitmap != null) {
					addImage(bitmap);
			}
			taskCollection.remove(this);
		}

		/**
		 * 建立HTTP请求，并获取Bitmap对象。
		 * imageUrl 图片的URL地址
		 * return 解析后的Bitmap对象
		 */
		private Bitmap loadImage(String imageUrl) {
		
			
			imageFile = new File(getImagePath(imageUrl));
			// The image is downloaded only when no cache file exists; otherwise it is decoded
			// straight from disk.
			if (!imageFile.exists()) {
				downloadImage(imageUrl);
			}
			if (imageUrl != null) {
				Bitmap bitmap = ImageLoader.decodeSampledBitmapFromFile(imageFile.getPath(),imageFile);
				if (bitmap != null) {
					imageLoader.addBitmapToMemoryCache(imageUrl, bitmap);
					return bitmap;
				}
				return null;
			}
			return null;
		}
		
		private void addImage(Bitmap bitmap) {
			
			ImageItem loadphoto = new ImageItem();
			
			loadphoto.setBitmap(bitmap);
			// Marking the photo as uploaded makes imageString skip it as an already stored
			// attachment.
			loadphoto.setUpload(true);
			loadphoto.setImagePath(imageUrlFile);
			Log.i("info", "============addImage=============="+ loadphoto.isUpload()+imageUrlFile+"==========loadphoto==============="+loadphoto.getImagePath());
			
			Bimp.tempSelectBitmap.add(loadphoto);
			adapter.notifyDataSetChanged();
		}

		/**
		 * 将图片下载到SD卡缓存起来。
		 */
		private void downloadImage(String imageUrl) {
			
			// Storage state is only logged; the download runs either way.
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
				Log.d("TAG", "monted sdcard");
			}else{
				Log.d("TAG", "has no sdcard");
			}

			HttpURLConnection con = null;
			BufferedInputStream bis = null;
			BufferedOutputStream bos = null;
			
			try {
				URL url = new URL(imageUrl);
				con = (HttpURLConnection) url.openConnection();
				// Five seconds to connect and fifteen to read.
				con.setConnectTimeout(5 * 1000);
				con.setReadTimeout(15000);
				con.setDoInput(true);
				con.setDoOutput(false);
				if (con.getResponseCode() == 200) {
					bis = new BufferedInputStream(con.getInputStream());
				}
				Log.i("info", "con.getResponseCode()" + con.getResponseCode());
				
				
				imageFile = new File(getImagePath(imageUrl));

				FileOutputStream fos = new FileOutputStream(imageFile);
				bos = new BufferedOutputStream(fos);
				
				byte[] b = new byte[1024];
				int length;
				// Copies in 1024-byte chunks until read returns -1 at the end of the stream.
				while ((length = bis.read(b)) != -1) {
					bos.write(b, 0, length);
					bos.flush();
				}
			}catch (Exception e) {
				// No stream (not HTTP 200) or a broken read: the empty or partial file is dropped, so
				// the next load downloads it again.
				imageFile.delete();
				e.printStackTrace();
			}finally {
				try {
					if (bis != null) {
						bis.close();
					}
					if (bos != null) {
						bos.close();
					}
					if (con != null) {
						con.disconnect();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			// Decodes the downloaded file and puts it in the memory cache under the URL.
			if (imageFile != null) {
				Bitmap bitmap = ImageLoader.decodeSampledBitmapFromFile(imageFile.getPath(),imageFile);
				if (bitmap != null) {
					imageLoader.addBitmapToMemoryCache(imageUrl, bitmap);
				}
			}
		}

		/**
		 * 根据传入URL中的文件名返回本地缓存路径，缓存目录不存在时先创建。
		 */
		private String getImagePath(String imageUrl) {
			// Uses the text after the last slash as the file name, so "a/b/photo.jpg" maps to
			// IMAGE_CACHE_PATH + "image/photo.jpg", and two URLs ending in the same name share one
			// cache file. A URL without a slash gives lastIndexOf -1, so the whole string becomes
			// the name.
			int lastSlashIndex = imageUrl.lastIndexOf("/");
			String imageName = imageUrl.substring(lastSlashIndex + 1);
			String imageDir = App.IMAGE_CACHE_PATH + "image/";
			File file = new File(imageDir);
			if (!file.exists()) {
				file.mkdirs();
			}
			String imagePath = imageDir + imageName;
			return imagePath;
		}
	}
}
