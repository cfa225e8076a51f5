/*
 * Loads bitmaps for image views from the web, a disk cache, the media store, contacts or local
 * files, using a pool of worker threads and an in-memory cache kept in least-recently-used order.
 * Callers go through addLoadData: a memory hit is shown at once, and a miss becomes an ImageInfo
 * in loadQueue and wakes a worker. Each LoadThread takes items with getFirstItem and marks the
 * file in processList, so a second request for the same file waits in waitMap. The worker then
 * loads the bitmap, stores it with putMemory and posts an ImageTask to the Handler, so views are
 * updated on the Handler's looper thread. init must run before any request because it builds the
 * configuration and starts the workers; release stops them and recycles every cached bitmap.
 */
package com.calvivia.android.otog.utils.cache;

import android.content.ContentUris;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.calvivia.android.otog.utils.cache.clear.ClearCache;
import com.calvivia.android.otog.utils.view.AnimationImageView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.regex.Pattern;

public class ImageLoader {
    /**
     * Sentinel for maxCache meaning no limit; putMemory skips eviction while maxCache equals this
     * value.
     */
    private final int                           DEFAULT_MAX_CACHE_SIZE  = -1;
    
    /**
     * Media types choose the loading branch in LoadThread.run; a type with no branch there, such
     * as MEDIA_TYPE_AUTH, ends with a null bitmap.
     */
    public final static int                     MEDIA_TYPE_WEB          = 0;
    public final static int                     MEDIA_TYPE_THUMB        = 1;
    public final static int                     MEDIA_TYPE_CONTACT      = 2;
    public final static int                     MEDIA_TYPE_VIDEO_THUMB  = 3;
    public final static int                     MEDIA_TYPE_AUTH         = 4;
    public final static int                     MEDIA_TYPE_EMOTICON     = 5;
    public final static int                     MEDIA_TYPE_LOCAL        = 6;
    
    /**
     * With ORDER_DESC new requests go to the front of loadQueue and the oldest are trimmed from
     * the end; ORDER_ASC appends at the end and trims from the front.
     */
    public final static int                     ORDER_DESC              = 0;
    public final static int                     ORDER_ASC               = 1;
    
    private ImageLoaderConfig                   imageLoaderConfig       = null;
    /**
     * Cache keyed by file name. memorySort holds the same keys in use order, least recent at index
     * 0, and every method that touches one of the two updates the other.
     */
    private Map<String, Bitmap>                 memoryBitmap            = new HashMap<String, Bitmap>();
    private List<String>                        memorySort              = new ArrayList<String>();
    /**
     * Pending requests shared by all workers; each access goes through a synchronized method or a
     * block on this loader.
     */
    private List<ImageInfo>                     loadQueue               = new ArrayList<ImageInfo>();
    /**
     * File names currently being loaded by a worker, mapped to the latest ImageInfo registered for
     * that name; entries are removed in commitWaitMap.
     */
    private Map<String, ImageInfo>              processList             = new HashMap<String, ImageInfo>();
    /**
     * A Handler made with no arguments is bound to the looper of the thread that constructs the
     * loader, so view updates and dialogs run there.
     */
    private Handler                             handler                 = new Handler();
    
    private boolean                             isRunning               = false;
    private boolean                             isPause                 = false;
    
    private Context                             context                 = null;
    
    /**
     * Number of bitmaps kept in memory; the -1 default disables eviction.
     */
    private int                                 maxCache                = DEFAULT_MAX_CACHE_SIZE;
    /**
     * Only affects memory hits served directly by addLoadData; fresh loads use isStartAnimation
     * instead.
     */
    private boolean                             isCacheAnimation        = false;
    
    private Object                              lockObj                 = new Object();
    
    private ClearCache                          clearCache              = null;
    
    /**
     * loadThreadCnt sizes the worker array when init runs, so setLoadThreadCnt has to be called
     * before init to take effect.
     */
    private final int                           LOAD_THREAD_MAX_SIZE    = 4;
    private LoadThread[]                        loadThread              = null;
    private int                                 loadThreadCnt           = LOAD_THREAD_MAX_SIZE;
    
    private boolean                             isStartAnimation        = false;
    /**
     * Set by isOriginalProfilePic; when true, a failed web download shows a network dialog instead
     * of being retried.
     */
    private boolean                             isOriProfile            = false;
    
    private int                                 orderby                 = ORDER_DESC;
    
    public  int                                 IMAGE_LOADER_ID         = 0;
    /**
     * When nonzero, getFirstItem takes the request at this one-based position instead of the head
     * of the queue.
     */
    private int                                 displayMaxItemSize               = 0;
    
    private Resources							resource;
    
    /**
     * One load request: where the image comes from, where it is cached, the target view and
     * progress widgets, decode size, and retry state.
     */
    public class ImageInfo {
        public String           fileName        = null;
        public String           diskPath        = null;
        public String           downloadUrl     = null;
        public ImageLoadingListener loadingListener = null;
        public ProgressBar      pb              = null;
        public ILImageView         imageView       = null;
        public int              mediaType       = MEDIA_TYPE_WEB;
        public boolean          isCaching       = true;
        
        public int              imageHeight     = -1;
        public int              imageWidth      = -1;
        public int              iOrientation    = 0;
        public boolean          isCircleMask    = false;
        
        public int     retryCount  = 0;
        public boolean isCacheLoad  = false;
        
        public TextView tvPb = null;
        
