/*
 * Builds the "more" screen: a pull-to-zoom scroll view with a profile header, a grid of menu rows,
 * a version and notice indicator, and an ad banner, and routes each row's tap to another screen, a
 * web page, the store or the offer wall. onCreate calls initLayout once to inflate the parts and
 * look up views. Each onResume then refreshes the profile pictures and badges from
 * SharedPreferences. Closing the offer wall starts a reward check POST, and its reply comes back
 * through packetResultHandler, which may show a reward dialog.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.IgawAdpopcorn;
import com.igaworks.adpopcorn.interfaces.IAdPOPcornEventListener;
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
import com.calvivia.android.otog.utils.view.pulltozoom.PullToZoomScrollViewEx;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 더보기 액티비티
 */
public class MoreActivity_Backup extends BaseFragmentActivity {


	/**
	 * 언어 변경에 대한 request Code
	 */
	public static final int LANGUAGE_CHANGE = 22001;
	
    /**
     * 스캐일 계수
     */
    private final int ITEM_SCALE = 4;

    /**
     * 아이템의 길이
     */
    private int itemHeight = 0;


    /**
     * Large profile picture in the zoom header. Reloaded on every onResume by setMyPic, which also
     * opens MyInfoMainActivity when tapped.
     */
    private ILImageView ivMyPic = null;
    private LinearLayout llLine1 = null;
    private LinearLayout llMyInfo = null;
    /**
     * Small profile picture inside the my-info row, loaded through userThumbLoader rather than
     * bigImageLoader.
     */
    private ILImageView ivMyPicThumb = null;
    private LinearLayout llCredit = null;
    private LinearLayout llInbound = null;
    private LinearLayout llOutGoing = null;
    private LinearLayout llLine2 = null;
    private LinearLayout llSms = null;
    private LinearLayout llNotice = null;
    /**
     * new NOtice
     */
    private RelativeLayout rlNewNotice = null;
    private LinearLayout llQnA = null;
    private LinearLayout llSetting = null;
    private LinearLayout llLine3 = null;
    private LinearLayout llHomePage = null;
    private LinearLayout llVersion = null;
    /**
     * New Version 표시
     */
    private RelativeLayout rlNewVersion = null;
    private TextView tvAppVer = null;

    /**
     * 메인 view
     */
    private PullToZoomScrollViewEx pzsvView = null;

    /**
     * ad View
     */
    private OTOADView adView = null;


    /**
     * 무료충전 리워드 서버 통신 처리 코드 
     */
    public static final int PACKET_RESULT_REWARD_CHECK = 199901;
    
    /**
     * requestWindowFeature must run before setContentView, or Android rejects the request.
     * initLayout must follow setContentView because it looks views up by id and assigns adView,
     * which onResume, onPause and onDestroy use.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_more);

        initLayout();
    }

    /**
     * Runs on each return to this screen, so a profile photo, stored server version or notice
     * version changed elsewhere shows up without recreating the activity.
     */
    @Override
    protected void onResume() {
        super.onResume();

        setMyPic();
        checkUpdata();
        adView.onResume();
    }

    /**
     * The ad view gets the same pause, resume and destroy calls as the activity, so it can stop
     * and restart its own work.
     */
    @Override
    protected void onPause() {
        super.onPause();
        adView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adView.onDestory();
    }

