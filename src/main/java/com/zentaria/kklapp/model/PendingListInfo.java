package com.zentaria.kklapp.model;

import java.io.Serializable;

public class PendingListInfo implements Serializable {

	public String  label = "";
	public String  value = "";
	public String  type = "";
	public String  description = "";
	public String  remarks = "";



    public PendingListInfo() {
    }


    public PendingListInfo(String label, String value, String type, String description, String remarks) {

        this.label = label;
        this.value = value;
        this.type = type;
        this.description = description;
        this.remarks = remarks;

    }

}
