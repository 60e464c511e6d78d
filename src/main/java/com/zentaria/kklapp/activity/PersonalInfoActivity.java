/*
 * Lets a registered user view and edit a service provider profile: bank account, real name, a
 * province/city/county address with an optional device location, service areas, service products
 * and two or three document photos. On creation it asks the server for the stored profile through
 * doSocket. doSocketReturn then fills the string fields, starts LoadImageTask downloads for the
 * photos and pushes everything into the views. The bank, address, area and product pickers each
 * send a request or start a child activity, and their answers come back through doSocketReturn,
 * the dialogs and onActivityResult, updating the same fields. Photos live in the shared static
 * list Bimp.tempSelectBitmap, which the grid adapter shows and savePersonalInfo uploads, and which
 * is cleared when the screen is left.
 */
package com.zentaria.kklapp.activity;

import android.annotation.SuppressLint;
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
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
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
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.zentaria.common.App;
import com.zentaria.common.BaseActivity;
import com.zentaria.common.PreferenceData;
import com.zentaria.customviews.HeadBar;
import com.zentaria.dailog.DialogPhotoPick;
import com.zentaria.kkl.request.AttachmentRequest;
import com.zentaria.kkl.request.RegisterStep2Request;
import com.zentaria.kkl.response.CommonResponse;
import com.zentaria.kklapp.R;
import com.zentaria.kklapp.adapter.BankListAdapter;
import com.zentaria.kklapp.adapter.CityAdapter;
import com.zentaria.kklapp.adapter.GridAdapter;
import com.zentaria.kklapp.model.BankListInfo;
import com.zentaria.kklapp.model.City;
import com.zentaria.kklapp.model.CompleteInfoItem;
import com.zentaria.kklapp.model.ImageItem;
import com.zentaria.kklapp.model.MemberInfo;
import com.zentaria.kklapp.model.ProductListInfo;
import com.zentaria.socket.SocketCommand;
import com.zentaria.utils.Bimp;
import com.zentaria.utils.GpsToBaidu;
import com.zentaria.utils.ImageLoader;
import com.zentaria.utils.PublicWay;
import com.zentaria.utils.ScreenUtils;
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
 * The activity is its own click, grid-item and touch listener, so onClick, onItemClick and onTouch
 * dispatch on the view id or grid position.
 */
public class PersonalInfoActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,View.OnTouchListener{
	private Context context = this;
	
	private AQuery aq;

	private LinearLayout product_text_ll,area_text_ll,personal_address_location;
	
	private RelativeLayout product_choose_btn,area_choose_btn;
	
	private static final int ID = -1429536767;
	
	private static final int ID_EDU = -1429536762;
	
	/**
	 * Codes 101 to 106 tag socket requests and select the branch taken in doSocketReturn.
	 */
	private static final int GET_BANK_LIST = 101;//获取银行列表
	
	private static final int SAVE_PERSONAL_INFO = 102;//保存个人信息
	
	private static final int GET_PERSONAL_INFO = 103;//个人信息
	
	private static final int GET_PROVINCE_LIST = 104;//获取省份列表
	
	private static final int GET_CITY_LIST = 105;//获取市
	
	private static final int GET_COUNTY_LIST = 106;//区
	
	/**
	 * Codes 1001 to 1004 are request codes for startActivityForResult and are matched in
	 * onActivityResult.
	 */
	private static final int TAKE_PICTURE = 1001;//拍摄照片功能
	
	private static final int PICK_PICTURE = 1002;//选择图片
	
	private static final int CHOOSE_SERVICE_AREA = 1003;//服务范围选择
	
	private static final int CHOOSE_SERVICE_PRODUCT = 1004;//服务产品选择
	
	private EditText bankOwner_edt,bank_num_edt,bank_little_name_edt,user_name_edt,personal_address_edt;
	
	private EditText  personal_service_product_edt,personal_service_area_edt, personal_county_edt,personal_city_edt,personal_province_edt;

	private TextView bank_name_txt,personal_picture_label;
	
	/**
	 * Decoded from the add-picture drawable in initView; being public and static, it stays set
	 * after this instance is gone.
	 */
	public static  Bitmap bimap ;
	
	private GridView personal_picture_gridview;
	
	private Button personal_save_btn;
	
	private GridAdapter adapter;//适配器
	
	private ImageLoader imageLoader;
	
	File imageFile;
	
	private Intent intent;
	
	/*************************地图*********************/
	private LocationClient mLocClient ;
	
	private BaiduMap mBaiduMap ;
	
	private MapView mapView;
	
	/**
	 * One buffer serves the province, city and county answers: each answer clears it and refills
	 * it before the same list is handed to the city dialog.
	 */
	private ArrayList<City> areaList;
	
	/**
	 * Filled from the profile's listArea entries; each profile load appends to it.
	 */
	private ArrayList<City> select_areaList;
	
