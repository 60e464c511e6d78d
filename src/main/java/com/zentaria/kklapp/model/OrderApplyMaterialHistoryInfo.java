/*
 * A short material application record: type, status, creation date, id and returnFlag, all empty
 * by default.
 */
package com.zentaria.kklapp.model;

import java.io.Serializable;

public class OrderApplyMaterialHistoryInfo implements Serializable {
	public String applytype = "";
	public String status = "";
	public String createDate = "";
	public String id = "";
	public String returnFlag = "";
}