        /**
         * Creating the request also tags the view: if the view already carries this file name as
         * its image id, the show animation is turned off, so redrawing the same image does not
         * animate again. A null view is allowed here, which addLoadData needs for synchronous disk
         * reads.
         */
        public ImageInfo(String url, int type, String fName, ILImageView imageView, String path, int iw, int ih,
                ImageLoadingListener loadingListener, ProgressBar pb, boolean isCaching, int iOrient,boolean isMask,TextView tvpb) {
            
        		if(imageView != null) {
	            	if(!TextUtils.isEmpty(imageView.getImageId()) && imageView.getImageId().equals(fName)) {
	    				imageView.setShowingAnimation(false);
	    			} else {
	    				imageView.setShowingAnimation(true);
	    			}
	            	imageView.setImageId(fName);
        		}
            
            this.tvPb           = tvpb;
            this.diskPath       = path;
            this.fileName       = fName;
            this.downloadUrl    = url;
            this.imageView      = imageView;
            this.imageHeight    = ih;
            this.imageWidth     = iw;
            this.pb             = pb;
            this.loadingListener= loadingListener;
            this.mediaType      = type;
            this.isCaching      = isCaching;
            this.iOrientation   = iOrient;
            this.isCircleMask   = isMask;
        }
        
        /**
         * Same tagging as the main constructor, but this one dereferences imageView directly, so
         * it needs a non-null view, and it always leaves the circle mask off.
         */
        public ImageInfo(String url, int type, String fName, ILImageView imageView, String path, int iw, int ih,
                ImageLoadingListener loadingListener, ProgressBar pb, boolean isCaching, int iOrient,TextView tvpb) {
            
            if(!TextUtils.isEmpty(imageView.getImageId()) && imageView.getImageId().equals(fName)) {
				imageView.setShowingAnimation(false);
			} else {
				imageView.setShowingAnimation(true);
			} 
            
            imageView.setImageId(fName);
        	
                this.tvPb           = tvpb;
                this.diskPath       = path;
                this.fileName       = fName;
                this.downloadUrl    = url;
                this.imageView      = imageView;
                this.imageHeight    = ih;
                this.imageWidth     = iw;
                this.pb             = pb;
                this.loadingListener= loadingListener;
                this.mediaType      = type;
                this.isCaching      = isCaching;
                this.iOrientation   = iOrient;
                this.isCircleMask   = false;
        }
    }
    
    /**
     * Main-thread delivery for emoticons; it draws through AnimationImageView, so the target view
     * must be of that type.
     */
    private class AnimationImageTask implements Runnable {
        Bitmap      bitmap      = null;
        ImageInfo   imageInfo   = null;
        
        public AnimationImageTask(ImageInfo info, Bitmap bmp) {
            bitmap = bmp;
            imageInfo = info;
        }
        
        @Override
        public void run() {
            // The view's download name changes when the view is reused for another file or
            // cancelled with cancelBeforeLoad; this check drops results for requests that are no
            // longer current.
            if (!TextUtils.isEmpty(imageInfo.imageView.getDownLoadName())
                    && imageInfo.fileName.equals(imageInfo.imageView.getDownLoadName())) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    ((AnimationImageView)imageInfo.imageView).setAnimationImageBitmap(bitmap);
                }
                
