/*
 * Runs a two-page phone-number check: page 0 collects a pair of countries and a number, and page 1
 * collects the code that comes back. Clicks, the two TextWatchers and the dialog listeners build
 * packets with TalkMakePacket and send them through HttpSendTask, passing mHandler and a request
 * number that one of mHandler's switch cases matches. Those cases parse the reply, store session,
 * key, number and country data in SharedPreferences and DeviceInfoUtil, then show page 1 or open
 * the next screen. iCurrentPage, the two CountryItem selections, isResetSim and smsRecountTime are
 * shared by onClick, mHandler and setPage. Delayed handler messages run a countdown that keeps the
 * resend buttons disabled. An SMSReceiver, registered before some requests, copies a code from an
 * incoming SMS into the code field.
 */
package com.calvivia.android.otog.fragment.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivia.android.otog.BaseFragmentActivity;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.db.talk.FRelationInfo;
import com.calvivia.android.otog.define.DefineSharedInfo;
import com.calvivia.android.otog.dialog.DialogDefault;
import com.calvivia.android.otog.dialog.DialogSelectPhoneNumber;
import com.calvivia.android.otog.fragment.activitys.auth.KCPSmartEncActivity;
import com.calvivia.android.otog.info.CountryItem;
import com.calvivia.android.otog.service.OTOGlobalService;
import com.calvivia.android.otog.utils.BackUpUtil;
import com.calvivia.android.otog.utils.DeviceInfoUtil;
import com.calvivia.android.otog.utils.LayoutUtil;
import com.calvivia.android.otog.utils.StringUtil;
import com.calvivia.android.otog.utils.ViewUtil;
import com.calvivia.android.otog.utils.noti.NotiUtil;
import com.calvivia.android.otog.utils.socket.HttpSendTask;
import com.calvivia.android.otog.utils.socket.generator.TalkMakePacket;
import com.calvivia.android.otog.utils.socket.parse.GlobalParseVersion;
import com.calvivia.android.otog.utils.socket.parse.talk.TalkNewParse1010_1060;
import com.calvivia.android.otog.utils.socket.parse.talk.TalkNewParse1020;
import com.calvivia.android.otog.utils.socket.parse.talk.TalkNewParseBase;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PhoneRegist extends BaseFragmentActivity implements
		View.OnClickListener {

	/**
	 * Restores saved state before init because init fills a country selection only while it is
	 * still null, and it prefers a restored strPhoneNumber over the SIM line number. setPage then
	 * shows whichever page iCurrentPage holds.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature has to run before setContentView, or the platform throws once
		// content is set, so this order must stay.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_phone_regist);
		LayoutUtil.setTileBar(this, R.layout.title_common,
				R.id.ll_cm_title_bar_left, true, -1,
				R.id.ll_cm_title_bar_right_1, false, -1,
				R.id.ll_cm_title_bar_right_2, false, -1,
				R.id.tv_cm_title_bar_title, getString(R.string.cm_phone_number),
				this);

		if (savedInstanceState != null) {
			loadSaveInstanceState(savedInstanceState);
		}

		init();

		setPage();
	}

	/**
	 * Binds the talk service again on every resume. bindListener's callbacks are empty, and
	 * globalService is checked for null where it is used in startAppVerCheck and in case 1020.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		super.setBindListener(bindListener);
		bindTalkService();
	}

	/**
	 * The receiver may already have unregistered itself in SMSReceiver.onReceive, and
	 * unregistering twice throws IllegalArgumentException, so failures here are swallowed.
	 * smsReceiver keeps its reference afterwards, so later calls reach the same try/catch path.
	 */
	@Override
	public void onPause() {
		super.onPause();
		try {
			if (globalService != null) {
				unBindTalkService();
			}
			if (smsReceiver != null) {
				unregisterReceiver(smsReceiver);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * The keys match loadSaveInstanceState. Countries are stored as ISO codes and looked up again
	 * in cUtil.countryISOTable. The number is stored only when the field is non-empty, so a
	 * restore can find no INPUT_PHONENUMBER.
	 */
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);

		savedInstanceState.putInt("CURRENT_PAGE", iCurrentPage);
		if (selectLocCountryItem != null) {
			savedInstanceState.putString("LOC_CTR",
					selectLocCountryItem.strISOCountryCode);
		}
		if (selectSubCountryItem != null) {
			savedInstanceState.putString("SUB_CTR",
					selectSubCountryItem.strISOCountryCode);
		}
		if (!TextUtils.isEmpty(etPhoneNumber.getText().toString())) {
			savedInstanceState.putString("INPUT_PHONENUMBER", etPhoneNumber
					.getText().toString());
		}
		savedInstanceState.putBoolean("IS_RESET_SIM", isResetSim);
	}

	/**
	 * An empty or missing country code leaves that selection null, so init may fill it from the
	 * device. A missing INPUT_PHONENUMBER makes strPhoneNumber null, and init's TextUtils.isEmpty
	 * check then falls back to the SIM line number.
	 */
	private void loadSaveInstanceState(Bundle savedInstanceState) {
		iCurrentPage = savedInstanceState.getInt("CURRENT_PAGE");
		String locCtr = savedInstanceState.getString("LOC_CTR");
		String subCtr = savedInstanceState.getString("SUB_CTR");
		if (TextUtils.isEmpty(locCtr)) {
			selectLocCountryItem = null;
		} else {
			selectLocCountryItem = cUtil.countryISOTable.get(locCtr);
		}
		if (TextUtils.isEmpty(subCtr)) {
			selectSubCountryItem = null;
		} else {
			selectSubCountryItem = cUtil.countryISOTable.get(subCtr);
		}
		strPhoneNumber = savedInstanceState.getString("INPUT_PHONENUMBER");
		isResetSim = savedInstanceState.getBoolean("IS_RESET_SIM", false);
	}

	/**
	 * Handles every view that has this activity as its click listener. The request-sending
	 * branches disable the resend buttons until mHandler's countdown turns them back on.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Title-bar back: on page 0 it closes the screen. On page 1 it stops both countdowns,
		// resets the counter to SMS_RECOUNT_TIME and the button labels so a return to page 1
		// starts fresh, then steps back. onKeyDown repeats this logic for the hardware key.
		case R.id.ll_cm_title_bar_left:
			if (iCurrentPage == 0) {
				finish();
				return;
			}

			mHandler.removeMessages(MSG_ACTIVATE_SECOND_RECOUNT);
			mHandler.removeMessages(CALL_ACTIVATE_SECOND_RECOUNT);
			smsRecountTime = SMS_RECOUNT_TIME;
			// Reads selectSubCountryItem without a null check. Page 1 is normally reached only
			// after step 1 has confirmed a selection.
			if (selectSubCountryItem.strCountryCode.equals(ARS_CHECK_COUNTRY)) {
				btnResendSMS.setText(getString(R.string.cm_p_resend_sms));
			} else {
				btnResendSMS.setText(getString(R.string.cert_v_ars));
			}
			btnCertiPhone.setText(getString(R.string.cert_v_ars));

			iCurrentPage--;
			setPage();
			break;
		// Both country rows open the same picker with the same extras. The distinct request codes
		// let onActivityResult know which selection to replace. A row is clickable only if init
		// attached this listener to it.
		case R.id.ll_phone_regist_step_1_country:
			Intent countrySelect = new Intent(this,
					ServiceCountrySelectActivity.class);
			countrySelect.putExtra("EXTRA_HOME_VISIBLE", false);
			countrySelect.putExtra("IS_RATE", false);
			startActivityForResult(countrySelect, RESULT_COUNTRY_SELECT);
			break;
		case R.id.ll_phone_regist_step_1_loc_country:
			Intent ll_loc_country_select = new Intent(this,
					ServiceCountrySelectActivity.class);
			ll_loc_country_select.putExtra("EXTRA_HOME_VISIBLE", false);
			ll_loc_country_select.putExtra("IS_RATE", false);
			startActivityForResult(ll_loc_country_select,
					RESULT_LOCATION_COUNTRY_SELECT);
			break;
		// Step 1 requires a non-empty number that passes StringUtil.checkParameter(100, ...) and
		// both country selections. The button keeps its listener even when numberWatcher greys it
		// out, so the checks are repeated here.
		case R.id.btn_phone_regist_step_1_next:
			if (getInputPhoneNumber().length() == 0) {
				return;
			}

			if (!StringUtil.checkParameter(100, getInputPhoneNumber())
					|| selectSubCountryItem == null
					|| selectLocCountryItem == null) {
				return;
			}

			// Country code "82" hands off to KCPSmartEncActivity with isResetSim and closes this
			// screen. Every other code goes through the in-screen confirmation below.
			if(selectSubCountryItem.strCountryCode.equals("82")){
				KCPSmartEncActivity.startActivityExtra(this, isResetSim);
				finish(); 
			} else {
				String phoneNumber = getInputPhoneNumber();
				String syncPhoneNum = StringUtil.zeroLeftTrim(phoneNumber);

				// 한국의 경우는 특별히 처리한다.
				if (selectSubCountryItem.strCountryCode.equals("82")) {
					if (!(syncPhoneNum.startsWith("10")
							|| syncPhoneNum.startsWith("11")
							|| syncPhoneNum.startsWith("16")
							|| syncPhoneNum.startsWith("18")
							|| syncPhoneNum.startsWith("17") || syncPhoneNum
								.startsWith("19"))) {
						LayoutUtil
								.showDefaultDialog(
										this,
										getString(R.string.error_invalid_phone_number),
										getString(R.string.cm_ok_btn), null,
										true, null, null);

						return;
					}

					if (syncPhoneNum.startsWith("10")
							&& syncPhoneNum.length() != 10) {
						LayoutUtil
								.showDefaultDialog(
										this,
										getString(R.string.error_invalid_phone_number),
										getString(R.string.cm_ok_btn), null,
										true, null, null);

						return;
					}

					if (!(syncPhoneNum.length() == 9 || syncPhoneNum.length() == 10)) {
						if (syncPhoneNum.startsWith("11")
								|| syncPhoneNum.startsWith("16")
								|| syncPhoneNum.startsWith("18")
								|| syncPhoneNum.startsWith("17")
								|| syncPhoneNum.startsWith("19")) {
							LayoutUtil
									.showDefaultDialog(
											this,
											getString(R.string.error_invalid_phone_number),
											getString(R.string.cm_ok_btn),
											null, true, null, null);

							return;
						}
					}
				} else {
					// When the typed number begins with the selected country's code, it may
					// contain that code, so DialogSelectPhoneNumber lets the user choose. Its onOk
					// writes the choice into the field and opens showConfirmDialog.
					if (phoneNumber.startsWith(selectSubCountryItem.strCountryCode)) {
						DialogSelectPhoneNumber dSelectPhoneNumber = new DialogSelectPhoneNumber(
								PhoneRegist.this,
								selectSubCountryItem.strCountryCode,
								phoneNumber, onSelectPhoneListener);
						dSelectPhoneNumber.show();
						return;
					}
				}
				
				// A number without the country prefix goes straight to the confirmation dialog,
				// which sends the first request.
				showConfirmDialog();
			}
			break;
		// Manual submit of the code. It sends the same packet as regWatcher's automatic send and
		// can be pressed again after a failure.
		case R.id.btn_phone_regist_step_2_next:
			if (etCertiNumber.getText().toString().length() == 0) {
				return;
			}

			if (selectSubCountryItem == null) {
				return;
			}

			sendRegistPacket();
			break;
		// Resend builds a fresh 1010 packet from the current field, using the device language and
		// "2" or "1" for a SIM reset or first registration. Both branches pass 1010 to
		// HttpSendTask, so case 1010 parses the reply. Only the packet label differs: "1010" for
		// ARS_CHECK_COUNTRY, "1062" otherwise.
		case R.id.btn_phone_regist_step_2_re_sms:
			String strSelectedLanguage = DeviceInfoUtil
					.getLanguage(PhoneRegist.this);

			String syncPhoneNum = StringUtil
					.zeroLeftTrim(getInputPhoneNumber());
			String data = TalkMakePacket.make1010(
					DeviceInfoUtil.getDeviceId(this), syncPhoneNum,
					selectSubCountryItem.strUniqueId, strSelectedLanguage,
					(isResetSim ? "2" : "1"));

			if (selectSubCountryItem.strCountryCode.equals(ARS_CHECK_COUNTRY)) {
				// Drops any earlier receiver before registering a new one, so a single SMSReceiver
				// waits for the next message. The try covers a receiver that already unregistered
				// itself.
				if (smsReceiver != null) {
					try {
						unregisterReceiver(smsReceiver);
					} catch (Exception e) {
					}
				}
				smsReceiver = new SMSReceiver();
				registerReceiver(smsReceiver, new IntentFilter(
						"android.provider.Telephony.SMS_RECEIVED"));
				HttpSendTask http1010 = new HttpSendTask(
						getProgressDialLog(), mHandler, 1010, false, "POST",
						PhoneRegist.this, 1, talkSql);
				http1010.executeTask(
						"http://api1.talk-service.example:8080/message", "1010",
						"1010", data, null);
			} else {
				HttpSendTask http1010 = new HttpSendTask(
						getProgressDialLog(), mHandler, 1010, false, "POST",
						PhoneRegist.this, 1, talkSql);
				http1010.executeTask(
						"http://api1.talk-service.example:8080/message", "1062",
						"1062", data, null);
			}

			// Both buttons stay disabled after sending. Case 1010 restarts
			// MSG_ACTIVATE_SECOND_RECOUNT on success or error while on page 1. When the counter
			// reaches zero, MSG_ACTIVATE_SECOND_REGIST makes them clickable again.
			btnResendSMS.setClickable(false);
			btnCertiPhone.setClickable(false);

			ViewUtil.deactivateButtonBackGround(this, btnResendSMS, null);
			ViewUtil.deactivateButtonBackGround(this, btnCertiPhone, null);

			break;
		// Requests a call-based code with a 1060 packet. Case 1060 handles the reply and drives
		// the CALL_ACTIVATE_SECOND_RECOUNT countdown shown on btnCertiPhone.
		case R.id.btn_phone_regist_step_2_certification_phone:
			String strLangCode = DeviceInfoUtil.getLanguage(PhoneRegist.this);
			String syncPhoneNumber = StringUtil
					.zeroLeftTrim(getInputPhoneNumber());
			String data1060 = TalkMakePacket.make1060(
					DeviceInfoUtil.getDeviceId(PhoneRegist.this),
					syncPhoneNumber, selectSubCountryItem.strUniqueId,
					strLangCode, isResetSim ? "2" : "1");
			HttpSendTask http1060 = new HttpSendTask(getProgressDialLog(),
					mHandler, 1060, false, "POST", PhoneRegist.this, 1,
					talkSql);
			http1060.executeTask("http://api1.talk-service.example:8080/message",
					"1060", "1060", data1060, null);

			btnResendSMS.setClickable(false);
			btnCertiPhone.setClickable(false);

			ViewUtil.deactivateButtonBackGround(this, btnResendSMS, null);
			ViewUtil.deactivateButtonBackGround(this, btnCertiPhone, null);

			break;
		}
	}

	/**
	 * Binds the views and wires listeners and watchers. It starts with the resend buttons and the
	 * step-1 button disabled, then chooses the initial countries and number from restored state,
	 * the device and the SIM.
	 */
	private void init() {
		tvRegistDesc = (TextView) findViewById(R.id.tv_phone_regist_explain);

		llStep1 = (LinearLayout) findViewById(R.id.ll_phone_regist_step_1);
		llCountry = (LinearLayout) findViewById(R.id.ll_phone_regist_step_1_country);
		ivCountryFlag = (ImageView) findViewById(R.id.iv_phone_regist_step_1_country_flag);
		tvCountryName = (TextView) findViewById(R.id.tv_phone_regist_step_1_country_name);
		etPhoneNumber = (EditText) findViewById(R.id.et_phone_regist_step_1_phone_number);
		btnStep1Next = (Button) findViewById(R.id.btn_phone_regist_step_1_next);

		llStep2 = (LinearLayout) findViewById(R.id.ll_phone_regist_step_2);
		etCertiNumber = (EditText) findViewById(R.id.et_phone_regist_step_2_certification_number);
		btnStep2Next = (Button) findViewById(R.id.btn_phone_regist_step_2_next);
		btnResendSMS = (Button) findViewById(R.id.btn_phone_regist_step_2_re_sms);
		btnCertiPhone = (Button) findViewById(R.id.btn_phone_regist_step_2_certification_phone);

		tvLocCountryTitle = (TextView) findViewById(R.id.tv_phone_regist_step_1_loc_country);
		llLocCountry = (LinearLayout) findViewById(R.id.ll_phone_regist_step_1_loc_country);
		ivLocCountryFlag = (ImageView) findViewById(R.id.iv_phone_regist_step_1_loc_country_flag);
		tvLocCountryName = (TextView) findViewById(R.id.tv_phone_regist_step_1_loc_country_name);

		btnStep1Next.setOnClickListener(this);
		btnResendSMS.setOnClickListener(this);
		btnCertiPhone.setOnClickListener(this);
		btnStep2Next.setOnClickListener(this);

		btnResendSMS.setClickable(false);
		btnCertiPhone.setClickable(false);

		ViewUtil.deactivateButtonBackGround(this, btnResendSMS, null);
		ViewUtil.deactivateButtonBackGround(this, btnCertiPhone, null);
		ViewUtil.deactivateButtonBackGround(this, btnStep1Next, null);

		etPhoneNumber.addTextChangedListener(numberWatcher);
		etCertiNumber.addTextChangedListener(regWatcher);

		TelephonyManager tManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		// Device-reported ISO codes. They seed selections that restore left null, decide whether
		// each country row can be changed, and gate the step-1 button below.
		String locCtr = DeviceInfoUtil.getRealCurCtr(this);
		String subCtr = DeviceInfoUtil.getRealSubCtr(this);

		if (selectLocCountryItem == null) {
			if (TextUtils.isEmpty(locCtr)) {
				selectLocCountryItem = null;
			} else {
				selectLocCountryItem = cUtil.countryISOTable.get(locCtr);
			}
		}

		// A detected code other than DO or PR styles the row as fixed, hides v_ico_category_2 and
		// gives the row no click listener, so the user cannot change it. An empty code, DO or PR
		// leaves the row clickable.
		if (TextUtils.isEmpty(locCtr) == false && locCtr.equals("DO") == false
				&& locCtr.equals("PR") == false) {
			llLocCountry.setBackgroundResource(R.drawable.cm_stroke_gray_l_r_u);
			llLocCountry.setGravity(Gravity.BOTTOM);

			View cv = findViewById(R.id.v_ico_category_2);
			cv.setVisibility(View.INVISIBLE);
		} else {
			llLocCountry.setOnClickListener(this);
		}

		// setCountryInfo also re-evaluates the step-1 button, but init has not filled the phone
		// field yet at this point. The check after setText below covers the filled field.
		setCountryInfo(selectLocCountryItem, ivLocCountryFlag, tvLocCountryName);

		if (selectSubCountryItem == null) {
			if (TextUtils.isEmpty(subCtr)) {
				selectSubCountryItem = null;
			} else {
				selectSubCountryItem = cUtil.countryISOTable.get(subCtr);
			}
		}
		if (TextUtils.isEmpty(subCtr) == false
				&& subCtr.equals("DO") == false
				&& subCtr.equals("PR") == false) {
			llCountry.setBackgroundResource(R.drawable.cm_stroke_gray_l_r_u);
			llCountry.setGravity(Gravity.BOTTOM);

			View cv = findViewById(R.id.v_ico_category_1);
			cv.setVisibility(View.INVISIBLE);
		} else {
			llCountry.setOnClickListener(this);
		}

		setCountryInfo(selectSubCountryItem, ivCountryFlag, tvCountryName);

		// getLine1Number can return null, hence the "" fallback, and a non-empty restored number
		// replaces it. For "+821012345678" the "+" is removed; if cUtil returns a country whose
		// code is "82", two characters are cut, leaving "1012345678".
		String phoneNumber = tManager.getLine1Number();
		phoneNumber = phoneNumber == null ? "" : phoneNumber;
		phoneNumber = TextUtils.isEmpty(strPhoneNumber) ? phoneNumber
				: strPhoneNumber;
		if (phoneNumber.startsWith("+")) {
			phoneNumber = phoneNumber.replace("+", "");
			CountryItem country = cUtil.getCountryFromCountryCode(phoneNumber);
			if (country != null) {
				phoneNumber = phoneNumber.substring(country.strCountryCode
						.length(), phoneNumber.length()).trim();
			}
		}
		// KOR numbers get a leading zero, so "1012345678" becomes "01012345678". setText then
		// fires numberWatcher, which updates the step-1 button.
		if (selectSubCountryItem != null
				&& selectSubCountryItem.strUniqueId.equals("KOR")
				&& !phoneNumber.startsWith("0")) {
			phoneNumber = "0" + phoneNumber;
		}

		etPhoneNumber.setText(phoneNumber == null ? "" : phoneNumber);

		// Titles indexed by iCurrentPage, read by setPage.
		strPageDesc[0] = getString(R.string.cm_phone_number);
		strPageDesc[1] = getString(R.string.cm_sertify_number);

		// Activates the step-1 button from the filled field and the device-reported codes rather
		// than the selections. numberWatcher and setCountryInfo re-check it against the selections
		// on later changes.
		if (etPhoneNumber.getText().toString().length() > 0
				&& !TextUtils.isEmpty(locCtr) && !TextUtils.isEmpty(locCtr)
				&& !TextUtils.isEmpty(subCtr)) {
			ViewUtil.activateButtonBackGround(this, btnStep1Next, null);
		}

		// A restored true value is kept. Otherwise INTENT_SIM_RESET from the launching intent
		// decides between the SIM-reset flow (flag "2", packet 1017) and first registration (flag
		// "1", packet 1015).
		if (isResetSim == false) {
			isResetSim = getIntent().getBooleanExtra(INTENT_SIM_RESET, false);
		}
	}

	/**
	 * Clamps iCurrentPage so strPageDesc, which has two entries, is indexed safely; a stored 3
	 * becomes 1. The switch then shows one step layout and prepares its buttons.
	 */
	private void setPage() {
		if (iCurrentPage > 1) {
			iCurrentPage = 1;
		}

		if (iCurrentPage == 0) {
			tvRegistDesc.setVisibility(View.GONE);
		} else {
			tvRegistDesc.setVisibility(View.VISIBLE);
		}

		LayoutUtil.setTitleName(this, R.id.tv_cm_title_bar_title,
				strPageDesc[iCurrentPage]);

		switch (iCurrentPage) {
		// Leaving page 1 cancels all three timer messages, so no tick re-enables the resend
		// buttons or rewrites their labels while step 1 is showing.
		case 0:
			llStep1.setVisibility(View.VISIBLE);
			llStep2.setVisibility(View.GONE);

			btnResendSMS.setClickable(false);
			btnCertiPhone.setClickable(false);
			ViewUtil.deactivateButtonBackGround(this, btnResendSMS, null);
			ViewUtil.deactivateButtonBackGround(this, btnCertiPhone, null);

			mHandler.removeMessages(MSG_ACTIVATE_SECOND_REGIST);
			mHandler.removeMessages(MSG_ACTIVATE_SECOND_RECOUNT);
			mHandler.removeMessages(CALL_ACTIVATE_SECOND_RECOUNT);
			break;
		// Page 1 needs selectSubCountryItem. ARS_CHECK_COUNTRY selects the SMS texts and shows
		// btnCertiPhone; any other code selects the other texts and hides it. btnStep2Next starts
		// greyed until regWatcher sees input.
		case 1:
			TextView tvRetryInfo = (TextView) findViewById(R.id.tv_retry_info);
			TextView tvRetryTitle = (TextView) findViewById(R.id.tv_retry_title);
			if (selectSubCountryItem.strCountryCode.equals(ARS_CHECK_COUNTRY)) {
				tvRetryTitle.setText(R.string.cert_v_desc_2);
				tvRetryInfo.setText(R.string.sms_retry_info);
				findViewById(R.id.btn_phone_regist_step_2_certification_phone)
						.setVisibility(View.VISIBLE);
				btnResendSMS.setText(getString(R.string.cm_p_resend_sms));
			} else {
				tvRetryTitle.setText(R.string.ars_cert_v_desc_2);
				tvRetryInfo.setText(R.string.ars_retry_info);
				findViewById(R.id.btn_phone_regist_step_2_certification_phone)
						.setVisibility(View.GONE);
				btnResendSMS.setText(getString(R.string.cert_v_ars));
			}
			llStep1.setVisibility(View.GONE);
			llStep2.setVisibility(View.VISIBLE);
			ViewUtil.deactivateButtonBackGround(this, btnStep2Next, null);

			// Stores LOC_CTR and SUB_CTR in GLOBAL prefs. A device-reported code wins; otherwise
			// the chosen country's ISO code is used; with neither, the key is left unchanged. For
			// example, a SIM with no subscriber code plus a picked country stores that country's
			// ISO code.
			TelephonyManager tManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			SharedPreferences spf = getSharedPreferences("GLOBAL", MODE_PRIVATE);
			String locCtr = DeviceInfoUtil.getLocCtr(PhoneRegist.this, tManager);
			String subCtr = DeviceInfoUtil.getSubCtr(PhoneRegist.this, tManager);

			if (TextUtils.isEmpty(locCtr)) {
				if (selectLocCountryItem != null)
					spf.edit()
							.putString("LOC_CTR",
									selectLocCountryItem.strISOCountryCode)
							.commit();
			} else {
				spf.edit().putString("LOC_CTR", locCtr).commit();
			}

			if (TextUtils.isEmpty(subCtr)) {
				if (selectSubCountryItem != null)
					spf.edit()
							.putString("SUB_CTR",
									selectSubCountryItem.strISOCountryCode)
							.commit();
			} else {
				spf.edit().putString("SUB_CTR", subCtr).commit();
			}

			break;
		}
	}

	/**
	 * Builds the confirmation text and, on OK, sends the first request. For ARS_CHECK_COUNTRY it
	 * uses the localized string as is when it has its own %s; otherwise it appends an HTML line
	 * with two %s. For code "44" and number "7700900123" that line reads "( +44 )7700900123".
	 */
	private void showConfirmDialog() {
		String content;
		if (selectSubCountryItem.strCountryCode.equals(ARS_CHECK_COUNTRY)) {
			if (getString(R.string.startup_p_check_phone_number).indexOf("%s") >= 0) {
				content = getString(R.string.startup_p_check_phone_number);
			} else {
				content = getString(R.string.startup_p_check_phone_number)
						+ "<br/><br/><font color=\"#008aff\">( +%s )%s</font><br/><br/>";
			}
		} else {
			content = getString(R.string.ars_check_phone_number)
					+ "<br/><br/><font color=\"#008aff\">( +%s )%s</font><br/><br/>";
		}

		LayoutUtil.showDefaultDialog(this,
				Html.fromHtml(String.format(content,
						selectSubCountryItem.strCountryCode,
						getInputPhoneNumber())),
				getString(R.string.cm_ok_btn),
				getString(R.string.cm_cancel_btn), false,
				new DialogDefault.OnDefaultDialogListener() {

					@Override
					public void onOk(Object key) {
						// Language comes from COMMON prefs with default "LT0001". The resend path
						// uses DeviceInfoUtil.getLanguage instead.
						String strLanguage = getSharedPreferences("COMMON",
								Context.MODE_PRIVATE).getString("LANGUAGE",
								"LT0001");

						// Writes the normalized number back into the field, so a stripped USA/CAN
						// leading 1 or "82" prefix is what the user sees and what is sent.
						String phoneNumber = getInputPhoneNumber();
						etPhoneNumber.setText(phoneNumber);

						String syncPhoneNum = StringUtil
								.zeroLeftTrim(phoneNumber);

						// Runs checkDeivceIdSave with the unique id plus the trimmed number only
						// on first registration. It runs before getDeviceId is read for the packet
						// below.
						if (isResetSim == false) {
							DeviceInfoUtil
									.checkDeivceIdSave(
											PhoneRegist.this,
											selectSubCountryItem.strUniqueId
													+ syncPhoneNum);
						}
						
						String data = TalkMakePacket.make1010(
								DeviceInfoUtil.getDeviceId(PhoneRegist.this),
								syncPhoneNum,
								selectSubCountryItem.strUniqueId,
								strLanguage, (isResetSim ? "2" : "1"));

						// ARS_CHECK_COUNTRY registers the SMS receiver and sends "1011"; other
						// countries send "1061". Both pass 1010, so case 1010 parses either reply.
						if (selectSubCountryItem.strCountryCode
								.equals(ARS_CHECK_COUNTRY)) {
							smsReceiver = new SMSReceiver();
							registerReceiver(smsReceiver, new IntentFilter(
									"android.provider.Telephony.SMS_RECEIVED"));
							HttpSendTask http1010 = new HttpSendTask(
									getProgressDialLog(), mHandler, 1010,
									false, "POST", PhoneRegist.this, 1,
									talkSql);
							http1010.executeTask(
									"http://api1.talk-service.example:8080/message",
									"1011", "1011", data, null);
						} else {
							HttpSendTask http1010 = new HttpSendTask(
									getProgressDialLog(), mHandler, 1010,
									false, "POST", PhoneRegist.this, 1,
									talkSql);
							http1010.executeTask(
									"http://api1.talk-service.example:8080/message",
									"1061", "1061", data, null);
						}
					}

					@Override
					public void onCancel(Object key, boolean isAutoCancel) {
						// Cancelling sends nothing but still puts the normalized number in the
						// field.
						String phoneNumber = getInputPhoneNumber();
						etPhoneNumber.setText(phoneNumber);
					}
				}, null);
	}

	/**
	 * Sends the entered code. The countdowns are cancelled first so no tick runs during the
	 * request. On failure, cases 1015 and 1017 call reStartSMSCount, which resumes from the
	 * remaining count.
	 */
	private void sendRegistPacket() {
		mHandler.removeMessages(MSG_ACTIVATE_SECOND_RECOUNT);
		mHandler.removeMessages(CALL_ACTIVATE_SECOND_RECOUNT);

		SharedPreferences pre = getSharedPreferences("TALK", MODE_PRIVATE);
		String sessionId = pre.getString("SESSION_ID", "");

		String syncPhoneNum = StringUtil
				.zeroLeftTrim(getInputPhoneNumber());

		String regiData;
		int requestPktNumber;
		String pktSeq;
		// The SIM-reset path sends a 1017 packet under the stored session id with both countries'
		// unique ids and DeviceInfoUtil.getPhoneNumber, so selectLocCountryItem must be set. First
		// registration sends a 1015 packet with the sub country only.
		if (isResetSim) {
			regiData = TalkMakePacket.make1017(sessionId,
					DeviceInfoUtil.getDeviceId(this), syncPhoneNum,
					etCertiNumber.getText().toString(),
					selectSubCountryItem.strUniqueId,
					selectLocCountryItem.strUniqueId,
					DeviceInfoUtil.getPhoneNumber(this));
			requestPktNumber = 1017;
			pktSeq = "1017";
		} else {
			regiData = TalkMakePacket.make1015(
					DeviceInfoUtil.getDeviceId(this),
					syncPhoneNum,
					selectSubCountryItem.strUniqueId,
					etCertiNumber.getText().toString());

			requestPktNumber = 1015;
			pktSeq = "1015";
		}
		// requestPktNumber is both the packet label and the handler number, so the reply reaches
		// case 1015 or case 1017. The session id, "" if none is stored, is the last argument.
		HttpSendTask http1015_1017 = new HttpSendTask(getProgressDialLog(),
				mHandler, requestPktNumber, false, "POST", PhoneRegist.this, 2,
				talkSql);
		http1015_1017.executeTask("http://api1.talk-service.example:8080/message",
				pktSeq, pktSeq, regiData, sessionId);
	}

	/**
	 * Resumes the SMS countdown from the current smsRecountTime without resetting it. The call
	 * countdown resumes only if isSendARS, which becomes true once a CALL tick has run. Both
	 * countdowns decrement the same counter, so with both running 60 remaining ticks last about 30
	 * seconds.
	 */
	private void reStartSMSCount() {
		mHandler.sendEmptyMessageDelayed(MSG_ACTIVATE_SECOND_RECOUNT,
				SMS_COUNT_TIME);

		if (isSendARS) {
			mHandler.sendEmptyMessageDelayed(CALL_ACTIVATE_SECOND_RECOUNT,
					SMS_COUNT_TIME);
		}
	}

	/**
	 * Reacts only to the first back event of a press (repeat count 0), with the same steps as the
	 * title-bar back button. It returns false for every key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (iCurrentPage == 0) {
				finish();
			} else {
				mHandler.removeMessages(MSG_ACTIVATE_SECOND_RECOUNT);
				mHandler.removeMessages(CALL_ACTIVATE_SECOND_RECOUNT);
				smsRecountTime = SMS_RECOUNT_TIME;
				if (selectSubCountryItem.strCountryCode
						.equals(ARS_CHECK_COUNTRY)) {
					btnResendSMS.setText(getString(R.string.cm_p_resend_sms));
				} else {
					btnResendSMS.setText(getString(R.string.cert_v_ars));
				}
				btnCertiPhone.setText(getString(R.string.cert_v_ars));

				iCurrentPage--;
				setPage();
			}
		}

		return false;
	}

	/**
	 * Maps -501, -503, -530 and -539 to dialogs. For -503 and -539 the dialog uses dListener,
	 * which closes the screen on OK. Any other code goes to processErrorRet with 1015 and no
	 * dialog is shown here.
	 */
	private void processError(long result) {
		DialogDefault.OnDefaultDialogListener listener = null;
		String errorMessage = "";
		if (result == -501) {
			errorMessage = getString(R.string.reg_p_cert_num_err_desc2);
		} else if (result == -503) {
			errorMessage = getString(R.string.pre_device_error_pop_desc);
			listener = dListener;
		} else if (result == -530) {
			errorMessage = getString(R.string.file_id_not_exist);
		} else if (result == -539) {
			errorMessage = getString(R.string.exceeded_max_verification_code);
			listener = dListener;
		} else {
			processErrorRet((int) result, 1015);
			return;
		}
		LayoutUtil.showDefaultDialog(this, errorMessage,
				getString(R.string.cm_ok_btn), null, false, listener, null);
	}

	/**
	 * Shows a blank flag and a prompt for null, or the flag plus "Name( +code )". It then
	 * recomputes the step-1 button from the field and both selections, which is why each country
	 * change calls it.
	 */
	private void setCountryInfo(CountryItem item, ImageView ivCountryFlag,
			TextView tvCountryName) {
		if (item == null) {
			ivCountryFlag.setImageResource(R.drawable.flag_blank);
			tvCountryName.setText(getResources().getString(
					R.string.cm_select_country));
		} else {
			ivCountryFlag.setImageResource(cUtil.getFlag(item.strUniqueId));
			tvCountryName.setText(String.format("%s( +%s )",
					item.strCountryName, item.strCountryCode));
		}
		if (etPhoneNumber.getText().toString().length() > 0 && selectSubCountryItem != null && selectLocCountryItem != null) {
			ViewUtil.activateButtonBackGround(this, btnStep1Next, null);
		} else {
			ViewUtil.deactivateButtonBackGround(this, btnStep1Next, null);
		}
	}

	/**
	 * Acts only on RESULT_OK, so a cancelled pick keeps the previous selection. COUNTRY_ID is
	 * looked up in countryIdTable, not the ISO table. An unknown id leaves the selection null, and
	 * setCountryInfo then greys the step-1 button.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case RESULT_COUNTRY_SELECT:
				String strUniqueId = data.getStringExtra("COUNTRY_ID");

				selectSubCountryItem = cUtil.countryIdTable.get(strUniqueId);

				setCountryInfo(selectSubCountryItem, ivCountryFlag,
						tvCountryName);

				break;
			case RESULT_LOCATION_COUNTRY_SELECT:
				strUniqueId = data.getStringExtra("COUNTRY_ID");

				selectLocCountryItem = cUtil.countryIdTable.get(strUniqueId);
				setCountryInfo(selectLocCountryItem,
						ivLocCountryFlag, tvLocCountryName);

				break;
			}
		}
	}

	/**
	 * One-shot receiver registered before SMS-based requests. It pulls the code out of the next
	 * incoming SMS and then unregisters itself.
	 */
	public class SMSReceiver extends BroadcastReceiver {
		private static final String ACTION = "android.provider.Telephony.SMS_RECEIVED";

		@Override
		public void onReceive(Context context, Intent intent) {
			if (ACTION.equals(intent.getAction())) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					// A long SMS arrives as several PDUs, so their display bodies are joined in
					// order before searching.
					Object[] pdusObj = (Object[]) bundle.get("pdus");
					String message = "";
					SmsMessage smsMessages;
					for (int i = 0; i < pdusObj.length; i++) {
						smsMessages = SmsMessage
								.createFromPdu((byte[]) pdusObj[i]);
						if (smsMessages != null) {
							message += smsMessages.getDisplayMessageBody();
						}
					}

					// Uses the last occurrence of the marker string, then the first "[" and first
					// "]" after it, and requires begin < end. For a body ending in the marker and
					// "[4821]" it enters "4821". Four characters make regWatcher submit on its own
					// once.
					int startIndex = message.lastIndexOf("OTO");
					if (startIndex >= 0) {
						int begin = message.indexOf("[", startIndex);
						int end = message.indexOf("]", startIndex);
						if (begin != -1 && end != -1 && begin < end) {
							etCertiNumber
									.setText(message.subSequence(begin + 1, end));
						}
					}
				}
				// Unregisters after any SMS_RECEIVED broadcast, even one without a code, so only
				// the first message after a send is examined.
				try {
					unregisterReceiver(this);
				} catch (Exception e) {

				}
			}
		}
	}

	/**
	 * Copies profile, auth and alert fields from a 1010/1060 reply into TALK prefs and an
	 * FRelationInfo. Empty fields are skipped, so earlier values stay.
	 */
	private void saveUserInfo(TalkNewParse1010_1060 parser) {

		FRelationInfo fMyInfo = new FRelationInfo();
		SharedPreferences spf = getSharedPreferences("TALK", MODE_PRIVATE);
		SharedPreferences.Editor editor = spf.edit();

		int value = 0;
		// 1.set Profile
		if (!TextUtils.isEmpty(parser.nickName)) {
			editor.putString("MY_PROFILE_NAME", parser.nickName);
			fMyInfo.setNickName(parser.nickName);
			fMyInfo.setUserName(parser.nickName);
		}

		if (!TextUtils.isEmpty(parser.stateName)) {
			editor.putString("MY_PROFILE_MESSAGE", parser.stateName);
			fMyInfo.setStateMessage(parser.stateName);
		}

		// An empty or "0" image check is skipped. Otherwise it is stored under MY_PHOTO_ and
		// fMyInfo receives the fixed checksum string from the code.
		if (!TextUtils.isEmpty(parser.imgCheck)
				&& !"0".equals(parser.imgCheck)) {
			editor.putString("MY_PHOTO_", parser.imgCheck);
			if (fMyInfo != null) {
				fMyInfo.setImgCheckSum("99");
			}
		}

		if (!TextUtils.isEmpty(parser.dbEnKey)) {
			editor.putString("DBEN_KEY", parser.dbEnKey);
		}

		if (!TextUtils.isEmpty(parser.authId)) {
			editor.putString("AUTH_ID", parser.authId);
		}

		if (!TextUtils.isEmpty(parser.authEmail)) {
			editor.putString("AUTH_EMAIL", parser.authEmail);
		}

		if (!TextUtils.isEmpty(parser.authType)) {
			editor.putString("AUTH_TYPE", parser.authType);
		}

		// A non-empty userId is stored and application.initOTOAd() is called before the id is
		// copied into fMyInfo.
		if (!TextUtils.isEmpty(parser.userId)) {
			editor.putString("MY_PROFILE_MY_ID", parser.userId);

			// 광고 정보 업데이트
			application.initOTOAd();

			fMyInfo.setAuthId(parser.userId);
		}

		// A non-numeric alertInvite or alertMessage throws NumberFormatException. That skips the
		// remaining alert and sound fields, but values already put remain and are committed below.
		try {
			// 5. Push Alert Info
			if (!TextUtils.isEmpty(parser.alertInvite)) {
				value = Integer.valueOf(parser.alertInvite).intValue();
				editor.putInt("PUSH_ALERT_INVITE", value);
			}

			if (!TextUtils.isEmpty(parser.alertMessage)) {
				value = Integer.valueOf(parser.alertMessage).intValue();
				editor.putInt("PUSH_ALERT_MESSAGE", value);
			}

			// 알려진 벨소리, 노티 사운드인 경우에만 저장한다.
			if (parser.callSound != null && 
					(parser.callSound.equals("Panorama") 
							|| parser.callSound.equals("Arirang") 
							|| parser.callSound.equals("OTO theme")
							|| parser.callSound.equals("OTO morming")
							|| parser.callSound.equals("Cyber race")
							|| parser.callSound.equals("Digital Kung fu")
							|| parser.callSound.equals("OTO spy")
							|| parser.callSound.equals("Spring")
							
							)) {
				// Only a name from the list above reaches BELL_RING. Any other value, or null,
				// leaves the stored ringtone unchanged.
				editor.putString("BELL_RING", parser.callSound);
			}

			if (parser.pushSound != null
					&& (parser.pushSound.equals("Voice_basic")
							|| parser.pushSound.equals("Voice_oto~oto")
							|| parser.pushSound.equals("Voice_baby machine gun")
							|| parser.pushSound.equals("Voice_Korean woman") 
							|| parser.pushSound.equals("Summer bell")
							|| parser.pushSound.equals("Moonlight")
							|| parser.pushSound.equals("Glass")
							|| parser.pushSound.equals("Digital")
							)) {
				// Same rule for NOTI_SOUND: names outside the list are ignored.
				editor.putString("NOTI_SOUND", parser.pushSound);
			}
		} catch (Exception e) {
			// 무시...
		}

		// A single commit covers every put above. It happens before the relation row is written
		// and before makeSession is started with mHandler.
		editor.commit();

		talkSql.getExecuteFRelation().commitFRelationInfo(this, fMyInfo, true,
				false);

		makeSession(mHandler);
	}

	/**
	 * Returns true only when COM_YN is "Y", StringUtil.isNewVersion(server, client) holds, and
	 * COM_DT is empty or has passed. Defaults "1.0.0", "N" and "" make a fresh install return
	 * false.
	 */
	public boolean updateCheck() {
		String clientVersion = null;
		String serverVersion = null;
		String updateYn = null;
		String updateDate = null;
		String updateDescription = null;
		boolean ret = false;
		clientVersion = DeviceInfoUtil.getAppVersion(this);
		SharedPreferences spf = getSharedPreferences("COMMON", MODE_PRIVATE);
		serverVersion = spf.getString("APP_VER", "1.0.0");
		updateYn = spf.getString("COM_YN", "N");
		updateDate = spf.getString("COM_DT", "");
		updateDescription = spf.getString("COM_RD", "");
		try {
			if (updateYn.equals("Y")
					&& StringUtil.isNewVersion(serverVersion, clientVersion)) {
				if (!updateDate.equals("")) {
					// COM_DT is parsed as yyyyMMdd in the default time zone, so the check turns
					// true from that local midnight. A parse error is caught and leaves ret false.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
					Date ud = sdf.parse(updateDate);
					if (System.currentTimeMillis() >= ud.getTime()) {
						ret = true;
					} else {
						ret = false;
					}
				} else {
					ret = true;
				}
			} else {
				ret = false;
			}
		} catch (Exception e) {
		}

		// When an update is due it clears notifications, marks COM_VER_<current version>, and
		// shows a dialog. OK opens the store listing and cancel closes the screen. Case 5000 then
		// skips opening the main screen.
		if (ret) {
			NotiUtil.removeAllNotis(this);

			spf.edit()
					.putBoolean(
							"COM_VER_" + DeviceInfoUtil.getAppVersion(this),
							true).commit();

			LayoutUtil.showDefaultDialog(
					this,
					(updateDescription.equals("")) ? getString(R.string.intro_p_update_msg)
							: updateDescription,
					getString(R.string.cm_update), null, true,
					onDefaultDialogListener, null, onCancel);
		}

		return ret;
	}

	// 전화번호 입력값 추출
	private String getInputPhoneNumber() {
		// Returns a normalized copy without changing the field. For USA or CAN, "15551234567"
		// becomes "5551234567" (only when longer than 2 characters). For country code "82",
		// "821012345678" becomes "1012345678".
		String phoneNumber = etPhoneNumber.getText()
				.toString();
		// 미국/캐나다의 경우 선두의 국가번호 1을 제거한다.
		if (selectSubCountryItem != null && phoneNumber != null
				&& phoneNumber.length() > 2) {
			if (selectSubCountryItem.strUniqueId.equals("USA")
					|| selectSubCountryItem.strUniqueId.equals("CAN")) {
				if (phoneNumber.startsWith("1")) {
					phoneNumber = phoneNumber.substring(1, phoneNumber.length());
				}
			}
		}
		// No length check here, so an input of exactly "82" becomes "".
		if (selectSubCountryItem != null
				&& selectSubCountryItem.strCountryCode.equals("82")
				&& phoneNumber.startsWith("82")) {
			phoneNumber = phoneNumber.substring(2, phoneNumber.length());
		}

		return phoneNumber;
	}

	/**
	 * startTime is set so case 5000 can hold the main screen for at least 1000 ms. Each path
	 * segment is URL-encoded, and an empty operator becomes " " (encoded as "+") so the segment is
	 * not empty. The request passes no progress dialog and uses a 5000 ms timeout, and contact
	 * sync starts when the service is bound.
	 */
	private void startAppVerCheck() {
		String lg = DeviceInfoUtil.getLocMno(PhoneRegist.this);
		if (TextUtils.isEmpty(lg)) lg = " ";
		
		String url;
		startTime = System.currentTimeMillis();
		url = "http://talk-service.example:8888/app/check/" + "AT0001"
				+ "/" + URLEncoder.encode(DeviceInfoUtil.getDeviceModel())
				+ "/" + URLEncoder.encode(DeviceInfoUtil.getOSVersioin())
				+ "/" + URLEncoder.encode(DeviceInfoUtil.getAppVersion(this))
				+ "/" + URLEncoder.encode(lg)
				+ "/" + URLEncoder.encode(DeviceInfoUtil.getLocCtr(this))
				+ "/" + URLEncoder.encode(DeviceInfoUtil.getLanguage(this))
				+ "/BCT0001";
		HttpSendTask getVer = new HttpSendTask(null, mHandler, 5000, false,
				"POST", PhoneRegist.this, 0, talkSql);
		getVer.setTimeOut(5000l);
		getVer.executeTask(url, "5000", "5000", "", null);
		
		if (globalService != null) {
			globalService.contactProcess.startSyncContact(true, false);
		}
	}
	
	/**
	 * Compared with selectSubCountryItem.strCountryCode. A match selects the SMS branch:
	 * SMSReceiver, "1010"/"1011" packets and a visible btnCertiPhone. Otherwise the other labels
	 * and "1061"/"1062" are used.
	 */
	private static final String ARS_CHECK_COUNTRY = "00";

	public static final String INTENT_LOGIN = "INTENT_LOGIN";
	/**
	 * Read in init as the default for isResetSim when restore did not already set it.
	 */
	public static final String INTENT_SIM_RESET = "INTENT_SIM_RESET";
	public static final String INTENT_AUTH_ID = "AUTH_ID";
	public static final String INTENT_AUTH_PWD = "AUTH_PWD";
	public static final String INTENT_SELECT_COUNTRY = "INTENT_SELECT_COUNTRY";

	private TextView tvRegistDesc;

	private LinearLayout llStep1;
	private LinearLayout llStep2;

	private LinearLayout llCountry;
	private ImageView ivCountryFlag;
	private TextView tvCountryName;
	private EditText etPhoneNumber;
	private Button btnStep1Next;

	private EditText etCertiNumber;
	private Button btnStep2Next;
	private Button btnResendSMS;
	private Button btnCertiPhone;

	private TextView tvLocCountryTitle;
	private LinearLayout llLocCountry;

	private ImageView ivLocCountryFlag;
	private TextView tvLocCountryName;

	/**
	 * Selections come from restored state, device-reported codes or the picker. Many handler
	 * branches read them without null checks, so step 1 demands both before sending.
	 */
	private CountryItem selectLocCountryItem;
	private CountryItem selectSubCountryItem;

	private SMSReceiver smsReceiver;

	/**
	 * Holds the send time from startAppVerCheck; case 5000 overwrites it with the elapsed
	 * milliseconds.
	 */
	private long startTime = 0;
	private long endTime = 0;

	/**
	 * 0 for the number step, 1 for the code step; setPage clamps larger values to 1.
	 */
	private int iCurrentPage = 0;

	/**
	 * True on the SIM-reset flow. It picks flag "2" over "1", packet 1017 over 1015, and skips
	 * writing SESSION_ID and RSA keys in case 1010.
	 */
	private boolean isResetSim = false;

	/**
	 * Number restored from saved state. When non-empty it replaces the SIM line number in init.
	 */
	private String strPhoneNumber = "";

	private String[] strPageDesc = new String[2];

	/**
	 * The countdown runs SMS_RECOUNT_TIME ticks of SMS_COUNT_TIME milliseconds, so 120 × 1000 ms
	 * keeps the resend buttons off for about two minutes.
	 */
	private final int SMS_RECOUNT_TIME = 120;
	private int smsRecountTime = SMS_RECOUNT_TIME;
	private final int SMS_COUNT_TIME = 1000;

	/**
	 * Timer message values for mHandler. They sit apart from the request numbers 1010–1060, 5000
	 * and 10991–10993 that share the same switch.
	 */
	private static final int MSG_ACTIVATE_SECOND_REGIST = 6000;
	private static final int MSG_ACTIVATE_SECOND_RECOUNT = 6001;
	private static final int CALL_ACTIVATE_SECOND_RECOUNT = 6002;

	/**
	 * Request codes that tell onActivityResult which country selection the picker result replaces.
	 */
	private static final int RESULT_COUNTRY_SELECT = 1000;
	private static final int RESULT_LOCATION_COUNTRY_SELECT = 1001;

	/**
	 * Emergency link and sequence from a 5000 reply, passed as extras to MainFragmentActivity when
	 * the link is non-empty.
	 */
	private String emergencyUrl = null;
	private String emergencySeq = null;

	/**
	 * Empty callbacks: binding reports nothing to this screen.
	 */
	private BaseFragmentActivity.BindListener bindListener = new BaseFragmentActivity.BindListener() {
		@Override
		public void onServiceConnected() {
		}

		@Override
		public void onServiceDisconnected() {
		}
	};

	/**
	 * Called by DialogSelectPhoneNumber with the chosen form of the number. It fills the field,
	 * which fires numberWatcher, then asks for confirmation.
	 */
	private DialogSelectPhoneNumber.OnSelectPhoneListener onSelectPhoneListener = new DialogSelectPhoneNumber.OnSelectPhoneListener() {

		@Override
		public void onOk(String phoneNumber) {
			etPhoneNumber.setText(phoneNumber);
			showConfirmDialog();
		}
	};

	/**
	 * Set once the four-character automatic submit has fired. Nothing clears it, so later submits
	 * go through btnStep2Next.
	 */
	private boolean isRegistPacketSend = false;
	/**
	 * The step-2 button look follows whether the code field is empty. Exactly four characters
	 * trigger sendRegistPacket once, for example when SMSReceiver writes "4821".
	 */
	private TextWatcher regWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (s.toString().length() > 0) {
				ViewUtil.activateButtonBackGround(PhoneRegist.this, btnStep2Next,
						null);
			} else {
				ViewUtil.deactivateButtonBackGround(PhoneRegist.this, btnStep2Next,
						null);
			}

			// 인증번호 4자리가 입력되면 한 번만 자동으로 등록 요청을 보낸다.
			if (s.toString().length() == 4 && !isRegistPacketSend) {
				isRegistPacketSend = true;
				sendRegistPacket();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * Uses the same conditions as the step-1 click handler, so the button looks active only when a
	 * click would proceed.
	 */
	private TextWatcher numberWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (s.toString().length() > 0
					&& selectSubCountryItem != null
					&& selectLocCountryItem != null
					&& StringUtil.checkParameter(100, getInputPhoneNumber())) {
				ViewUtil.activateButtonBackGround(PhoneRegist.this, btnStep1Next,
						null);
			} else {
				ViewUtil.deactivateButtonBackGround(PhoneRegist.this, btnStep1Next,
						null);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * Becomes true on the first CALL_ACTIVATE_SECOND_RECOUNT tick, after which reStartSMSCount
	 * also resumes the call countdown.
	 */
	private boolean isSendARS = false;

	/**
	 * One handler on the main thread for request replies, whose what is the number passed to
	 * HttpSendTask, and for countdown ticks. Reply bodies arrive as a Bundle under MSG_BODY_DATA.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle b;
			String syncPhoneNum;
			String bodyData;
			switch (msg.what) {
			// Version check reply. With a body, a ref_code of 1 stores APP_VER and COM_YN and runs
			// updateCheck. Without a body, the emergency sequence is compared with EMERGENCY_VER
			// and the main screen opens.
			case 5000: {
				b = (Bundle) msg.obj;

				boolean ret = false;
				final GlobalParseVersion parse = new GlobalParseVersion();
				SharedPreferences spf = getSharedPreferences("COMMON",
						MODE_PRIVATE);

				if (b != null && b.containsKey("MSG_BODY_DATA")) {
					String data = b.getString("MSG_BODY_DATA");

					if (parse.parse(data)) {
						if (parse.ref_code == 1) {
							spf.edit()
									.putString("APP_VER", parse.appVer)
									.putString("COM_YN", parse.appComplusion)
									.commit();

							ret = updateCheck();
						}
					}
					// startTime becomes the elapsed time. At 1000 ms or more the main screen opens
					// at once. At 300 ms the opening is posted 700 ms later, so at least one
					// second passes from the request.
					if (!ret) {
						endTime = System.currentTimeMillis();
						startTime = endTime - startTime;

						if (startTime >= 1000) {
							emergencyUrl = parse.emerLinkUrl;
							emergencySeq = parse.emerSeqNo;

							if (TextUtils.isEmpty(emergencyUrl)) {
								startActivity(new Intent(PhoneRegist.this,
										MainFragmentActivity.class));
								finish();
							} else {
								Intent main = new Intent(PhoneRegist.this,
										MainFragmentActivity.class);
								{
									main.putExtra(
											"INTENT_IS_EMERGENCY",
											true);
									main.putExtra(
											"INTENT_EMERGENCY_URL",
											emergencyUrl);
									main.putExtra(
											"INTENT_EMERGENCY_SEQ",
											emergencySeq);
								}
								startActivity(main);
								finish();
							}
							finish();
						} else {
							mHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									emergencyUrl = parse.emerLinkUrl;
									emergencySeq = parse.emerSeqNo;

									if (TextUtils.isEmpty(emergencyUrl)) {
										startActivity(new Intent(
												PhoneRegist.this,
												MainFragmentActivity.class));
										finish();
									} else {
										Intent main = new Intent(
												PhoneRegist.this,
												MainFragmentActivity.class);
										{
											main.putExtra(
													"INTENT_IS_EMERGENCY",
													true);
											main.putExtra(
													"INTENT_EMERGENCY_URL",
													emergencyUrl);
											main.putExtra(
													"INTENT_EMERGENCY_SEQ",
													emergencySeq);
										}
										startActivity(main);
										finish();
									}
								}
							}, 1000 - startTime);
						}
					}
				} else {
					// Emergency info is saved via DefineSharedInfo.setEmer only when flagged and
					// its sequence differs from the stored EMERGENCY_VER.
					String saveSeq = spf.getString("EMERGENCY_VER", "");

					if (parse.isEmergency && !parse.emerSeqNo.equals(saveSeq)) {
						DefineSharedInfo.setEmer(PhoneRegist.this,
								parse.emerLinkUrl, parse.emerSeqNo,
								parse.exPiredDT);
					}
					startActivity(new Intent(PhoneRegist.this,
							MainFragmentActivity.class));
					finish();
				}
				return;
			}
			// Reply to the first or resent number request (labels 1010, 1011, 1061, 1062). A null
			// bundle, a missing body or an unparsable body shows a network dialog and, on page 1,
			// resumes the countdown so the buttons come back.
			case 1010:
				b = (Bundle) msg.obj;
				if (b == null) {
					LayoutUtil.showDefaultDialog(
							PhoneRegist.this,
							getString(R.string.cm_cmt_check_network),
							getString(R.string.cm_ok_btn), null, true, null,
							null);
					if (iCurrentPage == 1) {
						mHandler.sendEmptyMessageDelayed(
								MSG_ACTIVATE_SECOND_RECOUNT,
								SMS_COUNT_TIME);
					}
				} else if (!b.containsKey("MSG_BODY_DATA")) {
					LayoutUtil.showDefaultDialog(
							PhoneRegist.this,
							getString(R.string.cm_cmt_check_network),
							getString(R.string.cm_ok_btn), null, true, null,
							null);
					if (iCurrentPage == 1) {
						mHandler.sendEmptyMessageDelayed(
								MSG_ACTIVATE_SECOND_RECOUNT,
								SMS_COUNT_TIME);
					}
				} else {
					bodyData = b.getString("MSG_BODY_DATA");

					TalkNewParse1010_1060 parser = new TalkNewParse1010_1060();
					if (parser.parse(bodyData.trim())) {
						// retCode 4 asks whether to continue. OK in otherDeviceListener resends
						// the request; cancel leaves the screen as it is.
						if (parser.retCode == 4) {
							LayoutUtil
									.showDefaultDialog(
											PhoneRegist.this,
											(getString(R.string.used_num_info_pop_title)
													+ "\n\n" + getString(R.string.used_num_info_pop_desc)),
											getString(R.string.cm_ok_btn),
											getString(R.string.cm_cancel_btn),
											false, otherDeviceListener, null);
						} else if (parser.retCode > 0) {
							// Any positive code saves SESSION_ID unless isResetSim. Codes 1, 2 and
							// 3 then take their own branch, and other positive codes do nothing
							// more.
							syncPhoneNum = StringUtil
									.zeroLeftTrim(getInputPhoneNumber());

							SharedPreferences spf = getSharedPreferences("TALK", 0);
							if (!isResetSim) {
								spf.edit().putString("SESSION_ID", parser.sessionId).commit();
							}

							/** 로그인 1010에 성공 */
							if (parser.retCode == 1) {
								if (!isResetSim) {
									spf.edit()
											.putString("RSA_MODULUS",
													parser.modulus).commit();
									spf.edit()
											.putString("RSA_EXPONENT",
													parser.exponent).commit();
								}

								// retCode 1 stores the RSA keys, starts the countdown and moves to
								// page 1 for code entry.
								mHandler.sendEmptyMessageDelayed(MSG_ACTIVATE_SECOND_RECOUNT,
												SMS_COUNT_TIME);
								iCurrentPage = 1;
								setPage();
							} else if (parser.retCode == 2) {
								DeviceInfoUtil.setPhoneNumber(null, PhoneRegist.this,
										syncPhoneNum);
								DeviceInfoUtil.setGlobalUsedPhoneNumber(null,
										PhoneRegist.this,
										getInputPhoneNumber());
								DeviceInfoUtil
										.setSubCtr(null, PhoneRegist.this,
												selectSubCountryItem.strISOCountryCode);
								DeviceInfoUtil
										.setLocCtr(null, PhoneRegist.this,
												selectLocCountryItem.strISOCountryCode);

								if (!isResetSim) {
									spf.edit()
											.putString(
													"SESSION_RSA_MODULUS",
													parser.modulus)
											.commit();

									spf.edit()
											.putString(
													"SESSION_RSA_EXPONENT",
													parser.exponent)
											.commit();
								}
								saveUserInfo(parser);
							} else if (parser.retCode == 3) {
								DeviceInfoUtil.setPhoneNumber(null, PhoneRegist.this,
										syncPhoneNum);
								DeviceInfoUtil.setGlobalUsedPhoneNumber(null,
										PhoneRegist.this,
										getInputPhoneNumber());
								DeviceInfoUtil
										.setSubCtr(null, PhoneRegist.this,
												selectSubCountryItem.strISOCountryCode);
								DeviceInfoUtil
										.setLocCtr(null, PhoneRegist.this,
												selectLocCountryItem.strISOCountryCode);

								if (!isResetSim) {
									spf.edit()
											.putString("RSA_MODULUS",
													parser.modulus).commit();
									spf.edit()
											.putString("RSA_EXPONENT",
													parser.exponent).commit();
								}

								if(BackUpUtil.isExistBackFile()){
									String sessionId = spf.getString("SESSION_ID", "");
									bodyData = TalkMakePacket.make1099(
											sessionId, syncPhoneNum,
											selectSubCountryItem.strUniqueId,
											BackUpUtil.getFileCheckSum(BackUpUtil.getDefaultBackUpPath()));
									HttpSendTask http1099 = new HttpSendTask(
											getProgressDialLog(),mHandler, 10992, false, "POST",
											PhoneRegist.this, 2, talkSql);
									http1099.executeTask("http://api1.talk-service.example:8080/message", "1099", "1099", bodyData, sessionId);

								} else {
									goInputMyInfo2();
								}
							}
						} else if(parser.retCode == -536){
							// retCode -536 shows the limit message with dListener, which closes
							// the screen on OK.
							LayoutUtil.showDefaultDialog(
									PhoneRegist.this,
									(getString(R.string.sms_limited_msg)),
									getString(R.string.cm_ok_btn), null, false,
									dListener, null);
						} else {
							// Other codes go to processErrorRet tagged 1010, and page 1 resumes
							// its countdown.
							processErrorRet(parser.retCode, 1010);
							if (iCurrentPage == 1) {
								mHandler.sendEmptyMessageDelayed(
										MSG_ACTIVATE_SECOND_RECOUNT,
										SMS_COUNT_TIME);
							}
						}
					} else {
						LayoutUtil.showDefaultDialog(
								PhoneRegist.this,
								getString(R.string.cm_cmt_check_network),
								getString(R.string.cm_ok_btn), null, true,
								null, null);
						if (iCurrentPage == 1) {
							mHandler.sendEmptyMessageDelayed(
									MSG_ACTIVATE_SECOND_RECOUNT,
									SMS_COUNT_TIME);
						}
					}
				}
				break;
			// Session reply. With retCode 1 and a session id it stores the session and RSA keys,
			// an optional emoticon version and IS_REGIST. A body without MSG_BODY_DATA does
			// nothing.
			case 1020:
				b = (Bundle) msg.obj;
				if (b != null && b.containsKey("MSG_BODY_DATA")) {
					bodyData = b.getString("MSG_BODY_DATA");

					TalkNewParse1020 parser = new TalkNewParse1020(PhoneRegist.this);
					parser.parse(bodyData);
					if (parser.retCode == 1) {

						if (!TextUtils.isEmpty(parser.sessionId)) {
							SharedPreferences spf = getSharedPreferences("TALK", MODE_PRIVATE);
							spf.edit().putString("SESSION_ID", parser.sessionId).commit();
							spf.edit().putString("RSA_MODULUS",	parser.modulus).commit();
							spf.edit().putString("RSA_EXPONENT", parser.exponent).commit();
							
							if(parser.emoticonVersion != null)spf.edit().putString("EMOTICON_VERSION", parser.emoticonVersion).commit();
							// The emoticon download info is committed only when the list has
							// exactly six entries.
							if(parser.emoticonList.size() == 6)talkSql.getExecuteEmoticon().commintEmoticonDownLoadInfo(true, parser.emoticonList);
							spf.edit().putBoolean("IS_REGIST", true).commit();
						}
						 
						if (globalService != null) {
							globalService.startGlobalDataUpdate();
						} 
						
						
						// After global data update starts, a backup file triggers a 1099 request
						// answered in case 10991; otherwise the version check runs.
						if(BackUpUtil.isExistBackFile()){
							SharedPreferences spf = getSharedPreferences("TALK", MODE_PRIVATE);
							String sessionId = spf.getString(
									"SESSION_ID", "");

							String syncPhoneNumber = StringUtil
									.zeroLeftTrim(getInputPhoneNumber());
							String data1099 = TalkMakePacket.make1099(sessionId, syncPhoneNumber,
											selectSubCountryItem.strUniqueId,
											BackUpUtil.getFileCheckSum(BackUpUtil.getDefaultBackUpPath()));

							HttpSendTask http1099 = new HttpSendTask(
									getProgressDialLog(),mHandler, 10991, false, "POST",
									PhoneRegist.this, 2, talkSql);
							http1099.executeTask("http://api1.talk-service.example:8080/message",
									"1099", "1099", data1099, sessionId);
						} else {
							startAppVerCheck();
						}
					} else if(parser.retCode == -503 || parser.retCode == -502) {
						OTOGlobalService.startUserKill(PhoneRegist.this);
					} else {
						finishOTOGlobal(parser.retCode);
					}
				}
				break;
			// Reply to the call-based code request. Failures mirror case 1010 but resume
			// CALL_ACTIVATE_SECOND_RECOUNT instead of the SMS countdown.
			case 1060:
				b = (Bundle) msg.obj;
				if (b == null) {
					LayoutUtil.showDefaultDialog(
							PhoneRegist.this,
							getString(R.string.cm_cmt_check_network),
							getString(R.string.cm_ok_btn), null, true, null,
							null);
					if (iCurrentPage == 1) {
						mHandler.sendEmptyMessageDelayed(
								CALL_ACTIVATE_SECOND_RECOUNT,
								SMS_COUNT_TIME);
					}
				} else if (!b.containsKey("MSG_BODY_DATA")) {
					LayoutUtil.showDefaultDialog(
							PhoneRegist.this,
							getString(R.string.cm_cmt_check_network),
							getString(R.string.cm_ok_btn), null, true, null,
							null);
					if (iCurrentPage == 1) {
						mHandler.sendEmptyMessageDelayed(
								CALL_ACTIVATE_SECOND_RECOUNT,
								SMS_COUNT_TIME);
					}
				} else {
					bodyData = b.getString("MSG_BODY_DATA");

					TalkNewParse1010_1060 parser = new TalkNewParse1010_1060();
					if (parser.parse(bodyData.trim())) {
						// Success stores the session, the RSA keys, the number and both countries,
						// and starts the call countdown on page 1. Unlike case 1010, it writes
						// SESSION_ID even on a SIM reset.
						if (parser.retCode == 1) {
							SharedPreferences spf = getSharedPreferences(
									"TALK", MODE_PRIVATE);
							spf.edit()
									.putString("SESSION_ID",
											parser.sessionId).commit();
							spf.edit()
									.putString("RSA_MODULUS",
											parser.modulus).commit();
							spf.edit()
									.putString("RSA_EXPONENT",
											parser.exponent).commit();

							syncPhoneNum = StringUtil
									.zeroLeftTrim(getInputPhoneNumber());

							DeviceInfoUtil.setPhoneNumber(null, PhoneRegist.this,
									syncPhoneNum);
							DeviceInfoUtil.setGlobalUsedPhoneNumber(null,
									PhoneRegist.this,
									getInputPhoneNumber());
							DeviceInfoUtil
									.setSubCtr(null, PhoneRegist.this,
											selectSubCountryItem.strISOCountryCode);
							DeviceInfoUtil
									.setLocCtr(null, PhoneRegist.this,
											selectLocCountryItem.strISOCountryCode);
							if (iCurrentPage == 1) {
								mHandler.sendEmptyMessageDelayed(
										CALL_ACTIVATE_SECOND_RECOUNT,
										SMS_COUNT_TIME);
							}
						} else if(parser.retCode == -536){
							LayoutUtil.showDefaultDialog(
									PhoneRegist.this,
									(getString(R.string.sms_limited_msg)),
									getString(R.string.cm_ok_btn), null, false,
									dListener, null);
						} else {
							processErrorRet(parser.retCode, 1060);
							if (iCurrentPage == 1) {
								mHandler.sendEmptyMessageDelayed(
										CALL_ACTIVATE_SECOND_RECOUNT,
										SMS_COUNT_TIME);
							}
						}
					} else {
						LayoutUtil.showDefaultDialog(
								PhoneRegist.this,
								getString(R.string.cm_cmt_check_network),
								getString(R.string.cm_ok_btn), null, true,
								null, null);
						if (iCurrentPage == 1) {
							mHandler.sendEmptyMessageDelayed(
									CALL_ACTIVATE_SECOND_RECOUNT,
									SMS_COUNT_TIME);
						}
					}
				}
				break;
			// Reply to the 1015 code submission. Failures show a dialog and call reStartSMSCount,
			// so the countdown that sendRegistPacket paused resumes.
			case 1015:
				b = (Bundle) msg.obj;
				if (b == null) {
					LayoutUtil.showDefaultDialog(
							PhoneRegist.this,
							getString(R.string.cm_cmt_check_network),
							getString(R.string.cm_ok_btn), null, true, null,
							null);
					reStartSMSCount();
				} else {
					if (!b.containsKey("MSG_BODY_DATA")) {
						LayoutUtil.showDefaultDialog(
								PhoneRegist.this,
								getString(R.string.cm_cmt_check_network),
								getString(R.string.cm_ok_btn), null, true,
								null, null);
						reStartSMSCount();
					} else {
						bodyData = b.getString("MSG_BODY_DATA");

						TalkNewParseBase parser = new TalkNewParseBase();
						if (parser.parse(bodyData.trim())) {
							// Success stores the number and countries. A backup file leads to a
							// 1099 request answered in case 10993; otherwise the profile screen
							// opens.
							if (parser.retCode == 1) {
								syncPhoneNum = StringUtil
										.zeroLeftTrim(getInputPhoneNumber());

								DeviceInfoUtil.setPhoneNumber(null,
										PhoneRegist.this, syncPhoneNum);
								DeviceInfoUtil.setGlobalUsedPhoneNumber(null,
										PhoneRegist.this,
										getInputPhoneNumber());
								DeviceInfoUtil
										.setSubCtr(null, PhoneRegist.this,
												selectSubCountryItem.strISOCountryCode);
								DeviceInfoUtil
										.setLocCtr(null, PhoneRegist.this,
												selectLocCountryItem.strISOCountryCode);
								if(BackUpUtil.isExistBackFile()){
									SharedPreferences spf = getSharedPreferences("TALK", MODE_PRIVATE);
									String sessionId = spf.getString(
											"SESSION_ID", "");
									bodyData = TalkMakePacket.make1099(sessionId, syncPhoneNum,
											selectSubCountryItem.strUniqueId,
											BackUpUtil.getFileCheckSum(BackUpUtil.getDefaultBackUpPath()));

									HttpSendTask http1099 = new HttpSendTask(
											getProgressDialLog(),mHandler, 10993, false, "POST",
											PhoneRegist.this, 2, talkSql);
									http1099.executeTask("http://api1.talk-service.example:8080/message",
											"1099", "1099", bodyData, sessionId);
								} else {
									goInputMyInfo3();
								}
							} else if (parser.retCode < -500) {
								processError(parser.retCode);
								reStartSMSCount();
							} else {
								processErrorRet(parser.retCode, 1015);
								reStartSMSCount();
							}
						} else {
							LayoutUtil.showDefaultDialog(
									PhoneRegist.this,
									getString(R.string.cm_cmt_check_network),
									getString(R.string.cm_ok_btn), null, true,
									null, null);
							reStartSMSCount();
						}
					}
				}
				break;
			// Reply to the 1017 SIM-reset submission. Failures are handled exactly as in case
			// 1015.
			case 1017:
				b = (Bundle) msg.obj;
				if (b == null) {
					LayoutUtil.showDefaultDialog(
							PhoneRegist.this,
							getString(R.string.cm_cmt_check_network),
							getString(R.string.cm_ok_btn), null, true, null,
							null);
					reStartSMSCount();
				} else {
					if (!b.containsKey("MSG_BODY_DATA")) {
						LayoutUtil.showDefaultDialog(
								PhoneRegist.this,
								getString(R.string.cm_cmt_check_network),
								getString(R.string.cm_ok_btn), null, true,
								null, null);
						reStartSMSCount();
					} else {
						bodyData = b.getString("MSG_BODY_DATA");

						TalkNewParseBase parser = new TalkNewParseBase();
						if (parser.parse(bodyData.trim())) {
							if (parser.retCode == 1) {
								// Success records the current SIM serial, clears SIM_SKIP and
								// stores the number and countries.
								SharedPreferences commonPreferences = getSharedPreferences("COMMON", Context.MODE_PRIVATE);
								String deviceUsimNumber = DeviceInfoUtil.getSimSerialNumber(PhoneRegist.this);
								commonPreferences.edit().putString("SIM_SERIAL_NUMBER", deviceUsimNumber).commit();
								commonPreferences.edit().putBoolean("SIM_SKIP", false).commit();
								
								syncPhoneNum = StringUtil.zeroLeftTrim(getInputPhoneNumber());

								DeviceInfoUtil.setPhoneNumber(null, PhoneRegist.this, syncPhoneNum);
								DeviceInfoUtil.setGlobalUsedPhoneNumber(null, PhoneRegist.this,getInputPhoneNumber());
								DeviceInfoUtil.setSubCtr(null, PhoneRegist.this, selectSubCountryItem.strISOCountryCode);
								DeviceInfoUtil.setLocCtr(null, PhoneRegist.this, selectLocCountryItem.strISOCountryCode);
								
								// Broadcasts the finish-all action, then opens LoadingActivity
								// with the slide animation.
								Intent sendIntent = new Intent();
								sendIntent.setAction("ACTION_OTOGLOBAL_FINISH_ALL_ACTIVITY");
								sendBroadcast(sendIntent);
								Intent phoneRegist = new Intent(PhoneRegist.this, LoadingActivity.class);
								startActivity(phoneRegist);
								overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
							} else if (parser.retCode < -500) {
								processError(parser.retCode);
								reStartSMSCount();
							} else {
								processErrorRet(parser.retCode, 1015);
								reStartSMSCount();
							}
						} else {
							LayoutUtil.showDefaultDialog(
									PhoneRegist.this,
									getString(R.string.cm_cmt_check_network),
									getString(R.string.cm_ok_btn), null, true,
									null, null);
							reStartSMSCount();
						}
					}
				}
				break;
			// Countdown finished. Clearing the code field fires regWatcher, which greys
			// btnStep2Next, and both resend buttons become clickable again.
			case MSG_ACTIVATE_SECOND_REGIST:
				etCertiNumber.setText("");

				btnResendSMS.setClickable(true);
				btnCertiPhone.setClickable(true);

				ViewUtil.activateButtonBackGround(PhoneRegist.this, btnResendSMS,
						null);
				ViewUtil.activateButtonBackGround(PhoneRegist.this,
						btnCertiPhone, null);
				break;
			// One SMS tick. From 120 the first tick shows "(119 Sec)" and schedules the next. When
			// the counter drops below 1 it resets to 120, restores the plain label and posts
			// MSG_ACTIVATE_SECOND_REGIST.
			case MSG_ACTIVATE_SECOND_RECOUNT:
				smsRecountTime--;

				if (smsRecountTime < 1) {
					smsRecountTime = SMS_RECOUNT_TIME;

					if (selectSubCountryItem.strCountryCode
							.equals(ARS_CHECK_COUNTRY)) {
						btnResendSMS.setText(getString(R.string.cm_p_resend_sms));
					} else {
						btnResendSMS.setText(getString(R.string.cert_v_ars));
					}
					mHandler.sendEmptyMessage(MSG_ACTIVATE_SECOND_REGIST);
				} else {
					if (selectSubCountryItem.strCountryCode
							.equals(ARS_CHECK_COUNTRY)) {
						btnResendSMS.setText(getString(R.string.cm_p_resend_sms)
								+ "(" + smsRecountTime + " Sec)");
					} else {
						btnResendSMS.setText(getString(R.string.cert_v_ars)
								+ "(" + smsRecountTime + " Sec)");
					}
					mHandler.sendEmptyMessageDelayed(MSG_ACTIVATE_SECOND_RECOUNT,
							SMS_COUNT_TIME);
				}
				break;
			// One call tick. It shares smsRecountTime with the SMS countdown and marks isSendARS
			// so reStartSMSCount can resume it.
			case CALL_ACTIVATE_SECOND_RECOUNT:
				isSendARS = true;
				smsRecountTime--;

				if (smsRecountTime < 1) {
					smsRecountTime = SMS_RECOUNT_TIME;

					btnCertiPhone.setText(getString(R.string.cert_v_ars));
					mHandler.sendEmptyMessage(MSG_ACTIVATE_SECOND_REGIST);
				} else {
					btnCertiPhone.setText(getString(R.string.cert_v_ars) + "("
							+ smsRecountTime + " Sec)");
					mHandler.sendEmptyMessageDelayed(
							CALL_ACTIVATE_SECOND_RECOUNT, SMS_COUNT_TIME);
				}
				break;
			// Checksum reply after a session reply. A positive code opens ChatRecoveryActivity and
			// closes this screen; anything else, including no body, runs the version check.
			case 10991:
				b = (Bundle) msg.obj;
				if(b != null && b.containsKey("MSG_BODY_DATA")) {
					bodyData = b.getString("MSG_BODY_DATA");
					
					TalkNewParseBase parser = new TalkNewParseBase();
					if(parser.parse(bodyData.trim())){
						if(parser.retCode > 0) {
							Intent recoveryIntent = new Intent(PhoneRegist.this, ChatRecoveryActivity.class);
							startActivity(recoveryIntent);
							finish();
						}else{
							startAppVerCheck();
						}
					} else {
						startAppVerCheck();
					}
				} else {
					startAppVerCheck();
				}
				break;
			// Checksum reply from the retCode 3 path. A positive code opens recovery with the
			// device id, number, language and countries; otherwise goInputMyInfo2.
			case 10992:
				b = (Bundle) msg.obj;
				if(b != null && b.containsKey("MSG_BODY_DATA")) {
					bodyData = b.getString("MSG_BODY_DATA");
					
					TalkNewParseBase parser = new TalkNewParseBase();
					if(parser.parse(bodyData.trim())){
						if(parser.retCode > 0) {
							Intent recoveryIntent = new Intent(PhoneRegist.this, ChatRecoveryActivity.class);
							recoveryIntent.putExtra("EXTRA_DEVICE_ID", DeviceInfoUtil.getDeviceId(PhoneRegist.this));
							recoveryIntent.putExtra("EXTRA_PHONE_NUM", getInputPhoneNumber());
							recoveryIntent.putExtra("EXTRA_LOCATION", selectSubCountryItem.strUniqueId);
							recoveryIntent.putExtra("EXTRA_LANGUAGE", DeviceInfoUtil.getLanguage(PhoneRegist.this));
							recoveryIntent.putExtra("EXTRA_SUB_COUNTRY", selectSubCountryItem.strUniqueId);
							recoveryIntent.putExtra("EXTRA_LOC_COUNTRY", selectLocCountryItem.strUniqueId);

							startActivity(recoveryIntent);
							finish();
						}else{
							goInputMyInfo2();
						}
					} else {
						goInputMyInfo2();
					}
				} else {
					goInputMyInfo2();
				}
				break;
			// Checksum reply from a 1015 success. It matches case 10992 but guards the country
			// extras and falls back to goInputMyInfo3.
			case 10993:
				b = (Bundle) msg.obj;
				if(b != null && b.containsKey("MSG_BODY_DATA")) {
					bodyData = b.getString("MSG_BODY_DATA");
					
					TalkNewParseBase parser = new TalkNewParseBase();
					if(parser.parse(bodyData.trim())){
						if(parser.retCode > 0) {
							Intent recoveryIntent = new Intent(PhoneRegist.this, ChatRecoveryActivity.class);
							recoveryIntent.putExtra("EXTRA_DEVICE_ID", DeviceInfoUtil.getDeviceId(PhoneRegist.this));
							recoveryIntent.putExtra("EXTRA_PHONE_NUM", getInputPhoneNumber());
							recoveryIntent.putExtra("EXTRA_LOCATION", selectSubCountryItem.strUniqueId);
							recoveryIntent.putExtra("EXTRA_LANGUAGE", DeviceInfoUtil.getLanguage(PhoneRegist.this));
							if(selectSubCountryItem != null) recoveryIntent.putExtra("EXTRA_SUB_COUNTRY", selectSubCountryItem.strUniqueId);
							if(selectLocCountryItem != null) recoveryIntent.putExtra("EXTRA_LOC_COUNTRY", selectLocCountryItem.strUniqueId);

							startActivity(recoveryIntent);
							finish();
						}else{
							goInputMyInfo3();
						}
					} else {
						goInputMyInfo3();
					}
				} else {
					goInputMyInfo3();
				}
				break;
			}
		}
	};

	/**
	 * Continue after retCode 4. It repeats the confirmation send but labels the packet "1010" or
	 * "1062". The reply comes back to case 1010.
	 */
	private DialogDefault.OnDefaultDialogListener otherDeviceListener = new DialogDefault.OnDefaultDialogListener() {

		@Override
		public void onOk(Object key) {
			String strLanguage = getSharedPreferences("COMMON",
					Context.MODE_PRIVATE).getString("LANGUAGE",
					"LT0001");

			String syncPhoneNum = StringUtil
					.zeroLeftTrim(getInputPhoneNumber());

			if (isResetSim == false) {
				DeviceInfoUtil
						.checkDeivceIdSave(
								PhoneRegist.this,
								selectSubCountryItem.strUniqueId
										+ syncPhoneNum);
			}
			
			String data = TalkMakePacket.make1010(
					DeviceInfoUtil.getDeviceId(PhoneRegist.this),
					syncPhoneNum, selectSubCountryItem.strUniqueId,
					strLanguage, (isResetSim ? "2" : "1"));

			if (selectSubCountryItem.strCountryCode.equals(ARS_CHECK_COUNTRY)) {
				smsReceiver = new SMSReceiver();
				registerReceiver(smsReceiver, new IntentFilter(
						"android.provider.Telephony.SMS_RECEIVED"));
				HttpSendTask http1010 = new HttpSendTask(getProgressDialLog(),
						mHandler, 1010, false, "POST", PhoneRegist.this, 1,
						talkSql);
				http1010.executeTask("http://api1.talk-service.example:8080/message",
						"1010", "1010", data, null);
			} else {
				HttpSendTask http1010 = new HttpSendTask(getProgressDialLog(),
						mHandler, 1010, false, "POST", PhoneRegist.this, 1,
						talkSql);
				http1010.executeTask("http://api1.talk-service.example:8080/message",
						"1062", "1062", data, null);
			}
		}

		@Override
		public void onCancel(Object key, boolean isAutoCancel) {
		}
	};

	/**
	 * Broadcasts the finish-all action, then closes this screen 500 ms later through mHandler.
	 */
	private DialogDefault.OnDefaultDialogListener dListener = new DialogDefault.OnDefaultDialogListener() {

		@Override
		public void onOk(Object key) {
			Intent sendIntent = new Intent();
			sendIntent.setAction("ACTION_OTOGLOBAL_FINISH_ALL_ACTIVITY");
			sendBroadcast(sendIntent);
			
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					finish();
				}
				
			}, 500);
		}

		@Override
		public void onCancel(Object key, boolean isAutoCancel) {
		}
	};
	
	/**
	 * Update dialog OK: opens the store listing with ACTION_VIEW and closes this screen.
	 */
	private DialogDefault.OnDefaultDialogListener onDefaultDialogListener = new DialogDefault.OnDefaultDialogListener() {

		@Override
		public void onOk(Object key) {
			Intent market = new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("market://details?id=com.calvivia.android.otog"));
			startActivity(market);
			finish();
		}

		@Override
		public void onCancel(Object key, boolean isAutoCancel) {
		}
	};

	/**
	 * Cancelling the update dialog closes this screen as well.
	 */
	private DialogInterface.OnCancelListener onCancel = new DialogInterface.OnCancelListener() {

		@Override
		public void onCancel(DialogInterface dialog) {
			finish();
		}
	};
	
	/**
	 * Opens InputMyInfoActivity with the trimmed number and both country ids, then closes this
	 * screen. Both selections must be non-null.
	 */
	private void goInputMyInfo2(){
		String syncPhoneNum = StringUtil.zeroLeftTrim(getInputPhoneNumber());
		
		Intent inputIntent = new Intent(this, InputMyInfoActivity.class);
		inputIntent.putExtra("EXTRA_PHONE_NUM", syncPhoneNum);
		inputIntent.putExtra("EXTRA_SUB_COUNTRY", selectSubCountryItem.strUniqueId);
		inputIntent.putExtra("EXTRA_LOC_COUNTRY", selectLocCountryItem.strUniqueId);
		startActivity(inputIntent);
		finish();
	}
	
	/**
	 * Same as goInputMyInfo2, but a null selection just omits its extra.
	 */
	private void goInputMyInfo3(){
		String syncPhoneNum = StringUtil.zeroLeftTrim(getInputPhoneNumber());
		
		Intent inputIntent = new Intent(this, InputMyInfoActivity.class);
		inputIntent.putExtra("EXTRA_PHONE_NUM", syncPhoneNum);
		if(selectSubCountryItem != null) inputIntent.putExtra("EXTRA_SUB_COUNTRY", selectSubCountryItem.strUniqueId);
		if(selectLocCountryItem != null) inputIntent.putExtra("EXTRA_LOC_COUNTRY", selectLocCountryItem.strUniqueId);
		startActivity(inputIntent);
		finish();
	}
}
