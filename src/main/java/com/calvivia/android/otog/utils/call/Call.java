/*
 * Places outgoing calls. calling() stores the target in fields, then either dials a domestic
 * number directly or sends a 1070 request whose reply reaches packetResultHandler. The handler
 * parses that reply with GlobalParse1070 and, by the returned call type, dials a service number,
 * opens CallBack or starts MvoipCalling; for an error code it shows a dialog instead. If the 1070
 * reply has no body while a network is up, SubCalling sends an encrypted 1071 request on a worker
 * thread and posts its reply back as message 1071. If that reply has no body either, a DTMF dial
 * through roundNumber is tried. Started calls are logged by saveCallLog.
 */
package com.calvivia.android.otog.utils.call;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivia.android.ad.OTOAd;
import com.calvivia.android.otog.BaseFragmentActivity;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.activity.mvoipcall.MvoipCalling;
import com.calvivia.android.otog.db.GlobalSQLiteExecute;
import com.calvivia.android.otog.db.talk.ContactInfo;
import com.calvivia.android.otog.db.talk.FRelationInfo;
import com.calvivia.android.otog.db.talk.TalkSQLiteExecute;
import com.calvivia.android.otog.define.DefineClientInfo;
import com.calvivia.android.otog.define.DefineSharedInfo;
import com.calvivia.android.otog.dialog.DialogDefault;
import com.calvivia.android.otog.dialog.DialogProgress;
import com.calvivia.android.otog.fragment.activitys.CallBack;
import com.calvivia.android.otog.fragment.activitys.InboundNumberSettingActivity;
import com.calvivia.android.otog.info.CallLogInfo;
import com.calvivia.android.otog.info.CountryItem;
import com.calvivia.android.otog.info.Exchange;
import com.calvivia.android.otog.info.RateInfo;
import com.calvivia.android.otog.service.OTOGlobalService;
import com.calvivia.android.otog.utils.CountryUtil;
import com.calvivia.android.otog.utils.DeviceInfoUtil;
import com.calvivia.android.otog.utils.LayoutUtil;
import com.calvivia.android.otog.utils.Log;
import com.calvivia.android.otog.utils.StringUtil;
import com.calvivia.android.otog.utils.TimeManager;
import com.calvivia.android.otog.utils.aria.ARIACipher;
import com.calvivia.android.otog.utils.cache.ImageLoader;
import com.calvivia.android.otog.utils.prefix.PrefixUtil;
import com.calvivia.android.otog.utils.socket.HttpSendTask;
import com.calvivia.android.otog.utils.socket.HttpUtil;
import com.calvivia.android.otog.utils.socket.generator.TalkMakePacket;
import com.calvivia.android.otog.utils.socket.parse.GlobalParse1070;
import com.calvivia.android.util.socket.packet.OVPacketResult;

import java.util.Hashtable;

/**
 * One instance handles one call at a time. Each calling() overwrites the per-call fields below,
 * and the handler and SubCalling read them later. Starting a second call before isRunning drops
 * back to false therefore replaces the values the pending reply will use.
 */
public class Call {
	/**
	 * Prefix dialed before the target digits in the DTMF fallback; that fallback is skipped when
	 * this is empty.
	 */
	private String roundNumber = "";
	/**
	 * Target number after StringUtil.convertToNumber. It is also the name shown and logged when no
	 * friend or contact entry matches.
	 */
	private String calledId = "";
	/**
	 * Calling code of the target. The DTMF string puts it in front of the number unless calledId
	 * already starts with one of the 00x prefixes.
	 */
	private String calledNc = "";
	/**
	 * Mode string as passed to calling(), such as CMT0001, CMT0003 or CMT0004. It picks the rate
	 * index, the log type and which fallbacks and dialogs apply.
	 */
	private String callType = "";
	/**
	 * Target's nation unique id (calledUnc). It is the suffix of every rate-table key and the key
	 * for flag, country and friend lookups.
	 */
	private String uniqueId = "";

	private ImageLoader thumbImageLoader, bigImageLoader;

	private GlobalSQLiteExecute globalSql;
	/**
	 * Service captured in calling() and used there to show the advertisement toast.
	 */
	private OTOGlobalService otoService;
	private TalkSQLiteExecute talkSql;
	/**
	 * Per-user rate table keyed by location country + RateInfo.CALL_TYPE[index] + uniqueId.
	 * baseRateMap is searched with the same key when this table has no entry.
	 */
	private Hashtable<String, RateInfo> rateInfo = null;
	private Hashtable<String, RateInfo> baseRateMap = null;
	/**
	 * Currency used to convert rates for display. A CMT0004 success reply is dropped without
	 * launching MvoipCalling while this is null.
	 */
	private Exchange exchange = null;

	/**
	 * Activity used for intents, dialogs, toasts and preferences. It must be set through
	 * setActivityContext before calling(), because nearly every path dereferences it.
	 */
	private BaseFragmentActivity mContext;

	/**
	 * True from the start of calling() until a reply is handled. It stays true while SubCalling
	 * runs, because the 1070 retry branch breaks out before clearing it.
	 */
	private boolean isRunning = false;

	/**
	 * cUtil supplies flags and country items for the rate toast; pUtil classifies the dialed
	 * number in isShowVoiceAdvertise.
	 */
	private CountryUtil cUtil = null;
	private PrefixUtil pUtil = null;

	/**
	 * Maps two-letter country codes to calling-code strings. setNational_id fills it once from
	 * setCall, and getNationId reads it.
	 */
	private Hashtable<String, String> nationIdTable;
	/**
	 * Pin number from calling(), sent again in the 1071 packet by SubCalling.
	 */
	private String pinNo;

	/**
	 * Ad object handed to the service's showToastAdvertise in calling().
	 */
	private OTOAd calviviaAD = null;

