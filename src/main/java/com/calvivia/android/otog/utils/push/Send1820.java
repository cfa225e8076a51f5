/*
 * Handles an incoming call notice by reporting this device's details to the server and either
 * handing the call setup to the inbound call screen or logging the call. run opens the session,
 * gathers country, operator, device and network data, and sends an RSA-encrypted 1820 request.
 * When the reply has retCode 1, the media server credentials and audio settings go to
 * InboundCallingMapper on API 14 and later, or as Intent extras to InboundCalling on older
 * versions. Any other code splits the sender id at '@' into a country code and number, picks a
 * display name, writes a call-log entry and broadcasts a history update.
 */
package com.calvivia.android.otog.utils.push;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.calvivia.android.otog.activity.inbound.InboundCalling;
import com.calvivia.android.otog.activity.inbound.InboundCallingMapper;
import com.calvivia.android.otog.db.GlobalSQLiteExecute;
import com.calvivia.android.otog.db.talk.ContactInfo;
import com.calvivia.android.otog.db.talk.FRelationInfo;
import com.calvivia.android.otog.db.talk.TalkSQLiteExecute;
import com.calvivia.android.otog.info.CallLogInfo;
import com.calvivia.android.otog.info.CountryItem;
import com.calvivia.android.otog.utils.CountryUtil;
import com.calvivia.android.otog.utils.DeviceInfoUtil;
import com.calvivia.android.otog.utils.Log;
import com.calvivia.android.otog.utils.StringUtil;
import com.calvivia.android.otog.utils.TimeManager;
import com.calvivia.android.otog.utils.rsa.RSAUtil;
import com.calvivia.android.otog.utils.socket.SessionUtil;
import com.calvivia.android.otog.utils.socket.generator.TalkMakePacket;
import com.calvivia.android.otog.utils.socket.parse.talk.TalkNewParse1820;
import com.calvivia.android.util.socket.packet.OVPacketResult;

public class Send1820 implements Runnable {

	private String sessionId;
	private String msgId;
	private String senderId;
	private String callId;
	private String channel;
	private String channelStart;
	private TalkSQLiteExecute talkSql;
	private GlobalSQLiteExecute globalSql;
	private CountryUtil countryUtil;
	private Context context;

	private InboundCallingMapper inboundCallingMapper;

	public Send1820(Context context, String sessionId, String senderId,
			String msgId, String callId, String channel, String channelStart,
			TalkSQLiteExecute tSql, GlobalSQLiteExecute gSql,
			CountryUtil countryUtil, InboundCallingMapper inboundCallingMapper) {
		this.sessionId = sessionId;
		this.msgId = msgId;
		this.senderId = senderId;
		this.callId = callId;
		this.channel = channel;
		this.channelStart = channelStart;
		this.talkSql = tSql;
		this.globalSql = gSql;
		this.context = context;
		this.countryUtil = countryUtil;
		this.inboundCallingMapper = inboundCallingMapper;
	}