	private ArrayList<ProductListInfo> select_productList;
	
	
	/*==========================数据================*/
	private static Set<LoadImageTask> taskCollection;
	private ArrayList<ArrayList<CompleteInfoItem>> children;
	/**
	 * Four slots match the server's attachment1 to attachment4 keys; attachmentUrl holds the paths
	 * used to download the photos, and imageString overwrites attachment with Base64 text.
	 */
	private String[] attachment = {"", "", "", ""};//附件
	private String[] attachmentUrl = {"", "", "", ""};//附件图片地址
	private MemberInfo member = new MemberInfo();
	private int lv_group_select = -1;
	private int lv_child_select = -1;
	private String  bankOwner = "" ;//开户名
	private String  bank_num  = "" ;//"银行卡号"
	private String  bank_littleName = "" ;//银行支行名称
	private String  user_name = "" ;//"真实姓名"
	private String  personal_address = "" ;//"个人地址"
	private String  personal_serviceArea = "" ;//"服务区域"
	private String  personal_serviceProduct = "" ;//"服务内容"
	private String  bank_name = "" ;//"银行名字"
	private String  bank_value = "" ;//"银行描述"
	private String  remarks = "";//备注覆盖乡镇信息
	/**
	 * Built comma-terminated from the profile, e.g. "12,34,", or taken as returned by the area and
	 * product pickers.
	 */
	private String  personal_serviceAreaId = "" ;//"服务区域id号"
	private String  personal_serviceProductId = "" ;//"服务产品id号"
	private String  personal_countyId = "" ;//"县/区编号"
	private String  personal_cityId = "" ;//"市编号"
	private String  personal_provinceId = "" ;//"省编号"
	private String  personal_county = "" ;//"县/区地址"
	private String  personal_city = "" ;//"市地址"
	private String  personal_province = "" ;//"省地址"
	/**
	 * Set from the profile's areaId or when a county is picked in the address dialog;
	 * savePersonalInfo refuses to send while it is empty.
	 */
	private String  personal_areaId = "" ;//所在区域
	private String  userId = "";//用户id
	private String  sessionNo = "";//会话号
	private String  jsonStr = "";//请求数据
	private String  areaFullName = "";//地址信息全称
	/**
	 * The value "company" switches to three photo slots and property "company"; any other value
	 * keeps two slots and "Personal".
	 */
	private String  personalType = "0";//用户类型
	private String  property = "Personal";//属性
	/**
	 * Latitude and longitude stay "0" until the profile or a location fix supplies them, and both
	 * are sent as strings.
	 */
	private String  personal_latitude = "0";//纬度
	private String  personal_longitude = "0";//经度
	private String  personal_location_address = "0";//定位地址
	/**
	 * This count sizes GridAdapter and sets how many LoadImageTask downloads start: 3 for company
	 * accounts, 2 otherwise.
	 */
	private int     pictureNum = 2;//显示图片数
	private int	    TAG_LOCATION=1;
	private PopupWindow pop = null;
	/**
	 * Camera output target, set by takePhoto and read back in onActivityResult under TAKE_PICTURE.
	 */
	private File mpicFile = null;//拍照保存的文件
	private List<ImageView> imageViewList = new ArrayList<ImageView>();
    /**
     * Registered for the "refresh_image" action in initData and unregistered in onDestroy; each
     * broadcast only redraws the photo grid from the shared image list.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			adapter.notifyDataSetChanged();
		}
    	
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters here. initData creates aq before initView reads views through it, and
		// locationAction must create mLocClient before onTouch or onDestroy use it.
		super.onCreate(savedInstanceState);
		ScreenUtils.hideTitle(this);
		// 隐藏标题栏
		setContentView(R.layout.personal_info);
		headBar();
		initData();
		initView();
		locationAction();
		// This rebuilds the grid adapter once more. initViewData inside initView has already done
		// so, so the grid ends with a fresh GridAdapter sized by the current pictureNum.
		popInitView();
	}

	private void initView() {
		bimap = BitmapFactory.decodeResource(PersonalInfoActivity.this.getResources(),R.drawable.icon_addpic_unfocused);
		product_text_ll = findViewById(R.id.personal_cover_product_choose_ll);
		area_text_ll = findViewById(R.id.personal_cover_area_choose_ll);
		//选择
		product_choose_btn = findViewById(R.id.personal_cover_product_choose_btn);
		area_choose_btn = findViewById(R.id.personal_cover_area_choose_btn);

		//填写个人信息
		bankOwner_edt = aq.id(R.id.personal_person_edt).getEditText();//开户名
		bank_num_edt =aq.id(R.id.personal_bank_number_edt).getEditText();//银行账号
		bank_little_name_edt = aq.id(R.id.personal_little_bankname_edt).getEditText();//银行支行名称
		user_name_edt = aq.id(R.id.personal_name_edt).getEditText();//真实姓名
		personal_address_edt = aq.id(R.id.address_et_address).getEditText();//详细地址
		personal_service_area_edt = aq.id(R.id.personal_service_area_edt).getEditText();//服务范围
		personal_service_product_edt = aq.id(R.id.personal_service_product_edt).getEditText();//服务产品
		bank_name_txt = aq.id(R.id.personal_bankname_txt).getTextView();//选择银行
		personal_picture_label = aq.id(R.id.personal_picture_txt).getTextView();//身份证照片

		//照片
		personal_picture_gridview = aq.id(R.id.personal_pictures).getGridView();//照片
		
		//地址填写
		personal_address_location = (LinearLayout)aq.id(R.id.address_et_location).getView();//定位
		personal_address_location.setTag(TAG_LOCATION);
		personal_county_edt = aq.id(R.id.address_et_county).getEditText();//县/区
		personal_city_edt = aq.id(R.id.address_et_city).getEditText();//市
		personal_province_edt = aq.id(R.id.address_et_province).getEditText();//省
		
		//保存
		personal_save_btn =aq.id(R.id.personal_save_btn).getButton();
		
		// When the stored approveFlagInt is 0, the bank, name, address-level, photo and picker
		// controls are disabled. The detail address field, the service text fields, the location
		// trigger and the save button stay enabled.
		if(PreferenceData.getInt(context, "approveFlagInt")==0){
			user_name_edt.setEnabled(false);
			bank_name_txt.setEnabled(false);
			bank_little_name_edt.setEnabled(false);
			bank_num_edt.setEnabled(false);
			bankOwner_edt.setEnabled(false);
			personal_county_edt.setEnabled(false);
			personal_city_edt.setEnabled(false);
			personal_province_edt.setEnabled(false);
			personal_picture_gridview.setEnabled(false);
			area_choose_btn.setEnabled(false);
			product_choose_btn.setEnabled(false);
		}
		
		// Shows whatever the string fields hold at this point, initially empty strings;
		// initViewData runs again after the profile response arrives.
		initViewData();
		
		//个人信息
		bankOwner_edt.setOnClickListener(this);
		bank_num_edt.setOnClickListener(this);
		bank_little_name_edt.setOnClickListener(this);
		user_name_edt.setOnClickListener(this);
		personal_address_edt.setOnClickListener(this);
		
		//选择
		product_choose_btn.setOnClickListener(this);
		area_choose_btn.setOnClickListener(this);
		personal_county_edt.setOnClickListener(this);
		personal_city_edt.setOnClickListener(this);
		personal_province_edt.setOnClickListener(this);
		bank_name_txt.setOnClickListener(this);
		
		//位置
		personal_address_location.setOnTouchListener(this);
		personal_address_location.setOnClickListener(this);
		
		//保存
		personal_save_btn.setOnClickListener(this);
	}



	/**
	 * Copies the string fields into the views and sets the shared PublicWay.num slot count (3 for
	 * company, 2 otherwise). It ends by rebuilding the grid adapter, so it must run only after aq
	 * and the views exist.
	 */
	public void initViewData(){

		//个人信息
		bankOwner_edt.setText(bankOwner);
		bank_num_edt.setText(bank_num);
		bank_little_name_edt.setText(bank_littleName);
		user_name_edt.setText(user_name);
		personal_address_edt.setText(personal_address);
		personal_service_area_edt.setText(personal_serviceArea);
		personal_service_product_edt.setText(personal_serviceProduct);
		
		//地址
		personal_county_edt.setText(personal_county);
		personal_city_edt.setText(personal_city);
		personal_province_edt.setText(personal_province);
		
		bank_name_txt.setText(bank_name);
		// For a company account the photo label changes, property becomes "company" and three
		// slots are used; the else branch only sets PublicWay.num to 2.
		if(personalType.equals("company")){
			personal_picture_label.setText("请上传（营业执照）证件照");
			property = "company";
			pictureNum = 3;
			PublicWay.num=3;
		}else{
			PublicWay.num=2;
		}
		popInitView();
	}


