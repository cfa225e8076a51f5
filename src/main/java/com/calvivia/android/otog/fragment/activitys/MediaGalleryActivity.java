/*
 * Shows a list of chat media items full screen in a swipeable pager or as a thumbnail grid, and
 * copies the current item to a folder on external storage. The list arrives through a field on the
 * application object that startMediaGalleryActivity sets. processIntent must copy it into
 * mediaList before initView builds the pager and grid adapters, which share that one list, so a
 * grid position is also a pager page. The title bar switches between the two views, a tap on an
 * image hides or shows the bars, and onPageSelected starts loading the selected page's image on
 * demand. Saving finds the source file on disk and runs a background copy, and onPause then asks
 * the bound service to scan the save folder.
 */
package com.calvivia.android.otog.fragment.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivia.android.otog.BaseFragmentActivity;
import com.calvivia.android.otog.OTOGlobalApplication;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.adapter.MediaGalleryGridAdapter;
import com.calvivia.android.otog.adapter.MediaGalleryPagerAdapter;
import com.calvivia.android.otog.dialog.DialogProgress;
import com.calvivia.android.otog.info.talk.MessageMediaInfo;
import com.calvivia.android.otog.utils.FileIOUtil;
import com.calvivia.android.otog.utils.ImageUtil;
import com.calvivia.android.otog.utils.view.ImageViewZoom;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * 이미지 뷰어 
 */

public class MediaGalleryActivity extends BaseFragmentActivity implements View.OnClickListener{

  
    /**
     * Intent extra holding the index of the item to open first; processIntent reads it with a
     * default of 0.
     */
    private static final String EXTRA_IMAGE_POS = "EXTRA_IMAGE_POS";
    
    /**
     * Appended to the external storage root; the trailing slash lets saveMediaFile add a file name
     * directly.
     */
    public static final String GLOBAL_IMAGE_SAVE_FOLDER_PATH = "/OTO_Global/";
    

    
    /**
     * Title and bottom bars, which setUIVisible hides and shows together; chageView also hides the
     * bottom bar while the grid is shown.
     */
    private RelativeLayout rlTitle = null;
    private RelativeLayout rlBottom = null;

    private Button btnSave = null;
    
    private LinearLayout llLeft = null;
    private LinearLayout llRight = null;
    private ImageView ivRight = null;

    /**
     * Holds the page arrows and counter; it is visible only in pager mode.
     */
    private LinearLayout llDetailCommon = null;

    private Button btnLeft = null;
    private Button btnRight = null;

    private TextView tvPosition = null;
    private TextView tvNick = null;

    private ViewPager vpMedia = null;
    private MediaGalleryPagerAdapter oriAdpter = null;
    /**
     * One list shared by both adapters and the page listener, so indexes match between the grid
     * and the pager.
     */
    private ArrayList<MessageMediaInfo> mediaList = new ArrayList<MessageMediaInfo>();
    
    private GridView gvThumb = null;
    private MediaGalleryGridAdapter thumbGridAdapter = null;
    
    /**
     * True while the thumbnail grid is on screen; chageView flips it after swapping the views.
     */
    private boolean isGrid = false;
    /**
     * True while the title and bottom bars are visible; setUIVisible flips it.
     */
    private boolean isView = true;
    
    /**
     * One toast is reused for every message, so a new text replaces the shown one instead of
     * queuing another toast.
     */
    private Toast errorToast = null;
    
    
    
