/*
 * Plain bean in which each private field has a public accessor that the database mapper reads or
 * writes.
 */
package com.zentaria.kklapp.model;

/**
 * One stored message or notice. Kept by FinalDb: every field is a column of the same name, and id
 * is the key. The Strings start empty, since the adapter compares them with equals.
 */
public class MyMessageInfo {
	/**
	 * id is a String key. Like the other Strings it starts as empty text, so a new object has no
	 * null fields for equals to trip on.
	 */
	private String id = "";
	private String userName = "";
	private String userId = "";
	private String messageNo = "";
	private String message = "";
	private String createDate = "";
	/**
	 * Stays 0 until setCreateDatel is called.
	 */
	private long createDatel;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getMessageNo() {
		return messageNo;
	}

	public void setMessageNo(String messageNo) {
		this.messageNo = messageNo;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public void setCreateDatel(long createDatel) {
		this.createDatel = createDatel;
	}
}
