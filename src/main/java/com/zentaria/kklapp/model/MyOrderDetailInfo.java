/*
 * A Serializable order summary for a detail screen: customer name, address, two phones,
 * appointment date, status label, planned travel charge, first contact date and an operation flag.
 * All fields are strings that default to empty.
 */
package com.zentaria.kklapp.model;

import java.io.Serializable;

public class MyOrderDetailInfo implements Serializable {

	private static final long serialVersionUID = 8850155055042040423L;
	public String id = "";
	public String userName = "";
	public String plantTravelCharge = "";
	public String address = "";
	public String phone1 = "";
	public String phone2 = "";
	public String appointmentDate = "";
	public String statusLabel = "";
	public String areaId = "";
	public String firstCantactDate = "";
	public String enableOperation = "";
	
	public MyOrderDetailInfo(){}
	
	/**
	 * areaId is not a parameter and keeps its empty default. Callers must match the field
	 * spellings plantTravelCharge and firstCantactDate.
	 */
	public MyOrderDetailInfo(String id, String userName, String plantTravelCharge, String address,
				String phone1, String phone2, String appointmentDate, String statusLabel, String firstCantactDate, String enableOperation){
		this.id = id;
		this.userName = userName;
		this.plantTravelCharge = plantTravelCharge;
		this.address = address;
		this.phone1 = phone1;
		this.phone2 = phone2;
		this.appointmentDate = appointmentDate;
		this.statusLabel = statusLabel;
		this.firstCantactDate = firstCantactDate;
		this.enableOperation = enableOperation;
	}
}
