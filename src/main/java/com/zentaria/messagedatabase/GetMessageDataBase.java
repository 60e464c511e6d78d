package com.zentaria.messagedatabase;

import com.zentaria.kklapp.model.MyMessageInfo;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * Reads every stored message for all users. The db field is set only by the FinalDb constructor;
 * the no-argument constructor leaves it unset.
 */
public class GetMessageDataBase {
	private FinalDb db;
	
	public GetMessageDataBase() {
		
	}
	public GetMessageDataBase(FinalDb db) {
		super();
		this.db = db;
	}
	

	public ArrayList<MyMessageInfo> getMyMessage(){
		 List<MyMessageInfo> areaList=new ArrayList<MyMessageInfo>();
		 ArrayList<MyMessageInfo> c_areaList=new ArrayList<MyMessageInfo>();
		 areaList=db.findAll(MyMessageInfo.class);
		 // Each copy carries only id, message, messageNo and createDate. Every other field is left
		 // at its default.
		 for(final MyMessageInfo area:areaList){
			MyMessageInfo catage=new MyMessageInfo();
			catage.setId(area.getId());
			catage.setMessage(area.getMessage());
			catage.setMessageNo(area.getMessageNo());
			catage.setCreateDate(area.getCreateDate());
			c_areaList.add(catage);
			
		}
		
		return c_areaList;
	}
}
