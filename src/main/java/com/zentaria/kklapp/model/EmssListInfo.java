/*
 * A label-and-value entry like BankListInfo plus updateDate, all strings empty by default; the
 * full constructor sets all six fields.
 */
package com.zentaria.kklapp.model;

import java.io.Serializable;

public class EmssListInfo implements Serializable {
	public String label = "";
	public String value = "";
	public String type = "";
	public String description = "";
	public String remarks = "";
	public String updateDate = "";

	public EmssListInfo() {
	}
	
	public EmssListInfo(String label, String value, String type,
			String description, String remarks, String updateDate) {
		this.label = label;
		this.value = value;
		this.type = type;
		this.description = description;
		this.remarks = remarks;
		this.updateDate = updateDate;
	}
}
