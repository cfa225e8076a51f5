/*
 * Builds the 1020 session packet from stored profile values and device readings, and sends it to
 * the message server in one of two ways. makeSession hands the built body to an HttpSendTask and
 * returns at once, so the reply goes to the caller's handler. makeSessionUnSynch sends on the
 * calling thread and encrypts the body with a fresh key. It then decrypts and parses the reply,
 * and on success writes the new session id and key values back to the TALK preferences. Both read
 * the same TALK and GLOBAL preference files, and neither sends anything unless a profile id is
 * stored.
 */
package com.calvivia.android.otog.utils.socket;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import com.calvivia.android.otog.db.talk.TalkSQLiteExecute;
import com.calvivia.android.otog.define.DefineSharedInfo;
import com.calvivia.android.otog.info.CountryItem;
import com.calvivia.android.otog.service.OTOGlobalService;
import com.calvivia.android.otog.utils.Base64;
import com.calvivia.android.otog.utils.CountryUtil;
import com.calvivia.android.otog.utils.DeviceInfoUtil;
import com.calvivia.android.otog.utils.Log;
import com.calvivia.android.otog.utils.StringUtil;
import com.calvivia.android.otog.utils.aria.ARIACipher;
import com.calvivia.android.otog.utils.rsa.RSA;
import com.calvivia.android.otog.utils.socket.generator.TalkMakePacket;
import com.calvivia.android.otog.utils.socket.parse.talk.TalkNewParse1020;
import com.calvivia.android.util.socket.packet.OVPacketResult;

import java.math.BigInteger;
import java.security.PublicKey;
import java.util.UUID;

public class SessionUtil {
	

	
	
	/**
	 * Nothing is returned here: the reply reaches mHandler under HandleId through HttpSendTask,
	 * and any exception thrown while gathering values is logged and swallowed.
	 */
	public static void makeSession(Context mContext, Handler mHandler, int HandleId, TalkSQLiteExecute playotoSql) {
		
			try {
			// Set First Start Time
			DefineSharedInfo.setAppFirstStartTime(mContext);
			
			// Getting Country Hash Table
			CountryUtil cUtil = new CountryUtil(mContext);
			
			// Getting Shared Preferences;
			SharedPreferences spf = mContext.getSharedPreferences("TALK", 0);
			SharedPreferences spfGlobal = mContext.getSharedPreferences("GLOBAL", 0);
			
			// Getting My Id
			String id = spf.getString("MY_PROFILE_MY_ID", null);
			
			// Getting Device Device Id
			String deviceId = DeviceInfoUtil.getDeviceId(mContext);
			
			// Getting Push Id
			String pushId = spf.getString("PUSH_TOKEN", null);
			
			// Getting Phone Number
			String mobileNo = DeviceInfoUtil.getPhoneNumber(mContext);
			
			// Getting Device Model Name
			String deviceType = DeviceInfoUtil.getDeviceModel();
			
			// Getting OS Version String
			String osVersion = DeviceInfoUtil.getOSVersioin();
			
			// Getting Network Carrier info
			String mnoCode = DeviceInfoUtil.getSubMno(mContext);
			
			// Getting Appication Version String
			String appVer = DeviceInfoUtil.getAppVersion(mContext);
			
			// Getting Service Provider  Country Code
			String spCode = DeviceInfoUtil.getSubCtr(mContext);		
			// The raw subscriber country code is only a lookup key. What gets sent is the matching
			// CountryItem's strUniqueId, or an empty string when the table has no entry.
			CountryItem cInfo = cUtil.countryISOTable.get(spCode);
			spCode = null;
			if(cInfo == null)
				spCode ="";
			else
				spCode = cInfo.strUniqueId;

			
			// Getting Currnet Country Code
			String ctrCode  = DeviceInfoUtil.getRealCurCtr(mContext);
			// The current country falls back in two steps: the getRealCurCtr value is tried first,
			// then getLocCtr, and if neither is in the table an empty string is sent.
			cInfo = cUtil.countryISOTable.get(ctrCode);
			ctrCode = null;
			if(cInfo == null)
			{
				ctrCode = DeviceInfoUtil.getLocCtr(mContext);
				cInfo = cUtil.countryISOTable.get(ctrCode);
				ctrCode = null;
				if(cInfo == null)
					ctrCode ="";
				else
					ctrCode = cInfo.strUniqueId;				
			}
			else
			{
				if(cInfo == null)
					ctrCode ="";
				else
					ctrCode = cInfo.strUniqueId;
			}


			// Trim leading zeros from the phone number
			mobileNo = StringUtil.zeroLeftTrim(mobileNo);
			
			// Getting Device Language String
			String languageCode = DeviceInfoUtil.getLanguage(mContext);
			
			// Getting Emoticon Version String
			String emoticonVer = spf.getString("EMOTICON_VERSION", "0");
			
			String isExpose = spf.getString("I_S_E", "1");
			
			String CURRENT_EXCHANGE_ID = spfGlobal.getString("CURRENT_EXCHANGE_ID", "USD");
			
			String rooting = DeviceInfoUtil.getRooting(mContext);

			// make String 1020
			String sendBody1020 = TalkMakePacket.make1020(id, deviceId, pushId, mobileNo,  deviceType,	osVersion,	mnoCode,
					 appVer, spCode, ctrCode, languageCode,  emoticonVer, isExpose, "MKT0001", CURRENT_EXCHANGE_ID, rooting);
			
			// Without a stored profile id nothing is sent, although every value above has still
			// been gathered.
			if (!TextUtils.isEmpty(id)) {
				HttpSendTask session1020 = new HttpSendTask(null, mHandler, HandleId, false, "POST", mContext, 2, playotoSql);
				session1020.executeTask("http://api1.messaging.example:8080/message", "1020", "1020", sendBody1020, id);
			}

		} catch (Exception e) {
			Log.e("OV_GLOBAL", e.toString(), e);
		}
	}
	
	
	
