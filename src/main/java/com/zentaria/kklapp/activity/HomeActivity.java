/*
 * Shows the signed-in engineer's order list with a search bar, a sliding side menu, and popup
 * dialogs for calling, clearing the cache and logging out. Each server request goes out through
 * doSocket tagged with one of the request-type constants, and doSocketReturn dispatches on that
 * tag. The full-list reply repopulates myOrderList, which OrderFormListAdapter was built with, and
 * switches between the list, the empty-list view and the no-network view. Most actions end by
 * re-requesting the full list: grabbing, booking, order detail, back-order approval, door
 * confirmation, the call record and the new-message broadcast. onCreate must keep its order,
 * because initData creates aq and fills the menu items that initView and initMenuView then use.
 */
package com.zentaria.kklapp.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.zentaria.common.AdapterCallBack;
import com.zentaria.common.App;
import com.zentaria.common.BaseActivity;
import com.zentaria.common.BaseApplication;
import com.zentaria.common.PreferenceData;
import com.zentaria.customviews.DragListView;
import com.zentaria.customviews.HeadBar;
import com.zentaria.dailog.DialogChoose;
import com.zentaria.dailog.DialogClearChoose;
import com.zentaria.dailog.DialogPhoneCall;
import com.zentaria.dailog.MindingDialog;
import com.zentaria.kklapp.R;
import com.zentaria.kklapp.adapter.MenuListAdapter;
import com.zentaria.kklapp.adapter.OrderFormListAdapter;
import com.zentaria.kklapp.model.MenuItem;
import com.zentaria.kklapp.model.MyOrderListInfo;
import com.zentaria.kklapp.receiver.GetMsgService;
import com.zentaria.messagedatabase.MessageDataBase;
import com.zentaria.slidemenu.SlidingMenu;
import com.zentaria.slidemenu.SlidingMenu.OnOpenListener;
import com.zentaria.socket.SocketCommand;
import com.zentaria.utils.DataCleanManager;
import com.zentaria.utils.DialogUtils;
import com.zentaria.utils.ScreenUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * @Description: 首页订单列表界面
 */
