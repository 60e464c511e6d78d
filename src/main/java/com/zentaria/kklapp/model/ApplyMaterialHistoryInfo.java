/*
 * A string record for one material application in history, with every field empty by default. With
 * no serialVersionUID declared, Java computes one from the class layout.
 */
package com.zentaria.kklapp.model;

import java.io.Serializable;

public class ApplyMaterialHistoryInfo implements Serializable {
	public String id = "";
	public String orderId = "";
	public String orderdetailId = "";
	public String applytype = "";
	public String status = "";
	public String statusName = "";
	public String expresscompany = "";
	public String expressno = "";
	public String remarks = "";
	public String totalprice = "";
	public String details = "";
	public String createDate = "";
}
