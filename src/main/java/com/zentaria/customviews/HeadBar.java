/*
 * Builds a head bar with a title, back, menu, home, refresh and custom buttons, and save and alert
 * text views, each shown or hidden by its own setter. init inflates one layout into this
 * RelativeLayout and keeps an AQuery over it, and every setter selects its view by id through that
 * AQuery. The save and alert setters also disable their view and post a delayed re-enable on a
 * Handler. That ties those calls to a thread that has a Looper.
 */
package com.zentaria.customviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.zentaria.kklapp.R;

public class HeadBar  extends RelativeLayout {

	/**
	 * Set once in init; setters reuse it and reselect the target view by id on each call.
	 */
	private AQuery aq;
	
	public HeadBar(Context context) {
		super(context);
		init(context);
	}
	
	public HeadBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	
	public HeadBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}



	private void init(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.view_head_bar,  this);
		aq = new AQuery(view);
	}


	public void setTitle(CharSequence text){
		aq.id(R.id.head_title_tv).text(text);
	}

	public void setTitle(int resid){
		aq.id(R.id.head_title_tv).text(resid);
	}

	/**
	 * Hiding only changes visibility, so a listener set by an earlier call stays attached for when
	 * the button is shown again.
	 */
	public void setBackButton(boolean isDisplay,OnClickListener onClickListener){
		if(!isDisplay){
			aq.id(R.id.head_imgbtn_back).visibility(GONE);
		}else{
			aq.id(R.id.head_imgbtn_back).visibility(VISIBLE).clicked(onClickListener);
		}
	}
	public void setMenuButton(boolean isDisplay,OnClickListener onClickListener){
		if(!isDisplay){
			aq.id(R.id.head_btn_menu).visibility(GONE);
		}else{
			aq.id(R.id.head_btn_menu).visibility(VISIBLE).clicked(onClickListener);
		}
	}

	/**
	 * A zero icon_resId keeps the current image and only shows the button; the setCustomButtonIcon
	 * overloads likewise ignore zero or null.
	 */
	public void setCustomButton(boolean isDisplay,int icon_resId,OnClickListener onClickListener){
		AQuery aq_custom = aq.id(R.id.head_imgbtn_custom); 
		if(!isDisplay){
			aq_custom.visibility(GONE);
		}else{
			if (icon_resId!=0) {
				aq_custom.image(icon_resId);
			}
			aq_custom.visibility(VISIBLE).clicked(onClickListener);
		}
	}
	
	public void setCustomButtonIcon(int icon_resId){
		if (icon_resId!=0) {
			aq.id(R.id.head_imgbtn_custom).image(icon_resId);
		}
	}
	
	public void setCustomButtonIcon(Drawable  icon){
		if (icon!=null) {
			aq.id(R.id.head_imgbtn_custom).image(icon);
		}
	}
	
	public void setCustomButtonIcon(Bitmap  icon){
		if (icon!=null) {
			aq.id(R.id.head_imgbtn_custom).image(icon);
		}
	}
	
	public void setHomeButton(boolean isDisplay,OnClickListener onClickListener){
		if(!isDisplay){
			aq.id(R.id.head_imgbtn_home).visibility(GONE);
		}else{
			aq.id(R.id.head_imgbtn_home).visibility(VISIBLE).clicked(onClickListener);
		}
	}
	
	/**
	 * The text view is disabled and re-enabled about 1003 ms later: an outer post waits 3 ms, then
	 * posts the re-enable after another 1000 ms, so taps in that window do not reach the listener.
	 * Each call schedules its own re-enable, so calls at 0 ms and 500 ms enable it again at about
	 * 1003 ms, not 1503 ms.
	 */
	public void setSaveTextView(boolean isDisplay,OnClickListener onClickListener,int textSave){
		if(!isDisplay){
			aq.id(R.id.head_text_save_tv).visibility(GONE);
		}else{
			aq.id(R.id.head_text_save_tv).text(textSave);
			aq.id(R.id.head_text_save_tv).visibility(VISIBLE).clicked(onClickListener);
			aq.id(R.id.head_text_save_tv).enabled(false);
			// new Handler() binds to the calling thread's Looper, and both Runnables run on that
			// thread.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							aq.id(R.id.head_text_save_tv).enabled(true);
						}
					},1000);
				}
			},3);
			
		}
		
	}
	
	public void setSaveTextView(boolean isDisplay,OnClickListener onClickListener,String textSave){
		if(!isDisplay){
			aq.id(R.id.head_text_save_tv).visibility(GONE);
		}else{
			aq.id(R.id.head_text_save_tv).text(textSave);
			aq.id(R.id.head_text_save_tv).visibility(VISIBLE).clicked(onClickListener);
			aq.id(R.id.head_text_save_tv).enabled(false);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							aq.id(R.id.head_text_save_tv).enabled(true);
						}
					},1000);
				}
			},3);
			
		}
		
	}
	
	/**
	 * Follows the same show, disable and delayed re-enable steps as setSaveTextView, on the alert
	 * text view.
	 */
	public void setAlertTextView(boolean isDisplay,OnClickListener onClickListener,String alertText){
		if(!isDisplay){
			aq.id(R.id.head_text_alert_tv).visibility(GONE);
		}else{
			aq.id(R.id.head_text_alert_tv).text(alertText);
			aq.id(R.id.head_text_alert_tv).visibility(VISIBLE).clicked(onClickListener);
			aq.id(R.id.head_text_alert_tv).enabled(false);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							aq.id(R.id.head_text_alert_tv).enabled(true);
						}
					},1000);
				}
			},3);
			
		}
		
	}
	public void setRefreshButton(boolean isDisplay,OnClickListener onClickListener){
		if(!isDisplay){
			aq.id(R.id.head_imgbtn_refresh).visibility(GONE);
		}else{
			aq.id(R.id.head_imgbtn_refresh).visibility(VISIBLE).clicked(onClickListener);
		}
	}

}
