/*
 * Stores and lists notification messages for the logged-in user in a FinalDb database opened from
 * the Context. Saving tags each row with the user id held in preferences. Listing filters on that
 * same id and sorts by the numeric createDatel. Deleting clears the table for every user. Only the
 * Context constructor opens the database, so the no-argument instance has none to use.
 */
package com.zentaria.messagedatabase;

import android.content.Context;
import android.util.Log;

import com.zentaria.common.PreferenceData;
import com.zentaria.kklapp.model.MyMessageInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.tsz.afinal.FinalDb;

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
		// Each saved row gets a fresh random UUID as its key, so saving the same message twice
		// stores two rows.
		entity.setId(UUID.randomUUID()+"");
		entity.setMessageNo(messageNo);
		entity.setUserName(username);
		entity.setCreateDate(createDate);
		entity.setMessage(message);
		entity.setCreateDatel(createDatel);
		entity.setUserId(PreferenceData.loadUserId(context));
		db.save(entity);
	}

	/**
	 * get message info of the current user, ordered by createDatel
	 * @return
	 */
	public ArrayList<MyMessageInfo> getMyMessage() {
		List<MyMessageInfo> storedList;
		ArrayList<MyMessageInfo> copies = new ArrayList<MyMessageInfo>();
		storedList = db.findAllByWhere(
 MyMessageInfo.class,
				" userId='" + String.valueOf(PreferenceData.loadUserId(context)).replace("'", "''") + "'",
				"createDatel");
		// A null result leaves the returned list empty.
		if (storedList!=null) {
			for (final MyMessageInfo stored : storedList) {
				MyMessageInfo copy = new MyMessageInfo();
				copy.setId(stored.getId());
				copy.setMessage(stored.getMessage());
				copy.setMessageNo(stored.getMessageNo());
				copy.setCreateDate(stored.getCreateDate());
				copy.setUserId(stored.getUserId());
				copy.setUserName(stored.getUserName());
				copies.add(copy);
			}
		}
		return copies;
	}
	/**
	 * delete message db
	 */
	public void deleteDb(){
		db.deleteAll( MyMessageInfo.class);
	}
}
