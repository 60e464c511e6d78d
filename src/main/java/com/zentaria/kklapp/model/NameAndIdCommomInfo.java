/*
 * A Serializable pair of id and name strings; the no-argument constructor leaves both empty.
 */
package com.zentaria.kklapp.model;

import java.io.Serializable;

public class NameAndIdCommomInfo implements Serializable{
	
	private static final long serialVersionUID = 8850155055042040423L;
	public String id = "";	
	public String name = "";
	
	
	public NameAndIdCommomInfo() {
	}

	public NameAndIdCommomInfo(String id, String name) {
		this.id = id;
		this.name = name;
	}
}
