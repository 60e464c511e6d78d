/*
 * Plain holder filled by AlbumHelper. Its fields are public and set directly.
 */
package com.zentaria.utils;

import com.zentaria.kklapp.model.ImageItem;

import java.util.List;

/**
 * 一个相册目录：目录名和图片列表。imageList 总是 ArrayList。
 */
public class ImageBucket {
	public String bucketName;
	public List<ImageItem> imageList;
}
