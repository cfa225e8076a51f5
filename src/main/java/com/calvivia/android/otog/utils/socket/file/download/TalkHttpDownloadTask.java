/*
 * Downloads a URL with HTTP GET into a file on a worker thread, shows a progress bar while it
 * runs, and reports progress and one outcome to a DownloadListener. A stall watchdog runs on the
 * handler's thread: every 500 ms it compares checkTime, which the read loop refreshes, with the
 * clock, and after 5 seconds without data it checks the file, reports and cancels the task. The
 * shared downloadState field makes sure only the first of the watchdog and onPostExecute reports.
 * A download counts as complete only when the file length matches Content-Length and a marker file
 * named outPath plus "done" has been created.
 */
package com.calvivia.android.otog.utils.socket.file.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;

import com.calvivia.android.otog.R;
import com.calvivia.android.otog.dialog.DialogDefault;
import com.calvivia.android.otog.utils.FileIOUtil;
import com.calvivia.android.otog.utils.LayoutUtil;
import com.calvivia.android.otog.utils.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class TalkHttpDownloadTask extends AsyncTask<Void, Void, Boolean>
{
	/**
	 * onDownLoadProgress is also called on the worker thread for each chunk read, while the other
	 * callbacks run on the main thread.
	 */
	public static interface DownloadListener
	{
		public void onDownLoadProgress(Object key, String targetPath, int progress, int fileSize);
		public void onDownLoadComplete(Object key, String urlString, String targetPath, View targetView, ProgressBar targetProgressBar); 
		public void onDownLoadFail(Object key, String urlString, String targetPath, View targetView, ProgressBar targetProgressBar);
		public void onDownLoadCancel(Object key, String urlString, String targetPath, View targetView, ProgressBar targetProgressBar);
	}
	
	//리스너에 전달되는 다운로드 식별 키
	private Object key;
	//다운 로드 받을 주소
	private String urlString;
	//다운 로드 받은 파일을 저장 할 경로
	private String outPath;
	
	private View view;
	private ProgressBar pb;
	
	//다운로드 리스너
	private DownloadListener listener;

	/**
	 * Used for both buffered streams, while each read pulls up to a separate 10 KiB chunk.
	 */
	private static final int IO_BUFFER_SIZE = 8 * 1024;
	
	/**
	 * Stays 0 until an HTTP 200 arrives, then holds Content-Length, which is -1 when the server
	 * sends none.
	 */
	private int maxSize;

	private Context mContext;
	/**
	 * A no-argument Handler binds to the Looper of the thread that constructs the task, so the
	 * storage dialog and the watchdog run there.
	 */
	private Handler handler = new Handler();
	/**
	 * 0 while running, 1 once onPostExecute has reported, 2 once the watchdog has ended the
	 * download.
	 */
	private int downloadState = 0;
	
	/**
	 * Time of the last received chunk, written on the worker thread and read by the watchdog.
	 */
	private long checkTime = 0;
	
	/**
	 * The output file, replaced by the marker file once the size check passes.
	 */
	File f = null;
	
	/**
	 * 파일 다운로드 패킷이 5초 동안 오지 않을 경우 다운로드 중지 시킨다.
	 */
	Handler timeoutHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what)
			{
			case 800023:
				if (downloadState == 0)
				{
					// With checkTime at 10,000 ms, a poll at 15,001 ms ends the download, while a
					// poll at 14,800 ms schedules another check.
					if (checkTime + 5 * 1000 < System.currentTimeMillis())
					{
						downloadState = 2;
						
						if (pb != null)
							pb.setVisibility(View.GONE);
						
						// maxSize of -1 means the length is unknown. Then nothing is checked or
						// deleted and the listener is told the download failed.
						if (f != null && maxSize != -1)
						{
							if (f.length() == 0)
							{
								//0 byte 인 경우 삭제
								if (f.exists())
									f.delete();
								
								if (listener != null)
									listener.onDownLoadFail(key, urlString, outPath, view, pb);
							}
							else if (f.length() != maxSize)
							{
								//파일 크기가 다른 경우 실패로 간주하여 삭제
								if (f.exists())
									f.delete();
								
								if (listener != null)
									listener.onDownLoadFail(key, urlString, outPath, view, pb);
							}
							else if (listener != null)
							{
								// Reports 100% before completion, as onPostExecute does.
								listener.onDownLoadProgress(key, outPath, maxSize, maxSize);
								listener.onDownLoadComplete(key, urlString, outPath, view, pb);
							}
						}
						else if (listener != null)
						{
							listener.onDownLoadFail(key, urlString, outPath, view, pb);
						}
						
						// Once cancelled, AsyncTask calls onCancelled instead of onPostExecute, so
						// the result is not reported twice.
						TalkHttpDownloadTask.this.cancel(true);
					}
					else
					{
						timeoutHandler.sendEmptyMessageDelayed(800023, 500);
					}
				}
				break;
			}
		}
	};
	/**
	 * 다운로드 취소 여부
	 */
	private boolean isCancel = false;
	
	public TalkHttpDownloadTask(Context context, Object key, String url, String outPath, View view,
			ProgressBar pb, DownloadListener listener)
	{
		this.mContext = context;
		this.key = key;
		this.urlString = url;
		this.outPath = outPath;
		
		this.view = view;
		this.pb = pb;
		
		this.listener = listener;
		
		this.maxSize = 0;
	}
	
	/**
	 * 다운로드를 취소한다.
	 */
	public void cancelDownLoad()
	{
		// The read loop stops after its current chunk; the shortened file then fails the size
		// check, and onPostExecute reports a cancel instead of a failure.
		this.isCancel = true;
	}
	
	@SuppressLint("InlinedApi")
	public final void executeTask(Void... voids)
	{
		// From Honeycomb on, execute() runs tasks one at a time, so the thread pool lets several
		// downloads run at once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, voids);
		else
			super.execute(voids);
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		if (pb != null)
			pb.setVisibility(View.GONE);
		
		if (downloadState == 0)
		{
			downloadState = 1;
			
			if (listener != null)
			{
				// True only when the marker file was created in doInBackground.
				if (result == true)
				{
					listener.onDownLoadProgress(key, outPath, maxSize, maxSize);
					listener.onDownLoadComplete(key, urlString, outPath, view, pb);
				}
				else
				{
					if (isCancel)
						listener.onDownLoadCancel(key, urlString, outPath, view, pb);
					else
						listener.onDownLoadFail(key, urlString, outPath, view, pb);
				}
			}
		}
	}

	@Override
	protected void onPreExecute() {
		if (pb != null)
			pb.setVisibility(View.VISIBLE);
	}

	@SuppressWarnings("unused")
	@Override
	protected Boolean doInBackground(Void... params) {
		// Starts the watchdog before connecting, so a slow connect also counts toward the 5-second
		// stall limit.
		timeoutHandler.sendEmptyMessageDelayed(800023, 500);
		checkTime = System.currentTimeMillis();
		
		//done 파일이 생성된 경우에만 성공
		boolean ret = false;
		
		HttpURLConnection conn = null;
		BufferedInputStream in = null;
		BufferedOutputStream out = null;
		try
		{
			f = new File(outPath);
			if (f.getParentFile().exists() != true)
				f.getParentFile().mkdirs();

			URL url = new URL(urlString);
			conn = (HttpURLConnection)url.openConnection();
			conn.setDoOutput(false);
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Connection", "Close");
			conn.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
			// The watchdog's 5-second stall limit usually ends a silent download long before the
			// 60-second read timeout.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(60000);
			
			in = new BufferedInputStream(
					conn.getInputStream(), IO_BUFFER_SIZE);
			
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK)
			{
				maxSize = conn.getContentLength();
				
				out = new BufferedOutputStream(new FileOutputStream(f), IO_BUFFER_SIZE);
				
				byte[] b = new byte[1024 * 10];
				int readByte = 0;
				int nowSize = 0;
				
				if (listener != null)
					listener.onDownLoadProgress(key, outPath, nowSize, maxSize);
				
				checkTime = System.currentTimeMillis();
				
				// Ends on end of stream or when cancelDownLoad has set isCancel.
				while ((readByte = in.read(b)) != -1
						&& isCancel == false)
				{
					checkTime = System.currentTimeMillis();
					
					nowSize = nowSize + readByte;
					
					if (listener != null)
						listener.onDownLoadProgress(key, outPath, nowSize, maxSize);
					
					out.write(b, 0, readByte);
				}
				
				out.flush();
			}
		}
		catch (final Exception e)
		{
			Log.e("OV_GLOBAL", e.toString(), e);
			
			// The dialog is posted because views can't be touched from the worker thread.
			if (FileIOUtil.checkSdCardWriteException(e))
			{
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						LayoutUtil.showDefaultDialog(
								mContext,
								mContext.getString(R.string.exception_not_enough_storage),
								mContext.getString(R.string.cm_ok_btn),
								(String) null, 
								false, 
								(DialogDefault.OnDefaultDialogListener) null, 
								(Object) null);						
					}
				});				
			}
		}
		finally
		{
			if (conn != null)
				conn.disconnect();
			
			try
			{
				if (out != null)
				{
					out.close();
				}
				   
				if (in != null)
				{
					in.close();
				}
			}
			catch (IOException e)
			{
			}
			
			// Runs even after an exception: with maxSize 2048, a 2048-byte file gets the marker
			// and a 1500-byte or empty file is deleted.
			if (f != null && maxSize != -1)
			{
				if (f.length() == 0)
				{
					//0 byte 인 경우 삭제
					if (f.exists())
						f.delete();
				}
				else if (f.length() != maxSize)
				{
					//파일 크기가 다른 경우 실패로 간주하여 삭제
					if (f.exists())
						f.delete();
				}
				else
				{
					//파일 받는 도중 에러가 났어도 파일의 사이즈를 체크해서 done 파일을 생성해 놓음
					try
					{
						f = new File(outPath + "done");
						f.createNewFile();
						ret = true;
					}
					catch(Exception e)
					{
						
					}
				}
			}
		}
		
		return ret;
	}
}
