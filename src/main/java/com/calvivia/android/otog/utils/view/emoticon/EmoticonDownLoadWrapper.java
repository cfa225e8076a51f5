/*
 * Fetches the picture of every item in one emoticon pack over HTTP on one background thread, in
 * list order, and stores each file in the emoticon disk cache folder. startEmoticonDownLoad runs
 * downLoadAll on a new thread. downLoadAll calls downLoadItem for each item and turns its 0/1/2
 * result into a complete, cancel or fail callback, stopping at the first cancel or fail.
 * cancelEmoticonDownLoad sets a volatile flag that is polled between items and between buffer
 * reads. All listener calls arrive on the download thread.
 */
package com.calvivia.android.otog.utils.view.emoticon;

import android.content.Context;

import com.calvivia.android.otog.db.talk.EmoticonItemInfo;
import com.calvivia.android.otog.utils.FileIOUtil;
import com.calvivia.android.otog.utils.ImageUtil;
import com.calvivia.android.otog.utils.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads the images of one emoticon pack, one item after the other, from the download server
 * (type 7, original) into the "emoticon" cache folder under the item's id, with the "done" marker
 * the ImageLoader reads. Progress, completion of each item, failure and cancel are reported to the
 * listener from the download thread.
 */
public class EmoticonDownLoadWrapper {

	public interface EmoticonDownListener {
		/** index: item being loaded; progress / length: bytes of that item. */
		void onEmoDownProgress(String tabId, int index, int progress, int length);

		void onEmoDownFail(String tabId, int index);

		void onEmoDownComplete(String tabId, int index);

		void onEmoDownCancel(String tabId, int index);
	}

	private Context context;
	private String tabId;
	private List<EmoticonItemInfo> items;
	private EmoticonDownListener listener;
	private volatile boolean isCancel = false;
	private Thread downThread = null;

	public EmoticonDownLoadWrapper(Context context, String tabId, List<EmoticonItemInfo> items, EmoticonDownListener listener) {
		// The application context is kept so the long-running thread does not hold the caller's
		// context.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.tabId = tabId;
		// A private copy, so the caller's list can change while the thread walks this one.
		this.items = items == null ? new ArrayList<EmoticonItemInfo>() : new ArrayList<EmoticonItemInfo>(items);
		this.listener = listener;
	}

	public void startEmoticonDownLoad() {
		// A call while a download is still running does nothing. A later call starts again at the
		// first item, and items already on disk with their marker finish at once.
		if (downThread != null && downThread.isAlive()) return;
		// Cleared here so a wrapper that was cancelled can be started again.
		isCancel = false;
		downThread = new Thread(new Runnable() {
			@Override
			public void run() {
				downLoadAll();
			}
		}, "EmoticonDownLoad");
		downThread.start();
	}

	public void cancelEmoticonDownLoad() {
		// The flag is set before the interrupt, so any exception the interrupt causes is reported
		// as a cancel, not a failure.
		isCancel = true;
		if (downThread != null) downThread.interrupt();
	}

	private void downLoadAll() {
		String dir = FileIOUtil.getDefaultDiskCachePath(context, "emoticon");
		// The result is not checked; if the folder can't be made, opening the temp file throws and
		// the item fails.
		new File(dir).mkdirs();
		for (int i = 0; i < items.size(); i++) {
			if (isCancel) {
				// The index passed is that of the item that was not started.
				if (listener != null) listener.onEmoDownCancel(tabId, i);
				return;
			}
			String emoId = items.get(i).getEmoId();
			int ret = downLoadItem(i, emoId, dir);
			if (ret == 0) {
				if (listener != null) listener.onEmoDownComplete(tabId, i);
			} else if (ret == 1) {
				if (listener != null) listener.onEmoDownCancel(tabId, i);
				return;
			} else {
				if (listener != null) listener.onEmoDownFail(tabId, i);
				return;
			}
		}
	}

	/** 0 done, 1 cancelled, 2 failed. */
	private int downLoadItem(int index, String emoId, String dir) {
		File out = new File(dir, emoId);
		File done = new File(dir, emoId + "done");
		// A non-empty file with its marker counts as done; progress is reported as 0/1 and then
		// 1/1.
		if (out.exists() && out.length() > 0 && done.exists()) {
			if (listener != null) listener.onEmoDownProgress(tabId, index, 0, 1);
			if (listener != null) listener.onEmoDownProgress(tabId, index, 1, 1);
			return 0;
		}
		// Bytes go to a temp file, so no partial file ever sits under the item's id, where
		// isAllFileAvailable and the loader look.
		File tmp = new File(dir, emoId + ".tmp");
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(ImageUtil.getDownLoadURL(context, "7", emoId, "0")).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setRequestMethod("GET");
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) return 2;
			int length = conn.getContentLength();
			// With no Content-Length (-1), max is 1, so every progress call reads 1/1 and never
			// goes past the total.
			int max = length > 0 ? length : 1;
			if (listener != null) listener.onEmoDownProgress(tabId, index, 0, max);
			InputStream in = conn.getInputStream();
			OutputStream os = new FileOutputStream(tmp);
			int total = 0;
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					// Returning here still runs both finally blocks: the streams close, the temp
					// file is deleted and the connection is dropped.
					if (isCancel) return 1;
					os.write(buf, 0, n);
					total += n;
					if (listener != null) listener.onEmoDownProgress(tabId, index, Math.min(total, max), max);
				}
			} finally {
				os.close();
				in.close();
			}
			// A short body (less than Content-Length) is a failed download.
			if ((length > 0 && total != length) || total == 0) return 2;
			// The old file is removed first, since File.renameTo may fail when the target exists.
			if (out.exists()) out.delete();
			if (!tmp.renameTo(out)) return 2;
			// The marker is made only after the rename succeeds, so it never sits beside an
			// incomplete file.
			done.createNewFile();
			if (length <= 0 && listener != null) listener.onEmoDownProgress(tabId, index, 1, 1);
			return 0;
		} catch (Exception e) {
			Log.e("OV_GLOBAL", e.toString(), e);
			// An exception after a cancel, such as one raised by the interrupt, is reported as a
			// cancel (1); any other exception is a failure (2).
			return isCancel ? 1 : 2;
		} finally {
			// After a successful rename the temp file is gone; this deletes what is left after a
			// failure or cancel.
			if (tmp.exists()) tmp.delete();
			if (conn != null) conn.disconnect();
		}
	}
}
