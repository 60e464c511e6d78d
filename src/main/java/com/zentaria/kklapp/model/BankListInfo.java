/*
 * A label-and-value entry with type, description and remarks. It is built either with all fields
 * empty or from all five values at once.
 */
package com.zentaria.kklapp.model;

import java.io.Serializable;

public class BankListInfo implements Serializable{
	public String label = "";
	public String value = "";
	public String type = "";
	public String description = "";
	public String remarks = "";

	public BankListInfo() {
	}

	public BankListInfo(String label, String value, String type,
			String description, String remarks) {
		this.label = label;
		this.value = value;
		this.type = type;
		this.description = description;
		this.remarks = remarks;
	}
}
