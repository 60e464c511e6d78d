package com.zentaria.sharesdk.onekeyshare;

import android.graphics.Bitmap;
import android.view.View;

/** 自定义的按钮出现在快捷菜单 */
public class CustomerLogo {
	
	/** 文字说明 */
	public String label;

	/** 按钮的激活态图标 */
	public Bitmap enableLogo;
	
	/** 按钮的不激活态图标 */
	public Bitmap disableLogo;

	/** 按钮的点击回调 */
	public View.OnClickListener listener;
}
