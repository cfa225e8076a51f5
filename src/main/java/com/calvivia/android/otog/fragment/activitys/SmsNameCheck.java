/*
 * Runs a name check in a WebView. At first a description panel shows with Cancel and OK buttons.
 * OK swaps that panel for the WebView and loads the remote start page with the user id stored in
 * the "TALK" preferences. The WebViewClient checks each finished page URL and closes the activity
 * when the end page is reached. Only a res_code of 0000 also saves IS_SMS_NAME_CHECK as true in
 * the same preferences. Cancel and the left title-bar button just finish. In onCreate, the custom
 * title feature must be requested before the content is set, and initLayout runs last so every
 * view it looks up already exists.
 */
package com.calvivia.android.otog.fragment.activitys;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.calvivia.android.otog.BaseFragmentActivity;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.utils.LayoutUtil;

public class SmsNameCheck extends BaseFragmentActivity implements OnClickListener{

	private LinearLayout llDesc;	
	private Button btnCancel, btnOk;
	private ProgressBar pbProgress;
	private WebView wv;
	
	/**
	 * Matched anywhere in the finished URL with indexOf greater than 0, so the URL must have at
	 * least one character (the host part) before this path.
	 */
	private final String SUCCESE_URL = "namecheck/smart_enc/smartcert_end.jsp?res_code=0000";
	/**
	 * This string is a prefix of SUCCESE_URL, so onPageFinished must test for success first:
	 * "...smartcert_end.jsp?res_code=0000" takes the success branch, while "...res_code=9999" only
	 * matches this one.
	 */
	private final String ERROR_URL = "namecheck/smart_enc/smartcert_end.jsp?res_code=";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android only accepts a window feature request before content is added, so this call has
		// to stay ahead of setContentView.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_sms_name_check);
		// onTitleClick is passed in here, so a tap on the left title-bar area reaches the listener
		// at the bottom of this class.
		LayoutUtil.setTileBar(this,  
				R.layout.title_common, 
				R.id.ll_cm_title_bar_left, 
				true,						
				-1, 
				R.id.ll_cm_title_bar_right_1, 
				false, 
				-1, 
				R.id.ll_cm_title_bar_right_2, 
				false, 
				-1, 
				R.id.tv_cm_title_bar_title, 
				getString(R.string.sms_name_check_title), 
				onTitleClick);	
		initLayout();
	}
	
	@SuppressLint("SetJavaScriptEnabled") private void initLayout() {
		llDesc = (LinearLayout) findViewById(R.id.ll_name_check_desc);
		btnCancel  = (Button) findViewById(R.id.btn_common_bottom_left);
		btnOk  = (Button) findViewById(R.id.btn_common_bottom_right);
		
		btnCancel.setText(getString(R.string.cm_cancel_btn));
		btnOk.setText(getString(R.string.cm_ok_btn));
		
		btnCancel.setOnClickListener(this);
		btnOk.setOnClickListener(this);
		
		pbProgress = (ProgressBar) findViewById(R.id.pb_name_check);
		wv = (WebView) findViewById(R.id.wb_name_check);
		// The SetJavaScriptEnabled suppression on this method covers this call, which lets scripts
		// run on the loaded pages.
		wv.getSettings().setJavaScriptEnabled(true); 							
		wv.setWebChromeClient(new WebChromeClient());  
		wv.getSettings().setSavePassword(false);
		wv.setScrollbarFadingEnabled(true);
		// With false, only the in-memory cache is cleared; cached files on disk are kept.
		wv.clearCache(false);
		wv.clearHistory();		
		wv.setVerticalScrollbarOverlay(true);
		wv.setWebViewClient(new WebViewClient() {
			
			/**
			 * 웹페이지의 로딩이 끝났을때..
			 */
			public void onPageFinished(android.webkit.WebView view, String url) {	
				// Every finished page hides the progress bar, and the check makes repeated calls
				// harmless; it is shown again only by the OK button.
				if ( pbProgress!=null && pbProgress.getVisibility()==View.VISIBLE ) pbProgress.setVisibility(View.GONE);					
				
				if ( url.indexOf(SUCCESE_URL)>0 ) {
					
					// commit writes synchronously, so the flag is stored before finish closes the
					// screen.
					SharedPreferences spf = getSharedPreferences("TALK", 0);
					spf.edit().putBoolean("IS_SMS_NAME_CHECK", true).commit();
					
					finish();
				} else if (url.indexOf(ERROR_URL)>0) {
					finish();
				}
			};
			
		});
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/************************************************************************
	 * OnClick Listener
	 ************************************************************************/
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.btn_common_bottom_left:
				finish();
				break;
			case R.id.btn_common_bottom_right:
				
				// The bar stays visible until the first onPageFinished callback hides it.
				pbProgress.setVisibility(View.VISIBLE);
				LayoutUtil.excuteChangeAnimation(SmsNameCheck.this, llDesc, wv, false);
				SharedPreferences spf = getSharedPreferences("TALK", 0);
				String userId = spf.getString("MY_PROFILE_MY_ID", null);
				wv.loadUrl("http://namecheck.example:8805/namecheck/smart_enc/smartcert_start.jsp?user_chat_id=" + userId);
				
				break;
		}
	}	
	
	/************************************************************************
	 * Event Listener
	 ************************************************************************/
	private OnClickListener onTitleClick = new OnClickListener() {
		public void onClick(View v) {
			switch(v.getId()) {
				case R.id.ll_cm_title_bar_left:
					finish();
					break;
			}
		}
	};	
}