    /**
     * Layout 구성
     */
    private void initLayout(){
    	
        // The header, zoom and content views are inflated without a parent and handed to the
        // pull-to-zoom view, which places them. All later lookups of menu rows search contentView,
        // except the few that search the whole window.
        pzsvView = (PullToZoomScrollViewEx) findViewById(R.id.pzsv_more_body);

        View headView = LayoutInflater.from(this).inflate(R.layout.activity_profile_head_view, null, false);
        View zoomView = LayoutInflater.from(this).inflate(R.layout.activity_profile_zoom_view, null, false);
        View contentView = LayoutInflater.from(this).inflate(R.layout.activity_more_content_view, null, false);

        pzsvView.setHeaderView(headView);
        pzsvView.setZoomView(zoomView);
        pzsvView.setScrollContentView(contentView);

        // Row height is a quarter of the shorter screen side. At 1080x1920 that is 1080/4 = 270,
        // and in landscape at 1920x1080 the check below also gives 1080/4 = 270.
        WindowManager windowManager = (WindowManager)getSystemService(WINDOW_SERVICE);
        int displayWidth = windowManager.getDefaultDisplay().getWidth();
        int displayHeight = windowManager.getDefaultDisplay().getHeight();
        itemHeight = displayWidth/ITEM_SCALE;

        if(displayWidth > displayHeight){
            itemHeight = displayHeight/ITEM_SCALE;
        }

        headView.findViewById(R.id.ll_profile_back).setOnClickListener(onClickListener);

        //접근하려는 View 들의 mapping
        ivMyPic = (ILImageView) zoomView.findViewById(R.id.iv_profile_pic);

        // Each llLine row is one horizontal band of menu cells, so fixing its height to itemHeight
        // keeps the cells the same size on any screen.
        llLine1 = (LinearLayout) contentView.findViewById(R.id.ll_more_line1);
        llMyInfo = (LinearLayout) contentView.findViewById(R.id.ll_more_myinfo);
        ivMyPicThumb = (ILImageView) contentView.findViewById(R.id.iv_more_myinfo_pic_thumb);

        llCredit = (LinearLayout) contentView.findViewById(R.id.ll_more_credit);
        llInbound = (LinearLayout) contentView.findViewById(R.id.ll_more_inbound_number);
        llOutGoing = (LinearLayout) contentView.findViewById(R.id.ll_more_outgoing_number);
        llSms = (LinearLayout) contentView.findViewById(R.id.ll_more_sms);

        llLine2 = (LinearLayout) contentView.findViewById(R.id.ll_more_line2);
        llNotice = (LinearLayout) contentView.findViewById(R.id.ll_more_noti);
        rlNewNotice = (RelativeLayout) contentView.findViewById(R.id.rl_more_noti_new);
        llQnA = (LinearLayout) contentView.findViewById(R.id.ll_more_qna);
        llSetting = (LinearLayout) contentView.findViewById(R.id.ll_more_setting);

        llHomePage = (LinearLayout) contentView.findViewById(R.id.ll_more_homepage);
        llLine3 = (LinearLayout) contentView.findViewById(R.id.ll_more_line3);
        llVersion = (LinearLayout) contentView.findViewById(R.id.ll_more_version);
        rlNewVersion = (RelativeLayout) contentView.findViewById(R.id.rl_more_version_new);
        tvAppVer = (TextView) contentView.findViewById(R.id.tv_more_version);

        // One LayoutParams instance is shared by all three rows, and each gets full width and
        // itemHeight.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,itemHeight);

        llLine1.setLayoutParams(params);
        llLine2.setLayoutParams(params);
        llLine3.setLayoutParams(params);

        //클릭 이벤트 설정
        llMyInfo.setOnClickListener(onClickListener);
        ivMyPic.setOnClickListener(onClickListener);
        llCredit.setOnClickListener(onClickListener);
        // These two rows are found through the activity window instead of contentView and have no
        // field, because only their clicks are needed.
        findViewById(R.id.ll_more_free_credit).setOnClickListener(onClickListener);
        llInbound.setOnClickListener(onClickListener);
        llOutGoing.setOnClickListener(onClickListener);
        llSms.setOnClickListener(onClickListener);
        llNotice.setOnClickListener(onClickListener);
        llQnA.setOnClickListener(onClickListener);
        llSetting.setOnClickListener(onClickListener);

        llHomePage.setOnClickListener(onClickListener);
        findViewById(R.id.ll_more_patent).setOnClickListener(onClickListener);

        getSharedPreferences("TALK", Context.MODE_PRIVATE);

        // Failures from the ad view go to onAdvertiseListener, which hides and stops it.
        adView = (OTOADView) findViewById(R.id.ll_more_advertise);
        adView.setOnAdvertiseListener(onAdvertiseListener);
        
        
        // Header height is 9/16 of the screen width. At 1080 px wide that is 9 * (1080 / 16.0) =
        // 607.5, truncated to 607.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int mScreenWidth = dm.widthPixels;
        // 헤더는 화면 폭 기준 16:9 비율
        LinearLayout.LayoutParams localObject1 = new LinearLayout.LayoutParams(
                mScreenWidth,
                (int)(9.0F * (mScreenWidth / 16.0F)));

        pzsvView.setHeaderLayoutParams(localObject1);
    }

