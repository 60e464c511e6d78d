/*
 * A menu entry made of view, icon and text resource ids, plus itemType, one of the two ITEM_TYPE
 * constants, and a message count.
 */
package com.zentaria.kklapp.model;

import java.io.Serializable;

public class MenuItem implements Serializable{
	private static final long serialVersionUID = -5634457906111026510L;
	public static final int ITEM_TYPE_DISPLAY_NUM = 0;
	public static final int ITEM_TYPE_UNDISPLAY_NUM = 1;
	
	public int view_id;
	public int icon_resId;
	public int text_resId;
	public int itemType;
	public int itemMsgNum;
	
	public MenuItem(){}
	
	/**
	 * Takes itemType and the count as given, with no check that itemType is one of the two
	 * constants.
	 */
	public MenuItem(int viewId, int iconId, int textId, int itemType, int msgNum){
		this.view_id = viewId;
		this.icon_resId = iconId;
		this.text_resId = textId;
		this.itemType = itemType;
		this.itemMsgNum = msgNum;
	}
	
	/**
	 * This form fixes itemType to ITEM_TYPE_UNDISPLAY_NUM and the count to 0.
	 */
	public MenuItem(int viewId, int iconId, int textId){
		this.view_id = viewId;
		this.icon_resId = iconId;
		this.text_resId = textId;
		this.itemType = ITEM_TYPE_UNDISPLAY_NUM;
		this.itemMsgNum = 0;
	}
}