	private void initData() { 
		
		// The receiver is registered first, so grid refresh broadcasts are caught for the whole
		// life of the screen; onDestroy must keep the matching unregisterReceiver.
		IntentFilter intentFilter = new IntentFilter("refresh_image");
		this.registerReceiver(broadcastReceiver, intentFilter);

		aq = new AQuery(this);
		children = new ArrayList<ArrayList<CompleteInfoItem>>();
		areaList = new ArrayList<City>();
		select_areaList = new ArrayList<City>();
		select_productList = new ArrayList<ProductListInfo>();
		
	  /*================网络请求数据==============*/
		userId = PreferenceData.loadUserId(PersonalInfoActivity.this);
		sessionNo = PreferenceData.loadSessionNo(PersonalInfoActivity.this);
		sessionNo = PreferenceData.loadSessionNo(PersonalInfoActivity.this);
		// personalType from preferences decides pictureNum before the profile request, so the
		// first grid gets the right slot count.
		personalType = PreferenceData.loadPersonalType(PersonalInfoActivity.this);
		if(personalType.equals("company")){
			pictureNum = 3;
		}else{
			pictureNum = 2;
		}
		imageLoader = ImageLoader.getInstance();
		taskCollection = new HashSet<LoadImageTask>();
		// Starts the profile request; its answer is handled under GET_PERSONAL_INFO in
		// doSocketReturn.
		jsonStr = SocketCommand.buildGetUserInfo(userId, sessionNo);
		doSocket(GET_PERSONAL_INFO, jsonStr, SocketCommand.get_userInfo,true);
	}
		
