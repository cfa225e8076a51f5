/*
 * Lets the user pick one of sixteen app languages and store that choice. onCreate sets up a custom
 * title bar and calls init. init connects every language row and check image to the single onClick
 * handler, loads the stored code from the "COMMON" preferences, and ticks the matching box through
 * setLanguageUI. Taps only change the pending choice held in strSelectedLanguage, and nothing is
 * saved until the apply button is pressed. Apply writes the code under "LANGUAGE", resets
 * "EMOTICON_VERSION" in the "TALK" preferences to "0", and returns RESULT_OK; the cancel button
 * and the title bar's left control close the screen without saving.
 */
package com.calvivia.android.otog.fragment.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calvivia.android.otog.BaseFragmentActivity;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.utils.LayoutUtil;

public class LanguageSelectActivity extends BaseFragmentActivity implements OnClickListener
{

    /**
     * Language codes stored under the "LANGUAGE" key and compared in setLanguageUI.
     * LANGUAGE_KOREAN ("LT0001") is the default in both init and onClick when no value has been
     * saved yet, so these two defaults must stay equal.
     */
    public static final String LANGUAGE_KOREAN = "LT0001";
    public static final String LANGUAGE_ENGLISH = "LT0002";
    public static final String LANGUAGE_JAPAN = "LT0003";
    public static final String LANGUAGE_CHINA = "LT0004";
    public static final String LANGUAGE_PORTUGAL = "LT0005";
    public static final String LANGUAGE_SPAIN = "LT0006";
    public static final String LANGUAGE_FRANCE = "LT0007";
    public static final String LANGUAGE_RUSSIA = "LT0008";
    public static final String LANGUAGE_VIETNAM = "LT0009";
    public static final String LANGUAGE_HINDI = "LT0010";
    public static final String LANGUAGE_ARABIC = "LT0011";
    public static final String LANGUAGE_GERMAN = "LT0012";
    public static final String LANGUAGE_TURKISH = "LT0013";
    public static final String LANGUAGE_ITALIAN = "LT0014";
    public static final String LANGUAGE_THAI = "LT0015";
    public static final String LANGUAGE_BENGALI = "LT0016";

    /**
     * Two-letter language codes, one for each LANGUAGE_ constant with the same suffix, for example
     * LANGUAGE_GERMAN "LT0012" pairs with LOCALE_GERMAN "de".
     */
    public static final String LOCALE_KOREAN = "ko";
    public static final String LOCALE_ENGLISH = "en";
    public static final String LOCALE_JAPAN = "ja";
    public static final String LOCALE_CHINA = "zh";
    public static final String LOCALE_PORTUGAL = "pt";
    public static final String LOCALE_SPAIN = "es";
    public static final String LOCALE_FRANCE = "fr";
    public static final String LOCALE_RUSSIA = "ru";
    public static final String LOCALE_VIETNAM = "vi";
    public static final String LOCALE_HINDI = "hi";
    public static final String LOCALE_ARABIC = "ar";
    public static final String LOCALE_GERMAN = "de";
    public static final String LOCALE_TURKISH = "tr";
    public static final String LOCALE_ITALIAN = "it";
    public static final String LOCALE_THAI = "th";
    public static final String LOCALE_BENGALI = "bn";

    /**
     * The editor belongs to app_pref; both are assigned in init. onClick uses them on apply, which
     * is only reachable after init has registered the listeners, so they are never read before
     * being set.
     */
    private Editor app_edit = null;
    private SharedPreferences app_pref = null;
    

    /**
     * Clickable rows, one per language; each shares its onClick branch with the check image of the
     * same language below.
     */
    private LinearLayout llEnglish = null;
    private LinearLayout llChina = null;
    private LinearLayout llJapan = null;
    private LinearLayout llKorea = null;
    private LinearLayout llPortugal = null;
    private LinearLayout llSpain = null;
    private LinearLayout llFrance = null;
    private LinearLayout llRussia = null;
    private LinearLayout llVietnam = null;
    private LinearLayout llHindi = null;
    private LinearLayout llArbic = null;
    private LinearLayout llGerman = null;
    private LinearLayout llTurky = null;
    private LinearLayout llItalian = null;
    private LinearLayout llThai = null;
    private LinearLayout llBengali = null;