@SuppressLint("HandlerLeak")
public class HomeActivity extends BaseActivity implements OnClickListener,
		OnItemClickListener, AdapterCallBack,
		DragListView.OnRefreshLoadingMoreListener {
	private static final String TAG = HomeActivity.class.getName();
	private Context context = this;

	/**
	 * Request-type tags passed to doSocket; doSocketReturn and doSocketConnectErrorReturn receive
	 * the same value and branch on it, so each tag must stay unique.
	 */
	private static final int GET_MYORDER_INFO = 1001;
	private static final int SAVE_PHONE_CALL = 1002;
	private static final int GET_PERSONAL_INFO = 1003;
	private static final int BACK_ORDER_APPROVE = 1004;
	private static final int CONFIRM_DOOR = 1005;
	private static final int GET_MYORDER_PARAM_INFO = 1006;
	private String user_name = "";
	private String userId = "";//当前用户id
	private String sessionNo = "";//当前用户sessionid
	/**
	 * Static, so it outlives this instance; onItemClick stores the last side-menu row here and
	 * onRestart reads it to decide whether the menu header needs refreshing.
	 */
	private static int select_view_id = 0;// 当前菜单按钮id
	private String personalType = ""; //账号有关权限
	private String login_account = "";//判断是否是游客模式
	private String login_account_name = "";//当前用户名
	private SlidingMenu menu;
	private View menuPage;// slide view页面
	private MenuListAdapter adapter;// slide view 适配器
	private AQuery aq;

	private String jsonStr = "";
	private Intent intent;
	private static final int REQ_CODE_LOGIN = 100;
	/**
	 * Read only in onActivityResult for REQ_CODE_LOGIN; when non-null, that class is started after
	 * a successful login.
	 */
	private Class<? extends Activity> forResultCls = null;// 当需要登录时有效，登录成功后跳转的类

	private ArrayList<MenuItem> menuItemList;// slide视图的数据源
	private ImageView menu_icon;// slide view header 图片
	private TextView menu_title;// 头像下的标题
	private TextView menu_acceptedCountInt;// 已接单数
	private TextView menu_breakedCountInt;// 未完工数
	private TextView menu_finishedCountInt;// 已完工数

	private int approveFlag = 0;// 审核状态 0为通过，2、3为未审核通过
	/**
	 * Derived in initData from whether the saved login account is empty; refreshMenuView uses it
	 * to choose between visitor placeholders and the real counters.
	 */
	private boolean isVisitor;// 当前是否是游客模式，true为游客，false为登录用户
	public static boolean homeBoolean = false;

	private LinearLayout home_net_null;

	private LinearLayout home_list_null;
	private RelativeLayout home_search_view; // 搜索layout
	private EditText home_search_edt;    //搜索输入框
	private EditText home_search_hint;   //搜索提示框，点击后显示输入框
	private TextView home_search_btn;     //搜索按钮
	private TextView home_search_delete; //清空按钮

	private DragListView orderListView;
	private OrderFormListAdapter orderFormListAdapter;
	private ArrayList<MyOrderListInfo> myOrderList = new ArrayList<MyOrderListInfo>();// 订单信息

	private Intent msgServiceIntent = null;

	private DialogPhoneCall phoneCall;// 拨号页面
	private DialogChoose dialogexit; // 退出popupwindow
	private DialogClearChoose dialogclear;// 清除缓存popupwindow
	private PopupWindow pop_win;

	private boolean completeInfoFlag = false;
	private boolean exitFlag = false;
	private boolean isSearch = false;
	private boolean receiversRegistered = false; // set in onStart, which a screen finished in onCreate never reaches

	private String phone_num = "";// 电话号码
	private String orderId = "";// 订单ID
	private String orderFirstContact = "";
	/**
	 * "firstPhone" marks a call to an order's customer, which the phone_call branch records on the
	 * server; "otherPhone" is set when the support number is dialled from the menu.
	 */
	private String phoneType = "firstPhone"; // 拨第一个还是第二个电话，默认为第一个
	private int unCompleteNum = 0;  //未完工的订单数量
	private HeadBar headBar = null;

	private static final int ID = 0xaabb0001;
	/**
	 * Row identifiers for the side menu: initViewPop builds MenuItem entries with them, and
	 * onItemClick and onRestart compare them with the clicked row's view id.
	 */
	private static final int MENU_ID_MYDATA = 0xaabb0002;
	private static final int MENU_ID_MESSAGE = 0xaabb0003;
	private static final int MENU_ID_HISTORYLIST = 0xaabb0008;
	private static final int MENU_ID_INFO = 0xaabb0004;
	private static final int MENU_ID_CLEAN = 0xaabb0005;
	private static final int MENU_ID_VERSION = 0xaabb0007;
	private static final int MENU_ID_ENDAPP = 0xaabb0006;

	private static final int REQ_CODE_ORDERDETAIL = 204; // 订单详情
	/**
	 * REQ_CODE_PENDING is used by both the dispatch screen and the booking screen in click();
	 * either returning RESULT_OK reloads the order list.
	 */
	private static final int REQ_CODE_PENDING = 203;//待料

	private static final int REQ_CODE_GRAB = 205;//抢单列表

	@Override
	protected String getLogTAG() {
		return TAG;
	}

	/**
	 * headBar runs first so initHeadMsgCount in onResume finds it set. initData must come before
	 * initView because it creates aq. It also fills menuItemList, which initMenuView hands to
	 * MenuListAdapter.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_ac_layout);
		headBar();
		initData();
		initView();
		initMenuView();
	}

	/**
	 * @Title: initData
	 * @Description: 初始化数据
	 * @return void
	 * @throws
	 */
	private void initData() {
		// Loads the cached session from preferences, then either sends the user to login or asks
		// for the order list.
		aq = new AQuery(this);
		login_account = PreferenceData.loadLoginAccount(context);
		login_account_name = PreferenceData.getStr(this, "userName");
		isVisitor = TextUtils.isEmpty(login_account);
		approveFlag = PreferenceData.getInt(context,
				"approveFlagInt");
		userId = PreferenceData.loadUserId(this);
		sessionNo = PreferenceData.loadSessionNo(this);
		personalType = PreferenceData.loadPersonalType(this);
		// An empty saved user id means no session. All tracked activities are closed, the login
		// screen is started and this one finishes, but onCreate still goes on to build the views.
		if (userId.equals("")) {
			BaseApplication baseApplication = (BaseApplication) getApplication();
			baseApplication.finishActivities();
			intent = new Intent(this, LogActivity.class);
			startActivity(intent);
			finish();
		} else {
			// First full-list request; its reply fills myOrderList and starts GetMsgService in
			// doSocketReturn.
			jsonStr = SocketCommand.buildGetMyOrderInfo(userId, sessionNo);
			doSocket(GET_MYORDER_INFO, jsonStr, SocketCommand.get_myOrderList,
					true);
		}
		// Runs on both branches so menuItemList exists before initMenuView builds the menu
		// adapter.
		initViewPop();
	}

	/**
	 * @Title: initView
	 * @Description: 初始化界面控件
	 * @return void
	 * @throws
	 */
	private void initView() {
		// The center circle is the grab-order entry; its clicks go to onClick under
		// R.id.home_ac_circle.
		aq.id(R.id.home_ac_circle).clicked(this).getView();
		home_search_view = findViewById(R.id.home_ac_list_search);
		home_search_btn = findViewById(R.id.home_ac_search_cancel);
		home_search_delete = findViewById(R.id.home_ac_search_delete);
		home_search_edt = findViewById(R.id.home_ac_search_edt);
		home_search_hint = findViewById(R.id.home_ac_search_edt1);

		home_net_null = findViewById(R.id.home_ac_net_null);
		home_list_null = findViewById(R.id.home_ac_list_null);
		home_net_null.setClickable(false);

		// appFlag为1时显示抢单入口
		if (PreferenceData.loadAppFlag(this).equals("1")) {
			// The bottom grab area is shown only when the saved app flag is exactly "1"; the click
			// handler checks the same flag again before opening GrabActivity.
			aq.id(R.id.home_ac_bottom).visibility(View.VISIBLE);
		}else{
			aq.id(R.id.home_ac_bottom).visibility(View.GONE);
		}

		orderListView = findViewById(R.id.home_ac_list_listv);
		orderListView.setListener(this); // 设置接口监听器
		orderListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int order_position = position - 1;//列表多了一个header，position减1
				// An order whose enableOperation is "0" cannot be opened by a "company" account.
				// Any other combination opens ListPartActivity, and its RESULT_OK triggers a list
				// reload.
				if (myOrderList.get(order_position).enableOperation.equals("0")
						&& personalType.equals("company")) {
					view.setClickable(false);
				} else {
					Intent intent = new Intent(context, ListPartActivity.class);
					intent.putExtra("orderId",
							myOrderList.get(order_position).id);
					intent.putExtra("or_name",
							myOrderList.get(order_position).userName);
					intent.putExtra("or_address",
							myOrderList.get(order_position).address);
					intent.putExtra("orderFirstContact",
							myOrderList.get(order_position).firstContactDate);
					startActivityForResult(intent, REQ_CODE_ORDERDETAIL);
					//启动订单详情
				}
			}
		});
		// The adapter gets this activity as its AdapterCallBack. Its delete and click callbacks
		// pass positions that index myOrderList directly, with no header offset.
		orderFormListAdapter = new OrderFormListAdapter(this, myOrderList,personalType, this);
		orderListView.setAdapter(orderFormListAdapter);

		home_search_hint.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				home_search_hint.setVisibility(View.GONE);
				home_search_btn.setVisibility(View.VISIBLE);
				home_search_edt.setVisibility(View.VISIBLE);
			}
		});

		home_search_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button's label is the only search state and is set by afterTextChanged. For
				// example, typing "abc" makes it "搜索" and a tap runs a search; emptying the box
				// makes it "取消" and a tap leaves search mode.
				if (home_search_btn.getText().toString().equals("搜索")) {
					isSearch = true;
					// The typed text is passed as both query arguments. isSearch is set first so
					// onLoadMore repeats this search instead of loading the full list.
					jsonStr = SocketCommand
							.buildGetMyOrderParamList(userId,
									sessionNo,
									home_search_edt.getText().toString(),
									home_search_edt.getText().toString());
					doSocket(GET_MYORDER_PARAM_INFO,
							jsonStr,
							SocketCommand.getMyOrderParamList,
							true);
				} else {
					// Cancel puts the bar back in its hint state and reloads the unfiltered list,
					// which also clears any search results.
					isSearch = false;
					home_search_btn.setVisibility(View.GONE);
					home_search_hint.setText("");
					home_search_hint.setHint("搜索");
					home_search_hint.setVisibility(View.VISIBLE);
					home_search_edt.setVisibility(View.GONE);
					jsonStr = SocketCommand.buildGetMyOrderInfo(userId, sessionNo);
					doSocket(GET_MYORDER_INFO,
							jsonStr,
							SocketCommand.get_myOrderList,
							true);
				}
			}
		});

		home_search_edt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
									  int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
										  int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable text) {
				// Only drives the delete icon and the button label; it sends no request itself.
				if (!home_search_edt.getText().toString().isEmpty()) {
					home_search_delete.setVisibility(View.VISIBLE);
					home_search_btn.setText("搜索");
				} else {
					home_search_delete.setVisibility(View.GONE);
					home_search_btn.setText("取消");
				}
			}
		});

		home_search_delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				home_search_edt.setText("");
			}
		});
	}

	/**
	 * @Title: initMenuView
	 * @Description: 初始化侧滑移动框
	 * @return void
	 * @throws
	 */
	public void initMenuView() {
		// Builds the side drawer. The mode and attach arguments are passed to SlidingMenu as they
		// stand.
		menu = new SlidingMenu(this);
		menu.setMode(0);
		menu.setTouchModeAbove(0);
		menu.setShadowWidthRes(R.dimen.slidemenu_shadow_width);
		menu.setShadowDrawable(R.drawable.menu_shadow);
		menu.setBehindOffsetRes(R.dimen.slidemenu_offset);
		menu.setFadeEnabled(true);
		menu.setFadeDegree(0.35f);
		// The drawer takes two thirds of the screen width; for example, a 1080 px wide screen
		// gives 720 px, using integer division.
		menu.setBehindWidth(ScreenUtils.getScreenWidth(this) * 2 / 3);
		menu.attachToActivity(this, 1);

		menuPage = LayoutInflater.from(this)
				.inflate(R.layout.menu_slide, null);
		AQuery aq = new AQuery(menuPage);
		// menuItemList was filled by initViewPop during initData, before this point.
		adapter = new MenuListAdapter(context, menuItemList);
		aq.id(R.id.menu_listview).adapter(adapter).itemClicked(this);

		menu_icon = aq.id(R.id.menu_iv_icon).getImageView();
		menu_title = aq.id(R.id.menu_ueser_name).getTextView();
		menu_acceptedCountInt = aq.id(R.id.menu_accept_num).getTextView();
		menu_breakedCountInt = aq.id(R.id.menu_breaked_num).getTextView();
		menu_finishedCountInt = aq.id(R.id.menu_finished_num).getTextView();
		menu_title.setText(R.string.home_menu_title_visitor);
		// menu联系kkl
		aq.id(R.id.home_menu_iBtn_phone).clicked(this);
		aq.id(R.id.home_menu_tv_phone)
				.text(R.string.home_menu_phone_txt,
						new Object[] { getString(R.string.home_menu_phone_val) });

		menu.setMenu(menuPage);

		// Opening the drawer dismisses pop_win if it is showing, so a popup does not stay over the
		// menu.
		menu.setOnOpenListener(new OnOpenListener() {
			@Override
			public void onOpen() {
				if (pop_win != null && pop_win.isShowing()) {// 打开菜单时隐藏弹出窗口
					pop_win.dismiss();
				}
			};
		});
		// Fills the header for the current visitor or logged-in state right after building the
		// drawer.
		refreshMenuView();
	}

	/**
	 * @Title: refreshMenuView
	 * @return void
	 * @throws
	 */
	private void refreshMenuView() {
		// Rebuilds the menu items, closes the drawer if it is open, and redraws the list and the
		// header counters.
		initViewPop();
		if (menu.isMenuShowing()) {
			menu.toggle();
		}
		adapter.notifyDataSetChanged();
		if (isVisitor) {
			menu_title.setText(R.string.home_menu_title_visitor);
			menu_icon.setImageResource(R.drawable.head);
			menu_acceptedCountInt.setText("0");
			menu_breakedCountInt.setText("0");
			menu_finishedCountInt.setText("0");
		} else {
			menu_title.setText(login_account_name);
			menu_acceptedCountInt.setText(""
					+ PreferenceData.getInt(this,
							"acceptedCountInt"));
			// The unfinished count is the size of the last full order list from doSocketReturn,
			// not a saved preference, so it reads 0 until the first list arrives.
			menu_breakedCountInt.setText(unCompleteNum + "");
			menu_finishedCountInt.setText(""
					+ PreferenceData.getInt(this,
							"finishedCountInt"));
			String head_url = PreferenceData.loadAccountHeadUrl(context);
			AQuery aQuery = new AQuery(menu_icon);
			// The avatar falls back to the default head image when the URL is empty or fails to
			// load. id() also resets the AQuery, which image() needs on a fresh instance.
			aQuery.id(menu_icon).image(head_url, false, false, 0, R.drawable.head);
		}
	}

	/**
	 * 新消息广播，刷新订单列表
	 */
	private BroadcastReceiver msgReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any "com.zentaria.kklapp.message" broadcast triggers a full reload while the
			// receiver is registered.
			jsonStr = SocketCommand.buildGetMyOrderInfo(userId, sessionNo);
			doSocket(GET_MYORDER_INFO,
					jsonStr,
					SocketCommand.get_myOrderList,
					true);
		}
	};

	/**
	 * 已读、未读消息广播
	 */
	private BroadcastReceiver notifyReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Refreshes only the unread badge on the head bar from the saved count; the order list
			// is left alone.
			if (intent.getAction().equals("com.zentaria.kklapp.hasreceivedmsg")) {
				initHeadMsgCount();
			}
		};
	};

	@Override
	protected void onStart() {
		// Both receivers are registered on every start, and the flag lets onDestroy unregister
		// them only if this ever ran.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.zentaria.kklapp.message");
		registerReceiver(msgReceiver, intentFilter);

		IntentFilter filterMsgReceived = new IntentFilter();
		filterMsgReceived.addAction("com.zentaria.kklapp.hasreceivedmsg");
		registerReceiver(notifyReceiver, filterMsgReceived);
		receiversRegistered = true;
		super.onStart();
	}

	@Override
	public void onBackPressed() {
		if (menu.isMenuShowing()) {
			menu.showContent();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// 首页重新启动 更新下信息
		if (completeInfoFlag) {
			// Re-reads the user id from preferences rather than using the cached field; the reply
			// is stored by the GET_PERSONAL_INFO branch.
			String user = PreferenceData.loadUserId(this);
			jsonStr = SocketCommand.buildGetUserInfo(user, sessionNo);
			doSocket(GET_PERSONAL_INFO, jsonStr, SocketCommand.get_userInfo, true);
		}

		// After returning from the profile, history, version or message screen, the drawer is
		// closed and the header counters are re-read. The guide screen is not in this list.
		if (select_view_id == MENU_ID_MYDATA) {
			if (menu.isMenuShowing()) {
				menu.toggle();
			}
			refreshMenuView();
		}

		if (select_view_id == MENU_ID_HISTORYLIST) {
			if (menu.isMenuShowing()) {
				menu.toggle();
			}
			refreshMenuView();
		}

		if (select_view_id == MENU_ID_VERSION) {
			if (menu.isMenuShowing()) {
				menu.toggle();
			}
			refreshMenuView();
		}

		if (select_view_id == MENU_ID_MESSAGE) {
			if (menu.isMenuShowing()) {
				menu.toggle();
			}
			refreshMenuView();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the adapter's countdown so it does not keep running after the activity is gone.
		orderFormListAdapter.stopCountDown();
		if (receiversRegistered) {
			unregisterReceiver(msgReceiver);
			unregisterReceiver(notifyReceiver);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_btn_menu: // 显示抽屉
			menu.toggle(true);
			break;
		case R.id.head_text_alert_tv: //标题上方消息
			intent = new Intent();
			intent.setClass(context, MyMessageActivity.class);
			startActivity(intent);
			break;
		case R.id.home_ac_circle: // 首页中间抢单按钮
			// approveFlag 2 or 3 only shows a toast, and 0 goes on to the app-flag check. Any
			// other value, such as 1, falls through with no toast and no navigation.
			if (approveFlag == 3 || approveFlag == 2) {
				showToast("您的账号未审核通过,请您稍后再试");
			} else if (approveFlag == 0) {
				if (PreferenceData.loadAppFlag(this).equals("1")) {
					intent = new Intent(context, GrabActivity.class);
					intent.putExtra("name", "value");
					this.startActivityForResult(intent, REQ_CODE_GRAB);
				} else {
					showToast("您没有接单权限");
				}
			}
			break;
		case R.id.cancel:
			phoneCall.dismiss();
			break;
		case R.id.phone_call: // 电话
			Intent i = new Intent();
			// ACTION_CALL dials directly without a confirmation screen and needs the CALL_PHONE
			// permission. phone_num was set by whichever branch opened the dialog.
			i.setAction(android.content.Intent.ACTION_CALL);
			i.setData(Uri.parse("tel: " + phone_num));
			startActivity(i);
			if (phoneType.equals("firstPhone")) { // only a call to an order's customer is recorded
				jsonStr = SocketCommand.buildSaveTelephoneRecord(orderId, "1",
						userId, sessionNo);
				doSocket(SAVE_PHONE_CALL, jsonStr, SocketCommand.save_telephoneRecord);
			}
			phoneCall.dismiss();
			break;
		case R.id.home_menu_iBtn_phone:
			phoneType = "otherPhone";
			phone_num = getString(R.string.home_menu_phone_val);
			// This activity is passed as the dialog's click listener; the cancel and phone_call
			// ids are handled in this switch.
			phoneCall = new DialogPhoneCall(this, this);
			phoneCall.showAtLocation(menu_title, Gravity.CENTER, 0, 0);
			break;
		case R.id.dlg_yes:// 确定
			dialogexit.dismiss();
			// Clears the auto-login preference before returning to the login screen, and stops the
			// message service only if a full-list load ever started it.
			PreferenceData.saveLoginSelf(this, false);
			// 订单列表未成功加载时服务尚未启动
			if (msgServiceIntent != null) {
				stopService(msgServiceIntent);
			}
			BaseApplication baseApplication = (BaseApplication) getApplication();
			baseApplication.finishActivities();
			Intent intent = new Intent(this, LogActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.dlg_no:// 取消
			dialogexit.dismiss();
			break;
		case R.id.dlg_clear_yes1:// 确定清空缓存
			dialogclear.dismiss();
			// Wipes the internal cache, app files, external cache, the message database and two
			// image folders under App.IMAGE_CACHE_PATH.
			DataCleanManager.cleanInternalCache(context);// 清除缓存
			DataCleanManager.cleanFiles(context);
			DataCleanManager.cleanExternalCache(context);
			MessageDataBase messageDataBase = new MessageDataBase(this);
			messageDataBase.deleteDb();// 清除数据库
			// 清除图片缓存
			DataCleanManager.cleanCustomCache(App.IMAGE_CACHE_PATH + "image");
			DataCleanManager.cleanCustomCache(App.IMAGE_CACHE_PATH + "takePic");
			final DialogUtils dialogUtils = DialogUtils.createDialog(this, -861274105);
			dialogUtils.show();
			// The two nested delays add up: the dialog is dismissed about 200 + 1000 = 1200 ms
			// after it is shown.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							dialogUtils.dismiss();
						}
					}, 1000);
				}
			}, 200);
			break;
		case R.id.dlg_clear_no1:// 取消清空缓存
			dialogclear.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * 首页菜单,点击菜单时 进入一级页面
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The clicked row's view id is compared with the MENU_ID constants. The clean and exit
		// rows open a popup and leave cls null, so nothing is started for them.
		select_view_id = view.getId();
		intent = new Intent();
		Class<? extends Activity> cls = null;
		switch (select_view_id) {
		case MENU_ID_HISTORYLIST:// 历史工单
			cls = OrderFormHistoryActivity.class;
			break;
		case MENU_ID_INFO:// 使用说明
			cls = GuideActivity.class;
			break;
		case MENU_ID_CLEAN:// 清空缓存
			// The popup's buttons come back to onClick as dlg_clear_yes1 and dlg_clear_no1.
			dialogclear = new DialogClearChoose(this, this, "您确认要清除缓存么？");
			dialogclear.showAtLocation(menu_title, Gravity.CENTER, 0, 0);
			break;
		case MENU_ID_VERSION:// 版本更新
			cls = VersionUpdataActivity.class;
			break;
		case MENU_ID_MESSAGE:// 消息中心
			cls = MyMessageActivity.class;
			break;
		case MENU_ID_ENDAPP:// 结束应用
			dialogexit = new DialogChoose(this, this, "您确认要退出吗");
			dialogexit.showAtLocation(menu_title, Gravity.CENTER, 0, 0);
			break;
		case MENU_ID_MYDATA:// 我的资料
			cls = PersonalInfoActivity.class;
			break;
		default:
			break;
		}
		// Reuses the intent field, so any extras left from an earlier use of it are still on it
		// when a menu screen starts.
		if (cls != null) {
			intent.setClass(context, cls);
			startActivity(intent);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		menu.clearAnimation();
	}

	@Override
	protected void onResume() {
		super.onResume();
		initHeadMsgCount();
		menu.clearAnimation();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK counts. The grab, pending and order-detail returns all reload the full
		// list, and a login return also opens forResultCls and refreshes the menu.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQ_CODE_LOGIN) {
				if (forResultCls != null) {
					startActivity(new Intent(context, forResultCls));
				}
				refreshMenuView();
			} else if (requestCode == REQ_CODE_GRAB) {
				jsonStr = SocketCommand.buildGetMyOrderInfo(userId, sessionNo);
				doSocket(GET_MYORDER_INFO,
						jsonStr,
						SocketCommand.get_myOrderList, true);
			} else if (requestCode == REQ_CODE_PENDING) {
				jsonStr = SocketCommand.buildGetMyOrderInfo(userId, sessionNo);
				doSocket(GET_MYORDER_INFO,
						jsonStr,
						SocketCommand.get_myOrderList, true);
			} else if (requestCode == REQ_CODE_ORDERDETAIL) {
				jsonStr = SocketCommand.buildGetMyOrderInfo(userId, sessionNo);
				doSocket(GET_MYORDER_INFO,
						jsonStr,
						SocketCommand.get_myOrderList, true);
			}
		}
	}

	/** 监听返回键 点两次退出应用 **/
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles the back key itself and returns false. Any other key goes to the superclass.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			outActivity();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}

	private void outActivity() {
		// The first back press only sets exitFlag and shows a toast. Nothing in this class resets
		// the flag, so the next back press exits.
		if (!exitFlag) {
			exitFlag = true;
			showToast(R.string.toast_msg_exit);
		} else {
			// Exits fully: it finishes this screen, saves the push preference, closes all tracked
			// activities and then kills the process.
			finish();
			PreferenceData.Push.saveBaiduPushFirst(context, true);

			BaseApplication baseApplication = (BaseApplication) getApplication();
			baseApplication.finishActivities();

			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		}
	}

	@SuppressWarnings("static-access")
	@Override
	protected void doSocketReturn(int type, String jsonStr) {
		super.doSocketReturn(type, jsonStr);
		// The reply is expected as a JSON object with a "body" holding "error" and "msg". Any
		// exception while parsing or updating views is caught and dropped.
		JSONTokener jsonTParser = new JSONTokener(jsonStr);
		try {
			JSONObject obj = (JSONObject) jsonTParser.nextValue();
			JSONObject obj_body = obj.optJSONObject("body");
			// A missing error field reads as -1, which lands in the final else: refresh the menu
			// and show msg.
			int error = obj_body.optInt("error", -1);
			String msg = obj_body.optString("msg");
			if (error == 0) {
				if (type == GET_MYORDER_INFO) {// 获取订单信息
					// Full-list reply. myOrderList is cleared first, and the same list object is
					// kept because the adapter was built with it.
					JSONArray obj_myOrderList = obj_body.getJSONArray("myOrder");
					if (myOrderList != null) {
						myOrderList.clear();
					}
					// For an empty result, the message depends on approveFlag, with 2 or 3 showing
					// the pending-review text. The search bar is hidden because there is nothing
					// to filter.
					if (obj_myOrderList.length() == 0) {
						home_list_null.setVisibility(View.VISIBLE);
						if (approveFlag == 2 || approveFlag == 3) {
							aq.id(R.id.home_ac_list_null_msg).text("账号待审核!");
						} else {
							aq.id(R.id.home_ac_list_null_msg).text("暂无订单！");
						}
						home_search_view.setVisibility(View.GONE);
						home_net_null.setVisibility(View.GONE);
						orderListView.setVisibility(View.VISIBLE);
					} else {
						// A non-empty full list also resets the search controls to their hint
						// state, ending any search that was in progress.
						home_search_btn.setVisibility(View.GONE);
						home_search_hint.setText("");
						home_search_hint.setHint("搜索");
						home_search_hint.setVisibility(View.VISIBLE);
						home_search_edt.setVisibility(View.GONE);
						home_list_null.setVisibility(View.GONE);
						home_search_view.setVisibility(View.VISIBLE);
						home_net_null.setVisibility(View.GONE);
						orderListView.setVisibility(View.VISIBLE);
						for (int i = 0; i < obj_myOrderList.length(); i++) {
							MyOrderListInfo myOrderInfo = new MyOrderListInfo();
							myOrderInfo.id = obj_myOrderList.getJSONObject(i).optString("id");
							myOrderInfo.userName = obj_myOrderList.getJSONObject(i).optString("userName");
							myOrderInfo.plantTravelCharge = obj_myOrderList.getJSONObject(i).optString("plantTravelCharge");
							myOrderInfo.address = obj_myOrderList.getJSONObject(i).optString("address");
							myOrderInfo.phone1 = obj_myOrderList.getJSONObject(i).optString("phone1");
							myOrderInfo.phone2 = obj_myOrderList.getJSONObject(i).optString("phone2");
							myOrderInfo.appointmentDate = obj_myOrderList.getJSONObject(i).optString("appointmentDate");
							myOrderInfo.statusLabel = obj_myOrderList.getJSONObject(i).optString("statusLabel");
							myOrderInfo.areaId = obj_myOrderList.getJSONObject(i).optString("areaId");
							myOrderInfo.approveDate = obj_myOrderList.getJSONObject(i).optString("approveDate");
							myOrderInfo.description = obj_myOrderList.getJSONObject(i).optString("description");
							myOrderInfo.orderNo = obj_myOrderList.getJSONObject(i).optString("orderNo");
							myOrderInfo.firstContactDate = obj_myOrderList.getJSONObject(i).optString("firstContactDate");
							myOrderInfo.enableOperation = obj_myOrderList.getJSONObject(i).optString("enableOperation");
							myOrderInfo.pendingType = obj_myOrderList.getJSONObject(i).optString("pendingType");
							myOrderInfo.planDate = obj_myOrderList.getJSONObject(i).optString("planDate");
							myOrderInfo.lastDate = obj_myOrderList.getJSONObject(i).optString("lastDate");
							myOrderInfo.engineerServiceCharge = obj_myOrderList.getJSONObject(i).optString("engineerServiceCharge");
							myOrderInfo.engineerTravelCharge = obj_myOrderList.getJSONObject(i).optString("engineerTravelCharge");
							myOrderInfo.engineerDismantleCharge = obj_myOrderList.getJSONObject(i).optString("engineerDismantleCharge");
							myOrderInfo.engineerMaterialCharge = obj_myOrderList.getJSONObject(i).optString("engineerMaterialCharge");
							myOrderInfo.engineerOtherCharge = obj_myOrderList.getJSONObject(i).optString("engineerOtherCharge");
							myOrderInfo.engineerTotalCharge = obj_myOrderList.getJSONObject(i).optString("engineerTotalCharge");
							myOrderInfo.confirmDoor = obj_myOrderList.getJSONObject(i).optString("confirmDoor");
							myOrderInfo.remarks = obj_myOrderList.getJSONObject(i).optString("remarks");
							myOrderInfo.lastAddServiceDate = obj_myOrderList.getJSONObject(i).optString("lastAddServiceDate");
							myOrderInfo.engineerInvoiceDate = obj_myOrderList.getJSONObject(i).optString("engineerInvoiceDate");
							// Every row starts with countDownTime 100 and isAppointment false; the
							// server does not supply these values.
							myOrderInfo.countDownTime = 100;
							myOrderInfo.isAppointment = false;
							myOrderList.add(myOrderInfo);
						}
					}
					// Counts every order returned as unfinished and shows the count in the drawer
					// now; refreshMenuView reuses it later.
					unCompleteNum = obj_myOrderList.length();
					orderListView.setSelection(0);
					menu_breakedCountInt.setText(unCompleteNum + "");
					// Caches the raw array in preferences. Only the full-list branch does this;
					// search results are never saved.
					PreferenceData.saveOrderListInfo(this, obj_myOrderList.toString());
					orderFormListAdapter.notifyDataSetChanged();
					// GetMsgService is started after every successful full-list load.
					// msgServiceIntent stays null until the first one succeeds, which is why the
					// logout path checks it before stopping the service.
					msgServiceIntent = new Intent(this, GetMsgService.class);
					startService(msgServiceIntent);
				} else if (type == GET_MYORDER_PARAM_INFO) {// 获取搜索内容
					// Search reply. It fills the same list but keeps the search bar visible even
					// when empty, does not update unCompleteNum and does not start the service.
					JSONArray obj_myOrderList = obj_body
							.getJSONArray("myOrder");
					if (myOrderList != null) {
						myOrderList.clear();
					}
					if (obj_myOrderList.length() == 0) {
						home_list_null.setVisibility(View.VISIBLE);
						if (approveFlag == 2 || approveFlag == 3) {
							aq.id(R.id.home_ac_list_null_msg).text("账号待审核!");
						} else {
							aq.id(R.id.home_ac_list_null_msg).text("暂无订单！");
						}
						// Unlike the full-list empty case, the search bar stays shown so the user
						// can change the query.
						home_search_view.setVisibility(View.VISIBLE);
						home_net_null.setVisibility(View.GONE);
						orderListView.setVisibility(View.VISIBLE);
					} else {
						home_list_null.setVisibility(View.GONE);
						home_search_view.setVisibility(View.VISIBLE);
						home_net_null.setVisibility(View.GONE);
						orderListView.setVisibility(View.VISIBLE);
						for (int i = 0; i < obj_myOrderList.length(); i++) {
							MyOrderListInfo myOrderInfo = new MyOrderListInfo();
							myOrderInfo.id = obj_myOrderList.getJSONObject(i).optString("id");
							myOrderInfo.userName = obj_myOrderList.getJSONObject(i).optString("userName");
							myOrderInfo.plantTravelCharge = obj_myOrderList.getJSONObject(i).optString("plantTravelCharge");
							myOrderInfo.address = obj_myOrderList.getJSONObject(i).optString("address");
							myOrderInfo.phone1 = obj_myOrderList.getJSONObject(i).optString("phone1");
							myOrderInfo.phone2 = obj_myOrderList.getJSONObject(i).optString("phone2");
							myOrderInfo.appointmentDate = obj_myOrderList.getJSONObject(i).optString("appointmentDate");
							myOrderInfo.statusLabel = obj_myOrderList.getJSONObject(i).optString("statusLabel");
							myOrderInfo.areaId = obj_myOrderList.getJSONObject(i).optString("areaId");
							myOrderInfo.approveDate = obj_myOrderList.getJSONObject(i).optString("approveDate");
							myOrderInfo.description = obj_myOrderList.getJSONObject(i).optString("description");
							myOrderInfo.orderNo = obj_myOrderList.getJSONObject(i).optString("orderNo");
							myOrderInfo.firstContactDate = obj_myOrderList.getJSONObject(i).optString("firstContactDate");
							myOrderInfo.enableOperation = obj_myOrderList.getJSONObject(i).optString("enableOperation");
							myOrderInfo.pendingType = obj_myOrderList.getJSONObject(i).optString("pendingType");
							myOrderInfo.planDate = obj_myOrderList.getJSONObject(i).optString("planDate");
							myOrderInfo.lastDate = obj_myOrderList.getJSONObject(i).optString("lastDate");
							myOrderInfo.engineerServiceCharge = obj_myOrderList.getJSONObject(i).optString("engineerServiceCharge");
							myOrderInfo.engineerTravelCharge = obj_myOrderList.getJSONObject(i).optString("engineerTravelCharge");
							myOrderInfo.engineerDismantleCharge = obj_myOrderList.getJSONObject(i).optString("engineerDismantleCharge");
							myOrderInfo.engineerMaterialCharge = obj_myOrderList.getJSONObject(i).optString("engineerMaterialCharge");
							myOrderInfo.engineerOtherCharge = obj_myOrderList.getJSONObject(i).optString("engineerOtherCharge");
							myOrderInfo.engineerTotalCharge = obj_myOrderList.getJSONObject(i).optString("engineerTotalCharge");
							myOrderInfo.confirmDoor = obj_myOrderList.getJSONObject(i).optString("confirmDoor");
							myOrderInfo.remarks = obj_myOrderList.getJSONObject(i).optString("remarks");
							myOrderInfo.lastAddServiceDate = obj_myOrderList.getJSONObject(i).optString("lastAddServiceDate");
							myOrderInfo.engineerInvoiceDate = obj_myOrderList.getJSONObject(i).optString("engineerInvoiceDate");
							myOrderInfo.countDownTime = 100;
							myOrderInfo.isAppointment = false;
							myOrderList.add(myOrderInfo);
						}
					}
					orderListView.setSelection(0);
					orderFormListAdapter.notifyDataSetChanged();
				} else if (type == SAVE_PHONE_CALL) {
					// Once the call record is saved, the list is reloaded so any change to the
					// order shows up.
					jsonStr = SocketCommand.buildGetMyOrderInfo(userId, sessionNo);
					doSocket(GET_MYORDER_INFO,
							jsonStr,
							SocketCommand.get_myOrderList, true);
				} else if (type == GET_PERSONAL_INFO) {// 个人信息
					// Stores the whole userInfo object for the menu and keeps shopName in
					// user_name.
					JSONObject obj_userInfo = obj_body.optJSONObject("userInfo");
					PreferenceData.saveMenusInfo(this, obj_userInfo.toString());
					user_name = obj_userInfo.optString("shopName");
				} else if (type == BACK_ORDER_APPROVE) {
					jsonStr = SocketCommand.buildGetMyOrderInfo(userId, sessionNo);
					doSocket(GET_MYORDER_INFO,
							jsonStr,
							SocketCommand.get_myOrderList, true);
				} else if (type == CONFIRM_DOOR) {
					showToast("操作成功");
					jsonStr = SocketCommand.buildGetMyOrderInfo(userId, sessionNo);
					doSocket(GET_MYORDER_INFO,
							jsonStr,
							SocketCommand.get_myOrderList, true);
				}
			} else if (error == 10002) {
				// Error code 10002 gets a fixed network message instead of the server's msg.
				showToast("网络出现问题,请检查您的网络设置");
			} else {
				// Any other non-zero error refreshes the drawer and shows the server's message
				// text.
				refreshMenuView();
				showToast(msg);
			}

		} catch (Exception e) {
		}
	}

	/**
	 * @Title: initViewPop
	 * @Description: 初始化menu菜单，抽屉显示数据，显示子页面
	 * @return void
	 * @throws
	 */
	private void initViewPop() {
		// The list is cleared and refilled in place rather than replaced. It gets seven rows in a
		// fixed order, from profile through message, history, guide, version and clear to exit.
		if (menuItemList == null) {
			menuItemList = new ArrayList<MenuItem>();
		} else {
			menuItemList.clear();
		}
		if (isVisitor) {
			menuItemList.add(new MenuItem(MENU_ID_MYDATA, R.drawable.icon_menu_personal_info,
					R.string.home_menu_txt_personal_info));
		} else {
			menuItemList.add(new MenuItem(MENU_ID_MYDATA, R.drawable.icon_menu_personal_info,
					R.string.home_menu_txt_personal_info));
		}

		if (isVisitor) {
			menuItemList.add(new MenuItem(MENU_ID_MESSAGE,R.drawable.icon_menu_news, R.string.home_menu_txt_news,0, 0));
		} else {
			menuItemList.add(new MenuItem(MENU_ID_MESSAGE, R.drawable.icon_menu_news,R.string.home_menu_txt_news,0, 0));
		}

		menuItemList.add(new MenuItem(MENU_ID_HISTORYLIST, R.drawable.icon_menu_history_list, R.string.home_menu_txt_history_list));
		menuItemList.add(new MenuItem(MENU_ID_INFO, R.drawable.icon_menu_guidance, R.string.home_menu_txt_guidance));
		if (isVisitor) {
			menuItemList.add(new MenuItem(MENU_ID_VERSION, R.drawable.icon_menu_version, R.string.home_menu_txt_version));
		} else {
			menuItemList.add(new MenuItem(MENU_ID_VERSION, R.drawable.icon_menu_version, R.string.home_menu_txt_version));
		}
		menuItemList.add(new MenuItem(MENU_ID_CLEAN, R.drawable.icon_menu_delete, R.string.home_menu_txt_delete));
		menuItemList.add(new MenuItem(MENU_ID_ENDAPP, R.drawable.icon_menu_logout, R.string.home_menu_txt_logout));

	}

	/**
	 * @Title: headBar
	 * @Description: 头部信息
	 * @return void
	 * @throws
	 */
	private void headBar() {
		// Sets up the title bar. The menu and alert buttons report to onClick under head_btn_menu
		// and head_text_alert_tv.
		headBar = findViewById(R.id.home_headbar);
		headBar.setMenuButton(true, this);
		headBar.setRefreshButton(false, null);
		// Counts of zero or less are shown as "0"; initHeadMsgCount repeats this logic on every
		// resume.
		int unreadMsgNum = PreferenceData.loadUnreadMsgNum(context);
		if (unreadMsgNum > 0) {
			headBar.setAlertTextView(true, this, String.valueOf(unreadMsgNum));
		} else {
			headBar.setAlertTextView(true, this, "0");
		}
		headBar.setHomeButton(false, null);
		headBar.setTitle(R.string.headBar_myList);
	}

	/**
	 * 订单列表回调
	 */
	@Override
	public void checking(int position) {};
	
	@Override
	public void delete(int position) {
		// Sends the back-order request for the row's order; a success reply reloads the whole
		// list.
		jsonStr = SocketCommand.buildBackOrderApprove(userId,
				myOrderList.get(position).id, sessionNo);
		doSocket(BACK_ORDER_APPROVE,
				jsonStr,
				SocketCommand.backOrderApprove, true);
	}
	/**
	 * 订单列表回调
	 */
	@Override
	public void click(int position, View v) {
		// Dispatches by the id of the tapped child view inside an order row; position indexes
		// myOrderList directly.
		switch (v.getId()) {
		case R.id.order_appoint_ll:// 派单
			intent = new Intent(this, AppiontOrderFormActivity.class);
			intent.putExtra("orderId", myOrderList.get(position).id);
			startActivityForResult(intent, REQ_CODE_PENDING);
			break;
		case R.id.order_book_ll:// 预约
			intent = new Intent();
			intent.setClass(context, PendingActivity.class);
			intent.putExtra("orderId", myOrderList.get(position).id);
			intent.putExtra("appointmentDate", myOrderList.get(position).appointmentDate);
			intent.putExtra("pendingType", myOrderList.get(position).pendingType);
			startActivityForResult(intent, REQ_CODE_PENDING);
			break;
		case R.id.order_call_call_detail_ll:// 联系客户&订单详情
			// Disables the tapped view and re-enables it about 3 + 1000 ms later, which blocks a
			// second tap from opening the detail screen twice.
			v.setEnabled(false);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							v.setEnabled(true);
						}
					}, 1000);
				}
			}, 3);
			// Opens the same detail screen with the same extras as a row tap in initView.
			Intent intent1 = new Intent(context, ListPartActivity.class);
			intent1.putExtra("orderId", myOrderList.get(position).id);
			intent1.putExtra("or_name", myOrderList.get(position).userName);
			intent1.putExtra("or_address", myOrderList.get(position).address);
			intent1.putExtra("orderFirstContact",myOrderList.get(position).firstContactDate);
			startActivityForResult(intent1, REQ_CODE_ORDERDETAIL);
			break;
		case R.id.order_form_log_ll:// 维修过程
			intent = new Intent(this, TrackActivity.class);
			intent.putExtra("orderId", myOrderList.get(position).id);
			intent.putExtra("orderNo", myOrderList.get(position).orderNo);
			startActivity(intent);
			break;
		case R.id.order_form_call:// 电话
			// Stores the customer's first phone and order id for the phone_call branch of onClick,
			// which dials it and records the call.
			phone_num = myOrderList.get(position).phone1;
			orderId = myOrderList.get(position).id;
			phoneType = "firstPhone";
			this.orderFirstContact = myOrderList.get(position).firstContactDate;
			phoneCall = new DialogPhoneCall(this, this);
			phoneCall.showAtLocation(menu_title, Gravity.CENTER, 0, 0);
			break;
		default:
			break;
		}
	}

	private void showDailog(int position) {
		// Asks for confirmation of arrival at the customer. position is captured by the yes
		// handler, and a CONFIRM_DOOR success shows a toast and reloads the list.
		MindingDialog settingDialog = new MindingDialog(this, R.style.MyDialogStyle, R.layout.dlg_choose_sure);
		settingDialog.show();
		Window dialogView = settingDialog.getWindow();
		TextView exit_sure_text = dialogView.findViewById(R.id.dlg_title);
		exit_sure_text.setText("确定已经到客户的地址？");
		TextView exit_sure = dialogView.findViewById(R.id.dlg_yes);
		exit_sure.setText("确定");
		exit_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				settingDialog.dismiss();
				jsonStr = SocketCommand.buildConfirmDoor(userId,
						myOrderList.get(position).id, sessionNo);
				doSocket(CONFIRM_DOOR,
						jsonStr,
						SocketCommand.confirmDoor,
						true);
			}
		});
		TextView exit_cancel = dialogView.findViewById(R.id.dlg_no);
		exit_cancel.setText("取消");
		exit_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				settingDialog.dismiss();
			}
		});
	}

	@Override
	public void onLoadMore() {
		// The whole list or the current search is reloaded from scratch; no page offset is sent
		// and nothing is appended.
		if (isSearch) {
			jsonStr = SocketCommand.buildGetMyOrderParamList(userId, sessionNo,
					home_search_edt.getText().toString(),
					home_search_edt.getText().toString());
			doSocket(GET_MYORDER_PARAM_INFO,
					jsonStr,
					SocketCommand.getMyOrderParamList, true);
		} else {
			jsonStr = SocketCommand.buildGetMyOrderInfo(userId, sessionNo);
			doSocket(GET_MYORDER_INFO,
					jsonStr,
					SocketCommand.get_myOrderList,
					true);
		}
	}

	/**
	 * 网络连接失败。
	 */
	protected void doSocketConnectErrorReturn(int type, String json) {
		super.doSocketConnectErrorReturn(type, json);
		// Only an empty json counts as a connection failure. The list is emptied and the
		// no-network view shown, and the search bar stays visible only when a search failed.
		if (type == GET_MYORDER_PARAM_INFO) {
			if (json.equals("")) {
				myOrderList.clear();
				orderFormListAdapter.notifyDataSetChanged();
				home_list_null.setVisibility(View.GONE);
				home_search_view.setVisibility(View.VISIBLE);
				home_net_null.setVisibility(View.VISIBLE);
				orderListView.setVisibility(View.VISIBLE);
				home_net_null.setClickable(true);
			}
		} else {
			if (json.equals("")) {
				myOrderList.clear();
				orderFormListAdapter.notifyDataSetChanged();
				home_list_null.setVisibility(View.GONE);
				home_search_view.setVisibility(View.GONE);
				home_net_null.setVisibility(View.VISIBLE);
				orderListView.setVisibility(View.VISIBLE);
				home_net_null.setClickable(true);
			}
		}
	}

	private void initHeadMsgCount(){
		// Re-reads the unread count from preferences, so it shows whatever the receiver or another
		// screen saved last.
		int unreadMsgNum = PreferenceData.loadUnreadMsgNum(context);
		if (unreadMsgNum>0) {
			headBar.setAlertTextView(true, this, String.valueOf(unreadMsgNum));
		}else{
			headBar.setAlertTextView(true, this, "0");
		}
	}

}
