package com.zentaria.kklapp.model;

import java.io.Serializable;

/**
 * Finished-order list row. All fields are strings that start empty.
 */
public class MyOrderHistoryListInfo implements Serializable {
	
	public String id = "";
	public String userName = "";
	public String plantTravelCharge = "";
	public String address = "";
	public String phone1 = "";
	public String phone2 = "";
	public String appointmentDate = "";
	public String statusLabel = "";
	public String areaId = "";
	public String approveDate = "";
	public String description = "";		
	public String orderNo = "";
	public String firstContactDate = "";
	public String enableOperation = "";
	public String pendingType = "";
	
	public MyOrderHistoryListInfo() {
	}
	
	/**
	 * Stored by position, so the ninth argument fills orderNo and the tenth fills description.
	 * areaId, approveDate, firstContactDate and enableOperation stay empty.
	 */
	public MyOrderHistoryListInfo(String id, String productName, String addServiceCharge, String description,
				String customerName, String customerAddress, String order_no, String status, String orderLastDate, String customerNumber, String pendingType){
		this.id = id;
		this.userName = productName;
		this.plantTravelCharge = addServiceCharge;
		this.address = description;
		this.phone1 = customerName;
		this.phone2 = customerAddress;
		this.appointmentDate = order_no;
		this.statusLabel = status;
		this.orderNo = orderLastDate;
		this.description = customerNumber;
		this.pendingType = pendingType;
	}
}
