/*
 * Per-directory limits for ClearCache, matched by directory name. Each limit defaults to -1, which
 * ClearCache treats as no limit; sizes are in bytes and age in milliseconds.
 */
package com.calvivia.android.otog.utils.cache.clear;

public class ClearCacheDirConfig {
	private String dirName;
	private long maxSize = -1;
	private long maxCount = -1;
	private long maxDate = -1;
	
	public long getMaxSize() {
		return maxSize;
	}
	public void setMaxSize(long maxSize) {
		this.maxSize = maxSize;
	}
	public long getMaxCount() {
		return maxCount;
	}
	public void setMaxCount(long maxCount) {
		this.maxCount = maxCount;
	}
	public long getMaxDate() {
		return maxDate;
	}
	public void setMaxDate(long maxDate) {
		this.maxDate = maxDate;
	}
	public String getDirName() {
		return dirName;
	}

	public void setDirName(String dirName) {
		this.dirName = dirName;
	}
}
