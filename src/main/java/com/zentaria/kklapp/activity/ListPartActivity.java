/*
 * Shows one service order's details and lets a technician act on it: call contacts, book a visit,
 * confirm arrival, record service, request or return materials, and attach photos. onCreate runs
 * headBar, initData, initView and initViewData in that order; initData reads the order id from the
 * intent and sends the detail request through doSocket. doSocketReturn routes each reply by its
 * request code, refills the fields and lists, then calls initViewData to push them into the views.
 * Most successful actions and most returns from child screens fetch the detail again. Photos live
 * in the static Bimp.tempSelectBitmap list, shared with the grid adapter, which holds server
 * images (uploaded) and new local ones (not uploaded).
 */
package com.zentaria.kklapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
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
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.zentaria.common.AdapterCallBack;
import com.zentaria.common.App;
import com.zentaria.common.BaseActivity;
import com.zentaria.common.BaseApplication;
import com.zentaria.common.PreferenceData;
import com.zentaria.customviews.HeadBar;
import com.zentaria.customviews.ListViewForScrollView;
import com.zentaria.dailog.DialogPhoneCall;
import com.zentaria.dailog.DialogPhotoPick;
import com.zentaria.dailog.MindingDialog;
import com.zentaria.kkl.request.AttachmentRequest.AttachmentMessage;
import com.zentaria.kkl.request.SaveOrderAttachmentRequest.SaveOrderAttachmentMessage;
import com.zentaria.kkl.request.SaveOrderAttachmentRequest.SaveOrderAttachmentMessage.Builder;
import com.zentaria.kkl.response.CommonResponse.CommonResponseMessage;
import com.zentaria.kklapp.R;
import com.zentaria.kklapp.adapter.GridAdapter;
import com.zentaria.kklapp.adapter.OrderDtailApplyHistroyAdapter;
import com.zentaria.kklapp.adapter.ServiceDegreeAdapter;
import com.zentaria.kklapp.model.ImageItem;
import com.zentaria.kklapp.model.OrderApplyMaterialHistoryInfo;
import com.zentaria.kklapp.model.OrderDetailAttachmentInfo;
import com.zentaria.kklapp.model.OrderDetailInfo;
import com.zentaria.kklapp.model.OrderDetailListItemInfo;
import com.zentaria.kklapp.model.OrderListServiceItemInfo;
import com.zentaria.kklapp.receiver.GetMsgService;
import com.zentaria.socket.SocketCommand;
import com.zentaria.utils.Bimp;
import com.zentaria.utils.ImageLoader;
import com.zentaria.utils.PublicWay;
import com.zentaria.utils.ToolsUtils;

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
 *  订单详情界面
 */
public class ListPartActivity extends BaseActivity implements OnClickListener ,AdapterCallBack,OnItemClickListener{

	
	private AQuery aq;
	/**
	 * Kept as a field so anonymous listeners and Intent.setClass calls can use the activity as
	 * their Context.
	 */
	private Context context = this;
	private Intent mIntent;
	
	private LinearLayout or_log_txt,or_servive_upload_pic,or_comfirm_door;
	private TextView  or_statue_txt, or_name_txt, or_address_txt,or_service_support_txt,
	or_service_phone_txt,or_kkl_support_txt,or_customer_phone_txt,or_stop_reason_txt,
	or_book_time_txt,or_service_totle_price_lable,or_apply_history_null;
	private LinearLayout or_service_totle_price_ll,service_support_ll,
							service_call_phone_ll,kkl_support_ll,customer_phone_ll;
	private RelativeLayout  or_service_actruely,or_book_for_house;  
	private TextView  or_detail_txt, or_pic_num_txt,or_num_txt,or_acceptTime_txt,
	or_descripe_txt,or_service_totle_price;
	private ScrollView scrollView;
	private ListViewForScrollView serviceNumlistview,applyHistorylistview;
	private View line;
	/**
	 * Raw strings copied from the order-detail JSON in doSocketReturn and shown by initViewData;
	 * each starts empty so setText has a value before the first reply.
	 */
	private String or_acceptTime = "",or_num="",or_detail="",or_descripe = "",
			or_statue = "",or_statusLabel="",phone_num="",orderFirstContact="",
			contactType="";
	private String or_name = "",or_address = "";
	private String or_service_support = "";
	private String or_service_phone = "";
	private String or_kkl_support = "";
	private String or_customer_phone = "";
	private String orderVerifyCode = "";
	private String or_stop_reason = "",or_book_time = "",
					or_service_type = "",or_service_pay="";
	/**
	 * Sum of getTotalCharge over serviceItemList; it is reset to 0.0 before each refill, so a
	 * refresh never adds to the previous total.
	 */
	private double serviceTotalPrice = 0.00;
	/**
	 * Recreated each time a contact row is tapped; its buttons report back to onClick as
	 * R.id.phone_call and R.id.cancel.
	 */
	private DialogPhoneCall phoneCall;
	
	public static Bitmap bimap;
	
	/**
	 * Codes passed to doSocket and matched again in doSocketReturn to tell which request a reply
	 * belongs to.
	 */
	private static int SAVE_PHONE_CALL = 1001;
	private static int GET_ORDER_DETAIL = 1002;
	private static int DELETE_ORDER_DETAIL = 1003;
	private static int SAVE_ORDER_ATTACHMENT = 1004;
	private static final int CONFIRM_DOOR =1005;
	/**
	 * Codes for startActivityForResult; each child screen that returns RESULT_OK makes
	 * onActivityResult fetch the order detail again.
	 */
	private static int REQUEST_CODE_PENDING = 2001;
	private static int REQUEST_CODE_SERVICE = 2002;
	private static int REQUEST_CODE_ERROR_REASON = 2003;
	private static int REQUEST_CODE_ORDER_ATTACHMENT = 2004;
	private static int REQUEST_CODE_APPLYF_FOR = 2005;
	private static int REQUEST_CODE_APPLYF_RETURN = 2006;
	
	/**
	 * jsonStr is reused for every JSON request and overwritten by each one, so it only ever holds
	 * the last request built.
	 */
	private String orderId = "",userId = "",jsonStr = "";
	private int serviceTimes = 0;
	/**
	 * True when the server already holds at least one attachment or an upload has just succeeded;
	 * the finish-service button checks it when photos are required.
	 */
	private boolean isUpload = false;
	
