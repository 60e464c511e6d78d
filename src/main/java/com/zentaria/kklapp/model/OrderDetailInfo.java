/*
 * Serializable detail of one order: number, dates, status, contact phones, upload limits, travel
 * charge and service count. listServiceItem and listAttachment are single String fields, not
 * collections.
 */
package com.zentaria.kklapp.model;

import java.io.Serializable;

public class OrderDetailInfo implements Serializable {
	private static final long serialVersionUID = 5421230166457135275L;
	public String id = "";
	public String orderNo = "";
	public String acceptDate = "";
	public String description = "";
	public String status = "";
	public String technologyPhone = "";
	public String servicePhone = "";
	public String customerPhone = "";
	public String pendingType = "";
	public String appointmentDate = "";
	public String minUpload = "";
	public String maxUpload = "";

	/**
	 * serviceTimes is the only int field and starts at 0; every other field starts as an empty
	 * string.
	 */
	public int serviceTimes = 0;
	public String planTravelCharge = "";
	public String listServiceItem = "";
	public String listAttachment = "";
	public String kklservicePhone = "";
}
