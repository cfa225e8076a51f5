/*
 * Loads images into RecyclingILImageView instances on a pool of background threads, from HTTP
 * downloads cached on disk, media store thumbnails, contact photos or local files. Decoded
 * drawables are kept in a memory map ordered by recent use, which can be capped. addLoadData
 * answers from memory when it can; otherwise it queues an ImageInfo. A LoadThread takes that item
 * through getFirstItem, marks it in processList, loads it and stores it with putMemory, then posts
 * an ImageTask to the Handler to show it. init must run before addLoadData, because it builds the
 * config and starts the workers; release stops them and recycles the cache.
 */
package com.calvivia.android.otog.utils.cache;

import android.content.ContentUris;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvivia.android.otog.R;
import com.calvivia.android.otog.utils.FileIOUtil;
import com.calvivia.android.otog.utils.ImageUtil;
import com.calvivia.android.otog.utils.LayoutUtil;
import com.calvivia.android.otog.utils.Log;
import com.calvivia.android.otog.utils.Md5FileNameGenerator;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RecyclingImageLoader {
	/**
	 * Media type codes stored in ImageInfo.mediaType and branched on in LoadThread. A type that
	 * has no branch there, such as MEDIA_TYPE_AUTH or MEDIA_TYPE_EMOTICON, ends with no drawable,
	 * so the listener gets onLoadingBitmap with null.
	 */
	public static final int MEDIA_TYPE_WEB 			= 0;
	public static final int MEDIA_TYPE_THUMB 		= 1;
	public static final int MEDIA_TYPE_CONTACT 		= 2;
	
	public static final int MEDIA_TYPE_VIDEO_THUMB 	= 3;
	
	public static final int MEDIA_TYPE_AUTH 		= 4;
	public static final int MEDIA_TYPE_EMOTICON 	= 5;
	public static final int MEDIA_TYPE_LOCAL 		= 6;
	
	/**
	 * With ORDER_DESC (the default, since orderby starts at 0), new requests go to the queue front
	 * and overflow is trimmed from the back, so the newest requests are served first. ORDER_ASC
	 * appends new requests and trims from the front.
	 */
	public static final int ORDER_DESC = 0, ORDER_ASC = 1;
	/**
	 * -1 means no memory limit: popMemory breaks out at once when maxCache still equals this
	 * value.
	 */
	private final int DEFAULT_MAX_CACHE_SIZE = -1;
	
	private ImageLoaderConfig imageLoaderConfig = null;
	/**
	 * Keyed by file name. memorySort holds the same keys from least to most recently used;
	 * getMemory and putMemory move a key to the end, and popMemory evicts from the front.
	 */
	private Map<String,RecyclingBitmapDrawable> memoryBitmap = new HashMap<String,RecyclingBitmapDrawable>();
	private List<String> memorySort = new ArrayList<String>();
	/**
	 * Pending requests, shared between callers of addLoadData and the workers, and guarded by the
	 * loader's monitor. processList holds the file names a worker is currently handling, so that a
	 * second worker can wait on the first one's download instead of fetching the file again.
	 */
	private List<ImageInfo> loadQueue = new ArrayList<ImageInfo>();
	private Map<String,ImageInfo> processList = new HashMap<String,ImageInfo>();
	/**
	 * new Handler() binds to the Looper of the thread that constructs the loader. ImageTask view
	 * updates and dialogs run there, so the loader must be built on the UI thread.
	 */
	private Handler handler = new Handler();
	/**
	 * Read by every worker loop; release sets it to false so each worker ends after its current
	 * pass.
	 */
	private boolean isRunning = false;
	/**
	 * While set, a worker that finishes a pass waits on its own monitor until resume or release
	 * notifies it, and addLoadData skips waking a worker.
	 */
	private boolean isPause = false;
	private Context context = null;
	/**
	 * Counted in entries, not bytes: popMemory compares it with memoryBitmap.size().
	 */
	private int maxCache = DEFAULT_MAX_CACHE_SIZE;
	private boolean isCacheAnimation = false;
	/**
	 * Used only inside addProcessMap, where it is taken while the loader's monitor is already
	 * held.
	 */
	private Object lockObj = new Object();
	private final int LOAD_THREAD_MAX_SIZE = 4;
	private LoadThread[] loadThread = null;
	/**
	 * Read by init to size the worker array. Call setLoadThreadCnt before init, because
	 * getSleepThread, release and resume loop up to this count over the array that init builds.
	 */
	private int loadThreadCnt = LOAD_THREAD_MAX_SIZE;
	private boolean isStartAnimation = false;
	private boolean isOriProfile = false;
	private int orderby = 0;  
	/**
	 * When nonzero, getFirstItem takes the item at this 1-based position instead of the queue
	 * head.
	 */
	private int displayMaxItemSize = 0;
	private Resources resource;
	
	public void setMaxCache(int maxCache) {
		this.maxCache = maxCache;
	}
	
	public void init(Context context) throws IllegalArgumentException {
		imageLoaderConfig = new ImageLoaderConfig();
		init(context,imageLoaderConfig);
	}
	
	public void setCacheAnimation(boolean isCacheAnimation) {
		this.isCacheAnimation = isCacheAnimation;
	}
	
	public void setStartAnimation(boolean isStartAnimation) {
		this.isStartAnimation = isStartAnimation;
	}
	
	public void setLoadThreadCnt(int loadThreadCnt) {
		this.loadThreadCnt = loadThreadCnt;
	}
	
	public void setResource(Resources resource){
		this.resource = resource;
	}
	
	/**
	 * Fills missing config values, sets isRunning before the threads start so their loops do not
	 * exit at once, and starts loadThreadCnt workers at priority 3, below the normal priority of
	 * 5.
	 */
	public void init(Context context,ImageLoaderConfig imageLoaderConfig) throws IllegalArgumentException {
		this.context = context;
		this.imageLoaderConfig = imageLoaderConfig;
		this.imageLoaderConfig.fillEmptyValuesWithDefault(context);
		
		isRunning = true;
		loadThread = new LoadThread[loadThreadCnt];
		for(int i=0;i<loadThreadCnt;i++) {
			LoadThread loadThread = new LoadThread();
			this.loadThread[i] = loadThread;
			
			Thread t = new Thread(loadThread);
			t.setPriority(3);
			t.start();
		}
	}
	
	/**
	 * Returns the last idle worker in array order, or worker 0 if every worker is busy. The choice
	 * only decides which monitor addLoadData notifies.
	 */
	private synchronized LoadThread getSleepThread() {
		LoadThread lThread = null;
		for(int i=0;i<loadThreadCnt;i++) {
			if(!loadThread[i].isRunState) {
				lThread = loadThread[i];
			}
		}
		
		if(lThread == null) {
			lThread = loadThread[0];
		}
		return lThread;
	}
	
	public ImageLoaderConfig getImageLoaderConfig() {
		return imageLoaderConfig;
	} 
	
	public void isOriginalProfilePic() {
		isOriProfile = true;
	}
	
	public boolean isRun() {
		return isRunning;
	}
	 
	/**
	 * Notifying each worker lets a paused one leave wait() and see isRunning false. After that,
	 * pending requests are dropped and every cached bitmap is recycled.
	 */
	public synchronized void release() {
		isRunning = false;
		for(int i=0;i<loadThreadCnt;i++) {
			if(loadThread[i] != null) {
				synchronized (loadThread[i]) {
					loadThread[i].notify();
				}
			}
		}  
		
		 memorySort.clear();
		 loadQueue.clear();
		 
		 Iterator<Entry<String, RecyclingBitmapDrawable>> values = memoryBitmap.entrySet().iterator();  
         while(values.hasNext()){ 
    		 Entry<String, RecyclingBitmapDrawable> elem = values.next(); 
    		 RecyclingBitmapDrawable recyclingBitmap = elem.getValue();
    		 recyclingBitmap.recycleBitmap();
         } 
         memoryBitmap.clear();
	}
	
	/**
	 * Unlike release, this leaves the workers and the queue running; later loads repopulate the
	 * map.
	 */
	public synchronized void clearCache() {
		Iterator<Entry<String, RecyclingBitmapDrawable>> values = memoryBitmap.entrySet().iterator();  
        while(values.hasNext()){ 
   		 	Entry<String, RecyclingBitmapDrawable> elem = values.next(); 
   		 	RecyclingBitmapDrawable recyclingBitmap = elem.getValue();
   		 	recyclingBitmap.recycleBitmap();
		} 
		memoryBitmap.clear();
	}
	
	public synchronized void pause() {
		isPause = true;
	}
	
	/**
	 * Notifies every worker so that those parked in wait() by isPause continue.
	 */
	public synchronized void resume() {
		isPause = false;
		for(int i=0;i<loadThreadCnt;i++) {
			if(loadThread[i] != null) {
				synchronized (loadThread[i]) {
					loadThread[i].notify();
				}
			}
		}
	}
	
	/**
	 * The overloads fill defaults: the config's width and height, caching on, orientation 0, no
	 * mask and no progress TextView, unless the overload passes its own value.
	 */
	public BitmapDrawable addLoadData(String downloadUrl, int mediaType,String fileName,RecyclingILImageView imageView,String diskPath,ImageLoadingListener loadingListener,ProgressBar pb) {
		return addLoadData(downloadUrl,mediaType,fileName,imageView,diskPath,imageLoaderConfig.getDefaultWidth(),imageLoaderConfig.getDefaultHeight(),loadingListener,pb,true,0,false,null);
	}
	
	public BitmapDrawable addLoadData(String downloadUrl, int mediaType,String fileName,RecyclingILImageView imageView,String diskPath,ImageLoadingListener loadingListener,ProgressBar pb,TextView tvPb) {
		return addLoadData(downloadUrl,mediaType,fileName,imageView,diskPath,imageLoaderConfig.getDefaultWidth(),imageLoaderConfig.getDefaultHeight(),loadingListener,pb,true,0,false,tvPb);
	}
	
	public BitmapDrawable addLoadData(String downloadUrl, int mediaType,String fileName,RecyclingILImageView imageView,String diskPath,ImageLoadingListener loadingListener,ProgressBar pb,boolean isCaching,boolean isMask) {
		return addLoadData(downloadUrl,mediaType,fileName,imageView,diskPath,imageLoaderConfig.getDefaultWidth(),imageLoaderConfig.getDefaultHeight(),loadingListener,pb,isCaching,0,isMask,null);
	}
	
	public BitmapDrawable addLoadData(String downloadUrl, int mediaType,String fileName,RecyclingILImageView imageView,String diskPath,ImageLoadingListener loadingListener,ProgressBar pb,int orien) {
		return addLoadData(downloadUrl,mediaType,fileName,imageView,diskPath,imageLoaderConfig.getDefaultWidth(),imageLoaderConfig.getDefaultHeight(),loadingListener,pb,true,orien,false,null);
	}
	 
	public BitmapDrawable addLoadData(String downloadUrl, int mediaType,String fileName,RecyclingILImageView imageView,String diskPath,ImageLoadingListener loadingListener,ProgressBar pb,boolean isCaching) {
		return addLoadData(downloadUrl,mediaType,fileName,imageView,diskPath,imageLoaderConfig.getDefaultWidth(),imageLoaderConfig.getDefaultHeight(),loadingListener,pb,isCaching,0,false,null);
	}
	
	public BitmapDrawable addLoadData(String downloadUrl, int mediaType, RecyclingILImageView imageView,String diskPath,ImageLoadingListener loadingListener,ProgressBar pb) {
		// The cache file name comes from the decimal string of downloadUrl.hashCode() passed to
		// Md5FileNameGenerator, so the same URL always maps to the same memory key and disk file.
		return addLoadData(downloadUrl,mediaType,Md5FileNameGenerator.generate(downloadUrl.hashCode()+""),imageView,diskPath,imageLoaderConfig.getDefaultWidth(),imageLoaderConfig.getDefaultHeight(),loadingListener,pb,true,0,false,null);
	}
	
	public BitmapDrawable addLoadData(String downloadUrl, int mediaType,RecyclingILImageView imageView,String diskPath,int imageWidth,int imageHeidht,ImageLoadingListener loadingListener,ProgressBar pb) {
		return addLoadData(downloadUrl,mediaType,Md5FileNameGenerator.generate(downloadUrl.hashCode()+""),imageView,diskPath,imageWidth,imageHeidht,loadingListener,pb,true,0,false,null);
	}
	
	/**
	 * On a memory hit, the view is set synchronously and the drawable is returned. On a miss, the
	 * request is queued and null is returned. With a null imageView nothing is queued, and only
	 * the memory lookup result is returned.
	 */
	public synchronized BitmapDrawable addLoadData(String downloadUrl, int mediaType,String fileName,RecyclingILImageView imageView,String diskPath,int imageWidth,int imageHeidht,ImageLoadingListener loadingListener,ProgressBar pb,boolean isCaching,int orien,boolean isMask,TextView tvPb) {
		// The ImageInfo constructor also records fileName as the view's image id and decides
		// whether the view should animate.
		ImageInfo imageInfo = new ImageInfo(downloadUrl,mediaType,fileName,imageView,diskPath,imageWidth,imageHeidht,loadingListener,pb,isCaching,orien,isMask,tvPb);
		RecyclingBitmapDrawable recyclingBitmap = getMemory(imageInfo.fileName);
		
		if(imageInfo.imageView != null)
		{
			// Records which file the view now expects; ImageTask compares against it, so a late
			// result for a view rebound to another file is not shown.
			imageInfo.imageView.setDownLoadName(imageInfo.fileName);
			if(recyclingBitmap != null) {
				imageInfo.imageView.setImageDrawable(recyclingBitmap);
				if(isCacheAnimation) {
					imageInfo.imageView.startShowingAnimation();
				}
				
				if(imageInfo.loadingListener != null) {
					imageInfo.loadingListener.onLoadingComplete(imageInfo.fileName,imageInfo.imageView,imageInfo.pb,imageInfo.tvPb,imageInfo.downloadUrl);
				}
			} else {
				// If a worker is already handling this file, its progress TextView is replaced so
				// that progress updates reach the newest caller's text view.
				if(processList.containsKey(fileName)) {
					ImageInfo i = processList.get(fileName);
					i.tvPb = tvPb;
				}
				
				if(orderby == ORDER_DESC) {
					loadQueue.add(0,imageInfo);
				} else {
					loadQueue.add(imageInfo);	
				}
				
				// Trims the queue back to the configured size right after the insert.
				removeOverQueue();
				
				if(!isPause) {
					LoadThread lThread = getSleepThread();
					// The worker sleeps inside synchronized(this), so entering this block can wait
					// out one 10 ms sleep.
					synchronized (lThread) {
						lThread.notify();
					}
				}
				
				recyclingBitmap = null;
			}
		}
		
		return recyclingBitmap;
	}
	
	public void setOrderby(int orderby) {
		this.orderby = orderby;
	}
	
	/**
	 * An empty download name makes ImageTask skip this view. A request already queued still loads
	 * and is stored in memory.
	 */
	public synchronized void cancelBeforeLoad(ILImageView imageView) {
		imageView.setDownLoadName("");
	}
	
	/**
	 * Drops one entry per call and recurses until the size is within getQueueSize(). Example: with
	 * a limit of 20, 22 entries and ORDER_DESC, the two oldest entries at the tail are removed.
	 */
	private synchronized void removeOverQueue() {
		if(loadQueue.size() > imageLoaderConfig.getQueueSize()) {
			if(orderby == ORDER_DESC) {
				loadQueue.remove(loadQueue.size() - 1);
			} else {
				loadQueue.remove(0);
			}
			removeOverQueue();
		}
	}

	/**
	 * A hit moves the key to the end of memorySort. An entry whose bitmap is no longer valid is
	 * removed from both collections and reported as a miss.
	 */
	private synchronized RecyclingBitmapDrawable getMemory(String key) {
		RecyclingBitmapDrawable recyclingBitmap = null;
		if(memoryBitmap.containsKey(key)) {
			recyclingBitmap = memoryBitmap.get(key);
			if(!recyclingBitmap.hasValidBitmap()) {
				memoryBitmap.remove(key);
				memorySort.remove(key);
				recyclingBitmap = null;
			} else {
				memorySort.remove(key);
				memorySort.add(key);
			}
		}
		return recyclingBitmap;
	}
	
	/**
	 * Walks memorySort from least recently used and evicts while one more entry would exceed
	 * maxCache. Example: with maxCache 3 and 3 entries, 3+1 > 3, so the oldest is tried; once one
	 * is removed, 2+1 > 3 fails and the loop breaks. An entry is removed only if
	 * checkRecycleBitmap returns true; otherwise the walk moves on to the next key.
	 */
	private synchronized void popMemory(boolean isGenerate) {
		if(!isRunning) {
			return;
		}
		
		for (int i = 0; i < memorySort.size(); i++) {
			if(maxCache != DEFAULT_MAX_CACHE_SIZE) {
				if((memoryBitmap.size()+1) > maxCache) {
					boolean isRemove = false;
					String key = memorySort.get(i);
					
					String mdkey = null;
					
					// putMemory passes false, so keys are used as stored. With true, each key is
					// hashed the same way the addLoadData overloads derive file names.
					if(isGenerate) {
						mdkey = Md5FileNameGenerator.generate(key.hashCode()+""); 
					} else {
						mdkey = key;
					}  
					
					if(memoryBitmap.containsKey(mdkey)) {
						RecyclingBitmapDrawable recyclingBitmapDrawable = memoryBitmap.get(mdkey);
						isRemove = recyclingBitmapDrawable.checkRecycleBitmap();
					}
					
					if(isRemove) {
						if(memorySort.contains(mdkey)) {
							memorySort.remove(mdkey);
						}
						
						if(memoryBitmap.containsKey(mdkey)) {
							memoryBitmap.remove(mdkey);
						}
						// Removal shifts later keys down one slot, so the index steps back to
						// examine the key now at i.
						i--;
					}
				} else {
					break;
				}
			} else {
				break;
			}
		}
	}
 
	/**
	 * Evicts before inserting. If another worker has already cached this file, the new drawable is
	 * recycled and the cached one is returned, so the map and the view share one instance. The
	 * caller must use the returned drawable.
	 */
	public synchronized RecyclingBitmapDrawable putMemory(ImageInfo imageInfo,RecyclingBitmapDrawable recyclingBitmap) {
		if(memorySort.size() > 0) {
			popMemory(false);
		}
		
		if (memoryBitmap.containsKey(imageInfo.fileName)) { 
			RecyclingBitmapDrawable b = memoryBitmap.get(imageInfo.fileName);
			if(b != recyclingBitmap && recyclingBitmap != null && recyclingBitmap.hasValidBitmap() ) {
				recyclingBitmap.recycleBitmap();
				recyclingBitmap = b;
			}
			memorySort.remove(imageInfo.fileName);
			memorySort.add(imageInfo.fileName);
		} else {
			memorySort.remove(imageInfo.fileName);
			memoryBitmap.put(imageInfo.fileName, recyclingBitmap);
			memorySort.add(imageInfo.fileName);
		} 
		return recyclingBitmap;
	}
	
	public synchronized ImageInfo getFirstItem() {
		ImageInfo imageInfo = null;
		if(loadQueue.size() > 0) {
			// Example: with displayMaxItemSize 5 and 8 queued items, index 4 is taken; with 3
			// queued items, the last one (index 2) is taken.
			if(displayMaxItemSize != 0) { 
				if(displayMaxItemSize <= loadQueue.size()) { 
					imageInfo = (ImageInfo) loadQueue.remove(displayMaxItemSize - 1);
				} else { 
					imageInfo = (ImageInfo) loadQueue.remove(loadQueue.size() - 1);
				} 
			} else { 
				imageInfo = (ImageInfo) loadQueue.remove(0);
			} 
		} 	
		return imageInfo;
	}
	
	public void setDisplayMaxItemSize(int displayMaxItemSize) {
		this.displayMaxItemSize = displayMaxItemSize;
	}
	
	/**
	 * Returns true when another worker already has this file in progress. The entry is stored in
	 * either case, replacing the earlier one.
	 */
	public synchronized boolean addProcessMap(ImageInfo imageInfo) { 
		boolean ret = false; 
		synchronized (lockObj) { 
			if(processList.containsKey(imageInfo.fileName)) {
				ret = true;
			}
			processList.put(imageInfo.fileName, imageInfo);
		} 
		return ret; 
	}
	
	/**
	 * Returns 1 when the stream is copied, 2 when an exception is thrown, and 3 for any HTTP
	 * status other than 200. Progress callbacks run on the calling worker thread, with total
	 * counted in bytes against the server's content length.
	 */
	public int downloadUrlToStream(Runnable thread,ImageInfo imageInfo,String key,String urlString,String dir,String fileName,ImageLoadingListener loadingListener) {
		HttpURLConnection urlConnection = null;
		BufferedOutputStream out = null;
		BufferedInputStream in = null;
		File file = null;
		int contentLength = -1;
		try {
			if(dir != null) {
				File fDir = new File(dir);
				if(!fDir.exists()) {
					fDir.mkdirs();
				}
			}
			
			// the "done" marker file exists only after a complete download
			File done = new File(dir,fileName+"done");
			// Removing an old marker first keeps readers from treating the file as complete while
			// it is being rewritten.
			if(done.exists()) {
				done.delete();
			}

			urlConnection = (HttpURLConnection) (new URL(urlString).openConnection());
			urlConnection.setDoOutput(false);
			urlConnection.setRequestMethod("GET");
			urlConnection.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
			// Asks the server not to keep the connection alive.
			urlConnection.setRequestProperty("Connection", "Close");
			
			int responseCode = urlConnection.getResponseCode();
			if(responseCode == HttpURLConnection.HTTP_OK) {
				in = new BufferedInputStream(urlConnection.getInputStream(), IO_BUFFER_SIZE);
				contentLength = urlConnection.getContentLength();
				
				file = new File(dir,fileName);
				out = new BufferedOutputStream(new FileOutputStream(file), IO_BUFFER_SIZE);
				
				byte[] buf = new byte[1024*10];
				int len = 0,total = 0;
				
				// The first progress call reports 0 bytes, so the UI can show the start before the
				// first chunk arrives.
				if(loadingListener != null) {
					loadingListener.onLoadProgress(key,urlString,total,contentLength,imageInfo.pb,imageInfo.tvPb);
				}
				
				while((len = in.read(buf)) != -1)
				{
					total += len;
					if(loadingListener != null) {
						loadingListener.onLoadProgress(key,urlString,total,contentLength,imageInfo.pb,imageInfo.tvPb);
					}
					out.write(buf,0,len);
					
					// Sleeps 1 ms per chunk while holding this worker's monitor.
					synchronized (thread) {
						Thread.sleep(1);
					}
				}
				
			} else { 
				// Returns before any file is created; the finally block still disconnects.
				return 3;
			}
		} catch(IOException e) {
			Log.e("OV_CACHE_GLOBAL", e.toString(), e); 
			// Only storage write failures produce a dialog; it is posted to the Handler because
			// this method runs on a worker thread.
			if(FileIOUtil.checkSdCardWriteException(e)) {
				handler.post(new Runnable() {
					@Override
					public void run() { 
						LayoutUtil.showDefaultDialog(context
								, context.getString(R.string.exception_not_enough_storage)
								, context.getString(R.string.cm_ok_btn)
								, null, false, null, null);
					}
				});
			}
			return 2;
		} catch (Exception e) { 
			Log.e("OV_CACHE_GLOBAL", e.toString(), e); 
			if(FileIOUtil.checkSdCardWriteException(e)) {
				handler.post(new Runnable() {
					@Override
					public void run() { 
						LayoutUtil.showDefaultDialog(context
								, context.getString(R.string.exception_not_enough_storage)
								, context.getString(R.string.cm_ok_btn)
								, null, false, null, null);
					}
				});
			}
			return 2;
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
			
			try {
				if (out != null) {
					out.close();
				}
				
				if(in != null) {
					in.close();
				}
			} catch (final IOException e) {} 
			
			// an incomplete file is dropped, a complete one gets its marker
			if(file != null && contentLength != -1) {
				// Example: with a content length of 50000 and a written file of 50000 bytes, a
				// marker named fileName+"done" is created; a file of 49000 bytes is deleted
				// instead. When the server sends no length, contentLength stays -1 and neither
				// step runs.
				if(file.length() != contentLength) {
					file.delete();
				} else {
					try {
						File doneFile = new File(dir,fileName+"done");
						doneFile.createNewFile();
					} catch(Exception e) {}
				}
			}
		}
		return 1;
	}
    
	/**
	 * Copies the response byte by byte into outputStream and returns true only if the whole copy
	 * succeeds. Closing the BufferedOutputStream wrapper in finally also closes the caller's
	 * stream.
	 */
	public boolean downloadUrlToStream(String urlString, OutputStream outputStream) {
		HttpURLConnection urlConnection = null;
		BufferedOutputStream out = null;
		BufferedInputStream in = null;
		
		try {
			final URL url = new URL(urlString);
			urlConnection = (HttpURLConnection) url.openConnection();
			in = new BufferedInputStream(urlConnection.getInputStream(), IO_BUFFER_SIZE);
			out = new BufferedOutputStream(outputStream, IO_BUFFER_SIZE);

			int b = 0;
			while ((b = in.read()) != -1) {
				out.write(b);
			}
			return true;	
		} catch (final IOException e) { 
			Log.e("OV_CACHE_GLOBAL", e.toString(), e); 
			if(FileIOUtil.checkSdCardWriteException(e)) {
				handler.post(new Runnable() {
					@Override
					public void run() { 
						LayoutUtil.showDefaultDialog(context
								, context.getString(R.string.exception_not_enough_storage)
								, context.getString(R.string.cm_ok_btn)
								, null, false, null, null);
					}
				});
			}
		} catch(Exception e) { 
			Log.e("OV_CACHE_GLOBAL", e.toString(), e); 
			if(FileIOUtil.checkSdCardWriteException(e)) {
				handler.post(new Runnable() {
					@Override
					public void run() { 
						LayoutUtil.showDefaultDialog(context
								, context.getString(R.string.exception_not_enough_storage)
								, context.getString(R.string.cm_ok_btn)
								, null, false, null, null);
					}
				});
			}
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
			try {
				if (out != null) {
					out.close();
				}
				
				if (in != null) {
					in.close();
				}
			} catch (final IOException e) {}
		}
		return false;
	}
	
	/**
	 * Runs on the Handler's thread, where the view may already have been rebound to another file,
	 * which is why the file name is compared before anything is shown.
	 */
	private class ImageTask implements Runnable {
		RecyclingBitmapDrawable recyclingBitmapDrawable = null;
		ImageInfo imageInfo = null;
		
		public ImageTask(ImageInfo imageInfo,RecyclingBitmapDrawable recyclingBitmapDrawable) {
			this.recyclingBitmapDrawable = recyclingBitmapDrawable;
			this.imageInfo = imageInfo;
		}
		
		@Override
		public void run() { 
			if(!TextUtils.isEmpty(imageInfo.imageView.getDownLoadName())) {
				if(imageInfo.fileName.equals(imageInfo.imageView.getDownLoadName())) {
					if(recyclingBitmapDrawable != null) {
						imageInfo.imageView.setImageDrawable(recyclingBitmapDrawable );
					}
				 
					//캐시로 읽어 들였다면 정상적인 애니메이션을 주지 않아도 됨
					if(!imageInfo.isCacheLoad && isStartAnimation) {
						imageInfo.imageView.startShowingAnimation();
					}
	 
					if(imageInfo.loadingListener != null) {
						imageInfo.loadingListener.onLoadingComplete(imageInfo.fileName,imageInfo.imageView,imageInfo.pb,imageInfo.tvPb,imageInfo.downloadUrl);
						// The listener gets both callbacks in this order, with a null bitmap
						// passed to onLoadingBitmap.
						imageInfo.loadingListener.onLoadingBitmap(imageInfo.fileName, null);
					}
				}
			}
		}
	}
	 
	/**
	 * Each worker polls loadQueue every 10 ms while the loader runs and handles one request per
	 * pass.
	 */
	private class LoadThread implements Runnable {
		public boolean isRunState = false;
		
		@Override
		public void run() { 
			while(isRunning)
			{
				try {
					ImageInfo imageInfo = getFirstItem();
					if(imageInfo != null) {
						isRunState = true; 
						RecyclingBitmapDrawable recyclingBitmapDrawable = null;
						// Registered before the memory check, so a worker that finds the file in
						// memory still holds a processList entry until its pass ends.
						boolean isProcess = addProcessMap(imageInfo);
						recyclingBitmapDrawable = getMemory(imageInfo.fileName);
						
						if(recyclingBitmapDrawable != null) {
							// A memory hit marks the request as loaded from cache, which
							// suppresses the start animation in ImageTask.
							imageInfo.isCacheLoad = true;
						} else {
							imageInfo.isCacheLoad = false;
							if(imageInfo.mediaType == MEDIA_TYPE_WEB) {
								if(imageInfo.isCaching) {	
									synchronized (this) {
										Thread.sleep(10);
									}
									
									String pathName = null;
									if(imageInfo.diskPath != null) {
										pathName = imageInfo.diskPath;
									} else {
										pathName = imageLoaderConfig.getDiskCachePath();
									}
									
									File f = new File(pathName,imageInfo.fileName+"done");
									// A completed disk copy with no other worker on the file is
									// decoded without a network request. If the marker is missing
									// and no other worker has the file, the code falls through to
									// the download.
									if(f.exists() && !isProcess) { 
										Bitmap bitmap = ImageUtil.getFileToBitmap(pathName,imageInfo.fileName,imageInfo.imageWidth,imageInfo.imageHeight);
										recyclingBitmapDrawable = new RecyclingBitmapDrawable(resource, bitmap); 
										
									} else if(isProcess) {
										// another thread is downloading this file; wait until it is done or stops growing
										File oriF = new File(pathName,imageInfo.fileName);
										// The stall counter resets whenever the file grows, and
										// the wait ends after 3000 ms with no growth. Example: a
										// file that grows every 500 ms keeps the wait going until
										// its marker appears.
										long len = oriF.length();
										long threadSleepTime = 0;
										
										while(!f.exists()) {
											if(threadSleepTime >= 3000) {
												break;
											}
											
											synchronized (this) {
												if(len == oriF.length()) {
													threadSleepTime+=10;
												} else {
													threadSleepTime = 0;
													len = oriF.length();
												}
												Thread.sleep(10);
											}
										}
											
										synchronized (this) {
											Thread.sleep(50);
										}
										
										// After a 50 ms grace period, the memory copy is used; it
										// is replaced by a fresh decode if the marker now exists.
										recyclingBitmapDrawable = getMemory(imageInfo.fileName);
										
										f = new File(pathName,imageInfo.fileName+"done");
										if(f.exists() ) { 		
											Bitmap bitmap = ImageUtil.getFileToBitmap(pathName,imageInfo.fileName,imageInfo.imageWidth,imageInfo.imageHeight);
											recyclingBitmapDrawable = new RecyclingBitmapDrawable(resource, bitmap);  
										}	
									}
								} 
								
								// Also reached when caching is off, or when the other worker's
								// download never produced a marker.
								if(recyclingBitmapDrawable == null) {
									int ret = downloadUrlToStream(this,imageInfo,imageInfo.fileName,imageInfo.downloadUrl, imageInfo.diskPath == null ? imageLoaderConfig.getDiskCachePath():imageInfo.diskPath, imageInfo.fileName,imageInfo.loadingListener);
									if(ret == 1) { 
										Bitmap bitmap = ImageUtil.getFileToBitmap(imageInfo.diskPath == null ? imageLoaderConfig.getDiskCachePath():imageInfo.diskPath,imageInfo.fileName,imageInfo.imageWidth,imageInfo.imageHeight);
										recyclingBitmapDrawable = new RecyclingBitmapDrawable(resource, bitmap);
									} else {
										// For original profile pictures, a network dialog is shown
										// after 1 s, and there is no retry or listener callback.
										if(isOriProfile) {
											handler.postDelayed(new Runnable() {
												@Override
												public void run() {
													LayoutUtil.showDefaultDialog(context
															, context.getString(R.string.cm_cmt_check_network)
															, context.getString(R.string.cm_ok_btn)
															, null, true, null, null);
												}
											}, 1000);
										} else { 
											if(ret == 2) {
												// Only exceptions (result 2) are retried, by
												// re-queueing at the front. The count is checked
												// before it is incremented, so re-queues happen at
												// counts 0, 1 and 2, giving up to 4 attempts; the
												// listener sees counts 1 through 4. HTTP errors
												// (result 3) are not retried.
												if(imageInfo.retryCount < 3) {
													synchronized (RecyclingImageLoader.this) {
														loadQueue.add(0,imageInfo);
													}
												}
												imageInfo.retryCount++;
											}
											
											if(imageInfo.loadingListener != null) {
												imageInfo.loadingListener.onLoadingNetWorkError(imageInfo.retryCount,imageInfo.pb,imageInfo.tvPb);
											}
										}
										
										synchronized (RecyclingImageLoader.this) {
											// Clears the in-progress mark so that the retry, or a
											// new request for this file, is not treated as already
											// running.
											processList.remove(imageInfo.fileName);
										}
										
										synchronized (this) {
											Thread.sleep(10);
											// Skips the store and cleanup at the end of the pass;
											// leaving the block releases this worker's monitor.
											continue;
										}
									}
								}
							} else if(imageInfo.mediaType == MEDIA_TYPE_THUMB) {
								// downloadUrl must be all digits, forming a media store id: "42"
								// loads thumbnail 42, while "img42" yields no drawable. An empty
								// string passes the check and makes Integer.parseInt throw; the
								// outer catch logs that.
								Pattern pattern = Pattern.compile("[^0-9]+");
								Matcher matcher = pattern.matcher(imageInfo.downloadUrl);
								if(!matcher.find()) { 
									Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), Integer.parseInt(imageInfo.downloadUrl), MediaStore.Images.Thumbnails.MICRO_KIND, null);
									// Rotates by the orientation given to addLoadData.
									bitmap = ImageUtil.getRotatedBitmap(bitmap, imageInfo.iOrientation);
									recyclingBitmapDrawable = new RecyclingBitmapDrawable(resource, bitmap);
								}
							} else if(imageInfo.mediaType == MEDIA_TYPE_VIDEO_THUMB) {
								Pattern pattern = Pattern.compile("[^0-9]+");
								Matcher matcher = pattern.matcher(imageInfo.downloadUrl);
								if(!matcher.find()) { 
									Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(), Integer.parseInt(imageInfo.downloadUrl), MediaStore.Video.Thumbnails.MICRO_KIND, null); 
									recyclingBitmapDrawable = new RecyclingBitmapDrawable(resource, bitmap);									
								}						
								
							} else if(imageInfo.mediaType == MEDIA_TYPE_CONTACT) {
								// There is no digit check here, so a non-numeric id throws, and
								// the outer catch logs it.
								Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Integer.parseInt(imageInfo.downloadUrl));
	 
								Bitmap bitmap = null;
								
								if(uri != null) {
									bitmap = BitmapFactory.decodeStream(ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), uri));
									recyclingBitmapDrawable = new RecyclingBitmapDrawable(resource, bitmap);
								}
							} else if(imageInfo.mediaType == MEDIA_TYPE_LOCAL) {
								// Decodes the file already stored under fileName in the disk path,
								// and only when caching is on.
								if(imageInfo.isCaching) { 
									Bitmap bitmap = ImageUtil.getFileToBitmap(imageInfo.diskPath == null ? imageLoaderConfig.getDiskCachePath():imageInfo.diskPath,imageInfo.fileName,imageInfo.imageWidth,imageInfo.imageHeight);
									recyclingBitmapDrawable = new RecyclingBitmapDrawable(resource, bitmap);
								}
							} 
						}
						
						if(recyclingBitmapDrawable != null) {
							// putMemory may return a different, already-cached instance, so its
							// result is the one that is shown.
							recyclingBitmapDrawable = putMemory(imageInfo,recyclingBitmapDrawable);
							handler.post(new ImageTask(imageInfo,recyclingBitmapDrawable));							
						} else {
							if(imageInfo.loadingListener != null) {
								// Failure is reported as a null bitmap.
								imageInfo.loadingListener.onLoadingBitmap(imageInfo.fileName, null);
							}
						}
						
						synchronized (RecyclingImageLoader.this) {
							processList.remove(imageInfo.fileName);
						}
					}
					
					isRunState = false;
					 
					// A paused worker waits until resume or release notifies it. Otherwise it
					// sleeps 10 ms before polling again.
					if(isPause) {
						synchronized (this) {
							wait();
						}
					} else if(loadQueue.size() <= 0) {
						synchronized (this) {
							Thread.sleep(10);
						}
					} else {
						synchronized (this) {
							Thread.sleep(10);
						}
					}
				} catch (Exception e) {
					Log.e("OV_GLOBAL", e.toString(),e);
				}
			}
		}
	}
	
	/**
	 * Per-request record. Workers update isCacheLoad and retryCount, and addLoadData can replace
	 * tvPb while a worker holds the record.
	 */
	public class ImageInfo {
		public String downloadUrl,diskPath,fileName;
		public int mediaType = MEDIA_TYPE_WEB; 
		public RecyclingILImageView imageView = null;
		public ImageLoadingListener loadingListener = null;
		public ProgressBar pb = null;
		public TextView tvPb = null; 
		public int imageWidth = 0,imageHeight = 0;
		public boolean isCircleMask;
		public boolean isCaching = true;
		public int iOrientation = 0;
		public int retryCount = 0;
		public boolean isCacheLoad = false;
		
		/**
		 * Calls imageView methods without a null check, so this form needs a view; the next form
		 * accepts null. If the view's id already equals fileName, the showing animation is turned
		 * off, so rebinding the same image does not animate.
		 */
		public ImageInfo(String downloadUrl,int mediaType,String fileName,RecyclingILImageView imageView,String diskPath,int imageWidth,int imageHeight,ImageLoadingListener loadingListener,ProgressBar pb,boolean isCaching,int iOrientation,TextView tvPb) {
			if(!TextUtils.isEmpty(imageView.getImageId()) && imageView.getImageId().equals(fileName)) {
				imageView.setShowingAnimation(false);
			} else {
				imageView.setShowingAnimation(true);
			}
			imageView.setImageId(fileName);
			this.tvPb = tvPb;
			this.diskPath = diskPath;
			this.fileName = fileName;
			this.downloadUrl = downloadUrl;
			this.imageView = imageView;
			this.imageHeight = imageHeight;
			this.imageWidth = imageWidth;
			this.pb = pb;
			this.loadingListener = loadingListener;
			this.mediaType = mediaType;
			this.isCaching = isCaching;
			this.iOrientation = iOrientation;
			this.isCircleMask = false;
		}
		
		public ImageInfo(String downloadUrl,int mediaType,String fileName,RecyclingILImageView imageView,String diskPath,int imageWidth,int imageHeight,ImageLoadingListener loadingListener,ProgressBar pb,boolean isCaching,int iOrientation,boolean isCircleMask,TextView tvPb) {
			if(imageView != null) {
				if(!TextUtils.isEmpty(imageView.getImageId()) && imageView.getImageId().equals(fileName)) {
					imageView.setShowingAnimation(false);
				} else {
					imageView.setShowingAnimation(true);
				}
				imageView.setImageId(fileName);
			}
			
			this.tvPb = tvPb;
			this.diskPath = diskPath;
			this.fileName = fileName;
			this.downloadUrl = downloadUrl;
			this.imageView = imageView;
			this.imageHeight = imageHeight;
			this.imageWidth = imageWidth;
			this.pb = pb;
			this.loadingListener = loadingListener;
			this.mediaType = mediaType;
			this.isCaching = isCaching;
			this.iOrientation = iOrientation;
			this.isCircleMask = isCircleMask;
		}
	}
	
	/*** inputstream **/
	private static final int IO_BUFFER_SIZE = 8192;
}
