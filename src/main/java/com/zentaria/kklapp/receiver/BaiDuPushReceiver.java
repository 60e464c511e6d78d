package com.zentaria.kklapp.receiver;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.zentaria.common.PreferenceData;
import com.zentaria.kklapp.activity.MyMessageActivity;
import com.zentaria.messagedatabase.MessageDataBase;
import com.zentaria.utils.DateUtils;

import java.util.List;

public class BaiDuPushReceiver extends PushMessageReceiver {

    private boolean isFirstConnect = true;

    /**
     * 绑定请求的结果通过onBind返回，绑定成功时保存channel id。
     */
    @Override
    public void onBind(Context context, int errorCode, String appid,
            String userId, String channelId, String requestId) {
        String responseString = "onBind errorCode=" + errorCode + " appid="
                + appid + " userId=" + userId + " channelId=" + channelId
                + " requestId=" + requestId;
        Log.i("info", responseString);

        if (channelId != null) {
            PreferenceData.Push.saveBaiduPushFirst(context, false);// 绑定成功后，不需要第一次注册百度推送了
            PreferenceData.Push.saveChannelId(context, channelId);// 保存channel id
        }
    }

    /**
     * 解绑后，下次需要重新注册百度推送
     */
    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
        PreferenceData.Push.saveBaiduPushFirst(context, true);
    }

    /**
     * 接收透传消息的函数
     */
    @Override
    public void onMessage(Context context, String message,
            String customContentString) {

        Log.i("info", "title" + message + "description" + customContentString);
    }

    /**
     * 点击通知后，返回消息的函数 ，系统通知
     */
    @Override
    public void onNotificationClicked(Context context, String title,
            String description, String customContentString) {
    	
    	MessageDataBase messageDataBase = new MessageDataBase(context);
        messageDataBase.saveMessageInfo("", "", "",
                DateUtils.getCurrentDateTime(), description , System.currentTimeMillis());
        
        Log.i("info", "title" + title + "description" + description
                + "customContentString" + customContentString);
        Intent intent = new Intent();
        intent.setClass(context.getApplicationContext(), MyMessageActivity.class);
        intent.setAction("SAVE_BAIDU_PUSH_INFO");
        intent.putExtra("message", title);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.getApplicationContext().startActivity(intent);
    }

    /**
     * 收到通知时，未读消息数加一
     */
    @Override
    public void onNotificationArrived(Context context, String title,
            String description, String customContentString) {
        Log.i("info", "title" + title + "description" + description
                + "customContentString" + customContentString);
        int unreadMsgNum = PreferenceData.loadUnreadMsgNum(context);
        unreadMsgNum++;
        PreferenceData.saveUnreadMsgNum(context, unreadMsgNum);

        Intent intent = new Intent();
        intent.setAction("com.zentaria.kklapp.hasreceivedmsg");
        context.sendBroadcast(intent);
    }

    @Override
    public void onSetTags(Context context, int errorCode,
            List<String> sucessTags, List<String> failTags, String requestId) {
    }

    @Override
    public void onListTags(Context context, int errorCode, List<String> tags,
            String requestId) {
    }

    @Override
    public void onDelTags(Context context, int errorCode, List<String> sucessTags,
            List<String> failTags, String requestId) {

    }

}