	private GridAdapter adapter;
	private GridView personal_picture_gideview;
	private ServiceDegreeAdapter serviceDegreeAdapter;
	private OrderDtailApplyHistroyAdapter orderDtailApplyHistroyAdapter;
	/**
	 * These lists are cleared and refilled in place, never replaced, because the adapters created
	 * in initView keep references to these exact objects.
	 */
	private ArrayList<OrderListServiceItemInfo> serviceItemList = new ArrayList<OrderListServiceItemInfo>();
	private ArrayList<OrderDetailInfo> orderDetial = new ArrayList<OrderDetailInfo>();
	private ArrayList<OrderDetailListItemInfo> orderDetiallistItem = new ArrayList<OrderDetailListItemInfo>();
	private ArrayList<OrderDetailAttachmentInfo> oldAttachmentList =  new ArrayList<OrderDetailAttachmentInfo>();
	private ArrayList<OrderApplyMaterialHistoryInfo> applyMaterialHistory = new ArrayList<OrderApplyMaterialHistoryInfo>();
	
	/**
	 * Attachments still to be sent, built by imageString from the images not yet uploaded; only
	 * their fileContent is filled.
	 */
	private ArrayList<OrderDetailAttachmentInfo> newAttachmentContentList = new ArrayList<OrderDetailAttachmentInfo>();
	/**
	 * Shared by loadImage and downloadImage of LoadImageTask; each task reassigns it to the cache
	 * file for its own URL before using it.
	 */
	File imageFile ;
	private File mpicFile = null;
	/**
	 * These share the numbers 1001 and 1002 with SAVE_PHONE_CALL and GET_ORDER_DETAIL, but they
	 * only go through startActivityForResult and never reach doSocketReturn, so they cannot be
	 * confused with socket replies.
	 */
	private static final int TAKE_PICTURE = 1001;
	private static final int PICK_PICTURE = 1002;
	private PopupWindow pop=null;
	
	/**
	 * Set from the server's maxUpload and minUpload; both stay 0 until the first detail reply
	 * arrives.
	 */
	private int pictureNum = 0,minpictureNum = 0;
	private String sessionNo = "";
	
	private ImageLoader imageLoader;
    
    private List<ImageView> imageViewList = new ArrayList<ImageView>();
    
    /**
     * Recreated in initData; each LoadImageTask removes itself from it in onPostExecute.
     */
    private static Set<LoadImageTask> taskCollection;
    