    /**
     * Check images that show which language is selected; setLanguageUI swaps their drawables
     * between the unchecked "_n" and checked "_p" icons.
     */
    private ImageView ivEnglishCheck = null;
    private ImageView ivChinaCheck = null;
    private ImageView ivJapanCheck = null;
    private ImageView ivKoreaCheck = null;
    private ImageView ivPortugalCheck = null;
    private ImageView ivSpainCheck = null;
    private ImageView ivFranceCheck = null;
    private ImageView ivRussiaCheck = null;
    private ImageView ivVietnamCheck = null;
    private ImageView ivHindiCheck = null;
    private ImageView ivArbicCheck = null;
    private ImageView ivGermanCheck = null;
    private ImageView ivTurkyCheck = null;
    private ImageView ivItalianCheck = null;
    private ImageView ivThaiCheck = null;
    private ImageView ivBengaliCheck = null;

    /**
     * The choice that will be saved if the user presses apply. It starts as the stored value in
     * init, is replaced on every language tap, and is compared with the stored value in the apply
     * branch.
     */
    private String strSelectedLanguage = null;
    private Button btnCancel = null;
    private Button btnApply = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Android requires window features to be requested before setContentView adds the content,
        // so this call must stay first.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_language_select);
        // This activity is passed as the click listener, and onClick handles ll_cm_title_bar_left
        // by closing the screen.
        LayoutUtil.setTileBar(this, R.layout.title_common, R.id.ll_cm_title_bar_left, true, -1,
                R.id.ll_cm_title_bar_right_1, false, -1, R.id.ll_cm_title_bar_right_2, false, -1,
                R.id.tv_cm_title_bar_title, getString(R.string.cm_language_set), this);
        // init must run after setContentView, because its findViewById lookups need the inflated
        // layout.
        init();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    public void onClick(View v)
    {
        // Each language has two ids, the row and its check image, and both map to the same code,
        // so tapping either one selects it. These branches only update the screen and
        // strSelectedLanguage; nothing is written to storage until apply.
        switch (v.getId())
        {
            case R.id.ll_language_select_english:
            case R.id.iv_language_select_english:
                setLanguageUI(LANGUAGE_ENGLISH);
                break;

            case R.id.ll_language_select_china:
            case R.id.iv_language_select_china:
                setLanguageUI(LANGUAGE_CHINA);
                break;

            case R.id.ll_language_select_japan:
            case R.id.iv_language_select_japan:
                setLanguageUI(LANGUAGE_JAPAN);
                break;

            case R.id.ll_language_select_korea:
            case R.id.iv_language_select_korea:
                setLanguageUI(LANGUAGE_KOREAN);
                break;

            case R.id.ll_language_select_portugal:
            case R.id.iv_language_select_portugal:
                setLanguageUI(LANGUAGE_PORTUGAL);
                break;

            case R.id.ll_language_select_spain:
            case R.id.iv_language_select_spain:
                setLanguageUI(LANGUAGE_SPAIN);
                break;

            case R.id.ll_language_select_france:
            case R.id.iv_language_select_france:
                setLanguageUI(LANGUAGE_FRANCE);
                break;

            case R.id.ll_language_select_russia:
            case R.id.iv_language_select_russia:
                setLanguageUI(LANGUAGE_RUSSIA);
                break;

            case R.id.ll_language_select_vietnam:
            case R.id.iv_language_select_vietnam:
                setLanguageUI(LANGUAGE_VIETNAM);
                break;

            case R.id.ll_language_select_hindi:
            case R.id.iv_language_select_hindi:
                setLanguageUI(LANGUAGE_HINDI);
                break;

            case R.id.ll_language_select_arbic:
            case R.id.iv_language_select_arbic:
                setLanguageUI(LANGUAGE_ARABIC);
                break;

            case R.id.ll_language_select_german:
            case R.id.iv_language_select_german:
                setLanguageUI(LANGUAGE_GERMAN);
                break;

            case R.id.ll_language_select_turkish:
            case R.id.iv_language_select_turkish:
                setLanguageUI(LANGUAGE_TURKISH);
                break;

            case R.id.ll_language_select_italian:
            case R.id.iv_language_select_italian:
                setLanguageUI(LANGUAGE_ITALIAN);
                break;

            case R.id.ll_language_select_thai:
            case R.id.iv_language_select_thai:
                setLanguageUI(LANGUAGE_THAI);
                break;

            case R.id.ll_language_select_bengali:
            case R.id.iv_language_select_bengali:
                setLanguageUI(LANGUAGE_BENGALI);
                break;

            // Both the title bar's left control and the cancel button close without calling
            // setResult, so the caller receives Android's default RESULT_CANCELED and the stored
            // language is unchanged.
            case R.id.ll_cm_title_bar_left:
                finish();
                break;

            case R.id.btn_common_bottom_left:
                finish();
                break;

            case R.id.btn_common_bottom_right:
                // Data is written only when the choice differs from what is stored. For example,
                // on first run with nothing stored and Korean still selected, "LT0001" equals the
                // default "LT0001", so the screen just closes. If English ("LT0002") is chosen
                // instead, the new code is saved and the caller gets RESULT_OK.
                if(!app_pref.getString("LANGUAGE", "LT0001").equals(strSelectedLanguage))
                {
                    app_edit.putString("LANGUAGE", strSelectedLanguage);
                    // commit writes synchronously, so the new code is already stored when finish
                    // returns control to the caller.
                    app_edit.commit();
                    // Reset the emoticon version so emoticons are reloaded for the new language
                    SharedPreferences spfTalk = getSharedPreferences("TALK", Context.MODE_PRIVATE);
                    spfTalk.edit().putString("EMOTICON_VERSION","0").commit();
                    // The empty Intent carries no data. RESULT_OK on its own tells the caller that
                    // the language actually changed.
                    setResult(Activity.RESULT_OK, new Intent());
                }
                // Reached on both outcomes of apply, so the screen always closes whether or not
                // anything was saved.
                finish();
                break;
        }
    }