    /**
     * Start index from the intent, applied only once the pager has been laid out.
     */
    private int position = 0;
    
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_mediagallery_center);
        
        // Must run before initView, which builds the adapters on mediaList. A call to finish()
        // inside it does not stop this method, so initView still runs, on an empty list.
        processIntent();
        
        initView();        
    }
    
    
    
    public static void startMediaGalleryActivity(Activity activity, ArrayList<MessageMediaInfo> imageList, int position){
        

        
        Intent intent = new Intent(activity, MediaGalleryActivity.class);
        
        OTOGlobalApplication application = (OTOGlobalApplication) activity.getApplication();
        
        // The list is handed over by reference through the application object rather than through
        // the intent; only the start index travels as an extra.
        application.globalImageList = imageList;
        
        intent.putExtra(EXTRA_IMAGE_POS, position);
        
        activity.startActivity(intent);
    }
    
    
    
    private void processIntent(){
        
        if(mediaList == null)
            mediaList = new ArrayList<MessageMediaInfo>();
        
        
        // With no list to show, the activity closes itself.
        if(application.globalImageList == null){
            
            finish();
        }else{
            
            mediaList.addAll(application.globalImageList);
            
            // Dropping the shared reference means the list is consumed once. When it is still the
            // list given to startMediaGalleryActivity, clear() also empties that caller's list,
            // which is why it is copied into mediaList first.
            application.globalImageList.clear();
            application.globalImageList = null;
            
             
            position = getIntent().getIntExtra(EXTRA_IMAGE_POS, 0);
        }
    }
    

    
    /**
     * Both callbacks are empty; the service is used only in onPause.
     */
    private BindListener bindListener = new BindListener() {
        
        @Override
        public void onServiceDisconnected() { }
        
        @Override
        public void onServiceConnected() { }

    };

    
    @Override
    public void onResume() {
        super.onResume();
        
        // The listener is set before binding, so the callbacks are in place when the connection is
        // made.
        setBindListener(bindListener);
        bindTalkService();
    }


    
    @Override
    public void onPause() {
        super.onPause();

        // isSave is set as soon as any copy starts, and then the service is asked to scan the save
        // folder when the screen pauses.
        if(isSave && globalService != null)
            globalService.scanOTOGlobalFolder();
        
        // Unbinds only while a service reference is held, pairing with the bind in onResume.
        if(globalService != null)
            unBindTalkService();
    }
    

    
    
    @Override
    protected void onDestroy() {
        super.onDestroy();

        
        if(oriAdpter != null)
            oriAdpter.dismissAdapterDialog();
    }

    
    
    private void initView(){
        
        rlTitle = (RelativeLayout)findViewById(R.id.rl_title);
        rlBottom = (RelativeLayout)findViewById(R.id.rl_bottom);
        
        btnSave = (Button)findViewById(R.id.btn_download);
        
        llLeft = (LinearLayout) findViewById(R.id.ll_cm_title_bar_left);
        llRight = (LinearLayout) findViewById(R.id.ll_cm_title_bar_right);
        ivRight = (ImageView) findViewById(R.id.iv_cm_title_bar_right_icon);
        
        llRight.setBackgroundResource(R.drawable.empty);
        llLeft.setBackgroundResource(R.drawable.empty);
 
        llDetailCommon = (LinearLayout)findViewById(R.id.ll_detail_common);
        
        btnLeft = (Button)findViewById(R.id.btn_left);
        btnRight = (Button)findViewById(R.id.btn_right);
        tvPosition = (TextView)findViewById(R.id.tv_position);

        tvNick = (TextView)findViewById(R.id.tv_nick);
         
        vpMedia = (ViewPager)findViewById(R.id.vp_media);
        gvThumb = (GridView)findViewById(R.id.gv_thumb);
 
        
        oriAdpter = new MediaGalleryPagerAdapter(this, mediaList, vpMedia, userThumbLoader, bigImageLoader);
        oriAdpter.setOnScrollLockListener(onScrollLockListener);
        
        
        // Stays hidden until the posted runnable has moved it to the start page, so page 0 is not
        // shown first. View.post waits until the pager is attached before running.
        vpMedia.setVisibility(View.GONE);
        vpMedia.setAdapter(oriAdpter);
        

        vpMedia.post(new Runnable() {
            
            @Override
            public void run() {
                
                vpMedia.setCurrentItem(position);
                vpMedia.setVisibility(View.VISIBLE);                
            }
        });
    
        
        vpMedia.setOnPageChangeListener(onPageChangeListener);
        
        thumbGridAdapter = new MediaGalleryGridAdapter(this, mediaList, gvThumb, userThumbLoader);
        gvThumb.setAdapter(thumbGridAdapter);
        gvThumb.setOnItemClickListener(onGvThumbItemClickListener);
        
        
        llLeft.setOnClickListener(this);
        llRight.setOnClickListener(this);
        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        
        
        // Runs before the posted setCurrentItem, so at first it reflects item 0; onPageSelected
        // refreshes it after the jump.
        initPageInfo();
    }
    
    

    
    
    
    /**
     * Swaps the views based on isGrid, then flips the flag. Leaving the grid shows the pager, the
     * arrows and the bottom bar. Entering the grid hides them, shows the nick text, and recomputes
     * the thumbnail size before redrawing.
     */
    private void chageView(){
         
        if(isGrid){
            
            tvNick.setVisibility(View.GONE);
            llDetailCommon.setVisibility(View.VISIBLE);
            ivRight.setImageResource(R.drawable.cm_ico_grid_view);
            
            
            vpMedia.setVisibility(View.VISIBLE);
            gvThumb.setVisibility(View.GONE);
            rlBottom.setVisibility(View.VISIBLE);
            
        }else{
            
            tvNick.setVisibility(View.VISIBLE);
            llDetailCommon.setVisibility(View.GONE);
            ivRight.setImageResource(R.drawable.cm_ico_list_view);
            
            vpMedia.setVisibility(View.GONE);
            gvThumb.setVisibility(View.VISIBLE);
            rlBottom.setVisibility(View.GONE);
            
            thumbGridAdapter.changeImgSize();
            thumbGridAdapter.notifyDataSetChanged();
        }
        
        isGrid = !isGrid ? true : false;
    }

    

    /**
     * Hides both bars when isView is true and shows them otherwise, then flips isView. It is
     * called only from image taps in pager mode.
     */
    private void setUIVisible(){
        
        if(isView){
            
            rlTitle.setVisibility(View.GONE);
            rlBottom.setVisibility(View.GONE);
        }else{
            
            rlTitle.setVisibility(View.VISIBLE);
            rlBottom.setVisibility(View.VISIBLE);
        }
        
        isView = !isView ? true : false;
    }
    
    
    
    /**
     * The left arrow shows only past the first page and the right arrow only before the last. With
     * 3 items on index 0, the counter reads "1 / 3", the left arrow is invisible and the right one
     * is visible. On an empty list both arrows are hidden and the counter reads "1 / 0". INVISIBLE
     * keeps the arrows' space, so the bar does not shift.
     */
    private void initPageInfo(){
        
        int curPosition = vpMedia.getCurrentItem();
        
        if(curPosition > 0)
            btnLeft.setVisibility(View.VISIBLE);
        else
            btnLeft.setVisibility(View.INVISIBLE);

        if(curPosition < mediaList.size() - 1)
            btnRight.setVisibility(View.VISIBLE);
        else
            btnRight.setVisibility(View.INVISIBLE);
 
        String pageText = String.format("%s / %s", curPosition + 1, mediaList.size());
        tvPosition.setText(pageText);
    }
    
    
    
    
    
    /**
     * ViewPager clamps the index to the adapter's range, so a move past either end stays on the
     * end page.
     */
    private void moveRight(){
        
        vpMedia.setCurrentItem(vpMedia.getCurrentItem() + 1);
    }
    
    
    
    private void moveLeft(){
        
        vpMedia.setCurrentItem(vpMedia.getCurrentItem() - 1);
    }
    

    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        

        
        // Only the two orientation values are handled; any other change goes to super alone.
        if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT || newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            

            // In grid mode only the thumbnail size is recomputed, after 300 ms, and only if the
            // grid is still visible and its adapter exists at that moment.
            if(isGrid){

                vpMedia.postDelayed(new Runnable() {
                    
                    @Override
                    public void run() {
                        
                        if(gvThumb.getVisibility() == View.VISIBLE && thumbGridAdapter != null){
                            
                            thumbGridAdapter.changeImgSize();
                            thumbGridAdapter.notifyDataSetChanged();
                        }
                        
                    }
                }, 300L);
                
            }else{
                
                
                // In pager mode the adapter is rebuilt for the new orientation. setAdapter moves
                // the pager back to page 0, so the current page is saved here and restored after
                // the delay while the pager stays hidden.
                final int position = vpMedia.getCurrentItem();
                

                oriAdpter = new MediaGalleryPagerAdapter(this, mediaList, vpMedia, userThumbLoader, bigImageLoader);
                oriAdpter.setOnScrollLockListener(onScrollLockListener);
                
                vpMedia.setVisibility(View.GONE);
                vpMedia.setAdapter(oriAdpter);

                
                vpMedia.postDelayed(new Runnable() {
                     
                    @Override
                    public void run() {
                        
                        vpMedia.setCurrentItem(position);
                        vpMedia.setVisibility(View.VISIBLE);                            
                    }
                }, 300L);
            }
        }
    }
    
    
    

    @Override
    public void onClick(View v) {
        
        switch (v.getId()) {
            
            case R.id.ll_cm_title_bar_left:
                finish();
                break;
                
                
            case R.id.ll_cm_title_bar_right:
                chageView();
                
                break;

            
            case R.id.btn_left:
                moveLeft();
                break;
                
            case R.id.btn_right:
                moveRight();
                break;
                
            // saveMediaFile only starts a background copy, so the progress dialog closes as soon
            // as the task has been started; success or failure is reported later by the task's
            // toast.
            case R.id.btn_download:
                
                final DialogProgress dp = new DialogProgress(this);
                dp.show();
                
                saveMediaFile();

                dp.dismiss();
                
                break;
                
            default:
                break;
        }
    }
    
    
    
    /**
     * 현재 선택된 이미지를 파일 형태로 다운받습니다.
     */
    private void saveMediaFile(){
        

        // mediaList must hold the current pager index. The source path depends on media type and
        // isMyMedia, and that path is then either reported missing or copied to a new file named
        // by time.
        int curPosition = vpMedia.getCurrentItem();
        MessageMediaInfo info = mediaList.get(curPosition);
        
        String inPath = null;

        // media type 5: image
        if(info.mediaType == 5){
            

            // 301: only the thumbnail has been received, original kept with "_ori" suffix
            if(info.isMyMedia == 301){
                

                // The "_ori" path is used without its own check; the existence test below covers a
                // missing file.
                inPath = info.diskPath + info.fileName + "_ori";
            }else{

                // Prefers the bare file name when that file is present and non-empty. Otherwise it
                // falls back to the name with ".jpg", which is the name onPageSelected gives
                // bigImageLoader for originals.
                File f = new File(info.diskPath, info.fileName);
                if(f.exists() && f.length() > 0)
                     inPath = info.diskPath + info.fileName;
                else
                     inPath = info.diskPath + info.fileName + ".jpg";
            }
            
        }else{
            

            // Other media use moveFilePath when it is set, or else the file in the chat room cache
            // folder for this message id.
            if(!TextUtils.isEmpty(info.moveFilePath))
                inPath = info.moveFilePath;
            else
                inPath = FileIOUtil.getDefaultDiskCachePath(this, "chatroom" + File.separator + info.msgId) + info.fileName;
        }
        

        File f = new File(inPath);
        if(!f.exists()){
            

            /*
             * 파일이 없는 경우 에러 메세지를 표시합니다.
             */

            String errorString = null;
            
            

            // media type 3: video
            if(info.mediaType == 3 && info.isMyMedia == 301)
                errorString = getString(R.string.video_download_msg);
            else
                errorString = getString(R.string.unable_find_file);    
            
            if(errorToast == null)
                errorToast = Toast.makeText(this, errorString, Toast.LENGTH_SHORT);
            else
                errorToast.setText(errorString);
            
            errorToast.show();
        }else{
            
            

            String tail = null;
             
            // The extension comes from the media type alone: type 5 is saved as .jpg and every
            // other type as .mp4.
            if(info.mediaType == 5)
                tail = ".jpg";
            else
                tail = ".mp4";

            String strOut = Environment.getExternalStorageDirectory().getAbsolutePath() + GLOBAL_IMAGE_SAVE_FOLDER_PATH;

            File out = new File(strOut);
            // mkdir creates only the last folder, which is enough because its parent is the
            // storage root.
            if(!out.exists())
                out.mkdir();
            
            
            // Names the copy by the current time in milliseconds, for example strOut +
            // "1234567.jpg", so saving one item twice makes two separate files.
            String savePath = strOut + System.currentTimeMillis() + tail;
            
            MediaFileSaveTask saveTask = new MediaFileSaveTask(inPath, savePath);
            saveTask.executeTask();
            
            // Set when the copy starts, whatever its outcome, so that onPause asks for a folder
            // scan.
            isSave = true;
        }
    }
    
    
    
    
    
    /**
     * Copies inPath to savePath off the main thread and reports the result through the shared
     * toast.
     */
    private class MediaFileSaveTask extends AsyncTask<Void, Void, Boolean>{

        
        private String inPath = null;
        private String savePath = null;
        
        public MediaFileSaveTask(String in, String save) {
            
            inPath = in;
            savePath = save;
        }

        @SuppressLint("InlinedApi")
        public final void executeTask(Void... params) {
            
            // From Honeycomb on, execute() runs tasks one at a time on a shared serial executor,
            // so the thread pool is chosen to let this copy run alongside other tasks.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
               super.executeOnExecutor(THREAD_POOL_EXECUTOR, params);
            else
               super.execute(params);
        }
        
        @Override
        protected Boolean doInBackground(Void... params) {
            
            // The result is whatever copyFile returns; the handler and the activity are passed
            // along for its use.
            if(FileIOUtil.copyFile(inPath, savePath, handler, MediaGalleryActivity.this))
                return true;
            else
                return false;
        }
        
        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            
            String errorString = null;
            
            if(result)
                errorString = getString(R.string.save_done);
            else
                errorString = getString(R.string.save_fail);

            if(errorToast == null)
                errorToast = Toast.makeText(MediaGalleryActivity.this, errorString, Toast.LENGTH_SHORT);
            else
                errorToast.setText(errorString);
            
            errorToast.show();
        }
    }
    
   
    
    
    
    
    /**
     * Created while the activity is constructed on the main thread, so it is bound to the main
     * looper; it is handed to copyFile.
     */
    private Handler handler = new Handler();
    private boolean isSave = false;
    
    

    
    
    
    private AdapterView.OnItemClickListener onGvThumbItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,  int position, long id) {
 
            // Because the grid and pager share mediaList, the tapped position is the pager index.
            // chageView then leaves the grid, since isGrid is true here.
            vpMedia.setCurrentItem(position);
            
            chageView();
        }
    };
    
    
     
    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        
        @Override
        public void onPageSelected(int position) {

            
            // Refreshes the arrows and counter first, then starts loading the selected item's
            // image if its progress bar and image view are already attached to the info.
            initPageInfo();            
            
            
            MessageMediaInfo galleryInfo = mediaList.get(position);

            if(oriAdpter != null) {
                
                if(galleryInfo.pb != null && galleryInfo.imageView != null){
                    
                    // The image view's tag marks that loading has started for this item. Setting
                    // it before the load keeps later selections of the same page from queuing the
                    // load again.
                    if(galleryInfo.imageView.getTag() == null){

                        galleryInfo.imageView.setTag(galleryInfo);
                        
                        // media type 3: video
                        if(galleryInfo.mediaType == 3){
                            
                            // Type 3 items, videos, only load their thumbnail, under the plain
                            // file name.
                            userThumbLoader.addLoadData(galleryInfo.thumbUrl, 0, galleryInfo.fileName, 
                                    galleryInfo.imageView, galleryInfo.diskPath, oriAdpter.thumbLoadingListener, galleryInfo.pb);
                        }else{

                            // For 301 items, an existing non-empty "_ori" file goes through the
                            // large loader with the progress bar hidden. Otherwise the item is
                            // recorded in itemTable under its "_thumb" name, and only the
                            // thumbnail is requested.
                            if (galleryInfo.isMyMedia == 301) {


                                File f = new File(galleryInfo.diskPath, galleryInfo.fileName + "_ori");

                                if (f.exists() && f.length() > 0) {

                                    galleryInfo.pb.setVisibility(View.GONE);
                                    bigImageLoader.addLoadData(galleryInfo.oriUrl, 0, galleryInfo.fileName + "_ori",
                                            galleryInfo.imageView, galleryInfo.diskPath, oriAdpter.oriLoadingListener, galleryInfo.pb);
                                } else {


                                    if (oriAdpter.itemTable == null)
                                        oriAdpter.itemTable = new Hashtable<>();

                                    oriAdpter.itemTable.put(galleryInfo.fileName + "_thumb", galleryInfo);

                                    userThumbLoader.addLoadData(galleryInfo.thumbUrl, 0, galleryInfo.fileName + "_thumb",
                                            galleryInfo.imageView, galleryInfo.diskPath, oriAdpter.thumbLoadingListener, galleryInfo.pb);
                                }
                            } else {

                                // Other images already on disk are decoded right here on the main
                                // thread instead of going through a loader.
                                File f = new File(galleryInfo.diskPath, galleryInfo.fileName);
                                
                                if (f.exists() && f.length() > 0) {
                                    

                                    galleryInfo.pb.setVisibility(View.GONE);


                                    Bitmap bitmap = null;

                                    // Decodes to the big loader's default size, or to half the
                                    // screen size when it has no config; on a 1080 by 1920 screen
                                    // that is 540 by 960.
                                    if(bigImageLoader.getImageLoaderConfig() != null){
                                        bitmap = ImageUtil.getFileToBitmap(galleryInfo.diskPath, galleryInfo.fileName,
                                                bigImageLoader.getImageLoaderConfig().getDefaultWidth(),
                                                bigImageLoader.getImageLoaderConfig().getDefaultHeight());
                                    }else{

                                        DisplayMetrics displayMetrics = new DisplayMetrics();
                                        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                                        windowManager.getDefaultDisplay().getMetrics(displayMetrics);

                                        int width = displayMetrics.widthPixels;
                                        int height = displayMetrics.heightPixels;

                                        bitmap = ImageUtil.getFileToBitmap(galleryInfo.diskPath, galleryInfo.fileName, width / 2, height / 2);
                                    }

                                    // A failed decode leaves the image view unchanged.
                                    if(bitmap != null)
                                        galleryInfo.imageView.setImageBitmap(bitmap);
                                } else {


                                    if (oriAdpter.loadCountTable == null)
                                        oriAdpter.loadCountTable = new Hashtable<>();

                                    // Registers the item once per original URL, so the first info
                                    // is kept if a URL repeats. The download is stored under the
                                    // name with ".jpg", the name saveMediaFile falls back to.
                                    if (!oriAdpter.loadCountTable.containsKey(galleryInfo.oriUrl))
                                        oriAdpter.loadCountTable.put(galleryInfo.oriUrl, galleryInfo);


                                    bigImageLoader.addLoadData(galleryInfo.oriUrl, 0, galleryInfo.fileName + ".jpg",
                                            galleryInfo.imageView, galleryInfo.diskPath, oriAdpter.oriLoadingListener, galleryInfo.pb);
                                }
                            }
                        }
                    }
                }
            }
        }
        
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
        
        @Override
        public void onPageScrollStateChanged(int state) { }
    
    };
    
    
    
    
    
    
    private ImageViewZoom.OnImageUsedEventListener onScrollLockListener = new ImageViewZoom.OnImageUsedEventListener() {
        
        @Override
        public void setScrollLock(ImageView iv, boolean isLock) {
            
            // requestDisallowInterceptTouchEvent(true) stops the pager and its parents from taking
            // the touch stream. Passing !isLock means a false isLock keeps drags inside the image,
            // and a true one lets the pager swipe again.
            vpMedia.requestDisallowInterceptTouchEvent(!isLock);
        }
        
        @Override
        public void onImageClick(ImageView iv) {
            
            // Bar toggling is limited to pager mode; taps are ignored while the grid is shown.
            if(!isGrid)
                setUIVisible();
        }
    };

}
