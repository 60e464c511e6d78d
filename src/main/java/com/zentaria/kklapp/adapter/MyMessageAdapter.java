/*
 * Shows messages newest first, one row per MyMessageInfo with a date and a message line. Row
 * positions are mirrored onto list indexes, so the element stored last appears at the top.
 */
package com.zentaria.kklapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zentaria.kklapp.R;
import com.zentaria.kklapp.model.MyMessageInfo;

import java.util.ArrayList;

public class MyMessageAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<MyMessageInfo> my_message_list;
	
	public MyMessageAdapter(Context context,ArrayList<MyMessageInfo> my_message_list) {
		this.context=context;
		this.my_message_list=my_message_list;
	}
	@Override
	public int getCount() {
		// A null list counts as empty, which keeps getView and getItem from being called.
		return my_message_list==null?0:my_message_list.size();
	}

	@Override
	public Object getItem(int position) {
		// the same reversed index as getView, so the item is the one shown in that row
		return my_message_list.get(my_message_list.size()-position-1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// newest message first: read the list from the end
		int new_position=my_message_list.size()-position-1;
		
		ViewHolder viewHolder;
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.my_message_item, null);
			viewHolder=new ViewHolder();
			viewHolder.my_message_date_txt=convertView.findViewById(R.id.my_message_date);
			viewHolder.my_message_txt=convertView.findViewById(R.id.my_message_msg);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		// With 5 messages, row 0 shows index 4 and row 4 shows index 0.
		viewHolder.my_message_date_txt.setText(my_message_list.get(new_position).getCreateDate());
		// There are three formats: an empty message number shows only the message; a number with
		// an empty user id and name shows "number : message"; otherwise the number, user name and
		// message run together with no separator. Each getter must return non-null, since equals
		// is called on the result.
		if(my_message_list.get(new_position).getMessageNo().equals("")){
			viewHolder.my_message_txt.setText(my_message_list.get(new_position).getMessage());		
		}else if(my_message_list.get(new_position).getUserId().equals("") && my_message_list.get(new_position).getUserName().equals("")){
			viewHolder.my_message_txt.setText(my_message_list.get(new_position).getMessageNo()+" : "+my_message_list.get(new_position).getMessage());
		}else{
			viewHolder.my_message_txt.setText(my_message_list.get(new_position).getMessageNo()+my_message_list.get(new_position).getUserName()+my_message_list.get(new_position).getMessage());
		}
		
		return convertView;
	}
	
	class ViewHolder{
		TextView my_message_date_txt;
		TextView my_message_txt;
	
	}
}
