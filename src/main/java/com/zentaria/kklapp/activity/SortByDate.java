package com.zentaria.kklapp.activity;

import com.zentaria.kklapp.model.MyMessageInfo;

import java.util.Comparator;

class SortByDate implements Comparator {
	public int compare(Object o1, Object o2) {
		MyMessageInfo s1 = (MyMessageInfo) o1;
		MyMessageInfo s2 = (MyMessageInfo) o2;
		return s1.getCreateDate().compareTo(s2.getCreateDate());
	}

}