	/**
	 * 获取当前坐标点
	 */
	private void locationAction() {
		
		mapView = findViewById(R.id.bmapView);
		mBaiduMap=mapView.getMap();
		
		// The client is configured here but not started; onTouch starts it when the location view
		// is pressed and stops it about a second later.
		mLocClient = new LocationClient(this);
		
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// Requests bd09ll coordinates, one fix every 1000 ms while running, and a street address
		// so getAddrStr can fill the detail address.
		option.setCoorType("bd09ll");
		option.setScanSpan(1000);
		option.setIsNeedAddress(true);//返回当前详细地址
		mLocClient.setLocOption(option);
		mLocClient.registerLocationListener(new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation bdLocation) {
				//获取经纬度
				LatLng latLng = new LatLng(bdLocation.getLongitude(),bdLocation.getLatitude()) ;
				GpsToBaidu.transform(latLng);
				Log.i("info", "personal_location_address"+bdLocation.getAddrStr());
				
				// A fix without an address string is treated as having no network: the user is
				// asked to type the address, and no field changes.
				if(bdLocation.getAddrStr() == null){
					
					showToast("暂无网络连接,请手动输入您的地址");
					
				}else{
					
					// A fix with an address makes the save button visible, stores latitude and
					// longitude as strings and overwrites the detail address field with the
					// located address.
					personal_save_btn.setVisibility(View.VISIBLE);
					personal_latitude = String.valueOf(bdLocation.getLatitude());
					personal_longitude =String.valueOf(bdLocation.getLongitude());
					Log.i("daya", "personal_location_address"+personal_latitude + "'" +personal_longitude);
					personal_location_address = bdLocation.getAddrStr();
					personal_address_edt.setText(personal_location_address);//获取详细地址信息
				
				}	
			}
		});
	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//弹出窗口
		case R.id.parent:
			pop.dismiss();
			break;
		//相机
		case R.id.item_popupwindows_camera:
			// Camera and album both require mounted external storage; in every case the popup is
			// closed.
			if (isSDCardMounted()) {
				takePhoto();
				pop.dismiss();
			} else {
				showToast("无内存卡");
				pop.dismiss();
			}
			break;
		//相册
		case R.id.item_popupwindows_Photo:
			if (isSDCardMounted()) {
				// 打开本地文件多选图片
				Intent albumIntent = new Intent(this, AlbumActivity.class);
				albumIntent.putExtra("flag", "all");
				PersonalInfoActivity.this.startActivityForResult(albumIntent, PICK_PICTURE);
				PersonalInfoActivity.this.overridePendingTransition(R.anim.activity_translate_in,R.anim.activity_translate_out);
				pop.dismiss();
			} else {
				showToast("无内存卡");
				pop.dismiss();
			}
			break;
		//取消
		case R.id.item_popupwindows_cancel:
			pop.dismiss();
			break;
			
		//选择银行
		case R.id.personal_bankname_txt:
			// This is a tap guard. The view is disabled, and a 3 ms post schedules a second post
			// of 1000 ms, so it re-enables after about 1003 ms and a double tap cannot send two
			// requests. The same pattern protects save and the three address fields.
			bank_name_txt.setEnabled(false);
			new Handler().postDelayed(new Runnable() {
				public void run() {
					new Handler().postDelayed(new Runnable() {
						public void run() {
							bank_name_txt.setEnabled(true);
						}
					}, 1000);
				}
			}, 3);
			// The bank dictionary is fetched on every tap; doSocketReturn opens the bank dialog
			// when the answer arrives.
			String jsonStr = SocketCommand.buildGetSysDict("banktype",userId,sessionNo);
			doSocket(GET_BANK_LIST, jsonStr, SocketCommand.get_sysDictList,true);
			break;
		//服务区域选择
		case R.id.personal_cover_area_choose_btn:
			// The service-area picker is scoped to a city, so it needs a city id first: the
			// profile's parentId, or the city picked in the address dialog.
			if(personal_cityId.equals("")){
				showToast("请输入您所在的省市区");
			}else{
				intent = new Intent(this,ServiceCoverAreaActivity.class);
				intent.putExtra("cityId", personal_cityId);
				// The selected ids are passed comma-terminated, e.g. "12,34,", so the picker can
				// show the current choice (a failed save has already cut the last comma).
				intent.putExtra("select_areaList", personal_serviceAreaId + ",");//已选服务区域id
				intent.putExtra("remarks", remarks);//服务区域详情
				startActivityForResult(intent, CHOOSE_SERVICE_AREA);
			}
			break;
		//服务内容选择
		case R.id.personal_cover_product_choose_btn:
			// The current product ids are passed with a comma appended, so ServiceProductActivity
			// receives a list such as "3,7,".
			intent =new Intent(this,ServiceProductActivity.class);
			intent.putExtra("select_productList", personal_serviceProductId + ",");
			startActivityForResult(intent, CHOOSE_SERVICE_PRODUCT);
			break;
		//保存个人信息
		case R.id.personal_save_btn:
			personal_save_btn.setEnabled(false);
			new Handler().postDelayed(new Runnable() {
				public void run() {
					new Handler().postDelayed(new Runnable() {
						public void run() {
							personal_save_btn.setEnabled(true);
						}
					}, 1000);
				}
			}, 3);
			// savePersonalInfo runs at once; the guard above only blocks repeated taps.
			savePersonalInfo();
			break;
		case R.id.address_et_province://地址--省
			personal_province_edt.setEnabled(false);
			new Handler().postDelayed(new Runnable() {
				public void run() {
					new Handler().postDelayed(new Runnable() {
						public void run() {
							personal_province_edt.setEnabled(true);
						}
					}, 1000);
				}
			}, 3);
			 // The province list answer comes back as GET_PROVINCE_LIST and opens the province
			 // dialog.
			 jsonStr = SocketCommand.buildAreaList("1", userId,sessionNo);
			doSocket(GET_PROVINCE_LIST, jsonStr, SocketCommand.get_areaList,true);
			break;
		case R.id.address_et_city://地址--市
			// Each lower level needs the id chosen one level up. Cities need personal_provinceId
			// and counties need personal_cityId; without it only a toast is shown.
			if(personal_provinceId.equals("")){
				showToast("请先选择省");
			}else{
				personal_city_edt.setEnabled(false);
				new Handler().postDelayed(new Runnable() {
					public void run() {
						new Handler().postDelayed(new Runnable() {
							public void run() {
								personal_city_edt.setEnabled(true);
							}
						}, 1000);
					}
				}, 3);
				jsonStr = SocketCommand.buildAreaList(personal_provinceId, userId,sessionNo);
				doSocket(GET_CITY_LIST, jsonStr, SocketCommand.get_areaList,true);
			}
			break;
		case R.id.address_et_county://地址--县/区
			if(personal_cityId.equals("")){
				showToast("请先选择市");
			}else{
				personal_county_edt.setEnabled(false);
				new Handler().postDelayed(new Runnable() {
					public void run() {
						new Handler().postDelayed(new Runnable() {
							public void run() {
								personal_county_edt.setEnabled(true);
							}
						}, 1000);
					}
				}, 3);
				jsonStr = SocketCommand.buildAreaList(personal_cityId, userId,sessionNo);
				doSocket(GET_COUNTY_LIST, jsonStr, SocketCommand.get_areaList,true);
			}
			break;
		default:
			break;
		}

	}


	/**
	 * Strips the trailing comma from both id lists, reads the typed text, then checks the fields
	 * in a fixed order; the first empty one shows its toast and nothing is sent. The stripping
	 * runs before validation, so it also applies when a check fails.
	 */
	public void savePersonalInfo() {//保存个人信息
		
		// The service product ids and area ids are held with one trailing separator character.
		// It is dropped here before sending, e.g. "12,34," becomes "12,34".
		if(personal_serviceProductId.equals("")){
			
			personal_serviceProductId ="";
			
		}else if(personal_serviceProductId.endsWith(",")){
			
			personal_serviceProductId= personal_serviceProductId.substring(0, personal_serviceProductId.length()-1);
			
		}
		if(personal_serviceAreaId.equals("")){
			
			personal_serviceAreaId ="";
			
		}else if(personal_serviceAreaId.endsWith(",")){
			
			personal_serviceAreaId= personal_serviceAreaId.substring(0, personal_serviceAreaId.length()-1);
			
		}
		
		// The text fields are read back from the views, but the bank is checked through
		// bank_value, which only the bank dialog or the profile sets; only bank_value goes into
		// the request.
		bankOwner = bankOwner_edt.getText().toString();
		bank_name= bank_name_txt.getText().toString();
		bank_num   = bank_num_edt.getText().toString();
		bank_littleName = bank_little_name_edt.getText().toString();
		user_name  = user_name_edt.getText().toString();
		personal_address = personal_address_edt.getText().toString();
		
		if(bankOwner.equals("")){
			
			showToast("请输入开户名");
			
		}else if(bank_value.equals("")){
			
			showToast("请选择银行");
			
		}else if(bank_num.equals("")){
			
			showToast("请输入银行卡号");
			
		}else if(user_name.equals("")){
			
			showToast("请输入姓名");
			
		}else if(personal_areaId.equals("")){
			
			showToast("请选择所在区域");
			
		}else if(personal_address.equals("")){
			
			showToast("请输入详细地址");
			
		}else if(personal_serviceAreaId.equals("")){
			
			showToast("请选择服务范围");
			
		}else if(personal_serviceProductId.equals("")){
			
			showToast("请选择服务内容");
			
		}else if(Bimp.tempSelectBitmap.size()<1){
			
			showToast("请上传证件照片");
			
		}else{
			
			//上传图片内容转byteString
			List<ByteString> listAttachmentContent = new ArrayList<ByteString>();  
			if(Bimp.tempSelectBitmap != null){
				// Only the first four images are uploaded, matching attachment1 to attachment4;
				// with five images selected, images 1 to 4 are sent.
				int length = Bimp.tempSelectBitmap.size();
				if(length >4){
					length = 4;
				}
				for(int i = 0;i < length;i++){
				listAttachmentContent.add(ImageLoader.buildUploadImageByteString(Bimp.tempSelectBitmap.get(i).imagePath));
				}
			} 
			Log.i("info", "personal_serviceAreaId"+personal_serviceAreaId);		
		
			// The real name is sent as shopName, and the id lists go without their last comma,
			// e.g. "3,7" and "12,34".
			RegisterStep2Request.RegisterStep2Message.Builder requestMessage = RegisterStep2Request.RegisterStep2Message.newBuilder();
			requestMessage.setSessionNo(sessionNo);
			requestMessage.setUserId(userId);
			requestMessage.setProperty(property);
			requestMessage.setShopName(user_name);
			requestMessage.setAreaId(personal_areaId);
			requestMessage.setSubAddress(personal_address);
			requestMessage.setLatitude(personal_latitude);
			requestMessage.setLongitude(personal_longitude);
			requestMessage.setServiceProductList(personal_serviceProductId);
			requestMessage.setServiceAreaList(personal_serviceAreaId);
			requestMessage.setBankOwner(bankOwner);
			requestMessage.setBank(bank_value);
			requestMessage.setBankNo(bank_num);
			requestMessage.setBranchBank(bank_littleName);
			requestMessage.setRemarks(remarks);
			
			// Each attachment slot is set only when the list is long enough. The photo check above
			// guarantees at least one entry, so index 0 always exists.
			if(listAttachmentContent.get(0)!=null){
				AttachmentRequest.AttachmentMessage.Builder attachment1 = AttachmentRequest.AttachmentMessage.newBuilder();
				attachment1.setFileContent(listAttachmentContent.get(0));
				requestMessage.setAttachment1(attachment1);
			}
			if(listAttachmentContent.size() > 1 && listAttachmentContent.get(1)!=null){
				AttachmentRequest.AttachmentMessage.Builder attachment2 = AttachmentRequest.AttachmentMessage.newBuilder();
				attachment2.setFileContent(listAttachmentContent.get(1));
				requestMessage.setAttachment2(attachment2);
			}
			if(listAttachmentContent.size() > 2 && listAttachmentContent.get(2)!=null){
				AttachmentRequest.AttachmentMessage.Builder attachment3 = AttachmentRequest.AttachmentMessage.newBuilder();
				attachment3.setFileContent(listAttachmentContent.get(2));
				requestMessage.setAttachment3(attachment3);
			}
			if(listAttachmentContent.size() > 3 && listAttachmentContent.get(3)!=null){
				AttachmentRequest.AttachmentMessage.Builder attachment4 = AttachmentRequest.AttachmentMessage.newBuilder();
				attachment4.setFileContent(listAttachmentContent.get(3));
				requestMessage.setAttachment4(attachment4);
			}
			
			// The serialized protobuf bytes are sent under CMD_NEW_register_step2; the reply is
			// parsed in doSocketReturn as SAVE_PERSONAL_INFO.
			doSocket(SAVE_PERSONAL_INFO,requestMessage.build().toByteArray(),SocketCommand.CMD_NEW_register_step2,true);
		}
	}


	/**
	 * 银行列表弹出
	 */

	private void showBankListDialogList(final ArrayList<BankListInfo> data,final TextView tv_click,String dialogTitle) {

		AlertDialog dialog = new AlertDialog.Builder(context).setTitle(dialogTitle).setAdapter(new BankListAdapter(context, data),
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				tv_click.setText(data.get(which).label);
				bank_value = data.get(which).value;
			}
		}).setNegativeButton(R.string.btn_txt_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

/*******************************城市界面弹出********************************/
	private void showCityDialogList( final ArrayList<City> data,final int click_view_id,String dialogTitle) {
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle(dialogTitle).setAdapter(new CityAdapter(context, data),
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				/*************************省*********************************************/
				if(click_view_id == R.id.address_et_province){
					personal_province_edt.setText(data.get(which).sName);
					personal_provinceId = data.get(which).cityId;
					jsonStr = SocketCommand.buildAreaList(data.get(which).cityId, userId,sessionNo);
					doSocket(GET_CITY_LIST, jsonStr, SocketCommand.get_areaList,true);
				}
				/*************************市*********************************************/
				if(click_view_id == R.id.address_et_city){
					personal_city_edt.setText(data.get(which).sName);
					personal_cityId = data.get(which).cityId;
					jsonStr = SocketCommand.buildAreaList(data.get(which).cityId, userId,sessionNo);
					doSocket(GET_COUNTY_LIST, jsonStr, SocketCommand.get_areaList,true);
				}
				/*************************县/区*********************************************/
				if(click_view_id == R.id.address_et_county){
					personal_county_edt.setText(data.get(which).sName);
					personal_countyId = data.get(which).cityId;
					// The county id is also the area id sent on save, so the address counts as
					// complete only after a county is chosen.
					personal_areaId = data.get(which).cityId;//获取地区Id	
				}	
			}
		}).setNegativeButton(R.string.btn_txt_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	@SuppressLint("NewApi")
	private void headBar() {
		HeadBar headBar = findViewById(R.id.headbar);
		headBar.setBackButton(true, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Back clears the shared image list before finishing, so the next screen that
				// reads Bimp.tempSelectBitmap starts empty.
				Bimp.tempSelectBitmap.clear();
				PersonalInfoActivity.this.finish();
			}
		});
		headBar.setHomeButton(false, null);
		headBar.setTitle(R.string.headbar_mydata_ac_name_str);
	}


