/*
 * Lets the user choose the country used for contact sync: a saved country (from the "TALK"
 * preferences, or from DeviceInfoUtil when none is stored), the SIM's country, or one picked in
 * CountrySelectActivity. onCreate runs init, which binds the views, resolves both candidate codes
 * through cUtil's tables and picks a default, and then setRadioUI draws the radio icons from
 * iSelected. Row clicks and onActivityResult each update iSelected, selectedCountry and the
 * visibility of the other and select rows together, then call setRadioUI again. The OK button
 * stores the chosen ISO code under CONTACT_COUNTRY, opens KCPSmartEncActivity for country code
 * "82" or PhoneRegist for any other, and finishes.
 */
package com.calvivia.android.otog.fragment.activitys;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivia.android.otog.BaseFragmentActivity;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.fragment.activitys.auth.KCPSmartEncActivity;
import com.calvivia.android.otog.info.CountryItem;
import com.calvivia.android.otog.utils.DeviceInfoUtil;

public class ContactsSynchConfig extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Request code given to startActivityForResult in onClick and matched again in
     * onActivityResult.
     */
    private static final int RESULT_COUNTRY_SELECT = 1000;

    /**
     * Values for iSelected; setRadioUI gives each one exactly one pressed radio icon.
     */
    private static final int SAVED_COUNTRY = 0;
    private static final int SIM_COUNTRY = 1;
    private static final int OTHER_COUNTRY = 2;
    /**
     * Selected country option
     */
    private int iSelected = 0;

    /**
     * savedCountry and simCountry are set only in init, and otherCountry holds the last picker
     * result. selectedCountry is what OK submits and stays null until some country resolves.
     */
    private CountryItem savedCountry = null;
    private CountryItem simCountry = null;
    private CountryItem otherCountry = null;
    private CountryItem selectedCountry = null;

    /**
     * UI
     */
    private LinearLayout llSavedCountry;
    private ImageView ivSavedCountryRadio;
    private ImageView ivSavedCountryFlag;
    private TextView tvSavedCountryName;

    private LinearLayout llSimCountry;
    private ImageView ivSimCountryRadio;
    private ImageView ivSimCountryFlag;
    private TextView tvSimCountryName;

    private LinearLayout llOtherCountry;
    private ImageView ivOtherCountryRadio;
    private ImageView ivOtherCountryFlag;
    private TextView tvOtherCountryName;

    private LinearLayout llSelectCountry;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_contacts_synch_config);

        init();

        // init must run first, because setRadioUI reads the icons bound there and the iSelected
        // that init chooses.
        setRadioUI();
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    private void init() {

        // Init ui
        llSavedCountry = (LinearLayout) findViewById(R.id.ll_contacts_synch_country_saved);
        ivSavedCountryRadio = (ImageView) findViewById(R.id.iv_contacts_synch_country_saved_radio);
        ivSavedCountryFlag = (ImageView) findViewById(R.id.iv_contacts_synch_country_saved_flag);
        tvSavedCountryName = (TextView) findViewById(R.id.tv_contacts_synch_country_saved_name);

        llSimCountry = (LinearLayout) findViewById(R.id.ll_contacts_synch_country_sim);
        ivSimCountryRadio = (ImageView) findViewById(R.id.iv_contacts_synch_country_sim_radio);
        ivSimCountryFlag = (ImageView) findViewById(R.id.iv_contacts_synch_country_sim_flag);
        tvSimCountryName = (TextView) findViewById(R.id.tv_contacts_synch_country_sim_name);

        llOtherCountry = (LinearLayout) findViewById(R.id.ll_contacts_synch_country_other);
        ivOtherCountryRadio = (ImageView) findViewById(R.id.iv_contacts_synch_country_other_radio);
        ivOtherCountryFlag = (ImageView) findViewById(R.id.iv_contacts_synch_country_other_flag);
        tvOtherCountryName = (TextView) findViewById(R.id.tv_contacts_synch_country_other_name);

        llSelectCountry = (LinearLayout) findViewById(R.id.ll_contacts_synch_country_select);

        // This one listener serves all four rows and the OK button; onClick tells them apart by
        // view id.
        llSavedCountry.setOnClickListener(this);
        llSimCountry.setOnClickListener(this);
        llOtherCountry.setOnClickListener(this);
        llSelectCountry.setOnClickListener(this);
        findViewById(R.id.btn_contacts_synch_ok).setOnClickListener(this);

        // A stored preference wins; the empty default marks a missing key, which falls back to
        // DeviceInfoUtil.getSubCtr. The result can still be empty, and TextUtils.isEmpty also
        // treats null as empty.
        String savedSubCtr = getSharedPreferences("TALK", MODE_PRIVATE).getString("CONTACT_COUNTRY", "");

        if (TextUtils.isEmpty(savedSubCtr)) {
            savedSubCtr = DeviceInfoUtil.getSubCtr(this);
        }

        String simSubStr = DeviceInfoUtil.getRealSubCtr(this);
        // savedCountry
        if (!TextUtils.isEmpty(savedSubCtr)) {
            // A code missing from countryISOTable leaves savedCountry null and shows the same
            // blank flag and unknown label as an empty code.
            savedCountry = cUtil.countryISOTable.get(savedSubCtr);
            if (savedCountry != null) {
                ivSavedCountryFlag.setImageResource(cUtil.getFlag(savedCountry.strUniqueId));
                tvSavedCountryName.setText(savedCountry.strCountryName);
            } else {
                ivSavedCountryFlag.setImageResource(R.drawable.flag_blank);
                tvSavedCountryName.setText(getString(R.string.cm_unknown));
            }
        } else {
            ivSavedCountryFlag.setImageResource(R.drawable.flag_blank);
            tvSavedCountryName.setText(getString(R.string.cm_unknown));
        }

        // Same resolution as the saved row, applied to the code read from the SIM.
        if (!TextUtils.isEmpty(simSubStr)) {
            simCountry = cUtil.countryISOTable.get(simSubStr);
            if (simCountry != null) {
                ivSimCountryFlag.setImageResource(cUtil.getFlag(simCountry.strUniqueId));
                tvSimCountryName.setText(simCountry.strCountryName);
            } else {
                ivSimCountryFlag.setImageResource(R.drawable.flag_blank);
                tvSimCountryName.setText(getString(R.string.cm_unknown));
            }
        } else {
            ivSimCountryFlag.setImageResource(R.drawable.flag_blank);
            tvSimCountryName.setText(getString(R.string.cm_unknown));
        }

        // Default priority is saved, then SIM, then other. For example, with no stored preference,
        // a fallback code absent from the table and a SIM code present in it, the SIM row starts
        // selected. In the OTHER case selectedCountry stays null, so OK does nothing until a
        // country is picked.
        if (savedCountry != null) {
            // Saved contry selected.
            iSelected = SAVED_COUNTRY;
            selectedCountry = savedCountry;
        } else {
            if (simCountry != null) {
                // Sim contry selected.
                iSelected = SIM_COUNTRY;
                selectedCountry = simCountry;
            } else {
                // Other contry selected. Select country.
                iSelected = OTHER_COUNTRY;
            }
        }

        // The SIM row is hidden when its code matches the saved code, which may be the fallback
        // value. The raw strings are compared, not the resolved items.
        if (savedSubCtr != null && simSubStr != null) {
            if (savedSubCtr.equals(simSubStr)) {
                llSimCountry.setVisibility(View.GONE);
            }
        }

        // The other row and the select row take turns: one shows while the other is hidden. Only a
        // picked country that matches neither candidate swaps them.
        llOtherCountry.setVisibility(View.GONE);
        llSelectCountry.setVisibility(View.VISIBLE);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_contacts_synch_country_saved:
                // The click is ignored if the saved code did not resolve, so an unknown row can
                // never become selected. Clearing otherCountry drops any earlier picker choice.
                if (savedCountry != null) {
                    selectedCountry = savedCountry;
                    iSelected = SAVED_COUNTRY;
                    otherCountry = null;
                    llOtherCountry.setVisibility(View.GONE);
                    llSelectCountry.setVisibility(View.VISIBLE);
                    setRadioUI();
                }
                break;
            case R.id.ll_contacts_synch_country_sim:
                // Same handling as the saved row, for the SIM country.
                if (simCountry != null) {
                    selectedCountry = simCountry;
                    iSelected = SIM_COUNTRY;
                    otherCountry = null;
                    llOtherCountry.setVisibility(View.GONE);
                    llSelectCountry.setVisibility(View.VISIBLE);
                    setRadioUI();
                }
                break;
            case R.id.ll_contacts_synch_country_other:
            // Both rows open the picker; its answer arrives in onActivityResult under
            // RESULT_COUNTRY_SELECT.
            case R.id.ll_contacts_synch_country_select:
                Intent countrySelect = new Intent(this, CountrySelectActivity.class);
                countrySelect.putExtra("EXTRA_HOME_VISIBLE", false);
                countrySelect.putExtra("IS_RATE", false);
                startActivityForResult(countrySelect, RESULT_COUNTRY_SELECT);

                break;
            case R.id.btn_contacts_synch_ok:
                // Pressing OK with no resolved country does nothing and keeps this screen open.
                if (selectedCountry != null) {
                    // Korea goes through KCP authentication instead of phone registration
                    if(selectedCountry.strCountryCode.equals("82")) {
                        // commit writes the preference synchronously, so it is stored before this
                        // activity finishes.
                        getSharedPreferences("TALK", MODE_PRIVATE).edit().putString("CONTACT_COUNTRY",
                                selectedCountry.strISOCountryCode).commit();
                        KCPSmartEncActivity.startActivityExtra(this, true);
                        finish();
                        break;
                    }

                    // Every country other than "82" goes to PhoneRegist with the ISO code and the
                    // SIM-reset flag, after the same preference write.
                    Intent phoneRegi = new Intent(this, PhoneRegist.class);
                    phoneRegi.putExtra("INTENT_SIM_RESET", true);
                    phoneRegi.putExtra("INTENT_SELECT_COUNTRY",
                            selectedCountry.strISOCountryCode);
                    SharedPreferences spf = getSharedPreferences("TALK", MODE_PRIVATE);
                    spf.edit().putString("CONTACT_COUNTRY",
                            selectedCountry.strISOCountryCode).commit();
                    startActivity(phoneRegi);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * No branch matches a value outside the three constants, so such a value leaves the icons as
     * they were.
     */
    private void setRadioUI() {
        switch (iSelected) {
            case SAVED_COUNTRY:
                ivSavedCountryRadio.setImageResource(R.drawable.cm_ico_radio_p);
                ivSimCountryRadio.setImageResource(R.drawable.cm_ico_radio_n);
                ivOtherCountryRadio.setImageResource(R.drawable.cm_ico_radio_n);
                break;
            case SIM_COUNTRY:
                ivSavedCountryRadio.setImageResource(R.drawable.cm_ico_radio_n);
                ivSimCountryRadio.setImageResource(R.drawable.cm_ico_radio_p);
                ivOtherCountryRadio.setImageResource(R.drawable.cm_ico_radio_n);
                break;
            case OTHER_COUNTRY:
                ivSavedCountryRadio.setImageResource(R.drawable.cm_ico_radio_n);
                ivSimCountryRadio.setImageResource(R.drawable.cm_ico_radio_n);
                ivOtherCountryRadio.setImageResource(R.drawable.cm_ico_radio_p);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker leaves the current selection and rows unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RESULT_COUNTRY_SELECT: // 국가 선택 결과
                    String strUniqueId = data.getStringExtra("COUNTRY_ID");
                    // The picker returns a unique id, not an ISO code, so the id table is used. An
                    // id that is not found changes nothing.
                    otherCountry = cUtil.countryIdTable.get(strUniqueId);
                    if (otherCountry != null) {

                        // 구 전화번호와 선택 국가가 같음
                        if (savedCountry != null) {
                            // A picked country equal to the saved one reselects the saved row
                            // rather than showing a duplicate. break leaves the switch early and
                            // skips the other-row update below.
                            if (savedCountry.strUniqueId.equals(otherCountry.strUniqueId)) {
                                selectedCountry = savedCountry;
                                iSelected = SAVED_COUNTRY;
                                llOtherCountry.setVisibility(View.GONE);
                                llSelectCountry.setVisibility(View.VISIBLE);
                                setRadioUI();
                                break;
                            }
                        }

                        // Selected country equals the SIM card's country
                        if (simCountry != null) {
                            // Checked after the saved match, so when the picked country equals
                            // both, the saved row wins.
                            if (simCountry.strUniqueId.equals(otherCountry.strUniqueId)) {
                                selectedCountry = simCountry;
                                iSelected = SIM_COUNTRY;
                                llOtherCountry.setVisibility(View.GONE);
                                llSelectCountry.setVisibility(View.VISIBLE);
                                setRadioUI();
                                break;
                            }
                        }

                        // Only a country matching neither candidate is shown in the other row,
                        // which takes the place of the select row.
                        selectedCountry = otherCountry;
                        iSelected = OTHER_COUNTRY;

                        llOtherCountry.setVisibility(View.VISIBLE);
                        llSelectCountry.setVisibility(View.GONE);

                        setRadioUI();

                        // The flag comes from the country's unique id, the same key the saved and
                        // SIM rows use.
                        ivOtherCountryFlag.setImageResource(cUtil.getFlag(otherCountry.strUniqueId));
                        tvOtherCountryName.setText(otherCountry.strCountryName);

                    }
                    break;
                default:
                    break;
            }
        }
    }
}
