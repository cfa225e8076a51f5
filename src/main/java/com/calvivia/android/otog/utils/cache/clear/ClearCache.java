/*
 * Trims cache subdirectories on a low-priority background thread. The constructor picks the
 * external cache directory when storage is mounted, and the internal one otherwise. Each direct
 * subdirectory is pruned with its registered ClearCacheDirConfig, or with built-in limits,
 * removing oldest files first by count, then by age, then by total size. startClearCache must run
 * before notifyClearCache or release have any effect, and release ends the thread's loop.
 */
package com.calvivia.android.otog.utils.cache.clear;

import android.content.Context;
import android.os.Environment;

import com.calvivia.android.otog.utils.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClearCache {
	public class ModifiedDate implements Comparator<File> {
		@Override
		public int compare(File f1, File f2) {
			return (f1.lastModified() > f2.lastModified()) ? 1 : ((f1.lastModified() == f2.lastModified() ? 0 : -1));
		}
	}

	/**
	 * These are 50 × 1024 × 1024 bytes, 100 files and 90 days in milliseconds, used for
	 * subdirectories with no registered config.
	 */
	final private long DEFAULT_MAX_SIZE = 52428800L;
	final private long DEFAULT_MAX_COUNT = 100L;
	final private long DEFAULT_MAX_DATE = 7776000000L;

	/**
	 * Keyed by the directory's simple name, so a later config with the same name replaces the
	 * earlier one.
	 */
	private Map<String, ClearCacheDirConfig> configMap;
	private File mainDir;

	private String dirName;
	private boolean isRun = false;
	private boolean isFirst = false;
	private long lastClearTiem = 0;
	/**
	 * Ten minutes: a notify that arrives sooner after the last pass does not start another one.
	 */
	final private long WAIT_TIME = 1000 * 60 * 10;

	/**
	 * <pre>
	 * ClearCache 생성자
	 * </pre>
	 * 
	 * @param context 캐시 디렉토리를 찾을 컨텍스트
	 */
	public ClearCache(Context context) {
		configMap = new HashMap<String, ClearCacheDirConfig>();

		if (context.getExternalCacheDir() != null) {
			if ("mounted".equals(Environment.getExternalStorageState())) {
				dirName = context.getExternalCacheDir().getAbsolutePath();
			} else {
				dirName = context.getCacheDir().getPath();
			}
		} else {
			dirName = context.getCacheDir().getPath();
		}
		mainDir = new File(dirName);
	}

	public void addCacheDirConfig(ClearCacheDirConfig cacheDirConfig) {
		configMap.put(cacheDirConfig.getDirName(), cacheDirConfig);
	}

	public void startClearCache() {
		isRun = true;

		Thread t = new Thread(clearThread);
		t.setPriority(3);
		t.start();
	}

	public void release() {
		if (isRun) {
			isRun = false;
			isFirst = false;
			synchronized (clearThread) {
				clearThread.notify();
			}
		}
	}

	public void notifyClearCache() {
		if (isRun) {
			synchronized (clearThread) {
				clearThread.notify();
			}
		}
	}

	private Runnable clearThread = new Runnable() {
		@Override
		public void run() {
			while (isRun) {
				try {
					if (!isFirst) {
						synchronized (clearThread) {
							clearThread.wait(5000);
						}
					}

					if (isRun) {
						// The first pass runs after the 5-second wait whatever the time; later
						// wakeups clear only when ten minutes have passed since lastClearTiem.
						if (!isFirst || lastClearTiem + WAIT_TIME < System.currentTimeMillis()) {
							isFirst = true;
							lastClearTiem = System.currentTimeMillis();

							File[] dirs = mainDir.listFiles();
							if (mainDir != null && dirs != null) {
								for (File dir : dirs) {
									if (dir.isDirectory()) {
										if (configMap.containsKey(dir.getName())) {
											ClearCacheDirConfig config = configMap.get(dir.getName());
											clearDir(dir, config.getMaxSize(), config.getMaxCount(), config.getMaxDate());
										} else {
											clearDir(dir, DEFAULT_MAX_SIZE, DEFAULT_MAX_COUNT, DEFAULT_MAX_DATE);
										}
									}
								}
							}
						}
					}

					synchronized (clearThread) {
						if (isRun) {
							// Sleeps until notifyClearCache or release wakes it, and skips the
							// wait if release has already cleared isRun.
							clearThread.wait();
						}
					}

				} catch (Exception e) {
					// Any exception is logged, and the loop goes on while isRun is true.
					Log.e("OV_GLOBAL", e.toString());
				}
			}
		}
	};

	private void clearDir(File dir, long maxSize, long maxCount, long maxDate) {
		// 모든 파일 가져오기
		List<File> totalFileList = new ArrayList<File>();
		getFile(dir, totalFileList);

		// 최근 수정 날짜로 정렬
		if (totalFileList.size() > 1) {
			// Ascending last-modified order puts the oldest files first, so every deletion rule
			// below removes the oldest files first.
			Collections.sort(totalFileList, new ModifiedDate());
		}

		if (totalFileList.size() > 0) {
			List<File> fileSizeCheckList = new ArrayList<File>();
			File f;
			long currentSize = 0;
			long deleteLimit = -1;

			// 갯 수 제한 시 삭제 할 파일 갯 수 체크
			if (maxCount != -1 && totalFileList.size() > maxCount) {
				// For example, 120 files with maxCount 100 give deleteLimit 20, so indices 0 to 19
				// are deleted.
				deleteLimit = totalFileList.size() - maxCount;
			}

			for (int i = 0; i < totalFileList.size(); i++) {
				f = totalFileList.get(i);
				if (f.exists()) {
					// 갯 수 제한 중 시 삭제 할 파일 갯 수 체크 남은 삭제 갯 수 전부 삭제
					if (deleteLimit != -1 && deleteLimit > i) {
						deleteFile(f);
					} else if (maxDate != -1 && f.lastModified() < System.currentTimeMillis() - maxDate) { // 최대 날짜보다 이전 날짜의 파일 삭제
						deleteFile(f);
					} else {
						currentSize += f.length();
						fileSizeCheckList.add(f);
					}
				}
			}

			// 사이즈 저장 파일들 삭제
			for (int i = 0; i < fileSizeCheckList.size(); i++) {
				// Deletes the remaining files, oldest first, until the running total drops below
				// maxSize; -1 turns this limit off.
				if (maxSize != -1 && currentSize >= maxSize) {
					f = fileSizeCheckList.get(i);
					if (f.exists()) {
						currentSize -= f.length();
						deleteFile(f);
					}
				} else {
					break;
				}
			}

			totalFileList.clear();
			fileSizeCheckList.clear();
		}
	}

	private void deleteFile(File f) {
		// A cached file may have a companion whose path is the same with "done" appended, and that
		// file is removed along with it.
		File doneFile = new File(f.getAbsolutePath() + "done");
		if (doneFile.exists()) {
			doneFile.delete();
		}
		f.delete();
	}

	private void getFile(File f, List<File> totalFileList) {
		// listFiles returns null for a path it cannot list, which ends this branch of the
		// recursion; regular files from every nested level are collected.
		File[] files = f.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				getFile(file, totalFileList);
			} else if (file.isFile()) {
				totalFileList.add(file);
			}
		}
	}
}
