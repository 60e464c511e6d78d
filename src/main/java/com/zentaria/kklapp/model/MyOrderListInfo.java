package com.zentaria.kklapp.model;

import android.os.SystemClock;

import java.io.Serializable;

/**
 * One order in the work list, with charges, dates and a countdown.
 */
public class MyOrderListInfo implements Serializable {
	public boolean isAppointmnet;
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
	public String planDate = "";
	public String lastDate = "";
	public String enableOperation = "";
	public String pendingType = "";
	public long countDownTime = 0;
	public String engineerServiceCharge = "";
	public String engineerTravelCharge = "";
	public String engineerDismantleCharge = "";
	public String engineerMaterialCharge = "";
	public String engineerOtherCharge = "";
	public String engineerTotalCharge = "";
	public String confirmDoor = "";
	public String remarks = "";
	public String lastAddServiceDate = "";
	public String engineerInvoiceDate = "";
	/** SystemClock.elapsedRealtime() when the order was read; lastDate is the server's clock then. */
	public long receivedTime = SystemClock.elapsedRealtime();

	public MyOrderListInfo() {
	}

	/**
	 * Values land by position: the fourth argument fills address, the ninth fills orderNo and the
	 * tenth fills description. areaId, approveDate, firstContactDate, enableOperation, remarks and
	 * the engineer charge fields keep their empty defaults.
	 */
	public MyOrderListInfo(String id, String productName,
			String addServiceCharge, String serviceContent,
			String customerName, String customerAddress, String order_no,
			String status, String orderLastDate, String customerNumber,
			String pendingType, long countDownTime, String planDate,
			String lastDate, String confirmDoor, String lastAddServiceDate,
			String engineerInvoiceDate) {
		this.id = id;
		this.userName = productName;
		this.plantTravelCharge = addServiceCharge;
		this.address = serviceContent;
		this.phone1 = customerName;
		this.phone2 = customerAddress;
		this.appointmentDate = order_no;
		this.statusLabel = status;
		this.orderNo = orderLastDate;
		this.description = customerNumber;
		this.pendingType = pendingType;
		this.countDownTime = countDownTime;
		this.planDate = planDate;
		this.lastDate = lastDate;
		this.confirmDoor = confirmDoor;
		this.lastAddServiceDate = lastAddServiceDate;
		this.engineerInvoiceDate = engineerInvoiceDate;
	}

	/**
	 * Recomputed from appointmentDate on every call, so whatever setAppointmnet stored is
	 * overwritten. Any non-empty date counts as an appointment. appointmentDate must not be null.
	 */
	public boolean isAppointmnet() {
		if (this.appointmentDate.equals("")) {
			isAppointmnet = false;
		} else {
			isAppointmnet = true;
		}
		return isAppointmnet;
	}

	/**
	 * Only lasts until the next isAppointmnet() call replaces it.
	 */
	public void setAppointmnet(boolean isAppointmnet) {
		this.isAppointmnet = isAppointmnet;
	}
}