    /**
     * The order of steps matters. All sixteen check images must be assigned before setLanguageUI
     * touches them, and the preferences must be opened before the stored code is read.
     */
    private void init()
    {
        llEnglish = (LinearLayout) findViewById(R.id.ll_language_select_english);
        ivEnglishCheck = (ImageView) findViewById(R.id.iv_language_select_english);
        llChina = (LinearLayout) findViewById(R.id.ll_language_select_china);
        ivChinaCheck = (ImageView) findViewById(R.id.iv_language_select_china);
        llJapan = (LinearLayout) findViewById(R.id.ll_language_select_japan);
        ivJapanCheck = (ImageView) findViewById(R.id.iv_language_select_japan);
        llKorea = (LinearLayout) findViewById(R.id.ll_language_select_korea);
        ivKoreaCheck = (ImageView) findViewById(R.id.iv_language_select_korea);
        llPortugal = (LinearLayout) findViewById(R.id.ll_language_select_portugal);
        ivPortugalCheck = (ImageView) findViewById(R.id.iv_language_select_portugal);
        llSpain = (LinearLayout) findViewById(R.id.ll_language_select_spain);
        ivSpainCheck = (ImageView) findViewById(R.id.iv_language_select_spain);
        llFrance = (LinearLayout) findViewById(R.id.ll_language_select_france);
        ivFranceCheck = (ImageView) findViewById(R.id.iv_language_select_france);
        llRussia = (LinearLayout) findViewById(R.id.ll_language_select_russia);
        ivRussiaCheck = (ImageView) findViewById(R.id.iv_language_select_russia);
        llVietnam = (LinearLayout) findViewById(R.id.ll_language_select_vietnam);
        ivVietnamCheck = (ImageView) findViewById(R.id.iv_language_select_vietnam);
        llHindi = (LinearLayout) findViewById(R.id.ll_language_select_hindi);
        ivHindiCheck = (ImageView) findViewById(R.id.iv_language_select_hindi);
        llArbic = (LinearLayout) findViewById(R.id.ll_language_select_arbic);
        ivArbicCheck = (ImageView) findViewById(R.id.iv_language_select_arbic);
        llGerman = (LinearLayout) findViewById(R.id.ll_language_select_german);
        ivGermanCheck = (ImageView) findViewById(R.id.iv_language_select_german);
        llTurky = (LinearLayout) findViewById(R.id.ll_language_select_turkish);
        ivTurkyCheck = (ImageView) findViewById(R.id.iv_language_select_turkish);
        llItalian = (LinearLayout) findViewById(R.id.ll_language_select_italian);
        ivItalianCheck = (ImageView) findViewById(R.id.iv_language_select_italian);
        llThai = (LinearLayout) findViewById(R.id.ll_language_select_thai);
        ivThaiCheck = (ImageView) findViewById(R.id.iv_language_select_thai);
        llBengali = (LinearLayout) findViewById(R.id.ll_language_select_bengali);
        ivBengaliCheck = (ImageView) findViewById(R.id.iv_language_select_bengali);

        // The cancel and apply buttons come from the shared bottom-bar ids, which onClick matches
        // as btn_common_bottom_left and btn_common_bottom_right.
        btnCancel = (Button) findViewById(R.id.btn_common_bottom_left);
        btnApply = (Button) findViewById(R.id.btn_common_bottom_right);

        // Both the row and the check image of each language are registered, so onClick receives a
        // tap on either one.
        llEnglish.setOnClickListener(this);
        ivEnglishCheck.setOnClickListener(this);
        llChina.setOnClickListener(this);
        ivChinaCheck.setOnClickListener(this);
        llJapan.setOnClickListener(this);
        ivJapanCheck.setOnClickListener(this);
        llKorea.setOnClickListener(this);
        ivKoreaCheck.setOnClickListener(this);
        llPortugal.setOnClickListener(this);
        ivPortugalCheck.setOnClickListener(this);
        llSpain.setOnClickListener(this);
        ivSpainCheck.setOnClickListener(this);
        llFrance.setOnClickListener(this);
        ivFranceCheck.setOnClickListener(this);
        llRussia.setOnClickListener(this);
        ivRussiaCheck.setOnClickListener(this);
        llVietnam.setOnClickListener(this);
        ivVietnamCheck.setOnClickListener(this);
        llHindi.setOnClickListener(this);
        ivHindiCheck.setOnClickListener(this);
        llArbic.setOnClickListener(this);
        ivArbicCheck.setOnClickListener(this);
        llGerman.setOnClickListener(this);
        ivGermanCheck.setOnClickListener(this);
        llTurky.setOnClickListener(this);
        ivTurkyCheck.setOnClickListener(this);
        llItalian.setOnClickListener(this);
        ivItalianCheck.setOnClickListener(this);
        llThai.setOnClickListener(this);
        ivThaiCheck.setOnClickListener(this);
        llBengali.setOnClickListener(this);
        ivBengaliCheck.setOnClickListener(this);
        
        btnCancel.setOnClickListener(this);
        btnApply.setOnClickListener(this);
        
        // Private "COMMON" preferences hold the language. The editor is created once here and
        // reused by the apply branch.
        app_pref = getSharedPreferences("COMMON", Context.MODE_PRIVATE);
        app_edit = app_pref.edit();
        
        // The stored code becomes the pending choice right away, so pressing apply without tapping
        // anything makes no change. A stored code that matches none of the sixteen constants
        // leaves every box unchecked.
        strSelectedLanguage = app_pref.getString("LANGUAGE", LANGUAGE_KOREAN);
        setLanguageUI(strSelectedLanguage);
        
        // The button labels are set in code from string resources, so the shared bottom-bar layout
        // can be reused with different captions.
        btnCancel.setText(getString(R.string.cm_cancel_btn));
        btnApply.setText(getString(R.string.cm_apply_btn));
    }

