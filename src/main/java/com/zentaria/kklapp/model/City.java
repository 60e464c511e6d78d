/*
 * A Serializable city record used as a selectable list row; isSelect starts at "0" and
 * ServiceCoverAreaAdapter flips it between "0" and "1".
 */
package com.zentaria.kklapp.model;

import java.io.Serializable;

public class City implements Serializable {

	private static final long serialVersionUID = 8850155055042040423L;
	public int iCityId = 0;	
	public int sCode = 0;		
	public String sName = "";		
	public int sBelongCode = 0;
	public String  cityId = "1";
	public String isSelect = "0";

	public City() {
	}

	/**
	 * Leaves isSelect at "0", so every constructed city starts unselected.
	 */
	public City(int iCityId, int sCode, String sName, int sBelongCode, String cityId) {
		this.iCityId = iCityId;
		this.sCode = sCode;
		this.sName = sName;
		this.sBelongCode = sBelongCode;
		this.cityId = cityId;
	}

}
