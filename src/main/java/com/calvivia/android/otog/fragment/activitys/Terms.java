/*
 * Shows the terms and the privacy policy in two WebViews loaded from a server path that includes
 * the device language, with agree toggles that gate a Next button. The IS_AGREE extra picks the
 * mode: false shows the pages read-only, and true starts with both agreements already set. Next
 * branches by SIM country. "KR" opens KCPSmartEncActivity. Other countries with an earlier
 * registration stored in the "Option" preferences send a 1013 POST whose reply reaches mHandler.
 * Everything else opens PhoneRegist. mHandler parses that reply, and only retCode 1 stores the
 * session and country data and opens InputMyInfoActivity.
 */
package com.calvivia.android.otog.fragment.activitys;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calvivia.android.otog.BaseFragmentActivity;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.fragment.activitys.auth.KCPSmartEncActivity;
import com.calvivia.android.otog.info.CountryItem;
import com.calvivia.android.otog.utils.DeviceInfoUtil;
import com.calvivia.android.otog.utils.StringUtil;
import com.calvivia.android.otog.utils.ViewUtil;
import com.calvivia.android.otog.utils.socket.HttpSendTask;
import com.calvivia.android.otog.utils.socket.generator.TalkMakePacket;
import com.calvivia.android.otog.utils.socket.parse.talk.TalkNewParse1010_1060;

public class Terms extends BaseFragmentActivity implements OnClickListener{
	/**
	 * Path segment between the host and the language in getDefaultURL; it is public so other
	 * classes can build the same address.
	 */
	public static final String BASE_URL = "/privacy_terms/android/";
	/**
	 * Intent extra key read in init; it is treated as true when the caller omits it.
	 */
	public static final String IS_AGREE = "IS_AGREE";
	/**
	 * Appended after the language segment, so the terms page lives in a per-language folder.
	 */
	private static final String TERM_URL = "/term_temp.jsp";
	private static final String PRIVATE_URL = "/privacy_policy.jsp";
	
	private LinearLayout llTermsAgree, llConditionsAgree;
	private ImageView ivTermsAgree, ivConditionsAgree;
	private Button btnNext;
	private WebView wvTerms,wvConditions;
	
	/**
	 * Next proceeds only when this flag and isConditionsAgree are both true.
	 */
	private boolean isTermAgree = false;
	private boolean isConditionsAgree = false;
	
