/*
 * Queries the device's image MediaStore afresh on each call and groups the rows into ImageBucket
 * objects keyed by bucket id, in the query's order. The singleton holds only a ContentResolver, so
 * init must run before getImagesBucketList. Otherwise the query fails on a null resolver.
 */
package com.zentaria.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.zentaria.kklapp.model.ImageItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 读取手机里的图片（MediaStore.Images），按相册目录分组。
 * 目录按名称排序，目录内按添加时间从新到旧，所以两次调用得到的顺序相同
 * （选目录页传给相册页的是目录的序号）。
 */
public class AlbumHelper {

	private static AlbumHelper instance;

	private ContentResolver cr;

	private AlbumHelper() {
	}

	/**
	 * Created on the first call; later calls return the same object.
	 */
	public static AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		cr = context.getContentResolver();
	}

	/**
	 * 每次都重新查询，列表里的选中标记不会留到下一次；refresh 因此不再需要。
	 */
	public List<ImageBucket> getImagesBucketList(boolean refresh) {
		LinkedHashMap<String, ImageBucket> bucketList = new LinkedHashMap<String, ImageBucket>();
		String[] columns = { MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA };
		// Sorting by name and then by id keeps two folders with the same name separate but next to
		// each other. The date and id keys fix the order inside a folder when dates tie.
		String sortOrder = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " ASC, "
				+ MediaStore.Images.Media.BUCKET_ID + " ASC, "
				+ MediaStore.Images.Media.DATE_ADDED + " DESC, "
				+ MediaStore.Images.Media._ID + " DESC";
		Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, sortOrder);
		// 没有媒体库时 query 返回 null
		if (cur != null) {
			try {
				int bucketIdColumn = cur.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
				int bucketNameColumn = cur.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
				int dataColumn = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				while (cur.moveToNext()) {
					String path = cur.getString(dataColumn);
					// Rows without a file path are skipped, so a folder holding only such rows
					// never appears.
					if (path == null) {
						continue;
					}
					String bucketId = cur.getString(bucketIdColumn);
					String bucketName = cur.getString(bucketNameColumn);
					// LinkedHashMap keeps buckets in first-seen order, which follows the SQL sort,
					// so a bucket's list index stays the same between calls.
					ImageBucket bucket = bucketList.get(bucketId);
					if (bucket == null) {
						bucket = new ImageBucket();
						// A missing display name is stored as "", so callers never get a null
						// name.
						bucket.bucketName = bucketName == null ? "" : bucketName;
						bucket.imageList = new ArrayList<ImageItem>();
						bucketList.put(bucketId, bucket);
					}
					ImageItem imageItem = new ImageItem();
					imageItem.setImagePath(path);
					bucket.imageList.add(imageItem);
				}
			} finally {
				// The cursor is closed even if a column lookup throws.
				cur.close();
			}
		}
		// A null cursor or no images gives an empty list, never null.
		return new ArrayList<ImageBucket>(bucketList.values());
	}
}
