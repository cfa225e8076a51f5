/*
 * Hosts a payment web page in a WebView, started from the intent's URL with an optional POST body,
 * and reacts to each page it finishes loading. A payment-end page closes the screen, a success
 * page flags the payment and refreshes global data, a reward page opens an offerwall, point-card
 * pages have their query saved to preferences, and a number-purchase page opens another screen.
 * url_scheme_intent turns non-web links into intents for external payment or store apps. Three
 * JavaScript bridges let the page launch a card app, check for a PIN app and read a one-shot
 * confirmation flag. After a card-app launch, m_nStat and the application's m_uriResult decide
 * whether to load an approval page or finish with a message under ACTIVITY_RESULT.
 */
package com.calvivia.android.otog.fragment.activitys;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.igaworks.adpopcorn.IgawAdpopcorn;
import com.igaworks.adpopcorn.interfaces.IAdPOPcornEventListener;
import com.igaworks.adpopcorn.style.ApStyleManager;
import com.calvivia.android.otog.BaseFragmentActivity;
import com.calvivia.android.otog.OTOGlobalApplication;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.dialog.DialogRewardResult;
import com.calvivia.android.otog.utils.CallQualityDialogUtil;
import com.calvivia.android.otog.utils.LayoutUtil;
import com.calvivia.android.otog.utils.socket.BlogHttpPostSendTask;
import com.calvivia.android.otog.utils.socket.parse.GlobalRewardCheck;

import java.net.URISyntaxException;
import java.util.ArrayList;

import kr.co.kcp.util.PackageState;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EncodingUtils;

public class ChargeWebView extends BaseFragmentActivity {

	/**
	 * Intent extra keys read once in initLayout: INTENT_POST is an optional request body sent as
	 * UTF-8 with postUrl, and INTENT_URL is the start address.
	 */
	public static final String	INTENT_POST 	= "POST";
	public static final String	INTENT_URL 		= "URL";

	/**
	 * Values for m_nStat: NOT_START until the card app is launched, IN once launchMISP starts it,
	 * and DONE after checkFrom reads a result. onRestart checks for a result only while the value
	 * is IN.
	 */
	public static final int PROGRESS_STAT_NOT_START = 1;
	public static final int PROGRESS_STAT_IN 		= 2;
	public static final int PROGRESS_DONE 			= 3;
	public static String CARD_CD = "";
	public static String QUOTA = "";
	public static final String	INTENT_TITLE 	= "TITLE";

	/**
	 * Kept so the start page can be reloaded the same way, GET or POST, after the offerwall closes
	 * or the number-purchase screen opens.
	 */
	private String postData = null;
	private String strStartUrl = null;
	/**
	 * Created on the main thread. The bridge methods run on the WebView's JavaScript thread, so
	 * they post their UI work through this handler.
	 */
	private final Handler handler = new Handler();

	/**
	 * Extra key under which finishActivity hands its message back to the caller.
	 */
	public static final String	ACTIVITY_RESULT = "ActivityResult";
	
	public int m_nStat = PROGRESS_STAT_NOT_START;

	private WebView wv;