    /**
     * Holds the most recently started download task; one task is started per server attachment.
     */
    LoadImageTask task = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Each step depends on the one before it: initView needs the AQuery made in initData, and
		// initViewData needs the views found in initView.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listparticular_layout);
		BaseApplication app = (BaseApplication) getApplication();
		// Registers the activity with the application, which keeps its own list of open
		// activities.
		app.addActivity(this);
		headBar();
		initData();
		initView();
		initViewData();
	}
	
	private void initData() {
		aq = new AQuery(this);
		// A "refresh_image" broadcast only redraws the photo grid; onDestroy unregisters this
		// receiver.
		IntentFilter intentFilter = new IntentFilter("refresh_image");
		registerReceiver(broadcastReceiver, intentFilter);
		imageLoader=ImageLoader.getInstance();
		taskCollection = new HashSet<LoadImageTask>();
		userId = PreferenceData.loadUserId(ListPartActivity.this);
		sessionNo = PreferenceData.loadSessionNo(this);
		mIntent = getIntent();
		orderId = mIntent.getStringExtra("orderId");
		or_name = mIntent.getStringExtra("or_name");
		or_address = mIntent.getStringExtra("or_address");
		// The first detail request goes out here, before the views are looked up; its reply fills
		// the screen through doSocketReturn.
		jsonStr = SocketCommand.buildGetOrderDetail(orderId,userId,sessionNo);
		doSocket(GET_ORDER_DETAIL, jsonStr, SocketCommand.get_orderDetail, true);
		
	}
	
	private void initView() {
		
		or_comfirm_door = findViewById(R.id.order_dt_kkl_comfirm_door);
		or_log_txt = findViewById(R.id.order_log);
		or_apply_history_null = findViewById(R.id.lsitpart_applay_history_null);
		or_pic_num_txt = findViewById(R.id.service_upload_num);
		or_servive_upload_pic = findViewById(R.id.service_upload_pic);
		or_acceptTime_txt = findViewById(R.id.listparticular_ac_data_tv);
		or_num_txt = findViewById(R.id.listparticular_ac_listnum_tv);
		or_detail_txt = findViewById(R.id.listparticular_ac_service_content_tv);
		or_descripe_txt = findViewById(R.id.listparticular_ac_service_describe_tv);
		or_statue_txt = findViewById(R.id.listparticular_ac_wait_tv);
		or_service_totle_price = findViewById(R.id.service_total_price);
		or_service_totle_price_lable = findViewById(R.id.service_total_price_lable);
		line = findViewById(R.id.line1);
		or_service_totle_price_ll = findViewById(R.id.service_total_price_ll);
		
		or_name_txt = findViewById(R.id.listpart_name_tv);
		or_address_txt = findViewById(R.id.listpart_address_tv);
		
		or_service_support_txt = findViewById(R.id.order_dt_service_support);
		or_service_phone_txt = findViewById(R.id.order_dt_service_call_phone);
		or_kkl_support_txt = findViewById(R.id.order_dt_kkl_support);
		or_customer_phone_txt = findViewById(R.id.order_dt_customer_phone);
		service_support_ll = findViewById(R.id.order_dt_service_support_ll);
		service_call_phone_ll = findViewById(R.id.order_dt_service_call_phone_ll);
		kkl_support_ll = findViewById(R.id.order_dt_kkl_support_ll);
		customer_phone_ll = findViewById(R.id.order_dt_customer_phone_ll);
		
		or_book_for_house = findViewById(R.id.listpart_order_btn);
		or_stop_reason_txt = findViewById(R.id.book_stagnate_reason);
		or_book_time_txt = findViewById(R.id.book_date_time);
		
		//外服隐藏应付费用部分
		String personalType = PreferenceData.loadPersonalType(this);
		if(personalType.equals("Personal")){
			or_service_totle_price_ll.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
		}else{
			or_service_totle_price_ll.setVisibility(View.VISIBLE);
			line.setVisibility(View.VISIBLE);
		}
		
		
		or_service_actruely = findViewById(R.id.lsitpart_service_btn);
		
		or_servive_upload_pic.setOnClickListener(this);
		or_book_for_house.setOnClickListener(this);
		or_service_actruely.setOnClickListener(this);
		service_support_ll.setOnClickListener(this);
		service_call_phone_ll.setOnClickListener(this);
		kkl_support_ll.setOnClickListener(this);
		customer_phone_ll.setOnClickListener(this);
		or_log_txt.setOnClickListener(this);
		or_comfirm_door.setOnClickListener(this);
		
		scrollView = findViewById(R.id.book_scrollview);
		// Starts the page at the top, because the nested list views can otherwise pull the scroll
		// position down.
		scrollView.smoothScrollTo(0, 0);
		
		// AQuery attaches this activity as click listener; the finish-service button gets its
		// listener only here.
		aq.id(R.id.lsitpart_service_btn).clicked(this).getView();
		aq.id(R.id.lsitpart_service_over_btn).clicked(this);
		
		// The lists are ListViewForScrollView instances because they sit inside the ScrollView;
		// the adapters wrap the shared list fields.
		serviceNumlistview =(ListViewForScrollView) aq.id(R.id.service_num).getListView();
		applyHistorylistview =(ListViewForScrollView) aq.id(R.id.lsitpart_applay_history).getListView();
		serviceDegreeAdapter = new ServiceDegreeAdapter(this, serviceItemList, this);
		orderDtailApplyHistroyAdapter = new OrderDtailApplyHistroyAdapter(this, applyMaterialHistory, this);
		serviceNumlistview.setAdapter(serviceDegreeAdapter);
		applyHistorylistview.setAdapter(orderDtailApplyHistroyAdapter);
	}

	/**
	 * Copies the current field values into the views. It runs once with empty values from onCreate
	 * and again after each detail reply.
	 */
	private void initViewData() {
		or_acceptTime_txt.setText(or_acceptTime);
		or_num_txt.setText(or_num);
		or_detail_txt.setText(or_detail);
		or_statue_txt.setText(or_statusLabel);
		or_name_txt.setText(or_name);
		or_address_txt.setText(or_address);
		or_stop_reason_txt.setText(or_stop_reason);
		or_book_time_txt.setText(or_book_time);
		or_service_totle_price.setText(new StringBuilder()
                .append(ToolsUtils.getDecimalString(serviceTotalPrice)).toString());
		
		or_descripe_txt.setText(or_descripe);
		
		// Picture range label: when min and max are both 0 it reads "(0张)"; with minUpload 2 and
		// maxUpload 6 it reads "(2~6张)".
		if(pictureNum == 0&&minpictureNum == 0){
			or_pic_num_txt.setText("("+minpictureNum+"张"+")");
		}else{
			or_pic_num_txt.setText("("+minpictureNum + "~" +pictureNum+"张"+")");
		}
		
		// Rebuilds the photo grid adapter, so a changed maxUpload from the server resizes the
		// grid.
		popInitView();
		
	}

	@Override
	public void onClick(View v) {
		Intent  intent = new Intent();
		// One switch serves this activity's own buttons and the buttons of DialogPhoneCall and
		// DialogPhotoPick, which are built with this activity as their listener.
		switch (v.getId()) {
		case R.id.phone_call:
			//拨打电话
			Intent intent1=new Intent("android.intent.action.CALL",Uri.parse("tel: " + phone_num));  
			startActivity(intent1);
			
			Log.i("ListPart", "ListPart phone num===   "+phone_num+" "+contactType+"  "+orderFirstContact);
			phoneCall.dismiss();
			// The call is logged on the server with record type 1, 2 or 3 according to
			// contactType. The "service_call" type matches no branch, so calls to that number are
			// not logged. A successful log triggers a detail refresh.
			if(contactType.equals("customer")){
			 jsonStr =  SocketCommand.buildSaveTelephoneRecord(orderId,"1",userId,sessionNo);
			 doSocket(SAVE_PHONE_CALL, jsonStr, SocketCommand.save_telephoneRecord);
			}else if(contactType.equals("kkl_support")){
				jsonStr =  SocketCommand.buildSaveTelephoneRecord(orderId,"2",userId,sessionNo);
				doSocket(SAVE_PHONE_CALL, jsonStr, SocketCommand.save_telephoneRecord);
			}else if(contactType.equals("service_support")){
				jsonStr =  SocketCommand.buildSaveTelephoneRecord(orderId,"3",userId,sessionNo);
				doSocket(SAVE_PHONE_CALL, jsonStr, SocketCommand.save_telephoneRecord);
				
			}
			break;

		case R.id.cancel:
			
			phoneCall.dismiss();
			break;
			//表象上传
		case R.id.parent:
			pop.dismiss();
			break;
		case R.id.item_popupwindows_camera://拍照
			
			// Camera and album act only when the order allows at least one picture; both then
			// dismiss the popup whether or not storage is mounted.
			if(pictureNum>=1){
				if (isSDCardMounted()) {
					takePhoto();
					pop.dismiss();
				} else {
					showToast("无内存卡");
					pop.dismiss();
				}
			}
			
			

			break;
		case R.id.item_popupwindows_Photo://相册

			if(pictureNum>=1){
				if (isSDCardMounted()) {
					
					// The album result comes back as PICK_PICTURE, and onActivityResult only
					// redraws the grid from the shared image list.
					Intent mintent = new Intent(this, AlbumActivity.class);
					mintent.putExtra("flag", "all");
					startActivityForResult(mintent, PICK_PICTURE);
					overridePendingTransition(R.anim.activity_translate_in,
							R.anim.activity_translate_out);
					pop.dismiss();
				} else {
					showToast("无内存卡");
					pop.dismiss();
				}
			}
			
			break;
		case R.id.item_popupwindows_cancel:
			pop.dismiss();
			break;
			//轨迹
		case R.id.order_log:
			
			Intent intentlog = new Intent(ListPartActivity.this,TrackActivity.class);
			intentlog.putExtra("orderId", orderId);
			intentlog.putExtra("orderNo", or_num);
			startActivity(intentlog);
			
			break;
		case R.id.order_dt_kkl_comfirm_door:
			
			// The check reads the appointment text view, which initViewData and the
			// PendingActivity result both set; an empty appointment blocks the arrival
			// confirmation.
			if(or_book_time_txt.getText().toString().equals("")){
				showToast("请您先预约时间");
			}else{
				showDailog();
			}
			break;
		case R.id.listspart_tel_ll: //联系客户
			// The four contact rows differ only in the number and the contactType they store,
			// which the phone_call case later reads.
			contactType = "customer";
			phone_num = or_customer_phone;
			phoneCall = new DialogPhoneCall(this, this);
			phoneCall.showAtLocation(or_num_txt, Gravity.CENTER, 0, 0);
			break;
		case R.id.order_dt_service_support_ll: //联系专修主机技术支持
			contactType = "service_support";
			phone_num = or_service_support;
			phoneCall = new DialogPhoneCall(this, this);
			phoneCall.showAtLocation(or_num_txt, Gravity.CENTER, 0, 0);
			
			break;
		case R.id.order_dt_service_call_phone_ll: //联系专修主机服务部
			contactType = "service_call";
			phone_num = or_service_phone;
			phoneCall = new DialogPhoneCall(this, this);
			phoneCall.showAtLocation(or_num_txt, Gravity.CENTER, 0, 0);
			
			break;
		case R.id.order_dt_kkl_support_ll: //联系KKL技术支持
			contactType = "kkl_support";
			phone_num = or_kkl_support;
			phoneCall = new DialogPhoneCall(this, this);
			phoneCall.showAtLocation(or_num_txt, Gravity.CENTER, 0, 0);
			
			break;
		case R.id.order_dt_customer_phone_ll://联系客户
			contactType = "customer";
			phone_num = or_customer_phone;
			phoneCall = new DialogPhoneCall(this, this);
			phoneCall.showAtLocation(or_num_txt, Gravity.CENTER, 0, 0);
			
			break;
		case R.id.listpart_order_btn: //点击预约
			// Opens the booking screen with the current appointment and pending reason;
			// onActivityResult copies the new values back.
			mIntent = new Intent();
			mIntent.setClass(context, PendingActivity.class);
			mIntent.putExtra("orderId", orderId);
			mIntent.putExtra("appointmentDate", or_book_time);
			mIntent.putExtra("pendingType", or_stop_reason);
			startActivityForResult(mIntent,REQUEST_CODE_PENDING);
			
			break;
			//点击服务按钮
		case R.id.lsitpart_service_btn:
			
			// Service entry needs an appointment or a recorded first contact. With no order items,
			// zero defaults are sent; otherwise the server's serviceTimes, planTravelCharge and
			// the quantity of the first order item are sent.
			if(or_book_time.equals("") && orderFirstContact.equals("")){
				showToast("请您先预约时间或者联系客户");
			}else{
				if(orderDetiallistItem.size() == 0){
					mIntent = new Intent();
					mIntent.setClass(context, ServiceActivity.class);
					mIntent.putExtra("orderId", orderId);
					mIntent.putExtra("serviceTimes", "0");
					mIntent.putExtra("planTravelCharge", "0.00");
					mIntent.putExtra("productQty", "0");
					startActivityForResult(mIntent, REQUEST_CODE_SERVICE);
				}else{
					mIntent = new Intent();
					mIntent.setClass(context, ServiceActivity.class);
					mIntent.putExtra("orderId", orderId);
					mIntent.putExtra("serviceTimes", serviceTimes);
					mIntent.putExtra("planTravelCharge", or_service_pay);
					mIntent.putExtra("productQty", orderDetiallistItem.get(0).qty);
					startActivityForResult(mIntent, REQUEST_CODE_SERVICE);
				}
			}
			
			
			
			break;
		case R.id.service_upload_pic: //上传照片
			// imageString keeps only images not yet uploaded, so server images already in the
			// shared list are not sent as new content.
			if(Bimp.tempSelectBitmap.size() != 0){
				newAttachmentContentList = imageString(Bimp.tempSelectBitmap);
			}
			// Only new images count toward minUpload here. For example, with minUpload 2 and one
			// new photo the upload is refused with a toast.
			if(newAttachmentContentList.size()<minpictureNum){
				
				showToast("请至少上传"+minpictureNum+"张照片");
				
			}else{
				
				//设置按钮不能交互
				or_servive_upload_pic.setEnabled(false);
				
				// Re-enables the button after about 1003 ms (a 3 ms post followed by a 1000 ms
				// post), so repeated taps cannot send the same upload twice right away.
				Handler handler = new Handler();  
				Runnable r = new Runnable() {  
							        public void run() {  
							        	
							            Handler handler1 = new Handler();  
							            Runnable r1 = new Runnable() {  
							            	public void run() {  
							            	or_servive_upload_pic.setEnabled(true);
							                }  
							            };
							            handler1.postDelayed(r1, 1000); 
							            
							        }  
							    }; 
				handler.postDelayed(r, 3);
				
				
				Builder message = SaveOrderAttachmentMessage.newBuilder();
				message.setOrderId(orderId);
				message.setUserId(userId);
				message.setSessionNo(sessionNo);
				// Existing attachments are sent back with id and path only, so the server keeps
				// them. New ones carry the image bytes and empty id and path.
				for(OrderDetailAttachmentInfo info : oldAttachmentList){
					AttachmentMessage.Builder attachment = AttachmentMessage.newBuilder();
					attachment.setId(info.id);
					attachment.setFilePath(info.filePath);
					message.addOldAttachmentList(attachment);
				}
				for(OrderDetailAttachmentInfo info : newAttachmentContentList){
					AttachmentMessage.Builder attachment = AttachmentMessage.newBuilder();
					attachment.setId(info.id);
					attachment.setFilePath(info.filePath);
					attachment.setFileContent(info.fileContent);
					message.addNewAttachmentList(attachment);
				}
				// This request is protobuf bytes rather than JSON, so doSocketReturn parses its
				// reply as CommonResponseMessage.
				doSocket(SAVE_ORDER_ATTACHMENT, message.build().toByteArray(), SocketCommand.CMD_NEW_save_orderAttachment, true);
			}
			
			
			
			break;
			//完成服务按钮
		case R.id.lsitpart_service_over_btn:
			// Finishing needs at least one recorded visit. With minUpload above 0 the shared list,
			// both server and local images, must hold that many. With minUpload 0 no upload is
			// required, so isUpload is forced true.
			if(serviceTimes ==0){
				showToast("请添加上门服务");
			}else {
				if(minpictureNum > 0){
					if(Bimp.tempSelectBitmap.size()<minpictureNum){
						showToast("请至少上传"+minpictureNum+"张照片");
						break;
					}
				}else{
					isUpload = true;
				}
			
				// Example: minUpload 2 with two local photos that were never sent and no server
				// attachments leaves isUpload false, so the user is asked to upload first.
				if(!isUpload){
					showToast("请上传照片到服务器");
					
				}else{
					mIntent = new Intent();
					mIntent.setClass(context, FinishServiceActivty.class);
					mIntent.putExtra("orderId", orderId);
					mIntent.putExtra("phoneNum", or_customer_phone);
					mIntent.putExtra("orderVerifyCode", orderVerifyCode);
					startActivityForResult(mIntent,REQUEST_CODE_ORDER_ATTACHMENT);
				}
			}
	
			break;
		case R.id.head_imgbtn_back:
			// Returns RESULT_OK so the calling screen can react to any change made here.
			setResult(RESULT_OK);
			finish();
			break;

		default:
			break;
		}
	}
	
	private void headBar() {
		HeadBar headbar = findViewById(R.id.book_header_bar);
		headbar.setBackButton(true, this);
		headbar.setRefreshButton(false, null);
		headbar.setHomeButton(false, null);
		headbar.setTitle(R.string.headBar_Listpart);
		// The header's text button opens the error-reason screen; a RESULT_OK return refreshes the
		// detail.
		headbar.setSaveTextView(true, new OnClickListener() {

					@Override
					public void onClick(View v) {
						mIntent = new Intent();
						mIntent.setClass(context, ErrorReasonActivity.class);
						mIntent.putExtra("orderId", orderId);
						startActivityForResult(mIntent, REQUEST_CODE_ERROR_REASON);
					}
				}, R.string.headbar_log_help_name_str);
	}

	@Override
	public void checking(int c) {
		
	}

	@Override
	public void delete(int id) {
		// id is the row position in serviceItemList, not a server id; the server id of that row is
		// sent. Success clears the photos and refetches the detail.
		jsonStr = SocketCommand.buildDeleteOrderDetail(serviceItemList.get(id).id,orderId,userId,sessionNo);
		doSocket(DELETE_ORDER_DETAIL, jsonStr, SocketCommand.deleteOrderDetail, true);
	}
	
	@Override
	protected void doSocketReturn(int requestCode, String returnResult) {
		super.doSocketReturn(requestCode, returnResult);
		
		try {
			// The attachment reply is a protobuf message carried as a string. It is turned back
			// into UTF-8 bytes before parsing, and error code 0 means success.
			if(requestCode ==  SAVE_ORDER_ATTACHMENT){
				byte[] result = returnResult.getBytes("UTF8");
				CommonResponseMessage rep = CommonResponseMessage.parseFrom(result);
				if (rep.getErrorMsg().getErrorCode() == 0) {	
					isUpload = true;
					showToast("图片上传成功");
					// After a successful upload the local list is emptied and the detail is
					// fetched again; that reply downloads the server's attachments back in as
					// uploaded items.
					Bimp.tempSelectBitmap.clear();
					adapter.notifyDataSetChanged();
					doSocket(GET_ORDER_DETAIL, SocketCommand.buildGetOrderDetail(orderId,userId,sessionNo), SocketCommand.get_orderDetail, true);
				}else{
					showToast(rep.getErrorMsg().getErrorMsg());
				}
			}else{
				JSONTokener jsonTokener = new JSONTokener(returnResult);
				JSONObject obj = (JSONObject)jsonTokener.nextValue();
				JSONObject obj_body = obj.optJSONObject("body");
				// A reply without an error field counts as -1, which is a failure, and its msg is
				// shown.
				int error = obj_body.optInt("error", -1);
				String msg = obj_body.optString("msg");
				if(error == 0){
					if(requestCode == SAVE_PHONE_CALL){
						doSocket(GET_ORDER_DETAIL, SocketCommand.buildGetOrderDetail(orderId,userId,sessionNo), SocketCommand.get_orderDetail, true);
					}else if(requestCode == GET_ORDER_DETAIL){
						JSONObject obj_oderDtail = obj_body.optJSONObject("orderDetail");
						// Local images are dropped before the attachment list is read, because the
						// download tasks started below re-add every server image.
						Bimp.tempSelectBitmap.clear();
						if(orderDetial != null){
							orderDetial.clear();
						}
							or_detail = obj_oderDtail.optString("remarks");
							or_acceptTime = obj_oderDtail.optString("acceptDate");
							or_num = obj_oderDtail.optString("orderNo");
							or_statue = obj_oderDtail.optString("status");
							or_service_support = obj_oderDtail.optString("technologyPhone");
							or_service_phone = obj_oderDtail.optString("servicePhone");
							or_kkl_support = obj_oderDtail.optString("kklservicePhone");
							or_customer_phone = obj_oderDtail.optString("customerPhone");
							
							or_statusLabel = obj_oderDtail.optString("statusLabel");
							
							or_stop_reason = obj_oderDtail.optString("pendingType");
							or_book_time = obj_oderDtail.optString("appointmentDate");
							serviceTimes = obj_oderDtail.optInt("serviceTimes");
							pictureNum = obj_oderDtail.optInt("maxUpload");
							minpictureNum = obj_oderDtail.optInt("minUpload");
							or_descripe = obj_oderDtail.optString("description");
							orderFirstContact = obj_oderDtail.optString("firstContactDate");
							orderVerifyCode = obj_oderDtail.optString("orderVerifyCode");
							
							// With no service support number, that row is greyed and made
							// unclickable so no empty number can be dialled.
							if(or_service_support.equals("")){
								or_service_support_txt.setBackgroundResource(R.drawable.selector_btn_line_gray);
								or_service_support_txt.setTextColor(Color.parseColor("#AAAAAA"));
								service_support_ll.setBackgroundColor(Color.parseColor("#ffffff"));
								service_support_ll.setClickable(false);
							}
							or_service_pay=obj_oderDtail.optString("planTravelCharge");
							// getJSONArray throws when the key is missing. The catch below then
							// swallows the error, leaving earlier fields updated but the adapters
							// and views not refreshed.
							JSONArray obj_serviceItemList = obj_oderDtail.getJSONArray("listServiceItem");
							if(serviceItemList != null){
								serviceItemList.clear();
								serviceTotalPrice = 0.0;
							}
							for(int i = 0;i<obj_serviceItemList.length();i++){
								JSONObject obj_serviceItem = obj_serviceItemList.optJSONObject(i);
								OrderListServiceItemInfo imformation = new OrderListServiceItemInfo();
								imformation.id = obj_serviceItem.optString("id");
								imformation.serviceTimes = obj_serviceItem.optString("serviceTimes");
								imformation.product = obj_serviceItem.optString("product");
								imformation.serviceType = obj_serviceItem.optString("serviceType");
								imformation.charge = obj_serviceItem.optString("charge");
								imformation.productId = obj_serviceItem.optString("productId");
								serviceTotalPrice += imformation.getTotalCharge();

								Log.i("info", serviceTotalPrice+"i"+i);
								serviceItemList.add(imformation);
							}
							
							JSONArray obj_oldAttachmentList = obj_oderDtail.getJSONArray("listAttachment");
							oldAttachmentList.clear();
							// The server attachment list decides isUpload; each attachment starts
							// a LoadImageTask that later adds its bitmap to the shared list as an
							// uploaded item.
							if(obj_oldAttachmentList.length() ==0){
								isUpload = false;
							}else{
								isUpload = true;
								for(int i =0;i<obj_oldAttachmentList.length();i++){
									JSONObject obj_oldAttachmenItem = obj_oldAttachmentList.optJSONObject(i);
									OrderDetailAttachmentInfo imageMap =new  OrderDetailAttachmentInfo();
									imageMap.filePath = obj_oldAttachmenItem.optString("filePath");
									imageMap.id = obj_oldAttachmenItem.optString("id");
									oldAttachmentList.add(imageMap);
									
									task = new LoadImageTask(imageMap.filePath);
									//执行异步任务下载图片显示布局内
									task.execute(i);
								}
							}
							
							if(orderDetiallistItem != null){
								orderDetiallistItem.clear();
							}
							JSONArray obj_orderDetiallistItem = obj_oderDtail.getJSONArray("listOrderItem");
							if(obj_orderDetiallistItem.length() == 0){
								
							}else{
								for(int i =0;i<obj_orderDetiallistItem.length();i++){
									JSONObject obj_orderDetiallist = obj_orderDetiallistItem.optJSONObject(i);
									OrderDetailListItemInfo orderDetailListItemInfo = new OrderDetailListItemInfo();
									orderDetailListItemInfo.itemNo = obj_orderDetiallist.optString("itemNo");
									orderDetailListItemInfo.productId = obj_orderDetiallist.optString("productId");
									orderDetailListItemInfo.productName = obj_orderDetiallist.optString("productName");
									orderDetailListItemInfo.productSpec = obj_orderDetiallist.optString("productSpec");
									orderDetailListItemInfo.serviceTypeId = obj_orderDetiallist.optString("serviceTypeId");
									orderDetailListItemInfo.serviceTypeName = obj_orderDetiallist.optString("serviceTypeName");
									orderDetailListItemInfo.qty = obj_orderDetiallist.optString("qty");
									orderDetiallistItem.add(orderDetailListItemInfo);
										
								}
							}
							
							if(applyMaterialHistory != null){
								applyMaterialHistory.clear();
							}
							
							JSONArray obj_orderSdMaterial = obj_oderDtail.getJSONArray("listSdMaterialHistory");
							
							Log.i("ListPart",obj_orderSdMaterial.toString()+"   "+obj_orderSdMaterial.length());
							
							// An empty material history shows the placeholder text instead of the
							// list.
							if(obj_orderSdMaterial.length() == 0){
								or_apply_history_null.setVisibility(View.VISIBLE);
								applyHistorylistview.setVisibility(View.GONE);
							}else{
								or_apply_history_null.setVisibility(View.GONE);
								applyHistorylistview.setVisibility(View.VISIBLE);
								for(int i=0;i<obj_orderSdMaterial.length();i++){
									JSONObject obj_orderMateroryItem = obj_orderSdMaterial.optJSONObject(i);
									OrderApplyMaterialHistoryInfo informatioin = new OrderApplyMaterialHistoryInfo();
									informatioin.applytype = obj_orderMateroryItem.optString("applytype");
									informatioin.createDate = obj_orderMateroryItem.optString("createDate");
									informatioin.status=  obj_orderMateroryItem.optString("status");
									informatioin.id =  obj_orderMateroryItem.optString("id");
									informatioin.returnFlag = obj_orderMateroryItem.optString("returnFlag");
									applyMaterialHistory.add(informatioin);
								}
							}
							orderDtailApplyHistroyAdapter.notifyDataSetChanged();
							serviceDegreeAdapter.notifyDataSetChanged();
							// Also rebuilds the photo grid through popInitView, using the new
							// maxUpload.
							initViewData();
					}else if(requestCode == DELETE_ORDER_DETAIL){
						// A deleted service item clears local photos too; the refetch that follows
						// restores the server images.
						Bimp.tempSelectBitmap.clear();
						adapter.notifyDataSetChanged();
						showToast("删除成功");
						doSocket(GET_ORDER_DETAIL, SocketCommand.buildGetOrderDetail(orderId,userId,sessionNo), SocketCommand.get_orderDetail, true);
					}else if(requestCode == CONFIRM_DOOR){
						showToast("操作成功");
						doSocket(GET_ORDER_DETAIL, SocketCommand.buildGetOrderDetail(orderId,userId,sessionNo), SocketCommand.get_orderDetail, true);
					}
				}else{
					showToast(msg);
				}
			}
		}catch(Exception e){
			
		}
	}

	@Override
	public void click(int c, View v) {
		switch (v.getId()) {
		case R.id.listpart_service_ac_apply_for_tv:  //申请料件
			Intent intent = new Intent(this,ApplyForActivity.class);
			intent.putExtra("productId", serviceItemList.get(c).productId);
			intent.putExtra("orderDetailId", serviceItemList.get(c).id);
			intent.putExtra("orderId", orderId);
			// Photos are cleared before leaving, because the RESULT_OK refresh on return
			// repopulates the server images.
			Bimp.tempSelectBitmap.clear();
			startActivityForResult(intent, REQUEST_CODE_APPLYF_FOR);
			
			break;

		default:  //退料
			Intent intent1 = new Intent(this,ApplyReturnActivity.class);
			intent1.putExtra("materialMasterId", applyMaterialHistory.get(c).id);
			Bimp.tempSelectBitmap.clear();
			startActivityForResult(intent1, REQUEST_CODE_APPLYF_RETURN);
			break;
		}
	}
	
	private void showDailog() {
		// Confirms arrival at the customer's address; only the yes button sends confirmDoor, and
		// success refreshes the detail.
		final MindingDialog settingDialog = new MindingDialog(this,R.style.MyDialogStyle,R.layout.dlg_choose_sure);
		settingDialog.show();
		Window dialogView= settingDialog.getWindow();
		TextView title = dialogView.findViewById(R.id.dlg_title);
		title.setText("确定已经到客户的地址？");
		TextView exit_sure=dialogView.findViewById(R.id.dlg_yes);
		exit_sure.setText("确定");
		exit_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				settingDialog.dismiss();
				jsonStr = SocketCommand.buildConfirmDoor(userId,orderId,sessionNo);
				doSocket(CONFIRM_DOOR, jsonStr, SocketCommand.confirmDoor, true); 
			}
		});
		TextView exit_cancel=dialogView.findViewById(R.id.dlg_no);
		exit_cancel.setText("取消");
		exit_cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				settingDialog.dismiss();
			}
		});		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored for every request code, including the camera
		// and the album.
		if(resultCode == RESULT_OK){
			if(requestCode == REQUEST_CODE_PENDING ){
				if(data != null){
					or_stop_reason = data.getStringExtra("pending");
					or_book_time = data.getStringExtra("appointmentDate");
					or_stop_reason_txt.setText(or_stop_reason);
					or_book_time_txt.setText(or_book_time);
				}
				
				// Starts GetMsgService after every successful booking return, even when no data
				// came back.
				Intent countDownService = new Intent(this, GetMsgService.class);
				startService(countDownService);
			}
			
			if(requestCode == REQUEST_CODE_SERVICE){
				jsonStr = SocketCommand.buildGetOrderDetail(orderId, userId,sessionNo);
				doSocket(GET_ORDER_DETAIL, jsonStr, SocketCommand.get_orderDetail, true);
			}
			
			if(requestCode == REQUEST_CODE_ERROR_REASON){
				jsonStr = SocketCommand.buildGetOrderDetail(orderId, userId,sessionNo);
				doSocket(GET_ORDER_DETAIL, jsonStr, SocketCommand.get_orderDetail, true);
			}
			
			if(requestCode == REQUEST_CODE_APPLYF_FOR){
				jsonStr = SocketCommand.buildGetOrderDetail(orderId, userId,sessionNo);
				doSocket(GET_ORDER_DETAIL, jsonStr, SocketCommand.get_orderDetail, true);
			}
			
			if(requestCode == REQUEST_CODE_ORDER_ATTACHMENT){
				jsonStr = SocketCommand.buildGetOrderDetail(orderId, userId,sessionNo);
				doSocket(GET_ORDER_DETAIL, jsonStr, SocketCommand.get_orderDetail, true);
			}
			
			if(requestCode == REQUEST_CODE_APPLYF_RETURN){
				jsonStr = SocketCommand.buildGetOrderDetail(orderId, userId,sessionNo);
				doSocket(GET_ORDER_DETAIL, jsonStr, SocketCommand.get_orderDetail, true);
			}
			
			if (requestCode == TAKE_PICTURE) {

				// RESULT_OK is -1, so the second test always holds here. The photo is added only
				// below the maximum: with maxUpload 3 and three images already listed, it is not
				// added. The file is still passed to the media scanner.
				if (Bimp.tempSelectBitmap.size() < pictureNum &&resultCode == -1) {
							
							ImageItem takePhoto = new ImageItem();
							takePhoto.setUpload(false);//添加的图片设为没有上传到服务器
							takePhoto.setImagePath(mpicFile.toString());
							takePhoto.setBitmap(ImageLoader.getBitmap(mpicFile.toString()));
							Bimp.tempSelectBitmap.add(takePhoto);
							adapter.notifyDataSetChanged();
							ImageLoader.savePhoto(mpicFile.toString(),takePhoto.getBitmap());
					}
					
				MediaScannerConnection.scanFile(context, new String[] { mpicFile.toString() }, null, null);	
				 
			}
			
			if(requestCode == PICK_PICTURE){		
				adapter.notifyDataSetChanged();
			}
		}
	
	}
	
	
	
	/**
	 * The camera writes the full image to mpicFile through EXTRA_OUTPUT, a file named by the
	 * current time under the cache "takePic/" folder. onActivityResult reads it back from that
	 * field.
	 */
	public void takePhoto(){
		mpicFile = ImageLoader.createNewFile(App.IMAGE_CACHE_PATH+"takePic/"+String.valueOf(System.currentTimeMillis())+".jpg",String.valueOf(System.currentTimeMillis()));
		
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    	if(mpicFile ==null){
    		showToast("无法保存图片");
    	}else{
    		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mpicFile));
    		startActivityForResult(openCameraIntent, TAKE_PICTURE);
    	}
	}

	/**
	 * 初始化上传照片
	 */

	public void popInitView() {
		// Publishes the maximum in PublicWay.num and rebuilds the grid adapter each time. The
		// adapter size is never below 1, so an order with maxUpload 0 still shows one slot.
		PublicWay.num = pictureNum;
		personal_picture_gideview = (GridView) aq.id(R.id.service_picture)
				.getGridView();
		personal_picture_gideview.setSelector(new ColorDrawable(0));

		
		if (adapter != null) {
			adapter = null;
		}
		if (pictureNum <1) {
			adapter = new GridAdapter(this, 1);
		} else {
			adapter = new GridAdapter(this,pictureNum);
		}
		adapter.update();
		adapter.setShowStatus(true);
		personal_picture_gideview.setAdapter(adapter);
		Log.i("info",pictureNum+""+Bimp.tempSelectBitmap.size());
		personal_picture_gideview.setOnItemClickListener(this);

	}
 
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A max below 1 blocks picking here, as it does for the picker buttons in onClick.
		if(pictureNum < 1){
			showToast("您不需要上传照片");
		}else{
			// The slot at index size() comes after the last image and opens the camera or album
			// popup; any other slot opens the gallery viewer at that position.
			if (position == Bimp.tempSelectBitmap.size()) {
				pop = new DialogPhotoPick(this, this);
				pop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
			} else {
				Intent intent = new Intent(this, GalleryActivity.class);
				intent.putExtra("position", "1");
				intent.putExtra("Select", "tempSelectBitmap");
				intent.putExtra("ID", position);
				startActivityForResult(intent, PICK_PICTURE);
			}
		}
		
	}
	
	@Override
	protected void onStop() {
		
		Log.i("info", "onStop========");
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		// Bimp.tempSelectBitmap is static and would otherwise carry this order's images into the
		// next screen that uses it.
		Bimp.tempSelectBitmap.clear();
		adapter.notifyDataSetChanged();
		unregisterReceiver(broadcastReceiver);
		Log.i("info", "onDestroy============");
		super.onDestroy();
	}
	@Override
	protected void onRestart() {
		// Redraws the grid on return, since another screen may have changed the shared image list.
		adapter.notifyDataSetChanged();
		super.onRestart();
	}
	
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
	
				adapter.notifyDataSetChanged();
		}
	};
	
	/**
	 * Items already on the server (isUpload) are left out; they go in the old-attachment list. The
	 * content is read from the item's local path, and id and path are left empty.
	 */
	public ArrayList<OrderDetailAttachmentInfo> imageString(ArrayList<ImageItem> bimp) {
	ArrayList<OrderDetailAttachmentInfo> imageStringList = new ArrayList<OrderDetailAttachmentInfo>();
		for(int i=0;i<bimp.size();i++) {
			if(bimp.get(i).isUpload) continue;
			OrderDetailAttachmentInfo imageMap = new  OrderDetailAttachmentInfo();
			imageMap.filePath = "";
			imageMap.id = "";
			imageMap.fileContent = ImageLoader.buildUploadImageByteString(bimp.get(i).imagePath);
			
			imageStringList.add(imageMap);
		}
		return imageStringList;
	}
	
	
	/**
	 * 异步任务类 下载图片
	 */
	class LoadImageTask extends AsyncTask<Integer, Void, Bitmap> {

	    private String mImageUrl;
	    private int mItemPosition;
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
	            // 缓存没有该图片则下载
	            imageBitmap = loadImage(mImageUrl);
	        }
	        imageUrlFile = getImagePath(mImageUrl);
	        return imageBitmap;
	    }

	    @Override
	    protected void onPostExecute(Bitmap bitmap) {
	        // Runs on the UI thread, so adding to the shared list and notifying the adapter happen
	        // here rather than in doInBackground.
	        if (bitmap != null) {
	            addImage(bitmap);
	           
	          
	        }
	        taskCollection.remove(this);
	    }

	    /**
	     *根据传入的URl，获取图片
	     * 
	     */
	    private Bitmap loadImage(String imageUrl) {

	        // Downloads only when no cached file exists for the URL's file name; either way the
	        // file is decoded and the bitmap is put in the memory cache.
	        imageFile = new File(getImagePath(imageUrl));
	        if (!imageFile.exists()) {
	        
	        downloadImage(imageUrl);
	        }
	        if (imageUrl != null) {
	        	Bitmap bitmap = ImageLoader.decodeSampledBitmapFromFile(imageFile.getPath(), imageFile);
	            if (bitmap != null) {
	            	imageLoader.addBitmapToMemoryCache(imageUrl, bitmap);
	                return bitmap;
	            }
	        }
	        return null;
	    }

	    private void addImage(Bitmap bitmap) {
	    	
	    	// Marked as uploaded so imageString leaves it out of the new attachments; its path is
	    	// the local cache file, not the URL.
	    	ImageItem loadphoto = new ImageItem();
        	loadphoto.setBitmap(bitmap);
        	loadphoto.setUpload(true);//添加的图片设为上传到服务器
        	loadphoto.setImagePath(imageUrlFile);
        	Log.i("info",  "============addImage=============="+imageUrlFile+"==========loadphoto==============="+loadphoto.getImagePath());
        	
        	Bimp.tempSelectBitmap.add(loadphoto);
        	adapter.notifyDataSetChanged();
	    	
	    }

		private void downloadImage(String imageUrl) {
			BufferedInputStream bis = null;
			BufferedOutputStream bos = null;
			HttpURLConnection con = null;
			try {
			     // This only logs whether external storage is mounted; the download goes ahead
			     // either way.
			     if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			     {
			          Log.d("TAG","monted sdcard");
			     }
			     else
			     {
			          Log.d("TAG","has no sdcard");
			     }
			   URL url=new URL(imageUrl);
			   con=(HttpURLConnection) url.openConnection();
			   // Waits at most 5 s to connect and 15 s per read; a timeout falls into the outer
			   // catch, and the finally block closes the streams.
			   con.setConnectTimeout(5*1000);
			   con.setReadTimeout(15*1000);
			   con.setDoInput(true);
			   con.setDoOutput(false);
			   // Only a 200 response opens the input stream; for any other code bis stays null and
			   // the read loop below fails.
			   if(con.getResponseCode()==200)
			   {
			       bis=new BufferedInputStream(con.getInputStream());
			   }
			   Log.i("info", "con.getResponseCode()"+con.getResponseCode());
			   imageFile = new File(getImagePath(imageUrl));
			   
			   FileOutputStream fos=new FileOutputStream(imageFile);
			   bos=new BufferedOutputStream(fos);
			
			   // Copies in 1024-byte chunks, flushing after each write.
			   byte[] b=new byte[1024];
			   int length=0;
			   
			   try {
			   while((length=bis.read(b))!=-1)
			   {
			       bos.write(b,0,length);
			       bos.flush();
			   }
			  	} catch (Exception e) {
			  		// No stream (not HTTP 200) or a broken read: the empty or partial file is dropped,
			  		// so the next load downloads it again.
			  		imageFile.delete();
			  		e.printStackTrace();
				}}catch (Exception e) {
				e.printStackTrace();
			}finally{
			   try{
			        if(bis!=null)
			            bis.close();
			        if(bos!=null)
			            bos.close();
			        if(con!=null)
			           con.disconnect();
			   }catch(IOException e){
			        e.printStackTrace();
			   }
			}
			 
			// Decodes whatever file is on disk and caches it; loadImage then decodes the same file
			// a second time for its return value.
			if (imageFile !=null) {
				
				Bitmap bitmap = ImageLoader.decodeSampledBitmapFromFile(imageFile.getPath(),imageFile);
	          if (bitmap != null) {
	          	imageLoader.addBitmapToMemoryCache(imageUrl, bitmap);
	          }

			}
		}

	    /**
	     * 
	     * @param imageUrl
	     *           
	     * @return imageUrl对应的本地缓存路径。
	     */
	    private String getImagePath(String imageUrl) {

	        // Only the last path segment is kept: ".../a/b/123.jpg" maps to IMAGE_CACHE_PATH +
	        // "image/123.jpg". Two URLs ending in the same file name therefore share one cache
	        // file.
	        int lastSlashIndex = imageUrl.lastIndexOf("/");
	        String imageName = imageUrl.substring(lastSlashIndex + 1);
	        
	        //缓存到sd卡
	        String imageDir = App.IMAGE_CACHE_PATH + "image/";
	        File file = new File(imageDir);
	        // Creates the cache folder on first use so the FileOutputStream in downloadImage has a
	        // directory to write into.
	        if (!file.exists()) {
	            file.mkdirs();
	        }
	        String imagePath = imageDir + imageName;
	        
	        //返回图片全路径
	        return imagePath;
	    }
	}
}