    /**
     * 본인 버전 확인.
     */
    private void checkUpdata(){
        // The installed version is compared with the server version stored in the COMMON
        // preferences, which defaults to "1.0.0" when nothing is stored.
        String clientVersion = DeviceInfoUtil.getAppVersion(this);
        SharedPreferences spf = getSharedPreferences("COMMON", Context.MODE_PRIVATE);
        String serverVersion = spf.getString("APP_VER", "1.0.0");

        // When StringUtil.isNewVersion returns true, the label shows "client -> server" in
        // color_009 and the version row becomes tappable. Otherwise the listener is removed, so
        // the ll_more_version case in onClickListener only runs while an update is reported.
        if(StringUtil.isNewVersion(serverVersion, clientVersion)){
            tvAppVer.setTextColor(getResources().getColor(R.color.color_009));
            tvAppVer.setText(clientVersion + " -> " + serverVersion);
            rlNewVersion.setVisibility(View.VISIBLE);
            llVersion.setOnClickListener(onClickListener);
        }else{
            tvAppVer.setTextColor(getResources().getColor(R.color.color_023));
            tvAppVer.setText(clientVersion);
            rlNewVersion.setVisibility(View.GONE);
            llVersion.setOnClickListener(null);
        }

        //================= 공지사항 ===================//
        String loc = DeviceInfoUtil.getLocCtr(this);
        String lan = DeviceInfoUtil.getLanguage(this);

        // Two notice versions are kept per country and language key. Both default to "0", so with
        // neither stored the badge stays hidden, and any difference between them shows it.
        String noticeVer = spf.getString(loc+"_"+lan, "0");
        String noticeVser = spf.getString(loc+"_AT0001_"+lan, "0");

        if(!noticeVer.equals(noticeVser)){
        	rlNewNotice.setVisibility(View.VISIBLE);
        }else{
        	rlNewNotice.setVisibility(View.GONE);
        }
    }

    /**
     * 프로파일 이미지의 출력
     */
    private void setMyPic(){
        // Placeholders are set first, so the screen never shows a stale image while a load is
        // pending or skipped.
        ivMyPic.setImageResource(R.drawable.cm_etc_profile_photo_600);
    	
    	ivMyPicThumb.setImageResource(R.drawable.cm_etc_profile_photo_friend_60);

        SharedPreferences spf = getSharedPreferences("TALK", Context.MODE_PRIVATE);
        String strTemp = spf.getString("MY_PHOTO_", "");


        // The download is requested only when MY_PHOTO_ holds a non-empty value and the loader
        // exists. Both pictures use the same user id and differ only in the last argument to
        // getDownLoadURL.
        if( !TextUtils.isEmpty(strTemp) && bigImageLoader != null){
            String imgUrl = ImageUtil.getDownLoadURL(this, "0"
                    ,spf.getString("MY_PROFILE_MY_ID",""), "0");
            Bitmap che = bigImageLoader.addLoadData(imgUrl ,0,spf.getString("MY_PROFILE_MY_ID", ""), ivMyPic,null,null,null);

            // A null return from addLoadData means no bitmap was handed back, so the placeholder
            // is put back on the view.
            if(che == null){
                ivMyPic.setImageResource(R.drawable.cm_etc_profile_photo_600);
            }

        }else{
            ivMyPic.setImageResource(R.drawable.cm_etc_profile_photo_600);
        }

        // Same steps as for the large picture, but through userThumbLoader into ivMyPicThumb.
        if( !TextUtils.isEmpty(strTemp) && userThumbLoader != null ){
            String imgUrl = ImageUtil.getDownLoadURL(this, "0"
                    ,spf.getString("MY_PROFILE_MY_ID",""), "1");
            Bitmap che = userThumbLoader.addLoadData(imgUrl, 0, spf.getString("MY_PROFILE_MY_ID", ""), ivMyPicThumb,null,null,null);

            if(che == null){
                ivMyPicThumb.setImageResource(R.drawable.cm_etc_profile_photo_friend_60);
            }
        }else{
            ivMyPicThumb.setImageResource(R.drawable.cm_etc_profile_photo_friend_60);
        }
    }

    /**
     * 크레딧 충전
     */
	private void moreCredit(){
		
		// Paid charging is handled entirely by LayoutUtil, and this screen only starts it.
		LayoutUtil.startChargeProcess(this);
	}
	
	/**
	 * 공지사항
	 */
	private void moreNotice(){
		// The notice page opens in CommonWebView, with the title and a URL built from the device
		// language and country passed as extras.
		Intent notiIntent = new Intent(this, CommonWebView.class);
		
		String url = "http://web.example:8888/main.oto?view_id=notice&device_os=AT0001&ltcd="+DeviceInfoUtil.getLanguage(this)+"&service_national="+DeviceInfoUtil.getLocCtr(this);
		notiIntent.putExtra("TITLE", getResources().getString(R.string.cm_notice));
		notiIntent.putExtra("URL", url);
		startActivity(notiIntent);
	}
	
	/**
	 * 특허&기술 공유
	 */
	private void morePatent(){
		Intent patentIntent = new Intent(this, CommonWebView.class);
		
		// The patent page URL carries only the language code, unlike the notice URL, which also
		// carries the country.
		String url = "http://web.example:8888/app/patent.jsp?app_type=ACT0002&ltcd="+DeviceInfoUtil.getLanguage(this);
		patentIntent.putExtra("TITLE", getResources().getString(R.string.more_patent));
		patentIntent.putExtra("URL", url);
		startActivity(patentIntent);
	}

