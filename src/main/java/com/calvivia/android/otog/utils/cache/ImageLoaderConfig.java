package com.calvivia.android.otog.utils.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap.CompressFormat;
import android.os.Environment;

import java.io.File;

/**
 * Loader settings. Boxed fields stay null until set, and fillEmptyValuesWithDefault replaces only
 * those nulls.
 */
public class ImageLoaderConfig {
	// Queue size
	private static final int DEFAULT_QUEUE_SIZE = 8;

	// Compression quality
	private static final int DEFAULT_COMPRESS_QUALITY = 100;

	// Compression
	private static final CompressFormat DEFAULT_COMPRESS_FORMAT = CompressFormat.JPEG;
	
	private int defaultWidth;
	private int defaultHeight;
	
	// Queue size
	private Integer queueSize;

	// Maximum memory cache size in bytes
	private Integer memoryCacheSize;

	// Disk cache location
	private String diskCachePath;

	// Maximum disk cache size in bytes
	private Long diskCacheSize;

	// Compression
	private CompressFormat compressFormat;
	private Integer compressQuality;

	/**
	 * @return the defaultWidth
	 */
	public int getDefaultWidth() {
		return defaultWidth;
	}

	/**
	 * @param defaultWidth the defaultWidth to set
	 */
	public void setDefaultWidth(int defaultWidth) {
		this.defaultWidth = defaultWidth;
	}

	/**
	 * @return the defaultHeight
	 */
	public int getDefaultHeight() {
		return defaultHeight;
	}

	/**
	 * @param defaultHeight the defaultHeight to set
	 */
	public void setDefaultHeight(int defaultHeight) {
		this.defaultHeight = defaultHeight;
	}

	/**
	 * Get queue size.
	 * 
	 * @return Queue size.
	 */
	public Integer getQueueSize() {
		return queueSize;
	}

	/**
	 * Set queue size.
	 * 
	 * @param queueSize
	 *            Queue size.
	 */
	public void setQueueSize(Integer queueSize) {
		this.queueSize = queueSize;
	}

	/**
	 * Get maximum memory cache size in bytes.
	 * 
	 * @return Maximum memory cache size in bytes.
	 */
	public Integer getMemoryCacheSize() {
		return memoryCacheSize;
	}

	/**
	 * Set maximum memory cache size in bytes.
	 * 
	 * @param memoryCacheSize
	 *            Maximum memory cache size in bytes.
	 */
	public void setMemoryCacheSize(Integer memoryCacheSize) {
		this.memoryCacheSize = memoryCacheSize;
	}

	/**
	 * Get disk cache path.
	 * 
	 * @return Disk cache location.
	 */
	public String getDiskCachePath() {
		return diskCachePath;
	}

	/**
	 * Set disk cache path.
	 * 
	 * @param diskCachePath
	 *            Disk cache location.
	 */
	public void setDiskCachePath(String diskCachePath) {
		// Creates the directory and its parents when missing. The path is stored even if mkdirs
		// fails.
		File f = new File(diskCachePath);
		if(!f.exists()) {
			f.mkdirs();
		}
		this.diskCachePath = diskCachePath;
	}

	/**
	 * Get disk cache size.
	 * 
	 * @return Maximum disk cache size in bytes.
	 */
	public Long getDiskCacheSize() {
		return diskCacheSize;
	}

	/**
	 * Set disk cache size.
	 * 
	 * @param diskCacheSize
	 *            Maximum disk cache size in bytes.
	 */
	public void setDiskCacheSize(Long diskCacheSize) {
		this.diskCacheSize = diskCacheSize;
	}

	/**
	 * Get compress format.
	 * 
	 * @return Compress format.
	 */
	public CompressFormat getCompressFormat() {
		return compressFormat;
	}

	/**
	 * Set compress format.
	 * 
	 * @param compressFormat
	 *            Compress format.
	 */
	public void setCompressFormat(CompressFormat compressFormat) {
		this.compressFormat = compressFormat;
	}

	/**
	 * Get compress quality.
	 * 
	 * @return Compress quality.
	 */
	public Integer getCompressQuality() {
		return compressQuality;
	}

	/**
	 * Set compress quality.
	 * 
	 * @param compressQuality
	 *            Compress quality.
	 */
	public void setCompressQuality(Integer compressQuality) {
		this.compressQuality = compressQuality;
	}

	/**
	 * Fill empty attributes with defaults optimizing with context.
	 * 
	 * @param context Context's ImageLoader is attached to.
	 */
	public void fillEmptyValuesWithDefault(Context context) throws IllegalArgumentException {
		// Values set before this call are kept. Only null fields get defaults.
		if (getQueueSize() == null) {
			setQueueSize(DEFAULT_QUEUE_SIZE);
		}
		if (getMemoryCacheSize() == null) {
			setMemoryCacheSize(getDefaultMemoryCacheSize(context));
		}
		if (getDiskCachePath() == null) {
			setDiskCachePath(getDefaultDiskCachePath(context));
		}
		if (getDiskCacheSize() == null) {
			setDiskCacheSize(getDefaultDiskCacheSize(context));
		}
		if (getCompressFormat() == null) {
			setCompressFormat(DEFAULT_COMPRESS_FORMAT);
		}
		if (getCompressQuality() == null) {
			setCompressQuality(DEFAULT_COMPRESS_QUALITY);
		}
	}

	private String getDefaultDiskCachePath(Context context) {
		String cachePath;
		// The external cache is used only when it exists and storage reports "mounted". Otherwise
		// the internal cache is used. The result ends with a separator, e.g. "<cache>/bitmaps/".
		if (context.getExternalCacheDir() != null) {
			if ("mounted".equals(Environment.getExternalStorageState())) {
				cachePath = context.getExternalCacheDir().getAbsolutePath();
			} else {
				cachePath = context.getCacheDir().getPath();
			}
		} else {
			cachePath = context.getCacheDir().getPath();
		}
		String ret = cachePath + File.separator + "bitmaps" + File.separator;
		File f = new File(ret);
		if(!f.exists()) {
			f.mkdirs();
		}
		return ret;
	}

	private int getDefaultMemoryCacheSize(Context context) {
		final ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		final int memClass = activityManager.getMemoryClass();

		// Start defaultMemCacheSize with 8th (12.5%) of the app's memory class
		int size = 1024 * 1024 * memClass / 8;
		return size;
	}

	private long getDefaultDiskCacheSize(Context context) {
		final ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		final int memClass = activityManager.getMemoryClass();
		// A quarter of the memory class. Example: 64 gives 16,777,216 bytes. This is computed in
		// int before widening to long, so the same 2048 limit applies.
		long size = 1024 * 1024 * memClass / 4;
		return size;
	}
}