	private boolean isAgree;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_terms);
		init();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Loading here rather than in onCreate reloads both pages each time the activity returns
		// to the foreground.
		wvTerms.loadUrl(getDefaultURL()+TERM_URL);
		wvTerms.setVerticalScrollbarOverlay(true);
		// With a WebViewClient set, links followed inside the page load in this WebView instead of
		// being handed to another app.
		wvTerms.setWebViewClient(new WebViewClient() {
			
			/**
			 * 웹페이지의 로딩이 끝났을때..
			 */
			public void onPageFinished(android.webkit.WebView view, String url) {						
				
			};

		});
		
		wvConditions.loadUrl(getDefaultURL()+PRIVATE_URL);
		wvConditions.setVerticalScrollbarOverlay(true);
		wvConditions.setWebViewClient(new WebViewClient() {
			
			/**
			 * 웹페이지의 로딩이 끝났을때..
			 */
			public void onPageFinished(android.webkit.WebView view, String url) {						
				
			};

		});
	}
	
	private void init() {
		wvTerms = (WebView) findViewById(R.id.wv_terms_terms);
		llTermsAgree = (LinearLayout) findViewById(R.id.ll_terms_terms_agree);
		ivTermsAgree = (ImageView) findViewById(R.id.iv_terms_terms_agree);
		
		wvConditions = (WebView) findViewById(R.id.wv_terms_conditions);
		llConditionsAgree = (LinearLayout) findViewById(R.id.ll_terms_conditions_agree);
		ivConditionsAgree = (ImageView) findViewById(R.id.iv_terms_conditions_agree);
		
		btnNext = (Button) findViewById(R.id.btn_terms_next);
		
		llTermsAgree.setOnClickListener(this);
		llConditionsAgree.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		
		// A missing extra yields true, which is the agree flow.
		isAgree = getIntent().getBooleanExtra(IS_AGREE, true);
		
		// Read-only mode: the toggles and Next are hidden, so nothing on screen can move the user
		// forward.
		if(!isAgree) {
			llTermsAgree.setVisibility(View.GONE);
			llConditionsAgree.setVisibility(View.GONE);
			btnNext.setVisibility(View.GONE);
		} else {
			// Agree mode also hides the toggles but sets both flags, so Next passes its check
			// without any tap.
			llTermsAgree.setVisibility(View.GONE);
			llConditionsAgree.setVisibility(View.GONE);
			
			isTermAgree = true;
			isConditionsAgree = true;
		}
		
		// The last of these calls leaves Next looking active in both modes; the toggles that could
		// switch it back are hidden.
		ViewUtil.deactivateButtonBackGround(this, btnNext, null);
		wvTerms.setBackgroundColor(getResources().getColor(R.color.color_020));
		wvConditions.setBackgroundColor(getResources().getColor(R.color.color_020));
		ViewUtil.activateButtonBackGround(this, btnNext, null);
	}
	
	/**
	 * 서버에 올려져 있는 이용약관 URL을 입력 받아온다
	 */
	private String getDefaultURL() {
		// Builds the folder for both pages; if getLanguage returned "ko", the terms URL would end
		// in "/privacy_terms/android/ko/term_temp.jsp".
		return "http://terms.example:8888"+BASE_URL+DeviceInfoUtil.getLanguage(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.ll_terms_terms_agree:
			// Each tap flips the flag, swaps the checkbox image, and re-derives how Next looks
			// from both flags together.
			isTermAgree = !isTermAgree;
			ivTermsAgree.setImageResource(isTermAgree?R.drawable.cm_ico_new_check_box_p:R.drawable.cm_ico_new_check_box_n);
			
			if(isTermAgree && isConditionsAgree)
				ViewUtil.activateButtonBackGround(this, btnNext, null);
			else
				ViewUtil.deactivateButtonBackGround(this, btnNext, null);
			
			break;
		case R.id.ll_terms_conditions_agree:
			isConditionsAgree = !isConditionsAgree;
			ivConditionsAgree.setImageResource(isConditionsAgree?R.drawable.cm_ico_new_check_box_p:R.drawable.cm_ico_new_check_box_n);
			
			if(isTermAgree && isConditionsAgree)
				ViewUtil.activateButtonBackGround(this, btnNext, null);
			else
				ViewUtil.deactivateButtonBackGround(this, btnNext, null);
			
			break;
		case R.id.btn_terms_next:
			// A tap on Next does nothing unless both agreements are set.
			if(isTermAgree && isConditionsAgree) {
				
				String subCtr = DeviceInfoUtil.getRealSubCtr(this);
				
				// The isEmpty check keeps equals from running on a null country.
				if(!TextUtils.isEmpty(subCtr) && subCtr.equals("KR")) {//한국
					
					KCPSmartEncActivity.startActivityExtra(this, false);
					this.finish();
					
				} else {//외국
					

					SharedPreferences appPref = getSharedPreferences("Option", 0);
					boolean isOldRegist = appPref.getBoolean("isRegist", false);
					String oldRegistPhoneNumber = appPref.getString("a_cr_id", "");
							
					// An earlier registration counts only if the flag is set and the stored number
					// is longer than 3 characters; the "" default fails, so a fresh install goes
					// to PhoneRegist.
					if (isOldRegist && oldRegistPhoneNumber.length()>3) {
								
						// The SIM country is needed below to look up the country table entry;
						// without it the flow falls back to PhoneRegist.
						if (!TextUtils.isEmpty(subCtr)) {
									
							// cUtil.countryISOTable is keyed by the same ISO string that
							// getRealSubCtr returns; strUniqueId from the entry goes into the
							// packet.
							CountryItem subItem = cUtil.countryISOTable.get(subCtr);

							String strSelectedLanguage = DeviceInfoUtil.getLanguage(this);
							// The packet carries the number as returned by
							// StringUtil.zeroLeftTrim, while mHandler later also stores the
							// untrimmed number separately.
							String syncPhoneNum = StringUtil.zeroLeftTrim(oldRegistPhoneNumber);
									
							String data = TalkMakePacket.make1010(
									DeviceInfoUtil.getDeviceId(this), 
									syncPhoneNum, 
									subItem.strUniqueId,             
									strSelectedLanguage, 
									"1");
									
							// The 1013 given here comes back as msg.what, which mHandler switches
							// on, so the two values must match.
							HttpSendTask http1013 = new HttpSendTask(
									getProgressDialLog(),        
									mHandler, 
									1013,
									false,           
									"POST",          
									this,            
									1,                
									talkSql);      

							// The reply arrives later through mHandler; this activity stays open
							// until the handler starts the next screen.
							http1013.executeTask(
									"http://api.example:8080/message", 
									"1013",
									"1013",
									data, 
									null);
						} else {
							// No SIM country is available, so phone registration starts from
							// scratch.
							Intent phoneRegist = new Intent(this, PhoneRegist.class);
							startActivity(phoneRegist);
							overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
							finish();
						}
					} else {
						Intent phoneRegist = new Intent(this, PhoneRegist.class);
						startActivity(phoneRegist);
						overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
						finish();
					}
				}
			}
			break;
		}
	}
	
	/**
	 * Created with no Looper argument on the activity's thread, so replies are handled on the main
	 * thread, where starting activities is allowed.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			switch (msg.what) {

			case 1013:

				// 0 : 에러발생
				// 1 : 기존사용자 존재
				// 2 : 기존사용자 존재 하지 않음

				Bundle b = (Bundle) msg.obj;
				// A missing bundle or missing body key falls through to PhoneRegist, like every
				// other outcome except retCode 1.
				if (b != null && b.containsKey("MSG_BODY_DATA")) {
					String bodyData = b.getString("MSG_BODY_DATA");

					TalkNewParse1010_1060 parse = new TalkNewParse1010_1060();                
					// The body is trimmed before parsing; a parse failure also leads to
					// PhoneRegist.
					if (parse.parse(bodyData.trim())) {
						// Zero or negative codes skip to PhoneRegist; positive codes are split
						// further below.
						if (parse.retCode > 0) {
							SharedPreferences appPref = getSharedPreferences("Option", 0);
							SharedPreferences spf = getSharedPreferences("TALK", 0);

							// Both countries are read again here rather than carried over from
							// onClick.
							String subCtr = DeviceInfoUtil.getRealSubCtr(Terms.this);
							String locCtr = DeviceInfoUtil.getRealCurCtr(Terms.this);

							CountryItem subItem = cUtil.countryISOTable.get(subCtr);
							CountryItem locItem = cUtil.countryISOTable.get(locCtr);
							// If the current country has no table entry, the SIM country stands
							// in, so locItem.strISOCountryCode is still available below.
							if (locItem == null) {
								locItem = subItem;
							}
							
							// This is the same stored number that onClick checked before sending
							// the request.
							String oldRegistPhoneNumber = appPref.getString("a_cr_id", "");
							
							String syncPhoneNum = StringUtil.zeroLeftTrim(oldRegistPhoneNumber);
							if (parse.retCode == 1) {
								// The trimmed number becomes the phone number, while the untrimmed
								// one is kept as the global-used number.
								DeviceInfoUtil.setPhoneNumber(null, Terms.this, syncPhoneNum);
								DeviceInfoUtil.setGlobalUsedPhoneNumber(null, Terms.this, oldRegistPhoneNumber);
								DeviceInfoUtil.setSubCtr(null, Terms.this, subItem.strISOCountryCode);
								DeviceInfoUtil.setLocCtr(null, Terms.this, locItem.strISOCountryCode);

								// Each commit writes synchronously, so the session id and RSA
								// values are saved before InputMyInfoActivity starts.
								spf.edit().putString("SESSION_ID", parse.sessionId).commit();
								spf.edit().putString("RSA_MODULUS", parse.modulus).commit();
								spf.edit().putString("RSA_EXPONENT", parse.exponent).commit();

								Intent inputIntent = new Intent(Terms.this, InputMyInfoActivity.class);
								// The next screen gets the trimmed number and the unique ids of
								// both countries, not their ISO codes.
								inputIntent.putExtra("EXTRA_PHONE_NUM", syncPhoneNum);
								inputIntent.putExtra("EXTRA_SUB_COUNTRY",subItem.strUniqueId);
								inputIntent.putExtra("EXTRA_LOC_COUNTRY", locItem.strUniqueId);

								startActivity(inputIntent);
								finish();
							} else if (parse.retCode == 2) {
								Intent phoneRegist = new Intent(Terms.this, PhoneRegist.class);
								startActivity(phoneRegist);
								overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
								finish();
							} else {
								Intent phoneRegist = new Intent(Terms.this, PhoneRegist.class);
								startActivity(phoneRegist);
								overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
								finish();
							}
						} else {
							Intent phoneRegist = new Intent(Terms.this, PhoneRegist.class);
							startActivity(phoneRegist);
							overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
							finish();
						}
					} else {
						Intent phoneRegist = new Intent(Terms.this, PhoneRegist.class);
						startActivity(phoneRegist);
						overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
						finish();
					}
				} else {
					Intent phoneRegist = new Intent(Terms.this, PhoneRegist.class);
					startActivity(phoneRegist);
					overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
					finish();
				}
				break;
			default:
				break;
			}
		}
	};
}
