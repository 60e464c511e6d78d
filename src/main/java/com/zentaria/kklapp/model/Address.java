/*
 * A Serializable postal address with receiver and phone. Every text field starts empty except
 * serviceproduct, which starts null.
 */
package com.zentaria.kklapp.model;

import java.io.Serializable;

public class Address implements Serializable {

	private static final long serialVersionUID = 31119820633128448L;
	public int id = 0;
	public String country = "";				//国家
	public String province = "";			//省
	public String city = "";				//市
	public String county = "";				//县
	public String address = "";				//详细地址
	public String phone = "";
	public String receiver = "";
	public String serviceproduct ;	
}
