/*
 * Lets the user enter a destination number and a message, then sends the message as a 1072 packet
 * over HTTP and records it in the SMS log when the server accepts it. The number field is parsed
 * as it changes: a country code is split off into nationCode, the rest goes to phoneNumber, and
 * the field is redrawn with the code in a different colour. Both the country picker and the
 * contact picker write into the same fields and then redraw. Once the talk service is bound, the
 * list of payment pins is refreshed. The usable pins feed a title-bar popup, and the one stored
 * under CURRENT_SMS_PIN is the pin used for sending.
 */
package com.calvivia.android.otog.fragment.activitys;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivia.android.otog.BaseFragmentActivity;
import com.calvivia.android.otog.OTOGlobalApplication;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.db.talk.ContactInfo;
import com.calvivia.android.otog.db.talk.FRelationInfo;
import com.calvivia.android.otog.dialog.DialPinListPopUp;
import com.calvivia.android.otog.dialog.DialogDefault;
import com.calvivia.android.otog.info.CountryItem;
import com.calvivia.android.otog.info.Exchange;
import com.calvivia.android.otog.info.PinInfo;
import com.calvivia.android.otog.info.SMSLogInfo;
import com.calvivia.android.otog.service.OTOGlobalService;
import com.calvivia.android.otog.utils.CountryUtil;
import com.calvivia.android.otog.utils.DeviceInfoUtil;
import com.calvivia.android.otog.utils.GlobalUpdate;
import com.calvivia.android.otog.utils.LayoutUtil;
import com.calvivia.android.otog.utils.StringUtil;
import com.calvivia.android.otog.utils.TimeManager;
import com.calvivia.android.otog.utils.ovpopup.OVPopUp;
import com.calvivia.android.otog.utils.socket.HttpSendTask;
import com.calvivia.android.otog.utils.socket.generator.TalkMakePacket;
import com.calvivia.android.otog.utils.socket.parse.talk.TalkNewParseBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

