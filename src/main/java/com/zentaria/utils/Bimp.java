/*
 * Static lists shared by the image-picking screens. They live as long as the process, and every
 * screen reads and changes the same list objects.
 */
package com.zentaria.utils;

import com.zentaria.kklapp.model.ImageItem;

import java.util.ArrayList;

/**
 * 选图的共享列表。tempSelectBitmap 是已确认的图片，各页面的图片表格都显示它；
 * tempBitmap 是相册页正在编辑的选择，点“完成”后才复制到 tempSelectBitmap。
 */
public class Bimp {
	public static int max = 0;

	// 已确认的图片
	public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();

	// 相册页正在编辑的图片（会被重新赋值）
	public static ArrayList<ImageItem> tempBitmap = new ArrayList<ImageItem>();
}
