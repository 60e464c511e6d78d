/*
 * Reads every stored MyMessageInfo row through the injected FinalDb and returns detached copies.
 * Only an instance built with the FinalDb constructor has a database to query.
 */
package com.zentaria.messagedatabase;

import com.zentaria.kklapp.model.MyMessageInfo;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

public class GetMessageDataBase {
	private FinalDb db;
	
	public GetMessageDataBase() {
		
	}
	public GetMessageDataBase(FinalDb db) {
		super();
		this.db = db;
	}
	

	public ArrayList<MyMessageInfo> getMyMessage(){
		 List<MyMessageInfo> storedList;
		 ArrayList<MyMessageInfo> copies=new ArrayList<MyMessageInfo>();
		 storedList=db.findAll(MyMessageInfo.class);
		 for(final MyMessageInfo stored:storedList){
			// Each copy keeps only the id, message, number and creation date, and rows are not
			// filtered by user.
			MyMessageInfo copy=new MyMessageInfo();
			copy.setId(stored.getId());
			copy.setMessage(stored.getMessage());
			copy.setMessageNo(stored.getMessageNo());
			copy.setCreateDate(stored.getCreateDate());
			copies.add(copy);
			
		}
		
		return copies;
	}
}
