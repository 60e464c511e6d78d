package com.zentaria.messagedatabase;

import android.content.Context;
import android.util.Log;

import com.zentaria.common.PreferenceData;
import com.zentaria.kklapp.model.MyMessageInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.tsz.afinal.FinalDb;

/**
 * Message storage for the current user. Use the Context constructor: it alone sets db and context,
 * and both saving and reading need them.
 */
public class MessageDataBase {
	private FinalDb db;
	private Context context;

	public MessageDataBase(Context context) {
		super();
		this.context = context;
		db = FinalDb.create(context);
	}
	
	public MessageDataBase() {
	}

	/**
	 * save message info
	 * @param messageNo 通知编号
	 * @param createDate 创建日期
	 * @param message 消息内容
	 */
	public void saveMessageInfo(String username, String id, String messageNo,
			String createDate, String message,long createDatel) {
		Log.i("daya", username+" "+messageNo+" "+message+" "+createDate);
		MyMessageInfo entity = new MyMessageInfo();
		entity.setId(UUID.randomUUID()+"");
		entity.setMessageNo(messageNo);
		entity.setUserName(username);
		entity.setCreateDate(createDate);
		entity.setMessage(message);
		entity.setCreateDatel(createDatel);
		// The owner is the user id held in preferences when the message is saved, not the username
		// argument.
		entity.setUserId(PreferenceData.loadUserId(context));
		db.save(entity);
	}

	/**
	 * get message info of the current user, ordered by createDatel
	 * @return
	 */
	public ArrayList<MyMessageInfo> getMyMessage() {
		List<MyMessageInfo> areaList = new ArrayList<MyMessageInfo>();
		ArrayList<MyMessageInfo> c_areaList = new ArrayList<MyMessageInfo>();
		// Quotes are doubled so the id can sit inside the SQL literal, e.g. o'k becomes 'o''k'.
		// Rows come back sorted by createDatel.
		areaList = db.findAllByWhere(
 MyMessageInfo.class,
				" userId='" + String.valueOf(PreferenceData.loadUserId(context)).replace("'", "''") + "'",
				"createDatel");
		if (areaList!=null) {
			for (final MyMessageInfo area : areaList) {
				// The copies leave out createDatel. The rows are sorted by it, but callers cannot
				// read it back.
				MyMessageInfo catage = new MyMessageInfo();
				catage.setId(area.getId());
				catage.setMessage(area.getMessage());
				catage.setMessageNo(area.getMessageNo());
				catage.setCreateDate(area.getCreateDate());
				catage.setUserId(area.getUserId());
				catage.setUserName(area.getUserName());
				c_areaList.add(catage);
			}
		}
		return c_areaList;
	}
	/**
	 * delete message db
	 */
	public void deleteDb(){
		// Removes the messages of every user, not just the current one.
		db.deleteAll( MyMessageInfo.class);
	}
}
