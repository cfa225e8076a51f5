package com.calvivia.android.otog.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivia.android.ad.define.DefineADInfo;
import com.calvivia.android.ad.item.AdItem;
import com.calvivia.android.ad.view.OTOADView;
import com.calvivia.android.otog.OTOGlobalApplication;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.db.old.ContactMergeSCut;
import com.calvivia.android.otog.db.old.OldSqlWrapper;
import com.calvivia.android.otog.db.talk.ContactInfo;
import com.calvivia.android.otog.db.talk.FRelationInfo;
import com.calvivia.android.otog.dialog.CallHintDialog;
import com.calvivia.android.otog.dialog.DialFastLogPopUp;
import com.calvivia.android.otog.dialog.DialPinListPopUp;
import com.calvivia.android.otog.dialog.DialogDefault;
import com.calvivia.android.otog.dialog.DialogGuideMultiPin;
import com.calvivia.android.otog.fragment.activitys.CountrySelectActivity;
import com.calvivia.android.otog.fragment.activitys.InboundNumberSettingActivity;
import com.calvivia.android.otog.fragment.activitys.MainFragmentActivity;
import com.calvivia.android.otog.info.BookmarkItem;
import com.calvivia.android.otog.info.CountryItem;
import com.calvivia.android.otog.info.FastLogInfo;
import com.calvivia.android.otog.info.LastTryCallInfo;
import com.calvivia.android.otog.info.OTONumberInfo;
import com.calvivia.android.otog.info.PinInfo;
import com.calvivia.android.otog.info.RateInfo;
import com.calvivia.android.otog.service.OTOGlobalService;
import com.calvivia.android.otog.utils.DeviceInfoUtil;
import com.calvivia.android.otog.utils.GlobalUpdate;
import com.calvivia.android.otog.utils.LayoutUtil;
import com.calvivia.android.otog.utils.StringUtil;
import com.calvivia.android.otog.utils.TimeManager;
import com.calvivia.android.otog.utils.ovpopup.OVPopUp;
import com.calvivia.android.otog.utils.view.DigitsEditText;
import com.calvivia.android.otog.utils.view.ShortCutAllLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;

public class DialFragment extends Fragment {
    public static final String DIRECT_CALLING_VOICE = "DIRECT_VOICE";
    public static final String DIRECT_CALLING_DATA = "DIRECT_DATA";
    public static final int HANDLE_DIRECT_CALL = 10001;
    /**
     * Sentinel passed to setNumber(int) by a long press on the back button; Android key codes are
     * non-negative, so this negative value cannot clash with a real digit or delete code.
     */
    private static final int KEY_CODE_DEL_ALL = -6_000;

    private OTOGlobalApplication application = null;
    private View mView = null;

    private LinearLayout llCountryRate = null;
    private LinearLayout llVoiceRate = null;
    private TextView tvVoiceRateLand = null;
    private TextView tvVoiceRateMobile = null;
    private TextView tvDataRateLand = null;
    private TextView tvDataRateMobile = null;

    private TextView tvCountryRateNoSelect = null;
    private TextView tvCountryDesc = null;
    private ImageView ivCountrySelect = null;
    private TextView tvCountrySelect = null;
    private DigitsEditText etPhoneNumber = null;
    private LinearLayout llDialPad = null;
    private ShortCutAllLayout llShortCutView = null;

    private RelativeLayout rlVoiceCall = null;
    private ImageView ivVoiceCallHint = null;
    private ImageView ivDataCallHint = null;

    /**
     * Set by getAvailAbleVoiceCall and from the DUAL_CALL_UI_VISABLE preference in initLayout;
     * setRateInfo fills the voice rate cells only while it is true.
     */
    private boolean isVoiceCallEnable = false;
    private TextView tvMoney = null;
    private ImageView ivMoneyOpen = null;
    private View vMoneyTouch = null;
    /**
     * True when the last pin update returned more than one pin; together with tab position 0 it
     * decides whether the pin selector trigger views are shown.
     */
    private boolean isMultiPin = false;

    /**
     * The input field shows nationCode followed by phoneNumber, and nationUniqueId is the key into
     * cUtil.countryIdTable. Paths that change the number update these fields and then re-render
     * through setNumber(String, String) or setCountryInfo.
     */
    private String nationCode = "";
    private String nationUniqueId = "";
    private String phoneNumber = "";

    protected Animation titleSetAni = null;

    /**
     * Request code for the country picker, matched in onActivityResult.
     */
    private final int RESULT_COUNTRY_SELECT = 9_999;
    /**
     * All quick-log candidates: call log entries followed by contact relation entries.
     * availableFastLogItems is the subset matching the current input, rebuilt as a new list by
     * setAvailableFastLogItem.
     */
    private ArrayList<FastLogInfo> fastList;
    private ArrayList<FastLogInfo> availableFastLogItems;
    public HashMap<String, ContactInfo> contactsMap;
    private LinearLayout llDialQuickLog;

    private OVPopUp fastLogPopUp;
    private DialFastLogPopUp fastLogInside;
    private ImageView ivDialQuickLogFlag = null;
    private TextView tvDialQuickLogName = null;
    private TextView tvDialQuickLogNum = null;

    private Handler mainFragmentHandler = null;
    protected OTOGlobalService globalService;
    private ImageView ivAdView = null;
    private OTOADView adView = null;
    /**
     * Result of isShowAD for placement "D" taken in initLayout; the banner click and the ad reload
     * on a country change both require it.
     */
    private boolean isADLoad = false;

    /**
     * isFirstLoad marks that contact and call log data has been loaded once; updateCount counts
     * updateCountUp calls since then, and onResume reloads through InitTask only when it is
     * positive.
     */
    public boolean isFirstLoad = false;
    private int updateCount = 0;

    private MainFragmentActivity mainActivity;

    /**
     * On failure the ad view is hidden and its advertising is stopped; on success the loaded ad
     * replaces the static fallback banner in ivAdView.
     */
    private OTOADView.OnAdvertiseListener onAdvertiseListener = new OTOADView.OnAdvertiseListener() {

        @Override
        public void onLoadFail(OTOADView otoAdView) {
            otoAdView.setVisibility(View.GONE);
            mainActivity.getOTOAD().stopAdvertise(otoAdView);
        }

        @Override
        public void onLoadComplete(OTOADView otoAdView, AdItem adItem) {
            otoAdView.setVisibility(View.VISIBLE);
            ivAdView.setVisibility(View.GONE);
        }

        @Override
        public void onInstalledTarget(OTOADView otoAdView, AdItem adItem) {
        }
    };