    /**
     * Records the code as the pending choice, then redraws all sixteen check images. Clearing
     * every box before setting one keeps at most one checked, whatever was selected before.
     */
    private void setLanguageUI(String languageCode)
    {
        strSelectedLanguage = languageCode;
        // Reset block: every check image gets the unchecked icon before the single match below is
        // checked. Without this, the previously chosen language would stay checked.
        ivEnglishCheck.setImageResource(R.drawable.cm_ico_new_check_box_n);
        ivChinaCheck.setImageResource(R.drawable.cm_ico_new_check_box_n);
        ivJapanCheck.setImageResource(R.drawable.cm_ico_new_check_box_n);
        ivKoreaCheck.setImageResource(R.drawable.cm_ico_new_check_box_n);
        ivPortugalCheck.setImageResource(R.drawable.cm_ico_new_check_box_n);
        ivSpainCheck.setImageResource(R.drawable.cm_ico_new_check_box_n);
        ivFranceCheck.setImageResource(R.drawable.cm_ico_new_check_box_n);
        ivRussiaCheck.setImageResource(R.drawable.cm_ico_new_check_box_n);
        ivVietnamCheck.setImageResource(R.drawable.cm_ico_new_check_box_n);
        ivHindiCheck.setImageResource(R.drawable.cm_ico_new_check_box_n);
        ivArbicCheck.setImageResource(R.drawable.cm_ico_new_check_box_n);
        ivGermanCheck.setImageResource(R.drawable.cm_ico_new_check_box_n);
        ivTurkyCheck.setImageResource(R.drawable.cm_ico_new_check_box_n);
        ivItalianCheck.setImageResource(R.drawable.cm_ico_new_check_box_n);
        ivThaiCheck.setImageResource(R.drawable.cm_ico_new_check_box_n);
        ivBengaliCheck.setImageResource(R.drawable.cm_ico_new_check_box_n);

        // The if chain checks at most one box. If the code matches none of the constants, all
        // boxes stay unchecked, and strSelectedLanguage still holds that code.
        if(languageCode.equals(LANGUAGE_ENGLISH))
        {
            ivEnglishCheck.setImageResource(R.drawable.cm_ico_new_check_box_p);
        }

        else if(languageCode.equals(LANGUAGE_CHINA))
        {
            ivChinaCheck.setImageResource(R.drawable.cm_ico_new_check_box_p);
        }

        else if(languageCode.equals(LANGUAGE_JAPAN))
        {
            ivJapanCheck.setImageResource(R.drawable.cm_ico_new_check_box_p);
        }

        else if(languageCode.equals(LANGUAGE_KOREAN))
        {
            ivKoreaCheck.setImageResource(R.drawable.cm_ico_new_check_box_p);
        }

        else if(languageCode.equals(LANGUAGE_PORTUGAL))
        {
            ivPortugalCheck.setImageResource(R.drawable.cm_ico_new_check_box_p);
        }

        else if(languageCode.equals(LANGUAGE_SPAIN))
        {
            ivSpainCheck.setImageResource(R.drawable.cm_ico_new_check_box_p);
        }

        else if(languageCode.equals(LANGUAGE_FRANCE))
        {
            ivFranceCheck.setImageResource(R.drawable.cm_ico_new_check_box_p);
        }

        else if(languageCode.equals(LANGUAGE_RUSSIA))
        {
            ivRussiaCheck.setImageResource(R.drawable.cm_ico_new_check_box_p);
        }

        else if(languageCode.equals(LANGUAGE_VIETNAM))
        {
            ivVietnamCheck.setImageResource(R.drawable.cm_ico_new_check_box_p);
        }

        else if(languageCode.equals(LANGUAGE_HINDI))
        {
            ivHindiCheck.setImageResource(R.drawable.cm_ico_new_check_box_p);
        }

        else if(languageCode.equals(LANGUAGE_ARABIC))
        {
            ivArbicCheck.setImageResource(R.drawable.cm_ico_new_check_box_p);
        }

        else if(languageCode.equals(LANGUAGE_GERMAN))
        {
            ivGermanCheck.setImageResource(R.drawable.cm_ico_new_check_box_p);
        }

        else if(languageCode.equals(LANGUAGE_TURKISH))
        {
            ivTurkyCheck.setImageResource(R.drawable.cm_ico_new_check_box_p);
        }

        else if(languageCode.equals(LANGUAGE_ITALIAN))
        {
            ivItalianCheck.setImageResource(R.drawable.cm_ico_new_check_box_p);
        }

        else if(languageCode.equals(LANGUAGE_THAI))
        {
            ivThaiCheck.setImageResource(R.drawable.cm_ico_new_check_box_p);
        }

        else if(languageCode.equals(LANGUAGE_BENGALI))
        {
            ivBengaliCheck.setImageResource(R.drawable.cm_ico_new_check_box_p);
        }
    }
}