	@Override
	public void run() {
		try {
			// Runs first so sessionId is usable for the 1820 request.
			SessionUtil.makeSessionUnSynch(context, talkSql);

			
			// The GLOBAL preferences give stored fallbacks for values the telephony service cannot
			// supply.
			SharedPreferences globalspf = context.getSharedPreferences("GLOBAL",Context.MODE_PRIVATE);
			
			TelephonyManager tManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			
			String locCtr = DeviceInfoUtil.getLocCtr(context, tManager);
			String subCtr = DeviceInfoUtil.getSubCtr(context, tManager);

			// Fallback order for each country: device value, then stored preference, then "US".
			// For example, an empty subCtr with no SUB_CTR saved becomes "US".
			if(TextUtils.isEmpty(subCtr)){
				subCtr = globalspf.getString("SUB_CTR", "US");
			}
			
			if(TextUtils.isEmpty(locCtr)){
				locCtr = globalspf.getString("LOC_CTR", "US");
			}
			
			String userPhoneNumber = globalspf.getString("REGIST_PHONE_NUMBER", "");
			
			if(TextUtils.isEmpty(userPhoneNumber)){
				DeviceInfoUtil.getPhoneNumber(context);
			}
			
			// The manufacturer name is lowercased and replaced by an empty string when null, then
			// sent as one of the device fields.
			String model = Build.MANUFACTURER;
			if (model != null) {
				model = model.toLowerCase();
			} else {
				model = "";
			}
			
			String subMno = DeviceInfoUtil.getSubMno(tManager);
			String locMno = DeviceInfoUtil.getLocMno(tManager);
			
			
			 // The packet carries the session, the location country, the three call identifiers,
			 // the device id and model, the OS and app versions, the manufacturer, the network
			 // state, the subscription country, and both operator codes.
			 String jsonData =
			 TalkMakePacket.make1820(this.sessionId,locCtr,this.callId,this.channel,
			 DeviceInfoUtil.getDeviceId(context),this.channelStart,DeviceInfoUtil.getDeviceModel(),
			 DeviceInfoUtil.getOSVersioin(),model,
			 DeviceInfoUtil.getNetWorkState(context),subCtr,
			 subMno,locMno,DeviceInfoUtil.getAppVersion(context));
					

			SharedPreferences talkSpf = context.getSharedPreferences("TALK",Context.MODE_PRIVATE);
			// This request always goes to the fixed host; the TALK preferences are handed to
			// RSAUtil for the encryption step.
			OVPacketResult data = RSAUtil.sendRSAEncryptData(talkSpf, jsonData,
					this.sessionId, "http://api1.service.example:8080/message",
					"1820", "1820", "POST");

			if (data != null) {
				if (data.bodyData != null) {
					TalkNewParse1820 base1820 = new TalkNewParse1820();
					// A parse failure or a missing body ends run without logging the call.
					if (base1820.parse(data.bodyData)) {
						if (base1820.retCode == 1) {
							
							// The two branches carry the same call data; they differ only in the
							// delivery route, through the mapper object or through activity Intent
							// extras.
							if(android.os.Build.VERSION.SDK_INT >= 14){
								// On this route both mvId and mvPwd must be non-empty; if either
								// is empty, nothing happens for a successful reply.
								if (!TextUtils.isEmpty(base1820.mvId) &&
										!TextUtils.isEmpty(base1820.mvPwd)) {
									// stunServer is turned into an empty string when null or
									// empty, so the mapper never receives null for it.
									this.inboundCallingMapper.initCallInfo(base1820.hdCodec,
											base1820.sdCodec,base1820.mvId,base1820.mvIp,
											base1820.mvPort,base1820.mvPwd,this.msgId,
											this.callId,this.channel,this.channelStart,
											this.senderId,base1820.sampleRate,
											base1820.audioDriver,base1820.audioSource,
											base1820.audioManager,base1820.echoCancel,
											base1820.rxGain,base1820.txGain,
											TextUtils.isEmpty(base1820.stunServer) ? "" : base1820.stunServer,
											base1820.isTls,
											base1820.isWSS);
								}
							}else{
								// On older versions the activity is started directly, and every
								// value is passed under the key InboundCalling reads.
								Intent messageIntent = new Intent(context,InboundCalling.class);
								messageIntent
										.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
												| Intent.FLAG_ACTIVITY_SINGLE_TOP
												| Intent.FLAG_ACTIVITY_NO_ANIMATION);
								
								messageIntent.putExtra("HD_CODEC",base1820.hdCodec);
								messageIntent.putExtra("SD_CODEC",base1820.sdCodec);
								messageIntent.putExtra("MV_ID",base1820.mvId);
								messageIntent.putExtra("MV_IP",base1820.mvIp);
								messageIntent.putExtra("MV_PORT",base1820.mvPort);
								messageIntent.putExtra("MV_PWD",base1820.mvPwd);
								
								messageIntent.putExtra("MSG_ID", this.msgId);
								messageIntent.putExtra("CALL_ID",this.callId);
								messageIntent.putExtra("CHANNEL",this.channel);
								messageIntent.putExtra("SENDER_ID", this.senderId);
								messageIntent.putExtra("CHANNEL_START",this.channelStart);
								
								
								messageIntent.putExtra("SAMPLE_RATE",base1820.sampleRate);
								
								messageIntent.putExtra("ECHO_CANCEL",base1820.echoCancel);
								messageIntent.putExtra("AUDIO_DRIVER",base1820.audioDriver);
								messageIntent.putExtra("AUDIO_SOURCE",base1820.audioSource);
								messageIntent.putExtra("AUDIO_MANAGER",base1820.audioManager);
								
								messageIntent.putExtra("RX_GAIN",base1820.rxGain);
								messageIntent.putExtra("TX_GAIN",base1820.txGain);
								
								// As on the mapper route, a null or empty STUN server is sent as
								// an empty string.
								if(!TextUtils.isEmpty(base1820.stunServer)){
									messageIntent.putExtra("STUNSERVER",base1820.stunServer);
								}else{
									messageIntent.putExtra("STUNSERVER","");
								}
								
								messageIntent.putExtra("TLS",base1820.isTls);
								messageIntent.putExtra("IS_WSS",base1820.isWSS);
								
								// The request code comes from the current time cast to int, so
								// each launch gets a separate PendingIntent.
								PendingIntent pendingMessageIntent = PendingIntent.getActivity(context,(int) System.currentTimeMillis(),messageIntent, 0);

								try {
									pendingMessageIntent.send();
								} catch (Exception e) {
									Log.e("OV_GLOBAL",e.toString(), e);
								}
							}
						} else {
							// The sender id is split at its first '@': for "1@5551234",
							// countryCode is "1" and phoneNumber is "5551234". A sender id without
							// '@' is not logged.
							int pos = this.senderId.indexOf("@");
							if (pos >= 0) {
								String countryCode = "";
								String phoneNumber = "";
								if (pos > 0) {
									countryCode = this.senderId.substring(0,
											pos);
								}
								// A trailing '@' leaves phoneNumber empty, and a leading '@'
								// leaves countryCode empty.
								if (pos < this.senderId.length()) {
									phoneNumber = this.senderId.substring(
											pos + 1, this.senderId.length());
								}

								// ci stays null when the country code is empty or does not match
								// any country, which later blanks nationUniqueId and skips the
								// local lookups.
								CountryItem ci = null;
								if (!TextUtils.isEmpty(countryCode)) {
									ci = countryUtil
											.getCountryFromCountryCode(countryCode);
								}

								CallLogInfo info = new CallLogInfo();
								info.callType = 5;
								info.callingType = 2;
								// fId stays empty unless a matching friend is found below.
								info.fId = "";
								info.isReadCheck = 0;
								info.nanoTime = TimeManager
										.milliTimeToNanoTime(System
												.currentTimeMillis());

								// Name lookup order: accepted friend, then contact, then the raw
								// number. The number goes through StringUtil.zeroLeftTrim before
								// each lookup.
								if (!countryCode.equals("")
										&& !phoneNumber.equals("")
										&& ci != null) {
									FRelationInfo fInfo = talkSql
											.getExecuteFRelation()
											.searchFriend(
													StringUtil
															.zeroLeftTrim(phoneNumber),
													ci.strUniqueId);

									// A friend entry is used only when its relation state is 3 and
									// it is marked as in the address book; any other match falls
									// back to the contact search.
									if (fInfo != null
											&& fInfo.getRelationState() == 3
											&& fInfo.getIsInAddress() == 1) {
										info.userName = fInfo.getUserName();
										info.fId = fInfo.getAuthId();
									} else {
										ContactInfo cInfo = talkSql
												.getExecuteFRelation()
												.searchContact(
														StringUtil
																.zeroLeftTrim(phoneNumber),
														ci.strUniqueId);
										if (cInfo != null) {
											info.userName = cInfo.getUserName();
										} else {
											info.userName = phoneNumber;
										}
									}
								} else {
									info.userName = phoneNumber;
								}

								// The stored number is the one parsed from the sender id, not the
								// trimmed form used for the lookups.
								info.phoneNumber = phoneNumber;
								if (ci != null) {
									info.nationUniqueId = ci.strUniqueId;
								} else {
									info.nationUniqueId = "";
								}

								// Committing the entry and then broadcasting lets call-history
								// screens reload with the new row.
								globalSql.commitCallLogInfo(info);

								if (this.context != null) {
									Intent intent = new Intent();
									intent.setAction("ACTION_OTOGLOBAL_UPDATE_CALL_HISTORY");
									this.context.sendBroadcast(intent);
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// Any exception, including one from the device queries or a malformed sender id, is
			// logged and the call notice is dropped.
			Log.e("OV_GLOBAL", e.toString(), e);
		}

	}

}
