/*
 * Bottom-aligned, full-screen dialog with a transparent background that loads an advertisement
 * into its view when shown. The ad is requested for slot "B" in show, and a load failure closes
 * the dialog. Closing through dismiss, cancel or the close button pauses and destroys the ad view.
 * dismiss also calls the OnDialogDismiss callback, so a caller can tell when the dialog is gone.
 */
package com.calvivia.android.otog.fragment.activitys.ad;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.calvivia.android.ad.OTOAd;
import com.calvivia.android.ad.item.AdItem;
import com.calvivia.android.ad.view.OTOADView;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.utils.cache.ImageLoader;

public class DialogCallEndAdvertise extends Dialog implements View.OnClickListener{
    
    private OnDialogDismiss onDialogDismiss;
    private OTOADView adView;
    private OTOAd otoAd;
    private ImageLoader imageLoader;
    
    public void setOnDialogDismissListener(OnDialogDismiss onDialogDismiss)
    {
        this.onDialogDismiss = onDialogDismiss;
    }
    
    public DialogCallEndAdvertise(Context context, OnDialogDismiss onDialogDismiss, OTOAd otoAd)
    {
        super(context);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background means only the layout's own views are drawn.
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        
        setContentView(R.layout.dialog_after_call_advertise);
        
        Window window = getWindow();
        setCanceledOnTouchOutside(true);
        
        WindowManager.LayoutParams params = window.getAttributes();
        // The window fills the screen in both directions and is anchored to the bottom.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.setGravity(Gravity.BOTTOM);
        // These calls run after the earlier setCanceledOnTouchOutside(true), so they win. Neither
        // back nor an outside touch closes the dialog; only the close button, a load failure or an
        // explicit dismiss does.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        
        this.onDialogDismiss = onDialogDismiss;
        this.otoAd = otoAd;
        
        // Must follow setContentView, or findViewById in init would find no views.
        init();
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    private void init()
    {
        adView = (OTOADView) findViewById(R.id.ll_after_call_advertise);
        findViewById(R.id.btn_after_call_close).setOnClickListener(DialogCallEndAdvertise.this);
    }

    @Override
    public void show() {
        // The window is shown first and the ad for slot "B" is requested afterwards, on each show.
        super.show();
        
        otoAd.newLoadAdvertise(adView, "B");
        adView.setOnAdvertiseListener(onAdvertiseListener);
    }
    
    @Override
    public void cancel() {
        // Releases the ad view after cancelling. Unlike dismiss, this path does not call the
        // callback itself.
        super.cancel();
        
        adView.onPause();
        adView.onDestory();
    }
    
    /**
     * Callback run from dismiss, including the dismiss triggered by a failed ad load.
     */
    public interface OnDialogDismiss{
        public abstract void onDismiss();
    }
    
    @Override
    public void dismiss() {
        // Notifies the callback before the ad view is paused and destroyed.
        super.dismiss();
        
        if(onDialogDismiss != null) onDialogDismiss.onDismiss();
        
        adView.onPause();
        adView.onDestory();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        
            case R.id.btn_after_call_close:
                
                // Since the dialog cannot be cancelled by the user, this button is the user's way
                // out. dismiss then notifies the callback.
                adView.onPause();
                adView.onDestory();
                
                dismiss();
                break;
        }
    }
    
    private OTOADView.OnAdvertiseListener onAdvertiseListener = new OTOADView.OnAdvertiseListener() {
        
        @Override
        public void onLoadFail(OTOADView otoAdView) {
            // A failed load closes the dialog through dismiss, so the caller's callback still
            // fires.
            DialogCallEndAdvertise.this.dismiss();
        }
        
        @Override
        public void onLoadComplete(OTOADView otoAdView, AdItem adItem) {
            
        }
        
        @Override
        public void onInstalledTarget(OTOADView otoAdView, AdItem adItem) {
        }
    };
}
