/*
 * Fetches the user's order list over a socket and raises local reminders about each order.
 * onStartCommand stops the old timers and sends a type-1001 request. The socket callback posts the
 * reply to the handler, and doSocketReturn parses it and starts one PushCountDown per order. Each
 * countdown ticks on its own handler and at fixed marks posts 2001 (store the message, notify,
 * raise the unread count) or 2002 (also send the order back as a type-1002 request). orderFormList
 * is a static list that the countdowns read by index, so it must not change between filling it and
 * starting them.
 */
package com.zentaria.kklapp.receiver;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.zentaria.common.PreferenceData;
import com.zentaria.kklapp.R;
import com.zentaria.kklapp.activity.MyMessageActivity;
import com.zentaria.kklapp.model.MyOrderListInfo;
import com.zentaria.messagedatabase.MessageDataBase;
import com.zentaria.socket.CallMsgSocketBack;
import com.zentaria.socket.ScanPortsMsg;
import com.zentaria.socket.SocketCommand;
import com.zentaria.socket.SocketConstants;
import com.zentaria.utils.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class GetMsgService extends Service {

	/**
	 * The field initializer runs in the constructor, so mContext is the service itself;
	 * preferences, notifications and the socket singleton all use it.
	 */
	private Context mContext = this;

	private MessageDataBase messageDataBase;
	private NotificationManager mNotificationManager;
	private String orderList = "";
	private String messageContent =""; 
	/**
	 * Rebuilt on each type-1001 reply; PushCountDown.start reads its order from here by index.
	 */
	private static List<MyOrderListInfo> orderFormList;
	private Intent broadCast;
	private String userId = "";

	private String sessionNo = "";
	/**
	 * Scratch value for each order's target date while doSocketReturn builds the countdowns.
	 */
	private Date targetTime;
	private String backOrderJson = "";
	/**
	 * Created while the service is constructed, so socket outcomes and timer messages posted here
	 * are handled on that thread. msg.what picks the path, and arg1 carries the request type: 1001
	 * for the order list, 1002 for a send-back.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle;
			int type;
			switch (msg.what){
				case SocketConstants.CODE_SUCCESS:
					// socket call returned a non-empty response
					String body = String.valueOf(msg.obj);

					// arg1 is the type set in callSocketWebService, so a reply is routed by the
					// request that produced it, not by its content.
					type = msg.arg1;
					doSocketReturn(type, body);

					break;
				// Reminder from a countdown. The bundle holds userName, orderNo, orderId and
				// content; the text is stored with the user id from preferences and the current
				// time before it is shown.
				case 2001:
					bundle = msg.getData();
					messageContent = bundle.get("content").toString();

					messageDataBase.saveMessageInfo(msg.getData().get("userName").toString(),
							PreferenceData.loadUserId(mContext),msg.getData().get("orderNo").toString(),
							DateUtils.getCurrentDateTime(),msg.getData().get("content").toString(),System.currentTimeMillis());
					Intent notificationIntent = new Intent(mContext, MyMessageActivity.class);
					PendingIntent contentIntent = PendingIntent.getActivity(mContext, 2321,notificationIntent,
							PendingIntent.FLAG_UPDATE_CURRENT);
					Notification normalNoti = new NotificationCompat.Builder(mContext)
							.setAutoCancel(true)
							.setContentTitle("新消息")
							.setContentInfo("")
							.setContentText("您有新消息")
							.setDefaults(Notification.DEFAULT_ALL)
							.setSmallIcon(R.drawable.push_icon)
							.setTicker(msg.getData().get("content").toString())
							.setContentIntent(contentIntent).getNotification();
					// Request code and notification id are both fixed at 2321, so each reminder
					// replaces the previous notification instead of stacking, while the unread
					// count below still grows by one per reminder.
					mNotificationManager.notify(2321, normalNoti);
					int unreadMsgNum = PreferenceData.loadUnreadMsgNum(mContext);
					unreadMsgNum++;
					PreferenceData.saveUnreadMsgNum(mContext, unreadMsgNum);

					Intent intent = new Intent();
					// Lets registered receivers know that the stored messages and the unread count
					// changed.
					intent.setAction("com.zentaria.kklapp.hasreceivedmsg");
					mContext.sendBroadcast(intent);

					break;
				// Send-back at the 7200 s mark. The message is saved as in 2001, but the
				// notification and unread count wait until the server accepts the type-1002
				// request in doSocketReturn.
				case 2002:
					
					bundle = msg.getData();
					messageContent = bundle.get("content").toString();

					messageDataBase.saveMessageInfo(msg.getData().get("userName").toString(),
							PreferenceData.loadUserId(mContext),msg.getData().get("orderNo").toString(),
							DateUtils.getCurrentDateTime(),msg.getData().get("content").toString(),System.currentTimeMillis());
					
					// Kept in backOrderJson so that a failed link or an empty reply can resend the same
					// request.
					backOrderJson = SocketCommand.buildBackOrderApprove(userId,msg.getData().get("orderId").toString(),sessionNo);
					doSocket(1002, backOrderJson, SocketCommand.backOrderApprove);
					
					break;
				case SocketConstants.CODE_ERROR_INTERNET:
					// socket link could not be established
					type = msg.arg1;
					doSocketConnectErrorReturn(type, "");
					break;
				// Same handling as a failed link: a toast, plus a resend only for type 1002.
				case SocketConstants.CODE_ERROR_SERVER:
					// socket call returned an empty response
					type = msg.arg1;
					doSocketConnectErrorReturn(type, "");
					break;
				default:
					break;
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Timers for the current order list, one per order. They are cleared in onStartCommand, on
	 * each type-1001 reply and in onDestroy.
	 */
	private ArrayList<PushCountDown> countDowns = new ArrayList<PushCountDown> ();

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i("daya", "daya service onCreate");
		orderFormList = new ArrayList<MyOrderListInfo>();
		messageDataBase = new MessageDataBase(mContext);

		broadCast = new Intent();
		broadCast.setAction("com.zentaria.kklapp.message");
		broadCast.putExtra("message", 1);
		mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		// User id and session number are read once per service instance, and every request built
		// later reuses these values.
		userId = PreferenceData.loadUserId(this);
		sessionNo =PreferenceData.loadSessionNo(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i("daya", "daya service onStartCommand-------------");
		
		// Each start request stops and drops the old timers before asking for a fresh list, so
		// repeated starts don't leave tick chains running.
		int size = countDowns.size();
		if (size > 0) {
			for (int i = 0; i < size; i++) 
			{
				countDowns.get(i).stopRun();
			}
			countDowns.clear();
		}
		String jsonStr = SocketCommand.buildGetMyOrderInfo(userId,sessionNo);
		doSocket(1001, jsonStr, SocketCommand.get_myOrderList);
		
		// START_STICKY asks the system to restart the service after it is killed; the restart
		// calls onStartCommand again, which refetches the list. The intent is never read, so a
		// restart with a null intent is handled the same way.
		return START_STICKY;
	}

	private void connect(){
		
	}

	@Override
	public void onDestroy() {
		
		Log.i("daya", new StringBuilder(" stopService(countDownService)").toString());

		// Ticks are posted to handlers that outlive the service, so they must be removed here or
		// they would keep firing after it is gone.
		int size = countDowns.size();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				countDowns.get(i).stopRun();
			}
			countDowns.clear();
		}
				super.onDestroy();
	}
	
	/**
	 * Frames the JSON with the API code and sends it; type is only passed along to tag the reply.
	 */
	protected void doSocket(final int type, String jsonStr, short api_code) {
		

		byte[] cmdData = SocketCommand.generateData(jsonStr, api_code);

		callSocketWebService(type, cmdData, api_code);
	}
	
	protected void callSocketWebService(final int type, byte[] cmdData, final short api_code) {
		

		// Each outcome becomes a Message for handler, with type in arg1, so replies, errors and
		// timers are all processed on one thread.
		ScanPortsMsg.getInstance(mContext).CallSocket(cmdData, new CallMsgSocketBack() {

			@Override
			public void linkSocket(boolean isresult) {
				// Only a failed link posts here; on success the reply comes later through
				// getCallBack.
				if (!isresult) {
					Message msg = new Message();
					msg.what = SocketConstants.CODE_ERROR_INTERNET;
					msg.arg1 = type;
					handler.sendMessage(msg);
				}

			}

			@Override
			public void getCallBack(String callBackStr) {
				Log.i("msg info", "api=" + String.valueOf(api_code) + " callBackStr=" + callBackStr);
				// Null and empty replies both count as server errors. An empty string gives
				// CODE_ERROR_SERVER, which is resent only for type 1002.
				if (callBackStr != null && !"".equals(callBackStr)) {
					Message msg = new Message();
					msg.what = SocketConstants.CODE_SUCCESS;
					msg.arg1 = type;

					msg.obj = callBackStr;
					handler.sendMessage(msg);

				} else {
					Message msg = new Message();
					msg.what = SocketConstants.CODE_ERROR_SERVER;
					msg.arg1 = type;
					handler.sendMessage(msg);
				}
			}
		});
	}
	
	/**
	 * Expects a JSON object with a body object, and acts only when body.error is 0; a missing
	 * error reads as -1. Any exception, such as a reply that isn't an object or lacks body or
	 * myOrder, ends the method quietly and keeps whatever was already done.
	 */
	protected void doSocketReturn(int type, String jsonStr) {
		JSONTokener jsonParser = new JSONTokener(jsonStr);
		try {
			JSONObject obj = (JSONObject) jsonParser.nextValue();
			JSONObject obj_body = obj.optJSONObject("body");
			int error = obj_body.optInt("error", -1);
			String msg = obj_body.optString("msg");

			if(error == 0){
				// The server accepted the send-back. The notification shows messageContent, last
				// set by the 2002 handler, and raises the unread count that the 2002 handler left
				// alone.
				if (type == 1002)
				{
					// broadCast carries the extra message=1 and is built once in onCreate.
					GetMsgService.this.sendBroadcast(broadCast);
					Intent notificationIntent = new Intent(mContext, MyMessageActivity.class);
					PendingIntent contentIntent = PendingIntent.getActivity(mContext, 2321,notificationIntent,
							PendingIntent.FLAG_UPDATE_CURRENT);
					Notification normalNoti = new NotificationCompat.Builder(mContext)
							.setAutoCancel(true)
							.setContentTitle("新消息")
							.setContentInfo("")
							.setContentText("您有新消息")
							.setDefaults(Notification.DEFAULT_ALL)
							.setSmallIcon(R.drawable.push_icon)
							.setTicker(messageContent)
							.setContentIntent(contentIntent).getNotification();
					mNotificationManager.notify(2321, normalNoti);
					
					int unreadMsgNum = PreferenceData
							.loadUnreadMsgNum(mContext);
					unreadMsgNum++;
					PreferenceData.saveUnreadMsgNum(mContext, unreadMsgNum);

					Intent intent = new Intent();
					intent.setAction("com.zentaria.kklapp.hasreceivedmsg");
					sendBroadcast(intent);
				}
				
				if(type==1001)
				{
					JSONArray obj_myOrderList = obj_body
							.getJSONArray("myOrder");

					if (orderFormList != null) {
						orderFormList.clear();
					}
					// A second reply (the service started twice) replaces the timers of the first.
					for (PushCountDown countDown : countDowns) {
						countDown.stopRun();
					}
					countDowns.clear();
					// optString turns missing fields into empty strings, and later checks such as
					// lastAddServiceDate.equals("") rely on that.
					for (int i = 0; i < obj_myOrderList.length(); i++) {
						MyOrderListInfo myOrderInfo = new MyOrderListInfo();
						myOrderInfo.id = obj_myOrderList.getJSONObject(i)
								.optString("id");
						myOrderInfo.userName = obj_myOrderList.getJSONObject(i)
								.optString("userName");
						myOrderInfo.plantTravelCharge = obj_myOrderList
								.getJSONObject(i)
								.optString("plantTravelCharge");
						myOrderInfo.address = obj_myOrderList.getJSONObject(i)
								.optString("address");

						myOrderInfo.phone1 = obj_myOrderList.getJSONObject(i)
								.optString("phone1");
						myOrderInfo.phone2 = obj_myOrderList.getJSONObject(i)
								.optString("phone2");
						myOrderInfo.appointmentDate = obj_myOrderList
								.getJSONObject(i).optString("appointmentDate");
						myOrderInfo.statusLabel = obj_myOrderList
								.getJSONObject(i).optString("statusLabel");
						myOrderInfo.areaId = obj_myOrderList.getJSONObject(i)
								.optString("areaId");
						myOrderInfo.approveDate = obj_myOrderList
								.getJSONObject(i).optString("approveDate");
						myOrderInfo.description = obj_myOrderList
								.getJSONObject(i).optString("description");
						myOrderInfo.orderNo = obj_myOrderList.getJSONObject(i)
								.optString("orderNo");
						myOrderInfo.firstContactDate = obj_myOrderList
								.getJSONObject(i).optString("firstContactDate");
						myOrderInfo.enableOperation = obj_myOrderList
								.getJSONObject(i).optString("enableOperation");
						myOrderInfo.pendingType = obj_myOrderList
								.getJSONObject(i).optString("pendingType");
						myOrderInfo.planDate = obj_myOrderList
								.getJSONObject(i).optString("planDate");
						myOrderInfo.lastDate = obj_myOrderList.getJSONObject(i)
								.optString("lastDate");

						myOrderInfo.engineerServiceCharge = obj_myOrderList
								.getJSONObject(i).optString(
										"engineerServiceCharge");
						myOrderInfo.engineerTravelCharge = obj_myOrderList
								.getJSONObject(i).optString(
										"engineerTravelCharge");
						myOrderInfo.engineerDismantleCharge = obj_myOrderList
								.getJSONObject(i).optString(
										"engineerDismantleCharge");
						myOrderInfo.engineerMaterialCharge = obj_myOrderList
								.getJSONObject(i).optString(
										"engineerMaterialCharge");
						myOrderInfo.engineerOtherCharge = obj_myOrderList
								.getJSONObject(i).optString(
										"engineerOtherCharge");
						myOrderInfo.engineerTotalCharge = obj_myOrderList
								.getJSONObject(i).optString(
										"engineerTotalCharge");

						myOrderInfo.confirmDoor = obj_myOrderList
								.getJSONObject(i).optString("confirmDoor");
						myOrderInfo.remarks = obj_myOrderList
								.getJSONObject(i).optString("remarks");
						
						myOrderInfo.lastAddServiceDate = obj_myOrderList
								.getJSONObject(i).optString("lastAddServiceDate");

						myOrderInfo.engineerInvoiceDate = obj_myOrderList
								.getJSONObject(i)
								.optString("engineerInvoiceDate");

						orderFormList.add(myOrderInfo);
					}

					// lastDate is taken as the server's current time. The target is planDate
					// before an appointment, otherwise appointmentDate, or lastAddServiceDate once
					// that is set. Index i is passed as the position that start reads back from
					// orderFormList.
					for (int i = 0; i < orderFormList.size(); i++) {

						Date currTimeDate = DateUtils.parseDateTime(orderFormList.get(i).lastDate); //获取服务器时间
						// If parseDateTime yields null, setTime throws, and the catch above ends
						// the loop, leaving later orders without timers.
						Calendar serverCalendar = Calendar.getInstance(Locale.CHINA);
						serverCalendar.setTime(currTimeDate);
						long currTime = serverCalendar.getTimeInMillis();

						PushCountDown countDown = new PushCountDown();
						if (!orderFormList.get(i).isAppointment()) {
							targetTime = DateUtils.parseDateTime(orderFormList.get(i).planDate); //获取计划时间
						} else {
							if (orderFormList.get(i).lastAddServiceDate.equals("")) {
								targetTime = DateUtils.parseDateTime(orderFormList.get(i).appointmentDate); //获取预约时间
							} else {
								targetTime = DateUtils.parseDateTime(orderFormList.get(i).lastAddServiceDate); //获取已加服务时间
							}
						}
						Calendar calendar = Calendar.getInstance(Locale.CHINA);
						calendar.setTime(targetTime);
						long targetMillis = calendar.getTimeInMillis();
						// Index i matches the order just added to orderFormList in the same
						// sequence, which start reads back.
						countDown.start(targetMillis, i, currTime);
						countDowns.add(countDown);
					}
				}
			}
		} catch (Exception e) {
		}
	}
	
	protected void doSocketConnectErrorReturn(int type, String jsonStr){


		Toast.makeText(GetMsgService.this, R.string.toast_msg_error_internet, Toast.LENGTH_SHORT).show();
		
		if (type == 1002) {
			doSocket(1002, backOrderJson, SocketCommand.backOrderApprove);
		}
	}
	
	/**
	 * One per order. It turns the gap between server time and target into whole seconds and moves
	 * a counter by one each second, sending a 2001 message at fixed marks (2002 to send an order back).
	 */
	class PushCountDown {
		private long mLeft;
		/**
		 * Seconds: time still left before the target when counting down, time elapsed since it
		 * when counting up.
		 */
		private long left;
		private int position = 0;
		private long currTime;
		private String firstContactDate = "";
		private String userName ="";
		private String orderNo="";
		private String orderId ="";
		private String statusLabel = "";
		/**
		 * Created while doSocketReturn runs on the service handler's thread, so ticks run on that
		 * same thread.
		 */
		Handler tickHandler = new Handler();
		/**
		 * One bundle per timer, reused for every message it sends; content is overwritten before
		 * each send.
		 */
		private Bundle bundle = new Bundle();
		private boolean isAppointment = false;
		private String confirmDoor = "";
		private String lastAddServiceDate = "";

		public PushCountDown() {
		}


		/**
		 * Removes only the pending tick and keeps the fields, so start can reuse the object.
		 */
		private void stopRun() {
			tickHandler.removeCallbacks(tickRunnable);
		}

		private void start(long targTime,int position, long currTime) {

			// Clears any pending tick so that calling start again never runs two chains.
			tickHandler.removeCallbacks(tickRunnable);
			this.position = position;	
			this.currTime = currTime;
			// The order's values are copied into fields here, so later changes to orderFormList
			// don't affect a running timer.
			isAppointment = orderFormList.get(position).isAppointment;
			userName = orderFormList.get(position).userName;
			orderNo = orderFormList.get(position).orderNo;
			orderId= orderFormList.get(position).id;
			confirmDoor = orderFormList.get(position).confirmDoor;
			statusLabel = orderFormList.get(position).statusLabel;
			lastAddServiceDate = orderFormList.get(position).lastAddServiceDate;
			bundle.putString("userName", userName);
			bundle.putString("orderNo", orderNo);
			bundle.putString("orderId", orderId);
			firstContactDate = orderFormList.get(position).firstContactDate;


			if (isAppointment) {
				Log.i("daya", new StringBuilder(orderNo).append("==========以预约==========").append(position).append(DateUtils.getCurrentDateTime()).append(isAppointment).append("  ").append(userName).append(DateUtils.formatDateTime(targTime)).append("   ").append(left).toString());

				// Counts down only while confirmDoor is "0" and no service has been added; a
				// target already reached starts no ticks.
				if (lastAddServiceDate.equals("") && confirmDoor.equals("0")) {
					this.left = targTime - currTime;
					if (left > 0) {
						// Rounds up to whole seconds. A gap of 5300 ms gives millis 300 and left
						// 6, so the first tick, 300 ms later, sets left to 5 with 5 s remaining.
						int millis = (int) left % 1000;
						left = left / 1000 + 1;
						tickHandler.postDelayed(tickRunnable, millis);
					}

				} else {

					// Counts up from the appointment, or from the last added service, and only
					// when that lies at most 14400 s (4 h) back.
					this.left = currTime - targTime;
					if (left > 0) {
						int millis = (int) left % 1000;
						left = left / 1000 + 1;
						if (left <= 14400) {
							tickHandler.postDelayed(tickRunnable, millis);
						}

					}
				}

			} else {
				// A plan date still ahead gives a negative gap. left is clamped to 0 and the chain
				// counts up from there, so it only starts within 7300 s of the plan date.
				this.left = currTime - targTime;
				int millis = (int) left % 1000;
				left = left / 1000 + 1;
				if (left < 0) left = 0;
				Log.i("daya", new StringBuilder(orderNo).append("==========未预约==========").append(position).append(DateUtils.getCurrentDateTime()).append(isAppointment).append("  ").append(userName).append(DateUtils.formatDateTime(targTime)).append("   ").append(left).toString());
				if (left  >= 0 && left <= 7300) {
					tickHandler.postDelayed(tickRunnable, millis);
				}

			}


		}

		// ticks once per second, counting down to the appointment or up from it, and posts reminders at fixed marks
		private Runnable tickRunnable = new Runnable() {
			@Override
			public void run() {

				// Runs on tickHandler and changes left by one before it checks the marks. When it
				// reposts, the delay is 1000 ms.
				if (isAppointment) {
					if (lastAddServiceDate.equals("") && confirmDoor.equals("0")){ 
						// At 0 the reminder is sent once and the chain ends, because no tick is
						// reposted.
						left--;
						if (left > 0) {
							Log.i("info", new StringBuilder(orderNo).append("==========left --- =========== ").append(left).append("  ").append(position).append(" ").append(DateUtils.getCurrentDateTime()).append(isAppointment).append(userName).toString());
							tickHandler.postDelayed(this, 1000);
						}else if (left == 0) {
							bundle.putString("content", "用户的工单已到达您设置的预约时间，请尽快进行上门确认，若不能按预约时间上门，请及时联系联系用户说明原因，并重设预约时间");
							Message msg = new Message();
							msg.what = 2001;
							msg.setData(bundle);
							handler.sendMessage(msg);	
						}
					}else{		
						// Reminders fire at 10050 s and 14400 s past the target. The tick is
						// reposted on every run, so this chain keeps going until stopRun.
						left++;
						Log.i("info", new StringBuilder(orderNo).append("==========left +++ =========== ").append(left).append("  ").append(position).append(" ") .append(DateUtils.getCurrentDateTime()).append(isAppointment).append(userName) .toString());
						if (left == 14400) {
							bundle.putString("content", "用户的工单上门已经有一段时间了，您还没完成工单，请及时添加服务项目并完成工单，如有变动，请及时联系客服");
							Message msg = new Message();
							msg.what = 2001;
							msg.setData(bundle);
							handler.sendMessage(msg);	
						}
						
						if (left == 10050) {
							bundle.putString("content", "用户的工单上门已经有一段时间了，您还没完成工单，请及时添加服务项目并完成工单，如有变动，请及时联系客服");
							Message msg = new Message();
							msg.what = 2001;
							msg.setData(bundle);
							handler.sendMessage(msg);	
						}
						tickHandler.postDelayed(this, 1000);
					}
				}else{
					left++;
					Log.i("daya", new StringBuilder(orderNo).append("==========left++=========== ").append(position).append(" ").append(DateUtils.getCurrentDateTime()).append(isAppointment).append(userName).append("  ").append(left).toString());
					// The chain stops once left passes 7300, since no tick is reposted. Reminders
					// fire at 1800 s and 5400 s; at 7200 s, 30 minutes after the 5400 s warning,
					// the order is sent back (2002).
					if (left >= 0 && left <= 7300) {
						if (left == 7200) {
							bundle.putString("content", "用户的工单超过30分钟未设置预约时间，此单已被退回");
							Message msg = new Message();
							msg.what = 2002;
							msg.setData(bundle);
							handler.sendMessage(msg);
						}

						if (left == 5400) {
							bundle.putString("content", "用户的工单已经接单有一段时间了，请及时联系用户并设置预约时间，若30分钟内未进行设置预约时间操作，此单将被退回");
							Message msg = new Message();
							msg.what = 2001;
							msg.setData(bundle);
							handler.sendMessage(msg);	
						}
						
						if (left == 1800) {
							// The wording depends on whether the order has a firstContactDate; an
							// empty one gets the shorter warning.
							if (firstContactDate.equals("")) {
								bundle.putString("content", "已经接单有一段时间了，请及时联系用户并设置预约时间");
								Message msg = new Message();
								msg.what = 2001;
								msg.setData(bundle);
								handler.sendMessage(msg);	
							}else {
								bundle.putString("content", "已经接单有一段时间了，请及时设置预约时间，若90分钟内未进行设置预约时间操作，此单将回到接单区");
								Message msg = new Message();
								msg.what = 2001;
								msg.setData(bundle);
								handler.sendMessage(msg);	
							}
						}
						tickHandler.postDelayed(this, 1000);
					}

				}

			}
		};
	}
}
