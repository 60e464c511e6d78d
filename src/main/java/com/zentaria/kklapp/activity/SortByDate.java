/*
 * Orders MyMessageInfo items ascending by the natural ordering of their create dates.
 */
package com.zentaria.kklapp.activity;

import com.zentaria.kklapp.model.MyMessageInfo;

import java.util.Comparator;

class SortByDate implements Comparator<MyMessageInfo> {
	public int compare(MyMessageInfo s1, MyMessageInfo s2) {
		return s1.getCreateDate().compareTo(s2.getCreateDate());
	}

}