	/**
	 * Built with the no-argument constructor, so this handler is bound to the Looper of the thread
	 * that creates this Call. SubCalling calls sendMessage from its worker thread, and the message
	 * is therefore delivered back on that thread, where activities, dialogs and toasts are
	 * started.
	 */
	private Handler packetResultHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// what is the packet number: 1070 for the reply routed from HttpSendTask, 1071 for the
			// message SubCalling always posts.
			switch (msg.what) {
			case 1070: {
				// Stays true unless a call is actually started; only a cleared flag leads to a
				// call-log entry.
				boolean isFailed = true;
				Bundle b = (Bundle) msg.obj;
				// A bundle without MSG_BODY_DATA means there was no usable reply. That case goes
				// to the else branch for the retry or the DTMF fallback, not to the error dialogs.
				if (b != null && b.containsKey("MSG_BODY_DATA")) {
					String bodyData = b.getString("MSG_BODY_DATA");

					GlobalParse1070 parse = new GlobalParse1070();

					// A reply that does not parse shows nothing and leaves isFailed true, so no
					// log entry is written.
					if (parse.parse(bodyData)) {
						if (parse.retCode == 1) {
							// CMT0001: the server returns a service number, which is dialed
							// directly with ACTION_CALL. A null or empty number starts nothing and
							// the attempt stays failed.
							if (parse.callType.equals("CMT0001")) {
								if (parse.serviceNum != null
										&& !parse.serviceNum.equals("")) {
									// Arms the one-shot ad flag that isCallAdStart() later
									// consumes.
									setIsCallAd();
									Intent dialIntent = new Intent(
											Intent.ACTION_CALL,
											Uri.parse("tel:" + parse.serviceNum));
									mContext.startActivity(dialIntent);
									isFailed = false;
									// For a call whose rate and ad flags allow a voice
									// advertisement, and once DefineSharedInfo.isApp24Afer holds,
									// the dial time is stored as VOICE_CALL_START_TIME in TALK
									// preferences.
									if (isShowVoiceAdvertise(1)
											&& DefineSharedInfo
													.isApp24Afer(mContext)) {
										SharedPreferences spf = mContext
												.getSharedPreferences(
														"TALK",
														BaseFragmentActivity.MODE_PRIVATE);
										spf.edit()
												.putLong(
														"VOICE_CALL_START_TIME",
														System.currentTimeMillis())
												.commit();
									}
								}
							} else if (parse.callType.equals("CMT0003")) {

								// CMT0003 opens CallBack with the unique id and number. isFailed
								// is not cleared on this path, so no log entry is saved here.
								setIsCallAd();
								Intent callBack = new Intent(mContext,
										CallBack.class);
								callBack.putExtra("UNIQUE_ID", uniqueId);
								callBack.putExtra("PHONE_NUMBER", calledId);
								mContext.startActivity(callBack);

							} else if (parse.callType.equals("CMT0004")) {

								// CMT0004 needs a server address, a non-zero port and both account
								// values. If any of them is missing, nothing is launched and the
								// attempt counts as failed.
								if (!parse.serverIp.equals("")
										&& parse.serverPort != 0
										&& !parse.accountId.equals("")
										&& !parse.accountPwd.equals("")) {

									// Leaves without logging or showing a dialog when no exchange
									// was set. isRunning is reset first so the next call is not
									// blocked.
									if (exchange == null) {
										isRunning = false;
										return;
									}

									// The rate key is the location country + RateInfo.CALL_TYPE[4]
									// + uniqueId. Index 4 is the same mode index calling() uses
									// for CMT0004 toasts, so the calling screen shows the rate the
									// toast would.
									String curLog = DeviceInfoUtil
											.getLocCtr(mContext);
									RateInfo rate = null;
									if (rateInfo != null)
										rate = rateInfo
												.get(curLog
														+ RateInfo.CALL_TYPE[4]
														+ uniqueId);
									if (rate == null) {
										rate = baseRateMap.get(curLog
												+ RateInfo.CALL_TYPE[4]
												+ uniqueId);
									}

									// Both rate strings stay empty when neither table has an
									// entry, and they are passed to MvoipCalling that way.
									String lRate = "";
									String mRate = "";
									String appLang;
									if (rate != null) {
										appLang = mContext
												.getSharedPreferences(
														"COMMON",
														BaseFragmentActivity.MODE_PRIVATE)
												.getString(
														"LANGUAGE",
														"LT0001");

										// State F means free, and the label depends on the
										// LANGUAGE preference (LT0001 or anything else). Otherwise
										// the rate is converted with the exchange and followed by
										// its symbol, with any '$' replaced by U+FFE0.
										if (rate.landlineFreeState.equals("F")) {
											if (appLang.equals("LT0001")) {
												lRate = "무료";
											} else {
												lRate = "Free";
											}
										} else {
											lRate = StringUtil
													.changeMoneyFromCurrency(
															rate.landlineRate,
															exchange.exchangeRate,
															exchange.decimalPlace,
															exchange.exchangeId,
															true)
													+ exchange.exchangeSymbol
															.replace(
																	"$",
																	"\uffe0");

										}
										if (rate.mobileFreeState.equals("F")) {
											if (appLang.equals("LT0001")) {
												mRate = "무료";
											} else {
												mRate = "Free";
											}
										} else {
											mRate = StringUtil
													.changeMoneyFromCurrency(
															rate.mobileRate,
															exchange.exchangeRate,
															exchange.decimalPlace,
															exchange.exchangeId,
															true)
													+ exchange.exchangeSymbol
															.replace(
																	"$",
																	"\uffe0");
										}
									}

									// The calling screen gets everything it needs to register and
									// set up audio from this reply, plus the display rates
									// computed above.
									setIsCallAd();
									Intent mvoipCall = new Intent(mContext,
											MvoipCalling.class);
									mvoipCall.putExtra("ACCOUNT_ID",
											parse.accountId);
									mvoipCall.putExtra("ACCOUNT_PWD",
											parse.accountPwd);
									mvoipCall.putExtra("SERVER_IP", parse.serverIp);
									mvoipCall.putExtra("SERVER_PORT", ""
											+ parse.serverPort);
									mvoipCall.putExtra("UNIQUE_ID", uniqueId);
									mvoipCall.putExtra("PHONE_NUMBER", calledId);
									mvoipCall.putExtra("HD_CODEC", parse.hdCodec);
									mvoipCall.putExtra("SD_CODEC", parse.sdCodec);
									mvoipCall.putExtra("SAMPLE_RATE",
											parse.sampleRate);
									mvoipCall.putExtra("AUDIO_DRIVER",
											parse.audioDriver);
									mvoipCall.putExtra("AUDIO_SOURCE",
											parse.audioSource);
									mvoipCall.putExtra("AUDIO_MANAGER",
											parse.audioManager);
									mvoipCall.putExtra("ECHO_CANCEL",
											parse.echoCancel);
									mvoipCall.putExtra("RX_GAIN", parse.rxGain);
									mvoipCall.putExtra("TX_GAIN", parse.txGain);
									mvoipCall.putExtra("INTENT_L_RATE", lRate);
									mvoipCall.putExtra("INTENT_M_RATE", mRate);
									// An empty string is put when there is no STUN server, so the
									// extra is always present.
									if (!TextUtils.isEmpty(parse.stunServer)) {
										mvoipCall.putExtra("INTENT_STUNSERVER",
												parse.stunServer);
									} else {
										mvoipCall.putExtra("INTENT_STUNSERVER", "");
									}

									mvoipCall.putExtra("TLS", parse.isTls);
									mvoipCall.putExtra("IS_WSS", parse.isWSS);
									mContext.startActivity(mvoipCall);
									isFailed = false;
								}
							}
						} else if (parse.retCode == -711) {
							// -711 offers the charge flow through onChargeDialog; -712 uses the
							// same listener with a different message.
							LayoutUtil
									.showDefaultDialog(
											mContext,
											mContext.getString(R.string.credit_lack_error_pop_title)
													+ "\n\n"
													+ mContext.getString(R.string.credit_lack_error_pop_desc),
											mContext.getString(R.string.go_charge_credit),
											mContext.getString(R.string.cm_close_btn),
											true, onChargeDialog, null);
						} else if (parse.retCode == -712) {
							LayoutUtil
									.showDefaultDialog(
											mContext,
											mContext.getString(R.string.call_err_fired_pin_error),
											mContext.getString(R.string.cm_ok_btn),
											mContext.getString(R.string.cm_cancel_btn),
											true, onChargeDialog, null);
						} else if (parse.retCode == -714) {
							// -714 is shown only for modes other than CMT0004; for CMT0004 the
							// failure is silent.
							if (!callType.equals("CMT0004")) {
								LayoutUtil.showDefaultDialog(mContext,
										mContext.getString(R.string.call_err_call_mode_error),
										mContext.getString(R.string.cm_ok_btn),
										mContext.getString(R.string.cm_cancel_btn),
										true, null, null);
							}
						} else if (parse.retCode == -715
								|| parse.retCode == -717) {

							LayoutUtil
									.showDefaultDialog(
											mContext,
											mContext.getString(R.string.call_err_roaming_error),
											mContext.getString(R.string.cm_ok_btn),
											mContext.getString(R.string.cm_cancel_btn),
											true, null, null);

						} else if (parse.retCode == -727) {
							// -727 hands the OK button to the listener supplied through
							// setOnNotAvailableDataDlg, which stays null unless that setter was
							// called.
							LayoutUtil
									.showDefaultDialog(
											mContext,
											mContext.getString(R.string.call_err_notsupport_flatrate_error),
											mContext.getString(R.string.cm_ok_btn),
											null, true, onNotAvailableDataDlg,
											null);
						} else if (parse.retCode == -728) {
							LayoutUtil
									.showDefaultDialog(
											mContext,
											mContext.getString(R.string.global_call_error_728),
											mContext.getString(R.string.cm_ok_btn),
											null, true, null, null);
						} else if (parse.retCode == -729) {
							LayoutUtil
									.showDefaultDialog(
											mContext,
											mContext.getString(R.string.global_call_error_729),
											mContext.getString(R.string.cm_ok_btn),
											null, true, null, null);
						} else if (parse.retCode == -710) {
							LayoutUtil
									.showDefaultDialog(
											mContext,
											mContext.getString(R.string.otog_err_number_cannot_send),
											mContext.getString(R.string.cm_ok_btn),
											null, true, null, null);
						} else if (parse.retCode == -732) {
							// -732 shows the same text as -710, but its OK button opens
							// InboundNumberSettingActivity through onInboundSetting.
							LayoutUtil.showDefaultDialog(mContext, mContext.getString(R.string.otog_err_number_cannot_send),
									mContext.getString(R.string.cm_ok_btn), null, true, onInboundSetting, null);
						} else {
							// Any other code is appended to the network message. For example, a
							// code of -800 shows the text followed by "(-800)".
							LayoutUtil
									.showDefaultDialog(
											mContext,
											mContext.getString(R.string.cm_cmt_check_network)
													+ "(" + parse.retCode
													+ ")",
											mContext.getString(R.string.cm_ok_btn),
											null, true, null, null);
						}
					}
					// Logging happens only after a successful start, and before isRunning is
					// released.
					if (!isFailed)
						saveCallLog();
					isRunning = false;
				} else {
					// No body: if mobile or Wi-Fi reports connected, the request is retried as
					// 1071 on a new thread instead of giving up.
					ConnectivityManager manager = (ConnectivityManager) mContext
							.getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo mobile = manager
							.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
					NetworkInfo wifi = manager
							.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
					if ((mobile != null && mobile.isConnected()) || wifi.isConnected()) {
						Thread thread = new Thread(new SubCalling());
						thread.start();
						// This break leaves the switch before isRunning is cleared, so the
						// instance stays busy until message 1071 arrives.
						break;
					} else {
						// Without a network the call can still go out as a plain dial. This only
						// happens for CMT0001 when the SIM country equals the current country and
						// a round number exists.
						String subCtr = DeviceInfoUtil.getSubCtr(mContext);
						String locCtr = DeviceInfoUtil
								.getRealCurCtr(mContext);
						if (subCtr.equals(locCtr)
								&& callType.equals("CMT0001")
								&& !TextUtils.isEmpty(roundNumber)) {

							SharedPreferences pref = mContext
									.getSharedPreferences(
											"COMMON",
											BaseFragmentActivity.MODE_PRIVATE);

							// DTMF_NUMBER keeps the calling code plus the number, e.g. "1" +
							// "5550100" = "15550100"; the full dial string is saved below as
							// DTMF_ROUND_NUMBER.
							pref.edit()
									.putString(
											"DTMF_NUMBER",
											calledNc + calledId).commit();
							String dtmfRoundNumber = roundNumber;
							// Numbers that already start with one of these 00x prefixes are
							// appended as they are; others get calledNc in front. Example:
							// roundNumber "1000", calledNc "44" and calledId "2070" give
							// "1000,442070#".
							if (calledId.startsWith("001")
									|| calledId.startsWith("002")
									|| calledId.startsWith("003")
									|| calledId.startsWith("008")
									|| calledId.startsWith("006")
									|| calledId.startsWith("005")
									|| calledId.startsWith("009")
									|| calledId.startsWith("007")) {
								dtmfRoundNumber += ("," + calledId + "#");
							} else {
								dtmfRoundNumber += ("," + calledNc + calledId + "#");
							}
							pref.edit()
									.putString(
											"DTMF_ROUND_NUMBER",
											dtmfRoundNumber).commit();

							// Everything goes into one tel: URI. The round number is dialed first,
							// and the digits after the comma follow it as a dialer pause.
							Intent dialIntent = new Intent(Intent.ACTION_CALL,
									Uri.parse("tel:" + dtmfRoundNumber));
							mContext.startActivity(dialIntent);
							isFailed = false;

							// Tells the user the call went out through the DTMF route.
							Toast.makeText(
									mContext,
									mContext.getString(R.string.call_err_call_dtmf),
									Toast.LENGTH_LONG).show();
						} else {

							LayoutUtil
									.showDefaultDialog(
											mContext,
											mContext.getString(R.string.cm_cmt_check_network),
											mContext.getString(R.string.cm_ok_btn),
											null, true, null, null);
						}
						if (!isFailed)
							saveCallLog();
						isRunning = false;
					}
				}
				// Reached on every 1070 path except the retry branch and the early return when
				// exchange is null.
				isRunning = false;
				break;
			}

			// Reply to the 1071 retry. It is handled like 1070, except that setIsCallAd is never
			// called and a missing body does not retry again, so the chain ends here.
			case 1071: {
				boolean isFailed2 = true;
				Bundle b = (Bundle) msg.obj;
				if (b != null && b.containsKey("MSG_BODY_DATA")) {
					String bodyData = b.getString("MSG_BODY_DATA");

					GlobalParse1070 parse = new GlobalParse1070();

					// Same parse and dispatch rules as the 1070 branch; a parse failure again
					// shows nothing and logs nothing.
					if (parse.parse(bodyData)) {
						if (parse.retCode == 1) {
							if (parse.callType.equals("CMT0001")) {
								if (parse.serviceNum != null
										&& !parse.serviceNum.equals("")) {
									Intent dialIntent = new Intent(
											Intent.ACTION_CALL,
											Uri.parse("tel:" + parse.serviceNum));
									mContext.startActivity(dialIntent);
									// Same dial and VOICE_CALL_START_TIME behavior as the 1070
									// branch, without arming the ad flag.
									isFailed2 = false;
									if (isShowVoiceAdvertise(1)
											&& DefineSharedInfo
													.isApp24Afer(mContext)) {
										SharedPreferences spf = mContext
												.getSharedPreferences(
														"TALK",
														BaseFragmentActivity.MODE_PRIVATE);
										spf.edit()
												.putLong(
														"VOICE_CALL_START_TIME",
														System.currentTimeMillis())
												.commit();
									}
								}
							} else if (parse.callType.equals("CMT0003")) {

								// CMT0003 opens CallBack; as in the 1070 branch, isFailed2 stays
								// true.
								Intent callBack = new Intent(mContext,
										CallBack.class);
								callBack.putExtra("UNIQUE_ID", uniqueId);
								callBack.putExtra("PHONE_NUMBER", calledId);
								mContext.startActivity(callBack);

							} else if (parse.callType.equals("CMT0004")) {

								if (!parse.serverIp.equals("")
										&& parse.serverPort != 0
										&& !parse.accountId.equals("")
										&& !parse.accountPwd.equals("")) {

									// Same exchange precondition as 1070: without an exchange the
									// reply is dropped and isRunning is released.
									if (exchange == null) {
										isRunning = false;
										return;
									}

									String curLog = DeviceInfoUtil
											.getLocCtr(mContext);
									RateInfo rate = null;
									if (rateInfo != null)
										rate = rateInfo
												.get(curLog
														+ RateInfo.CALL_TYPE[4]
														+ uniqueId);
									if (rate == null) {
										rate = baseRateMap.get(curLog
												+ RateInfo.CALL_TYPE[4]
												+ uniqueId);
									}

									String lRate = "";
									String mRate = "";
									String appLang;
									if (rate != null) {
										appLang = mContext
												.getSharedPreferences(
														"COMMON",
														BaseFragmentActivity.MODE_PRIVATE)
												.getString(
														"LANGUAGE",
														"LT0001");

										if (rate.landlineFreeState.equals("F")) {
											if (appLang.equals("LT0001")) {
												lRate = "무료";
											} else {
												lRate = "Free";
											}
										} else {
											lRate = StringUtil
													.changeMoneyFromCurrency(
															rate.landlineRate,
															exchange.exchangeRate,
															exchange.decimalPlace,
															exchange.exchangeId,
															true)
													+ exchange.exchangeSymbol
															.replace(
																	"$",
																	"\uffe0");

										}
										if (rate.mobileFreeState.equals("F")) {
											if (appLang.equals("LT0001")) {
												mRate = "무료";
											} else {
												mRate = "Free";
											}
										} else {
											mRate = StringUtil
													.changeMoneyFromCurrency(
															rate.mobileRate,
															exchange.exchangeRate,
															exchange.decimalPlace,
															exchange.exchangeId,
															true)
													+ exchange.exchangeSymbol
															.replace(
																	"$",
																	"\uffe0");
										}
									}

									// Same extras as the 1070 launch, so MvoipCalling cannot tell
									// which request produced them.
									Intent mvoipCall = new Intent(mContext,
											MvoipCalling.class);
									mvoipCall.putExtra("ACCOUNT_ID",
											parse.accountId);
									mvoipCall.putExtra("ACCOUNT_PWD",
											parse.accountPwd);
									mvoipCall.putExtra("SERVER_IP", parse.serverIp);
									mvoipCall.putExtra("SERVER_PORT", ""
											+ parse.serverPort);
									mvoipCall.putExtra("UNIQUE_ID", uniqueId);
									mvoipCall.putExtra("PHONE_NUMBER", calledId);
									mvoipCall.putExtra("HD_CODEC", parse.hdCodec);
									mvoipCall.putExtra("SD_CODEC", parse.sdCodec);
									mvoipCall.putExtra("SAMPLE_RATE",
											parse.sampleRate);
									mvoipCall.putExtra("AUDIO_DRIVER",
											parse.audioDriver);
									mvoipCall.putExtra("AUDIO_SOURCE",
											parse.audioSource);
									mvoipCall.putExtra("AUDIO_MANAGER",
											parse.audioManager);
									mvoipCall.putExtra("ECHO_CANCEL",
											parse.echoCancel);
									mvoipCall.putExtra("RX_GAIN", parse.rxGain);
									mvoipCall.putExtra("TX_GAIN", parse.txGain);
									mvoipCall.putExtra("INTENT_L_RATE", lRate);
									mvoipCall.putExtra("INTENT_M_RATE", mRate);
									if (!TextUtils.isEmpty(parse.stunServer)) {
										mvoipCall.putExtra("INTENT_STUNSERVER",
												parse.stunServer);
									} else {
										mvoipCall.putExtra("INTENT_STUNSERVER", "");
									}

									mvoipCall.putExtra("TLS", parse.isTls);
									mvoipCall.putExtra("IS_WSS", parse.isWSS);
									mContext.startActivity(mvoipCall);
									isFailed2 = false;
								}
							}
						} else if (parse.retCode == -711) {

							LayoutUtil
									.showDefaultDialog(
											mContext,
											mContext.getString(R.string.credit_lack_error_pop_title)
													+ "\n\n"
													+ mContext.getString(R.string.credit_lack_error_pop_desc),
											mContext.getString(R.string.go_charge_credit),
											mContext.getString(R.string.cm_close_btn),
											true, onChargeDialog, null);
						} else if (parse.retCode == -712) {

							LayoutUtil
									.showDefaultDialog(
											mContext,
											mContext.getString(R.string.call_err_fired_pin_error),
											mContext.getString(R.string.cm_ok_btn),
											mContext.getString(R.string.cm_cancel_btn),
											true, onChargeDialog, null);
						} else if (parse.retCode == -714) {
							// -714 is again suppressed for CMT0004.
							if (!callType.equals("CMT0004")) {
								LayoutUtil.showDefaultDialog(mContext,
										mContext.getString(R.string.call_err_call_mode_error),
										mContext.getString(R.string.cm_ok_btn),
										mContext.getString(R.string.cm_cancel_btn),
										true, null, null);
							}
						} else if (parse.retCode == -715
								|| parse.retCode == -717) {

							LayoutUtil
									.showDefaultDialog(
											mContext,
											mContext.getString(R.string.call_err_roaming_error),
											mContext.getString(R.string.cm_ok_btn),
											mContext.getString(R.string.cm_cancel_btn),
											true, null, null);

						} else if (parse.retCode == -727) {
							LayoutUtil
									.showDefaultDialog(
											mContext,
											mContext.getString(R.string.call_err_notsupport_flatrate_error),
											mContext.getString(R.string.cm_ok_btn),
											null, true, onNotAvailableDataDlg,
											null);
						} else if (parse.retCode == -728) {
							LayoutUtil
									.showDefaultDialog(
											mContext,
											mContext.getString(R.string.global_call_error_728),
											mContext.getString(R.string.cm_ok_btn),
											null, true, null, null);
						} else if (parse.retCode == -729) {
							LayoutUtil
									.showDefaultDialog(
											mContext,
											mContext.getString(R.string.global_call_error_729),
											mContext.getString(R.string.cm_ok_btn),
											null, true, null, null);
						} else if (parse.retCode == -710) {
							LayoutUtil
									.showDefaultDialog(
											mContext,
											mContext.getString(R.string.otog_err_number_cannot_send),
											mContext.getString(R.string.cm_ok_btn),
											null, true, null, null);
						} else if (parse.retCode == -732) {
							LayoutUtil.showDefaultDialog(mContext, mContext.getString(R.string.otog_err_number_cannot_send),
									mContext.getString(R.string.cm_ok_btn), null, true, onInboundSetting, null);
						} else {
							LayoutUtil
									.showDefaultDialog(
											mContext,
											mContext.getString(R.string.cm_cmt_check_network)
													+ "(" + parse.retCode
													+ ")",
											mContext.getString(R.string.cm_ok_btn),
											null, true, null, null);
						}
					}
				} else {
					// No body after the retry leaves only the DTMF dial. It runs under the same
					// country, mode and round-number conditions as the 1070 fallback, but with no
					// network check.
					String subCtr = DeviceInfoUtil.getSubCtr(mContext);
					String locCtr = DeviceInfoUtil.getRealCurCtr(mContext);
					if (subCtr.equals(locCtr)
							&& callType.equals("CMT0001")
							&& !TextUtils.isEmpty(roundNumber)) {
						// Only DTMF_NUMBER is stored here; unlike the 1070 branch, the full dial
						// string is not saved to DTMF_ROUND_NUMBER.
						mContext.getSharedPreferences(
								"COMMON",
								BaseFragmentActivity.MODE_PRIVATE)
								.edit()
								.putString(
										"DTMF_NUMBER",
										calledNc + calledId).commit();
						String dtmfRoundNumber = roundNumber;

						if (calledId.startsWith("001")
								|| calledId.startsWith("002")
								|| calledId.startsWith("003")
								|| calledId.startsWith("008")
								|| calledId.startsWith("006")
								|| calledId.startsWith("005")
								|| calledId.startsWith("009")
								|| calledId.startsWith("007")) {
							dtmfRoundNumber += ("," + calledId + "#");
						} else {
							dtmfRoundNumber += ("," + calledNc + calledId + "#");
						}

						Intent dialIntent = new Intent(Intent.ACTION_CALL,
								Uri.parse("tel:" + dtmfRoundNumber));
						mContext.startActivity(dialIntent);
						isFailed2 = false;

						Toast.makeText(
								mContext,
								mContext.getString(R.string.call_err_call_dtmf),
								Toast.LENGTH_LONG).show();
					} else {

						LayoutUtil
								.showDefaultDialog(
										mContext,
										mContext.getString(R.string.cm_cmt_check_network),
										mContext.getString(R.string.cm_ok_btn),
										null, true, null, null);
					}
				}
				// Success and failure both end here, so isRunning is cleared every time message
				// 1071 is handled.
				if (!isFailed2)
					saveCallLog();
				isRunning = false;
				break;
			}
			}
		}

	};

	/**
	 * Listener for the -732 dialog: OK opens the inbound number setting screen in select mode, and
	 * cancel does nothing.
	 */
	DialogDefault.OnDefaultDialogListener onInboundSetting = new DialogDefault.OnDefaultDialogListener() {

		@Override
		public void onOk(Object key) {
			Intent inbount = new Intent(mContext, InboundNumberSettingActivity.class);
			inbount.putExtra("INTENT_IS_SELECT", true);
			mContext.startActivity(inbount);
		}

		@Override
		public void onCancel(Object key, boolean isAutoCancel) {

		}
	};

	/**
	 * Listener for the -711 and -712 dialogs: OK starts the credit charge flow, and cancel does
	 * nothing.
	 */
	DialogDefault.OnDefaultDialogListener onChargeDialog = new DialogDefault.OnDefaultDialogListener() {

		@Override
		public void onOk(Object oKey) {
			LayoutUtil.startChargeProcess(mContext);
		}

		@Override
		public void onCancel(Object key, boolean isAutoCancel) {
		}
	};

	/**
	 * Stores the databases and image loaders and fills the nation table through setCall. The
	 * activity, rates and exchange still have to be supplied through their setters before
	 * calling().
	 */
	public Call(TalkSQLiteExecute talkSql, GlobalSQLiteExecute globalSql,
			CountryUtil cUtil, PrefixUtil pUtil, OTOAd otoAd,
			ImageLoader thumbImageLoader, ImageLoader bigImageLoader) {
		setCall(talkSql, globalSql, thumbImageLoader, bigImageLoader);
		this.cUtil = cUtil;
		this.pUtil = pUtil;
		this.calviviaAD = otoAd;
	}

	/**
	 * isCallAdStart is armed when the 1070 branch launches a call. isCallAdShow records that a
	 * caller consumed that flag, and it stays true until releaseIsCallAdShow.
	 */
	private boolean isCallAdShow;
	private boolean isCallAdStart;

	private void setIsCallAd() {
		isCallAdStart = true;
	}

	/**
	 * Clears the show flag that isCallAdStart() set; nothing here resets it otherwise.
	 */
	public void releaseIsCallAdShow() {
		isCallAdShow = false;
	}

	public boolean isCallAdShow() {
		return isCallAdShow;
	}

	/**
	 * Returns true at most once per arming. It clears isCallAdStart and sets isCallAdShow, so a
	 * second call returns false until the next launch arms it again.
	 */
	public boolean isCallAdStart() {
		boolean result = false;
		if (isCallAdStart) {
			isCallAdStart = false;
			isCallAdShow = true;
			result = true;
		}

		return result;
	}

	/**
	 * Replaces the databases and loaders and builds a new nationIdTable from scratch, so calling
	 * it again leaves no stale entries.
	 */
	public void setCall(TalkSQLiteExecute talkSql,
			GlobalSQLiteExecute globalSql, ImageLoader thumbImageLoader,
			ImageLoader bigImageLoader) {
		this.globalSql = globalSql;
		this.talkSql = talkSql;
		this.thumbImageLoader = thumbImageLoader;
		this.bigImageLoader = bigImageLoader;
		nationIdTable = new Hashtable<String, String>();
		setNational_id();
	}

	public void setActivityContext(BaseFragmentActivity context) {
		mContext = context;
	}

	public boolean isRunning() {
		return isRunning;
	}

	/**
	 * If rateInfo is null, showToast shows nothing and isShowVoiceAdvertise returns false outside
	 * PPT0005, while the handler goes straight to baseRateMap. A missing entry in rateInfo also
	 * falls back to baseRateMap.
	 */
	public void setRate(Hashtable<String, RateInfo> rateInfo,
			Hashtable<String, RateInfo> baseRateMap) {
		this.rateInfo = rateInfo;
		this.baseRateMap = baseRateMap;
	}

	public void setExchageInfo(Exchange exchange) {
		this.exchange = exchange;
	}

	/**
	 * Listener for the OK button of the -727 dialog; it stays null unless setOnNotAvailableDataDlg
	 * is called.
	 */
	private DialogDefault.OnDefaultDialogListener onNotAvailableDataDlg;

	public void setOnNotAvailableDataDlg(DialogDefault.OnDefaultDialogListener onNotAvailableDataDlg) {
		this.onNotAvailableDataDlg = onNotAvailableDataDlg;
	}

	/**
	 * Starts one call. It saves the target and marks the instance busy, works out caller and
	 * location data, then either dials directly or sends request 1070, and finally shows the rate
	 * toast or advertisement. dp is the progress dialog handed to HttpSendTask.
	 */
	public void calling(String callType, String pinNo, String calledId,
			String calledNc, String calledUnc, String inNsp, String outNsp,
			String roundNumber, OTOGlobalService otoService,
			TalkSQLiteExecute talkSql, DialogProgress dp) {
		isRunning = true;
		this.roundNumber = roundNumber;
		// The number is normalized once here; the handler, SubCalling and saveCallLog all use this
		// converted value.
		this.calledId = StringUtil.convertToNumber((calledId));
		this.calledNc = calledNc;
		this.callType = callType;
		this.uniqueId = calledUnc;
		this.talkSql = talkSql;
		this.pinNo = pinNo;
		this.otoService = otoService;

		SharedPreferences globalspf = mContext.getSharedPreferences(
				"GLOBAL",
				BaseFragmentActivity.MODE_PRIVATE);
		SharedPreferences talk = mContext.getSharedPreferences(
				"TALK", BaseFragmentActivity.MODE_PRIVATE);

		TelephonyManager tManager = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);

		String subCtr = DeviceInfoUtil.getSubCtr(mContext, tManager);
		String subMno = DeviceInfoUtil.getSubMno(tManager);

		String locCtr = "";
		// CMT0004 takes the location country from getLocCtr with the telephony manager; other
		// modes use getRealCurCtr.
		if (callType.equals("CMT0004")) {
			locCtr = DeviceInfoUtil.getLocCtr(mContext, tManager);
		} else {
			locCtr = DeviceInfoUtil.getRealCurCtr(mContext);
		}

		String locMno = DeviceInfoUtil.getLocMno(tManager);

		String callerId = globalspf.getString("REGIST_PHONE_NUMBER", "");
		// The caller's calling code comes from the SIM country. It is "1" when that country is not
		// in nationIdTable.
		String callerNc = getNationId(subCtr);

		// Stored outgoing-caller settings override the defaults in two cases: the code is "82"
		// (the value for KR) and the mode is CMT0004, or the code is anything else and the mode is
		// CMT0001, CMT0003 or CMT0004.
		if ((callerNc.equals("82") && callType
				.equals("CMT0004"))
				|| (!callerNc.equals("82") && (callType
						.equals("CMT0001")
						|| callType.equals("CMT0003") || callType
							.equals("CMT0004")))) {
			if (globalspf.getString("OUTGOING_CALL_NC",
					null) != null) {
				callerNc = globalspf.getString(
						"OUTGOING_CALL_NC",
						callerNc);
				// A stored empty or "0" value reverts to the SIM-derived code; the same rule sends
				// the caller number back to REGIST_PHONE_NUMBER below.
				if (TextUtils.isEmpty(callerNc) || callerNc.equals("0")) {
					callerNc = getNationId(subCtr);
				}
			}

			if (globalspf.getString("OUTGOING_CALL_NUMBER",
					null) != null) {
				callerId = globalspf.getString(
						"OUTGOING_CALL_NUMBER",
						callerId);
				if (TextUtils.isEmpty(callerId) || callerId.equals("0")) {
					callerId = globalspf.getString(
							"REGIST_PHONE_NUMBER",
							"");
				}
			}
		}

		// Roaming is decided before the empty-country fallbacks below. Two empty codes therefore
		// count as not roaming, and a single empty code counts as roaming.
		String roaming;
		if (subCtr.equals(locCtr))
			roaming = "N";
		else
			roaming = "Y";

		if (TextUtils.isEmpty(locCtr)) {
			locCtr = globalspf.getString(
					"LOC_CTR", "US");
		}

		if (TextUtils.isEmpty(subCtr)) {
			subCtr = globalspf.getString(
					"SUB_CTR", "US");
		}

		// Domestic shortcut: with KR for both countries, target id KOR and a mode other than
		// CMT0004, the number is dialed directly. No server request is made, and the call is
		// logged at once.
		if (locCtr.equals("KR") && subCtr.equals("KR") && uniqueId.equals("KOR")
				&& !callType.equals("CMT0004")) {
			String number = calledId;
			// Numbers longer than 8 digits get a leading 0 unless they already start with one,
			// e.g. "123456789" becomes "0123456789". Numbers of 8 digits or fewer are dialed as
			// given.
			if (calledId.length() > 8) {
				if (calledId.indexOf("0") != 0) {
					number = "0" + number;
				}
			}
			Intent dialIntent = new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:" + number));
			mContext.startActivity(dialIntent);
			saveCallLog();
			isRunning = false;
		} else {
			// The manufacturer is lower-cased for the packet, and a null value is sent as an empty
			// string.
			String manufacturer = android.os.Build.MANUFACTURER;
			if (manufacturer != null) {
				manufacturer = manufacturer.toLowerCase();
			} else {
				manufacturer = "";
			}

			String sessionId = talk.getString("SESSION_ID", "");
			String sendData = TalkMakePacket.make1070(sessionId, subCtr,
					subMno, locCtr, locMno, roaming,
					DeviceInfoUtil.getDeviceId(mContext),
					DeviceInfoUtil.getDeviceModel(), "AT0001",
					"OTO_GLOBAL", DeviceInfoUtil.getAppVersion(mContext),
					"MKT0001", callType, pinNo, callerId, callerNc,
					DeviceInfoUtil.getUsimPhoneNumber(mContext), calledId,
					calledNc, calledUnc,
					DeviceInfoUtil.getLanguage(mContext),
					DeviceInfoUtil.getOSVersioin(), manufacturer,
					DeviceInfoUtil.getNetWorkState(mContext));

			// The reply comes back to packetResultHandler as message 1070, and that is where the
			// call is actually started.
			HttpSendTask http1070 = new HttpSendTask(dp, packetResultHandler,
					1070, false, "POST", mContext, 2, talkSql);
			http1070.executeTask("http://api1.voicecall.example:8080/message", "1070",
					"1070", sendData, sessionId);

			// The friend lookup uses the number with leading zeros trimmed. Only a relation in
			// state 3 that is in the address book supplies the id and name for the toast.
			String syncPhoneNumber = StringUtil
					.zeroLeftTrim(calledId);

			FRelationInfo fRelationInfo = talkSql.getExecuteFRelation()
					.searchFriend(syncPhoneNumber, this.uniqueId);
			String fId;
			String name;
			if (fRelationInfo != null) {
				if (fRelationInfo
						.getRelationState() == 3
						&& fRelationInfo.getIsInAddress() == 1) {
					fId = fRelationInfo.getAuthId();
					name = fRelationInfo.getUserName();
				} else {
					fId = "";
					name = calledId;
				}
			} else {
				fId = "";
				name = calledId;
			}

			// Runs right after the request is queued, before the reply arrives. CMT0001 maps to
			// rate index 1 and CMT0003 to index 3, and the service's advertisement toast replaces
			// the rate toast when isShowVoiceAdvertise allows it.
			if (callType.equals("CMT0001")
					|| callType.equals("CMT0003")) {
				int callModeINdex = 0;
				if (callType.equals("CMT0001"))
					callModeINdex = 1;
				else
					callModeINdex = 3;
				if (isShowVoiceAdvertise(callModeINdex)) {
					otoService.showToastAdvertise(mContext, calviviaAD,
							rateInfo, baseRateMap, exchange, fId, name,
							calledId, uniqueId, callModeINdex);
				} else {
					showToast(fId, name, calledId, uniqueId, callModeINdex);
				}

			} else {
				// Other modes use rate index 4. With pay code PPT0005 the AD_T flag decides,
				// otherwise AD_D, and the rate toast appears only when that flag is not "1". No
				// advertisement is shown from this branch.
				int callModeINdex = 4;
				boolean isAdvertise = false;
				String currentPayCd = globalspf.getString(
						"CURRENT_PIN_PAY_CD", "");
				if (currentPayCd.equals("PPT0005")) {
					if (String.valueOf(1).equals(
							talk.getString("AD_T", ""))) {
						isAdvertise = true;
					}
				} else {
					if (String.valueOf(1).equals(
							talk.getString("AD_D", ""))) {
						isAdvertise = true;
					}
				}

				if (!isAdvertise) {
					showToast(fId, name, calledId, uniqueId, callModeINdex);
				}
			}

		}

	}

	/**
	 * Writes one log entry for the current target and broadcasts a history update. It runs only
	 * after a call was started.
	 */
	private void saveCallLog() {

		String syncPhoneNumber = StringUtil
				.zeroLeftTrim(this.calledId);

		// Lookup order is a friend by trimmed number, then a friend by the untrimmed number with
		// the extra false flag, then a contact by trimmed number.
		FRelationInfo fRelationInfo = talkSql.getExecuteFRelation()
				.searchFriend(syncPhoneNumber, this.uniqueId);
		if (fRelationInfo == null) {
			fRelationInfo = talkSql.getExecuteFRelation().searchFriend(
					this.calledId, this.uniqueId, false);
		}

		ContactInfo contact = null;
		if (fRelationInfo == null) {
			contact = talkSql.getExecuteFRelation().searchContact(
					syncPhoneNumber, this.uniqueId);
		}

		String fId;
		String name;
		// A friend that is not in state 3 with an address-book entry still takes precedence over a
		// contact, but its name falls back to the number.
		if (fRelationInfo != null) {
			if (fRelationInfo.getRelationState() == 3
					&& fRelationInfo.getIsInAddress() == 1) {
				fId = fRelationInfo.getAuthId();
				name = fRelationInfo.getUserName();
			} else {
				fId = "";
				name = this.calledId;
			}
		} else if (contact != null) {
			fId = "";
			name = contact.getUserName();
		} else {
			fId = "";
			name = this.calledId;
		}
		int callTypeIndex;

		// Log type 1 covers CMT0001 and CMT0003, and type 2 covers every other mode; callingType
		// is always 0 here.
		if (callType.equals("CMT0001")
				|| callType.equals("CMT0003")) {
			callTypeIndex = 1;
		} else {
			callTypeIndex = 2;
		}

		// One timestamp feeds both date and time so they always agree; nanoTime reads the clock
		// again.
		long currentTime = System.currentTimeMillis();

		CallLogInfo callLog = new CallLogInfo();
		callLog.fId = fId;
		callLog.userName = name;
		callLog.callingType = 0;
		callLog.callType = callTypeIndex;
		callLog.phoneNumber = this.calledId;
		callLog.nationUniqueId = this.uniqueId;
		callLog.date = TimeManager.timeLongToString(mContext, currentTime,
				"yyyy-MM-dd");
		callLog.time = TimeManager.timeLongToString(mContext, currentTime,
				"HH:mm:ss");
		callLog.nanoTime = TimeManager
				.milliTimeToNanoTime(System.currentTimeMillis());
		globalSql.commitCallLogInfo(callLog);

		// Receivers registered for this action learn that a new entry exists.
		if (mContext != null) {
			Intent intent = new Intent();
			intent.setAction("ACTION_OTOGLOBAL_UPDATE_CALL_HISTORY");
			mContext.sendBroadcast(intent);
		}
	}

	/**
	 * Shows a custom toast with the flag, the number, and the landline and mobile rates. Nothing
	 * is shown when rateInfo or exchange is missing.
	 */
	private void showToast(String fId, String name, String number,
			String uniqueId, int iCallMode) {

		if (this.rateInfo == null)
			return;

		if (this.exchange == null)
			return;

		Toast callToast = new Toast(mContext);

		View v = mContext.getLayoutInflater().inflate(
				R.layout.toast_calling_conect, null);
		ImageView ivFlag = (ImageView) v
				.findViewById(R.id.iv_calling_toast_flag);

		ivFlag.setImageResource(cUtil.getFlag(uniqueId));

		TextView tvNumber = (TextView) v
				.findViewById(R.id.tv_calling_toast_number);
		tvNumber.setText(number);

		TextView tvLandRate = (TextView) v
				.findViewById(R.id.tv_calling_toast_rate_land);
		TextView tvMobileRate = (TextView) v
				.findViewById(R.id.tv_calling_toast_rate_mobile);
		TextView tvLandSymbol = (TextView) v
				.findViewById(R.id.tv_calling_toast_rate_land_symbol);
		TextView tvMobilSymbol = (TextView) v
				.findViewById(R.id.tv_calling_toast_rate_mobile_symbol);
		String curLog = DeviceInfoUtil.getLocCtr(mContext);
		RateInfo rate = null;
		// The key is location country + RateInfo.CALL_TYPE[iCallMode] + uniqueId, with baseRateMap
		// searched only when it is non-null.
		rate = rateInfo.get(curLog + RateInfo.CALL_TYPE[iCallMode] + uniqueId);
		if (rate == null && baseRateMap != null) {
			rate = baseRateMap.get(curLog + RateInfo.CALL_TYPE[iCallMode]
					+ uniqueId);
		}

		if (rate != null) {

			// cItem supplies the country code passed to the prefix checks below.
			CountryItem cItem = cUtil.getCountry(uniqueId);

			String appLang = mContext.getSharedPreferences(
					"COMMON",
					BaseFragmentActivity.MODE_PRIVATE).getString(
					"LANGUAGE", "LT0001");

			// The landline rate shows a converted price unless its state is F, or its state is P
			// and pfPrefixUtil returns 0 for this number as a landline. In those cases the free
			// label is shown and both symbols are blanked.
			if ((!rate.landlineFreeState.equals("F")) && !((rate.landlineFreeState.equals("P")) && mContext.pfPrefixUtil != null
					&& mContext.pfPrefixUtil.getPreFixInfo(uniqueId,
							cItem.strCountryCode, number, false) == 0)) {

				tvLandRate.setText(StringUtil.changeMoneyFromCurrency(
						rate.landlineRate, exchange.exchangeRate,
						exchange.decimalPlace, exchange.exchangeId, true));
				// The mobile symbol is set here too, but the mobile branch below runs afterwards
				// and has the final say.
				tvLandSymbol.setText(exchange.exchangeSymbol.replace("$",
						"\uffe0"));
				tvMobilSymbol.setText(exchange.exchangeSymbol.replace("$",
						"\uffe0"));

			} else {
				if (appLang.equals("LT0001")) {
					tvLandRate.setText("무료");
				} else {
					tvLandRate.setText("Free");
				}

				tvLandSymbol.setText("");
				tvMobilSymbol.setText("");

			}

			// Same rule for the mobile rate, with the mobile flag set to true in the prefix check.
			if ((!rate.mobileFreeState.equals("F")) && !((rate.mobileFreeState.equals("P")) && mContext.pfPrefixUtil != null
					&& mContext.pfPrefixUtil.getPreFixInfo(uniqueId,
							cItem.strCountryCode, number, true) == 0)) {
				tvMobileRate.setText(StringUtil.changeMoneyFromCurrency(
						rate.mobileRate, exchange.exchangeRate,
						exchange.decimalPlace, exchange.exchangeId, true));
				tvMobilSymbol.setText(exchange.exchangeSymbol.replace("$",
						"\uffe0"));

			} else {
				if (appLang.equals("LT0001")) {
					tvMobileRate.setText("무료");
				} else {
					tvMobileRate.setText("Free");
				}

				tvMobilSymbol.setText("");
			}

		} else {
			// No rate for this key, so both rates show a dash with no symbol.
			tvLandRate.setText("-");
			tvMobileRate.setText("-");
			tvLandSymbol.setText("");
			tvMobilSymbol.setText("");
		}

		callToast.setView(v);
		callToast.setDuration(Toast.LENGTH_LONG);
		// FILL_HORIZONTAL stretches the toast across the full screen width.
		callToast.setGravity(Gravity.FILL_HORIZONTAL, 0, 0);

		callToast.show();

	}

	/**
	 * Decides whether a voice advertisement applies. The parameter is a RateInfo.CALL_TYPE index,
	 * not the CMT mode string, and it shadows the callType field. uniqueId, calledNc and calledId
	 * are read from the current call.
	 */
	public boolean isShowVoiceAdvertise(int callType) {
		boolean show = true;

		SharedPreferences spf = mContext.getSharedPreferences(
				"TALK",
				BaseFragmentActivity.MODE_PRIVATE);

		SharedPreferences gSpf = mContext.getSharedPreferences(
				"GLOBAL",
				BaseFragmentActivity.MODE_PRIVATE);

		String currentPayCd = gSpf.getString(
				"CURRENT_PIN_PAY_CD", "");

		// Pay code PPT0005 ignores rates and follows only whether the AD_T flag is "1".
		if (currentPayCd.equals("PPT0005")) {
			if (String.valueOf(1).equals(
					spf.getString("AD_T", ""))) {
				show = true;
			} else {
				show = false;
			}
		} else {

			// Without rateInfo no advertisement is shown, even if baseRateMap has an entry.
			if (this.rateInfo == null)
				show = false;
			else {
				// pUtil classifies the full number: "M" selects the mobile rate state, and
				// anything else selects the landline state.
				String type = pUtil.getPrefix(uniqueId, calledNc, calledNc
						+ calledId);
				String curLog = DeviceInfoUtil.getLocCtr(mContext);
				RateInfo rate = rateInfo.get(curLog
						+ RateInfo.CALL_TYPE[callType] + uniqueId);
				if (rate == null) {
					rate = baseRateMap.get(curLog + RateInfo.CALL_TYPE[callType]
							+ uniqueId);
				}

				if (rate == null) {
					show = false;
				} else {
					if ("M".equals(type)) {
						// A free call (state F, or state P with prefix info 0) follows the AD_V_F
						// flag, and a paid call follows AD_V_P. For example, mobile state P with
						// getPreFixInfo returning 0 counts as free, so AD_V_F = "1" shows the ad.
						if (rate.mobileFreeState.equals("F")
								|| ((rate.mobileFreeState.equals("P"))
										&& (mContext.pfPrefixUtil != null
												&& mContext.pfPrefixUtil
														.getPreFixInfo(uniqueId,
																calledNc,
																calledId, true) == 0))) {
							if (String.valueOf(1).equals(
									spf.getString(
											"AD_V_F",
											""))) {
								show = true;
							} else {
								show = false;
							}
						} else {
							if (String.valueOf(1).equals(
									spf.getString(
											"AD_V_P",
											""))) {
								show = true;
							} else {
								show = false;
							}
						}
					} else {
						if (rate.landlineFreeState.equals("F")
								|| ((rate.landlineFreeState.equals("P"))
										&& (mContext.pfPrefixUtil != null
												&& mContext.pfPrefixUtil
														.getPreFixInfo(
																uniqueId,
																calledNc,
																calledId, false) == 0))) {
							if (String.valueOf(1).equals(
									spf.getString(
											"AD_V_F",
											""))) {
								show = true;
							} else {
								show = false;
							}
						} else {
							if (String.valueOf(1).equals(
									spf.getString(
											"AD_V_P",
											""))) {
								show = true;
							} else {
								show = false;
							}
						}
					}
				}
			}
		}
		return show;

	}

	/**
	 * Codes not in the table return "1", the same value stored for US and CA.
	 */
	public String getNationId(String serviceNationId) {
		String nId = nationIdTable.get(serviceNationId);
		if (nId == null)
			nId = "1";

		return nId;
	}

	/**
	 * Fills the table with two-letter country codes mapped to calling-code strings. Several codes
	 * share one value, e.g. GB, GG, IM and JE all map to "44", and a later put for an existing key
	 * would replace the earlier value.
	 */
	private void setNational_id() {
		nationIdTable.put("AW", "297");
		nationIdTable.put("AF", "93");
		nationIdTable.put("AO", "244");
		nationIdTable.put("AI", "1264");
		nationIdTable.put("AX", "35818");
		nationIdTable.put("AL", "355");
		nationIdTable.put("AD", "376");
		nationIdTable.put("AE", "971");
		nationIdTable.put("AR", "54");
		nationIdTable.put("AM", "374");
		nationIdTable.put("AC", "247");
		nationIdTable.put("AS", "1684");
		nationIdTable.put("AQ", "672");
		nationIdTable.put("TF", "262");
		nationIdTable.put("AG", "1268");
		nationIdTable.put("AU", "61");
		nationIdTable.put("AT", "43");
		nationIdTable.put("AZ", "994");
		nationIdTable.put("BI", "257");
		nationIdTable.put("BE", "32");
		nationIdTable.put("BJ", "229");
		nationIdTable.put("BQ", "599");
		nationIdTable.put("BF", "226");
		nationIdTable.put("BD", "880");
		nationIdTable.put("BG", "359");
		nationIdTable.put("BH", "973");
		nationIdTable.put("BS", "1242");
		nationIdTable.put("BA", "387");
		nationIdTable.put("BL", "590");
		nationIdTable.put("BY", "375");
		nationIdTable.put("BZ", "501");
		nationIdTable.put("BM", "1441");
		nationIdTable.put("BO", "591");
		nationIdTable.put("BR", "55");
		nationIdTable.put("BB", "1246");
		nationIdTable.put("BN", "673");
		nationIdTable.put("BT", "975");
		nationIdTable.put("BW", "267");
		nationIdTable.put("CF", "236");
		nationIdTable.put("CA", "1");
		nationIdTable.put("CC", "61891");
		nationIdTable.put("CH", "41");
		nationIdTable.put("CL", "56");
		nationIdTable.put("CN", "86");
		nationIdTable.put("CI", "225");
		nationIdTable.put("CM", "237");
		nationIdTable.put("CD", "243");
		nationIdTable.put("CG", "242");
		nationIdTable.put("CK", "682");
		nationIdTable.put("CO", "57");
		nationIdTable.put("KM", "269");
		nationIdTable.put("CV", "238");
		nationIdTable.put("CR", "506");
		nationIdTable.put("CU", "53");
		nationIdTable.put("CW", "5999");
		nationIdTable.put("CX", "61891");
		nationIdTable.put("KY", "1345");
		nationIdTable.put("CY", "357");
		nationIdTable.put("CZ", "420");
		nationIdTable.put("DE", "49");
		nationIdTable.put("DG", "246");
		nationIdTable.put("DJ", "253");
		nationIdTable.put("DM", "1767");
		nationIdTable.put("DK", "45");
		nationIdTable.put("DO", "1809");
		nationIdTable.put("DZ", "213");
		nationIdTable.put("EC", "593");
		nationIdTable.put("EG", "20");
		nationIdTable.put("ER", "291");
		nationIdTable.put("EH", "212");
		nationIdTable.put("ES", "34");
		nationIdTable.put("EE", "372");
		nationIdTable.put("ET", "251");
		nationIdTable.put("FI", "358");
		nationIdTable.put("FJ", "679");
		nationIdTable.put("FK", "500");
		nationIdTable.put("FR", "33");
		nationIdTable.put("FO", "298");
		nationIdTable.put("FM", "691");
		nationIdTable.put("GA", "241");
		nationIdTable.put("GB", "44");
		nationIdTable.put("GE", "995");
		nationIdTable.put("GG", "44");
		nationIdTable.put("GH", "233");
		nationIdTable.put("GI", "350");
		nationIdTable.put("GN", "224");
		nationIdTable.put("GP", "590");
		nationIdTable.put("GM", "220");
		nationIdTable.put("GW", "245");
		nationIdTable.put("GQ", "240");
		nationIdTable.put("GR", "30");
		nationIdTable.put("GD", "1473");
		nationIdTable.put("GL", "299");
		nationIdTable.put("GT", "502");
		nationIdTable.put("GF", "594");
		nationIdTable.put("GU", "1671");
		nationIdTable.put("GY", "592");
		nationIdTable.put("HK", "852");
		nationIdTable.put("HN", "504");
		nationIdTable.put("HR", "385");
		nationIdTable.put("HT", "509");
		nationIdTable.put("HU", "36");
		nationIdTable.put("ID", "62");
		nationIdTable.put("IM", "44");
		nationIdTable.put("IN", "91");
		nationIdTable.put("IO", "246");
		nationIdTable.put("IE", "353");
		nationIdTable.put("IR", "98");
		nationIdTable.put("IQ", "964");
		nationIdTable.put("IS", "354");
		nationIdTable.put("IL", "972");
		nationIdTable.put("IT", "39");
		nationIdTable.put("JM", "1876");
		nationIdTable.put("JE", "44");
		nationIdTable.put("JO", "962");
		nationIdTable.put("JP", "81");
		nationIdTable.put("KZ", "7");
		nationIdTable.put("KE", "254");
		nationIdTable.put("KG", "996");
		nationIdTable.put("KH", "855");
		nationIdTable.put("KI", "686");
		nationIdTable.put("KN", "1869");
		nationIdTable.put("KR", "82");
		nationIdTable.put("KW", "965");
		nationIdTable.put("LA", "856");
		nationIdTable.put("LB", "961");
		nationIdTable.put("LR", "231");
		nationIdTable.put("LY", "218");
		nationIdTable.put("LC", "1758");
		nationIdTable.put("LI", "423");
		nationIdTable.put("LK", "94");
		nationIdTable.put("LS", "266");
		nationIdTable.put("LT", "370");
		nationIdTable.put("LU", "352");
		nationIdTable.put("LV", "371");
		nationIdTable.put("MO", "853");
		nationIdTable.put("MF", "590");
		nationIdTable.put("MA", "212");
		nationIdTable.put("MC", "377");
		nationIdTable.put("MD", "373");
		nationIdTable.put("MG", "261");
		nationIdTable.put("MV", "960");
		nationIdTable.put("MX", "52");
		nationIdTable.put("MH", "692");
		nationIdTable.put("MK", "389");
		nationIdTable.put("ML", "223");
		nationIdTable.put("MT", "356");
		nationIdTable.put("MM", "95");
		nationIdTable.put("ME", "382");
		nationIdTable.put("MN", "976");
		nationIdTable.put("MP", "1670");
		nationIdTable.put("MZ", "258");
		nationIdTable.put("MR", "222");
		nationIdTable.put("MS", "1664");
		nationIdTable.put("MQ", "596");
		nationIdTable.put("MU", "230");
		nationIdTable.put("MW", "265");
		nationIdTable.put("MY", "60");
		nationIdTable.put("YT", "262");
		nationIdTable.put("NA", "264");
		nationIdTable.put("NC", "687");
		nationIdTable.put("NE", "227");
		nationIdTable.put("NF", "672");
		nationIdTable.put("NG", "234");
		nationIdTable.put("NI", "505");
		nationIdTable.put("NU", "683");
		nationIdTable.put("NL", "31");
		nationIdTable.put("NO", "47");
		nationIdTable.put("NP", "977");
		nationIdTable.put("NR", "674");
		nationIdTable.put("NZ", "64");
		nationIdTable.put("OM", "968");
		nationIdTable.put("PK", "92");
		nationIdTable.put("PA", "507");
		nationIdTable.put("PE", "51");
		nationIdTable.put("PH", "63");
		nationIdTable.put("PW", "680");
		nationIdTable.put("PG", "675");
		nationIdTable.put("PL", "48");
		nationIdTable.put("PR", "1787");
		nationIdTable.put("KP", "850");
		nationIdTable.put("PT", "351");
		nationIdTable.put("PY", "595");
		nationIdTable.put("PS", "970");
		nationIdTable.put("PF", "689");
		nationIdTable.put("QA", "974");
		nationIdTable.put("RE", "262");
		nationIdTable.put("RO", "40");
		nationIdTable.put("RU", "7");
		nationIdTable.put("RW", "250");
		nationIdTable.put("SA", "966");
		nationIdTable.put("SD", "249");
		nationIdTable.put("SN", "221");
		nationIdTable.put("SG", "65");
		nationIdTable.put("SH", "290");
		nationIdTable.put("SB", "677");
		nationIdTable.put("SL", "232");
		nationIdTable.put("SV", "503");
		nationIdTable.put("SM", "378");
		nationIdTable.put("SO", "252");
		nationIdTable.put("PM", "508");
		nationIdTable.put("RS", "381");
		nationIdTable.put("SS", "211");
		nationIdTable.put("ST", "239");
		nationIdTable.put("SR", "597");
		nationIdTable.put("SK", "421");
		nationIdTable.put("SI", "386");
		nationIdTable.put("SE", "46");
		nationIdTable.put("SZ", "268");
		nationIdTable.put("SX", "1721");
		nationIdTable.put("SC", "248");
		nationIdTable.put("SY", "963");
		nationIdTable.put("TA", "290");
		nationIdTable.put("TC", "1649");
		nationIdTable.put("TD", "235");
		nationIdTable.put("TG", "228");
		nationIdTable.put("TH", "66");
		nationIdTable.put("TJ", "992");
		nationIdTable.put("TK", "690");
		nationIdTable.put("TM", "993");
		nationIdTable.put("TL", "670");
		nationIdTable.put("TO", "676");
		nationIdTable.put("TT", "1868");
		nationIdTable.put("TN", "216");
		nationIdTable.put("TR", "90");
		nationIdTable.put("TV", "688");
		nationIdTable.put("TW", "886");
		nationIdTable.put("TZ", "255");
		nationIdTable.put("UG", "256");
		nationIdTable.put("UA", "380");
		nationIdTable.put("UY", "598");
		nationIdTable.put("US", "1");
		nationIdTable.put("UZ", "998");
		nationIdTable.put("VA", "379");
		nationIdTable.put("VC", "1784");
		nationIdTable.put("VE", "58");
		nationIdTable.put("VG", "1284");
		nationIdTable.put("VI", "1340");
		nationIdTable.put("VN", "84");
		nationIdTable.put("VU", "678");
		nationIdTable.put("WF", "681");
		nationIdTable.put("WS", "685");
		nationIdTable.put("YE", "967");
		nationIdTable.put("ZA", "27");
		nationIdTable.put("ZM", "260");
		nationIdTable.put("ZW", "263");
	}

	/**
	 * Worker-thread retry of the request as packet 1071. It rebuilds caller and location data the
	 * same way calling() does, encrypts with ARIACipher, sends synchronously with
	 * HttpUtil.sendHttp and always reports back to packetResultHandler.
	 */
	class SubCalling implements Runnable {

		@Override
		public void run() {
			SharedPreferences globalspf = mContext.getSharedPreferences(
					"GLOBAL",
					BaseFragmentActivity.MODE_PRIVATE);
			SharedPreferences talk = mContext.getSharedPreferences(
					"TALK",
					BaseFragmentActivity.MODE_PRIVATE);

			TelephonyManager tManager = (TelephonyManager) mContext
					.getSystemService(Context.TELEPHONY_SERVICE);

			String subCtr = DeviceInfoUtil.getSubCtr(mContext, tManager);
			String subMno = DeviceInfoUtil.getSubMno(tManager);

			String locCtr = "";
			if (callType.equals("CMT0004")) {
				locCtr = DeviceInfoUtil.getLocCtr(mContext, tManager);
			} else {
				locCtr = DeviceInfoUtil.getRealCurCtr(mContext);
			}

			String locMno = DeviceInfoUtil.getLocMno(tManager);

			// Same caller resolution and override rules as calling(), recomputed because device
			// and preference state is read again when the retry runs.
			String callerId = globalspf.getString("REGIST_PHONE_NUMBER", "");
			String callerNc = getNationId(subCtr);

			if ((callerNc.equals("82") && callType
					.equals("CMT0004"))
					|| (!callerNc.equals("82") && (callType
							.equals("CMT0001")
							|| callType.equals("CMT0003") || callType
								.equals("CMT0004")))) {
				if (globalspf.getString("OUTGOING_CALL_NC",
						null) != null) {
					callerNc = globalspf.getString(
							"OUTGOING_CALL_NC",
							callerNc);
					if (TextUtils.isEmpty(callerNc) || callerNc.equals("0")) {
						callerNc = getNationId(subCtr);
					}
				}

				if (globalspf.getString("OUTGOING_CALL_NUMBER",
						null) != null) {
					callerId = globalspf.getString(
							"OUTGOING_CALL_NUMBER",
							callerId);
					if (TextUtils.isEmpty(callerId) || callerId.equals("0")) {
						callerId = globalspf.getString(
								"REGIST_PHONE_NUMBER",
								"");
					}
				}
			}

			// Roaming is again decided before the empty-country defaults are applied.
			String roaming;
			if (subCtr.equals(locCtr))
				roaming = "N";
			else
				roaming = "Y";

			if (TextUtils.isEmpty(locCtr)) {
				locCtr = globalspf.getString(
						"LOC_CTR", "US");
			}

			if (TextUtils.isEmpty(subCtr)) {
				subCtr = globalspf.getString(
						"SUB_CTR", "US");
			}

			String manufacturer = android.os.Build.MANUFACTURER;
			if (manufacturer != null) {
				manufacturer = manufacturer.toLowerCase();
			} else {
				manufacturer = "";
			}

			// The user id from TALK preferences takes the place of the session id used by 1070,
			// both in the packet and in the send call; it can be null.
			String userId = talk
					.getString("MY_PROFILE_MY_ID", null);
			String sendData = TalkMakePacket.make1071(userId, subCtr, subMno,
					locCtr, locMno, roaming,
					DeviceInfoUtil.getDeviceId(mContext),
					DeviceInfoUtil.getDeviceModel(), "AT0001",
					"OTO_GLOBAL", DeviceInfoUtil.getAppVersion(mContext),
					"MKT0001", callType, pinNo, callerId, callerNc,
					DeviceInfoUtil.getUsimPhoneNumber(mContext), calledId,
					calledNc, uniqueId, DeviceInfoUtil.getLanguage(mContext),
					DeviceInfoUtil.getOSVersioin(), manufacturer,
					DeviceInfoUtil.getNetWorkState(mContext));

			String bodyData = null;
			try {
				// The packet is encrypted before sending, and the reply body is trimmed and then
				// decrypted with the same cipher instance.
				ARIACipher ac = new ARIACipher(DefineClientInfo.ARIA_KEY);
				sendData = ac.encryptString(sendData);

				OVPacketResult data;
				data = HttpUtil.sendHttp("http://api1.voicecall.example:8099/call",
						"1071", "1071", sendData, "POST", userId);

				// A null result or body leaves bodyData null, and so does any exception, which is
				// only logged.
				if (data != null) {
					if (data.bodyData != null) {
						bodyData = ac.decryptString(data.bodyData.trim());
					}
				}

			} catch (Exception e) {
				Log.e("OV_GLOBAL", e.toString(), e);
			} finally {
				// The finally block posts message 1071 every time, so the handler always clears
				// isRunning. MSG_BODY_DATA is added only when a decrypted body exists, and the
				// handler uses it to tell a reply from a failure.
				Message msg = new Message();
				Bundle b = new Bundle();
				if (bodyData != null) {
					b.putString("MSG_BODY_DATA", bodyData);
				}
				b.putString("MSG_PACKET_NUMBER",
						"1071");
				msg.obj = b;
				msg.what = 1071;
				packetResultHandler.sendMessage(msg);
			}
		}
	}
}
