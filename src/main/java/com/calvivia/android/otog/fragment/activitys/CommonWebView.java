/*
 * Shows a web page whose address, title and optional POST body come from the launching intent,
 * plus an advertisement slot for one particular title. onCreate builds the custom title bar with a
 * back button, then initLayout decides the ad state, configures the WebView and starts the load.
 * The WebViewClient hides the progress overlay when a page finishes loading. It also closes the
 * activity once the browser reaches the payment result page. The ad view receives the resume,
 * pause and destroy events, so initLayout must assign it during onCreate before those run.
 */
package com.calvivia.android.otog.fragment.activitys;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.calvivia.android.ad.item.AdItem;
import com.calvivia.android.ad.view.OTOADView;
import com.calvivia.android.otog.BaseFragmentActivity;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.define.DefineSharedInfo;
import com.calvivia.android.otog.utils.DeviceInfoUtil;
import com.calvivia.android.otog.utils.LayoutUtil;

import org.apache.http.util.EncodingUtils;

public class CommonWebView extends BaseFragmentActivity {

	/**
	 * Intent extra keys read in onCreate and initLayout; a caller sets INTENT_URL and may also set
	 * INTENT_TITLE and INTENT_POST.
	 */
	public static final String INTENT_URL = "URL"; // 페이지 URL
	public static final String INTENT_TITLE = "TITLE"; // 타이틀
	public static final String INTENT_POST = "POST"; // 요청시 보낼 POST값

	private WebView wv;

	private RelativeLayout rlProgress;

	/**
	 * Both are copied from the intent in initLayout just before the first load and are not changed
	 * afterwards.
	 */
	private String postData = null;
	private String strStartUrl = null;

	private OTOADView adView = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_common_web_view);
		LayoutUtil.setTileBar(
				this,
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
				getIntent().getStringExtra(INTENT_TITLE),
				onTitleClick);
		initLayout();
	}

	/**
	 * 레이아웃 세팅
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initLayout()
	{
		/* 광고 초기화 & 광고 확인 */
		adView = (OTOADView) findViewById(R.id.ll_notice_advertise);
		String title = getIntent().getStringExtra(INTENT_TITLE);
		// Only a screen whose title equals the notice string gets an ad; every other title hides
		// and stops it in the else branch.
		if (!TextUtils.isEmpty(title) && getString(R.string.cm_notice).equals(title))
		{
			// 24시간 이후 구분
			adView.setVisibility(View.VISIBLE);
			SharedPreferences spf = getSharedPreferences("TALK", Context.MODE_PRIVATE);
			// The ad loads only when the TALK preference AD_N holds "1" and
			// DefineSharedInfo.isApp24Afer is true; a missing key reads as "" and hides the slot.
			if ((String.valueOf(1).equals(spf.getString("AD_N", "")) && DefineSharedInfo.isApp24Afer(this)))
			{
				adView.setVisibility(View.VISIBLE);
				calviviaAD.loadAdvertise(adView, 10004, "Notice_" + getClass().getName());
				// Registered so that a failed load collapses the slot, see onLoadFail.
				adView.setOnAdvertiseListener(onAdvertiseListener);

			}
			else
			{
				adView.setVisibility(View.GONE);
			}

			// 버튼 상태값 초기화
			SharedPreferences spfCommon = getSharedPreferences("COMMON", Context.MODE_PRIVATE);
			String locCtr = DeviceInfoUtil.getLocCtr(this);
			String language = DeviceInfoUtil.getLanguage(this);
			// Copies the COMMON preference stored under "<locCtr>_AT0001_<language>" into
			// "<locCtr>_<language>", defaulting to "0"; for locCtr "A" and language "b", the value
			// of "A_AT0001_b" is written to "A_b".
			spfCommon.edit().putString(locCtr + "_" + language, spfCommon.getString(locCtr + "_AT0001_" + language, "0")).commit();

		}
		else
		{
			adView.setVisibility(View.GONE);
			calviviaAD.stopAdvertise(adView);
		}

		rlProgress = (RelativeLayout) findViewById(R.id.rl_web_view_progress);
		wv = (WebView) findViewById(R.id.wb_common);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.setWebChromeClient(new WebChromeClient());
		wv.getSettings().setSavePassword(false);
		wv.setScrollbarFadingEnabled(true);
		// Each visit starts with an empty history; clearCache(false) drops the in-memory cache but
		// keeps cached files on disk.
		wv.clearCache(false);
		wv.clearHistory();

		wv.setVerticalScrollbarOverlay(true);
		postData = getIntent().getStringExtra(INTENT_POST);
		strStartUrl = getIntent().getStringExtra(INTENT_URL);
		// An empty or absent POST extra means a plain GET; otherwise the body is sent as UTF-8
		// bytes with postUrl.
		if (TextUtils.isEmpty(postData))
		{
			wv.loadUrl(strStartUrl);
		}
		else
		{
			wv.postUrl(strStartUrl, EncodingUtils.getBytes(postData, "utf-8"));
		}

		wv.setWebViewClient(new WebViewClient()
		{
			@Override
			public void onPageFinished(WebView view, String url)
			{
				// The overlay is hidden after the first finished page; later pages leave it gone.
				if (rlProgress != null)
					if (rlProgress.getVisibility() == View.VISIBLE)
						rlProgress.setVisibility(View.GONE);
				// Any URL containing the result page address, including one with a query string,
				// ends the activity.
				if (url.indexOf("http://pay.service.example/result.jsp") >= 0)
				{
					finish();
				}
			}
		});
	}

	/* -------------------------------------------------------------------------------------------------------- */
	/* 라이프사이클 */
	/* -------------------------------------------------------------------------------------------------------- */

	@Override
	public void onResume()
	{
		super.onResume();
		// adView is assigned in initLayout during onCreate, so it already exists when each
		// lifecycle event is forwarded.
		adView.onResume();

	}

	@Override
	public void onPause()
	{
		super.onPause();
		adView.onPause();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		adView.onDestory();
	}

	/* -------------------------------------------------------------------------------------------------------- */
	/* 클릭 이벤트 */
	/* -------------------------------------------------------------------------------------------------------- */

	/**
	 * 타이틀 버튼 리스너
	 */
	private View.OnClickListener onTitleClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{

			switch (v.getId())
			{
			case R.id.ll_cm_title_bar_left:
				finish();
				break;
			}
		}
	};

	/* -------------------------------------------------------------------------------------------------------- */
	/* 기타 */
	/* -------------------------------------------------------------------------------------------------------- */

	private OTOADView.OnAdvertiseListener onAdvertiseListener = new OTOADView.OnAdvertiseListener() {
		@Override
		public void onLoadComplete(OTOADView adView, final AdItem adItem)
		{
		}

		@Override
		public void onLoadFail(OTOADView adView)
		{
			// A failed ad load hides the slot and stops it, the same state the non-notice path in
			// initLayout sets up.
			adView.setVisibility(View.GONE);
			calviviaAD.stopAdvertise(adView);
		}

		@Override
		public void onInstalledTarget(OTOADView adView, AdItem adItem)
		{
		}
	};

}
