/*
 * A label-and-value record whose isSelect is an int starting at 0, not a "0"/"1" string as in
 * City.
 */
package com.zentaria.kklapp.model;

import java.io.Serializable;

public class ErrorReasonInfo implements Serializable {
	
	public String label = "";
	public String value = "";
	public String type = "";
	public String description = "";
	public String remarks = "";
	public int isSelect = 0;


}
