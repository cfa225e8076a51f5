/*
 * Builds the app's "more" menu screen. It lays out rows sized from the screen, fills a top slot
 * with either an advertisement or the user's large profile photo, and wires clicks that open other
 * screens, web pages, the store listing or an offerwall. onCreate runs initLayout once to size
 * views, set isAdLoad and attach listeners. Each onResume then refreshes the photos and the
 * version and notice badges, and setMyPic and the click handler both read the isAdLoad flag that
 * initLayout set. Closing the offerwall starts an HTTP reward check whose reply returns through
 * packetResultHandler and may open a reward dialog.
 */
package com.calvivia.android.otog.fragment.activitys;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.IgawAdpopcorn;
import com.igaworks.adpopcorn.interfaces.IAdPOPcornEventListener;
import com.igaworks.adpopcorn.style.ApStyleManager;
import com.calvivia.android.ad.define.DefineADInfo;
import com.calvivia.android.ad.item.AdItem;
import com.calvivia.android.ad.view.OTOADView;
import com.calvivia.android.otog.BaseFragmentActivity;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.dialog.DialogDefault;
import com.calvivia.android.otog.dialog.DialogRewardResult;
import com.calvivia.android.otog.fragment.activitys.settings.SettingActivity;
import com.calvivia.android.otog.utils.DeviceInfoUtil;
import com.calvivia.android.otog.utils.ImageUtil;
import com.calvivia.android.otog.utils.LayoutUtil;
import com.calvivia.android.otog.utils.StringUtil;
import com.calvivia.android.otog.utils.cache.ILImageView;
import com.calvivia.android.otog.utils.socket.BlogHttpPostSendTask;
import com.calvivia.android.otog.utils.socket.parse.GlobalRewardCheck;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MoreActivity extends BaseFragmentActivity {

	/**
	 * Request code passed with the settings screen; onActivityResult matches it to send the
	 * language-change broadcast.
	 */
	public static final int LANGUAGE_CHANGE = 22001;
	
	/**
	 * Message code given to the reward-check task so its reply is routed to the matching case in
	 * packetResultHandler.
	 */
	public static final int PACKET_RESULT_REWARD_CHECK = 199901;

	/**
	 * Divisor for row height: each row gets a quarter of the shorter screen side.
	 */
	private final int ITEM_SCALE = 4;
	/**
	 * Stays 0 until initLayout computes it; the three row layouts are built from it.
	 */
	private int itemHeight = 0;

	private ILImageView ivMyPic = null;

	private LinearLayout llLine1 = null;

	private LinearLayout llMyInfo = null;
	private ILImageView ivMyPicThumb = null;

	private LinearLayout llCredit = null;
	private LinearLayout llInbound = null;
	private LinearLayout llOutGoing = null;
	private LinearLayout llLine2 = null;
	private LinearLayout llSms = null;
	private LinearLayout llNotice = null;
	private RelativeLayout rlNewNotice = null;
	private LinearLayout llQnA = null;
	private LinearLayout llSetting = null;
	private LinearLayout llLine3 = null;
	private LinearLayout llHomePage = null;
	private LinearLayout llVersion = null;
	private RelativeLayout rlNewVersion = null;
	private TextView tvAppVer = null;

	private OTOADView adView = null;

	/**
	 * Set once in initLayout from the ad library's answer for placement "F". It decides whether
	 * the top image is an ad placeholder or the user's big photo, both in setMyPic and when the
	 * image is clicked.
	 */
	private boolean isAdLoad = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_more);

		initLayout();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Both refreshes run on every resume so a photo, version or notice value stored while
		// another screen was open shows up on return.
		setMyPic();

		checkUpdata();

		// adView is null until initLayout runs, so each lifecycle forward checks it first.
		if (adView != null) {
			adView.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (adView != null) {
			adView.onPause();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (adView != null) {
			// onDestory is the name the ad view itself declares.
			adView.onDestory();
		}
	}

	/**
	 * Sizes the rows and the top slot from display metrics, picks ad or photo mode, looks up every
	 * row view and attaches the shared click listener.
	 */
	private void initLayout() {
		View contentView = findViewById(R.id.v_content_view);

		DisplayMetrics localDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay()
				.getMetrics(localDisplayMetrics);

		int displayWidth = localDisplayMetrics.widthPixels;
		int displayHeight = localDisplayMetrics.heightPixels;

		// Example: 1080x1920 portrait gives 1080/4 = 270; landscape 1920x1080 has width above
		// height, so 1080/4 = 270 again. Rows always follow the shorter side.
		itemHeight = displayWidth / ITEM_SCALE;

		if (displayWidth > displayHeight) {
			itemHeight = displayHeight / ITEM_SCALE;
		}

		ivMyPic = (ILImageView) findViewById(R.id.iv_profile_pic);
		adView = (OTOADView) findViewById(R.id.ll_more_advertise);

		RelativeLayout.LayoutParams adViewLayoutParams = (RelativeLayout.LayoutParams) adView
				.getLayoutParams();

		// Ad and photo both get half the display width as height, e.g. 540 px on a 1080 px wide
		// screen, so switching between them does not shift the rows below.
		adViewLayoutParams.height = displayWidth / 2;
		adView.setLayoutParams(adViewLayoutParams);

		RelativeLayout.LayoutParams myPicLayoutParams = (RelativeLayout.LayoutParams) ivMyPic
				.getLayoutParams();

		myPicLayoutParams.height = displayWidth / 2;
		ivMyPic.setLayoutParams(myPicLayoutParams);

		// In both branches the "F" show count is increased. In ad mode ivMyPic shows a placeholder
		// and the load starts, while adView stays GONE until onLoadComplete reveals it.
		isAdLoad = calviviaAD.isShowAD(this, "F");

		if (calviviaAD != null && isAdLoad) {
			calviviaAD.setShowCountAddAD(this, "F");

			ivMyPic.setVisibility(View.VISIBLE);
			adView.setVisibility(View.GONE);

			ivMyPic.setScaleType(ImageView.ScaleType.FIT_XY);
			String language = DeviceInfoUtil.getLanguage(this);
			// Three language codes each choose their own drawable; any other code falls back to
			// ad_en.
			if (language.equals("LT0001")) {
				ivMyPic.setImageResource(R.drawable.ad_kr);
			} else if (language.equals("LT0003")) {
				ivMyPic.setImageResource(R.drawable.ad_jp);
			} else if (language.equals("LT0004")) {
				ivMyPic.setImageResource(R.drawable.ad_cn);
			} else {
				ivMyPic.setImageResource(R.drawable.ad_en);
			}

			adView.setIsCustomSize(false);
			calviviaAD.newLoadAdvertise(adView, "F");
			adView.setOnAdvertiseListener(onAdvertiseListener);

		} else {
			// Without ad mode ivMyPic is left for setMyPic to fill with the profile photo.
			if (calviviaAD != null) {
				calviviaAD.setShowCountAddAD(this, "F");
			}
			ivMyPic.setVisibility(View.VISIBLE);
			adView.setVisibility(View.GONE);
		}

		llLine1 = ((LinearLayout) contentView.findViewById(R.id.ll_more_line1));

		llMyInfo = ((LinearLayout) contentView.findViewById(R.id.ll_more_myinfo));
		ivMyPicThumb = (ILImageView) contentView
				.findViewById(R.id.iv_more_myinfo_pic_thumb);

		llCredit = ((LinearLayout) contentView.findViewById(R.id.ll_more_credit));
		llInbound = ((LinearLayout) contentView
				.findViewById(R.id.ll_more_inbound_number));
		llOutGoing = ((LinearLayout) contentView
				.findViewById(R.id.ll_more_outgoing_number));
		llSms = ((LinearLayout) contentView.findViewById(R.id.ll_more_sms));

		llLine2 = ((LinearLayout) contentView.findViewById(R.id.ll_more_line2));
		llNotice = ((LinearLayout) contentView.findViewById(R.id.ll_more_noti));
		rlNewNotice = (RelativeLayout) contentView
				.findViewById(R.id.rl_more_noti_new);
		llQnA = ((LinearLayout) contentView.findViewById(R.id.ll_more_qna));
		llSetting = ((LinearLayout) contentView
				.findViewById(R.id.ll_more_setting));

		llHomePage = ((LinearLayout) contentView
				.findViewById(R.id.ll_more_homepage));

		llLine3 = ((LinearLayout) contentView.findViewById(R.id.ll_more_line3));
		llVersion = ((LinearLayout) contentView
				.findViewById(R.id.ll_more_version));
		rlNewVersion = (RelativeLayout) contentView
				.findViewById(R.id.rl_more_version_new);
		tvAppVer = (TextView) contentView.findViewById(R.id.tv_more_version);

		// One LayoutParams object is shared by the three rows: full width, itemHeight tall.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, itemHeight);
		llLine1.setLayoutParams(params);
		llLine2.setLayoutParams(params);
		llLine3.setLayoutParams(params);

		// The version row is not wired here; checkUpdata attaches or removes its listener on every
		// resume.
		llMyInfo.setOnClickListener(onClickListener);
		ivMyPic.setOnClickListener(onClickListener);
		llCredit.setOnClickListener(onClickListener);
		findViewById(R.id.ll_more_free_credit).setOnClickListener(
				onClickListener);
		llInbound.setOnClickListener(onClickListener);
		llOutGoing.setOnClickListener(onClickListener);
		llSms.setOnClickListener(onClickListener);
		llNotice.setOnClickListener(onClickListener);
		llQnA.setOnClickListener(onClickListener);
		llSetting.setOnClickListener(onClickListener);
		llHomePage.setOnClickListener(onClickListener);
		findViewById(R.id.ll_more_patent).setOnClickListener(onClickListener);
	}

	/**
	 * Compares the installed version with the "APP_VER" value in the COMMON prefs, which defaults
	 * to "1.0.0". If StringUtil.isNewVersion reports the stored one newer, the text turns to
	 * color_009, reads "client -> server" (e.g. "1.2.0 -> 1.3.0"), the badge appears and the row
	 * becomes clickable. Otherwise the listener is removed so a tap does nothing.
	 */
	private void checkUpdata() {

		String clientVersion = DeviceInfoUtil.getAppVersion(this);
		SharedPreferences spf = getSharedPreferences(
				"COMMON", Context.MODE_PRIVATE);
		String serverVersion = spf.getString(
				"APP_VER", "1.0.0");

		if (StringUtil.isNewVersion(serverVersion, clientVersion)) {
			tvAppVer.setTextColor(getResources()
					.getColor(R.color.color_009));
			tvAppVer.setText(clientVersion + " -> " + serverVersion);
			rlNewVersion.setVisibility(View.VISIBLE);
			llVersion.setOnClickListener(onClickListener);
		} else {
			tvAppVer.setTextColor(getResources()
					.getColor(R.color.color_023));
			tvAppVer.setText(clientVersion);
			rlNewVersion.setVisibility(View.GONE);
			llVersion.setOnClickListener(null);
		}

		String locCtr = DeviceInfoUtil.getLocCtr(this);
		String language = DeviceInfoUtil.getLanguage(this);

		// Both keys are built from country and language, e.g. "X_Y" against "X_AT0001_Y". Both
		// default to "0", so when neither is stored the badge stays hidden, and it shows only when
		// the two strings differ.
		String clientNotiVer = spf.getString(locCtr + "_" + language, "0");
		String serverNotiVer = spf.getString(locCtr + "_" + "AT0001"
				+ "_" + language, "0");

		if (!clientNotiVer.equals(serverNotiVer)) {
			rlNewNotice.setVisibility(View.VISIBLE);
		} else {
			rlNewNotice.setVisibility(View.GONE);
		}
	}

	/**
	 * Resets the thumbnail to its placeholder first. The big photo is touched only outside ad
	 * mode, so an ad placeholder set in initLayout is not overwritten.
	 */
	private void setMyPic() {

		ivMyPicThumb.setImageResource(R.drawable.cm_etc_profile_photo_friend_60);

		SharedPreferences spf = getSharedPreferences(
				"TALK", Context.MODE_PRIVATE);
		String photoPath = spf.getString(
				"MY_PHOTO_", "");

		if (calviviaAD == null || !isAdLoad) {
			ivMyPic.setImageResource(R.drawable.cm_etc_profile_photo_600);
			// photoPath is only tested for emptiness. The image URL is built from
			// MY_PROFILE_MY_ID, with "0" as the last argument for the big image and "1" for the
			// thumbnail below.
			if (!TextUtils.isEmpty(photoPath) && bigImageLoader != null) {
				String downloadUrl = ImageUtil.getDownLoadURL(this,
						"0",
						spf.getString(
								"MY_PROFILE_MY_ID",
								""), "0");

				Bitmap bitmap = bigImageLoader.addLoadData(downloadUrl, 0,
						spf.getString(
								"MY_PROFILE_MY_ID",
								""), ivMyPic, null, null,
						null);

				// A null bitmap from the loader leaves the placeholder in the view.
				if (bitmap == null) {
					ivMyPic.setImageResource(R.drawable.cm_etc_profile_photo_600);
				}
			} else {
				ivMyPic.setImageResource(R.drawable.cm_etc_profile_photo_600);
			}
		}

		if (!TextUtils.isEmpty(photoPath) && userThumbLoader != null) {
			String downloadUrl = ImageUtil.getDownLoadURL(this,
					"0",
					spf.getString("MY_PROFILE_MY_ID",
							""), "1");

			Bitmap bitmap = userThumbLoader.addLoadData(downloadUrl, 0,
					spf.getString("MY_PROFILE_MY_ID",
							""), ivMyPicThumb, null, null,
					null);

			if (bitmap == null) {
				ivMyPicThumb.setImageResource(R.drawable.cm_etc_profile_photo_friend_60);
			}
		} else {
			ivMyPicThumb.setImageResource(R.drawable.cm_etc_profile_photo_friend_60);
		}
	}

	/**
	 * Charging is handled entirely by LayoutUtil.
	 */
	private void moreCredit() {
		LayoutUtil.startChargeProcess(this);
	}

	/**
	 * The notice page's query carries the language and country codes from DeviceInfoUtil.
	 * CommonWebView receives its title and address through the TITLE and URL extras.
	 */
	private void moreNotice() {
		String url = "http://service.example:8888/main.oto?view_id=notice&device_os=AT0001&ltcd="
				+ DeviceInfoUtil.getLanguage(this)
				+ "&service_national="
				+ DeviceInfoUtil.getLocCtr(this);
		Intent notice = new Intent(this, CommonWebView.class);
		notice.putExtra("TITLE",
				getResources().getString(R.string.cm_notice));
		notice.putExtra("URL", url);
		startActivity(notice);
	}

	/**
	 * Same web view as notices, but only the language code is added to the query.
	 */
	private void morePatent() {
		String url = "http://service.example:8888/app/patent.jsp?app_type=ACT0002&ltcd="
				+ DeviceInfoUtil.getLanguage(this);
		Intent patent = new Intent(this, CommonWebView.class);
		patent.putExtra("TITLE",
				getResources().getString(R.string.more_patent));
		patent.putExtra("URL", url);
		startActivity(patent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored entirely, the superclass included. When
		// settings returns OK for LANGUAGE_CHANGE, a broadcast with the language-change action
		// goes out for receivers elsewhere.
		if (resultCode == RESULT_OK) {
			super.onActivityResult(requestCode, resultCode, data);
			switch (requestCode) {
			case LANGUAGE_CHANGE:
				Intent sendIntent = new Intent();
				sendIntent
						.setAction("ACTION_OTOGLOBAL_FINISH_CHANGE_LANGUAGE");
				sendBroadcast(sendIntent);
				break;
			}
		}
	}
	
//////////////////////////////////////////////////////////////////HANDLER
	
	private Handler packetResultHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {

			case PACKET_RESULT_REWARD_CHECK:
				Bundle b = message.getData();
				if (b != null) {
					String body = b
							.getString("MSG_BODY_DATA");
					if (!TextUtils.isEmpty(body)) {
						GlobalRewardCheck parse = new GlobalRewardCheck(
								MoreActivity.this);
						if (parse.parse(body)) {
							if (parse.ref_code == 1) {
								DialogRewardResult rewardDlg = new DialogRewardResult(
										MoreActivity.this, parse.orgAmt,
										parse.unit, parse.exchAmt,
										exchange);
								rewardDlg.show();
							}
						}
					}
				}
				break;
			}
		}
	};

	///////////////////////////////////////////////////CLICK

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_profile_pic:
				// In ad mode, tapping the top image opens the browser at an address that
				// DefineADInfo builds from the last called country. Otherwise it opens the profile
				// screen.
				if (calviviaAD != null && isAdLoad) {
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(DefineADInfo.getUsimURL(
									MoreActivity.this,
									DefineADInfo
											.getLastCalledCountry(MoreActivity.this))));
					startActivity(intent);
				} else {
					startActivity(new Intent(MoreActivity.this,
							MyInfoMainActivity.class));
				}
				break;
			case R.id.ll_profile_back:
				finish();
				break;
			case R.id.ll_more_myinfo:
				startActivity(new Intent(MoreActivity.this,
						MyInfoMainActivity.class));
				break;
			case R.id.ll_more_credit:
				moreCredit();
				break;
			case R.id.ll_more_free_credit:
				SharedPreferences spf = getSharedPreferences(
						"TALK", Context.MODE_PRIVATE);
				String authId = spf.getString(
						"AUTH_ID", "");
				// A blank or whitespace-only AUTH_ID counts as logged out and sends the user to
				// login. Logged-in users get an offerwall themed with color_021. The close
				// listener is registered before opening, so closing the wall triggers
				// chechOffWallResult.
				if (TextUtils.isEmpty(authId.trim())) {
					startActivity(new Intent(MoreActivity.this,
							MyInfoLogInActivity.class));
				} else {
					ApStyleManager
							.setThemeColor(getResources().getColor(
									R.color.color_021));
					ApStyleManager
							.setOfferwallTitleBackgroundColor(getResources()
									.getColor(R.color.color_021));
					ApStyleManager.setOfferwallTitle(getString(R.string.more_free_charge));
					IgawAdpopcorn.setEventListener(MoreActivity.this,
							new IAdPOPcornEventListener() {
								@Override
								public void OnClosedOfferWallPage() {
									chechOffWallResult();
								}
							});
					IgawAdpopcorn.openOfferWall(MoreActivity.this);
				}
				break;
			case R.id.ll_more_inbound_number:
				Intent inbount = new Intent(MoreActivity.this,
						InboundNumberSettingActivity.class);
				// Inbound and outgoing rows open the same screen; only INTENT_IS_SELECT differs,
				// false here and true for outgoing.
				inbount.putExtra("INTENT_IS_SELECT",
						false);
				startActivity(inbount);
				break;
			case R.id.ll_more_outgoing_number:
				Intent inbount2 = new Intent(MoreActivity.this,
						InboundNumberSettingActivity.class);
				inbount2.putExtra("INTENT_IS_SELECT",
						true);
				startActivity(inbount2);
				break;
			case R.id.ll_more_sms:
				SharedPreferences spf2 = getSharedPreferences(
						"TALK", Context.MODE_PRIVATE);
				String authId2 = spf2.getString(
						"AUTH_ID", "");
				// Logged-out users get a dialog whose OK opens login and whose cancel does
				// nothing. Logged-in users whose sub-country is "KR" and whose IS_SMS_NAME_CHECK
				// flag is unset go to SmsNameCheck first; everyone else goes to the SMS history.
				if (TextUtils.isEmpty(authId2.trim())) {
					LayoutUtil
							.showDefaultDialog(
									MoreActivity.this,
									getString(R.string.free_charge_reward_sign_up),
									getString(R.string.cm_ok_btn),
									getString(R.string.cm_later),
									true,
									new DialogDefault.OnDefaultDialogListener() {
										@Override
										public void onOk(Object key) {
											startActivity(new Intent(
													MoreActivity.this,
													MyInfoLogInActivity.class));
										}

										@Override
										public void onCancel(Object key,
												boolean isAutoCancel) {
										}
									}, null);
				} else {
					boolean isNameCheck = spf2.getBoolean(
							"IS_SMS_NAME_CHECK", false);
					if (DeviceInfoUtil.getSubCtr(MoreActivity.this).equals(
							"KR")
							&& !isNameCheck) {
						startActivity(new Intent(MoreActivity.this,
								SmsNameCheck.class));
					} else {
						startActivity(new Intent(MoreActivity.this,
								SmsHistoryList.class));
					}
				}
				break;
			case R.id.ll_more_noti:
				moreNotice();
				break;
			case R.id.ll_more_qna:
				startActivity(new Intent(MoreActivity.this, QNAListActivity.class));
				break;
			case R.id.ll_more_setting:
				// Started for a result so onActivityResult receives the LANGUAGE_CHANGE request
				// code.
				startActivityForResult(new Intent(MoreActivity.this,
						SettingActivity.class), LANGUAGE_CHANGE);
				break;
			case R.id.ll_more_homepage:
				Intent homepage = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("http://homepage.example/?ltcd="
								+ DeviceInfoUtil.getLanguage(MoreActivity.this)));
				startActivity(homepage);
				break;
			case R.id.ll_more_patent:
				morePatent();
				break;
			case R.id.ll_more_version:
				// Reached only while checkUpdata has attached the listener, meaning a newer
				// version is stored.
				Intent market = new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id=com.calvivia.android.otog"));
				startActivity(market);
				break;

			default:
				break;
			}
		}
	};

