/*
 * Caches decoded bitmaps in memory, decodes local pictures shrunk by powers of two, creates and
 * overwrites photo files, and builds JPEG bytes for upload. All decoding goes through
 * decodeSampledBitmap, which reads only the size first. Upload data is decoded, recompressed and,
 * if decoding fails, replaced by the raw file bytes. The singleton owns the cache; the static
 * helpers share no state.
 */
package com.zentaria.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.LruCache;

import com.google.protobuf.ByteString;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片工具：内存缓存（LruCache）、按尺寸缩小解码、拍照文件的创建与压缩保存、上传用的 JPEG 数据。
 */
public class ImageLoader {

	// 解码后的图片短边不小于该像素数（按 2 的倍数缩小）
	private static final int REQ_SIZE = 480;
	// 缩略图的尺寸
	private static final int THUMB_SIZE = 200;
	// 保存和上传时的 JPEG 质量
	private static final int JPEG_QUALITY = 80;

	private static ImageLoader mImageLoader;

	private LruCache<String, Bitmap> mMemoryCache;

	private ImageLoader() {
		// 用应用最大内存的八分之一作缓存
		long maxMemory = Runtime.getRuntime().maxMemory();
		// The cache size is counted in bytes, matching sizeOf; e.g. a 256 MB heap gives a 32 MB
		// cache. The min keeps the value within int range for the cast.
		int cacheSize = (int) Math.min(maxMemory / 8, Integer.MAX_VALUE);
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// getByteCount is width × height × bytes per pixel, so a 200×200 ARGB_8888
				// thumbnail counts 160000.
				return bitmap.getByteCount();
			}
		};
	}

	public static ImageLoader getInstance() {
		if (mImageLoader == null) {
			mImageLoader = new ImageLoader();
		}
		return mImageLoader;
	}

	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		// An entry already under the key is kept, so the first bitmap stored wins. The lookup also
		// marks that entry as recently used.
		if (getBitmapFromMemoryCache(key) == null) {
			mMemoryCache.put(key, bitmap);
		}
	}

	public Bitmap getBitmapFromMemoryCache(String key) {
		return mMemoryCache.get(key);
	}

	/**
	 * 相册表格用的缩略图，解码一次后放进内存缓存
	 */
	public Bitmap getThumbnail(String path) {
		// The prefix keeps thumbnails separate from any bitmap cached under the plain path.
		String key = "thumb:" + path;
		Bitmap bitmap = getBitmapFromMemoryCache(key);
		if (bitmap == null) {
			// A failed decode returns null and is not cached, so it is tried again on the next
			// call.
			bitmap = decodeSampledBitmap(path, THUMB_SIZE);
			if (bitmap != null) {
				addBitmapToMemoryCache(key, bitmap);
			}
		}
		return bitmap;
	}

	/**
	 * 按 REQ_SIZE 缩小解码本地图片。文件不存在或不是图片时返回 null。
	 */
	public static Bitmap decodeSampledBitmapFromFile(String pathName, File file) {
		// Only file is checked for existence; pathName is what actually gets decoded.
		if (!file.exists()) {
			return null;
		}
		return decodeSampledBitmap(pathName, REQ_SIZE);
	}

	private static Bitmap decodeSampledBitmap(String pathName, int reqSize) {
		// 先只读尺寸，算出缩小倍数再解码
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
		// loaded.
		BitmapFactory.decodeFile(pathName, options);
		options.inSampleSize = calculateInSampleSize(options, reqSize);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(pathName, options);
	}

	private static int calculateInSampleSize(BitmapFactory.Options options, int reqSize) {
		int width = options.outWidth;
		int height = options.outHeight;
		int inSampleSize = 1;
		// The factor doubles while both halved sides stay at least reqSize. E.g. 4000×3000 with
		// 480 becomes 2, then 4, and stops there because 3000/8 = 375 < 480, so it decodes at
		// 1000×750. Unreadable sizes leave it at 1.
		while (width / (inSampleSize * 2) >= reqSize && height / (inSampleSize * 2) >= reqSize) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}

	/**
	 * 创建文件（连同它的目录）。fullPath 是完整路径，name 是其中的文件名。创建失败返回 null。
	 */
	public static File createNewFile(String fullPath, String name) {
		File file = new File(fullPath);
		try {
			File dir = file.getParentFile();
			// The mkdirs result is not checked; the final exists test decides success.
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			if (!file.exists()) {
				file.createNewFile();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		// A file that already exists is returned unchanged, not emptied.
		return file.exists() ? file : null;
	}

	/**
	 * 缩小解码一张本地图片
	 */
	public static Bitmap getBitmap(String path) {
		return decodeSampledBitmapFromFile(path, new File(path));
	}

	/**
	 * 把（缩小后的）图片以 JPEG 写回原文件，拍照的大图因此变小
	 */
	public static void savePhoto(String path, Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		FileOutputStream fos = null;
		try {
			// Opening the stream truncates the file, so the original bytes are replaced by the
			// JPEG.
			fos = new FileOutputStream(path);
			bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, fos);
			fos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 上传用的 JPEG 数据（protobuf 附件）
	 */
	public static ByteString buildUploadImageByteString(String path) {
		// copyFrom copies the array into an immutable ByteString.
		return ByteString.copyFrom(buildUploadImageBytes(path));
	}

	/**
	 * 上传用的 JPEG 数据，Base64 文本（JSON 附件）
	 */
	public static String buildUploadImageBase64(String path) {
		// NO_WRAP keeps the Base64 on one line with no newlines, so it fits in a JSON string
		// value.
		return Base64.encodeToString(buildUploadImageBytes(path), Base64.NO_WRAP);
	}

	/**
	 * 缩小解码后压缩成 JPEG；无法解码时用文件原有的字节，读不到则为空
	 */
	private static byte[] buildUploadImageBytes(String path) {
		Bitmap bitmap = getBitmap(path);
		if (bitmap != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, baos);
			return baos.toByteArray();
		}
		// A file that cannot be decoded is sent as its original bytes. An unreadable file gives an
		// empty array, not null.
		return readFile(path);
	}

	private static byte[] readFile(String path) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		InputStream is = null;
		try {
			is = new FileInputStream(path);
			byte[] b = new byte[8192];
			int length;
			// Reads 8 KB at a time until the end of the stream. An IOException partway through
			// keeps the bytes read so far.
			while ((length = is.read(b)) != -1) {
				baos.write(b, 0, length);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return baos.toByteArray();
	}
}
