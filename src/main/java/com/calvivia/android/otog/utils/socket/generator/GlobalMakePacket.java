/*
 * Assembles the JSON request bodies for several numbered global-server messages, with one static
 * method per message. Each method copies its arguments into a json-simple JSONObject under the key
 * constants from GlobalPacketElement and serialises it. make3300 and make3400 return the plain
 * JSON text. make3300Aria, make3310 and make3320 pass the text through an ARIACipher built from
 * the shared DefineClientInfo.ARIA_KEY. The methods keep no state, so they can be called in any
 * order.
 */
package com.calvivia.android.otog.utils.socket.generator;

import static com.calvivia.android.otog.utils.socket.generator.GlobalPacketElement.*;

import android.os.Build;

import com.calvivia.android.otog.define.DefineClientInfo;
import com.calvivia.android.otog.utils.Log;
import com.calvivia.android.otog.utils.aria.ARIACipher;

import org.json.simple.JSONObject;

public class GlobalMakePacket {

	
	/**
	 * Returns unencrypted JSON, and a null argument is still put, so it serialises as a null
	 * value. json-simple's JSONObject is a HashMap, so the key order in the output need not follow
	 * the order of the put calls.
	 */
	public static String make3300(String language, String subCtr, String locCtr, String deviceOs,
			String appLoc, String deviceId, String deviceModel){
		
		String encString = "";

		JSONObject makeJson = new JSONObject();
		
		makeJson.put(LANGUAGE, language);
		makeJson.put(SUB_CTR, subCtr);
		makeJson.put(LOC_CTR, locCtr);
		makeJson.put(DEVICE_OS, deviceOs);
		makeJson.put(APP_LOC, appLoc);
		makeJson.put(DEVICE_ID, deviceId);
		makeJson.put(DEVICE_MODEL, deviceModel);

		encString = makeJson.toJSONString();
		
		return encString;
		
	}
	
	/**
	 * Takes the same seven fields as make3300, but the JSON is ARIA-encrypted. Any exception from
	 * building or encrypting is logged, and the method returns the initial empty string instead of
	 * throwing.
	 */
	public static String make3300Aria(String language, String subCtr, String locCtr, String deviceOs,
			String appLoc, String deviceId, String deviceModel){
		
		ARIACipher cipher = null;
		
		String encString = "";

		try {
			JSONObject makeJson = new JSONObject();
			
			makeJson.put(LANGUAGE, language);
			makeJson.put(SUB_CTR, subCtr);
			makeJson.put(LOC_CTR, locCtr);
			makeJson.put(DEVICE_OS, deviceOs);
			makeJson.put(APP_LOC, appLoc);
			makeJson.put(DEVICE_ID, deviceId);
			makeJson.put(DEVICE_MODEL, deviceModel);

			cipher = new ARIACipher(DefineClientInfo.ARIA_KEY);			
			encString = cipher.encryptString(makeJson.toJSONString());
			
    	} catch (Exception e) {
    		Log.e("OV_GLOBAL", e.toString(), e);
    	}
		
		return encString;
		
		
	}
	
	/**
	 * Encrypted like make3300Aria, but carries the update type and version in place of the app
	 * location and device fields. Returns an empty string on failure.
	 */
	public static String make3310(String language, String subCtr, String locCtr, String deviceOs,
			String updateType, String updateVer){
		
		ARIACipher cipher = null;
		
		String encString = "";

		try {
			JSONObject makeJson = new JSONObject();
			
			makeJson.put(LANGUAGE, language);
			makeJson.put(SUB_CTR, subCtr);
			makeJson.put(LOC_CTR, locCtr);
			makeJson.put(DEVICE_OS, deviceOs);
			makeJson.put(UPDATE_TYPE, updateType);
			makeJson.put(UPDATE_VER, updateVer);

			cipher = new ARIACipher(DefineClientInfo.ARIA_KEY);			
			encString = cipher.encryptString(makeJson.toJSONString());
			
    	} catch (Exception e) {
    		Log.e("OV_GLOBAL", e.toString(), e);
    	}
		
		return encString;
		
		
	}
	
	/**
	 * Builds the largest request: twenty caller-supplied fields plus fixed flags, returned
	 * unencrypted. The langType parameter is sent under the LANGUAGE key.
	 */
	public static String make3400(String langType, String subCtr, String subMno, String locCtr,
            String locMno, String romaing, String deviceId, String deviceOs, String deviceModel,
            String appName, String appVer, String appLoc, String callType, String callerId,
            String callerNc, String callerUSIM, String user_id, String osVer, String networkType, String deviceManu){

	    JSONObject makeJson = new JSONObject();

		makeJson.put(LANGUAGE, langType);
		makeJson.put(SUB_CTR, subCtr);
		makeJson.put(SUB_MNO, subMno);
		makeJson.put(LOC_CTR, locCtr);
		makeJson.put(LOC_MNO, locMno);
		makeJson.put(ROAMING, romaing);
		makeJson.put(DEVICE_ID, deviceId);
		makeJson.put(DEVICE_OS, deviceOs);
		makeJson.put(DEVICE_MODEL, deviceModel);
		makeJson.put(APP_NAME, appName);
		makeJson.put(APP_VER, appVer);
		makeJson.put(APP_LOC, appLoc);
		makeJson.put(CALL_TYPE, callType);
		makeJson.put(CALLER_ID, callerId);
		makeJson.put(CALLER_NC, callerNc);
		makeJson.put(CALLER_USIM, callerUSIM);
		makeJson.put(USER_ID, user_id);
		makeJson.put(DEVICE_OS_VER,osVer);
		makeJson.put(NETWORK_TYPE,networkType);
		makeJson.put(DEVICE_MANU,deviceManu);
		// The app code is a fixed literal rather than a parameter, so every 3400 body carries the
		// same value.
		makeJson.put(APP_CD,"ACT0002");


        // On API 14 (ICE_CREAM_SANDWICH) and later, both is_webrtc and is_wss are set to "Y".
        // Below that, only is_webrtc is sent, as "N", and is_wss is absent from the JSON
        // altogether.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            makeJson.put(IS_WEBRTC, "Y");   //webrtc 사용시에 넣어줌.
            makeJson.put(IS_WSS, "Y");   //web socket 사용시에 넣어줌.
        }
        else{
            makeJson.put(IS_WEBRTC, "N");   //webrtc 없다고 알린다...
        }

		return makeJson.toJSONString();

	}

	/**
	 * Encrypted like make3310, but sends a payment id instead of an update type. Returns an empty
	 * string on failure.
	 */
	public static String make3320(String language, String subCtr, String locCtr, String deviceOs,
			String payId, String updateVer){
		
		ARIACipher cipher = null;
		
		String encString = "";

		try {
			JSONObject makeJson = new JSONObject();
			
			makeJson.put(LANGUAGE, language);
			makeJson.put(SUB_CTR, subCtr);
			makeJson.put(LOC_CTR, locCtr);
			makeJson.put(DEVICE_OS, deviceOs);
			makeJson.put(PAY_ID, payId);
			makeJson.put(UPDATE_VER, updateVer);

			cipher = new ARIACipher(DefineClientInfo.ARIA_KEY);			
			encString = cipher.encryptString(makeJson.toJSONString());
			
    	} catch (Exception e) {
    		Log.e("OV_GLOBAL", e.toString(), e);
    	}
		
		return encString;
		
		
	}
	
}
