/*
 * An order row for the history list, with the same customer fields as MyOrderDetailInfo plus
 * orderNo, description, approveDate and pendingType. It is Serializable but declares no
 * serialVersionUID.
 */
package com.zentaria.kklapp.model;

import java.io.Serializable;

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
	 * areaId, approveDate, firstContactDate and enableOperation keep their empty defaults. The
	 * arguments follow field order up to statusLabel, then come orderNo, description and
	 * pendingType.
	 */
	public MyOrderHistoryListInfo(String id, String userName, String plantTravelCharge, String address,
				String phone1, String phone2, String appointmentDate, String statusLabel, String orderNo, String description, String pendingType){
		this.id = id;
		this.userName = userName;
		this.plantTravelCharge = plantTravelCharge;
		this.address = address;
		this.phone1 = phone1;
		this.phone2 = phone2;
		this.appointmentDate = appointmentDate;
		this.statusLabel = statusLabel;
		this.orderNo = orderNo;
		this.description = description;
		this.pendingType = pendingType;
	}
}
