/*
 * Ad banner view. It inflates common_ad_view and sizes the ad image and its progress placeholder
 * from dimensions stored in the "TALK" preferences for the chosen mode. It then loads the ad image
 * through an ImageLoader into the "advertise" disk cache. initAdvertiseView hides the whole view
 * when the sequence or URL is empty. Otherwise it shows the progress area until the loader's
 * completion callback swaps in the image, and it can open the ad URL on tap and notify
 * OnMoveAdvertise. setMode re-inflates the children, so it belongs before initAdvertiseView, which
 * hands ivAdView to the loader.
 */
package com.calvivia.android.otog.utils.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvivia.android.otog.R;
import com.calvivia.android.otog.utils.FileIOUtil;
import com.calvivia.android.otog.utils.ImageUtil;
import com.calvivia.android.otog.utils.cache.ILImageView;
import com.calvivia.android.otog.utils.cache.ImageLoader;
import com.calvivia.android.otog.utils.cache.ImageLoadingListener;

public class AdvertiseView extends LinearLayout {
    /**
     * Modes pick which stored size keys initView(int) reads; AD_MODE_BANNER and any unknown value
     * keep the banner size.
     */
    public static final int AD_MODE_BANNER      = 100;
    public static final int AD_MODE_CALL_START  = 110;
    public static final int AD_MODE_CALL_END    = 120;
    
    private Context mContext = null;
    private ILImageView ivAdView = null;
    private RelativeLayout rlAdProgress = null;
    /**
     * Set by initAdvertiseView and read inside the click handler, so the latest listener passed in
     * is the one notified.
     */
    private OnMoveAdvertise onMoveAdvertise;
    
    public AdvertiseView(Context context) {
        super(context);
        mContext = context;
        initView();
    }
    
    /**
     * Inflates once with the size for adMode; initView(int) clears children first, so it is safe
     * as the only inflation.
     */
    public AdvertiseView(Context context, int adMode) {
        super(context);
        mContext = context;
        initView(adMode);
    }
    
