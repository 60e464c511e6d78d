/*
 * Tests call install first, because it empties the static rows that every instance and test share,
 * and then add pictures. Every later query on the media authority answers from that same list, in
 * add order, whatever its uri, selection or sort.
 */
package com.zentaria.testing;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The device's MediaStore images table ("media" authority) as a test fills it: rows of id, bucket id,
 * bucket name and path; a query answers with them in the columns it asks for, the rest does nothing.
 */
public class MediaImages extends ContentProvider {
	/**
	 * Column order of every row that add builds. query looks up each projected name here to pick
	 * the array index, so a row's values must follow this order.
	 */
	private static final List<String> COLUMNS = Arrays.asList(MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
			MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA);
	public static final List<String[]> rows = new ArrayList<>();

	/** An empty table, set up as the device's media provider. */
	public static void install() {
		rows.clear();
		Robolectric.setupContentProvider(MediaImages.class, MediaStore.AUTHORITY);
	}

	/** A picture at the path, in the bucket (folder) of that name. */
	public static void add(String bucket, String path) {
		// Ids count up from 1 in add order and restart after install. The bucket id is the name's
		// hashCode, so all pictures added under one bucket name share it: two adds to the same
		// bucket give ids "1" and "2" and equal bucket ids.
		rows.add(new String[] {String.valueOf(rows.size() + 1), String.valueOf(bucket.hashCode()), bucket, path});
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
		MatrixCursor c = new MatrixCursor(projection);
		for (String[] r : rows) {
			Object[] v = new Object[projection.length];
			for (int i = 0; i < projection.length; i++) {
				v[i] = r[COLUMNS.indexOf(projection[i])];
			}
			c.addRow(v);
		}
		return c;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
