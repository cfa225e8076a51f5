/*
 * Full-screen activity that shows a slot "E" advertisement with a loading spinner while it loads.
 * When the first load completes, the spinner is hidden and a toast is shown once. A back press or
 * a failed load sends the ACTION_OTOGLOBAL_FINISH_ALL_ACTIVITY broadcast and closes this screen.
 * The ad view follows the activity's resume, pause and destroy callbacks.
 */
package com.calvivia.android.otog.fragment.activitys.ad;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.calvivia.android.ad.item.AdItem;
import com.calvivia.android.ad.view.OTOADView;
import com.calvivia.android.otog.BaseFragmentActivity;
import com.calvivia.android.otog.R;

public class EndAdvertiseActivity extends BaseFragmentActivity {

	private OTOADView adView = null;
	private ProgressBar pbLoading = null;
	/**
	 * Set after the first completed load so the toast appears only once, even if the view reports
	 * completion again.
	 */
	boolean isShowToast = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_end_advertise_activity);

		init();
	}

	@Override
	public void onResume() {
		super.onResume();
		adView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();

		adView.onPause();
		// Finishing in onPause means the screen never stays behind another activity; leaving the
		// foreground ends it.
		finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		adView.onDestory();
	}
	
	private void init() {

        pbLoading    = (ProgressBar) findViewById(R.id.pb_loading);

        adView = (OTOADView) findViewById(R.id.adv_advertise);
        // The listener is attached before the load request so the load callbacks reach it.
        adView.setOnAdvertiseListener(onAdvertiseListener);
        
        calviviaAD.newLoadAdvertise(adView, "E");
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A repeat count of 0 means a held back key triggers the exit only once, on the first
			// press event.
			if (event.getRepeatCount() == 0) {
				finishActivity();
			}
		}

		// Returns false for every key, including back.
		return false;
	}
	
	private OTOADView.OnAdvertiseListener onAdvertiseListener = new OTOADView.OnAdvertiseListener() {
        
        @Override
        public void onLoadFail(OTOADView otoAdView) {
            // A failed load exits the same way as the back key, broadcast included.
            finishActivity();
        }
        
        @Override
        public void onLoadComplete(OTOADView otoAdView, AdItem adItem) {
            pbLoading.setVisibility(View.GONE);
            
            if (!isShowToast) {
                Toast.makeText(EndAdvertiseActivity.this, getString(R.string.main_finish_toast), Toast.LENGTH_LONG).show();
                isShowToast = true;
            }
        }
        
        @Override
        public void onInstalledTarget(OTOADView otoAdView, AdItem adItem) {
        }
    };
    
    /**
     * Sends the finish-all action to any receiver registered for it, then finishes this activity
     * as well.
     */
    private void finishActivity() {
        Intent finishIntent = new Intent();
        finishIntent.setAction("ACTION_OTOGLOBAL_FINISH_ALL_ACTIVITY");
        sendBroadcast(finishIntent);
        
        finish();
    }
}
