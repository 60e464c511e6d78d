/*
 * Writes MyMessageInfo rows through an injected FinalDb, either one row per element of a JSON
 * array or one row built from separate values. Neither path sets the user id, and only the FinalDb
 * constructor supplies a database.
 */
package com.zentaria.messagedatabase;

import android.util.Log;

import com.zentaria.kklapp.model.MyMessageInfo;

import java.util.UUID;

import net.tsz.afinal.FinalDb;

import org.json.JSONArray;
import org.json.JSONObject;

public class SaveMessageDataBase {
	private FinalDb db;
	
	public SaveMessageDataBase() {
	}

	public SaveMessageDataBase(FinalDb db) {
		super();
		this.db = db;
	}

	/**
	 * save message detail
	 * @param dataValues
	 * @param key 消息数组在 dataValues 中的键
	 * @throws Exception
	 */
	public void saveMessageInfo(JSONObject dataValues, String key)
			throws Exception {
		
		// Throws if the key is missing or its value is not an array. Rows saved before a failing
		// element stay saved, since each is written on its own.
		JSONArray messageArray = dataValues.getJSONArray(key);
		for (int k = 0, length = messageArray.length(); k < length; k++) {
			JSONObject obj = messageArray.getJSONObject(k);
			MyMessageInfo entity = new MyMessageInfo();
			// optString gives an empty string for any missing field, so incomplete entries are
			// still saved.
			entity.setId(obj.optString("id"));
			entity.setMessageNo(obj.optString("messageNo"));
			entity.setCreateDate(obj.optString("createDate"));
			entity.setMessage(obj.optString("message"));
			entity.setUserName(obj.optString("userName"));
			db.save(entity);
		}
	}

	
	/**
	 * save message info
	 * @param username
	 * @param messageNo
	 * @param createDate
	 * @param message
	 */
	public void saveMessageInfo(String username, String messageNo,
			String createDate, String message) {
		Log.i("info", username+messageNo+message+createDate);
		MyMessageInfo entity = new MyMessageInfo();
		// The id is a new random UUID, not one taken from the caller.
		entity.setId(UUID.randomUUID()+"");
		entity.setMessageNo(messageNo);
		entity.setUserName(username);
		entity.setCreateDate(createDate);
		entity.setMessage(message);
		db.save(entity);
		MyMessageInfo e1 = db.findById(entity.getId(), MyMessageInfo.class);
		
	}
}