    /**
     * 다이얼 버튼 입력 (태그의 키 코드 전달)
     */
    private View.OnClickListener dialListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Each keypad view's tag holds the Android key code set in initLayout, KEYCODE_0 to
            // KEYCODE_9 or KEYCODE_DEL for the back button; views without a tag are ignored.
            if (v.getTag() != null)
                setNumber((Integer) v.getTag());
        }
    };

    private View.OnLongClickListener dialLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick (View v) {
            // A long press on the back button clears through the sentinel, and one on a digit
            // tries a speed-dial slot. Returning false leaves the press unconsumed.
            switch (v.getId()) {
                case R.id.btn_dial_center_back:
                    setNumber(KEY_CODE_DEL_ALL);
                    return true;
                case R.id.ll_dial_center_dial_1:
                    return setShorcutNumber("1");
                case R.id.ll_dial_center_dial_2:
                    return setShorcutNumber("2");
                case R.id.ll_dial_center_dial_3:
                    return setShorcutNumber("3");
                case R.id.ll_dial_center_dial_4:
                    return setShorcutNumber("4");
                case R.id.ll_dial_center_dial_5:
                    return setShorcutNumber("5");
                case R.id.ll_dial_center_dial_6:
                    return setShorcutNumber("6");
                case R.id.ll_dial_center_dial_7:
                    return setShorcutNumber("7");
                case R.id.ll_dial_center_dial_8:
                    return setShorcutNumber("8");
                case R.id.ll_dial_center_dial_9:
                    return setShorcutNumber("9");
                case R.id.ll_dial_center_dial_0:
                    return setShorcutNumber("0");
            }

            return false;
        }
    };

    /**
     * Set by setNumber(String, String) just before it rewrites the field, so the watcher's next
     * onTextChanged skips parsing and only clears the flag. Without it each programmatic render
     * would be parsed again as if the user had typed it.
     */
    boolean isLock = false;

    private TextWatcher phonNumberWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!isLock) {
                if (mainActivity.cUtil != null) {
                    phoneNumber=StringUtil.convertToNumber(phoneNumber);
                    // The new cursor position is the end of the inserted text, start + count, less
                    // any difference between the reported text and the field's current length.
                    // Example: typing one digit at index 3 gives start 3, count 1 and a cursor of
                    // 4.
                    etPhoneNumber.curosrPostion = start + count - (s.toString().length() - etPhoneNumber.length());
                    String fullNumber = etPhoneNumber.getText().toString();

                    // The full text is matched against known country codes, with the current
                    // country id passed along. On a match the leading characters, as many as the
                    // code has, become nationCode and the rest phoneNumber: "8210..." with code
                    // "82" gives nationCode "82" and phoneNumber "10...". With no match the whole
                    // text is the number and the country is cleared.
                    CountryItem item = mainActivity.cUtil.getCountryFromCountryCode(nationUniqueId,fullNumber);

                    if (item == null) {
                        phoneNumber = etPhoneNumber.getText().toString();

                        nationCode = "";
                        nationUniqueId = "";
                    } else {
                        nationCode = fullNumber.substring(0, item.strCountryCode.length());
                        phoneNumber = fullNumber.substring(item.strCountryCode.length(), fullNumber.length());
                        nationUniqueId = item.strUniqueId;
                    }

                    // The quick-log suggestion is refiltered before setCountryInfo re-renders the
                    // field with the coloured code.
                    setAvailableFastLogItem(nationUniqueId, phoneNumber);

                    if (item != null) {
                        setCountryInfo();
                    } else {
                        setCountryInfo();
                    }
                }
            } else {
                isLock = false;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * 클릭 리스너
     */
    private View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Shared click handler for this fragment's buttons; it is also handed to the speed
            // dial layout in visableSpeedDialView.
            switch (v.getId()) {
                case R.id.et_dial_center_input_number:
                    // Tapping the empty input opens the country picker; once digits exist a tap
                    // does nothing here.
                    if (etPhoneNumber.length() == 0) {
                        startCountrySelectActivity();
                    }
                    break;
                case R.id.tv_country_desc:
                case R.id.ll_dial_country_select:
                case R.id.tv_dial_country_no_select:
                    startCountrySelectActivity();
                    break;
                case R.id.ll_dial_center_dial_voice_call:
                    // Calling needs a country; without one the picker opens instead. The country
                    // is first moved to the front of the recent list, then the main activity
                    // places the call, with false for voice here and true for data below.
                    if (TextUtils.isEmpty(nationUniqueId)) {
                        startCountrySelectActivity();
                    } else {
                        saveRecentlyCountry(nationUniqueId);
                        mainActivity.calling(v, false, phoneNumber, nationUniqueId);
                    }
                    break;
                case R.id.iv_dial_center_dial_voice_call_hint:
                    // The hint dialog reports back through onCallHintDialogListener so the hint
                    // icons are re-read from preferences; setData gets true for the voice hint and
                    // false for the data hint.
                    CallHintDialog voiceHint = new CallHintDialog(getActivity());
                    voiceHint.setOnCallHintDialogListener(onCallHintDialogListener);
                    voiceHint.setData(true);
                    voiceHint.show();
                    break;
                case R.id.ll_dial_center_dial_data_call:
                    if (TextUtils.isEmpty(nationUniqueId)) {
                        startCountrySelectActivity();
                    } else {
                        saveRecentlyCountry(nationUniqueId);
                        mainActivity.calling(v, true, phoneNumber, nationUniqueId);
                    }
                    break;
                case R.id.iv_dial_center_dial_data_call_hint:
                    CallHintDialog dataHint = new CallHintDialog(getActivity());
                    dataHint.setOnCallHintDialogListener(onCallHintDialogListener);
                    dataHint.setData(false);
                    dataHint.show();
                    break;
                case R.id.iv_dial_ad:
                    // The banner opens a link built from the last called country, and only when
                    // ads are enabled for this screen.
                    if (mainActivity.getOTOAD() != null && isADLoad ) {
                        Intent urlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(DefineADInfo.getUsimURL(mainActivity,
                                DefineADInfo.getLastCalledCountry(mainActivity))));
                        startActivity(urlIntent);
                    }
                    break;
                case R.id.ll_dial_center_dial_contacts:
                case R.id.ll_dial_scut_contacts:
                    // Contacts are opened by the hosting screen; this view only sends message
                    // 802003 to its handler.
                    mainFragmentHandler.sendEmptyMessage(802003);
                    break;
                case R.id.ll_dial_center_dial_speed_dial:
                    visableSpeedDialView();
                    break;
                case R.id.ll_dial_scut_dial_pad:
                    visableDialPad();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Used when the fragment is created without references; setApplicationUtil must then be called
     * before onActivityCreated, because initLayout and the listeners read mainActivity.
     */
    public DialFragment() {
    }

    /**
     * Takes the host activity, the money title views that sit outside this fragment's layout, and
     * the handler used to reach the main screen.
     */
    public DialFragment(MainFragmentActivity activity, TextView tvMoney, ImageView ivMoneyOpen, View vMoneyTouch,
                        Handler mainFragmentHandler) {
        mainActivity = activity;
        this.tvMoney = tvMoney;
        this.ivMoneyOpen = ivMoneyOpen;
        this.vMoneyTouch = vMoneyTouch;
        this.mainFragmentHandler = mainFragmentHandler;
    }

    /**
     * Same wiring as the five-argument constructor, for instances built with the no-arg one.
     */
    public void setApplicationUtil(MainFragmentActivity activity, TextView tvMoney,
                                   ImageView ivMoneyOpen, View vMoneyTouch, Handler mainFragmentHandler) {
        mainActivity = activity;
        this.tvMoney = tvMoney;
        this.ivMoneyOpen = ivMoneyOpen;
        this.vMoneyTouch = vMoneyTouch;
        this.mainFragmentHandler = mainFragmentHandler;
    }

    /**
     * Registers the pin and global update listeners and starts a pin update. globalUpdateListener
     * starts another pin update each time a global update finishes, so pin data follows each
     * global refresh.
     */
    public void setTalkService(OTOGlobalService globalService) {
        this.globalService = globalService;
        if (this.globalService != null) {
            this.globalService.setPinUpdateListener(pinUpdateListener);
            this.globalService.setGlobalUpdateListener(globalUpdateListener);
            this.globalService.startPinUpdate();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_dial, container, false);

        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The view was inflated in onCreateView, so initLayout can find its child views here.
        initLayout();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (adView != null)
            adView.onResume();

        // The first load waits until the application reports the user data loaded; isFirstLoad is
        // set before the task starts so later resumes do not start another. After that a reload
        // happens only when updateCountUp was called since the last one, and the count is reset.
        if (!isFirstLoad) {
            if ( application.isUserLoadComplete() ) {
                isFirstLoad = true;
                new InitTask().executeTask();
            }
        } else {
            if ( updateCount > 0 ){
                isFirstLoad = true;
                updateCount = 0;
                new InitTask().executeTask();
            }
        }

        // The voice-call UI is re-evaluated on each resume and updated directly on the current
        // thread.
        getAvailAbleVoiceCall(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adView != null)
            adView.onDestory();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adView != null)
            adView.onPause();
    }

    /**
     * Synchronous form of InitTask, run on the calling thread and only when nothing has loaded
     * yet. It sets isFirstLoad, replaces contactsMap, broadcasts that dial data is loaded,
     * rebuilds fastList from call log items followed by contact relation entries, hands bookmarks
     * to the speed dial view and refilters the quick log.
     */
    public void firstRefreshList() {
        if (!isFirstLoad) {
            isFirstLoad = true;
            ContactMergeSCut tempData = mainActivity.talkSql.getExecuteFRelation().getContactRelationList(mainActivity.relationMap, mainActivity.oldSql.oldShortCut);
            contactsMap = tempData.contactsItems;

            Intent intent = new Intent();
            intent.setAction("ACTION_DIAL_DATA_LOAD_DONE");
            mainActivity.sendBroadcast(intent);

            // 테이블 세팅
            fastList.clear();
            fastList.addAll(mainActivity.globalSql.getFastCallLogItems(contactsMap));

            // 즐겨찾기 세팅
            if (tempData != null) {
                if (llShortCutView != null) {
                    llShortCutView.onResume(tempData.bookMarkItems);
                }
                for (FRelationInfo fInfo : tempData.resultList) {
                    fastList.add(fInfo.getFastLogInfo());
                }
            }

            setAvailableFastLogItem(nationUniqueId, phoneNumber);
        }
    }


    /**
     * Marks that data changed; the next onResume runs InitTask and resets the count.
     */
    public void updateCountUp() {
        updateCount++;
    }

    /**
     * Runs once per view creation. Views and listeners are bound first, application is fetched
     * before setCallHintView and setCountryInfo need it, and the saved country and any pending
     * number are applied last, so the watcher and the rendering find their fields ready.
     */
    private void initLayout() {

        DisplayMetrics localDisplayMetrics = new DisplayMetrics();
        mainActivity.getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
        int displayWidth = localDisplayMetrics.widthPixels;


        // AD 초기화
        ivAdView = (ImageView) mView.findViewById(R.id.iv_dial_ad);
        adView = (OTOADView) mView.findViewById(R.id.ad_dial_ad);

        View vDialAd = mView.findViewById(R.id.v_dial_ad);
        LinearLayout.LayoutParams myPicLayoutParams = (LinearLayout.LayoutParams) vDialAd.getLayoutParams();
        // The ad area is 22 percent of the screen width high, cut to an int: a 1080 pixel wide
        // screen gives 237 pixels.
        myPicLayoutParams.height = (int) (displayWidth * 0.22d);
        vDialAd.setLayoutParams(myPicLayoutParams);

        // With ads enabled for placement "D", a static banner chosen by the language code is shown
        // while the ad loads and onAdvertiseListener swaps the loaded ad in. Otherwise the whole
        // ad area is hidden. Both branches add to the show count for "D" when the ad manager
        // exists.
        isADLoad = mainActivity.getOTOAD().isShowAD(mainActivity, "D");
        if (mainActivity.getOTOAD() != null && isADLoad ) {
            mainActivity.getOTOAD().setShowCountAddAD(mainActivity, "D");
            // 기본베너 설정
            ivAdView.setVisibility(View.VISIBLE);
            adView.setVisibility(View.GONE);

            // 기본 베너 설정
            ivAdView.setScaleType(ImageView.ScaleType.FIT_XY);
            String language = DeviceInfoUtil.getLanguage(mainActivity);
            if (language.equals("LT0001"))
                ivAdView.setImageResource(R.drawable.ad_b_kr);
            else if (language.equals("LT0003"))
                ivAdView.setImageResource(R.drawable.ad_b_jp);
            else if (language.equals("LT0004"))
                ivAdView.setImageResource(R.drawable.ad_b_cn);
            else
                ivAdView.setImageResource(R.drawable.ad_b_en);

            ivAdView.setOnClickListener(onClick);
            adView.setIsCustomSize(false);
            //로딩시작
            mainActivity.getOTOAD().newLoadAdvertise(adView, "D");
            //로딩상태리스너
            adView.setOnAdvertiseListener(onAdvertiseListener);
        } else {
            if (mainActivity.getOTOAD() != null)
                mainActivity.getOTOAD().setShowCountAddAD(mainActivity, "D");
            ivAdView.setVisibility(View.VISIBLE);
            adView.setVisibility(View.GONE);
            vDialAd.setVisibility(View.GONE);
        }

        // Reset so the next onResume loads data for this newly built view.
        isFirstLoad = false;
        final SharedPreferences spf = getActivity().getSharedPreferences("GLOBAL", Activity.MODE_PRIVATE);
        titleSetAni = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);

        // 테이블
        fastList = new ArrayList<>();
        availableFastLogItems = new ArrayList<>();

        tvCountryDesc = (TextView) mView.findViewById(R.id.tv_country_desc);

        llCountryRate = (LinearLayout) mView.findViewById(R.id.ll_dial_country_rate);
        llVoiceRate = (LinearLayout) mView.findViewById(R.id.ll_dial_country_voice_rate);
        tvVoiceRateLand = (TextView) mView.findViewById(R.id.tv_dial_country_rate_voice_land);
        tvVoiceRateMobile = (TextView) mView.findViewById(R.id.tv_dial_country_rate_voice_mobile);
        tvDataRateLand = (TextView) mView.findViewById(R.id.tv_dial_country_rate_data_land);
        tvDataRateMobile = (TextView) mView.findViewById(R.id.tv_dial_country_rate_data_mobile);

        tvCountryRateNoSelect = (TextView) mView.findViewById(R.id.tv_dial_country_no_select);
        tvCountryRateNoSelect.setText(String.format("%s  %s", "<", getString(R.string.charge_paypal_p_err_country_content)));
        ivCountrySelect = (ImageView) mView.findViewById(R.id.iv_country_select);
        tvCountrySelect = (TextView) mView.findViewById(R.id.tv_dial_country_name);
        etPhoneNumber = (DigitsEditText) mView.findViewById(R.id.et_dial_center_input_number);

        Button btnPhoneNumberDel = (Button) mView.findViewById(R.id.btn_dial_center_back);

        LinearLayout llDial0 = (LinearLayout) mView.findViewById(R.id.ll_dial_center_dial_0);
        LinearLayout llDial1 = (LinearLayout) mView.findViewById(R.id.ll_dial_center_dial_1);
        LinearLayout llDial2 = (LinearLayout) mView.findViewById(R.id.ll_dial_center_dial_2);
        LinearLayout llDial3 = (LinearLayout) mView.findViewById(R.id.ll_dial_center_dial_3);
        LinearLayout llDial4 = (LinearLayout) mView.findViewById(R.id.ll_dial_center_dial_4);
        LinearLayout llDial5 = (LinearLayout) mView.findViewById(R.id.ll_dial_center_dial_5);
        LinearLayout llDial6 = (LinearLayout) mView.findViewById(R.id.ll_dial_center_dial_6);
        LinearLayout llDial7 = (LinearLayout) mView.findViewById(R.id.ll_dial_center_dial_7);
        LinearLayout llDial8 = (LinearLayout) mView.findViewById(R.id.ll_dial_center_dial_8);
        LinearLayout llDial9 = (LinearLayout) mView.findViewById(R.id.ll_dial_center_dial_9);
        llDialPad = (LinearLayout) mView.findViewById(R.id.ll_dial_dialpad);

        llShortCutView = (ShortCutAllLayout) mView.findViewById(R.id.ll_dial_short_cut);

        rlVoiceCall = (RelativeLayout) mView.findViewById(R.id.ll_dial_center_dial_voice_call);
        ivVoiceCallHint = (ImageView) mView.findViewById(R.id.iv_dial_center_dial_voice_call_hint);
        ivDataCallHint = (ImageView) mView.findViewById(R.id.iv_dial_center_dial_data_call_hint);

        llDialQuickLog = (LinearLayout) mView.findViewById(R.id.ll_dial_quick_log);
        ivDialQuickLogFlag = (ImageView) mView.findViewById(R.id.iv_dial_quick_log_flag);
        tvDialQuickLogName = (TextView) mView.findViewById(R.id.tv_dial_quick_log_name);
        tvDialQuickLogNum = (TextView) mView.findViewById(R.id.tv_dial_quick_log_num);

        /*
         * 다이얼 버튼 리스너 설정
         */
        llDial0.setOnClickListener(dialListener);
        llDial1.setOnClickListener(dialListener);
        llDial2.setOnClickListener(dialListener);
        llDial3.setOnClickListener(dialListener);
        llDial4.setOnClickListener(dialListener);
        llDial5.setOnClickListener(dialListener);
        llDial6.setOnClickListener(dialListener);
        llDial7.setOnClickListener(dialListener);
        llDial8.setOnClickListener(dialListener);
        llDial9.setOnClickListener(dialListener);

        btnPhoneNumberDel.setOnClickListener(dialListener);

        llDial0.setOnLongClickListener(dialLongClickListener);
        llDial1.setOnLongClickListener(dialLongClickListener);
        llDial2.setOnLongClickListener(dialLongClickListener);
        llDial3.setOnLongClickListener(dialLongClickListener);
        llDial4.setOnLongClickListener(dialLongClickListener);
        llDial5.setOnLongClickListener(dialLongClickListener);
        llDial6.setOnLongClickListener(dialLongClickListener);
        llDial7.setOnLongClickListener(dialLongClickListener);
        llDial8.setOnLongClickListener(dialLongClickListener);
        llDial9.setOnLongClickListener(dialLongClickListener);
        btnPhoneNumberDel.setOnLongClickListener(dialLongClickListener);

        /*
         * 클릭 리스너 설정
         */
        tvCountryDesc.setOnClickListener(onClick);
        mView.findViewById(R.id.ll_dial_country_select).setOnClickListener(onClick);
        tvCountryRateNoSelect.setOnClickListener(onClick);
        ivVoiceCallHint.setOnClickListener(onClick);
        ivDataCallHint.setOnClickListener(onClick);

        rlVoiceCall.setOnClickListener(onClick);
        mView.findViewById(R.id.ll_dial_center_dial_data_call).setOnClickListener(onClick);
        etPhoneNumber.setOnClickListener(onClick);

        mView.findViewById(R.id.ll_dial_center_dial_speed_dial).setOnClickListener(onClick);
        mView.findViewById(R.id.ll_dial_center_dial_contacts).setOnClickListener(onClick);

        /*
         * 각 버튼이 전달할 키 코드
         */
        llDial0.setTag(KeyEvent.KEYCODE_0);
        // These tags are the key codes dialListener forwards to setNumber(int).
        llDial1.setTag(KeyEvent.KEYCODE_1);
        llDial2.setTag(KeyEvent.KEYCODE_2);
        llDial3.setTag(KeyEvent.KEYCODE_3);
        llDial4.setTag(KeyEvent.KEYCODE_4);
        llDial5.setTag(KeyEvent.KEYCODE_5);
        llDial6.setTag(KeyEvent.KEYCODE_6);
        llDial7.setTag(KeyEvent.KEYCODE_7);
        llDial8.setTag(KeyEvent.KEYCODE_8);
        llDial9.setTag(KeyEvent.KEYCODE_9);

        btnPhoneNumberDel.setTag(KeyEvent.KEYCODE_DEL);

        // The watcher is attached before the saved number is applied, so the isLock handshake in
        // setNumber(String, String) already takes effect.
        etPhoneNumber.addTextChangedListener(phonNumberWatcher);

        etPhoneNumber.isShowKeyPad = false;

        application = (OTOGlobalApplication) getActivity().getApplication();

        // 무료 통신 힌트뷰 초기화
        setCallHintView();

        // The last country is restored from preferences. A number handed over in
        // SELECT_PHONE_NUMBER is cleared from preferences first, so it is applied once, and is
        // then shown with that country; otherwise only the country is shown.
        nationUniqueId = spf.getString("LAST_COUNTRY", "");

        String phoneNumber = spf.getString("SELECT_PHONE_NUMBER", "");

        if(!TextUtils.isEmpty(phoneNumber)){
            spf.edit().putString("SELECT_PHONE_NUMBER", "").commit();

            setPhoneNumber(nationUniqueId, phoneNumber);
        } else {
            setCountryInfo();
        }

        // DUAL_CALL_UI_VISABLE is written by getAvailAbleVoiceCall; when it was never written the
        // voice button and its rate row are shown.
        if (spf.getBoolean("DUAL_CALL_UI_VISABLE", true)) {
            rlVoiceCall.setVisibility(View.VISIBLE);
            llVoiceRate.setVisibility(View.VISIBLE);
            isVoiceCallEnable = true;
        } else {
            rlVoiceCall.setVisibility(View.GONE);
            llVoiceRate.setVisibility(View.GONE);
            isVoiceCallEnable = false;
        }

        // IS_SHOW_DIAL_PAD is written when the user switches views, so the speed dial grid comes
        // back if it was showing last.
        if (!spf.getBoolean("IS_SHOW_DIAL_PAD", true)) {
            visableSpeedDialView();
        }
    }

    /**
     * Long-press speed dial. The digits typed so far plus the pressed digit form a slot number;
     * with an empty number and country code "1" the code is put in front, so long-pressing 5 gives
     * slot 15. Only slots 1 to 18 with at most two digits are looked up in oldShortCut. A found
     * bookmark replaces country and number, puts the cursor at the end and returns true; an empty
     * slot shows a toast. A long press on 0 that is not a valid slot opens the country picker.
     * Other cases return false.
     */
    private boolean setShorcutNumber(String s) {
        String temp = "";
        if ("".equals(phoneNumber) && "1".equals(nationCode)) {
            temp = nationCode;
        }
        temp += phoneNumber + s;
        // Example: number "2" and a long press on 1 give "21", above 18, so nothing is looked up;
        // an empty number and a long press on 0 give "0", which fails the lower bound and opens
        // the picker.
        if (temp.length() < 3 && StringUtil.isNumber(temp) && Integer.parseInt(temp) < 19 && Integer.parseInt(temp) > 0) {
            OTOGlobalApplication otoApp = (OTOGlobalApplication) getActivity().getApplication();
            OldSqlWrapper oldSql = otoApp.oldSql;

            BookmarkItem t_item = oldSql.oldShortCut.getBookMarkItemfromPositon(Integer.parseInt(temp));
            if (t_item != null) {
                nationUniqueId = t_item.getC_id();
                phoneNumber = t_item.getNumber();
                CountryItem item = mainActivity.cUtil.countryIdTable.get(nationUniqueId);
                // With no country for the bookmark's id, the code is cleared and the cursor goes
                // to the end of the number alone.
                if (item == null) {
                    nationCode = "";
                    phoneNumber = nationCode + phoneNumber;
                    etPhoneNumber.curosrPostion = phoneNumber.length();
                } else {
                    nationCode = item.strCountryCode;
                    etPhoneNumber.curosrPostion = nationCode.length() + phoneNumber.length();
                }

                // Render, refilter and refresh in that order; setCountryInfo keeps the cursor set
                // here because it is no longer 0.
                setNumber(nationCode, phoneNumber);
                setAvailableFastLogItem(nationUniqueId, phoneNumber);
                setCountryInfo();
                return true;

            } else {
                Toast.makeText(getActivity(), getString(R.string.scut_not_regist_num), Toast.LENGTH_SHORT).show();
            }
        } else if (s.equals("0")) {
            startCountrySelectActivity();
        }
        return false;
    }

    /**
     * 다이얼 키 코드를 번호 입력창에 전달 (KEY_CODE_DEL_ALL 이면 번호를 지운다)
     */
    private void setNumber(int KeyCode) {
        // Clearing happens in two steps. The first long press drops the number but keeps the
        // country code, with the cursor after it; a second one, with the number already empty,
        // clears the code and country too. Example: "82" + "1012345678" becomes "82", then empty.
        if (KeyCode == KEY_CODE_DEL_ALL) {
            if (!phoneNumber.equals("")) {
                phoneNumber = "";
                etPhoneNumber.curosrPostion = nationCode.length();
                setCountryInfo();
            } else {
                nationCode = "";
                etPhoneNumber.curosrPostion = 0;
                nationUniqueId = "";
                setCountryInfo();
            }
            setNumber(nationCode, phoneNumber);
        } else {
            // Other key codes go to the input field as a key-down, which edits its text and so
            // reaches phonNumberWatcher for re-parsing.
            KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyCode);
            etPhoneNumber.onKeyDown(KeyCode, event);
        }
    }

    private void setNumber(String strCode, String strNumber) {
        // Set before setText so the watcher ignores the change this write causes.
        isLock = true;

        // The country code is rendered in a colour and the number in plain text.
        etPhoneNumber.setText(Html.fromHtml("<font color=\"#5896c8\">" + strCode + "</font>" + strNumber));

        // The cursor is applied only when it lies within the text, so a stale position past the
        // end is ignored.
        if (etPhoneNumber.getText().toString().length() >= etPhoneNumber.curosrPostion) {
            etPhoneNumber.setSelection(etPhoneNumber.curosrPostion);
        }
    }

    /**
     * Entry point for other screens to load a country and number. The cursor is reset to 0 so
     * setCountryInfo moves it to the end once the country resolves.
     */
    public void setPhoneNumber(String nationUniqueId, String phoneNumber){
        this.nationUniqueId = nationUniqueId;
        this.phoneNumber = phoneNumber;
        etPhoneNumber.curosrPostion = 0;

        setAvailableFastLogItem(nationUniqueId, phoneNumber);
        setCountryInfo();
    }

    /**
     * 국가정보 설정
     */
    private void setCountryInfo() {
        // Nothing is updated until the country utility is loaded. With no country for
        // nationUniqueId, the picker prompt replaces the rate panel and the number is shown
        // without a code. With a country, its id is saved as LAST_COUNTRY, the flag, name, capital
        // and local time are shown, the code is rendered before the number, and the rates are
        // refreshed.
        if (mainActivity.cUtil != null) {
            CountryItem item = mainActivity.cUtil.countryIdTable.get(nationUniqueId);

            // If the rate panel is already hidden and the prompt is not gone, the views are set
            // directly; otherwise the swap is animated.
            if (item == null) {
                // 국가 선택 버튼 보이기
                if (llCountryRate.getVisibility() != View.VISIBLE && tvCountryRateNoSelect.getVisibility() != View.GONE) {
                    llCountryRate.setVisibility(View.GONE);
                    tvCountryRateNoSelect.setVisibility(View.VISIBLE);
                } else {
                    LayoutUtil.excuteChangeAnimation(getActivity(), llCountryRate,
                            tvCountryRateNoSelect, false);
                }
                tvCountryDesc.setText(getString(R.string.select_country));
                nationCode = "";
                phoneNumber = nationCode + phoneNumber;
                setNumber(nationCode, phoneNumber);
            } else {
                try {
                    SharedPreferences spf = getActivity().getSharedPreferences("GLOBAL", Activity.MODE_PRIVATE);
                    spf.edit().putString("LAST_COUNTRY", nationUniqueId).commit();
                    // 국가 요금 보이기
                    if (llCountryRate.getVisibility() != View.VISIBLE) {
                        LayoutUtil.excuteChangeAnimation(getActivity(), tvCountryRateNoSelect,
                                llCountryRate, true);
                    }

                    ivCountrySelect.setImageResource(mainActivity.cUtil.getFlag(item.strUniqueId));
                    tvCountrySelect.setText(item.strCountryName);
                    // substring(5, 10) keeps characters 5 to 9 of the date string returned for the
                    // country's GMT offset.
                    tvCountryDesc.setText(item.strCapitalName + " : " + TimeManager.getNationDate(item.strGMT).substring(5, 10) + " " + TimeManager.getNationTime(item.strGMT));
                    nationCode = item.strCountryCode;
                    // A cursor of 0 means no caller placed it, so it goes to the end of code plus
                    // number: code "82" and number "1012" give 6.
                    if (etPhoneNumber.curosrPostion == 0) {
                        etPhoneNumber.curosrPostion = nationCode.length() + phoneNumber.length();
                    }
                    setNumber(nationCode, phoneNumber);

                    // When the country differs from the one the ad was last loaded for, a new ad
                    // is fetched and, with ads on, reloaded into adView; the country is then
                    // recorded, so the reload happens once per change of country.
                    if (application.getCalviviaAD() != null) {
                        String adLastCalledCountry = application.getCalviviaAD().getLastCalledCountry();
                        if (!adLastCalledCountry.equals(nationUniqueId)) {
                            application.getCalviviaAD().getCalledAd();
                            if (mainActivity.getOTOAD() != null && isADLoad ) {
                                mainActivity.getOTOAD().newLoadAdvertise(adView, "D");
                                adView.setOnAdvertiseListener(onAdvertiseListener);
                            }
                        }
                        application.getCalviviaAD().setLastCalledCountry(nationUniqueId);
                    }
                } catch ( Exception e ) { }

                // Reached even when the block above throws, since its exceptions are caught there.
                setRateInfo();
            }
        }
    }

    /**
     * Fills the four rate cells, each starting as "-". Rates are looked up by device country +
     * call type + country id, first in rateMap and then in baseRateMap. Voice uses call type 1, or
     * 3 when the voice mode is CMT0003; data uses type 4. Prices are converted with the exchange
     * info and end in the currency symbol, with "$" shown as "￠" in a colour.
     */
    private void setRateInfo() {
        String appLang = mainActivity.getSharedPreferences("COMMON", Activity.MODE_PRIVATE).getString("LANGUAGE", "LT0001");
        if (mainActivity.serviceCallMode != null && mainActivity.rateMap != null) {
            String curLog = DeviceInfoUtil.getLocCtr(mainActivity);

            int iCallMode = 1;

            if (mainActivity.serviceCallModeInfo.strVoiceMode.equals("CMT0001")) {
                iCallMode = 1;
            } else if (mainActivity.serviceCallModeInfo.strVoiceMode.equals("CMT0003")) {
                iCallMode = 3;
            }

            if ( iCallMode > 4 )
                iCallMode = 4;

            RateInfo voiceRate = mainActivity.rateMap.get(curLog + RateInfo.CALL_TYPE[iCallMode] + nationUniqueId);
            RateInfo dataRate = mainActivity.rateMap.get(curLog + RateInfo.CALL_TYPE[4] + nationUniqueId);

            if ( voiceRate == null ) {
                // 로컬 요금 정책에서 받아오기
                if ( mainActivity.baseRateMap != null )
                    voiceRate = mainActivity.baseRateMap.get(curLog + RateInfo.CALL_TYPE[iCallMode] + nationUniqueId);
            }

            if ( dataRate == null ) {
                if ( mainActivity.baseRateMap != null )
                    dataRate = mainActivity.baseRateMap.get(curLog + RateInfo.CALL_TYPE[4] + nationUniqueId);
            }

            String strVoiceLandRate = "-";
            String strVoiceMobileRate = "-";
            String strDataLandRate = "-";
            String strDataMobileRate = "-";

            // Voice cells are filled only while voice calling is enabled, a voice rate was found
            // and exchange info is loaded.
            if (isVoiceCallEnable && voiceRate != null && ((MainFragmentActivity)mainActivity).exchange != null) {
                // A device in KR dialling the KOR country keeps "-" in both voice cells.
                if (curLog.equals("KR") && nationUniqueId.equals("KOR")) {
                    // 한국에서 한국전화번호
                    strVoiceLandRate = "-";
                    strVoiceMobileRate = "-";
                } else {
                    // "F" 는 무료, "P" 는 무료 프리픽스 번호일 때만 무료
                    if ( !voiceRate.landlineFreeState.equals("F")
                            && ( !voiceRate.landlineFreeState.equals("P")
                            || mainActivity.pfPrefixUtil == null
                            || mainActivity.pfPrefixUtil.getPreFixInfo(nationUniqueId, nationCode, phoneNumber, false) != 0 ) ){
                        // A pin pay id containing INDIVIDUAL shows "-" instead of a price; an
                        // empty pay id shows the price.
                        if (TextUtils.isEmpty(curPinPayId)
                                || curPinPayId.indexOf("INDIVIDUAL") < 0)
                            strVoiceLandRate = StringUtil.changeMoneyFromCurrency(voiceRate.landlineRate
                                    , ((MainFragmentActivity)mainActivity).exchange.exchangeRate
                                    , ((MainFragmentActivity)mainActivity).exchange.decimalPlace
                                    , ((MainFragmentActivity)mainActivity).exchange.exchangeId, true)
                                    + "<font color=\"#ffa200\">"
                                    + ((MainFragmentActivity)mainActivity).exchange.exchangeSymbol.replace("$", "￠")
                                    + "</font>";
                        else {
                            strVoiceLandRate = "-";
                        }
                    } else {
                        // The free label is Korean when the COMMON LANGUAGE preference is LT0001,
                        // which is also its default, and "Free" otherwise.
                        if ( appLang.equals("LT0001") ){
                            strVoiceLandRate = "무료";
                        } else {
                            strVoiceLandRate = "Free";
                        }
                    }

                    // As for the landline cell above, free state "F" is free and "P" is free only
                    // when the prefix utility exists and getPreFixInfo returns 0 for this number,
                    // here with true for mobile. Example: "P" and a return of 0 show the free
                    // label; any other return shows the converted price.
                    if ( !voiceRate.mobileFreeState.equals("F")
                            && ( !voiceRate.mobileFreeState.equals("P")
                            || mainActivity.pfPrefixUtil == null
                            || mainActivity.pfPrefixUtil.getPreFixInfo(nationUniqueId, nationCode, phoneNumber, true) != 0 ) ){
                        if (TextUtils.isEmpty(curPinPayId)
                                || curPinPayId.indexOf("INDIVIDUAL") < 0)
                            strVoiceMobileRate = StringUtil.changeMoneyFromCurrency(voiceRate.mobileRate
                                    , ((MainFragmentActivity)mainActivity).exchange.exchangeRate
                                    , ((MainFragmentActivity)mainActivity).exchange.decimalPlace
                                    , ((MainFragmentActivity)mainActivity).exchange.exchangeId, true)
                                    + "<font color=\"#ffa200\">"
                                    + ((MainFragmentActivity)mainActivity).exchange.exchangeSymbol.replace("$", "￠")
                                    + "</font>";
                        else {
                            strVoiceMobileRate = "-";
                        }
                    } else {
                        if ( appLang.equals("LT0001") ){
                            strVoiceMobileRate = "무료";
                        } else {
                            strVoiceMobileRate = "Free";
                        }
                    }

                }
            }

            // Data cells do not depend on isVoiceCallEnable or the prefix rule: only "F" counts as
            // free.
            if (dataRate != null && ((MainFragmentActivity) mainActivity).exchange != null) {
                if (dataRate.landlineFreeState.equals("F")) {
                    if  ( appLang.equals("LT0001") ) {
                        strDataLandRate = "무료";
                    } else {
                        strDataLandRate = "Free";
                    }
                } else {
                    if (TextUtils.isEmpty(curPinPayId)
                            || curPinPayId.indexOf("INDIVIDUAL") < 0)
                        strDataLandRate = StringUtil.changeMoneyFromCurrency(dataRate.landlineRate
                                , ((MainFragmentActivity)mainActivity).exchange.exchangeRate
                                , ((MainFragmentActivity)mainActivity).exchange.decimalPlace
                                , ((MainFragmentActivity)mainActivity).exchange.exchangeId, true)
                                + "<font color=\"#ffa200\">"
                                + ((MainFragmentActivity)mainActivity).exchange.exchangeSymbol.replace("$", "￠")
                                + "</font>";
                    else {
                        strDataLandRate = "-";
                    }
                }

                if (dataRate.mobileFreeState.equals("F")) {
                    if  ( appLang.equals("LT0001") ) {
                        strDataMobileRate = "무료";
                    } else {
                        strDataMobileRate = "Free";
                    }
                } else {
                    if (TextUtils.isEmpty(curPinPayId)
                            || curPinPayId.indexOf("INDIVIDUAL") < 0)
                        strDataMobileRate = StringUtil.changeMoneyFromCurrency(dataRate.mobileRate
                                , ((MainFragmentActivity)mainActivity).exchange.exchangeRate
                                , ((MainFragmentActivity)mainActivity).exchange.decimalPlace
                                , ((MainFragmentActivity)mainActivity).exchange.exchangeId, true)
                                + "<font color=\"#ffa200\">"
                                + ((MainFragmentActivity)mainActivity).exchange.exchangeSymbol.replace("$", "￠")
                                + "</font>";
                    else {
                        strDataMobileRate = "-";
                    }
                }

            }

            // The cells are parsed as HTML so the colour tag around the symbol takes effect.
            tvVoiceRateLand.setText(Html.fromHtml(strVoiceLandRate));
            tvVoiceRateMobile.setText(Html.fromHtml(strVoiceMobileRate));

            tvDataRateLand.setText(Html.fromHtml(strDataLandRate));
            tvDataRateMobile.setText(Html.fromHtml(strDataMobileRate));
        }
    }

    public void finishSCutEditMode() {
        if (llShortCutView != null) {
            llShortCutView.finishEditMode();
        }
    }

    /**
     * The speed dial grid is set up once. Its cell height and touch offset are measured from the
     * keypad the first time and cached in GLOBAL, so an 800 pixel high keypad gives cells of 200;
     * later calls reuse the cached values. The grid is then refreshed, swapped in with an
     * animation, and IS_SHOW_DIAL_PAD is saved as false for initLayout.
     */
    public void visableSpeedDialView() {
        SharedPreferences gSpf = getActivity().getSharedPreferences("GLOBAL",
                Activity.MODE_PRIVATE);

        if (!llShortCutView.isSetData()) {
            int speedDialHeight = gSpf.getInt("SPEED_DIAL_HEIGHT", -1);
            int speedDialTouchPos = gSpf.getInt("SPEED_DIAL_TOUCH_POSITION", -1);
            if (speedDialHeight == -1) {
                int[] location = new int[2];
                llDialPad.getLocationOnScreen(location);
                speedDialHeight = llDialPad.getHeight() / 4;
                speedDialTouchPos = location[1];

                gSpf.edit().putInt("SPEED_DIAL_HEIGHT", speedDialHeight).commit();
                gSpf.edit().putInt("SPEED_DIAL_TOUCH_POSITION", speedDialTouchPos).commit();
            }

            llShortCutView.setData(speedDialHeight, speedDialTouchPos, getActivity().getWindow(),
                    mainActivity.relationMap, mainActivity.userThumbLoader,
                    mainActivity.oldSql.oldShortCut, mainFragmentHandler, onClick,
                    onSpeedDialClick);
        }

        llShortCutView.onResume();
        LayoutUtil.excuteChangeAnimation(mainActivity, llDialPad, llShortCutView, false);

        gSpf.edit().putBoolean("IS_SHOW_DIAL_PAD", false).commit();
    }

    /**
     * Reverse swap: shortCutOff runs before the animation, and the pad choice is saved for the
     * next initLayout.
     */
    public void visableDialPad() {
        SharedPreferences gSpf = getActivity().getSharedPreferences("GLOBAL",
                Activity.MODE_PRIVATE);

        llShortCutView.shortCutOff();
        LayoutUtil.excuteChangeAnimation(mainActivity, llShortCutView, llDialPad, false);

        gSpf.edit().putBoolean("IS_SHOW_DIAL_PAD", true).commit();
    }

    /**
     * Keeps a comma-separated, most-recent-first list of country ids in RECENTLY_SELECT_COUNTRY.
     * The id is removed from its old place and put first: "USA,JPN,KOR" with KOR saved becomes
     * "KOR,USA,JPN". With no list yet, the id alone is stored.
     */
    private void saveRecentlyCountry(String uniqueId) {
        SharedPreferences gSpf = getActivity().getSharedPreferences("GLOBAL",
                Activity.MODE_PRIVATE);
        String recently = gSpf.getString("RECENTLY_SELECT_COUNTRY", null);

        if (!TextUtils.isEmpty(recently)) {

            String[] ids = recently.split(",");
            ArrayList<String> arrIds = new ArrayList<>(Arrays.asList(ids));
            arrIds.remove(uniqueId);
            arrIds.add(0, uniqueId);

            String saveIds = "";

            // The loop stops after five entries or at the end of the list, and a comma follows
            // each entry but the list's last.
            for (int i = 0; i < 5; i++) {
                if (arrIds.size() != i) {
                    saveIds += arrIds.get(i);
                    if (i != arrIds.size() - 1)
                        saveIds += ",";
                } else
                    break;
            }

            gSpf.edit().putString("RECENTLY_SELECT_COUNTRY", saveIds).commit();
        } else {
            gSpf.edit().putString("RECENTLY_SELECT_COUNTRY", uniqueId).commit();
        }
    }

    /**
     * Each hint icon is shown unless its CALL_DATA_HINT or CALL_VOICE_HINT flag in TALK is false;
     * onCallHintDialogListener calls this again after a hint dialog reports an update.
     */
    private void setCallHintView() {
        SharedPreferences spf = getActivity().getSharedPreferences("TALK", Activity.MODE_PRIVATE);
        boolean isDataHintView = spf.getBoolean("CALL_DATA_HINT", true);
        boolean isVoiceHintView = spf.getBoolean("CALL_VOICE_HINT", true);

        if (isDataHintView) {
            ivDataCallHint.setVisibility(View.VISIBLE);
        } else {
            ivDataCallHint.setVisibility(View.GONE);
        }

        if (isVoiceHintView) {
            ivVoiceCallHint.setVisibility(View.VISIBLE);
        } else {
            ivVoiceCallHint.setVisibility(View.GONE);
        }
    }

    private CallHintDialog.OnCallHintDialogListener onCallHintDialogListener = new CallHintDialog.OnCallHintDialogListener() {
        @Override
        public void onUpdate() {
            setCallHintView();
        }
    };

    /**
     * IS_RATE true is passed to the picker; its result returns to onActivityResult under
     * RESULT_COUNTRY_SELECT.
     */
    private void startCountrySelectActivity() {
        Intent country = new Intent(getActivity(), CountrySelectActivity.class);
        country.putExtra("IS_RATE", true);

        startActivityForResult(country, RESULT_COUNTRY_SELECT);
    }

    /**
     * Decides whether voice calling is offered and stores the answer in DUAL_CALL_UI_VISABLE and
     * isVoiceCallEnable. The current country falls back to getLocCtr when empty. Voice is off when
     * the sub country differs from it; otherwise it follows isAvailableVoiceMode, or is on when no
     * call mode info is loaded. With isHandler true the button and rate row change at once; with
     * false the change is posted through mHandler, as the global update callback requests.
     */
    private void getAvailAbleVoiceCall(boolean isHandler) {
        SharedPreferences spf = mainActivity.getSharedPreferences(
                "GLOBAL", Activity.MODE_PRIVATE);

        String locCtr = DeviceInfoUtil.getRealCurCtr(mainActivity);
        String subCtr = DeviceInfoUtil.getSubCtr(mainActivity);

        if ( TextUtils.isEmpty(locCtr) ){
            locCtr = DeviceInfoUtil.getLocCtr(mainActivity);
        }

        if (!subCtr.equals(locCtr)) {
            spf.edit().putBoolean("DUAL_CALL_UI_VISABLE", false)
                    .commit();
            isVoiceCallEnable = false;
        } else {
            if (mainActivity.serviceCallModeInfo != null) {
                if (mainActivity.serviceCallModeInfo.isAvailableVoiceMode) {
                    spf.edit()
                            .putBoolean("DUAL_CALL_UI_VISABLE", true)
                            .commit();
                    isVoiceCallEnable = true;
                } else {
                    spf.edit()
                            .putBoolean("DUAL_CALL_UI_VISABLE", false)
                            .commit();
                    isVoiceCallEnable = false;
                }
            } else {
                spf.edit().putBoolean("DUAL_CALL_UI_VISABLE", true).commit();
                isVoiceCallEnable = true;
            }
        }

        if (isHandler) {
            if (isVoiceCallEnable) {
                if (rlVoiceCall != null)
                    rlVoiceCall.setVisibility(View.VISIBLE);
                if (llVoiceRate != null)
                    llVoiceRate.setVisibility(View.VISIBLE);
            } else {
                if (rlVoiceCall != null)
                    rlVoiceCall.setVisibility(View.GONE);
                if (llVoiceRate != null)
                    llVoiceRate.setVisibility(View.GONE);
            }
        } else {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (isVoiceCallEnable) {
                        if (rlVoiceCall != null)
                            rlVoiceCall.setVisibility(View.VISIBLE);
                        if (llVoiceRate != null)
                            llVoiceRate.setVisibility(View.VISIBLE);
                    } else {
                        if (rlVoiceCall != null)
                            rlVoiceCall.setVisibility(View.GONE);
                        if (llVoiceRate != null)
                            llVoiceRate.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful country pick changes state. A missing id becomes empty, which
        // setCountryInfo shows as no country; the cursor reset lets setCountryInfo move it to the
        // end of the number.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case RESULT_COUNTRY_SELECT:
                    nationUniqueId = data.getStringExtra("COUNTRY_ID");

                    if (nationUniqueId == null) {
                        nationUniqueId = "";
                    }
                    etPhoneNumber.curosrPostion = 0;

                    saveRecentlyCountry(nationUniqueId);

                    setCountryInfo();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Last main tab index; the pin selector trigger is shown only on tab 0.
     */
    private int tapPosition = -1;

    /**
     * Called by the host on a tab change; the trigger views appear only with several pins and tab
     * 0.
     */
    public void setMoneyViewVisible(int tapPosition) {
        this.tapPosition = tapPosition;

        if (isMultiPin && tapPosition == 0) {
            ivMoneyOpen.setVisibility(View.VISIBLE);
            vMoneyTouch.setVisibility(View.VISIBLE);
        } else {
            ivMoneyOpen.setVisibility(View.GONE);
            vMoneyTouch.setVisibility(View.GONE);
        }
    }

    /**
     * Re-applies CURRENT_PIN to an existing pin list, then refreshes the title and rates.
     */
    public void updatePinInfo() {
        String currentPin = mainActivity.getSharedPreferences("GLOBAL", Activity.MODE_PRIVATE).getString("CURRENT_PIN", "");
        if ( pinListInside != null )
            pinListInside.setSelectedPin(currentPin);

        setDialTitle();
        setRateInfo();
    }

    // ***************************************
    // Pin 팝업
    // ***************************************
    private OVPopUp pinListPopUp;
    private DialPinListPopUp pinListInside;
    /**
     * Size of the pin list the popup was built with; a different size makes pinUpdateListener
     * rebuild the popup.
     */
    private int lastPinListSize = 0;
    /**
     * Pay id of the current pin, set in setDialTitle and pinUpdateListener; setRateInfo hides
     * prices when it contains INDIVIDUAL.
     */
    private String curPinPayId = "";
    private GlobalUpdate.PinUpdateListener pinUpdateListener = new GlobalUpdate.PinUpdateListener() {

        @Override
        public void onPinUpdateFinish(ArrayList<PinInfo> pinList) {
            // All work is posted through mHandler, so the views are touched on that handler's
            // thread.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    final SharedPreferences globalSpf = mainActivity.getSharedPreferences("GLOBAL",
                            Activity.MODE_PRIVATE);

                    OTOGlobalApplication otoApp = (OTOGlobalApplication) mainActivity.getApplication();
                    Hashtable<String, PinInfo> pinTable = otoApp.getPinTable();
                    final String currentPin = globalSpf.getString("CURRENT_PIN",
                            "");

                    // 핀 정보가 변경되면 변경된 정보로 모든 화면에서 사용이 될수 있도록 한다.
                    if (pinTable.containsKey(currentPin)) {
                        // When the saved pin exists in the application's pin table, the rate map
                        // is rebuilt and the rates refreshed with that pin's pay id.
                        mainActivity.setRateMap(false);
                        final PinInfo pin = pinTable.get(currentPin);
                        curPinPayId = pin.payId;

                        setRateInfo();
                    }

                    // A popup built for a list of the same size is only refilled; otherwise
                    // pinListInside and pinListPopUp are rebuilt, anchored on vMoneyTouch and as
                    // wide as the screen.
                    if (pinListPopUp != null && pinList != null
                            && lastPinListSize == pinList.size()) {
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                pinListInside.setPinItem(pinList,
                                        ((MainFragmentActivity)mainActivity).exchange, currentPin);
                            }
                        });
                    } else {
                        lastPinListSize = pinList.size();

                        DisplayMetrics displayMetrics = new DisplayMetrics();
                        mainActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                        int displayWidth = displayMetrics.widthPixels;

                        pinListInside = new DialPinListPopUp(mainActivity, onPinSelect);
                        pinListInside.setPinItem(pinList, ((MainFragmentActivity)mainActivity).exchange, currentPin);
                        pinListPopUp = new OVPopUp(mainActivity, vMoneyTouch,
                                pinListInside, displayWidth,
                                mainActivity.getWindow());
                        pinListPopUp.setDirectionOption(800102);
                        pinListPopUp.setPopUpAnimation(R.style.dialog_anim_fold_unfold);
                        pinListPopUp.setTargetBtnListener(new OVPopUp.OnTargetBtnClickListener() {

                            @Override
                            public void onOpenEvent() {
                            }

                            @Override
                            public void onCloseEvent() {
                            }

                        });
                    }

                    // More than one pin turns on multi-pin mode; one pin or none closes the popup
                    // and turns it off.
                    if (pinList != null && pinList.size() > 1) {
                        isMultiPin = true;
                    } else {
                        if (pinListPopUp != null)
                            pinListPopUp.setShowing(false);

                        isMultiPin = false;
                    }


                    final SharedPreferences spfTalk = mainActivity.getSharedPreferences("TALK", Activity.MODE_PRIVATE);
                    // The tab index is re-read from MAIN_LAST_TAB_POSITION, replacing the value
                    // set by setMoneyViewVisible.
                    tapPosition = spfTalk.getInt("MAIN_LAST_TAB_POSITION", 0);

                    if (isMultiPin && tapPosition == 0) {
                        ivMoneyOpen.setVisibility(View.VISIBLE);
                        vMoneyTouch.setVisibility(View.VISIBLE);
                    } else {
                        ivMoneyOpen.setVisibility(View.GONE);
                        vMoneyTouch.setVisibility(View.GONE);
                    }


                    // 국내번호 표시 팝업
                    ArrayList<OTONumberInfo> numbers = mainActivity.globalSql.getOTONumberInfo();
                    // The inbound number screen opens when the count of stored numbers differs
                    // from the saved count and is positive; the new count is saved first, so it
                    // opens once per change. Example: a saved count of 0 and one number now open
                    // it and save 1.
                    int beforOTONumber = globalSpf.getInt("BEFORE_NUMBER_COUNT", 0);
                    if (numbers.size() != beforOTONumber
                            && numbers.size() > 0) {
                        globalSpf.edit().putInt(
                                "BEFORE_NUMBER_COUNT",
                                numbers.size()).commit();

                        Intent inbount = new Intent(mainActivity,
                                InboundNumberSettingActivity.class);
                        inbount.putExtra("INTENT_IS_SELECT", true);
                        startActivity(inbount);
                    }

                    setDialTitle();

                    // Registers onNotAvailableDataDlg with the activity; its OK opens the pin list
                    // and its cancel retries the last call.
                    mainActivity.setOnNotAvailableDataDlg(onNotAvailableDataDlg);
                }
            });

        }
    };
    /**
     * The money title fades in only the first time setDialTitle renders it.
     */
    boolean isDoAnimation = true;

    private GlobalUpdate.GlobalUpdateListener globalUpdateListener = new GlobalUpdate.GlobalUpdateListener() {

        @Override
        public void onUpdateFinish() {
            // Posts an update of the voice UI, then starts a new pin update.
            getAvailAbleVoiceCall(false);

            if (globalService != null)
                globalService.startPinUpdate();
        }
    };

    // Pin List Event
    private DialogDefault.OnDefaultDialogListener onNotAvailableDataDlg = new DialogDefault.OnDefaultDialogListener() {
        @Override
        public void onOk(Object key) {
            // 핀 목록 팝업을 보여줌
            if ( pinListPopUp != null ) {
                pinListPopUp.openPopup(vMoneyTouch);
            }
        }

        @Override
        public void onCancel(Object key, boolean isAutoCancel) {
            // A cancel by the user, not an automatic one, redials with the LastTryCallInfo passed
            // as the key, passing false as the extra last argument.
            if ( isAutoCancel == false) {
                LastTryCallInfo lastTryCallInfo = (LastTryCallInfo) key;
                if (lastTryCallInfo != null) {
                    mainActivity.calling(null, lastTryCallInfo.isData,
                            lastTryCallInfo.phoneNumber, lastTryCallInfo.nationUniqueId, false);
                }
            }
        }
    };

    private DialPinListPopUp.OnPinSelect onPinSelect = new DialPinListPopUp.OnPinSelect() {

        @Override
        public void onSelect(PinInfo pinInfo) {
            SharedPreferences globalSpf = getActivity().getSharedPreferences(
                    "GLOBAL", Activity.MODE_PRIVATE);
            // The choice is saved as CURRENT_PIN and CURRENT_PIN_PAY_CD, which setDialTitle and
            // updatePinInfo read back; after the popup closes, the rate map is rebuilt and the
            // rates refreshed for the new pin.
            globalSpf.edit().putString("CURRENT_PIN", pinInfo.pinNo).commit();
            globalSpf.edit().putString("CURRENT_PIN_PAY_CD", pinInfo.pinPayCd).commit();
            setDialTitle();
            pinListPopUp.popupClose();

            mainActivity.setRateMap(false);
            setRateInfo();

            if ( pinListInside != null )
                pinListInside.setSelectedPin(pinInfo.pinNo);
        }
    };

    /**
     * Renders the pin title in tvMoney and returns early when the fragment is not attached. A
     * saved pin missing from the application table is replaced by the first stored pin. The
     * multi-pin guide is shown once, on tab 0 with more than one pin; while IS_GUIDE_SHOW is still
     * true it is only flagged to show later.
     */
    private void setDialTitle() {
        if ( mainActivity == null || getActivity() == null || isAdded() == false )
            return;

        SharedPreferences globalSpf = mainActivity.getSharedPreferences("GLOBAL", Activity.MODE_PRIVATE);
        OTOGlobalApplication otoApp = (OTOGlobalApplication) mainActivity.getApplication();
        Hashtable<String, PinInfo> pinTable = otoApp.getPinTable();

        String currentPin = globalSpf.getString("CURRENT_PIN", "");

        ArrayList<PinInfo> pins = mainActivity.globalSql.getPinInfo();
        if (pins != null && pins.size() > 0 && pinTable.containsKey(currentPin) == false) {
            currentPin = pins.get(0).pinNo;
            globalSpf.edit().putString("CURRENT_PIN", currentPin).commit();
            globalSpf.edit().putString("CURRENT_PIN_PAY_CD", pins.get(0).pinPayCd).commit();
        }

        // 다중 핀 가이드 팝업
        SharedPreferences spf = mainActivity.getSharedPreferences("TALK", Activity.MODE_PRIVATE);
        int tabPosition = spf.getInt("MAIN_LAST_TAB_POSITION", 0);
        if ( pins != null && pins.size() > 1
                && tabPosition == 0
                && spf.getBoolean("IS_MULTI_PIN_GUIDE_SHOW", true) ){

            if (spf.getBoolean("IS_GUIDE_SHOW", true)) {
                // 나중에 보여줌
                spf.edit().putBoolean("IS_MULTI_PIN_GUIDE_SHOW_AFTER_MAIN_GUIDE", true).commit();
            } else {
                spf.edit().putBoolean("IS_MULTI_PIN_GUIDE_SHOW", false).commit();
                DialogGuideMultiPin guideDlg = new DialogGuideMultiPin(mainActivity);
                guideDlg.show();
            }
        }

        if (pinTable.containsKey(currentPin)
                && ((MainFragmentActivity)mainActivity).exchange != null) {
            final PinInfo pinInfo = pinTable.get(currentPin);
            curPinPayId = pinInfo.payId;

            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    // PPT0001 and PPT0003 show name and remaining credit with the symbol coloured:
                    // name "A", credit "10.00" and symbol "$" give "A : 10.00 $" with the last
                    // character coloured. PPT0005 and PPT0002 append the pin's free or flat info
                    // as HTML; other codes show the name alone.
                    if (pinInfo.pinPayCd.equals("PPT0001")
                            || pinInfo.pinPayCd
                            .equals("PPT0003")) {
                        String remainPoint = StringUtil.changeMoneyFromCurrency(
                                pinInfo.remainBasicCredit,
                                ((MainFragmentActivity)mainActivity).exchange.exchangeRate,
                                ((MainFragmentActivity)mainActivity).exchange.decimalPlace,
                                ((MainFragmentActivity)mainActivity).exchange.exchangeId, false);

                        String strAdPin = String
                                .format("%s : %s %s", pinInfo.proNm, remainPoint,
                                        ((MainFragmentActivity)mainActivity).exchange.exchangeSymbol);
                        SpannableStringBuilder sp = new SpannableStringBuilder(
                                strAdPin);
                        sp.setSpan(
                                new ForegroundColorSpan(mainActivity
                                        .getResources().getColor(
                                                R.color.text_0002)),
                                strAdPin.length()
                                        - ((MainFragmentActivity)mainActivity).exchange.exchangeSymbol
                                        .length(), strAdPin.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        tvMoney.setText(sp);
                    } else if ( pinInfo.pinPayCd.equals("PPT0005") ) {
                        String strFlatPin = pinInfo.proNm + " " + pinInfo.getFreeInfo(mainActivity);
                        tvMoney.setText(Html.fromHtml(strFlatPin));
                    } else if ( pinInfo.pinPayCd.equals("PPT0002") ) {
                        String strFlatPin = pinInfo.proNm + " " + pinInfo.getFlatInfo(mainActivity);
                        tvMoney.setText(Html.fromHtml(strFlatPin));
                    } else {
                        tvMoney.setText(pinInfo.proNm);
                    }

                    if (isDoAnimation) {
                        tvMoney.startAnimation(titleSetAni);
                        isDoAnimation = false;
                    }
                }
            });
        }
    }

    // ***************************************
    // 퀵로그 팝업
    // ***************************************
    private DialFastLogPopUp.OnLogSelect onLogSelect = new DialFastLogPopUp.OnLogSelect() {
        // Picking a log entry closes the popup and loads its country and number with the cursor at
        // the end; setCountryInfo renders them and the suggestion is refiltered.
        @Override
        public void onSelect(FastLogInfo fLogInfo) {
            fastLogPopUp.popupClose();
            CountryItem cItem = mainActivity.cUtil.getCountry(fLogInfo.uniqueId);

            nationUniqueId = fLogInfo.uniqueId;
            nationCode = cItem.strCountryCode;
            phoneNumber = fLogInfo.strNumber;
            etPhoneNumber.curosrPostion = nationCode.length() + phoneNumber.length();

            setCountryInfo();
            setAvailableFastLogItem(nationUniqueId, phoneNumber);
        }
    };

    /**
     * Builds a new availableFastLogItems from fastList. An empty country and number keep every
     * entry. Otherwise entries with a null country id are skipped; with a country an entry must
     * have the same id and contain the number, and without one containing the number is enough. An
     * empty number matches each entry of that country, because indexOf("") is 0.
     */
    private void setAvailableFastLogItem(String uniqueId, String number) {
        if (fastList != null) {
            availableFastLogItems = new ArrayList<>();

            if ((uniqueId + number).equals("")) {
                availableFastLogItems.addAll(fastList);
            } else {
                for (int i = 0; i < fastList.size(); i++) {
                    FastLogInfo info = fastList.get(i);

                    if ( info.uniqueId != null ){
                        if (!TextUtils.isEmpty(uniqueId)
                                && info.uniqueId.equals(uniqueId) && info.strNumber.indexOf(number) > -1) {
                            // Example: number "123" matches a stored "0101234" because it occurs
                            // inside it.
                            availableFastLogItems.add(info);
                        } else if (TextUtils.isEmpty(uniqueId)
                                && info.strNumber.indexOf(number) > -1) {
                            availableFastLogItems.add(info);
                        }
                    }
                }
            }

            // The first match is shown in the quick log bar; with none, its views become invisible
            // but keep their space.
            if (availableFastLogItems.size() > 0) {
                ivDialQuickLogFlag.setVisibility(View.VISIBLE);
                tvDialQuickLogName.setVisibility(View.VISIBLE);
                tvDialQuickLogNum.setVisibility(View.VISIBLE);
                setFastLogUI(availableFastLogItems.get(0));
            } else {
                ivDialQuickLogFlag.setVisibility(View.INVISIBLE);
                tvDialQuickLogName.setVisibility(View.INVISIBLE);
                tvDialQuickLogNum.setVisibility(View.INVISIBLE);
            }
            if (fastLogPopUp == null) {
                // The popup is built on the first call, posted to llDialQuickLog so its width is
                // measured, and is a third of the screen high. Later calls post a refill through
                // mHandler; it reads availableFastLogItems when it runs and so gets the latest
                // list.
                llDialQuickLog.post(new Runnable() {
                    @Override
                    public void run() {
                        DisplayMetrics displayMetrics = new DisplayMetrics();
                        mainActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                        int displayHeight = displayMetrics.heightPixels;
                        displayHeight = displayHeight / 3;

                        fastLogInside = new DialFastLogPopUp(mainActivity,
                                onLogSelect);
                        fastLogInside.setLogItem(availableFastLogItems,
                                mainActivity.cUtil,
                                mainActivity.userThumbLoader);
                        fastLogPopUp = new OVPopUp(mainActivity,
                                llDialQuickLog, fastLogInside,
                                llDialQuickLog.getWidth(), displayHeight,
                                mainActivity.getWindow());
                        fastLogPopUp.setDirectionOption(800102);
                        fastLogPopUp.setPopUpAnimation(R.style.dialog_anim_fold_unfold);
                    }
                });
            } else {
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        fastLogInside.setLogItem(availableFastLogItems,
                                mainActivity.cUtil, mainActivity.userThumbLoader);
                    }
                });
            }

        }
    }

    private void setFastLogUI(FastLogInfo fLogInfo) {
        ivDialQuickLogFlag
                .setImageResource(mainActivity.cUtil.getFlag(fLogInfo.uniqueId));
        tvDialQuickLogName.setText(fLogInfo.strName);
        tvDialQuickLogNum.setText(fLogInfo.strNumber);
    }

    public boolean isShorCutOff() {
        return llShortCutView.shortCutOff();
    }

    /**
     * Tapping a speed dial entry loads its country and number in the same way as picking a quick
     * log entry.
     */
    private ShortCutAllLayout.OnSpeedDialClick onSpeedDialClick = new ShortCutAllLayout.OnSpeedDialClick() {

        @Override
        public void onSpeedDialClick(String uniqudId, String number) {
            CountryItem cItem = mainActivity.cUtil.getCountry(uniqudId);

            nationUniqueId = uniqudId;
            nationCode = cItem.strCountryCode;
            phoneNumber = number;
            etPhoneNumber.curosrPostion = nationCode.length() + phoneNumber.length();

            setCountryInfo();

            setAvailableFastLogItem(nationUniqueId, phoneNumber);
        }
    };

    /**
     * Its handleMessage does nothing; it is used only to post runnables to the thread that created
     * the fragment.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
        }
    };

    /**
     * Background reload of contacts and call logs, started from onResume.
     */
    class InitTask extends AsyncTask<Void, Void, Void> {
        ContactMergeSCut tempData = null;
        ArrayList<FastLogInfo> callLogs = null;

        /**
         * From Honeycomb on, the task runs on the thread pool executor instead of the serial
         * default, so it does not wait behind other AsyncTasks.
         */
        @SuppressLint("InlinedApi")
        public final void executeTask(Void... params) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
            } else {
                super.execute(params);
            }
        }

        @Override
        protected void onPreExecute() {
        }

        /**
         * Runs off the main thread. It replaces contactsMap and loads the call logs. fastList is
         * refilled with them and the contact relations in onPostExecute.
         */
        @Override
        protected Void doInBackground(Void... arg0) {
            if ( mainActivity != null ) {
                tempData = mainActivity.talkSql.getExecuteFRelation().getContactRelationList(mainActivity.relationMap, mainActivity.oldSql.oldShortCut);
                contactsMap = tempData.contactsItems;

                callLogs = new ArrayList<>(mainActivity.globalSql.getFastCallLogItems(contactsMap));
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            // Runs on the main thread: broadcasts the load, replaces fastList when call logs were
            // loaded, appends contact relation entries after them, gives bookmarks to the speed
            // dial view and refilters for the current input.
            Intent intent = new Intent();
            intent.setAction("ACTION_DIAL_DATA_LOAD_DONE");
            mainActivity.sendBroadcast(intent);

            if (callLogs != null) {
                fastList.clear();
                fastList.addAll(callLogs);
            }

            // 즐겨찾기 세팅
            if (tempData != null) {
                if (llShortCutView != null) {
                    llShortCutView.onResume(tempData.bookMarkItems);
                }
                for (FRelationInfo fInfo : tempData.resultList) {
                    fastList.add(fInfo.getFastLogInfo());
                }
            }

            setAvailableFastLogItem(nationUniqueId, phoneNumber);
        }
    }
}