//////////////////////////////////////////COMMON_HTTP_TASK
	// FREE Credit
	private void chechOffWallResult() {
		// Posts three fields: usn, taken from MY_PROFILE_MY_ID and null when that key is absent;
		// tmst, taken from REWARD_CHECK_TIME with "0" as default; and currency, from the
		// exchange's id. The task gets the base activity's progress dialog and reports back to
		// packetResultHandler under PACKET_RESULT_REWARD_CHECK.
		ArrayList<NameValuePair> parameter = new ArrayList<NameValuePair>();

		SharedPreferences spf = getSharedPreferences(
				"TALK", Context.MODE_PRIVATE);
		String myId = spf.getString("MY_PROFILE_MY_ID",
				null);

		parameter.add(new BasicNameValuePair("usn", myId));
		parameter.add(new BasicNameValuePair("tmst", spf.getString(
				"REWARD_CHECK_TIME", "0")));
		parameter.add(new BasicNameValuePair("currency", exchange.exchangeId));

		BlogHttpPostSendTask check = new BlogHttpPostSendTask(
				getProgressDialLog(), packetResultHandler,
				PACKET_RESULT_REWARD_CHECK, parameter);
		check.executeTask("http://gateway.service.example:8008/monetize/check/reward");
	}

	private OTOADView.OnAdvertiseListener onAdvertiseListener = new OTOADView.OnAdvertiseListener() {

		@Override
		public void onLoadFail(OTOADView adView) {
			// On failure the ad slot is hidden and loading stops, while ivMyPic keeps the language
			// placeholder set in initLayout.
			adView.setVisibility(View.GONE);
			calviviaAD.stopAdvertise(adView);
		}

		@Override
		public void onLoadComplete(OTOADView adView, AdItem adItem) {
			adView.setVisibility(View.VISIBLE);
			// INVISIBLE rather than GONE keeps the placeholder's space in the layout while the ad
			// covers it.
			ivMyPic.setVisibility(View.INVISIBLE);
		}

		@Override
		public void onInstalledTarget(OTOADView adView, AdItem adItem) {
		}
	};
}