                if (imageInfo.loadingListener != null) {
                    imageInfo.loadingListener.onLoadingComplete(imageInfo.fileName, imageInfo.imageView, imageInfo.pb,
                    		imageInfo.tvPb, imageInfo.downloadUrl);
                    // Emoticon listeners get a null bitmap here, unlike ImageTask, which passes
                    // the loaded bitmap.
                    imageInfo.loadingListener.onLoadingBitmap(imageInfo.fileName, null);
                }
            }
        }
    }
    
    /**
     * Main-thread delivery for regular loads, posted by LoadThread for the request itself and by
     * commitWaitMap for each waiting duplicate.
     */
    private class ImageTask implements Runnable {
        Bitmap      bitmap      = null;
        ImageInfo   imageInfo   = null;
        
        public ImageTask(ImageInfo info, Bitmap bmp) {
            bitmap = bmp;
            imageInfo = info;
        }
        
        @Override
        public void run() {
            // Skips stale results: a view whose download name no longer matches this file has been
            // rebound or cancelled since the request was queued.
            if (!TextUtils.isEmpty(imageInfo.imageView.getDownLoadName())
                    && imageInfo.fileName.equals(imageInfo.imageView.getDownLoadName())) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    imageInfo.imageView.setImageBitmap(bitmap);
                }
                
                // Bitmaps found in memory by the worker are shown without the start animation;
                // only images freshly decoded or downloaded animate.
                if(!imageInfo.isCacheLoad) {
                    if (isStartAnimation) {
                        imageInfo.imageView.startShowingAnimation();
                    }
                }
                
                if (imageInfo.loadingListener != null) {
                    imageInfo.loadingListener.onLoadingComplete(imageInfo.fileName, imageInfo.imageView, imageInfo.pb,
                    		imageInfo.tvPb, imageInfo.downloadUrl);
                    imageInfo.loadingListener.onLoadingBitmap(imageInfo.fileName, bitmap);
                }
            }
        }
    }
    
    /**
     * Set before loads begin; a value of -1 means no limit, and a lower limit only trims one entry
     * per putMemory call.
     */
    public void setMaxCache(int maxCache) {
        this.maxCache = maxCache;
    }
    
    /**
     * Starts the loader with a fresh default configuration; see init(Context, ImageLoaderConfig)
     * for the thread start-up.
     */
    public void init(Context context) throws IllegalArgumentException {
        imageLoaderConfig = new ImageLoaderConfig();
        init(context, imageLoaderConfig);
    }
    
    public void setCacheAnimation(boolean isAnimation) {
        this.isCacheAnimation = isAnimation;
    }
    
    public void setStartAnimation(boolean isStart) {
        this.isStartAnimation = isStart;
    }
    
    /**
     * Read when init builds the worker array and by the loops in getSleepThread, release and
     * resume, so it must not change after init.
     */
    public void setLoadThreadCnt(int threadCnt) {
        loadThreadCnt = threadCnt;
    }
    
    
    public void setClearCache(ClearCache clearCache) {
    	this.clearCache = clearCache;
    }
    
    /**
     * Returns the live cache map itself; entries added or removed through it are not reflected in
     * memorySort.
     */
    public Map<String, Bitmap> getLoaderImageMap() {
    	return memoryBitmap;
    }
    
    public void setResource(Resources resource) {
    	this.resource = resource;
    }
    
    /**
     * Fills unset configuration values, then starts loadThreadCnt workers at priority 3, below the
     * default of 5, so decoding competes less with the UI thread. isRunning is set before the
     * threads start because each worker loop exits as soon as it reads false.
     */
    public void init(Context context, ImageLoaderConfig configuration) throws IllegalArgumentException {
        this.context = context;
        imageLoaderConfig = configuration;
        imageLoaderConfig.fillEmptyValuesWithDefault(context);
        
        isRunning = true;
        
        loadThread = new LoadThread[loadThreadCnt];
        
        for(int i = 0; i <loadThreadCnt; i++) {
            loadThread[i] = new LoadThread();
            Thread th = new Thread(loadThread[i]);
            th.setPriority(3);
            th.start();
        }
    }
    
    /**
     * Picks the idle worker with the highest index, because later matches overwrite earlier ones;
     * when every worker is busy it falls back to the first. Example with three workers where only
     * 0 and 2 are idle: worker 2 is returned.
     */
    private synchronized LoadThread getSleepThread() {
        LoadThread retThread = null;
        for(int i = 0; i <loadThreadCnt; i++) {
            if(!loadThread[i].isRunState) {
                retThread = loadThread[i];
            }
        }
        
        if(retThread == null) {
            retThread = loadThread[0];
        }
    
        return retThread;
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
     * Clearing isRunning and then notifying each worker lets a worker blocked in wait() after a
     * pause reach the loop test and exit. Cached bitmaps are recycled, so views still showing them
     * must not draw them afterwards.
     */
    public synchronized void release() {
        isRunning = false;
        for(int i = 0; i <loadThreadCnt; i++) {
            if(loadThread[i] != null) {
                synchronized (loadThread[i]) {
                    loadThread[i].notify();
                }
            }
        }
        memorySort.clear();
        loadQueue.clear();
        
        Iterator<Entry<String, Bitmap>> iter = memoryBitmap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, Bitmap> elem = (Map.Entry<String, Bitmap>) iter.next();
            Bitmap bitmap = elem.getValue();
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        memoryBitmap.clear();
    }
    
    
    /**
     * Empties the memory cache and recycles its bitmaps, but leaves the queue and workers running,
     * unlike release.
     */
    public synchronized void clearCache() {
        memorySort.clear();
    	Iterator<Entry<String, Bitmap>> iter = memoryBitmap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, Bitmap> elem = (Map.Entry<String, Bitmap>) iter.next();
            Bitmap bitmap = elem.getValue();
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        memoryBitmap.clear();
    }
    
    /**
     * Workers check this flag after finishing their current item and then block in wait() until
     * resume or release notifies them.
     */
    public synchronized void pause() {
        isPause = true;
    }
    
    /**
     * Each worker is notified while its monitor is held, as Object.notify requires; only a worker
     * blocked in wait() is affected.
     */
    public synchronized void resume() {
        isPause = false;
        for(int i = 0; i <loadThreadCnt; i++) {
            if(loadThread[i] != null) {
                synchronized (loadThread[i]) {
                    loadThread[i].notify();
                }
            }
        }
    }
    
    /**
     * Convenience overloads below fill in the configured default width and height, caching on,
     * orientation 0 and no mask, varying only the arguments they expose.
     */
    public Bitmap addLoadData(String downloadUrl, int mediaType, String fileName, ILImageView imageView,
            String diskPath, ImageLoadingListener loadingListener, ProgressBar pb) {
        return addLoadData(downloadUrl, mediaType, fileName, imageView, diskPath, imageLoaderConfig
                .getDefaultWidth(), imageLoaderConfig.getDefaultHeight(), loadingListener, pb, true, 0,false,null);
    }
    
    public Bitmap addLoadData(String downloadUrl, int mediaType, String fileName, ILImageView imageView,
            String diskPath, ImageLoadingListener loadingListener, ProgressBar pb, TextView tvPb) {
        return addLoadData(downloadUrl, mediaType, fileName, imageView, diskPath, imageLoaderConfig
                .getDefaultWidth(), imageLoaderConfig.getDefaultHeight(), loadingListener, pb, true, 0,false, tvPb);
    }
    
    public Bitmap addLoadData(String downloadUrl, int mediaType, String fileName, ILImageView imageView,
            String diskPath, ImageLoadingListener loadingListener, ProgressBar pb, boolean isCaching,boolean isMask) {
        return addLoadData(downloadUrl, mediaType, fileName, imageView, diskPath, imageLoaderConfig
                .getDefaultWidth(), imageLoaderConfig.getDefaultHeight(), loadingListener, pb, isCaching,0,isMask,null);
    }
    
    public Bitmap addLoadData(String downloadUrl, int mediaType, String fileName, ILImageView imageView,
            String diskPath, ImageLoadingListener loadingListener, ProgressBar pb, int iOrient) {
        return addLoadData(downloadUrl, mediaType, fileName, imageView, diskPath, imageLoaderConfig
                .getDefaultWidth(), imageLoaderConfig.getDefaultHeight(), loadingListener, pb, true,iOrient,false,null);
    }
 
    public Bitmap addLoadData(String downloadUrl, int mediaType, String fileName, ILImageView imageView,
            String diskPath, ImageLoadingListener loadingListener, ProgressBar pb, boolean isCaching) {
        return addLoadData(downloadUrl, mediaType, fileName, imageView, diskPath, imageLoaderConfig
                .getDefaultWidth(), imageLoaderConfig.getDefaultHeight(), loadingListener, pb, isCaching,0,false,null);
    }
    
    /**
     * This overload and the next derive the cache file name from the URL's hash code through
     * Md5FileNameGenerator, the same derivation popMemory uses when isGenerate is true.
     */
    public Bitmap addLoadData(String downloadUrl, int mediaType, ILImageView imageView, String diskPath,
            ImageLoadingListener loadingListener, ProgressBar pb) {
        return addLoadData(downloadUrl, mediaType, Md5FileNameGenerator.generate(downloadUrl.hashCode() + ""),
                imageView, diskPath, imageLoaderConfig.getDefaultWidth(), imageLoaderConfig.getDefaultHeight(),
                loadingListener, pb, true,0,false,null);
    }
    
    public Bitmap addLoadData(String downloadUrl, int mediaType, ILImageView imageView, String diskPath, int imageWidth,
            int imageHeidht, ImageLoadingListener loadingListener, ProgressBar pb) {
        return addLoadData(downloadUrl, mediaType, Md5FileNameGenerator.generate(downloadUrl.hashCode() + ""),
                imageView, diskPath, imageWidth, imageHeidht, loadingListener, pb, true,0,false,null);
    }
    
    /**
     * Central entry point, synchronized against the workers. It returns the bitmap when it is
     * already available: from memory, or from disk when no view is given. Otherwise it queues the
     * request and returns null, and the view is filled later on the Handler thread.
     */
    public synchronized Bitmap addLoadData(String downloadUrl, int mediaType, String fileName, ILImageView imageView,
            String diskPath, int imageWidth, int imageHeidht, ImageLoadingListener loadingListener, ProgressBar pb,
            boolean isCaching,int iOrient,boolean isMask,TextView tvPb) {
        
        // Building the ImageInfo already updates the view's image id and animation flag, even when
        // the result comes from memory.
        ImageInfo imageInfo = new ImageInfo(downloadUrl, mediaType, fileName, imageView, diskPath, imageWidth, imageHeidht,
                loadingListener, pb, isCaching,iOrient,isMask,tvPb);
        // A memory lookup also moves the file to the most recently used end of memorySort.
        Bitmap bit = getMemory(imageInfo.fileName);
        if (imageInfo.imageView != null) {
            // The download name acts as the token that ImageTask and AnimationImageTask compare
            // against, so only the latest request for this view is drawn.
            imageInfo.imageView.setDownLoadName(imageInfo.fileName);
        } else {
            // Without a view, the disk cache is read synchronously, and only when the "done"
            // marker shows the download finished; otherwise the memory result, possibly null, is
            // returned and nothing is queued.
            File file = new File(imageInfo.diskPath == null ? this.imageLoaderConfig.getDiskCachePath() : imageInfo.diskPath,imageInfo.fileName + "done");
            if (file.exists()) {
                bit = ImageUtil.getFileToBitmap(imageInfo.diskPath == null ? this.imageLoaderConfig.getDiskCachePath()
                     : imageInfo.diskPath, imageInfo.fileName, imageInfo.imageWidth, imageInfo.imageHeight);
            }
            return bit;
        }
        
        if (bit != null && !bit.isRecycled()) {
   
        		// The mask is applied to a new bitmap for this view; the cached bitmap stays in
        		// memory as it was stored.
        		if(imageInfo.isCircleMask) {        			
        			Bitmap retBmp = ImageUtil.getMaskedBitmap(context.getResources(), bit, false);
        			imageInfo.imageView.setImageBitmap(retBmp);
        		} else {
        			imageInfo.imageView.setImageBitmap(bit);	
        		}
                if (isCacheAnimation) {
                    imageInfo.imageView.startShowingAnimation();
                }
                
            if (imageInfo.loadingListener != null) {
                imageInfo.loadingListener.onLoadingComplete(imageInfo.fileName, imageInfo.imageView, imageInfo.pb, imageInfo.tvPb,
                        imageInfo.downloadUrl);
            }
        } else {
            
            // When a worker already loads this file, its recorded request is pointed at the new
            // progress text view, so progress reports go to the latest caller's widget.
            if(processList != null && processList.containsKey(fileName)) {
                
                if (processList.get(fileName) != null) {
                    ImageInfo iInfo = processList.get(fileName);
                    if(iInfo != null) {
                        iInfo.tvPb = tvPb;
                    }
                }
                
            }   
                    
            // Queue position follows orderby; getFirstItem takes from the front by default, so
            // ORDER_DESC serves the newest request first.
            if (this.orderby == ORDER_DESC) {
                loadQueue.add(0, imageInfo);
            } else {
                loadQueue.add(imageInfo);
            }
            
            // Trims the queue back to the configured size right after insertion, dropping the
            // oldest request.
            removeOverQueue();
            bit = null;
            // Only a worker blocked in wait() reacts to this notify; workers that are sleeping
            // pick up the item on their next poll of about 10 ms.
            if(!isPause) {
                LoadThread sleepTh = getSleepThread();
                synchronized (sleepTh) {
                    sleepTh.notify();
                }
            }
        }
        
        return bit;
    }
    
    public void setOrderby(int orderby) {
        this.orderby = orderby;
    }
    
    /**
     * Blanking the download name makes pending tasks for this view skip it; the queued load itself
     * still runs and caches the bitmap.
     */
    public synchronized void cancelBeforeLoad(ILImageView imageView) {
        imageView.setDownLoadName("");
    }
    
    /**
     * Removes one item per call and recurses until the size fits, always from the end opposite to
     * where new items go. Example with queue size 20 and ORDER_DESC: adding a 21st item puts it at
     * index 0 and removes index 20, the oldest request.
     */
    private synchronized void removeOverQueue() {
        if (loadQueue.size() > imageLoaderConfig.getQueueSize()) {
            if (this.orderby == ORDER_DESC) {
                loadQueue.remove(loadQueue.size() - 1);
            } else {
                loadQueue.remove(0);
            }
            removeOverQueue();
        }
    }
    
    /**
     * Acts as a cache read with use tracking: a valid hit moves the key to the end of memorySort,
     * and an entry whose bitmap is null or recycled is purged so later lookups miss cleanly.
     */
    private synchronized Bitmap getMemory(String fileName) {
        Bitmap bitmap = null;
        
        if (memoryBitmap.containsKey(fileName)) {
            bitmap = memoryBitmap.get(fileName);
            if (bitmap != null && !bitmap.isRecycled()) {
                memorySort.remove(fileName);
                memorySort.add(fileName);
            } else {
                memoryBitmap.remove(fileName);
                memorySort.remove(fileName);
                bitmap = null;
            }
        }
        return bitmap;
    }
    
    /**
     * Does nothing after release. With isGenerate the key is treated as a URL and hashed the same
     * way the URL-only addLoadData overloads name their files, so callers can evict by URL.
     */
    public synchronized void popMemory(String key, boolean isGenerate) {
        if(this.isRunning) {
        String mdkey = key;
        if (isGenerate) {
            mdkey = Md5FileNameGenerator.generate(key.hashCode() + "");
        }
        
        if (memoryBitmap.containsKey(mdkey)) {
            Bitmap bitmap = memoryBitmap.remove(mdkey);
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        if (memorySort.contains(mdkey)) {
            memorySort.remove(mdkey);
        }
        }
    }
    
    /**
     * Returns the bitmap callers must use from now on: when another worker already cached this
     * file, the new bitmap is recycled and the cached one returned.
     */
    public synchronized Bitmap putMemory(ImageInfo imageInfo,Bitmap bitmap) {
        // Evicts at most one entry, the least recently used one at index 0. Example with maxCache
        // 3 and order [A, B, C]: storing D gives 3 + 1 > 3, so A is popped and recycled, leaving
        // [B, C, D].
        if (maxCache != DEFAULT_MAX_CACHE_SIZE && (memoryBitmap.size() + 1) > maxCache) {
            if(memorySort.size() > 0) {
                popMemory(memorySort.get(0), false);
            }
        }
        
        if(memoryBitmap.containsKey(imageInfo.fileName)) {
            Bitmap ret = memoryBitmap.get(imageInfo.fileName);
            if (ret != bitmap) {
                if(bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            memorySort.remove(imageInfo.fileName);
            memorySort.add(imageInfo.fileName);
            return ret;
        }else {
            // Removing first keeps each key at most once in memorySort before it is appended at
            // the most recent end.
            memorySort.remove(imageInfo.fileName);
            memoryBitmap.put(imageInfo.fileName, bitmap);
            memorySort.add(imageInfo.fileName);
            return bitmap;
        }

    }
    
    /**
     * Returns null on an empty queue. With displayMaxItemSize 5, a queue of 8 yields index 4, the
     * fifth item, and a queue of 3 yields the last item, index 2; with 0 the head is taken.
     */
    public synchronized ImageInfo getFirstItem() {
        ImageInfo info = null;
        if (loadQueue.size() > 0) {
            if(displayMaxItemSize != 0) {
                if(displayMaxItemSize <= loadQueue.size()) {
                    info = loadQueue.remove(displayMaxItemSize-1);
                } else {
                    info = loadQueue.remove(loadQueue.size()-1);
                }
            } else {
                info = loadQueue.remove(0);
            }
        }
        
        return info;
    }

    
    public void setImageLoaderId(int cls) {
        this.IMAGE_LOADER_ID = cls;
    }
    
    public void setDisplayMaxItemSize(int disMaxItemSize) {
    	this.displayMaxItemSize = disMaxItemSize;
    }
    
    /**
     * Reports whether a worker was already loading this file, and records this request either way.
     * A true result sends a caching web load to waitMap instead of a second download.
     */
    public synchronized boolean addProcessMap(ImageInfo info) {
    	boolean ret;
        synchronized (lockObj) {
            if(processList.containsKey(info.fileName)) {
                ret = true;
            } else {
                ret = false;
            }
            
            processList.put(info.fileName, info);
        }
        
        return ret;
    }
    
    /**
     * File name to requests that arrived while that file was in flight, in arrival order; filled
     * by addWaitMap and drained by commitWaitMap.
     */
    private HashMap<String,List<ImageInfo>> waitMap = new HashMap<String,List<ImageInfo>>(); 
    
    /**
     * Requests for the same file are kept in arrival order until the loading worker calls
     * commitWaitMap. A request arriving after that worker finished is requeued.
     */
    private synchronized void addWaitMap(ImageInfo info) {
    	// The loading worker may have finished between addProcessMap and this call; the request
    	// then goes back to the front of the queue, where the finished file is found on disk or in
    	// memory.
    	if(!processList.containsKey(info.fileName)) {
    		loadQueue.add(0, info);
    		return;
    	}
    	List<ImageInfo> list;
    	
    	if(waitMap.containsKey(info.fileName)) {
    		list = waitMap.get(info.fileName);
    	}
    	else {
    		list = new ArrayList<ImageInfo>();
    	}
    	
    	list.add(info);
    	waitMap.put(info.fileName, list);
    }
    
    /**
     * Each waiting request gets its own ImageTask with the shared bitmap, or is requeued when the
     * bitmap is null. The list is removed first, so it is delivered only once. The in-flight mark
     * is cleared under the same lock.
     */
    private synchronized void commitWaitMap(String fileName, Bitmap bitmap) {
    	
    	if(waitMap.containsKey(fileName)) {
    		List<ImageInfo> waitList = waitMap.remove(fileName);
    		for(int i=0; i< waitList.size();i++) {
    			if(bitmap != null) {
    				handler.post(new ImageTask(waitList.get(i), bitmap));
    			} else {
    				loadQueue.add(0, waitList.get(i));
    			}
    		}
    	}
    	processList.remove(fileName);
    }
    
    /**
     * Worker loop: takes one request, loads it by media type, caches and posts the result, then
     * polls again or blocks while paused. isRunState marks a worker busy for getSleepThread.
     */
    private class LoadThread implements Runnable {
        public boolean isRunState = false;
    	
        @Override
        public void run() {
        	
            while (isRunning) {
                ImageInfo imageInfo = null;
                try{
                    imageInfo = getFirstItem();
                    if(imageInfo != null) {
                        isRunState = true;
                        Bitmap bitmap = null;
                        
                        // Registering before the memory check means that even a request answered
                        // from memory marks the file in flight until the commit at the end of the
                        // iteration.
                        boolean isProcess = addProcessMap(imageInfo);
                        
                        bitmap = getMemory(imageInfo.fileName);
                        
                        if (bitmap != null && !bitmap.isRecycled()) {
                            // isCacheLoad makes ImageTask skip the start animation for bitmaps
                            // that were already in memory.
                            imageInfo.isCacheLoad = true;
                        } else {
                            imageInfo.isCacheLoad = false;
                            if (imageInfo.mediaType == MEDIA_TYPE_WEB) {
                                String _url = imageInfo.downloadUrl;
                                
                                int ret = 0;
                                
                                if (imageInfo.isCaching) {
                                	File file = new File(imageInfo.diskPath == null ? imageLoaderConfig.getDiskCachePath()
                                			: imageInfo.diskPath, imageInfo.fileName+"done");
                                    // A marker file named fileName plus "done" exists only after a
                                    // complete download, so a partial file is never decoded. While
                                    // another worker holds the file, this request waits instead of
                                    // reading or downloading it.
                                    if (file.exists() && !isProcess) {
                                        bitmap = ImageUtil.getFileToBitmap(imageInfo.diskPath == null ? imageLoaderConfig.getDiskCachePath()
                                                : imageInfo.diskPath, imageInfo.fileName, imageInfo.imageWidth, imageInfo.imageHeight);
                                    } else if(isProcess) {
                                        // waitMap 관리 - 대기 할것.. 
                                        addWaitMap(imageInfo);
                                        
                                        // continue skips the rest of the iteration, including the
                                        // commit, so the waiting request is delivered later by the
                                        // worker that owns the file.
                                        continue;
                                    }
                                }
                                
                                // net select download 
                                if (bitmap == null || bitmap.isRecycled()) {
                                    // Returns 1 on success, 2 on an exception and 3 on a non-200
                                    // response; the data is written under fileName in the chosen
                                    // cache directory.
                                    ret = downloadUrlToStream(this, imageInfo, imageInfo.fileName,_url, imageInfo.diskPath == null ? 
                                            imageLoaderConfig.getDiskCachePath()
                                            : imageInfo.diskPath, imageInfo.fileName, imageInfo.loadingListener);
                                    
                                    // The cache cleaner is notified after each download attempt,
                                    // whether or not it succeeded.
                                    if (clearCache != null) {
                                    	clearCache.notifyClearCache();
                                    }
                                    
                                    
                                    if (1 != ret) {
                                    	// With profile mode on, a failure shows a network dialog
                                    	// after one second and the request is not retried.
                                    	if(ImageLoader.this.isOriProfile) {
										 handler.postDelayed(new Runnable() {
											@Override
											public void run() {
												LayoutUtil.showDefaultDialog(
														context,
														context.getString(R.string.cm_cmt_check_network),
														context.getString(R.string.cm_ok_btn),null,true,null,null);
											}
										}, 1000);
                                    	}
                                    	else {
                                            // Only exceptions (code 2) are retried, by requeueing
                                            // at the front. retryCount 0, 1 and 2 requeue, so a
                                            // request gets at most four attempts; the listener
                                            // sees the count after the increment, 1 to 4.
                                            if (ret == 2) {
                                                if (imageInfo.retryCount < 3) {
                                                    synchronized (ImageLoader.this) {
                                                        loadQueue.add(0, imageInfo);
                                                    }
                                                }
                                                imageInfo.retryCount++;
                                            }
                                            
                                            if (imageInfo.loadingListener != null) {
                                                imageInfo.loadingListener.onLoadingNetWorkError(imageInfo.retryCount, imageInfo.pb, imageInfo.tvPb);
                                            }
                                    	}
                                        // Waiting duplicates go back to the queue so each retries
                                        // on its own; the short sleep spaces out repeated
                                        // attempts.
                                        commitWaitMap(imageInfo.fileName, null);
                                        synchronized (this) {
                                            Thread.sleep(30);
                                        }
                                        continue;
                                    } else {
                                        // Decoding at the requested width and height from the
                                        // freshly written data file.
                                        bitmap = ImageUtil.getFileToBitmap(imageInfo.diskPath == null ? imageLoaderConfig.getDiskCachePath()
                                                : imageInfo.diskPath, imageInfo.fileName, imageInfo.imageWidth, imageInfo.imageHeight);
                                    }
                                }
                            } else if(imageInfo.mediaType == MEDIA_TYPE_LOCAL) {
                            	// Local files are read from the cache directory only when caching
                            	// is on; otherwise the bitmap stays null and the listener gets a
                            	// null result.
                            	if (imageInfo.isCaching) {
                                	bitmap = ImageUtil.getFileToBitmap(imageInfo.diskPath == null ? imageLoaderConfig.getDiskCachePath()
                                			: imageInfo.diskPath, imageInfo.fileName, imageInfo.imageWidth, imageInfo.imageHeight);
                                }
                            } else if (imageInfo.mediaType == MEDIA_TYPE_THUMB) {
                                // The id must consist only of digits, because it is parsed as a
                                // MediaStore image id; any non-digit character leaves the bitmap
                                // null.
                                if (!Pattern.compile("[^0-9]+").matcher(imageInfo.downloadUrl).find()) {
                                    bitmap = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), Integer
                                            .parseInt(imageInfo.downloadUrl), MediaStore.Images.Thumbnails.MINI_KIND, null);
                                    
                                    // 아이콘 로테이션
                                    bitmap = ImageUtil.getRotatedBitmap(bitmap, imageInfo.iOrientation);
                                }
                            } else if (imageInfo.mediaType == MEDIA_TYPE_VIDEO_THUMB) {
                                // Same digits-only check, here for a video id in MediaStore.
                                if (!Pattern.compile("[^0-9]+").matcher(imageInfo.downloadUrl).find()) {
                                    bitmap = MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(), Integer
                                            .parseInt(imageInfo.downloadUrl), MediaStore.Video.Thumbnails.MINI_KIND, null);
                                }
                            } else if (imageInfo.mediaType == MEDIA_TYPE_CONTACT) {
                                // The download URL holds a numeric contact id, appended to the
                                // contacts content URI to open that contact's photo.
                                Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Integer
                                        .parseInt(imageInfo.downloadUrl));
                                if(uri != null) {
                                    InputStream in = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), uri);
                                    bitmap = BitmapFactory.decodeStream(in);                                    
                                }
                            } else if (imageInfo.mediaType == MEDIA_TYPE_EMOTICON) {
                                // Emoticon files use no "done" marker. A file already on disk is
                                // decoded only for an AnimationImageView target; for any other
                                // view the emoticon is downloaded again.
                                File file = new File(imageInfo.diskPath == null ? imageLoaderConfig.getDiskCachePath()
                                        : imageInfo.diskPath, imageInfo.fileName);
                                if(file.exists() && imageInfo.imageView instanceof AnimationImageView) {
                                    bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                                } else {                                    
                                    int ret = downloadUrlToStream(this, imageInfo, imageInfo.fileName,imageInfo.downloadUrl, imageInfo.diskPath == null ? 
                                            imageLoaderConfig.getDiskCachePath()
                                            : imageInfo.diskPath, imageInfo.fileName, imageInfo.loadingListener);
                                    // Unlike web loads, any failure code is retried, again up to
                                    // four attempts in total, and no network-error callback is
                                    // made.
                                    if (1 != ret) {
                                        if (imageInfo.retryCount < 3) {
                                            synchronized (ImageLoader.this) {
                                                loadQueue.add(0, imageInfo);
                                            }
                                        }
                                        imageInfo.retryCount++;
                                        commitWaitMap(imageInfo.fileName, null);
                                        synchronized (this) {
                                            Thread.sleep(10);
                                        }
                                        continue;
                                    } else {
                                        File file2 = new File(imageInfo.diskPath == null ? imageLoaderConfig.getDiskCachePath()
                                                : imageInfo.diskPath, imageInfo.fileName);
                                        // After a successful download the file is decoded only for
                                        // an AnimationImageView target; otherwise the bitmap stays
                                        // null.
                                        if(file2.exists() && imageInfo.imageView instanceof AnimationImageView) {
                                            bitmap = BitmapFactory.decodeFile(file2.getAbsolutePath());
                                        }
                                    }
                                }
                            }
                        }
                        
                        if (bitmap != null && !bitmap.isRecycled()) {
                        	 
                        		 // The mask is applied before caching, so the masked bitmap is
                        		 // what memory holds for this file name.
                        		 if(imageInfo.isCircleMask) {
                        			 bitmap = ImageUtil.getMaskedBitmap(context.getResources(), bitmap, false);
                        		 }
                                 // putMemory may return a different bitmap already cached by
                                 // another worker; the local variable is replaced so the posted
                                 // task shows the cached one.
                                 bitmap = putMemory(imageInfo,bitmap);
                                 if (imageInfo.mediaType == MEDIA_TYPE_EMOTICON) {
                                     handler.post(new AnimationImageTask(imageInfo, bitmap)); 
                                 } else {
                                     handler.post(new ImageTask(imageInfo, bitmap));                                
                                     // Waiting duplicates receive the same bitmap as the request
                                     // itself.
                                     commitWaitMap(imageInfo.fileName, bitmap);
                                 }
                        } else {
                            if (imageInfo.loadingListener != null) {
                                // A null or recycled result is reported through onLoadingBitmap;
                                // no ImageTask is posted, so the view keeps its current content.
                                imageInfo.loadingListener.onLoadingBitmap(imageInfo.fileName, bitmap);
                            }
                        }
                        // After a successful commit above this finds no wait list and only clears
                        // processList. For emoticons and null results it is the only commit, and
                        // any waiters go back to the queue.
                        commitWaitMap(imageInfo.fileName, null);
                    }
                    
                    isRunState = false;
                    // A paused worker blocks on its own monitor until resume or release calls
                    // notify; otherwise it sleeps about 10 ms before polling the queue again.
                    if (isPause) {
                        synchronized (this) {
                            this.wait();
                        }
                    } else if (loadQueue.size() > 0 && !isPause) {
                        synchronized (this) {
                            Thread.sleep(10);
                        }
                    } else {
                    	// 이미지가 Queue 사이즈가 0인 경우에는 더 이상 작업할 이미지가 없으므로
                    	// 쓰레드를 sleep 시킨다. 쓰레드는 종료되지 않음.
                        synchronized (this) {
                            Thread.sleep(10);
                        }
                    }
                }catch(Exception e) {
                    // Any exception, including number parsing and decode errors, is logged and the
                    // loop goes on with the next request.
                    Log.e("OV_GLOBAL", e.toString(),e);
                }
            }
        }
    }
    
    /**
     * Streams the URL into fileDir/fileName and writes a separate "done" marker only when the byte
     * count equals the reported content length. Returns 1 on success, 2 after any exception
     * through handleDownloadException, and 3 for a non-200 status.
     */
    public int downloadUrlToStream(Runnable process, ImageInfo imageInfo, String key,
            String urlString, String fileDir, String fileName, ImageLoadingListener loadingListener) {
        final int IO_BUFFER_SIZE = 8 * 1024;
        
        HttpURLConnection urlConnection = null;
        BufferedOutputStream out = null;
        BufferedInputStream in = null;
        File file = null;
        int content_length = -1;
        
        int iRet = 1;
        try {
			if(fileDir != null)
			{
				File dir = new File(fileDir);
		    	if(!dir.exists())
		    	{
		    		dir.mkdirs();
		    	}
			}
            // An old marker is deleted before the data is rewritten, so readers never take a
            // half-written file as complete.
            file = new File(fileDir, fileName + "done");
            
            if (file.exists()) {
                file.delete();
            }
            URL url = new URL(urlString);
            urlConnection = (HttpURLConnection)url.openConnection();
            urlConnection.setDoOutput(false);
            urlConnection.setRequestMethod("GET");
            urlConnection.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
            
            // Prevent keepalive connection
            urlConnection.setRequestProperty("Connection", "Close");
            
            // The code is checked before getInputStream, which throws for 4xx and 5xx responses,
            // so every non-200 answer returns 3.
            if (urlConnection.getResponseCode() != 200) {
                return 3;
            }
            
            in = new BufferedInputStream(urlConnection.getInputStream(), IO_BUFFER_SIZE);
            
            // Stays -1 when the server gives no length; the check in the finally block is then
            // skipped and no marker is created.
            content_length = urlConnection.getContentLength();
            
            // From here on the downloaded data file is checked against the content length
            file = new File(fileDir, fileName);
            out = new BufferedOutputStream(new FileOutputStream(file), IO_BUFFER_SIZE);
            
            byte[] b = new byte[1024 * 50];
            
            int npos = -1;
            int senton = 0;
            
            // The listener first gets progress 0 of content_length, then the running total after
            // each chunk; with 120000 bytes and full 50 KB reads it sees 0, 51200, 102400 and
            // 120000.
            if (loadingListener != null) {
                loadingListener.onLoadProgress(key, urlString, senton, content_length, imageInfo.pb, imageInfo.tvPb);
            }
            while ((npos = in.read(b)) != -1) {
                senton += npos;
                
                if (loadingListener != null) {
                    loadingListener.onLoadProgress(key, urlString, senton, content_length, imageInfo.pb, imageInfo.tvPb);
                }
                
                out.write(b, 0,npos);
            }
            
            out.flush();
        } catch (IOException e) {
            iRet = handleDownloadException(e);
        } catch (Exception e) {
            iRet = handleDownloadException(e);
        } finally {
            // Streams are closed before the length check so the byte count on disk includes any
            // data still buffered.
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
            } catch (final IOException e) {
            }
            
            // The check also covers failures part-way through: a shorter file is deleted, so a
            // later request downloads it again. A 3 return happens before the data file is opened,
            // so nothing is checked then.
            if (file != null && content_length != -1) {
                if (file.length() != content_length) {
                    file.delete();
                } else {
                    try {
                        new File(fileDir, fileName + "done").createNewFile();
                    } catch (Exception e) {
                    }
                }
            }
        }
        
        return iRet;
    }
    
    /**
     * Every failure maps to code 2, which the worker treats as retryable. FileNotFoundException is
     * not logged, and a storage-full write error shows a dialog on the Handler thread.
     */
    private int handleDownloadException(Exception e) {
        if (e != null) {
        	if(!e.toString().startsWith("java.io.FileNotFoundException:")) {
        		Log.e("OV_CACHE_GLOBAL", e.toString(), e);
        	}
            if (FileIOUtil.checkSdCardWriteException(e)) {
                handler.post(new Runnable() {
                    
                    @Override
                    public void run() {
                            LayoutUtil.showDefaultDialog(context,
                                    context.getString(R.string.exception_not_enough_storage),
                                    context.getString(R.string.cm_ok_btn), null, false, null, null);
                    }
                });
            }
        }
        
        return 2;
    }
    
    /**
     * Copies the response byte by byte into the caller's stream and returns true when it reaches
     * the end, false after any exception. The buffered wrapper is closed in the finally block,
     * which also closes the caller's stream.
     */
    public boolean downloadUrlToStream(String urlString, OutputStream outputStream) {
        final int IO_BUFFER_SIZE = 8 * 1024;
        HttpURLConnection urlConnection = null;
        BufferedOutputStream out = null;
        BufferedInputStream in = null;
        
        try {
            final URL url = new URL(urlString);
            urlConnection = (HttpURLConnection)url.openConnection();
            in = new BufferedInputStream(urlConnection.getInputStream(), IO_BUFFER_SIZE);
            // The wrapper buffers the single-byte writes; its contents are flushed when it is
            // closed in the finally block.
            out = new BufferedOutputStream(outputStream, IO_BUFFER_SIZE);
            int npos = -1;
            while ((npos = in.read()) != -1) {
                out.write(npos);
            }
            return true;
        } catch (final IOException e) {
            if(e != null) {
                Log.e("OV_CACHE_GLOBAL", e.toString() , e);
                
                // Same storage-full handling as handleDownloadException, shown as a dialog through
                // the Handler.
                if(FileIOUtil.checkSdCardWriteException(e)) {
                    handler.post(new Runnable() {
                        
                        @Override
                        public void run() {
                                LayoutUtil.showDefaultDialog(context,
                                        context.getString(R.string.exception_not_enough_storage),
                                        context.getString(R.string.cm_ok_btn), null, false, null, null);
                        }
                    });
                }
            }
        } catch (Exception e) {
            if(e != null) {
                Log.e("OV_CACHE_GLOBAL", e.toString() , e);
                
                if(FileIOUtil.checkSdCardWriteException(e)) {
                    handler.post(new Runnable() {
                        
                        @Override
                        public void run() {
                                LayoutUtil.showDefaultDialog(context,
                                        context.getString(R.string.exception_not_enough_storage),
                                        context.getString(R.string.cm_ok_btn), null, false, null, null);
                        }
                    });
                }
            }
        } finally {
            // Runs on success and failure, so the connection and both streams are released even
            // when true is returned.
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
            } catch (final IOException e) {
            }
        }
        return false;
    }
    
}