	/**
	 * Sends on the calling thread and waits for the reply. Returns the new session id, or null
	 * when the context is null, no id is stored, no session key could be made, the reply code is
	 * not 1, or any step throws.
	 */
	public static String makeSessionUnSynch(Context mContext, TalkSQLiteExecute talkSql) {
		String sessionId = null;
		if(mContext == null)
			return null;
		try {			
			// Set First Start Time
			DefineSharedInfo.setAppFirstStartTime(mContext);

			// Getting Country Hash Table
			CountryUtil cUtil = new CountryUtil(mContext);

			// Getting Shared Preferences;
			SharedPreferences spf = mContext.getSharedPreferences("TALK", 0);
			SharedPreferences spfGlobal = mContext.getSharedPreferences("GLOBAL", 0);

			// Getting My Id
			String id = spf.getString("MY_PROFILE_MY_ID", null);

			// Getting Device Device Id
			String deviceId = DeviceInfoUtil.getDeviceId(mContext);

			// Getting Push Id
			String pushId = spf.getString("PUSH_TOKEN", null);

			// Getting Phone Number
			String mobileNo = DeviceInfoUtil.getPhoneNumber(mContext);

			// Getting Device Model Name
			String deviceType = DeviceInfoUtil.getDeviceModel();

			// Getting OS Version String
			String osVersion = DeviceInfoUtil.getOSVersioin();

			// Getting Network Carrier info
			String mnoCode = DeviceInfoUtil.getSubMno(mContext);

			// Getting Appication Version String
			String appVer = DeviceInfoUtil.getAppVersion(mContext);

			// Getting Service Provider Country Code
			String spCode = DeviceInfoUtil.getSubCtr(mContext);
			CountryItem cInfo = cUtil.countryISOTable.get(spCode);
			spCode = null;
			if (cInfo == null)
				spCode = "";
			else
				spCode = cInfo.strUniqueId;

			// Getting Currnet Country Code
			String ctrCode = DeviceInfoUtil.getRealCurCtr(mContext);
			cInfo = cUtil.countryISOTable.get(ctrCode);
			ctrCode = null;
			if (cInfo == null) {
				ctrCode = DeviceInfoUtil.getLocCtr(mContext);
				cInfo = cUtil.countryISOTable.get(ctrCode);
				ctrCode = null;
				if (cInfo == null)
					ctrCode = "";
				else
					ctrCode = cInfo.strUniqueId;
			} else {
				if (cInfo == null)
					ctrCode = "";
				else
					ctrCode = cInfo.strUniqueId;
			}

			// Trim leading zeros from the phone number
			mobileNo = StringUtil.zeroLeftTrim(mobileNo);

			// Getting Device Language String
			String languageCode = DeviceInfoUtil.getLanguage(mContext);

			// Getting Emoticon Version String
			String emoticonVer = spf.getString("EMOTICON_VERSION", "0");

			String isExpose = spf.getString("I_S_E", "1");

			String CURRENT_EXCHANGE_ID = spfGlobal.getString("CURRENT_EXCHANGE_ID", "USD");

			//root
			String rooting = DeviceInfoUtil.getRooting(mContext);

			// make String 1020
			String sendBody1020 = TalkMakePacket.make1020(id, deviceId, pushId, mobileNo, deviceType, osVersion, mnoCode, appVer, spCode, ctrCode, languageCode, emoticonVer,
					isExpose, "MKT0001", CURRENT_EXCHANGE_ID, rooting);

			// Unlike makeSession, an id made only of spaces also counts as missing here.
			if (id != null && !"".equals(id.trim())) {
				

				String newKey = null, certKey = null, rsaModulus = null, rsaExponent = null;
				
				// This RSA public key comes from the preferences. Without a stored modulus no ARIA
				// key is made, so the body goes out unencrypted. Because decryption needs newKey,
				// the reply is then never parsed and null is returned.
				rsaModulus = spf.getString("SESSION_RSA_MODULUS", null);
				rsaExponent = spf.getString("SESSION_RSA_EXPONENT", null);
				
				// A UUID without dashes is 32 hex characters. The first 24 become a one-off ARIA
				// key, and since hex characters are ASCII, getBytes yields a 24-byte key.
				if(rsaModulus != null)
					newKey = UUID.randomUUID().toString().replace("-", "").substring(0, 24);
				
				// Body is the RSA-encrypted ARIA key followed by the ARIA-encrypted packet
				if(newKey != null && sendBody1020 != null)
				{				
					String encBase64Data = null;
					// A modulus stored with a decimal part, such as "12345.0", is cut to "12345"
					// so BigInteger can parse it; the exponent gets no such trimming.
					if(rsaModulus.indexOf(".") > 0)
						rsaModulus = rsaModulus.substring(0, rsaModulus.indexOf("."));					
					PublicKey pubkey = RSA.generateRsaPublicKey(new BigInteger(rsaModulus), new BigInteger(
							rsaExponent));					
					// Only the holder of the matching private key can recover newKey from this
					// Base64 prefix. The same newKey stays in this method so it can decrypt the
					// reply.
					encBase64Data = Base64.encode(RSA.Encrypt(newKey.getBytes(), pubkey));					
					ARIACipher Cipher = new ARIACipher(newKey.getBytes());					
					certKey = encBase64Data;				
					sendBody1020 = certKey + Cipher.encryptString(sendBody1020);
				}
				else if(sendBody1020 != null && newKey != null)
				{
					ARIACipher Cipher = new ARIACipher(newKey.getBytes());
					sendBody1020 = Cipher.encryptString(sendBody1020);
				}
				
				// With the flag set to false, sendHttp is the path taken.
				boolean isHttpsNetwork = false;
				
				OVPacketResult mResult = null;
				
				if(isHttpsNetwork)
				{
					mResult = HttpUtil.sendHttps("http://api1.messaging.example:8080/message", "1020", "1020", sendBody1020, "POST", id);
				}
				else
				{
			        mResult = HttpUtil.sendHttp("http://api1.messaging.example:8080/message", "1020", "1020", sendBody1020, "POST", id);
				}
				
				String callBackFromMI = null;
				
				if (mResult != null) {
					
					// These two codes lead to startUserKill, whether they come from the transport
					// result or from the parsed reply, and no session id is returned.
					if(mResult.retCode == -502 || mResult.retCode == -503)
					{
						OTOGlobalService.startUserKill(mContext);
					}
					else if(mResult.bodyData != null && newKey != null)
					{											
						try	{
							ARIACipher Cipher = new ARIACipher(newKey.getBytes());
							// The reply is decrypted with the same key the request used; if
							// decryption fails, null is returned at once.
							callBackFromMI = Cipher.decryptString(mResult.bodyData.trim());
							Log.i("OV_GLOBAL", "SessionUtil receive");	
						}
						catch(Exception e)
						{
							Log.e("OV_GLOBAL", e.toString(), e);
							return sessionId;
						}
						
						TalkNewParse1020 mParse = new TalkNewParse1020(mContext);
						mParse.parse(callBackFromMI);

						// Only a return code of 1 with a non-empty session id saves anything. The
						// id and the server's new RSA modulus and exponent go to SESSION_ID,
						// RSA_MODULUS and RSA_EXPONENT, each with its own commit.
						if (mParse.retCode == 1) {
							if (!TextUtils.isEmpty(mParse.sessionId)) {
								spf.edit().putString("SESSION_ID", mParse.sessionId).commit();
								spf.edit().putString("RSA_MODULUS", mParse.modulus).commit();
								spf.edit().putString("RSA_EXPONENT", mParse.exponent).commit();

								// Emoticon data is stored only when a database helper was passed.
								// The download info is committed only when the reply lists exactly
								// six emoticon entries.
								if (talkSql != null) {									
									if (mParse.emoticonVersion != null) {
										spf.edit().putString("EMOTICON_VERSION", mParse.emoticonVersion).commit();
									}									
									if (mParse.emoticonList.size() == 6) {
										talkSql.getExecuteEmoticon().commintEmoticonDownLoadInfo(true, mParse.emoticonList);
									}
								}

								sessionId = mParse.sessionId;
							}
						}
						else if (mParse.retCode == -503 || mParse.retCode == -502) {
							OTOGlobalService.startUserKill(mContext);
						}
					}	
				}
				
			}
		} catch (Exception e) {
			Log.e("OV_GLOBAL", e.toString(), e);
		}
		
		return sessionId;
	}

}