    public AdvertiseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }
    
    public AdvertiseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView();
    }
    
    /**
     * Removes the current children and inflates new ones, so any image already loaded and the
     * progress state are discarded.
     */
    public void setMode(int adMode) {
        initView(adMode);
    }
    

    /**
     * Same as the five-argument form with tap-to-open enabled.
     */
    public void initAdvertiseView(ImageLoader imageLoader, String seq, final String adUrl, OnMoveAdvertise onMoveAdvertise) {
        initAdvertiseView(imageLoader,seq,adUrl,onMoveAdvertise,true);
    }
    
    public void initAdvertiseView(ImageLoader imageLoader, String seq, final String adUrl, OnMoveAdvertise onMoveAdvertise,boolean isClickEvent) {
        // An empty seq or adUrl hides the whole view and drops any click listener, so a reused
        // view does not open a stale ad.
        if(TextUtils.isEmpty(seq) == true ||
            TextUtils.isEmpty(adUrl) == true) {
            setVisibility(View.GONE);
            setOnClickListener(null);
        } else {
            setVisibility(View.VISIBLE);
            // Starts in the loading state; onLoadComplete flips it to the image once the download
            // finishes.
            ivAdView.setVisibility(View.GONE);
            rlAdProgress.setVisibility(View.VISIBLE);
            
            this.onMoveAdvertise = onMoveAdvertise;
            // With isClickEvent false no listener is set here, so a listener installed by an
            // earlier call stays active.
            if(isClickEvent) {
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // adUrl is final so the anonymous listener can capture it; tapping opens
                        // it with ACTION_VIEW and then notifies onMoveAdvertise.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adUrl));
                        mContext.startActivity(intent);
                        if(AdvertiseView.this.onMoveAdvertise != null) AdvertiseView.this.onMoveAdvertise.onMove();
                    }
                });
            }
            
            // The download URL and cache entry are keyed by seq, and ads share the "advertise"
            // cache directory.
            String downLoadUrl = ImageUtil.getDownLoadURL(mContext, "11", seq, "0");
            String cachePath = FileIOUtil.getDefaultDiskCachePath(mContext, "advertise");
            imageLoader.addLoadData(downLoadUrl, 0, seq, ivAdView, cachePath, onLoadComplete,null);
        }
    }
    
    /**
     * Only completion changes the UI; on a network error or while in progress, the progress area
     * simply stays visible.
     */
    private ImageLoadingListener onLoadComplete = new ImageLoadingListener() {
        
        @Override
        public void onLoadingNetWorkError(int retryCount, ProgressBar pb,TextView tvPb) {
            
        }
        
        @Override
        public void onLoadingComplete(String key, View view, ProgressBar pb,TextView tvPb, String downLoadUrl) {
            ivAdView.setVisibility(View.VISIBLE);
            rlAdProgress.setVisibility(View.GONE);
        }
        
        @Override
        public void onLoadProgress(String key, String downLoadUrl, int progress, int max,ProgressBar pb, TextView tvPb) {
            
        }
        @Override
        public void onLoadingBitmap(String filePath, Bitmap bitmap) {
            
        }
    };
    
    private void initView() {
        // Banner size keys come from the "TALK" preferences; a missing key reads as -1.
        SharedPreferences spf =  mContext.getSharedPreferences("TALK",Context.MODE_PRIVATE);
        LayoutInflater li = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the layout's children are added to this LinearLayout and view
        // is this view.
        View view = li.inflate(R.layout.common_ad_view, this,true);
        ivAdView = (ILImageView)view.findViewById(R.id.common_iv_ad_view);
        rlAdProgress = (RelativeLayout)view.findViewById(R.id.common_rl_ad_progress);
        
        int adWidth = spf.getInt("AD_IMAGE_WIDTH_BANNER", -1);
        int adHeight = spf.getInt("AD_IMAGE_HEIGHT_BANNER", -1);
        // Only the height decides whether to resize. A stored height with a missing width gives
        // width -1, which equals LayoutParams.MATCH_PARENT, so the ad spans the full width.
        if(adHeight != -1) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(adWidth, adHeight);
            ivAdView.setLayoutParams(params);
            rlAdProgress.setLayoutParams(params);
        }
    }
    
    private void initView(int adMode) {
        // Clears the previous inflation so repeated setMode calls do not stack layouts.
        removeAllViews();
        SharedPreferences spf =  mContext.getSharedPreferences("TALK",Context.MODE_PRIVATE);
        LayoutInflater li = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = li.inflate(R.layout.common_ad_view, this,true);
        ivAdView = (ILImageView)view.findViewById(R.id.common_iv_ad_view);
        rlAdProgress = (RelativeLayout)view.findViewById(R.id.common_rl_ad_progress);
        
        int adWidth = spf.getInt("AD_IMAGE_WIDTH_BANNER", -1);
        int adHeight = spf.getInt("AD_IMAGE_HEIGHT_BANNER", -1);
        
        // The call-start and call-end modes replace the banner values outright; if their keys are
        // missing both become -1 and the layout's own sizes are kept.
        if(adMode == AD_MODE_CALL_START) {
            adWidth = spf.getInt("AD_IMAGE_WIDTH_CALL_START", -1);
            adHeight = spf.getInt("AD_IMAGE_HEIGHT_CALL_START", -1);
        } else if (adMode == AD_MODE_CALL_END) {
            adWidth = spf.getInt("AD_IMAGE_WIDTH_CALL_END", -1);
            adHeight = spf.getInt("AD_IMAGE_HEIGHT_CALL_END", -1);
        }
        
        if(adHeight != -1) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(adWidth, adHeight);
            ivAdView.setLayoutParams(params);
            rlAdProgress.setLayoutParams(params);
        }
        
    }
    
    public static interface OnMoveAdvertise {
        public void onMove();
    }
}