    /**
     * click listener
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Dispatch is by view id, so the profile picture and the my-info row share one case.
            // An id with no case does nothing.
            switch (view.getId()){
                case R.id.ll_profile_back: {
                    //백버튼
                    finish();
                    break;
                }
                case R.id.iv_profile_pic:
                case R.id.ll_more_myinfo:{
                    //프로파일
                    startActivity(new Intent(MoreActivity_Backup.this, MyInfoMainActivity.class));
                    break;
                }
                case R.id.ll_more_credit: {
                    //크레딧 충전
                    moreCredit();
                    break;
                }
                case R.id.ll_more_free_credit: {
                    //무료크레딧 충전
                    SharedPreferences spf = getSharedPreferences("TALK", Context.MODE_PRIVATE);
                	// A blank AUTH_ID, checked after trimming, counts as not logged in and sends
                	// the user to log in instead of opening the offer wall.
                	String authId = spf.getString("AUTH_ID", "");
                	if(TextUtils.isEmpty(authId.trim())){
                		 startActivity(new Intent(MoreActivity_Backup.this, MyInfoLogInActivity.class));
                	}else{
                		// The close listener is registered before the offer wall opens, so closing
                		// it always triggers chechOffWallResult to ask the server about rewards.
                		IgawAdpopcorn.setEventListener(MoreActivity_Backup.this, new IAdPOPcornEventListener() {
							
							@Override
							public void OnClosedOfferWallPage() {
								
								chechOffWallResult();
							}
						});
                    	IgawAdpopcorn.openOfferWall(MoreActivity_Backup.this);
                	}
                    break;
                }
                case R.id.ll_more_inbound_number:{
                    Intent inbount = new Intent(MoreActivity_Backup.this, InboundNumberSettingActivity.class);
                    inbount.putExtra("INTENT_IS_SELECT", false);
                    startActivity(inbount);
                    break;
                }
                case R.id.ll_more_outgoing_number: {
                    // Incoming and outgoing number settings share InboundNumberSettingActivity and
                    // differ only in the INTENT_IS_SELECT extra: false for incoming, true for
                    // outgoing.
                    Intent inbount = new Intent(MoreActivity_Backup.this, InboundNumberSettingActivity.class);
                    inbount.putExtra("INTENT_IS_SELECT", true);
                    startActivity(inbount);
                    break;
                }
                case R.id.ll_more_sms:{

                    SharedPreferences spf = getSharedPreferences("TALK", Context.MODE_PRIVATE);
                	String authId = spf.getString("AUTH_ID", "");
                	if(TextUtils.isEmpty(authId.trim())){
                		// A logged-out user gets a confirm dialog. OK opens login, and cancel does
                		// nothing.
                		LayoutUtil.showDefaultDialog(MoreActivity_Backup.this, getString(R.string.free_charge_reward_sign_up), getString(R.string.cm_ok_btn), getString(R.string.cm_later), true, new DialogDefault.OnDefaultDialogListener() {
							
							@Override
							public void onOk(Object dialogValue) {
								startActivity(new Intent(MoreActivity_Backup.this, MyInfoLogInActivity.class));
							}
							
							@Override
							public void onCancel(Object dialogValue, boolean n) {
								
							}
						}, null);
                	}else{
                		boolean isNameCheck = spf.getBoolean("IS_SMS_NAME_CHECK", false);
                		// When the subscriber country is exactly "KR" and IS_SMS_NAME_CHECK is
                		// false or missing, the name check screen opens first. Every other case
                		// goes straight to the SMS history.
                		if (DeviceInfoUtil.getSubCtr(MoreActivity_Backup.this).equals("KR") && !isNameCheck){//실명인증 안된 사람이 한국번호로 개통되면..
                			startActivity(new Intent(MoreActivity_Backup.this, SmsNameCheck.class));
                    		
                		}else{
                			startActivity(new Intent(MoreActivity_Backup.this, SmsHistoryList.class));
                		}
                	}
                    break;
                }
                case R.id.ll_more_noti: {
                    //공지사항
                	moreNotice();
                    break;
                }
                case R.id.ll_more_qna: {
                    //QnA
                    startActivity(new Intent(MoreActivity_Backup.this, QNAListActivity.class));
                    break;
                }
                case R.id.ll_more_setting:{
                    // Started for a result so that onActivityResult can react to a language change
                    // made in settings.
                    startActivityForResult(new Intent(MoreActivity_Backup.this, SettingActivity.class),LANGUAGE_CHANGE);
                    break;
                }
                case R.id.ll_more_homepage: {
                    // The homepage opens in an external viewer through ACTION_VIEW, with the
                    // device language as a query parameter.
                    Intent homepage = new Intent(Intent.ACTION_VIEW, Uri.parse("http://homepage.example/?ltcd="+DeviceInfoUtil.getLanguage(MoreActivity_Backup.this)));
                    startActivity(homepage);
                    break;
                }
                case R.id.ll_more_patent:{
                	morePatent();
                	break;
                }
                case R.id.ll_more_version: {
                    // Opens the store page for this app's package, reachable only while
                    // checkUpdata has found a newer version.
                    Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.calvivia.android.otog"));
                    startActivity(market);
                    break;
                }
            }
        }
    };


    /**
     * 언어 변경에 대한 처리
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored, including the call to super. On a language
        // change, a broadcast with the custom action is sent and nothing else is done here.
        if(resultCode == RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);

            switch (requestCode) {
                case LANGUAGE_CHANGE: //언어변경 리스너
                    Intent sendIntent = new Intent();
                    sendIntent.setAction("ACTION_OTOGLOBAL_FINISH_CHANGE_LANGUAGE");
                    sendBroadcast(sendIntent);
                    break;
            }
        }
    }
    
    /**
     * Runs on the thread that created it, the UI thread here, so it can show dialogs directly.
     */
    private Handler packetResultHandler = new Handler(){
        @Override
    	public void handleMessage(Message msg){
    		
    		switch(msg.what){
			case PACKET_RESULT_REWARD_CHECK:{
				Bundle bundle = msg.getData();
				if(bundle != null){
					String strResult =  bundle.getString("MSG_BODY_DATA");
		    		
		    		// An empty or missing body, a failed parse or a ref_code other than 1 all end
		    		// silently. Only ref_code 1 shows the reward dialog.
		    		if(!TextUtils.isEmpty(strResult)){
		    			GlobalRewardCheck globalXmlParser = new GlobalRewardCheck(MoreActivity_Backup.this);

		    			if(globalXmlParser.parse(strResult)){

		    				if(globalXmlParser.ref_code == 1){
		    					// The dialog gets the original amount, unit and exchanged amount
		    					// from the parsed reply, along with exchange.
		    					DialogRewardResult rewardDlg = new DialogRewardResult(MoreActivity_Backup.this, globalXmlParser.orgAmt, globalXmlParser.unit,globalXmlParser.exchAmt,exchange);
		    					rewardDlg.show();
		    				}
		    			}
		    		}
				}
				
				break;
			}
		}
    	}
    };

