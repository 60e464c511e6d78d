/*
 * One row of the active order list: customer and address, appointment, plan and last dates, a
 * countdown value, the engineer's charge breakdown and service dates. isAppointment is derived
 * from appointmentDate each time the getter runs rather than kept as stored state. receivedTime
 * comes from the monotonic clock, so time elapsed since the order arrived can be measured without
 * device wall-clock changes moving it.
 */
package com.zentaria.kklapp.model;

import android.os.SystemClock;

import java.io.Serializable;

public class MyOrderListInfo implements Serializable {
	public boolean isAppointment;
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

	/**
	 * Both constructors run the receivedTime initializer, so each new instance is stamped at
	 * creation. A deserialized instance keeps its stored value instead, which is only comparable
	 * with elapsedRealtime() from the same boot.
	 */
	public MyOrderListInfo() {
	}

	/**
	 * areaId, approveDate, firstContactDate, enableOperation, remarks and all six engineer charge
	 * fields keep their empty defaults here.
	 */
	public MyOrderListInfo(String id, String userName,
			String plantTravelCharge, String address,
			String phone1, String phone2, String appointmentDate,
			String statusLabel, String orderNo, String description,
			String pendingType, long countDownTime, String planDate,
			String lastDate, String confirmDoor, String lastAddServiceDate,
			String engineerInvoiceDate) {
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
		this.countDownTime = countDownTime;
		this.planDate = planDate;
		this.lastDate = lastDate;
		this.confirmDoor = confirmDoor;
		this.lastAddServiceDate = lastAddServiceDate;
		this.engineerInvoiceDate = engineerInvoiceDate;
	}

	/**
	 * Recomputed from appointmentDate on every call, so whatever setAppointment stored is
	 * overwritten. Any non-empty date counts as an appointment. appointmentDate must not be null.
	 */
	public boolean isAppointment() {
		// An empty appointmentDate gives false; any text, even a single space, gives true.
		if (this.appointmentDate.equals("")) {
			isAppointment = false;
		} else {
			isAppointment = true;
		}
		return isAppointment;
	}

	/**
	 * Only lasts until the next isAppointment() call replaces it.
	 */
	public void setAppointment(boolean isAppointment) {
		this.isAppointment = isAppointment;
	}
}
