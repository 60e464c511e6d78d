package com.zentaria.common;

/**
 * 配件列表的价格变化交回页面
 */
public interface AdapterCallBackPrice {
	/** 重新计算总价 */
	void totalPrice();

	/** 第 position 项的价格改为 price */
	void changePrice(int position, int price);
}
