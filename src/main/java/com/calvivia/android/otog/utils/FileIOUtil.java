package com.calvivia.android.otog.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.widget.Toast;

import com.calvivia.android.otog.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers: the app's cache folders, copying and deleting files, the storage-full check.
 */
public final class FileIOUtil {

	/**
	 * The folder subDir under the external cache (the internal cache if there is none), created if
	 * missing. The path ends with a separator, so a file name can be appended directly.
	 */
	public static String getDefaultDiskCachePath(Context context, String subDir) {
		File base = null;
		try {
			base = context.getExternalCacheDir();
		} catch (Exception e) {
			base = null;
		}
		if (base == null) {
			base = context.getCacheDir();
		}
		File dir = new File(base, subDir == null ? "" : subDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath() + File.separator;
	}

	/**
	 * True when the exception says the storage is full or can't be written.
	 */
	public static boolean checkSdCardWriteException(Exception e) {
		if (e == null) {
			return false;
		}
		String msg = e.toString();
		return msg.contains("ENOSPC") || msg.contains("No space left") || msg.contains("EROFS")
				|| msg.contains("Read-only file system");
	}

	public static void deleteFile(String path) {
		if (path == null) {
			return;
		}
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
	}

	public static void deleteFile(String dir, String fileName) {
		if (dir == null || fileName == null) {
			return;
		}
		File file = new File(dir, fileName);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * Copies inPath to outPath. When the storage is full a notice is posted to the handler.
	 */
	public static boolean copyFile(String inPath, String outPath, Handler handler, final Context context) {
		InputStream in = null;
		OutputStream out = null;
		try {
			File outFile = new File(outPath);
			if (outFile.getParentFile() != null && !outFile.getParentFile().exists()) {
				outFile.getParentFile().mkdirs();
			}
			in = new FileInputStream(inPath);
			out = new FileOutputStream(outFile);
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			out.flush();
			return true;
		} catch (Exception e) {
			Log.e("OV_GLOBAL", e.toString(), e);
			deleteFile(outPath);
			if (checkSdCardWriteException(e) && handler != null && context != null) {
				handler.post(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(context, R.string.exception_not_enough_storage, Toast.LENGTH_SHORT).show();
					}
				});
			}
			return false;
		} finally {
			try {
				if (in != null) in.close();
			} catch (IOException e) {
			}
			try {
				if (out != null) out.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Deletes the files in a folder and in its subfolders; the folders stay.
	 */
	public static void removeDirFiles(String path) {
		if (path == null) {
			return;
		}
		File[] files = new File(path).listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				removeDirFiles(file.getAbsolutePath());
			} else {
				file.delete();
			}
		}
	}

	/**
	 * Deletes a folder with everything in it.
	 */
	public static void removeDirs(String path) {
		if (path == null) {
			return;
		}
		File dir = new File(path);
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					removeDirs(file.getAbsolutePath());
				} else {
					file.delete();
				}
			}
		}
		dir.delete();
	}

	/**
	 * The file path behind a content Uri (a file Uri gives its own path), or null.
	 */
	public static String getFilePathFromContentUri(Uri uri, ContentResolver contentResolver) {
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String filePath = null;
		Cursor cursor = null;
		try {
			String[] filePathColumn = { MediaStore.MediaColumns.DATA };
			cursor = contentResolver.query(uri, filePathColumn, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				filePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
			}
		} catch (Exception e) {
			Log.e("OV_GLOBAL", e.toString(), e);
		} finally {
			if (cursor != null) cursor.close();
		}
		return filePath;
	}

	/**
	 * Writes a JPEG thumbnail of the video to thumbPath; false if none could be made.
	 */
	public static boolean videoThumbToFile(String videoPath, String thumbPath) {
		FileOutputStream out = null;
		try {
			Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
			if (bitmap == null) {
				return false;
			}
			out = new FileOutputStream(thumbPath);
			boolean result = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			bitmap.recycle();
			return result;
		} catch (Exception e) {
			Log.e("OV_GLOBAL", e.toString(), e);
			return false;
		} finally {
			try {
				if (out != null) out.close();
			} catch (IOException e) {
			}
		}
	}
}
