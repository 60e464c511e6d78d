package com.zentaria.common;

import android.view.View;

/**
 * 列表项里的按钮把事件交回页面
 */
public interface AdapterCallBack {
	/** 勾选 / 选中第 position 项 */
	void checking(int position);

	/** 删除第 position 项 */
	void delete(int position);

	/** 第 position 项里的控件 v 被点击 */
	void click(int position, View v);
}
