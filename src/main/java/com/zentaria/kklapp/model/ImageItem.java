/*
 * Value object for a photo in the picker. Since equals and hashCode look only at imagePath,
 * lookups such as contains or remove find an item by path even when its selected or upload flags
 * differ. The bitmap is cached after the first getBitmap call.
 */
package com.zentaria.kklapp.model;

import android.graphics.Bitmap;

import com.zentaria.utils.ImageLoader;

/**
 * One picked or pickable photo. The bitmap is decoded from imagePath the first time it is asked
 * for, because album items only carry a path. Two items are equal when their paths are equal.
 */
public class ImageItem {
	public String imagePath;
	public boolean isSelected = false;
	// true for photos that already are on the server
	public boolean isUpload = false;
	private Bitmap bitmap;

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public boolean isUpload() {
		return isUpload;
	}

	public void setUpload(boolean isUpload) {
		this.isUpload = isUpload;
	}

	public Bitmap getBitmap() {
		// If ImageLoader gives null, bitmap stays null and the next call decodes again.
		if (bitmap == null && imagePath != null) {
			bitmap = ImageLoader.getBitmap(imagePath);
		}
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof ImageItem)) {
			return false;
		}
		String other = ((ImageItem) o).imagePath;
		return imagePath == null ? other == null : imagePath.equals(other);
	}

	@Override
	public int hashCode() {
		return imagePath == null ? 0 : imagePath.hashCode();
	}
}
