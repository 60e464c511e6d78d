/*
 * Builds a bottom bar of left, center and right buttons inflated from one layout into this
 * LinearLayout. Every constructor calls init, which creates the AQuery the setters use to find
 * each button by id. After construction, callers can set visibility, listeners, text and top icons
 * in any order.
 */
package com.zentaria.customviews;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.androidquery.AQuery;
import com.zentaria.kklapp.R;

public class BottomBar extends LinearLayout {

	/**
	 * Assigned only in init; each setter reselects its button by id through it.
	 */
	private AQuery aq;
	private View view;

	public BottomBar(Context context) {
		super(context);
		init(context);
	}
	
	public BottomBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		init(context);
	}

	
	public BottomBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// With this as parent, the layout's views are attached to the bar and the bar itself is
		// returned, so view is the bar.
		view = LayoutInflater.from(context).inflate(R.layout.view_bottom_bar,  this);
		aq = new AQuery(view);
	}

	/**
	 * GONE frees the button's space in the bar. A null listener leaves any earlier listener in
	 * place, so this cannot clear one; the center and right setters behave the same way.
	 */
	public void setLeftBtn(boolean displayFlag,OnClickListener clickListener){
		View leftBtn=aq.id(R.id.bottom_btn_left).getView();
		if(displayFlag){
			leftBtn.setVisibility(View.VISIBLE);
		}else{
			leftBtn.setVisibility(View.GONE);
		}
		if(clickListener!=null){
			leftBtn.setOnClickListener(clickListener);
		}
	}

	public void setCenterBtn(boolean displayFlag,OnClickListener clickListener){
		View centerBtn=aq.id(R.id.bottom_btn_center).getView();
		if(displayFlag){
			centerBtn.setVisibility(View.VISIBLE);
		}else{
			centerBtn.setVisibility(View.GONE);
		}
		if(clickListener!=null){
			centerBtn.setOnClickListener(clickListener);
		}
	}
	
	public void setRightBtn(boolean displayFlag,OnClickListener clickListener){
		View rightBtn=aq.id(R.id.bottom_btn_right).getView();
		if(displayFlag){
			rightBtn.setVisibility(View.VISIBLE);
		}else{
			rightBtn.setVisibility(View.GONE);
		}
		if(clickListener!=null){
			rightBtn.setOnClickListener(clickListener);
		}
	}
	
	public void setLeftBtnText(int textResId){
		aq.id(R.id.bottom_btn_left).text(textResId);
	}
	
	public void setLeftBtnText(String textStr){
		aq.id(R.id.bottom_btn_left).text(textStr);
	}
	
	public void setCenterBtnText(int textResId){
		aq.id(R.id.bottom_btn_center).text(textResId);
	}
	
	public void setCenterBtnText(String textStr){
		aq.id(R.id.bottom_btn_center).text(textStr);
	}
	
	
	public void setRightBtnText(int textResId){
		aq.id(R.id.bottom_btn_right).text(textResId);
	}
	
	public void setRightBtnText(String textStr){
		aq.id(R.id.bottom_btn_right).text(textStr);
	}
	
	/**
	 * A null drawable is ignored and the current icon stays. setCompoundDrawables draws with the
	 * drawable's own bounds, so they are set to its minimum size first: a 48 by 48 drawable gets
	 * bounds 0, 0, 48, 48 and sits above the text. The view must be a Button, or the assignment
	 * throws ClassCastException.
	 */
	public void setLeftBtnIcon(Drawable  topDrawable){
		if(topDrawable!=null){
			Button leftBtn=view.findViewById(R.id.bottom_btn_left);
			topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(),  
					topDrawable.getMinimumHeight());  
			leftBtn.setCompoundDrawables(null, topDrawable, null, null);
		}
	}
	
	public void setCenterBtnIcon(Drawable  topDrawable){
		if(topDrawable!=null){
			Button centerBtn=view.findViewById(R.id.bottom_btn_center);
			topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(),  
					topDrawable.getMinimumHeight());  
			centerBtn.setCompoundDrawables(null, topDrawable, null, null);
		}
	}
	
	public void setRightBtnIcon(Drawable  topDrawable){
		if(topDrawable!=null){
			Button rightBtn=view.findViewById(R.id.bottom_btn_right);
			topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(),  
					topDrawable.getMinimumHeight());  
			rightBtn.setCompoundDrawables(null, topDrawable, null, null);
		}
	}

}