/*=================================实现JSON=====================================*/
	@Override
	protected void doSocketReturn(int type, String jsonStr) {
		// A save reply is a protobuf message carried in the string and decoded from its UTF-8
		// bytes. Every other type is JSON whose body holds error and msg. A non-zero error shows
		// msg, and any exception is printed while the screen stays as it is.
		super.doSocketReturn(type, jsonStr);
		JSONArray obj_areaList;
		try {
			if (type == SAVE_PERSONAL_INFO) {
				byte[] returnResult = jsonStr.getBytes("UTF8");
				CommonResponse.CommonResponseMessage message = CommonResponse.CommonResponseMessage.parseFrom(returnResult);
				// Error code 0 closes the screen; otherwise the server's message is shown and the
				// user can try again.
				if (message.getErrorMsg().getErrorCode() == 0) {
					finish();
				} else {
					showToast(message.getErrorMsg().getErrorMsg());
				}
			} else {
				JSONTokener jsonTokener = new JSONTokener(jsonStr);
				JSONObject obj = (JSONObject) jsonTokener.nextValue();
				JSONObject obj_body = obj.optJSONObject("body");
				int error = obj_body.optInt("error");
				String msg = obj_body.optString("msg");
				
				if (error == 0) {

					if (type == GET_BANK_LIST) {//获取银行列表
						JSONArray obj_bankList = obj_body.optJSONArray("sysDictList");
						ArrayList<BankListInfo> bankList = new ArrayList<BankListInfo>();
						// Each dictionary entry needs all five keys, because getString throws on a
						// missing one and the catch below then drops the whole list.
						for (int i = 0; i < obj_bankList.length(); i++) {
							JSONObject obj_bank = obj_bankList.getJSONObject(i);
							BankListInfo bankListInfo = new BankListInfo();
							bankListInfo.label = obj_bank.getString("label");
							bankListInfo.value = obj_bank.getString("value");
							bankListInfo.description = obj_bank.getString("description");
							bankListInfo.remarks = obj_bank.getString("remarks");
							bankListInfo.type = obj_bank.getString("type");
							bankList.add(bankListInfo);
						}
						showBankListDialogList(bankList,bank_name_txt,"请选择银行信息");
					} else if (type == GET_PROVINCE_LIST) {
						// Province, city and county answers all reuse areaList, clearing it first;
						// optString turns a missing id or name into an empty string.
						if(areaList !=null){
							areaList.clear();
						}
						obj_areaList = obj_body.optJSONArray("areaList");
						for (int i = 0; i < obj_areaList.length(); i++) {
							JSONObject obj_area = obj_areaList.getJSONObject(i);
							City city = new City();
							city.cityId = obj_area.optString("id");
							city.sName  = obj_area.optString("name");
							areaList.add(city);
						}
						showCityDialogList(areaList,R.id.address_et_province,"请选择省份");
						
					} else if (type == GET_CITY_LIST) {
						if(areaList !=null){
							areaList.clear();
						}
						obj_areaList = obj_body.optJSONArray("areaList");
						for (int i = 0; i < obj_areaList.length(); i++) {
							JSONObject obj_area = obj_areaList.getJSONObject(i);
							City city = new City();
							city.cityId = obj_area.optString("id");
							city.sName  = obj_area.optString("name");
							areaList.add(city);
						}
						showCityDialogList(areaList,R.id.address_et_city,"请选择城市");
						
					} else if (type == GET_COUNTY_LIST) {
						if(areaList !=null){
							areaList.clear();
						}
						obj_areaList = obj_body.optJSONArray("areaList");
						for (int i = 0; i < obj_areaList.length(); i++) {
							JSONObject obj_area = obj_areaList.getJSONObject(i);
							City city = new City();
							city.cityId = obj_area.optString("id");
							city.sName  = obj_area.optString("name");
							areaList.add(city);
						}
						showCityDialogList(areaList,R.id.address_et_county,"请选择区");
					
					} else if (type == GET_PERSONAL_INFO) {//个人信息
						// Profile values overwrite the fields. parentId is taken as the city id,
						// so the service-area picker works without reopening the address dialogs.
						JSONObject obj_userInfo = obj_body.optJSONObject("userInfo");
						bankOwner = obj_userInfo.optString("bankOwner");//开户名
						bank_name = obj_userInfo.optString("bankName");//银行名称
						bank_value = obj_userInfo.optString("bank");//银行描述
						bank_num   = obj_userInfo.optString("bankNo");//银行账号
						bank_littleName = obj_userInfo.optString("branchBank");//支行名称
						user_name  = obj_userInfo.optString("shopName");//真实姓名
						personal_address = obj_userInfo.optString("subAddress");//详细地址
						remarks = obj_userInfo.optString("remarks");
						areaFullName = obj_userInfo.optString("areaFullName")+" ";//完整详细地址
						personal_cityId = obj_userInfo.optString("parentId");
						personal_latitude = obj_userInfo.optString("latitude");
						personal_longitude = obj_userInfo.optString("longitude");
						
						//获取图片链接
						attachment[0] = obj_userInfo.optString("attachment1");
						attachment[1] = obj_userInfo.optString("attachment2");
						attachment[2] = obj_userInfo.optString("attachment3");
						attachment[3] = obj_userInfo.optString("attachment4");
						attachmentUrl[0] = obj_userInfo.optString("attachment1FilePath");
						attachmentUrl[1] = obj_userInfo.optString("attachment2FilePath");
						attachmentUrl[2] = obj_userInfo.optString("attachment3FilePath");
						attachmentUrl[3] = obj_userInfo.optString("attachment4FilePath");
						
						//获取服务区域id
						JSONArray obj_select_areaList = obj_userInfo.optJSONArray("listArea");
						// Area names are joined with a space after each and ids with a comma after
						// each; two areas 12 "A" and 34 "B" give "A B " and "12,34,".
						if(obj_select_areaList.length() != 0){
							
							area_text_ll.setVisibility(View.VISIBLE);
							for(int i=0;i<obj_select_areaList.length();i++){
								City city = new City();
								city.cityId = obj_select_areaList.getJSONObject(i).optString("id");
								city.sName = obj_select_areaList.getJSONObject(i).optString("name");
								select_areaList.add(city);
								personal_serviceArea += city.sName+" ";//地址加空格
								personal_serviceAreaId += city.cityId+",";//Id加分隔符
							}
						}
						
						//获取产品Id
						JSONArray obj_select_productList = obj_userInfo.optJSONArray("listProduct");
						// Products follow the same pattern with two spaces after each name, e.g.
						// "X  Y  " and "3,7,".
						if(obj_select_productList.length() != 0){
							
							product_text_ll.setVisibility(View.VISIBLE);
							for(int i=0;i<obj_select_productList.length();i++){
								ProductListInfo productListInfo = new ProductListInfo();
								productListInfo.id =  obj_select_productList.getJSONObject(i).optString("id");
								productListInfo.name = obj_select_productList.getJSONObject(i).optString("name");
								productListInfo.isSelect ="1";
								select_productList.add(productListInfo);
								personal_serviceProduct += productListInfo.name+"  ";//产品名加空格
								personal_serviceProductId += productListInfo.id+",";//Id加分隔符
							}
						}
						// The remarks text is appended to the shown area text after a fixed label,
						// even when remarks is empty.
						personal_serviceArea += "覆盖区域"+remarks;
						// areaFullName had a space appended, so each space ends one part: "P C D "
						// gives data[0]="P", data[1]="C" and data[2]="D", read as province, city
						// and county. A name with fewer parts leaves the later entries null.
						String data[] = new String[3];
						int count=0,j=0;
						for(int i=0;i<areaFullName.length();i++){
							if(areaFullName.substring(i, i + 1).equals(" ")){
								data[j] = areaFullName.substring(count, i);
								j++;
								count=i+1;
							}
						}
						
						personal_city = data[1];
						personal_province = data[0];
						personal_county = data[2];
						// The profile supplies areaId, so a loaded profile passes the area check
						// in savePersonalInfo without reopening the dialogs.
						personal_areaId = obj_userInfo.optString("areaId");
						
						imageLoader = ImageLoader.getInstance();
						taskCollection = new HashSet<LoadImageTask>();
						
						// One download task runs per photo slot, each given its slot index; a
						// finished task appends its image to the shared list.
						for(int i=0;i<pictureNum;i++){
							LoadImageTask task = new LoadImageTask(attachmentUrl[i]);
							taskCollection.add(task);
							task.execute(i);
						}
						// Pushes the loaded values into the views and rebuilds the grid for the
						// current pictureNum.
						initViewData();
					} else {
						showToast(msg);
					}
					
				} else {
					showToast(msg);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Only RESULT_OK results are handled; a cancelled camera, album or picker leaves every
		// field unchanged.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			//拍照
			case TAKE_PICTURE:
				// A photo is added only while fewer than three images are held; the file is passed
				// to the media scanner either way.
				if (Bimp.tempSelectBitmap.size() < 3 && resultCode == RESULT_OK) {  
					ImageItem takePhoto = new ImageItem();
					takePhoto.setImagePath(mpicFile.toString());
					takePhoto.setBitmap(ImageLoader.getBitmap(mpicFile.toString()));
					Bimp.tempSelectBitmap.add(takePhoto);
					adapter.notifyDataSetChanged();
					ImageLoader.savePhoto(mpicFile.toString(),takePhoto.getBitmap());
				}
				MediaScannerConnection.scanFile(context, new String[] { mpicFile.toString()}, null,null);
				break;
			//选择图片
			case PICK_PICTURE:
				adapter.notifyDataSetChanged();
				break;    
			//实现服务地址选择
			case CHOOSE_SERVICE_AREA:
				// When the returned id list is not empty, the last character of the names text is
				// cut, e.g. "A B " becomes "A B". An empty id list hides the area row unless
				// remarks come back, which show it again with the town text.
				personal_serviceArea = data.getExtras().getString("serviceAreaList");//地址
				personal_serviceAreaId = data.getExtras().getString("serviceAreaListId");//地址的ID号
				
				if(personal_serviceAreaId.equals("")){
					area_text_ll.setVisibility(View.GONE);
				}else{
					area_text_ll.setVisibility(View.VISIBLE);
					personal_serviceArea =personal_serviceArea.substring(0, personal_serviceArea.length()-1);
				}
				remarks = data.getExtras().getString("remarks");
				if(remarks.equals("")){
					personal_service_area_edt.setText(personal_serviceArea);
				}else{
					area_text_ll.setVisibility(View.VISIBLE);
					personal_service_area_edt.setText(personal_serviceArea+" 覆盖乡镇："+remarks);
				}
				break; 
			//实现服务内容
			case CHOOSE_SERVICE_PRODUCT:
				// The last character of the names text is cut when ids are present, and the
				// product row is hidden when none are.
				personal_serviceProduct = data.getExtras().getString("serviceProductList");
				personal_serviceProductId = data.getExtras().getString("serviceProductListId");//Id
				if(personal_serviceProductId.equals("")){
					product_text_ll.setVisibility(View.GONE);
				}else{
					product_text_ll.setVisibility(View.VISIBLE);
					personal_serviceProduct = personal_serviceProduct.substring(0, personal_serviceProduct.length()-1);
				}
				personal_service_product_edt.setText(personal_serviceProduct);
		    break;
			default:
				break;
			}
		}
	}


	/**
	 * 加载图片
	 */
	class LoadImageTask extends AsyncTask<Integer, Void, Bitmap> {

		/**
		 *图片的URL地址
		 */
		private String mImageUrl;

		private ImageView mImageView;

		/**
		 * Item位置
		 */
		private int mItemPosition;

		/**
		 * 图片存储地址
		 */
		private String imageUrlFile;

		public LoadImageTask(){}
		
		/**
		 *图片的URL初始化
		 * @param imageUrl
		 *            图片的URL地址
		 */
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
			// The local path is worked out even for a cache hit, so the ImageItem added later
			// always records a file path.
			imageUrlFile=  getImagePath(mImageUrl);
			return imageBitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (bitmap != null) {
				addImage(bitmap);
			}
			// The task removes itself from taskCollection whether or not a bitmap was loaded.
			taskCollection.remove(this);
		}

		/**
		 * 根据传入的URL，对图片进行加载。如果这张图片已经存在于SD卡中，则直接从SD卡里读取，否则就从网络上下载。
		 * 
		 * @param imageUrl
		 *            图片的URL地址
		 * @return 加载到内存的图片。
		 */
		private Bitmap loadImage(String imageUrl) {
			// Uses the activity-level imageFile field, which downloadImage also reassigns.
			imageFile = new File(getImagePath(imageUrl));
			if (!imageFile.exists()) {
				downloadImage(imageUrl);
			}
			if (imageUrl != null) {
				// When decoding yields null, nothing is cached and null is returned, so
				// onPostExecute adds no image.
				Bitmap bitmap = ImageLoader.decodeSampledBitmapFromFile(imageFile.getPath(), imageFile);
				if (bitmap != null) {
					imageLoader.addBitmapToMemoryCache(imageUrl, bitmap);
					return bitmap;
				}
			}
			return null;
		}
		
		/**
		 * 加载图片
		 * @param loadImageData
		 */
		private void addImage( Bitmap loadImageData) {
			ImageItem loadphoto = new ImageItem();
			loadphoto.setBitmap(loadImageData);
			loadphoto.setImagePath(imageUrlFile);
			Log.i("info", "============addImage=============="+imageUrlFile
					+"=========="+"loadphoto===============" + loadphoto.getImagePath());
			// Appending to Bimp.tempSelectBitmap makes the photo count toward the save check and
			// the upload list.
			Bimp.tempSelectBitmap.add(loadphoto);
			adapter.notifyDataSetChanged();
		}

		/**
		 * 
		 * 根据传入的URL下载图片
		 * @param imageUrl
		 *            图片的URL地址
		 */
		private void downloadImage(String imageUrl) {
			HttpURLConnection con = null;
			BufferedInputStream bis = null;
			BufferedOutputStream bos = null;
			// The storage check only logs; the download goes ahead either way.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {// 判断SDcard是否存在
				android.util.Log.d("TAG", "monted sdcard");

			} else {
				android.util.Log.d("TAG", "has no sdcard");
			}
			try {
				URL url = new URL(imageUrl);
				con = (HttpURLConnection) url.openConnection();
				// Connecting may take 5 s and each read 15 s before an exception ends the
				// download.
				con.setConnectTimeout(5000);
				con.setReadTimeout(15000);
				con.setDoInput(true);
				con.setDoOutput(false);
				if(con.getResponseCode() ==  HttpURLConnection.HTTP_OK){
					bis = new BufferedInputStream(con.getInputStream());
				}Log.i("info", "con.getResponseCode()"+con.getResponseCode());
				imageFile = new File(getImagePath(imageUrl));
				
					bos = new BufferedOutputStream(new FileOutputStream(imageFile));
				
				// Copies the body in 1024-byte chunks until read returns -1, flushing after each
				// chunk.
				byte[] b = new byte[1024];
				int length;
				while ((length = bis.read(b)) != -1) {
					bos.write(b, 0, length);
					bos.flush();
				}
			} catch (Exception e) {
				// No stream (not HTTP 200) or a broken read: the empty or partial file is dropped, so
				// the next visit downloads it again.
				imageFile.delete();
				e.printStackTrace();
			} finally {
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
			
			// The downloaded file is decoded and put in the memory cache here, and loadImage then
			// decodes the same file again.
			Log.i("info", imageFile.getPath()+"============dolwn");
			if (imageFile != null) {
				Bitmap bitmap = ImageLoader.decodeSampledBitmapFromFile(imageFile.getPath(), imageFile);
				Log.i("info", imageFile.getPath());
				if (bitmap != null) {
					imageLoader.addBitmapToMemoryCache(imageUrl, bitmap);
				}
			}
		}
		
		/**
		 * 图片存放地址
		 * @param imageUrl
		 *            图片的URL地址
		 */
		private String getImagePath(String imageUrl) {
			// Keeps only the text after the last slash, so "a/b/id123.jpg" maps to
			// App.IMAGE_CACHE_PATH + "image/id123.jpg"; two URLs with the same file name share one
			// cache file. The directory is created on first use.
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


/******************************拍摄调用相机****************************************/

	/**
	 * 实现拍摄
	 */
		public void takePhoto() {
			// The file is named from the current time in milliseconds under takePic/. The camera
			// writes the full image to that Uri, and the result arrives as TAKE_PICTURE; when no
			// file can be created, only a toast is shown.
			mpicFile = ImageLoader.createNewFile(App.IMAGE_CACHE_PATH + "takePic/"+ String.valueOf(System.currentTimeMillis()) + ".jpg",
			String.valueOf(System.currentTimeMillis()));
			Intent openCameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			if (mpicFile == null) {
				showToast("无法保存图片");
			} else {
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(mpicFile));
				startActivityForResult(openCameraIntent, TAKE_PICTURE);
			}
		}
		
	/**
	 * Replaces the grid's adapter with a new GridAdapter sized by pictureNum and calls update on
	 * it; a change to pictureNum reaches the grid only through this method.
	 */
	public void popInitView() {

		personal_picture_gridview = aq.id(R.id.personal_pictures).getGridView();// 证件图片
		personal_picture_gridview.setSelector(new ColorDrawable(Color.TRANSPARENT)); 
		if (adapter != null) {
			adapter= null;
		}
		adapter = new GridAdapter(this,pictureNum);
		adapter.update();
		personal_picture_gridview.setAdapter(adapter);
		personal_picture_gridview.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View parent, int position, long id) {

		// The cell whose index equals the image count is the add cell and opens the camera/album
		// popup. Any other cell opens GalleryActivity on that image, and its result is handled as
		// PICK_PICTURE.
		if (position == Bimp.tempSelectBitmap.size()) {//添加图片
			//动态添加选择框
			pop =new DialogPhotoPick(this,this);
			pop.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		} else {
			Intent intent=new Intent(this,GalleryActivity.class);
			intent.putExtra("position", "1");
			intent.putExtra("Select", "tempSelectBitmap");
			intent.putExtra("ID", position);
			startActivityForResult(intent,PICK_PICTURE);
		}
	}

/********************************将图片转换为String格式******************************/
	/**
	 * 将上传照片转为String格式
	 */
	protected String[] imageString(ArrayList<ImageItem> bimp) {
		// Writes one Base64 string per image into the attachment array at the same index and
		// returns that array.
		for (int i = 0; i < bimp.size(); i++) {
			attachment[i] = ImageLoader.buildUploadImageBase64(bimp.get(i).imagePath);
			Log.i("info",bimp.get(i).imagePath+ "============imageString");
		}
		return attachment;
	}
	
	@Override
	protected void onDestroy() {
		// Cleanup mirrors setup: the shared images are cleared, the location client is stopped if
		// running, the map view is destroyed and the receiver from initData is unregistered, all
		// before the superclass call.
		Bimp.tempSelectBitmap.clear();
		if(mLocClient.isStarted()){
			   mLocClient.stop();
			   }
			   mapView.onDestroy();
			   mapView = null;
			   unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch(v.getId()){
		case R.id.address_et_location:
			// A press starts location updates, and a 5 ms post schedules a stop 1000 ms later, so
			// a long press still gets about one second of fixes; lifting the finger stops the
			// client at once.
			if(event.getAction()== MotionEvent.ACTION_DOWN){
				 mLocClient.start();
				 new Handler().postDelayed(new Runnable() {
						public void run() {
							new Handler().postDelayed(new Runnable() {
								public void run() {
									mLocClient.stop();
									Log.i("info", "MotionEvent.stop");
								}
							}, 1000);
						}
					}, 5);
				 Log.i("info", "MotionEvent.ACTION_DOWN");
			}
			if(event.getAction()== MotionEvent.ACTION_UP){
				Log.i("info", "MotionEvent.ACTION_UP");
			      stopLocationClient();
			}
			break;
		default:break;
		}
		return true;
	}

public void stopLocationClient(){
	// Stops the client only while it runs, so a call after the delayed stop does nothing.
	if(mLocClient.isStarted()){
		   mLocClient.stop();
		   Log.i("info", "MotionEvent.isStarted");
		   }
}
}
