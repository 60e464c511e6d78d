/*
 * Shows the user's messages: messages stored in the local MessageDataBase are listed first, and
 * CMS notices fetched from the server are appended, sorted by date and pushed to the adapter.
 * Opening the screen resets the stored unread count to zero. A load-more gesture reruns initData,
 * which rebuilds the list from the database and requests the notices again.
 */
package com.zentaria.kklapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.zentaria.common.BaseActivity;
import com.zentaria.common.PreferenceData;
import com.zentaria.customviews.DragListView;
import com.zentaria.customviews.HeadBar;
import com.zentaria.kklapp.R;
import com.zentaria.kklapp.adapter.MyMessageAdapter;
import com.zentaria.kklapp.model.MyMessageInfo;
import com.zentaria.messagedatabase.MessageDataBase;
import com.zentaria.socket.SocketCommand;
import com.tencent.mm.sdk.platformtools.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 我的消息
 */
public class MyMessageActivity extends BaseActivity implements
		DragListView.OnRefreshLoadingMoreListener {

	// 声明控件对象
	private DragListView my_message_listview;
	private MyMessageAdapter myMessageAdapter;
	/**
	 * The adapter keeps this same list object, so every reload and append must change its contents
	 * in place rather than replace it.
	 */
	private ArrayList<MyMessageInfo> my_message_list = new ArrayList<MyMessageInfo>();
	private String userId = "";
	private String sessionNo = "";
	// 列表为空时显示的布局
	private LinearLayout emptyListView;

	private static final int GET_MESSAGE_INFO = 2001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_message);
		headBar();
		// initView must come before initData, which toggles emptyListView.
		initView();
		initData();
		initViewList();
		// Resets the stored unread-message count to zero each time the screen opens.
		PreferenceData.saveUnreadMsgNum(this,0);
	}

	public void initView() {
		emptyListView = findViewById(R.id.message_ac_net_null);
		my_message_listview = findViewById(R.id.my_message_list);
	}

	public void initViewList() {
		myMessageAdapter = new MyMessageAdapter(this, my_message_list);
		my_message_listview.setAdapter(myMessageAdapter);
		my_message_listview.setListener(this);
		// With two or more items, the list is scrolled back to the first one.
		if (myMessageAdapter.getCount() >= 2) {
			my_message_listview.setSelection(0);
		}
	}

	public void initData() {
		sessionNo = PreferenceData.loadSessionNo(this);
		userId = PreferenceData.loadUserId(this);
		MessageDataBase messageDataBase = new MessageDataBase(this);
		// 适配器持有这个列表对象：重新加载时换内容，不换对象
		my_message_list.clear();
		my_message_list.addAll(messageDataBase.getMyMessage());
		for (int i = 0; i < my_message_list.size(); i++) {
			Log.i("msgdebug", my_message_list.get(i).getUserName() + " "
					+ my_message_list.get(i).getUserId() + " "
					+ my_message_list.get(i).getCreateDate());
		}
		if (my_message_list.size() == 0) {
			emptyListView.setVisibility(View.VISIBLE);
		} else {
			emptyListView.setVisibility(View.GONE);
		}
		 // The notices come back asynchronously through doSocketReturn under GET_MESSAGE_INFO.
		 String jsonStr = SocketCommand.buildGetCMSNotice(userId, sessionNo);
		 doSocket(GET_MESSAGE_INFO, jsonStr, SocketCommand.getCMSNotice, true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/** HeadBar组件 */
	private void headBar() {
		HeadBar headBar = this.findViewById(R.id.headbar);
		// 显示左边的返回按钮，点击关闭页面
		headBar.setBackButton(true, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyMessageActivity.this.finish();
			}
		});

		// 隐藏右边的按钮
		headBar.setRefreshButton(false, null);

		// 隐藏中间的按钮
		headBar.setHomeButton(false, null);

		headBar.setTitle("我的消息");
	}

	@Override
	public void onLoadMore() {
		// Reloads the local messages and requests the notices again; the notify covers the
		// database part at once.
		initData();
		myMessageAdapter.notifyDataSetChanged();
	}

	@Override
	protected void doSocketReturn(int type, String jsonStr) {
		super.doSocketReturn(type, jsonStr);
		JSONTokener jsonParser = new JSONTokener(jsonStr);
		try {
			JSONObject obj = (JSONObject) jsonParser.nextValue();
			JSONObject obj_body = obj.optJSONObject("body");
			// Defaults to -1, so a reply with no error field falls into the toast branch rather
			// than being treated as success.
			int error = obj_body.optInt("error", -1);
			String msg = obj_body.optString("msg");
			if (error == 0) {
				if (type == GET_MESSAGE_INFO) {
					JSONArray cmsNoticeList = obj_body
							.optJSONArray("cmsNoticeList");
					// An empty notice array leaves the list, the empty view and the adapter
					// unchanged.
					if (cmsNoticeList.length() > 0) {
						for (int i = 0; i < cmsNoticeList.length(); i++) {
							JSONObject cmsNotice = cmsNoticeList
									.optJSONObject(i);
							MyMessageInfo myMessageInfo = new MyMessageInfo();
							myMessageInfo.setCreateDate(cmsNotice
									.optString("createDate"));
							myMessageInfo.setId(cmsNotice
									.optString("id"));
							// The notice title is stored as the message number. Server notices
							// have an empty user name and id.
							myMessageInfo.setMessageNo(cmsNotice
									.optString("title"));
							myMessageInfo.setMessage(cmsNotice
									.optString("content"));
							myMessageInfo.setUserName("");
							myMessageInfo.setUserId("");
							my_message_list.add(myMessageInfo);
						}
						// Only the in-place sort matters here; the copy that sortByDate returns is
						// discarded.
						sortByDate(my_message_list);// 原地按日期排序
						if (my_message_list.size() == 0) {
							emptyListView.setVisibility(View.VISIBLE);
						} else {
							emptyListView.setVisibility(View.GONE);
						}
						myMessageAdapter.notifyDataSetChanged();
					}
				}
			} else {
				showToast(msg);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Sorts the given list in place with SortByDate, then returns a new ArrayList holding the same
	 * elements in that order; the caller's list is always modified.
	 */
	public static ArrayList<MyMessageInfo> sortByDate(
			List<MyMessageInfo> messages) {
		// 进行排序
		ArrayList<MyMessageInfo> sortedCopy = new ArrayList<MyMessageInfo>();
		Collections.sort(messages, new SortByDate());
		for (MyMessageInfo messageInfo : messages) {
			sortedCopy.add(messageInfo);
		}
		return sortedCopy;
	}
}