public class SmsWrite extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * Optional extras at launch: when the UID is present, the number field is prefilled with that
	 * country's code followed by the number extra.
	 */
	public static final String INTENT_CONTACT_UID = "INTENT_CONTACT_UID";
	public static final String INTENT_CONTACT_NUMBER = "INTENT_CONTACT_NUMBER";

	/**
	 * Together these hold the current parsed number; send, the log entry and the enable check read
	 * them instead of the raw field text.
	 */
	private String nationCode = "";
	private String phoneNumber = "";

	private RelativeLayout rlCountrSel;
	private ImageView ivCountryFlag;
	private ImageView ivCountryNoSelect;
	private EditText etNumber;
	private Button btnContacs;
	private EditText etMessage;

	private TextView tvPrice;
	private TextView tvLength;
	private TextView tvMax;
	private LinearLayout llSend;

	private TextView tvMoney = null;
	private ImageView ivMoneyOpen = null;
	private View vMoneyTouch = null;
	private Exchange exchange = null;

	private OVPopUp pinListPopUp;
	private DialPinListPopUp pinListInside;

	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 */
	private final int RESULT_COUNTRY_SELECT = 9999;
	private final int RESULT_CONTACT_SELECT = 8889;

	/**
	 * The send limit: the message watcher and the send click compare the message's byte size from
	 * getByteSizeToComplex against it, while checkSendAvailable compares the character count.
	 */
	private final int MAX_BYTE = 70;

	private String strUniqueId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_sms_write);
		LayoutUtil.setMainTitleBar(this, R.layout.title_dial,
				R.id.rl_cm_title_bar_left, true, R.drawable.cm_ico_back,
				R.id.ll_cm_title_bar_right_1, false, -1,
				R.id.tv_cm_title_bar_money, "", onTitleClick);
		tvMoney = (TextView) findViewById(R.id.tv_cm_title_bar_money);
		ivMoneyOpen = (ImageView) findViewById(R.id.iv_cm_title_bar_open);
		vMoneyTouch = findViewById(R.id.v_cm_title_touch_section);
		tvMoney.setVisibility(View.VISIBLE);
		vMoneyTouch.setVisibility(View.VISIBLE);
		initLayout();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Binds only when no service is held; onPause releases it, so each resume rebinds and the
		// pin refresh runs again.
		if (globalService == null) {
			setBindListener(bindListener);
			bindTalkService();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (globalService != null) {
			unBindTalkService();
		}
	}

	/**
	 * Picks the pin to show in the title bar. If the stored pin is not in the app's pin table and
	 * the database has pins, it falls back to the first database pin and saves that choice.
	 * Nothing is drawn until the exchange is loaded.
	 */
	private void setDialTitle() {
		SharedPreferences globalSpf = getSharedPreferences("GLOBAL", MODE_PRIVATE);
		final OTOGlobalApplication otoApp = ((OTOGlobalApplication) getApplication());
		Hashtable<String, PinInfo> pinTable = otoApp.getPinTable();

		String currentPin = globalSpf.getString("CURRENT_SMS_PIN", "");
		ArrayList<PinInfo> pins = globalSql.getPinInfo();
		if (pins != null && pins.size() > 0 && !pinTable.containsKey(currentPin)) {
			currentPin = pins.get(0).pinNo;
			globalSpf.edit().putString("CURRENT_SMS_PIN", currentPin).commit();
		}

		if (pinTable.containsKey(currentPin) && exchange != null) {
			final PinInfo pinInfo = pinTable.get(currentPin);
			packetResultHandler.post(new Runnable() {

				@Override
				public void run() {
					// For pay codes PPT0001 and PPT0003 the text is name, converted balance and
					// symbol. For example, "Basic", "12.50" and "$" give "Basic : 12.50 $", and
					// the span colours only the final symbol character.
					if (pinInfo.pinPayCd.equals("PPT0001") || pinInfo.pinPayCd.equals("PPT0003")) {
						String remainPoint = StringUtil.changeMoneyFromCurrency(pinInfo.remainBasicCredit, exchange.exchangeRate, exchange.decimalPlace, exchange.exchangeId, false);
						String strAdPin = String.format("%s : %s %s", pinInfo.proNm, remainPoint, exchange.exchangeSymbol);
						SpannableStringBuilder sp = new SpannableStringBuilder(strAdPin);
						sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_0002)), strAdPin.length() - exchange.exchangeSymbol.length(), strAdPin.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
						tvMoney.setText(sp);
					} else if (pinInfo.pinPayCd.equals("PPT0002")) {
						String strFlatPin = pinInfo.proNm + " " + pinInfo.getFlatInfo(SmsWrite.this);
						tvMoney.setText(Html.fromHtml(strFlatPin));
					} else {
						tvMoney.setText(pinInfo.proNm);
					}
				}
			});
		}
	}

	/**
	 * Receives the HttpSendTask result for the send request started in sendSMS, keyed by msg.what
	 * 1072, with the response body in the Bundle under MSG_BODY_DATA.
	 */
	private Handler packetResultHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1072: {
					Bundle bundle = (Bundle) msg.obj;
					if (bundle != null && bundle.containsKey("MSG_BODY_DATA")) {
						String bodyData = bundle.getString("MSG_BODY_DATA");
						TalkNewParseBase parse = new TalkNewParseBase();
						parse.parse(bodyData);
						// A positive return code means the send was accepted: a log row is saved,
						// a toast is shown and the screen closes.
						if (parse.retCode > 0) {
							SMSLogInfo smsLog = new SMSLogInfo();
							String syncPhoneNumber = StringUtil.zeroLeftTrim(phoneNumber);
							FRelationInfo fRelationInfo = talkSql.getExecuteFRelation().searchFriend(syncPhoneNumber, strUniqueId);
							ContactInfo contact = null;
							// Contacts are searched only when no friend row matches. A friend that
							// fails the state check below therefore falls through to the
							// raw-number name, not to the contact name.
							if (fRelationInfo == null) {
								contact = talkSql.getExecuteFRelation().searchContact(syncPhoneNumber, strUniqueId);
							}

							if (fRelationInfo != null && fRelationInfo.getRelationState() == 3 && fRelationInfo.getIsInAddress() == 1) {
								smsLog.fId = fRelationInfo.getAuthId();
								smsLog.userName = fRelationInfo.getUserName();
							} else if (contact != null) {
								smsLog.fId = "";
								smsLog.userName = contact.getUserName();
							} else {
								smsLog.fId = "";
								// With no matching friend or contact the log name is the formatted
								// number, e.g. nationCode "82" and phoneNumber "1012345678" give
								// "+82 1012345678".
								smsLog.userName = String.format("+%s %s", nationCode, phoneNumber);
							}
							smsLog.nationUniqueId = strUniqueId;
							smsLog.phoneNumber = phoneNumber;
							// The message is read back from the field at response time, so what is
							// logged is the field's current text.
							smsLog.msgContent = etMessage.getText().toString();
							long currentTime = System.currentTimeMillis();
							smsLog.date = TimeManager.timeLongToString(SmsWrite.this, currentTime, "yyyy-MM-dd");
							smsLog.time = TimeManager.timeLongToString(SmsWrite.this, currentTime, "HH:mm:ss");
							globalSql.commitSMSLogInfo(smsLog);
							Toast.makeText(SmsWrite.this, getString(R.string.otog_sms_send_ok), Toast.LENGTH_SHORT).show();
							finish();
						} else {
							// Return codes -502 and -503 end the user session through the service.
							// -711 and -712 show dialogs whose OK runs onChargeDialog, and any
							// code not listed shows the network dialog with "(1072:code)"
							// appended.
							if (parse.retCode == -503 || parse.retCode == -502) {
								OTOGlobalService.startUserKill(SmsWrite.this);
							} else if (parse.retCode == -701) {
								LayoutUtil.showDefaultDialog(SmsWrite.this, getString(R.string.sms_undefine_char), getString(R.string.cm_ok_btn), getString(R.string.cm_cancel_btn), true, null, null);
							} else if (parse.retCode == -711) {
								LayoutUtil.showDefaultDialog(SmsWrite.this, getString(R.string.credit_lack_error_pop_title) + "\n\n" + getString(R.string.credit_lack_error_pop_desc), getString(R.string.go_charge_credit), getString(R.string.cm_close_btn), true, onChargeDialog, null);
							} else if (parse.retCode == -712) {
								LayoutUtil.showDefaultDialog(SmsWrite.this, getString(R.string.call_err_fired_pin_error), getString(R.string.cm_ok_btn), getString(R.string.cm_cancel_btn), true, onChargeDialog, null);
							} else if (parse.retCode == -714) {
								LayoutUtil.showDefaultDialog(SmsWrite.this, getString(R.string.call_err_call_mode_error), getString(R.string.cm_ok_btn), getString(R.string.cm_cancel_btn), true, null, null);
							} else if (parse.retCode == -715 || parse.retCode == -717) {
								LayoutUtil.showDefaultDialog(SmsWrite.this, getString(R.string.call_err_roaming_error), getString(R.string.cm_ok_btn), getString(R.string.cm_cancel_btn), true, null, null);
							} else {
								LayoutUtil.showDefaultDialog(SmsWrite.this, getString(R.string.cm_cmt_check_network) + "(" + msg.what + ":" + parse.retCode + ")", getString(R.string.cm_ok_btn), null, true, null, null);
							}
						}
					} else {
						// Reached when the Bundle or its body is missing.
						LayoutUtil.showDefaultDialog(SmsWrite.this, getString(R.string.cm_cmt_check_network), getString(R.string.cm_ok_btn), null, true, null, null);
					}
					break;
				}
			}
		}
	};

	/**
	 * 타이틀 바 버튼 리스너
	 */
	private View.OnClickListener onTitleClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.rl_cm_title_bar_left:
					finish();
					break;
			}
		}
	};

	/**
	 * Loads the exchange chosen in the CURRENT_EXCHANGE_ID preference (default "USD"), wires the
	 * views and listeners, applies any launch extras and shows the per-message price.
	 */
	private void initLayout() {
		SharedPreferences spf = getSharedPreferences("GLOBAL", MODE_PRIVATE);
		exchange = globalSql.getExchangeItem(spf.getString("CURRENT_EXCHANGE_ID", "USD"));
		rlCountrSel = (RelativeLayout) findViewById(R.id.rl_sms_country_select);
		ivCountryFlag = (ImageView) findViewById(R.id.iv_sms_country_flag);
		ivCountryNoSelect = (ImageView) findViewById(R.id.iv_sms_country_flag_no_select);
		etNumber = (EditText) findViewById(R.id.et_sms_input_number);
		btnContacs = (Button) findViewById(R.id.btn_sms_contact);
		etMessage = (EditText) findViewById(R.id.et_sms_input_message);
		tvPrice = (TextView) findViewById(R.id.tv_sms_price);
		tvLength = (TextView) findViewById(R.id.tv_sms_text_lenght);
		tvMax = (TextView) findViewById(R.id.tv_sms_text_max);
		llSend = (LinearLayout) findViewById(R.id.ll_sms_send);

		// The watchers are attached before the launch extras are applied, so the setText below
		// already runs the number parsing.
		etNumber.addTextChangedListener(phonNumberWatcher);
		etMessage.addTextChangedListener(messageWatcher);

		btnContacs.setOnClickListener(this);
		rlCountrSel.setOnClickListener(this);
		llSend.setOnClickListener(this);

		strUniqueId = getIntent().getStringExtra(INTENT_CONTACT_UID);
		if (strUniqueId != null) {
			CountryItem cItem = cUtil.getCountry(strUniqueId);
			String cCode = "";
			if (cItem != null) cCode = cItem.strCountryCode;
			etNumber.setText(cCode + getIntent().getStringExtra(INTENT_CONTACT_NUMBER));
			checkSendAvailable();
			ivCountryFlag.setVisibility(View.VISIBLE);
			ivCountryNoSelect.setVisibility(View.GONE);
			ivCountryFlag.setImageResource(cUtil.getFlag(strUniqueId));
		}

		if (exchange != null) {
			// 받아오는 SMS 단가
			String smsRate = "";
			// The stored SMS_RATE is converted into the chosen currency, and any "$" in the symbol
			// is replaced by "￠" before it is shown in the price text.
			smsRate = StringUtil.changeMoneyFromCurrency(spf.getString("SMS_RATE", "0.08783"), exchange.exchangeRate, exchange.decimalPlace, exchange.exchangeId, true);
			smsRate = smsRate + exchange.exchangeSymbol.replace("$", "￠");

			tvPrice.setText(String.format(getString(R.string.otog_sms_usecount), smsRate));
		} else {
			tvPrice.setText("");
		}
	}

	/**
	 * Recomputes the byte size on each edit, shows it, refreshes the send button and colours the
	 * max label when the size passes MAX_BYTE.
	 */
	private TextWatcher messageWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			int len = StringUtil.getByteSizeToComplex(etMessage.getText().toString());
			tvLength.setText(String.format("%d", len));
			checkSendAvailable();
			if (len > MAX_BYTE) {
				tvMax.setTextColor(getResources().getColor(R.color.text_0007));
			} else {
				tvMax.setTextColor(getResources().getColor(R.color.color_025));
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
	 * Set by setNumber just before it rewrites the field, so that the resulting watcher callback
	 * skips reparsing once and clears the flag.
	 */
	boolean isLock = false;
	/**
	 * Cursor position to restore after setNumber redraws the field; 0 asks setCountryInfo to place
	 * the cursor at the end.
	 */
	int curosrPostion = 0;
	private TextWatcher phonNumberWatcher = new TextWatcher() {


		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// A null cUtil also skips parsing, but the send check below still runs.
			if (isLock || cUtil == null) {
				isLock = false;
			} else {
				phoneNumber = StringUtil.convertToNumber(phoneNumber);
				// Cursor goes just after the inserted characters (start + count), adjusted by any
				// length difference between s and the field.
				curosrPostion = (start + count)
						- (s.toString().length() - etNumber.length());
				String fullNumber = etNumber.getText().toString();
				fullNumber = StringUtil.convertToNumber(fullNumber);
				// Finds the country whose code prefixes the digits, given the current country id.
				// With no match the whole field becomes phoneNumber and the country is cleared.
				CountryItem item = cUtil.getCountryFromCountryCode(
						strUniqueId, fullNumber);
				if (item == null) {
					phoneNumber = etNumber.getText().toString();
					nationCode = "";
					strUniqueId = "";
				} else {
					// For example, digits "821012345678" with code "82" split into nationCode "82"
					// and phoneNumber "1012345678".
					nationCode = fullNumber.substring(0,
							item.strCountryCode.length());
					phoneNumber = fullNumber.substring(
							item.strCountryCode.length(), fullNumber.length());
					strUniqueId = item.strUniqueId;
				}
				setCountryInfo();
			}

			checkSendAvailable();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	@Override
	public void onClick(View v) {

		Intent it;

		switch (v.getId()) {
			case R.id.rl_sms_country_select:
				it = new Intent(this, CountrySelectActivity.class);
				it.putExtra("IS_RATE", false);
				it.putExtra("IS_SMS", true);
				startActivityForResult(it, RESULT_COUNTRY_SELECT);
				break;
			case R.id.btn_sms_contact:
				it = new Intent(this, ContactSelect.class);
				startActivityForResult(it, RESULT_CONTACT_SELECT);
				break;
			case R.id.ll_sms_send:
				// With no country chosen, the send button opens the country picker instead of
				// sending.
				if (TextUtils.isEmpty(strUniqueId)) {
					it = new Intent(this, CountrySelectActivity.class);
					it.putExtra("IS_RATE", false);
					it.putExtra("IS_SMS", true);
					startActivityForResult(it, RESULT_COUNTRY_SELECT);
				} else {
					// Rechecks the byte size here, because the enable check in checkSendAvailable
					// counts characters only.
					if (StringUtil.getByteSizeToComplex(etMessage.getText().toString()) > MAX_BYTE) {
						Toast.makeText(this, getString(R.string.sms_write_error), Toast.LENGTH_SHORT).show();
					} else {
						sendSMS();
					}
				}
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				// A picked contact replaces both country and number and is recorded as a recent
				// country. Resetting the cursor to 0 makes setCountryInfo place it at the end.
				case RESULT_CONTACT_SELECT:
					curosrPostion = 0;
					strUniqueId = data.getStringExtra("INTENT_CONTACT_UID");
					phoneNumber = data
							.getStringExtra("INTENT_CONTACT_NUMBER");
					saveRecentlyCountry(strUniqueId);
					setCountryInfo();
					checkSendAvailable();
					break;
				case RESULT_COUNTRY_SELECT:
					curosrPostion = 0;
					// Picking a country keeps phoneNumber and only changes the prefix shown in
					// front of it.
					strUniqueId = data.getStringExtra("COUNTRY_ID");
					setCountryInfo();
					checkSendAvailable();
					break;
			}
		}
	}

	DialogDefault.OnDefaultDialogListener onChargeDialog = new DialogDefault.OnDefaultDialogListener() {

		@Override
		public void onOk(Object oKey) {
			LayoutUtil.startChargeProcess(SmsWrite.this);
		}

		@Override
		public void onCancel(Object key, boolean isAutoCancel) {
		}
	};

	/**
	 * Keeps a comma-separated list of recent country ids, newest first, limited to five entries.
	 * For example, "KR,US,JP" with "US" becomes "US,KR,JP": the id is removed wherever it was and
	 * reinserted at the front.
	 */
	private void saveRecentlyCountry(String uniqueId) {

		SharedPreferences gSpf = getSharedPreferences("GLOBAL", MODE_PRIVATE);
		String recently = gSpf.getString("RECENTLY_SELECT_COUNTRY", null);
		if (!TextUtils.isEmpty(recently)) {
			String[] ids = recently.split(",");
			ArrayList<String> arrIds = new ArrayList<String>(Arrays.asList(ids));
			arrIds.remove(uniqueId);
			arrIds.add(0, uniqueId);
			String saveIds = "";
			for (int i = 0; i < 5; i++) {
				if (arrIds.size() == i) {
					break;
				} else {
					saveIds += arrIds.get(i);
					if (i != arrIds.size() - 1) {
						saveIds += ",";
					}
				}
			}
			gSpf.edit().putString("RECENTLY_SELECT_COUNTRY", saveIds).commit();
		} else {
			// An empty or missing list is replaced by the single id.
			gSpf.edit().putString("RECENTLY_SELECT_COUNTRY", uniqueId).commit();
		}
	}

	/**
	 * The button is enabled when phoneNumber has more than three characters and the message has 1
	 * to MAX_BYTE characters. Disabling both switches the background and removes the click
	 * listener, so taps do nothing.
	 */
	private boolean checkSendAvailable() {
		boolean isAvailable = true;

		if (phoneNumber.length() > 3
				&& etMessage.length() > 0
				&& etMessage.length() <= MAX_BYTE) {
			llSend.setBackgroundResource(R.drawable.color_023_btn);
			llSend.setOnClickListener(this);
		} else {
			llSend.setBackgroundResource(R.drawable.color_022_btn);
			llSend.setOnClickListener(null);
			isAvailable = false;
		}

		return isAvailable;
	}

	private void setNumber(String strCode, String strNumber) {
		// Must be set before setText so that the number watcher does not reparse the coloured text
		// it is about to receive.
		isLock = true;
		etNumber.setText(Html.fromHtml("<font color=\"#95c7e6\">" + strCode
				+ "</font>" + strNumber));
		// The cursor is restored only when it fits inside the new text.
		if (etNumber.getText().toString().length() >= curosrPostion) {
			etNumber.setSelection(curosrPostion);
		}
	}

	/**
	 * Country 정보 셋팅
	 */
	private void setCountryInfo() {

		if (cUtil != null) {

			// An unknown or empty id clears the flag and the code, and the number is redrawn
			// without a prefix.
			CountryItem item = cUtil.countryIdTable.get(strUniqueId);

			if (item == null) {
				ivCountryFlag.setVisibility(View.GONE);
				ivCountryNoSelect.setVisibility(View.VISIBLE);
				nationCode = "";
				phoneNumber = nationCode + phoneNumber;
				setNumber(nationCode, phoneNumber);
			} else {
				SharedPreferences spf = getSharedPreferences("GLOBAL", MODE_PRIVATE);
				// A known country is saved as LAST_COUNTRY and its flag shown.
				spf.edit().putString("LAST_COUNTRY", strUniqueId).commit();
				ivCountryFlag.setVisibility(View.VISIBLE);
				ivCountryNoSelect.setVisibility(View.GONE);
				ivCountryFlag.setImageResource(cUtil.getFlag(item.strUniqueId));
				nationCode = item.strCountryCode;
				// When the cursor is 0 it moves to the end, e.g. code "82" plus a 10-digit number
				// gives position 12.
				if (curosrPostion == 0)
					curosrPostion = nationCode.length() + phoneNumber.length();
				setNumber(nationCode, phoneNumber);
			}
		}
	}

	/**
	 * Gathers the session id, caller number, subscriber country and current pin, then builds and
	 * posts the 1072 packet. The response goes to packetResultHandler.
	 */
	private void sendSMS() {

		// SharedPreferences 에서 SESSION_ID 가져오기
		SharedPreferences globalspf = getSharedPreferences("GLOBAL", MODE_PRIVATE);
		SharedPreferences talk = getSharedPreferences("TALK", MODE_PRIVATE);

		String sessionId = talk.getString("SESSION_ID", "");
		String callerId = globalspf.getString("REGIST_PHONE_NUMBER", "");
		// The caller number falls back from the registered number to the device number, and the
		// subscriber country falls back from the device value to the SUB_CTR preference, default
		// "US".
		if (TextUtils.isEmpty(callerId)) {
			callerId = DeviceInfoUtil.getPhoneNumber(this);
		}
		String subCtr = DeviceInfoUtil.getSubCtr(this);
		if (TextUtils.isEmpty(subCtr)) {
			subCtr = globalspf.getString("SUB_CTR", "US");
		}

		final OTOGlobalApplication otoApp = ((OTOGlobalApplication) getApplication());
		Hashtable<String, PinInfo> pinTable = otoApp.getPinTable();

		String currentPin = globalspf.getString("CURRENT_SMS_PIN", "");
		String pinNo = "";
		// If the stored pin is not in the app's pin table, an empty pin number is sent.
		if (pinTable.containsKey(currentPin)) {
			pinNo = pinTable.get(currentPin).pinNo;
		}

		String sendData = TalkMakePacket.make1072(sessionId, pinNo, callerId,
				CountryUtil.getNationalId(subCtr), phoneNumber, nationCode,
				strUniqueId, etMessage.getText().toString());

		HttpSendTask http1072 = new HttpSendTask(getProgressDialLog(),
				packetResultHandler, 1072, false, "POST", this,
				2, talkSql);

		http1072.executeTask("http://api1.messaging.example:8080/message",
				"1072", "1072",
				sendData, sessionId);

		// Records the country as recent as soon as the request is sent, before the result is
		// known.
		saveRecentlyCountry(strUniqueId);
	}

	private BindListener bindListener = new BindListener() {

		@Override
		public void onServiceDisconnected() {
		}

		@Override
		public void onServiceConnected() {
			// Once connected, the service reports the refreshed pins through pinUpdateListener.
			globalService.setPinUpdateListener(pinUpdateListener);
			globalService.startPinUpdate();
		}
	};

	private GlobalUpdate.PinUpdateListener pinUpdateListener = new GlobalUpdate.PinUpdateListener() {

		@Override
		public void onPinUpdateFinish(final ArrayList<PinInfo> pinList) {
			// Drops pins with pay codes PPT0002 and PPT0005 from the list in place. The i-- after
			// each removal keeps the next element from being skipped, and the first pin kept
			// becomes the default.
			String fistAvailableSmsPin = null;
			for (int i = 0; i < pinList.size(); i++) {
				if (pinList.get(i).pinPayCd.equals("PPT0002")) {
					pinList.remove(i);
					i--;
				} else if (pinList.get(i).pinPayCd.equals("PPT0005")) {
					pinList.remove(i);
					i--;
				} else if (fistAvailableSmsPin == null) {
					fistAvailableSmsPin = pinList.get(i).pinNo;
				}
			}
			SharedPreferences globalspf = getSharedPreferences("GLOBAL", MODE_PRIVATE);
			String tempPin = globalspf.getString("CURRENT_SMS_PIN", "");
			// The first kept pin is stored only when no SMS pin was chosen yet; an existing choice
			// is kept even if it was filtered out.
			if (TextUtils.isEmpty(tempPin)) {
				globalspf.edit().putString("CURRENT_SMS_PIN", fistAvailableSmsPin).commit();
				tempPin = fistAvailableSmsPin;
			}

			final String currentPin = tempPin;

			if (pinListPopUp == null || pinList == null) {
				// The popup is built once, on the title touch view's queue, and is as wide as the
				// screen; later updates only replace its items.
				vMoneyTouch.post(new Runnable() {

					@Override
					public void run() {
						DisplayMetrics displayMetrics = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
						int width = displayMetrics.widthPixels;
						pinListInside = new DialPinListPopUp(SmsWrite.this, onPinSelect);
						pinListInside.setPinItem(pinList, exchange, currentPin);
						pinListPopUp = new OVPopUp(SmsWrite.this, vMoneyTouch, pinListInside, width, getWindow());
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
				});
			} else {
				pinListInside.setPinItem(pinList, exchange, currentPin);
			}

			packetResultHandler.post(new Runnable() {

				@Override
				public void run() {
					// With at most one pin there is nothing to choose, so the popup is closed and
					// the opener hidden; the title is refreshed in either case.
					if (pinList == null || pinList.size() <= 1) {
						if (pinListPopUp != null) pinListPopUp.setShowing(false);
						ivMoneyOpen.setVisibility(View.GONE);
						vMoneyTouch.setVisibility(View.GONE);
					} else {
						ivMoneyOpen.setVisibility(View.VISIBLE);
						vMoneyTouch.setVisibility(View.VISIBLE);
					}
					setDialTitle();
				}
			});
		}
	};

	/**
	 * Pin List PopUp (상단 팝업)
	 */
	private DialPinListPopUp.OnPinSelect onPinSelect = new DialPinListPopUp.OnPinSelect() {

		// Saves the chosen pin as the SMS pin, updates the title, closes the popup and marks the
		// pin as selected for the next opening.
		@Override
		public void onSelect(PinInfo pinInfo) {
			SharedPreferences globalSpf = getSharedPreferences("GLOBAL", MODE_PRIVATE);
			globalSpf.edit().putString("CURRENT_SMS_PIN", pinInfo.pinNo).commit();
			setDialTitle();
			pinListPopUp.popupClose();
			if (pinListInside != null) pinListInside.setSelectedPin(pinInfo.pinNo);
		}
	};

}
