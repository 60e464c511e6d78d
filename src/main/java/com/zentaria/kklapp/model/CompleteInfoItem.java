/*
 * One form row described by a view id, a title resource id and a current value, plus numberFlag
 * and startActFlag, whose meaning comes from the code that reads them.
 */
package com.zentaria.kklapp.model;

import java.io.Serializable;

public class CompleteInfoItem implements Serializable{
	private static final long serialVersionUID = 5421230166457135275L;
	public int view_id;
	public int title_resId;
	public String value;
	public boolean numberFlag = false;
	public boolean startActFlag = false;
	
	public CompleteInfoItem(){}
	
	/**
	 * This form leaves numberFlag false; use the five-argument constructor to set it.
	 */
	public CompleteInfoItem(int viewId, int titleId, String value, boolean startActFlag){
		this.view_id = viewId;
		this.title_resId = titleId;
		this.value = value;
		this.startActFlag = startActFlag;
	}
	
	public CompleteInfoItem(int viewId, int titleId, String value, boolean numberFlag, boolean startActFlag){
		this.view_id = viewId;
		this.title_resId = titleId;
		this.value = value;
		this.numberFlag = numberFlag;
		this.startActFlag = startActFlag;
	}
}
