/*
 * Second registration step screen: it collects a personal or company name, a province, city and
 * county chosen through cascading area-list requests, a detailed address that can be filled from a
 * Baidu location fix, service areas and products picked in other activities, and up to four
 * photos. Photos live in the shared static list Bimp.tempSelectBitmap, which GridAdapter shows and
 * which album, gallery and camera results update. On save the fields are checked in order and sent
 * as a protobuf RegisterStep2Message through doSocket. doSocketReturn parses that reply as
 * protobuf and the area-list replies as JSON. onCreate must run initData before initView, because
 * initView reads aq, address and adapter.
 */
package com.zentaria.kklapp.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.zentaria.common.App;
import com.zentaria.common.BaseActivity;
import com.zentaria.common.BaseApplication;
import com.zentaria.common.PreferenceData;
import com.zentaria.customviews.HeadBar;
import com.zentaria.dailog.DialogPhotoPick;
import com.zentaria.kkl.request.AttachmentRequest;
import com.zentaria.kkl.request.RegisterStep2Request;
import com.zentaria.kkl.response.CommonResponse;
import com.zentaria.kklapp.R;
import com.zentaria.kklapp.adapter.CityAdapter;
import com.zentaria.kklapp.adapter.GridAdapter;
import com.zentaria.kklapp.model.Address;
import com.zentaria.kklapp.model.City;
import com.zentaria.kklapp.model.ImageItem;
import com.zentaria.socket.SocketCommand;
import com.zentaria.utils.Bimp;
import com.zentaria.utils.GpsToBaidu;
import com.zentaria.utils.ImageLoader;
import com.zentaria.utils.PublicWay;
import com.google.protobuf.ByteString;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class RegisterNextActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, View.OnTouchListener {
	private Context context = this;
	private static final int TAKE_PICTURE = 1001;//创建临时图片
	private static final int PICK_PICTURE = 1002;//从相册中我图片
	private static final int CREATE_PICTURE = 1003;
	private ImageView regist_next_ac_person_iv1, regist_next_ac_person_iv2, regist_next_ac_corporation_iv1, regist_next_ac_corporation_iv2;
	/**
	 * Never reassigned in this class, so the person row always calls choose(false) and the
	 * corporation row choose(true).
	 */
	private boolean ischose = true;
	/**
	 * Either "Personal" or "company"; sent as the request property and stored by
	 * PreferenceData.savePersonalType on save.
	 */
	private String property = "Personal";
	private String sessionNo = "";
	private String userId = "";
	private MapView mapView;
	private String latitude = "";
	private String longtitude = "";
	private String location_address = "";

	/**
	 * Add-picture icon decoded in initView; static, so every instance shares the last decoded
	 * bitmap.
	 */
	public static Bitmap bimap;
	private LocationClient mLocClient;

	private GridAdapter adapter;
	/**
	 * Display names and comma-joined ids returned by the chooser activities, with the trailing
	 * separator already removed in onActivityResult.
	 */
	private String serviceAreaList = "";
	private String serviceProductList = "";
	private String serviceAreaListId = "";
	private String serviceProductListId = "";
	private int sCode = -1;
	private int code_province = -1;
	private int code_city = -1;
	private String name = "";
	private String remarks = "";
	private String province = "";
	private String city = "";
	private String county = "";
	private String addresses = "";
	/**
	 * Ids of the picked areas, set only when an item is tapped in showDialogList; countyId is sent
	 * as the areaId on save.
	 */
	private String countyId = "";
	private String cityId = "";
	private String provinceId = "";
	/**
	 * Four Base64 slots filled by imageString, one per photo, passed to buildRegisterNextActivity.
	 */
	private String[] attachment = {"", "", "", ""};
	private static final int phoneNum = 2;
	private static final int GET_PROVINCE_LIST = 101;
	private static final int GET_CITY_LIST = 102;
	private static final int GET_COUNTY_LIST = 103;
	private static final int SAVE_REGISTER_INFO = 104;
	private static final int CHOOSE_SERVICE_AREA = 1003;
	private static final int CHOOSE_SERVICE_PRODUCT = 1004;
	private AQuery aq;
	private Button et_saveBtn;
	private ArrayList<City> areaList;
	private String jsonStr;
	private TextView regist_next_ac_person_tv;
	/**
	 * Photo limit for the selected type: 2 for personal, 3 for company; the camera result is
	 * ignored once this many are selected.
	 */
	private int pictureNum = 2;
	private RelativeLayout product_choose_btn, area_choose_btn;
	private LinearLayout product_text_ll, area_text_ll;
	private File mpicFile = null;
	private Address address;
	private EditText et_name, et_province, et_city, et_county, et_address, et_cover_area, regist_next_ac_serviceproduct_edt;
	private Intent intent;
	private View parentView;
	private PopupWindow pop = null;
	private LinearLayout et_location;

	/**
	 * The order matters: initData creates aq, address and adapter; initView wires the views;
	 * locationAction creates mLocClient, which onTouch and onDestroy need; popInitView then
	 * replaces the adapter with one sized to pictureNum.
	 */
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parentView = getLayoutInflater().inflate(R.layout.regist_next_ac_layout, null);

		setContentView(parentView);

		BaseApplication baseApplication = (BaseApplication) getApplication();
		baseApplication.addActivity(this);

		initData();
		initView();
		locationAction();
		popInitView();
	}

	private void initView() {
		headBar();

		bimap =
				BitmapFactory
						.decodeResource(getResources(), R.drawable.icon_addpic_unfocused);

		// Must run before initFormViews, because initFormViews calls choose(false), which uses the
		// four ImageViews fetched here.
		choosePicture();
		initFormViews();
		product_choose_btn = this.findViewById(R.id.regist_next_ac_service_product_choose_btn);
		area_choose_btn = this.findViewById(R.id.regist_next_ac_cover_area_choose_btn);
		product_text_ll = this.findViewById(R.id.regist_next_ac_service_product_choose_ll);
		area_text_ll = this.findViewById(R.id.regist_next_ac_cover_area_choose_ll);
		regist_next_ac_person_tv = aq.id(R.id.regist_next_ac_person_tv).getTextView();
		et_cover_area = aq.id(R.id.regist_next_ac_cover_area_edt).getEditText();
		product_choose_btn.setOnClickListener(this);
		area_choose_btn.setOnClickListener(this);
		et_saveBtn = aq.id(R.id.regist_next_ac_save_btn).getButton();
		et_saveBtn.setOnClickListener(this);

	}


	/**
	 * Registers the "refresh_image" receiver, which onDestroy unregisters. It sets PublicWay.num
	 * to 2 to match the default personal type, and loads the sessionNo and userId used by every
	 * request.
	 */
	private void initData() {
		IntentFilter filter = new IntentFilter("refresh_image");
		this.registerReceiver(broadcastReceiver, filter);
		PublicWay.num = 2;

		areaList = new ArrayList<City>();
		aq = new AQuery(this);
		address = new Address();
		address.country = getString(R.string.address_et_country_zh);

		// Provisional adapter only; popInitView replaces it before the grid is shown.
		adapter = new GridAdapter(context, 3);
		sessionNo = PreferenceData.loadSessionNo(this);
		userId = PreferenceData.loadUserId(this);
	}

	/**
	 * One listener serves the header, the photo popup, the type rows, the chooser buttons, the
	 * save button and the three area fields.
	 */
	@Override public void onClick(View v) {

		switch (v.getId()) {
			case R.id.head_imgbtn_back:
				finish();
				break;
//*****************************************pop click start******************************************

			case R.id.parent:
				// The popup cases are reachable only after onItemClick has created pop.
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
					Intent mintent = new Intent(context, AlbumActivity.class);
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
//*****************************************pop click end******************************************
			case R.id.regist_next_ac_person_ll:
				// Personal type: two photo slots. The shared selection is cleared so photos picked
				// under the other type do not carry over. For example, three company photos would
				// exceed the personal limit of 2.
				choose(ischose ? false : true);
				regist_next_ac_person_tv.setText("证件(营业执照)照片上传");
				et_name.setHint("姓名");
				property = "Personal";
				pictureNum = 2;
				PublicWay.num = 2;
				adapter.setPhotoNum(pictureNum);
				Bimp.tempSelectBitmap.clear();
				adapter.notifyDataSetChanged();
				break;
			case R.id.regist_next_ac_corporation_ll:
				choose(ischose);
				regist_next_ac_person_tv.setText("证件(营业执照)照片上传");
				et_name.setHint("公司名称");
				// Company type: three photo slots; the same reset as the personal case.
				property = "company";
				pictureNum = 3;
				PublicWay.num = 3;
				adapter.setPhotoNum(pictureNum);
				Bimp.tempSelectBitmap.clear();
				adapter.notifyDataSetChanged();
				break;

			case R.id.regist_next_ac_cover_area_choose_btn:
				// The coverage chooser needs the city id, which is set only when a city is picked
				// from the dialog, not by typing.
				if (cityId.equals("")) {
					showToast("请输入您所在的省市区");
					return;
				} else {

					intent = new Intent(this, ServiceCoverAreaActivity.class);
					intent.putExtra("cityId", cityId);
					// The chooser receives the selected ids with a trailing comma, e.g. "12,34"
					// goes out as "12,34,". The field itself keeps "12,34".
					intent.putExtra("select_areaList", serviceAreaListId + ",");
					intent.putExtra("remarks", remarks);
					startActivityForResult(intent, CHOOSE_SERVICE_AREA);
				}
				break;

			case R.id.regist_next_ac_service_product_choose_btn:
				intent = new Intent(this, ServiceProductActivity.class);
				// The same trailing-comma form as the area chooser, e.g. "5,9" goes out as "5,9,".
				intent.putExtra("select_productList", serviceProductListId + ",");
				startActivityForResult(intent, CHOOSE_SERVICE_PRODUCT);
				break;

			case R.id.regist_next_ac_save_btn:
				// Debounce: the button is re-enabled about 1003 ms later (3 ms, then a nested 1000
				// ms post). The validation below still runs at once on this click.
				et_saveBtn.setEnabled(false);
				new Handler().postDelayed(new Runnable() {
					@Override public void run() {

						new Handler().postDelayed(new Runnable() {
							@Override public void run() {

								et_saveBtn.setEnabled(true);
							}
						}, 1000);
					}
				}, 3);

				// Reloaded from preferences on each save, so a session number stored after
				// onCreate is the one sent.
				sessionNo = PreferenceData.loadSessionNo(getApplicationContext());
				name = et_name.getText().toString();
				province = et_province.getText().toString();
				city = et_city.getText().toString();
				county = et_county.getText().toString();
				addresses = et_address.getText().toString();
				// Checks run in order and only the first empty field is reported; for example, if
				// both name and city are empty, only the name toast appears.
				if (TextUtils.isEmpty(name)) {
					showToast("填写姓名或公司名称");
				} else if (TextUtils.isEmpty(province)) {
					showToast("填写省份");
				} else if (TextUtils.isEmpty(city)) {
					showToast("填写地级市");
				} else if (TextUtils.isEmpty(county)) {
					showToast("填写区或县");
				} else if (TextUtils.isEmpty(addresses)) {
					showToast("填写详细地址");
				} else if (TextUtils.isEmpty(serviceAreaList)) {
					showToast("请填写服务区域");
				} else if (TextUtils.isEmpty(serviceProductList)) {
					showToast("填写产品名称与项目");
				} else if (serviceAreaListId.isEmpty()) {
					showToast("请选择服务范围");
				} else {
					// Reached only when every text field and both chooser results are non-empty.
					doSocketAddress();
				}
				break;
			case R.id.address_et_province:
				// The same roughly one-second debounce as the save button, so repeated taps do not
				// send several province requests.
				et_province.setEnabled(false);
				new Handler().postDelayed(new Runnable() {
					@Override public void run() {

						new Handler().postDelayed(new Runnable() {
							@Override public void run() {

								et_province.setEnabled(true);
							}
						}, 1000);
					}
				}, 3);

				// Requests the area list for parent id "1"; the reply is handled in doSocketReturn
				// as GET_PROVINCE_LIST.
				jsonStr = SocketCommand.buildAreaList("1", userId, sessionNo);
				doSocket(GET_PROVINCE_LIST, jsonStr, SocketCommand.get_areaList, true);
				break;
			case R.id.address_et_city:
				// province is set when a province is picked in the dialog or read from the field
				// on save; until then the city list cannot be requested.
				if (province.equals("")) {
					showToast("请选择省份");
					return;
				}
				et_city.setEnabled(false);
				new Handler().postDelayed(new Runnable() {
					@Override public void run() {

						new Handler().postDelayed(new Runnable() {
							@Override public void run() {

								et_city.setEnabled(true);
							}
						}, 1000);
					}
				}, 3);
				// Uses the id stored when the province was picked; the reply opens the city
				// dialog.
				jsonStr = SocketCommand.buildAreaList(provinceId, userId, sessionNo);
				doSocket(GET_CITY_LIST, jsonStr, SocketCommand.get_areaList, true);
				break;
			case R.id.address_et_county:
				// The county list needs a city id, so it is blocked until city holds a name.
				if (city.equals("")) {
					showToast("请选择市");
					return;
				}
				et_county.setEnabled(false);
				new Handler().postDelayed(new Runnable() {
					@Override public void run() {

						new Handler().postDelayed(new Runnable() {
							@Override public void run() {

								et_county.setEnabled(true);
							}
						}, 1000);
					}
				}, 3);
				jsonStr = SocketCommand.buildAreaList(cityId, userId, sessionNo);
				doSocket(GET_COUNTY_LIST, jsonStr, SocketCommand.get_areaList, true);
				break;
		}

	}

	/**
	 * Builds the step-two payload from the form fields and the shared photo list. A JSON string
	 * with Base64 photos is built into jsonStr, but only the protobuf bytes, with raw ByteString
	 * photos, are passed to doSocket.
	 */
	private void doSocketAddress() {

		List<ByteString> listAttachmentContent = new ArrayList<>();
		if (Bimp.tempSelectBitmap != null) {

			int length = Bimp.tempSelectBitmap.size();
			// Capped at four because the message has four attachment fields.
			if (length > 4) {
				length = 4;
			}

			for (int i = 0; i < length; i++) {
				listAttachmentContent.add(ImageLoader.buildUploadImageByteString(Bimp.tempSelectBitmap.get(i).imagePath));
			}
		}

		// The county id picked in the dialog is the only area id sent; it stays "" if no county
		// was picked from the list.
		final String areaId = countyId;
		PreferenceData.savePersonalType(this, property);
		attachment = imageString(Bimp.tempSelectBitmap);

		// Assigned to jsonStr only; the send below does not use it.
		jsonStr =
				SocketCommand.buildRegisterNextActivity(sessionNo, userId, property, name, areaId, addresses, latitude,
						longtitude, serviceProductListId, serviceAreaListId, "", "", "", "", remarks, attachment[0], attachment[1],
						attachment[2], attachment[3]);

		RegisterStep2Request.RegisterStep2Message.Builder request = RegisterStep2Request.RegisterStep2Message.newBuilder();
		request.setSessionNo(sessionNo);
		request.setUserId(userId);
		request.setProperty(property);
		request.setShopName(name);
		request.setAreaId(areaId);
		request.setSubAddress(addresses);
		request.setLatitude(latitude);
		request.setLongitude(longtitude);
		request.setServiceProductList(serviceProductListId);
		request.setServiceAreaList(serviceAreaListId);
		request.setRemarks(remarks);

		// fewer than four photos may have been chosen
		if (listAttachmentContent.size() > 0 && listAttachmentContent.get(0) != null) {
			AttachmentRequest.AttachmentMessage.Builder message = AttachmentRequest.AttachmentMessage.newBuilder();
			message.setFileContent(listAttachmentContent.get(0));
			request.setAttachment1(message);
		}

		// Each slot maps in order to attachment1..4. With two photos, only attachment1 and
		// attachment2 are set, and the later fields stay absent from the message.
		if (listAttachmentContent.size() > 1 && listAttachmentContent.get(1) != null) {
			AttachmentRequest.AttachmentMessage.Builder message = AttachmentRequest.AttachmentMessage.newBuilder();
			message.setFileContent(listAttachmentContent.get(1));
			request.setAttachment2(message);
		}

		if (listAttachmentContent.size() > 2 && listAttachmentContent.get(2) != null) {
			AttachmentRequest.AttachmentMessage.Builder message = AttachmentRequest.AttachmentMessage.newBuilder();
			message.setFileContent(listAttachmentContent.get(2));
			request.setAttachment3(message);
		}

		if (listAttachmentContent.size() > 3 && listAttachmentContent.get(3) != null) {
			AttachmentRequest.AttachmentMessage.Builder message = AttachmentRequest.AttachmentMessage.newBuilder();
			message.setFileContent(listAttachmentContent.get(3));
			request.setAttachment4(message);
		}
		// Tagged SAVE_REGISTER_INFO so doSocketReturn parses the reply as a protobuf
		// CommonResponseMessage rather than JSON.
		doSocket(SAVE_REGISTER_INFO, request.build().toByteArray(), SocketCommand.CMD_NEW_register_step2, true);

	}

	/**
	 * The save reply is protobuf; every other type is JSON shaped as
	 * {"body":{"error":..,"msg":..,"areaList":[{"id":..,"name":..}]}}. Any exception, such as a
	 * missing body, is printed and swallowed, so no dialog or toast appears.
	 */
	@Override protected void doSocketReturn(int type, String jsonStr) {
		super.doSocketReturn(type, jsonStr);
		try {
			if (type == SAVE_REGISTER_INFO) {
				// The reply string is turned back into bytes as UTF-8 before protobuf parsing.
				byte[] returnResult = jsonStr.getBytes("UTF8");
				CommonResponse.CommonResponseMessage responseMessage = CommonResponse.CommonResponseMessage.parseFrom(returnResult);
				// Error code 0 opens HomeActivity, clears the shared photo list and closes this
				// screen; otherwise the server message is shown.
				if (responseMessage.getErrorMsg().getErrorCode() == 0) {
					Intent intenta = new Intent(context, HomeActivity.class);
					startActivity(intenta);
					Bimp.tempSelectBitmap.clear();
					finish();
				} else {
					showToast(responseMessage.getErrorMsg().getErrorMsg());
				}

			} else {
				JSONTokener jsonTokener = new JSONTokener(jsonStr);
				JSONObject obj = (JSONObject) jsonTokener.nextValue();
				JSONObject obj_body = obj.optJSONObject("body");
				// optInt yields 0 when "error" is absent, so a body without it is treated as
				// success.
				int error = obj_body.optInt("error");
				String msg = obj_body.optString("msg");
				if (error == 0) {
					JSONArray obj_areaList;
					if (type == GET_PROVINCE_LIST) {
						// One list is reused for all three levels and is cleared before refilling,
						// so each dialog shows only the latest reply.
						if (areaList != null) {
							areaList.clear();
						}
						// optJSONArray returns null when "areaList" is missing; the loop then
						// throws, and the catch block absorbs it.
						obj_areaList = obj_body.optJSONArray("areaList");
						for (int i = 0; i < obj_areaList.length(); i++) {
							JSONObject obj_area = obj_areaList.getJSONObject(i);

							City city = new City();
							city.cityId = obj_area.optString("id");
							city.sName = obj_area.optString("name");
							areaList.add(city);
						}
						showDialogList(areaList, R.id.address_et_province, "请选择省份");

					}
					if (type == GET_CITY_LIST) {
						if (areaList != null) {
							areaList.clear();
						}
						obj_areaList = obj_body.optJSONArray("areaList");
						for (int i = 0; i < obj_areaList.length(); i++) {
							JSONObject obj_area = obj_areaList.getJSONObject(i);
							City city = new City();
							city.cityId = obj_area.optString("id");
							city.sName = obj_area.optString("name");
							areaList.add(city);
						}
						showDialogList(areaList, R.id.address_et_city, "请选择城市");
					}
					if (type == GET_COUNTY_LIST) {
						if (areaList != null) {
							areaList.clear();
						}
						obj_areaList = obj_body.optJSONArray("areaList");
						for (int i = 0; i < obj_areaList.length(); i++) {
							JSONObject obj_area = obj_areaList.getJSONObject(i);
							City city = new City();
							city.cityId = obj_area.optString("id");
							city.sName = obj_area.optString("name");
							areaList.add(city);
						}
						showDialogList(areaList, R.id.address_et_county, "请选择区");

					}
				} else {
					showToast(msg);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}


	}

	/**
	 * Cancelled or failed results are ignored entirely.
	 */
	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == RESULT_OK) {

			switch (requestCode) {
				case TAKE_PICTURE:
					// A camera shot is added only while fewer than pictureNum photos (2 or 3) are
					// selected. The file is handed to the media scanner either way, so it appears
					// in the gallery.
					if (Bimp.tempSelectBitmap.size() < pictureNum && resultCode == RESULT_OK) {

						ImageItem takePhoto = new ImageItem();
						// mpicFile was created by takePhoto just before the camera started, and
						// the camera wrote the picture there through EXTRA_OUTPUT.
						takePhoto.setImagePath(mpicFile.toString());
						takePhoto.setBitmap(ImageLoader.getBitmap(mpicFile.toString()));
						Bimp.tempSelectBitmap.add(takePhoto);
						adapter.notifyDataSetChanged();
						ImageLoader.savePhoto(mpicFile.toString(), takePhoto.getBitmap());

					}
					MediaScannerConnection.scanFile(context, new String[] { mpicFile.toString() }, null, null);
					break;

				case PICK_PICTURE:
					// Nothing is read from data; the album and gallery screens work on the shared
					// selection, so only the grid is refreshed.
					adapter.notifyDataSetChanged();
					break;
				case CHOOSE_SERVICE_AREA:
					serviceAreaList = data.getExtras().getString("serviceAreaList");
					serviceAreaListId = data.getExtras().getString("serviceAreaListId");
					if (serviceAreaListId.equals("")) {
						area_text_ll.setVisibility(View.GONE);
					} else {
						area_text_ll.setVisibility(View.VISIBLE);
						// The chooser returns both strings with a trailing separator, so one
						// character is dropped from each. For example, "12,34," becomes "12,34".
						// Empty ids leave both strings unchanged and hide the row.
						serviceAreaListId = serviceAreaListId.substring(0, (serviceAreaListId.length() - 1));
						serviceAreaList = serviceAreaList.substring(0, (serviceAreaList.length() - 1));
					}
					remarks = data.getExtras().getString("remarks");
					// With remarks "X" and areas "A,B", the field reads "A,B 覆盖乡镇：X". Non-empty
					// remarks show the row even when no ids were chosen.
					if (remarks.equals("")) {
						et_cover_area.setText(serviceAreaList);
					} else {
						area_text_ll.setVisibility(View.VISIBLE);
						et_cover_area.setText(serviceAreaList + " 覆盖乡镇：" + remarks);
					}

					break;

				case CHOOSE_SERVICE_PRODUCT:
					serviceProductList = data.getExtras().getString("serviceProductList");
					serviceProductListId = data.getExtras().getString("serviceProductListId");
					// Unlike the area case, the empty check here is on the names, not the ids; the
					// same one-character trim then applies to both strings.
					if (serviceProductList.equals("")) {
						product_text_ll.setVisibility(View.GONE);
					} else {
						product_text_ll.setVisibility(View.VISIBLE);
						serviceProductList = serviceProductList.substring(0, (serviceProductList.length() - 1));
						serviceProductListId = serviceProductListId.substring(0, (serviceProductListId.length() - 1));
					}

					regist_next_ac_serviceproduct_edt.setText(serviceProductList);
					break;
			}
		}
	}

	/**
	 * Reloads the adapter's data before the activity becomes visible again after another screen,
	 * such as the album.
	 */
	@Override protected void onRestart() {
		adapter.update();
		super.onRestart();
	}

	@Override //销毁在内存中的图片与adapter中的刷新广播

	protected void onDestroy() {
		// The photo list is static, so it is cleared here to keep a later instance from starting
		// with these photos. The receiver registered in initData is released as well.
		Bimp.tempSelectBitmap.clear();
		adapter.notifyDataSetChanged();
		if (mLocClient.isStarted())
			mLocClient.stop();
		unregisterReceiver(broadcastReceiver);
		super.onDestroy();

	}

	/**
	 * Each type row has two icons; false shows both iv1 icons and hides both iv2 icons, and true
	 * does the reverse.
	 */
	private void choose(boolean choose) {
		if (!choose) {
			regist_next_ac_person_iv1.setVisibility(View.VISIBLE);
			regist_next_ac_corporation_iv1.setVisibility(View.VISIBLE);
			regist_next_ac_person_iv2.setVisibility(View.GONE);
			regist_next_ac_corporation_iv2.setVisibility(View.GONE);
		} else {
			regist_next_ac_person_iv1.setVisibility(View.GONE);
			regist_next_ac_corporation_iv1.setVisibility(View.GONE);
			regist_next_ac_person_iv2.setVisibility(View.VISIBLE);
			regist_next_ac_corporation_iv2.setVisibility(View.VISIBLE);
		}
	}

	private void choosePicture() {
		aq.id(R.id.regist_next_ac_corporation_ll).clicked(this);
		aq.id(R.id.regist_next_ac_person_ll).clicked(this);
		regist_next_ac_person_iv1 = aq.id(R.id.regist_next_ac_person_iv1).getImageView();
		regist_next_ac_person_iv2 = aq.id(R.id.regist_next_ac_person_iv2).getImageView();
		regist_next_ac_corporation_iv1 = aq.id(R.id.regist_next_ac_corporation_iv1).getImageView();
		regist_next_ac_corporation_iv2 = aq.id(R.id.regist_next_ac_corporation_iv2).getImageView();
	}

	private void initFormViews() {
		// The location row gets both listeners; onTouch handles its presses and returns true.
		et_location = (LinearLayout) aq.id(R.id.address_et_location).getView();
		et_location.setOnClickListener(this);
		et_location.setOnTouchListener(this);

		et_name = aq.id(R.id.regist_next_ac_username_edt).getEditText();

		et_name.setHint("姓名");
		regist_next_ac_serviceproduct_edt = aq.id(R.id.regist_next_ac_service_product_edt).getEditText();
		regist_next_ac_serviceproduct_edt.setText(address.serviceproduct);
		et_province = aq.id(R.id.address_et_province).getEditText();
		et_province.setText(address.province);
		// Both tags are -1 at this point, because the code fields are never changed from their
		// initial value.
		et_province.setTag(code_province);
		et_province.setOnClickListener(this);
		et_city = aq.id(R.id.address_et_city).getEditText();
		et_city.setText(address.city);
		et_city.setTag(code_city);
		et_city.setOnClickListener(this);
		et_county = aq.id(R.id.address_et_county).getEditText();
		et_county.setText(address.county);
		et_county.setOnClickListener(this);
		et_address = aq.id(R.id.address_et_address).getEditText();
		et_address.setText(address.address);
		choose(false);
	}

	/**
	 * Configures the client but does not start it; onTouch starts it for about one second per
	 * press. It requests GPS, bd09ll coordinates, a 1000 ms scan interval and a street address.
	 */
	private void locationAction() {

		mLocClient = new LocationClient(this);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		//可选，默认gcj02，
		option.setScanSpan(1000);
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
		mLocClient.registerLocationListener(new BDLocationListener() {
			@Override public void onReceiveLocation(BDLocation bdLocation) {

				LatLng sourceLatLng = new LatLng(bdLocation.getLongitude(), bdLocation.getLatitude());
				LatLng desLatLng = GpsToBaidu.transform(sourceLatLng);
				Log.i("info", "personal_location_address");

				LatLng sourceLatLnga = new LatLng(bdLocation.getLongitude(), bdLocation.getLatitude());
				sourceLatLnga = GpsToBaidu.transform(sourceLatLnga);
				// The stored coordinates come straight from the BDLocation fix and are sent as
				// strings on save.
				latitude = String.valueOf(bdLocation.getLatitude());
				longtitude = String.valueOf(bdLocation.getLongitude());
				location_address = bdLocation.getAddrStr();
				// Without an address string the user is told to type one, and the address field is
				// cleared by setting null text.
				if (location_address == null) {
					showToast("暂无网络连接,请手动输入您的地址");
				}
				et_address.setText(location_address);
			}
		});
	}

	/**
	 * Picking an item cascades: a province stores its name and id and at once requests cities; a
	 * city stores its id and requests counties; a county stores countyId for the save. Touching
	 * outside does not close the dialog, so only the list or Cancel closes it.
	 */
	private void showDialogList(final ArrayList<City> data, final int click_view_id, String dialogTitle) {
		AlertDialog dialog =
				new AlertDialog.Builder(context).setTitle(dialogTitle)
						.setAdapter(new CityAdapter(context, data), new DialogInterface.OnClickListener() {
							@Override public void onClick(DialogInterface dialog, int which) {

								if (click_view_id == R.id.address_et_province) {
									et_province.setText(data.get(which).sName);
									province = data.get(which).sName;
									provinceId = data.get(which).cityId;
									jsonStr = SocketCommand.buildAreaList(data.get(which).cityId, userId, sessionNo);
									doSocket(GET_CITY_LIST, jsonStr, SocketCommand.get_areaList, true);
								}
								if (click_view_id == R.id.address_et_city) {
									et_city.setText(data.get(which).sName);
									cityId = data.get(which).cityId;
									city = data.get(which).sName;
									jsonStr = SocketCommand.buildAreaList(data.get(which).cityId, userId, sessionNo);
									doSocket(GET_COUNTY_LIST, jsonStr, SocketCommand.get_areaList, true);
								}
								if (click_view_id == R.id.address_et_county) {
									et_county.setText(data.get(which).sName);
									county = data.get(which).sName;
									countyId = data.get(which).cityId;
								}
							}
						}).setNegativeButton(R.string.btn_txt_cancel, new DialogInterface.OnClickListener() {
							@Override public void onClick(DialogInterface dialog, int which) {

								dialog.dismiss();
							}
						}).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	private void headBar() {
		HeadBar headBar = this.findViewById(R.id.headbar);
		headBar.setBackButton(true, this);
		headBar.setRefreshButton(false, null);
		headBar.setHomeButton(false, null);
		headBar.setTitle(R.string.headbar_register_nesxt_ac_name_str);
	}

	/**
	 * Writes a Base64 string for each selected photo into the shared attachment array, by index,
	 * and returns that same array.
	 */
	protected String[] imageString(final ArrayList<ImageItem> bimp) {
		for (int i = 0; i < bimp.size(); i++) {
			attachment[i] = ImageLoader.buildUploadImageBase64(bimp.get(i).imagePath);
		}
		return attachment;
	}

	/**
	 * The grid shows the selected photos followed by one add cell. With photos at positions 0 and
	 * 1, tapping position 2 opens the camera/album popup at the bottom; tapping a photo opens
	 * GalleryActivity at its index.
	 */
	@Override public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		if (position == Bimp.tempSelectBitmap.size()) {
			pop = new DialogPhotoPick(this, this);
			pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
		} else {
			Intent intent = new Intent(this, GalleryActivity.class);
			intent.putExtra("position", "1");
			intent.putExtra("Select", "tempSelectBitmap");
			intent.putExtra("ID", position);
			// Started with PICK_PICTURE so that returning refreshes the grid.
			startActivityForResult(intent, PICK_PICTURE);
		}
	}

	public void takePhoto() {
		// The file name comes from the current time in milliseconds under
		// IMAGE_CACHE_PATH/takePic. A null file means no camera launch, only a toast.
		mpicFile =
				ImageLoader.createNewFile(App.IMAGE_CACHE_PATH + "takePic/" + File.separator + System.currentTimeMillis() + ".jpg",
						System.currentTimeMillis() + "");

		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (mpicFile == null) {
			showToast("无法保存图片");
		} else {
			openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mpicFile));
			startActivityForResult(openCameraIntent, TAKE_PICTURE);
		}
	}

	/**
	 * Refreshes the grid whenever a "refresh_image" broadcast arrives; registered in initData and
	 * unregistered in onDestroy.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override //接收刷新广播
		public void onReceive(Context context, Intent intent) {
			adapter.notifyDataSetChanged();
		}
	};

//*****************************************pop init view start******************************************
	public void popInitView() {
		// Builds the photo grid with a transparent selector. Because it runs last in onCreate, the
		// adapter from initData is discarded and the grid uses one sized to pictureNum, which is 2
		// at that point.
		GridView reigst_next_ac_circle_view = aq.id(R.id.reigst_next_ac_circle_view).getGridView();
		reigst_next_ac_circle_view.setSelector(new ColorDrawable(Color.TRANSPARENT));

		if (adapter != null) {
			adapter = null;
		}
		adapter = new GridAdapter(this, pictureNum);
		adapter.update();
		reigst_next_ac_circle_view.setAdapter(adapter);
		reigst_next_ac_circle_view.setOnItemClickListener(this);

	}

	/**
	 * For the location row, a press starts the client and it is stopped about 1003 ms later, or on
	 * release if it is still running. Returning true consumes every touch this listener receives.
	 */
	@Override public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {

			case R.id.address_et_location:
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					Log.i("info", "MotionEvent.ACTION_DOWN");
					mLocClient.start();
					new Handler().postDelayed(new Runnable() {
						@Override public void run() {

							new Handler().postDelayed(new Runnable() {
								@Override public void run() {

									mLocClient.stop();
									Log.i("info", "MotionEvent.stop");
								}
							}, 1000);
						}
					}, 3);
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					Log.i("info", "MotionEvent.ACTION_UP");
					if (mLocClient.isStarted()) {
						mLocClient.stop();
						Log.i("info", "MotionEvent.isStarted");
					}
				}
				break;
		}
		return true;
	}
}
