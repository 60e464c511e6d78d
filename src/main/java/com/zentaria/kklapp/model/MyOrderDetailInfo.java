package com.zentaria.kklapp.model;

import java.io.Serializable;

/**
 * Order detail summary. Strings start empty, not null.
 */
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
	 * Arguments are stored by position into id, userName, plantTravelCharge, address, phone1,
	 * phone2, appointmentDate and statusLabel, then firstCantactDate and enableOperation. areaId
	 * stays empty.
	 */
	public MyOrderDetailInfo(String id, String productName, String addServiceCharge, String description,
				String customerName, String customerAddress, String order_no, String status, String firstCantactDate, String enableOperation){
		this.id = id;
		this.userName = productName;
		this.plantTravelCharge = addServiceCharge;
		this.address = description;
		this.phone1 = customerName;
		this.phone2 = customerAddress;
		this.appointmentDate = order_no;
		this.statusLabel = status;
		this.firstCantactDate = firstCantactDate;
		this.enableOperation = enableOperation;
	}
}