    /**
     * PopCorn offerwall
     */
    private void chechOffWallResult(){

        // The POST sends the user id as usn, the stored REWARD_CHECK_TIME as tmst (default "0")
        // and exchange.exchangeId as currency. The usn value is null when MY_PROFILE_MY_ID is not
        // stored.
        ArrayList<NameValuePair> parameter = new ArrayList<NameValuePair>();

        SharedPreferences spf = getSharedPreferences("TALK", Context.MODE_PRIVATE);
        String userId = spf.getString("MY_PROFILE_MY_ID", null);


        parameter.add(new BasicNameValuePair("usn", userId));
        parameter.add(new BasicNameValuePair("tmst", spf.getString("REWARD_CHECK_TIME", "0")));
        parameter.add(new BasicNameValuePair("currency", exchange.exchangeId));


        // The reply reaches packetResultHandler tagged with PACKET_RESULT_REWARD_CHECK, the only
        // code its switch handles, while the dialog from getProgressDialLog is passed to the task.
        BlogHttpPostSendTask check = new BlogHttpPostSendTask(getProgressDialLog(), packetResultHandler,PACKET_RESULT_REWARD_CHECK, parameter);
        check.executeTask("http://gateway.example:8008/monetize/check/reward");
    }



    /**
     * adView load
     */
    private OTOADView.OnAdvertiseListener onAdvertiseListener = new OTOADView.OnAdvertiseListener() {
        // When an ad fails to load, the view is hidden and ad rotation is stopped. The completion
        // and install callbacks do nothing.
        @Override
        public void onLoadFail(OTOADView adView) {
            adView.setVisibility(View.GONE);
            calviviaAD.stopAdvertise(adView);
        }

        @Override
        public void onLoadComplete(OTOADView adView, AdItem adItem) {

        }

        @Override
        public void onInstalledTarget(OTOADView adView, AdItem adItem) {

        }
    };
}