	/**
	 * Substrings matched against each finished page URL in onPageFinished.
	 */
	private final String END_URL 		= "pay_end.jsp";
	private final String SUCCESE_URL 	= "member.oto?order=view&view_id=payhistory";
	private final String REWARD_URL 	= "app/reward_success.jsp";
	private final String BUY_INBOUND_NUMBER = "app/otonumber_pay.jsp";

	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_common_web_view);
		LayoutUtil.setTileBar(this, R.layout.title_common
				, R.id.ll_cm_title_bar_left, true, -1, R.id.ll_cm_title_bar_right_1, false, -1
				, R.id.ll_cm_title_bar_right_2, false, -1, R.id.tv_cm_title_bar_title, getIntent().getStringExtra(INTENT_TITLE), onTitleClick);

		initLayout();	
	}
	
	@Override
	public void onResume(){

		super.onResume();
		bindTalkService();
	}
	
	/**
	 * The left title button closes the screen, except on the two point-card pages, where it does
	 * nothing, matching the Back-key rule in onKeyDown.
	 */
	private View.OnClickListener onTitleClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			switch(v.getId()) {
			
			case R.id.ll_cm_title_bar_left :
				if(wv != null && wv.getUrl() != null
						&& (wv.getUrl().indexOf(GS_POINT_URL_1) >= 0 || wv.getUrl().indexOf(GS_POINT_URL_2) >= 0)) {
					return;
				}
				ChargeWebView.this.finish();
				break;
			default :
				break;
			}
		}
	};
	
	private RelativeLayout rlProgress;

	
	/**
	 * Turns on JavaScript and script-opened windows, registers the three bridge objects, loads the
	 * start URL, then installs the client that routes finished pages and link clicks.
	 */
	private void initLayout() {

		rlProgress = (RelativeLayout)findViewById(R.id.rl_web_view_progress);
		wv = (WebView) findViewById(R.id.wb_common);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.setWebChromeClient(new WebChromeClient());
		wv.getSettings().setSavePassword(false);
		wv.setScrollbarFadingEnabled(true);
		wv.clearCache(false);
		wv.clearHistory();
		wv.setVerticalScrollbarOverlay(true);
		wv.getSettings().setAppCacheEnabled(true);
		wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// The three names registered here are the ones the page scripts call, so renaming either
		// side breaks the bridge.
		wv.addJavascriptInterface(new KCPPayBridge(), "KCPPayApp");
		wv.addJavascriptInterface(new KCPPayPinInfoBridge(), "KCPPayPinInfo");
		wv.addJavascriptInterface(new KCPPayPinReturn(), "KCPPayPinRet");
		
		
		postData 	= getIntent().getStringExtra(INTENT_POST);
		strStartUrl = getIntent().getStringExtra(INTENT_URL);

		// An empty or missing POST extra means a plain GET. Otherwise the body is encoded as UTF-8
		// bytes and posted to the same URL.
		if (TextUtils.isEmpty(postData)) {
			wv.loadUrl(strStartUrl);
		} else {
			wv.postUrl(strStartUrl, EncodingUtils.getBytes(postData, "utf-8"));
		}
		
		wv.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {

				// Hides the loading overlay on the first finished page. Later pages find it
				// already gone.
				if(rlProgress != null && rlProgress.getVisibility() == View.VISIBLE) {
					rlProgress.setVisibility(View.GONE);
				}

				// Checks run in this order and stop at the first match, so a URL containing
				// END_URL only finishes, even if it also holds another marker.
				if(url.indexOf(END_URL) >= 0) {
					ChargeWebView.this.finish();
				} else if(url.indexOf(SUCCESE_URL) >= 0) { // 결제 성공
					// Makes finish() report RESULT_OK. The global data update runs only when
					// globalService is non-null.
					isPaySuccese = true;
					if(globalService != null) {
						globalService.startGlobalDataUpdate();
					}

					CallQualityDialogUtil.chargeCommit(ChargeWebView.this);
				} else if(url.indexOf(REWARD_URL) >= 0) {
					
					// Styles the offerwall, then registers a close listener that clears history,
					// reloads the start page as it was first loaded, and asks the server whether a
					// reward was granted.
					ApStyleManager.setThemeColor(getResources().getColor(R.color.color_021));
					ApStyleManager.setOfferwallTitleBackgroundColor(getResources().getColor(R.color.color_021));
					ApStyleManager.setOfferwallTitle(getString(R.string.more_free_charge));
					IgawAdpopcorn.setEventListener(ChargeWebView.this,new IAdPOPcornEventListener(){
						@Override
						public void OnClosedOfferWallPage() {

							wv.clearHistory();

							if(TextUtils.isEmpty(postData)) {
								wv.loadUrl(strStartUrl);
							} else {
								wv.postUrl(strStartUrl, EncodingUtils.getBytes(postData, "utf-8"));
							}

							chechOffWallResult();
						}
					});
					IgawAdpopcorn.openOfferWall(ChargeWebView.this);
				} else if(url.indexOf(GS_POINT_URL_1) >= 0 || url.indexOf(GS_POINT_URL_2) >= 0) {
					// Point-card pages carry their form values in the query string, and parseUrl
					// stores them.
					parseUrl(url);
				} else if(url.indexOf(BUY_INBOUND_NUMBER) >= 0) { 
					// Opens the number settings screen in non-select mode, then clears history and
					// reloads the start page, so Back cannot return to the purchase page.
					Intent inbount = new Intent(ChargeWebView.this, InboundNumberSettingActivity.class);
					inbount.putExtra("INTENT_IS_SELECT", false);
					startActivity(inbount);

					wv.clearHistory();

					if(TextUtils.isEmpty(postData)) {
						wv.loadUrl(strStartUrl);
					} else {
						wv.postUrl(strStartUrl, EncodingUtils.getBytes(postData, "utf-8"));
					}
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				
				// Returning true stops the WebView from loading the URL itself. Null or blank URLs
				// are dropped, and store, download and .apk links go to url_scheme_intent. Other
				// http(s) links are loaded here explicitly, mailto and tel fall through to the
				// WebView, and any other scheme becomes an intent.
				boolean returnOption = false;
				if ((url == null) || (url.equals("about:blank"))) {
					returnOption = true;
				} else if (url.startsWith("http://") || url.startsWith("https://")) {
					if (url.contains("http://market.android.com") || 
						url.contains("http://m.ahnlab.com/kr/site/download") || 
						url.endsWith(".apk")) {
						returnOption = url_scheme_intent(view, url);
					} else {
						view.loadUrl(url);
						returnOption = false;
					}
				} else if (url.startsWith("mailto:") || url.startsWith("tel:")) {
					returnOption = false;
				} else {
					returnOption = url_scheme_intent(view, url);
				}
				return returnOption;
			}
		});
	}
	
	/**
	 * Set only by the success page. finish() turns it into RESULT_OK.
	 */
	private boolean isPaySuccese = false;
	
	/**
	 * After the success page, this sets RESULT_OK with no data, replacing any result set earlier,
	 * for example by finishActivity. Otherwise the earlier result is kept.
	 */
	@Override
	public void finish() {
		if(isPaySuccese) {
			setResult(RESULT_OK);
		}
		super.finish();
	}
	
	/**
	 * Launches an activity for a non-web URL and returns whether the WebView should skip it. False
	 * comes only from an intent: URL that fails to parse or launch; every other path returns true.
	 */
	private boolean url_scheme_intent(WebView view, String url) {
		
		String CUB_SAMSUNGCARD_PAY="mpocket.online.ansimclick";

		String CUB_SAMSUNGCARD_PAY_MKT="market://details?id=kr.co.samsungcard.mpocket";

		if ( url.startsWith("intent") )   //chrome 버젼 방식
		{

			// These two packages are launched as browsable intents, so the URL cannot pick an
			// explicit component. The first branch parses with URI_INTENT_SCHEME, the second with
			// flags 0.
			if (url.contains("com.lotte.lottesmartpay")) {

				try {
					Intent lotteIntent = toBrowsableIntent(Intent.parseUri(url, Intent.URI_INTENT_SCHEME));
					startActivity(lotteIntent);
				} catch (URISyntaxException | ActivityNotFoundException e) {
					return false;
				}
			} else if(url.contains("com.ahnlab.v3mobileplus")) {

				try
				{
					Intent ahnIntent = toBrowsableIntent(Intent.parseUri(url, 0));
					view.getContext().startActivity(ahnIntent);
				} catch (URISyntaxException | ActivityNotFoundException e) {
					return false;
				}
			} else {

				Intent intent;

				try{
					intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
				}catch (URISyntaxException e){
					return false;
				}

				if (getPackageManager().resolveActivity(intent, 0) == null) {
					String packagename = intent.getPackage();
					if (packagename != null) {
						Uri uri = Uri.parse("market://search?q=pname:" + packagename);
						intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
						return true;
					}
				}

				// Reached when an activity resolves or no package is named. The intent's data URI
				// is opened with a plain ACTION_VIEW, not the parsed intent itself.
				Intent excepIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(intent.getDataString()));

				try {
					startActivity(excepIntent); 
				}catch(ActivityNotFoundException e){
					return false;
				}
			}
		} 
		else
		{ 
			// For this card scheme, when the package check returns false, the store page opens
			// instead of the launch.
			if(url.startsWith(CUB_SAMSUNGCARD_PAY)) {
				PackageState ps_ahnlab = new PackageState(this);

				if(!ps_ahnlab.getPackageDownloadInstallState("kr.co.samsungcard.mpocket")) {
					Toast.makeText(ChargeWebView.this, "어플을 설치 후 다시 시도해 주세요.", Toast.LENGTH_LONG).show();
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(CUB_SAMSUNGCARD_PAY_MKT));
					startActivity(intent);
					return true;
				}
			}
			// Any launch failure here only shows a toast. The method still returns true, so the
			// WebView does not try the URL.
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
			}
			catch (Exception e) {
				Toast.makeText(ChargeWebView.this, "해당 어플을 설치해 주세요.", Toast.LENGTH_LONG).show();
			}

		}
		return true;
	}
	
	/**
	 * Mutates and returns the same intent. Adding CATEGORY_BROWSABLE and clearing any component
	 * and selector from the URL leaves only the action, data and package to choose the target.
	 */
	private Intent toBrowsableIntent(Intent intent) {
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		intent.setComponent(null);
		intent.setSelector(null);
		return intent;
	}
	
	/**
	 * Runs when returning from an external app. If the result URI carries isp_res_cd 0000, the
	 * result page loads with its a parameter. While a card-app launch is IN progress, checkFrom
	 * reads the approval key.
	 */
	@Override
	protected void onRestart() {
		
		super.onResume();

		OTOGlobalApplication myApp = (OTOGlobalApplication)getApplication();

		if (myApp.m_uriResult != null) {

			String strPay 			= myApp.m_uriResult.getQueryParameter("isp_res_cd") == null ? "" : myApp.m_uriResult.getQueryParameter("isp_res_cd");

			if (strPay.equals("0000")) {
				wv.loadUrl("http://testpay.kcp.co.kr/lds/smart_phone_linux_jsp/sample/card/samrt_res.jsp?result=OK&a="
						+ myApp.m_uriResult.getQueryParameter("a"));
			}
		}

		if(m_nStat == PROGRESS_STAT_IN) 
		{ 	// ISP 앱에서 돌아왔을 때 
			checkFrom();
		}

		// Cleared after checkFrom so the same result is not handled again on the next restart.
		myApp.m_uriResult = null;
	}

	/**
	 * approval_key ends in a four-character result code. Example: "ABCD12340000" gives code 0000
	 * and key "ABCD1234", which is sent to the approval page. Code 3001 finishes as a user cancel.
	 * Other codes, or a value of four characters or fewer, finish with an error message.
	 */
	private void checkFrom() {
		
		try {

			OTOGlobalApplication myApp = (OTOGlobalApplication)getApplication(); 

			if (myApp.m_uriResult != null) {

				// Set before any outcome so a later restart does not read a result again.
				m_nStat = PROGRESS_DONE;

				String strResultInfo 	= myApp.m_uriResult.getQueryParameter("approval_key");
				if (strResultInfo == null || strResultInfo.length() <= 4) {
					finishActivity("ISP 결제 오류");
					return;
				}

				String strResCD = strResultInfo.substring(strResultInfo.length() - 4);

				if (strResCD.equals("0000")) {

					String strApprovalKey = strResultInfo.substring(0, strResultInfo.length() - 4);
					wv.loadUrl("https://smpay.kcp.co.kr/app.do?ActionResult=app&AppUrl=paysample&approval_key=" + strApprovalKey);
				} else if (strResCD.equals("3001")) {
					finishActivity("ISP 결제 사용자 취소");
				} else {
					finishActivity("ISP 결제 기타 오류");
				}
			}
		} catch (Exception e) {}
	}

	/**
	 * Builds the same non-cancelable confirmation for any id. Yes finishes with a user-cancel
	 * message, and No only dismisses it.
	 */
	protected Dialog onCreateDialog(int id) {

		super.onCreateDialog(id);

		AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
		dlgBuilder.setTitle("취소");
		dlgBuilder.setMessage("결제가 진행중입니다.\n취소하시겠습니까?");
		dlgBuilder.setCancelable(false);
		dlgBuilder.setPositiveButton("예", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finishActivity("사용자 취소");
			}
		});

		dlgBuilder.setNegativeButton("아니오", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		AlertDialog alertDlg = dlgBuilder.create();
		return alertDlg;
	}
	
	/**
	 * A non-null message returns RESULT_OK with the message under ACTIVITY_RESULT, and null
	 * returns RESULT_CANCELED. finish() may still replace this with a bare RESULT_OK if the
	 * success page was seen.
	 */
	public void finishActivity(String p_strFinishMsg) {

		Intent intent = new Intent();
		if (p_strFinishMsg != null) {

			intent.putExtra(ACTIVITY_RESULT, p_strFinishMsg);
			setResult(RESULT_OK, intent);
		} else {

			setResult(RESULT_CANCELED);
		}
		finish();
	}

	/**
	 * Unbinds only when globalService is set, pairing with bindTalkService in onResume.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		if(globalService != null) {
			unBindTalkService();
		}
	}

	/**
	 * The page calls launchMISP with either "Install" or an app URL, and the launch runs on the
	 * main thread through handler.
	 */
	private class KCPPayBridge {

		public void launchMISP(final String arg) {

			handler.post(new Runnable() {

				@Override
				public void run() {

					String strUrl 	= "";
					PackageState ps = new PackageState(ChargeWebView.this);

					// Example: "Install", or any argument when the card app's package check
					// returns false, opens the card app's store page. Otherwise the argument
					// itself is opened.
					if (arg.equals("Install")) {
						strUrl = "Install";
					} else {
						if (ps.getPackageDownloadInstallState("kvp.jjy.MispAndroid")) {
							strUrl = arg;
						} else {
							strUrl = "Install";
						}
					}

					// ISP Install
					if (strUrl.equals("Install")) {
						strUrl = "market://details?id=kvp.jjy.MispAndroid320";
					}

					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strUrl));
					// Set before the launch so onRestart knows to read the result when the user
					// comes back.
					m_nStat = PROGRESS_STAT_IN;
					startActivity(intent);
				}
			});
		}
	}
	
	private class KCPPayPinInfoBridge {

		/**
		 * If the PIN app's install check fails, the user is asked to install it. Otherwise the
		 * page's URL goes to url_scheme_intent with no WebView.
		 */
		public void getPaypinInfo(final String url) {

			handler.post(new Runnable() {

				@Override
				public void run() {
					PackageState ps = new PackageState(ChargeWebView.this);

					if(!ps.getPackageAllInstallState("com.skp.android.paypin")) {
						paypinConfim();
					} else {
						url_scheme_intent(null, url);
					}
				}
			});
		}

		
		/**
		 * Install passes a store URL to url_scheme_intent and tries a second store URL only when
		 * that call returns false. Cancel shows a toast and leaves the page as it is.
		 */
		private void paypinConfim() {

			AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(ChargeWebView.this);
			dlgBuilder.setTitle("확인");
			dlgBuilder.setMessage("PayPin 어플리케이션이 설치되어 있지 않습니다. \n설치를 눌러 진행 해 주십시요.\n취소를 누르면 결제가 취소 됩니다.");
			dlgBuilder.setCancelable(false);
			dlgBuilder.setPositiveButton("설치", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();  
					if(!url_scheme_intent(null, "tstore://PRODUCT_VIEW/0000284061/0")) {
						url_scheme_intent(null, "market://details?id=com.skp.android.paypin&feature=search_result#?t=W251bGwsMSwxLDEsImNvbS5za3AuYW5kcm9pZC5wYXlwaW4iXQ.k");
					}
				}   
			});

			dlgBuilder.setNegativeButton("취소", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					Toast.makeText(ChargeWebView.this, "결제를 취소 하셨습니다.", Toast.LENGTH_SHORT).show();
				}
			});

			AlertDialog alertDlg = dlgBuilder.create();
			alertDlg.show();
		}
	}
	
	private class KCPPayPinReturn {

		/**
		 * Reports the application's b_type flag to the page as the string "true" or "false" and
		 * resets it, so each set flag is reported once.
		 */
		public String getConfirm() {

			String result = "false";
			OTOGlobalApplication myApp = (OTOGlobalApplication)getApplication();

			if(myApp.b_type) {
				myApp.b_type = false;
				result = "true";
			}

			return result;
		}
	}

	/**
	 * Posts the user id, the last reward-check time (default "0") and the exchange's currency id.
	 * The reply arrives in packetResultHandler as message 199901.
	 */
	private void chechOffWallResult() {
		ArrayList<NameValuePair> parameter = new ArrayList<>();
		SharedPreferences spf = getSharedPreferences("TALK", MODE_PRIVATE);

		String userId = spf.getString("MY_PROFILE_MY_ID", null);
		parameter.add(new BasicNameValuePair("usn", userId));
		parameter.add(new BasicNameValuePair("tmst", spf.getString("REWARD_CHECK_TIME", "0")));
		parameter.add(new BasicNameValuePair("currency", exchange.exchangeId));

		BlogHttpPostSendTask check = new BlogHttpPostSendTask(getProgressDialLog(), packetResultHandler, 199901, parameter);
		check.executeTask("http://extgw.app.example:8008/monetize/check/reward");
	}

	/**
	 * Shows the reward dialog only when the body parses and ref_code is 1. An empty body, a failed
	 * parse or any other code is ignored without notice.
	 */
	private Handler packetResultHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch(msg.what) {

			case 199901 : // 리워드 확인 결과

				Bundle rewardData = msg.getData();

				if (rewardData != null) {

					String jsonData = rewardData.getString("MSG_BODY_DATA");

					if(TextUtils.isEmpty(jsonData)) {
						return;
					}
					final GlobalRewardCheck parse = new GlobalRewardCheck(ChargeWebView.this);
					
					if(parse.parse(jsonData) && parse.ref_code == 1L) {
						final DialogRewardResult rewardDlg = new DialogRewardResult(ChargeWebView.this, parse.orgAmt, parse.unit, parse.exchAmt, exchange);
						rewardDlg.show();
					}
				}
				break;
			default :
				break;
			}
		}
	};

	/**
	 * Splits the text after the first "?" on "&" and then "=", and stores five known keys in
	 * GLOBAL preferences, committing each one separately. Values are stored as they appear,
	 * without URL decoding. Example: "?param_gs_web_id=abc&x=1&y" stores GS_WEB_ID=abc and ignores
	 * x and y.
	 */
	private void parseUrl(String url) {
		
		try {

			SharedPreferences spf = getSharedPreferences("GLOBAL", MODE_PRIVATE);
			String body;
			
			int bodyIdx = url.indexOf("?");
			
			// A "?" at index 0 is treated as no query. An item whose value holds another "="
			// splits into more than two parts and is dropped.
			if(bodyIdx >= 1) {
				body = url.substring(bodyIdx + 1, url.length());
				
				String[] items = body.split("&");
				
				for(String item : items) {
					
					String[] bodyItem = item.split("=");
					
					if(bodyItem.length == 2) {
						
						if("param_gs_card_no".equals(bodyItem[0])) {
							spf.edit().putString("GS_CARD_NO", bodyItem[1]).commit();
						} else if("param_gs_card_pwd".equals(bodyItem[0])) {
							spf.edit().putString("GS_CARD_PWD", bodyItem[1]).commit();
						} else if("param_gs_web_id".equals(bodyItem[0])) {
							spf.edit().putString("GS_WEB_ID", bodyItem[1]).commit();
						} else if("param_gs_web_pwd".equals(bodyItem[0])) {
							spf.edit().putString("GS_WEB_PWD", bodyItem[1]).commit();
						} else if("param_gs_certify_type".equals(bodyItem[0])) {
							spf.edit().putString("GS_CERTIFY_TYPE", bodyItem[1]).commit();
						}
					}
				}
			}
		} catch(Exception e) {}

	}

	
	/**
	 * Pages on which Back and the left title button are ignored, so the user stays on the form.
	 */
	private static final String GS_POINT_URL_1 = "/payment/gspoint/gs_01.jsp";

	private static final String GS_POINT_URL_2 = "/payment/gspoint/gs_02.jsp";

	/**
	 * Back never calls the superclass and never moves through WebView history. It finishes the
	 * screen unless a point-card page is showing, and other keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result = false;
		
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			
			if(wv == null || wv.getUrl() == null || (wv.getUrl().indexOf(GS_POINT_URL_1) < 0 && wv.getUrl().indexOf(GS_POINT_URL_2) < 0)) {
				finish();
			}
			
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}
}
