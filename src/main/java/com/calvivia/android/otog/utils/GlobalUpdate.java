/*
 * Keeps the locally stored pins, outgoing caller number and global tables (service countries, call
 * modes, exchange rates and rates) in step with the server, each on its own background thread.
 * startPinUpdate runs refreshPinThread, which asks for pins and numbers with 1065 and falls back
 * to 1066 when 1065 gets no usable reply, commits the result to globalSql, then fixes the current
 * pin and outgoing number in the "GLOBAL" preferences. startGlobalDataUpdate runs
 * refreshGlobalThread, which reads the server versions with 3300 and downloads only the tables
 * whose local version is older. Each refresh has a busy flag, so at most one thread of each kind
 * runs at a time, and each ends by notifying its listener on the worker thread.
 */
package com.calvivia.android.otog.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.calvivia.android.otog.OTOGlobalApplication;
import com.calvivia.android.otog.db.GlobalSQLiteExecute;
import com.calvivia.android.otog.define.DefineClientInfo;
import com.calvivia.android.otog.define.DefineSocketInfo;
import com.calvivia.android.otog.info.CountryItem;
import com.calvivia.android.otog.info.OTONumberInfo;
import com.calvivia.android.otog.info.PinInfo;
import com.calvivia.android.otog.info.RateVersion;
import com.calvivia.android.otog.utils.aria.ARIACipher;
import com.calvivia.android.otog.utils.rsa.RSAUtil;
import com.calvivia.android.otog.utils.socket.HttpUtil;
import com.calvivia.android.otog.utils.socket.generator.GlobalMakePacket;
import com.calvivia.android.otog.utils.socket.generator.TalkMakePacket;
import com.calvivia.android.otog.utils.socket.parse.GlobalParse1065;
import com.calvivia.android.otog.utils.socket.parse.GlobalParse3300;
import com.calvivia.android.otog.utils.socket.parse.GlobalParse3310UT0006;
import com.calvivia.android.otog.utils.socket.parse.GlobalParse3310UT0007;
import com.calvivia.android.otog.utils.socket.parse.GlobalParse3310UT0011;
import com.calvivia.android.otog.utils.socket.parse.GlobalParse3320;
import com.calvivia.android.util.socket.packet.OVPacketResult;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class GlobalUpdate {
	/**
	 * Only the write lock is ever taken; it serves as a plain mutex around isPinSync.
	 */
	private ReentrantReadWriteLock readWriteLock = new ReentrantReadWriteLock();
	private Lock pinWriteLock = readWriteLock.writeLock();
	
	
	/**
	 * Set by startPinUpdate before the thread starts and cleared by refreshPinThread as its last
	 * step.
	 */
	private boolean isPinSync = false;
	private Context ctx = null;
	private OTOGlobalApplication otoApp = null;
	private GlobalSQLiteExecute globalSql = null;
	
	
	private PinUpdateListener pinUpdateListener = null;
	
	/**
	 * The network part sits in a try whose finally always runs the local part, so the current pin,
	 * the pin table and the outgoing number are rebuilt from the database even when both requests
	 * fail.
	 */
	private Runnable refreshPinThread = new Runnable() {
		@Override
		public void run() {
			ArrayList<PinInfo> pins = null;

		SharedPreferences globalSpf = ctx.getSharedPreferences("GLOBAL", Context.MODE_PRIVATE);
		Hashtable<String, PinInfo> pinTable = new Hashtable<String, PinInfo>();
		
		

		try{	
		
			pins = globalSql.getPinInfo();
				// The rows already stored reach the listener before any request, so it can be
				// called twice per refresh: here and once more at the end.
				if(pins.size() != 0 && null != pinUpdateListener){
					pinUpdateListener.onPinUpdateFinish(pins);
				}
					SharedPreferences talkSpf = ctx.getSharedPreferences("TALK", Context.MODE_PRIVATE);
					String sendData = null;
					// 1065 needs a non-empty SESSION_ID and IS_REGIST set; without both, no
					// request is sent and only the local part in the finally block runs.
					if(!TextUtils.isEmpty(talkSpf.getString("SESSION_ID", "")) && talkSpf.getBoolean("IS_REGIST", false)){
					String sessionId = talkSpf.getString("SESSION_ID", "");
					sendData = TalkMakePacket.make1065(sessionId, DeviceInfoUtil.getLanguage(ctx));
					Log.d("OV_GLOBAL", "1065 >>"+sendData);
					// Encrypted with RSAUtil using the "TALK" preferences and the session id; a
					// null result, a missing body or a different packet number all lead to the
					// 1066 branch below.
					OVPacketResult result = RSAUtil.sendRSAEncryptData(talkSpf, sendData, 
		                     sessionId, 
		                     "http://api1.callservice.example:8080/message", "1065", "1065", "POST");
					// Parse !!
		            	
					if(result != null && result.bodyData != null && result.packetNum != null
							&& result.packetNum.equals("1065")) {
		            	
		                    GlobalParse1065 parse = new GlobalParse1065();
		                    Log.d("OV_GLOBAL", "1065 <<"+result.bodyData);
		                    parse.parse(result.bodyData);
		                    
		                    // Only retCode 1 replaces both the pin and the number tables; any
		                    // other code leaves the database as it was.
		                    if(parse.retCode == 1) {
		                    		pins = parse.list;
		                    		globalSql.commitPinInfo(pins);	
		                    		globalSql.commitOTONumberInfo(parse.phoneList);
		                    }
		            
					}else{
						// 1065 응답을 받지 못하면 1066으로 다시 요청한다.
						
						TelephonyManager tManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
						// 1066 identifies the user by profile id, device id and model instead of
						// the session, with the subscriber country, the current country and the
						// registered phone number.
						String userId = null;
						userId = talkSpf.getString("MY_PROFILE_MY_ID", null);
						String cCode = DeviceInfoUtil.getSubCtr(ctx, tManager);
						String cCodeLoc = null;
						cCodeLoc = DeviceInfoUtil.getRealCurCtr(ctx);
						String callerId = globalSpf.getString("REGIST_PHONE_NUMBER", "");
						CountryUtil cUtil = otoApp.getcUtil();
						CountryItem cItem = cUtil.getCountry(cCode);
						String callerNc = null;
						// If the subscriber country is unknown to CountryUtil, 1066 is not sent
						// and the stored rows stay as they are.
						if(cItem != null){
							callerNc = cItem.strCountryCode;
							sendData = TalkMakePacket.make1066(userId, DeviceInfoUtil.getLanguage(ctx), DeviceInfoUtil.getDeviceId(ctx), DeviceInfoUtil.getDeviceModel(),
									"AT0001", cCode, cCodeLoc, callerNc, callerId);

							// The same cipher instance encrypts the request and decrypts the reply
							// below.
							ARIACipher cipher = new ARIACipher(DefineClientInfo.ARIA_KEY);
							sendData = cipher.encryptString(sendData);
							OVPacketResult data = HttpUtil.sendHttp("http://api1.callservice.example:8099/call", "1066", "1066", sendData, "POST", userId);
							
							if(data != null){
								if(data.bodyData != null){
									// The /call reply is ARIA text like the request.
									if(!data.bodyData.trim().startsWith("{")) data.bodyData = cipher.decryptString(data.bodyData.trim());
						            
				                    GlobalParse1065 parse = new GlobalParse1065();
				                    Log.d("OV_GLOBAL", "1065 <<"+data.bodyData);
				                    parse.parse(data.bodyData);
				                    
				                    if(parse.retCode == 1) {
				                    		pins = parse.list;
				                    		globalSql.commitPinInfo(pins);	
				                    		globalSql.commitOTONumberInfo(parse.phoneList);
				                    }
								}
							}
						}
					}
					}
		
		}catch(Exception e){
			Log.e("OV_GLOBAL", e.toString(), e);
		}finally{
		
		try{
			String currentPin = globalSpf.getString("CURRENT_PIN", "");
			boolean isCurrentPinExist = false;
			
			// Read again from the database, so the steps below use whatever is stored now, whether
			// or not a request committed new rows.
			pins = globalSql.getPinInfo();

			// last check pin dtm을 기준으로 pin이 갱신 되었는지 아닌지를 확인하고 변경된 pin이 있으면 변경된 pin을 current pin으로 만들어준다.
			if(pins.size() != 0){
				PinInfo pin = pins.get(0);
				String lastCheckPin = globalSpf.getString("LAST_CHECK_PIN_DTM", "0");
				if(!lastCheckPin.equals(pin.orderDtm)){
					globalSpf.edit().putString("CURRENT_PIN", pin.pinNo).commit();
					globalSpf.edit().putString("CURRENT_PIN_PAY_CD", pin.pinPayCd).commit();
					globalSpf.edit().putString("LAST_CHECK_PIN_DTM", pin.orderDtm).commit();
					currentPin = pin.pinNo;
				}
			}
			
			
			// pinTable is keyed by pinNo, so a later row with the same number replaces an earlier
			// one.
			for(int i = 0; i < pins.size(); i++){
				PinInfo pin = pins.get(i);
				
			pinTable.put(pin.pinNo, pin);
			
			if(currentPin.equals(pin.pinNo)){
				isCurrentPinExist = true;
			}
			}
			// A current pin that no longer exists falls back to the first stored pin;
			// LAST_CHECK_PIN_DTM is not changed here.
			if(!isCurrentPinExist && pins.size() != 0){
				PinInfo pin = pins.get(0);
			globalSpf.edit().putString("CURRENT_PIN", pin.pinNo).commit();
			globalSpf.edit().putString("CURRENT_PIN_PAY_CD", pin.pinPayCd).commit();
				
			}
			
			
			
			String cCode;
			
			TelephonyManager tManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
			cCode = DeviceInfoUtil.getSubCtr(ctx, tManager);
			
			
			CountryUtil cUtil = otoApp.getcUtil();
			CountryItem cItem = cUtil.getCountry(cCode);
			
			// cCode becomes the country's strCountryCode, or "" when the subscriber country is not
			// found, and it is the default stored as OUTGOING_CALL_NC.
			if(cItem == null){
				cCode = "";
			}else{
				cCode = cItem.strCountryCode;
			}
			ArrayList<OTONumberInfo> tempList = null;
			tempList = globalSql.getOTONumberInfo();
			
			String myNumber = globalSpf.getString("REGIST_PHONE_NUMBER", "");
			String outGoingNumber = globalSpf.getString("OUTGOING_CALL_NUMBER", myNumber);
			String outGoingNc = globalSpf.getString("OUTGOING_CALL_NC", cCode);
			
	
			
			// The outgoing number is reset to the registered number when no numbers are stored, or
			// when it matches no stored userPhone.
			if((outGoingNumber != null) && (outGoingNc != null)){
				if(tempList == null || tempList.size() == 0){
					//현재 로컬 번호정보가 저장되어 있지 않은경우
					globalSpf.edit().putString("OUTGOING_CALL_NUMBER", myNumber).commit();
					globalSpf.edit().putString("OUTGOING_CALL_NC", cCode).commit();
				}else{
					boolean isExist = false;
					for(OTONumberInfo info :  tempList){
						OTONumberInfo temp = info;
						if(temp.userPhone.equals(outGoingNumber)){
							isExist = true;
						}
					}
					
					if(!isExist){
						//발신 번호가 로컬 번호 목록에 없으면 내 번호로 지정.
						globalSpf.edit().putString("OUTGOING_CALL_NUMBER", myNumber).commit();
						globalSpf.edit().putString("OUTGOING_CALL_NC", cCode).commit();
					}
				}
			}
			
		if(otoApp != null){
			otoApp.setPinTable(pinTable);
		}
		
		}catch(Exception e){
		}finally{
			// Cleared under the lock that startPinUpdate uses, so a new refresh can start from
			// here on.
			pinWriteLock.lock();
			try{
		isPinSync = false;}
			finally{
				pinWriteLock.unlock();
			}
			if(pinUpdateListener != null){
				// pins is the last list read; it is null if both database reads failed.
				pinUpdateListener.onPinUpdateFinish(pins);
			}
		}
		}
		
	}
		

		};
	
		private final String BASE_ADVANCE_KR;
		private final String BASE_FLAT_ADVNACE_KR;
		
		private final String BASE_ADVANCE_CN;
		private final String BASE_FLAT_ADVNACE_CN;

		
		private final String BASE_ADVANCE_US;
		private final String BASE_FLAT_ADVNACE_US;

		
		private final String BASE_ADVANCE_IN;
		private final String BASE_FLAT_ADVNACE_IN;
		
		private final String BASE_ADVANCE_MO;
		private final String BASE_FLAT_ADVNACE_MO;
		
		
		private final String BASE_ADVANCE_CM;
		private final String BASE_FLAT_ADVNACE_CM;

		private boolean isSync = false;
		private GlobalUpdateListener globalUpdateListener = null;

		/**
		 * Called once per startGlobalDataUpdate run that was actually started, on success or
		 * failure.
		 */
		public interface GlobalUpdateListener {
			void onUpdateFinish();
		}

		public interface PinUpdateListener {
			void onPinUpdateFinish(ArrayList<PinInfo> pins);
		}

		/**
		 * Only stores the collaborators; no work starts until one of the start methods is called.
		 */
		public GlobalUpdate(Context ctx, GlobalSQLiteExecute globalSql, OTOGlobalApplication otoApp) {
			this.ctx = ctx;
			this.globalSql = globalSql;
			this.otoApp = otoApp;

			// Product ids of the base prepaid (advance) and flat plans per country.
			BASE_ADVANCE_KR = "ADVANCE_KR";
			BASE_FLAT_ADVNACE_KR = "FLAT_ADVANCE_KR";
			BASE_ADVANCE_CN = "ADVANCE_CN";
			BASE_FLAT_ADVNACE_CN = "FLAT_ADVANCE_CN";
			BASE_ADVANCE_US = "ADVANCE_US";
			BASE_FLAT_ADVNACE_US = "FLAT_ADVANCE_US";
			BASE_ADVANCE_IN = "ADVANCE_IN";
			BASE_FLAT_ADVNACE_IN = "FLAT_ADVANCE_IN";
			BASE_ADVANCE_MO = "ADVANCE_MO";
			BASE_FLAT_ADVNACE_MO = "FLAT_ADVANCE_MO";
			BASE_ADVANCE_CM = "ADVANCE_CM";
			BASE_FLAT_ADVNACE_CM = "FLAT_ADVANCE_CM";
		}

		public void setGlobalUpdateListener(GlobalUpdateListener globalUpdateListener) {
			this.globalUpdateListener = globalUpdateListener;
		}

		public void setPinUpdateListener(PinUpdateListener pinUpdateListener) {
			this.pinUpdateListener = pinUpdateListener;
		}

		/**
		 * True while startGlobalDataUpdate is running.
		 */
		public boolean getIsSync() {
			return isSync;
		}

		/**
		 * Refreshes the pins and numbers (1065, else 1066) on a new thread, unless a refresh runs.
		 */
		public void startPinUpdate() {
			// Check and set happen under one lock, so two callers cannot both start a thread; a
			// call made while a refresh runs returns without doing anything.
			pinWriteLock.lock();
			try {
				if (isPinSync) {
					return;
				}
				isPinSync = true;
			} finally {
				pinWriteLock.unlock();
			}
			new Thread(refreshPinThread).start();
		}

		/**
		 * Refreshes on a new thread, unless a refresh runs: service countries, call modes, exchange
		 * rates and the rates whose server version (3300) is newer than the stored one.
		 */
		public void startGlobalDataUpdate() {
			// Uses this object's monitor, the same one refreshGlobalThread takes when it clears
			// isSync.
			synchronized (this) {
				if (isSync) {
					return;
				}
				isSync = true;
			}
			new Thread(refreshGlobalThread).start();
		}

		/**
		 * Sends one ARIA_KEY body to GLOBAL_UPDATE_URL; the decrypted reply, or null.
		 */
		private String sendGlobalPacket(String packetNum, String sendData) {
			// An empty body sends nothing and yields null, which the caller passes straight to its
			// parser.
			if (TextUtils.isEmpty(sendData)) {
				return null;
			}
			OVPacketResult result = HttpUtil.sendHttp(DefineSocketInfo.GLOBAL_UPDATE_URL, packetNum, packetNum, sendData, "POST", null);
			if (result == null || result.bodyData == null) {
				return null;
			}
			String body = result.bodyData.trim();
			// A reply starting with "{" is taken as plain JSON; anything else is decrypted with
			// ARIA_KEY.
			if (body.startsWith("{")) {
				return body;
			}
			return new ARIACipher(DefineClientInfo.ARIA_KEY).decryptString(body);
		}

		private Runnable refreshGlobalThread = new Runnable() {
			@Override
			public void run() {
				try {
					SharedPreferences globalSpf = ctx.getSharedPreferences("GLOBAL", Context.MODE_PRIVATE);
					String language = DeviceInfoUtil.getLanguage(ctx);
					String subCtr = DeviceInfoUtil.getSubCtr(ctx);
					String locCtr = DeviceInfoUtil.getLocCtr(ctx);

					GlobalParse3300 parse3300 = new GlobalParse3300();
					// The 3300 reply carries the server versions of every table and the list of
					// rate versions; any retCode other than 1 ends the run here, and the finally
					// block still clears isSync and notifies the listener.
					parse3300.parse(sendGlobalPacket("3300", GlobalMakePacket.make3300Aria(language, subCtr, locCtr, "AT0001",
							locCtr, DeviceInfoUtil.getDeviceId(ctx), DeviceInfoUtil.getDeviceModel())));
					if (parse3300.retCode != 1) {
						return;
					}
					SharedPreferences.Editor editor = globalSpf.edit();
					// The server's exchange version is stored before any download; EI_VER below
					// keeps the local one.
					editor.putLong("SER_EI_VER", parse3300.eiVer);
					if (!TextUtils.isEmpty(parse3300.smsRate)) editor.putString("SMS_RATE", parse3300.smsRate);
					editor.commit();

					// Service countries
					long sniVer = globalSpf.getLong("SNI_VER", 20);
					if (sniVer < parse3300.sniVer) {
						GlobalParse3310UT0006 parse = new GlobalParse3310UT0006();
						parse.parse(sendGlobalPacket("3310", GlobalMakePacket.make3310(language, subCtr, locCtr, "AT0001", "UT0006", String.valueOf(sniVer))));
						if (parse.retCode == 1 && globalSql.commitServiceCountry(parse.list)) {
							globalSpf.edit().putLong("SNI_VER", parse3300.sniVer).commit();
						}
					}
					// The server's versions are kept only after their tables were updated: while SNI_VER/SPI_VER is older,
					// LoadingActivity lays its default tables over whatever they hold, which must not be the rows just sent.
					globalSpf.edit().putLong("SER_SNI_VER", parse3300.sniVer).commit();

					// Call modes of the service countries
					long spiVer = globalSpf.getLong("SPI_VER", 21);
					if (spiVer < parse3300.spiVer) {
						GlobalParse3310UT0007 parse = new GlobalParse3310UT0007();
						parse.parse(sendGlobalPacket("3310", GlobalMakePacket.make3310(language, subCtr, locCtr, "AT0001", "UT0007", String.valueOf(spiVer))));
						if (parse.retCode == 1 && globalSql.commitServiceCountryCallMode(parse.list)) {
							globalSpf.edit().putLong("SPI_VER", parse3300.spiVer).commit();
						}
					}
					globalSpf.edit().putLong("SER_SPI_VER", parse3300.spiVer).commit();

					// Exchange rates
					long eiVer = globalSpf.getLong("EI_VER", 0);
					if (eiVer < parse3300.eiVer) {
						GlobalParse3310UT0011 parse = new GlobalParse3310UT0011();
						parse.parse(sendGlobalPacket("3310", GlobalMakePacket.make3310(language, subCtr, locCtr, "AT0001", "UT0011", String.valueOf(eiVer))));
						if (parse.retCode == 1 && globalSql.commitExchange(parse.list)) {
							globalSpf.edit().putLong("EI_VER", parse3300.eiVer).commit();
						}
					}

					// Rates, one table per subscriber country, location and plan
					for (RateVersion rateVersion : parse3300.rateList) {
						// One version per subscriber country, location and plan; for example
						// subCtr "A", locCtr "B" and payId "C" give the key "RI_VER_A_B_C".
						String key = "RI_VER_" + rateVersion.subCtr + "_" + rateVersion.locCtr + "_" + rateVersion.payId;
						long riVer = globalSpf.getLong(key, 0);
						// Tables whose stored version has reached the server's are skipped without
						// a request.
						if (riVer >= rateVersion.updateVer) {
							continue;
						}
						String reply = null;
						String sendData = GlobalMakePacket.make3320(language, rateVersion.subCtr, rateVersion.locCtr, "AT0001", rateVersion.payId, String.valueOf(riVer));
						// Sent directly instead of through sendGlobalPacket, so the raw body
						// reaches the parser.
						OVPacketResult result = HttpUtil.sendHttp(DefineSocketInfo.GLOBAL_UPDATE_URL, "3320", "3320", sendData, "POST", null);
						if (result != null) {
							reply = result.bodyData;
						}
						// The 3320 parser decrypts the reply itself.
						GlobalParse3320 parse = new GlobalParse3320(GlobalParse3320.VOICE_MODE, true, rateVersion.locCtr);
						parse.parse(reply);
						// The commit uses the location the parser reports, and SER_RI_VER holds
						// the version of the last rate table committed.
						if (parse.retCode == 1 && globalSql.commitRateInfo(rateVersion.payId, rateVersion.subCtr, parse.locCtr, parse.list)) {
							globalSpf.edit().putLong(key, rateVersion.updateVer).putLong("SER_RI_VER", rateVersion.updateVer).commit();
						}
					}
					// The application's cached exchange, call modes and rates follow the new tables.
					otoApp.setExchangeData();
					otoApp.setServiceCallType();
					otoApp.setRateMap();
				} catch (Exception e) {
					Log.e("OV_GLOBAL", e.toString(), e);
				} finally {
					// Cleared before the listener runs, so the listener can start another refresh.
					synchronized (GlobalUpdate.this) {
						isSync = false;
					}
					if (globalUpdateListener != null) {
						globalUpdateListener.onUpdateFinish();
					}
				}
			}
		};
}
