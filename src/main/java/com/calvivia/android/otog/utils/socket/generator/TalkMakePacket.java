/*
 * Serializes request parameters into compact JSON text, with one static builder per message
 * number. Each builder creates a fresh org.json.simple JSONObject, fills fixed keys from its
 * arguments and returns toJSONString(). The builders share no mutable state and need no call
 * order; the only shared value is the constant device-type tag. Keys are dropped in three
 * different ways across methods: by a null check, by TextUtils.isEmpty (null or length zero), or
 * not at all, in which case a null argument is written as JSON null. Since JSONObject is a
 * HashMap, the order of put calls does not fix the order of keys in the output. make1200 alone
 * consults CountryUtil to rewrite phone numbers, and make1319 alone can return null.
 */
package com.calvivia.android.otog.utils.socket.generator;

import android.os.Build;
import android.text.TextUtils;

import com.calvivia.android.otog.db.talk.ChatRoomInfo;
import com.calvivia.android.otog.db.talk.ContactInfo;
import com.calvivia.android.otog.info.CountryItem;
import com.calvivia.android.otog.utils.CountryUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Stateless holder of static builders. Nothing in it needs an instance, and concurrent calls
 * cannot interfere because every builder works only on its own local JSONObject.
 */
public class TalkMakePacket {
	/**
	 * Device-type tag written under at_type by several builders and under device_os by make1820,
	 * so changing it alters every one of those payloads at once.
	 */
	public static final String ANDROID_AT_TYPE = "AT0001";
	
	/**
	 * Builds the body with device, carrier, location, language and nickname data. The push token
	 * is the only argument that can be left out; every other key is always present, and null
	 * arguments appear as JSON null. put on the raw HashMap behind JSONObject raises an unchecked
	 * warning, which the annotation silences; builders without it compile the same, only with
	 * warnings.
	 */
	@SuppressWarnings("unchecked")
	public static String make1000(String deviceId, String phoneNum, String modelName,
			String osVersion, String carrier, String appVersion, String subLocation,
			String curLocation, String language, String nickName, String pushToken,
			String strUsimPhoneNumber, boolean isNameCheck) {
		JSONObject makeJson = new JSONObject();
		makeJson.put("device_id", deviceId);
		makeJson.put("phone_num", phoneNum);
		makeJson.put("device_model", modelName);
		makeJson.put("device_os_version", osVersion);
		makeJson.put("carrier", carrier);
		makeJson.put("app_version", appVersion);
		makeJson.put("sub_location", subLocation);
		makeJson.put("cur_location", curLocation);
		makeJson.put("language", language);
		makeJson.put("at_type", ANDROID_AT_TYPE);
		makeJson.put("nick_name", nickName);
		// Both null and the empty string drop the push_token key. Compare make1020, which drops it
		// only on null.
		if(pushToken != null && !pushToken.equals("")) {
			makeJson.put("push_token", pushToken);
		}
		makeJson.put("usim_phone_number", strUsimPhoneNumber);
		// i_s_e is fixed to "1" here, whereas make1020 takes it from a caller value and omits it
		// when empty.
		makeJson.put("i_s_e", "1");
		// The boolean becomes a string flag: true gives "1" and false gives "2", never "0".
		// make1098 encodes it the same way.
		makeJson.put("is_name_check", isNameCheck ? "1" : "2");
		return makeJson.toJSONString();		
	}

	/**
	 * Single-key body; a null session id is serialized as the literal null rather than skipped.
	 */
	@SuppressWarnings("unchecked")
	public static String make1005(String sessionId) {
		JSONObject makeJson = new JSONObject();
		makeJson.put("session_id", sessionId);
		return makeJson.toJSONString();
	}

	/**
	 * The login argument is forwarded untouched as is_first, so the caller decides its string
	 * form; at_type gets the constant tag.
	 */
	@SuppressWarnings("unchecked")
	public static String make1010(String deviceId, String phoneNum, String location,
			String language, String login) {
		JSONObject makeJson = new JSONObject();		
		makeJson.put("device_id", deviceId);
		makeJson.put("phone_num", phoneNum);
		makeJson.put("location", location);
		makeJson.put("language", language);
		makeJson.put("is_first", login);
		makeJson.put("at_type", ANDROID_AT_TYPE);		
		return makeJson.toJSONString();
	}	

	/**
	 * Four keys, none guarded; a null authNum still yields an auth_number entry whose value is
	 * null.
	 */
	@SuppressWarnings("unchecked")
	public static String make1015(String deviceId, String phoneNum, String location,
			String authNum) {
		JSONObject makeJson = new JSONObject();		
		makeJson.put("device_id", deviceId);
		makeJson.put("phone_num", phoneNum);
		makeJson.put("location", location);
		makeJson.put("auth_number", authNum);
		return makeJson.toJSONString();		
	}	

	/**
	 * Like make1015 but scoped by session id, and it also carries sub and current location plus
	 * the USIM number, all unguarded.
	 */
	@SuppressWarnings("unchecked")
	public static String make1017(String sessionId, String deviceId, String phoneNum, String authNum, 
			String subLocation, String currentLocation, String strUsimPhoneNumber) {
		JSONObject makeJson = new JSONObject();		
		makeJson.put("session_id", sessionId);
		makeJson.put("device_id", deviceId);
		makeJson.put("phone_num", phoneNum);
		makeJson.put("auth_number", authNum);
		makeJson.put("sub_location", subLocation);
		makeJson.put("cur_location", currentLocation);
		makeJson.put("usim_phone_number", strUsimPhoneNumber);
		return makeJson.toJSONString();		
	}	


	/**
	 * Device payload keyed by user id. Optional inputs fall into two groups: pushToken is dropped
	 * only when null, while i_s_e, app_l and is_rooting are dropped when null or empty. The
	 * currency argument is always written under currency, even when null.
	 */
	@SuppressWarnings("unchecked")
	public static String make1020(String userCode, String deviceId, String pushToken,
			String phoneNum, String modelName, String osVersion, String carrier,
			String appVersion, String subLocation, String currentLocation, String language,
			String emoVersion, String isInstalledEcoPackage, String strAppLocation,
			String strReignCurrency,String strIsRooting) {
		JSONObject makeJson = new JSONObject();
		makeJson.put("user_id", userCode);
		makeJson.put("device_id", deviceId);
		// Only null is tested here, so an empty token is still sent as an empty string.
		if (pushToken != null) {
			makeJson.put("push_token", pushToken);
		}
		makeJson.put("phone_num", phoneNum);
		makeJson.put("device_model", modelName);
		makeJson.put("device_os_version", osVersion);
		makeJson.put("at_type", ANDROID_AT_TYPE);
		makeJson.put("carrier", carrier);
		makeJson.put("app_version", appVersion);
		makeJson.put("sub_location", subLocation);
		makeJson.put("cur_location", currentLocation);
		makeJson.put("language", language);
		makeJson.put("emo_version", emoVersion);
		makeJson.put("currency", strReignCurrency);
		// TextUtils.isEmpty treats null and "" alike, so either one leaves the key out entirely
		// instead of sending a blank value.
		if(!TextUtils.isEmpty(isInstalledEcoPackage)) {
			makeJson.put("i_s_e", isInstalledEcoPackage);
		}
		if(!TextUtils.isEmpty(strAppLocation)) {
			makeJson.put("app_l", strAppLocation);
		}
		if(!TextUtils.isEmpty(strIsRooting)) {
			makeJson.put("is_rooting", strIsRooting);
		}
		return makeJson.toJSONString();		
	}

	/**
	 * Credential payload with session, id and password. i_s_e is fixed at "1", and is_rooting is
	 * added only when non-empty.
	 */
	@SuppressWarnings("unchecked")
	public static String make1025(String sessionId, String id, String password, String strIsRooting) {
		JSONObject makeJson = new JSONObject();
		makeJson.put("session_id", sessionId);
		makeJson.put("auth_id", id);
		makeJson.put("auth_pwd", password);		
		// Written unconditionally, so the caller has no way to change or remove this flag.
		makeJson.put("i_s_e", "1");
		if(!TextUtils.isEmpty(strIsRooting)) {
			makeJson.put("is_rooting", strIsRooting);
		}		
		return makeJson.toJSONString();		
	}

	/**
	 * Same three credential keys as make1025, without the fixed flag or the rooting field.
	 */
	@SuppressWarnings("unchecked")
	public static String make1030(String sessionId, String id, String password) {
		JSONObject makeJson = new JSONObject();
		makeJson.put("session_id", sessionId);
		makeJson.put("auth_id", id);
		makeJson.put("auth_pwd", password);
		return makeJson.toJSONString();		
	}

	/**
	 * Only session_id and auth_id are mandatory. The friend code is sent under the key token and
	 * the email-use argument under auth_type; each is skipped when null or empty.
	 */
	@SuppressWarnings("unchecked")
	public static String make1033(String sessionId, String userCode, String strFriendCode, 
			String strUseEmail, String strEmail, String strIsRooting) {
		JSONObject makeJson = new JSONObject();		
		makeJson.put("session_id", sessionId);
		makeJson.put("auth_id", userCode);
		if (!TextUtils.isEmpty(strFriendCode)) {
			makeJson.put("token", strFriendCode);
		}
		if(!TextUtils.isEmpty(strUseEmail)) {
			makeJson.put("auth_type", strUseEmail);
		}
		if(!TextUtils.isEmpty(strEmail)) {
			makeJson.put("email", strEmail);
		}
		if(!TextUtils.isEmpty(strIsRooting)) {
			makeJson.put("is_rooting", strIsRooting);
		}
		return makeJson.toJSONString();		
	}

	/**
	 * Carries a reason key alongside credentials; all four values are written even if null.
	 */
	@SuppressWarnings("unchecked")
	public static String make1035(String strDetailSessionId_static, String reasonKey,
			String strUserId, String strUserPw) {
		JSONObject makeJson = new JSONObject();		
		makeJson.put("session_id", strDetailSessionId_static);
		makeJson.put("reason_key", reasonKey);
		makeJson.put("auth_id", strUserId);
		makeJson.put("auth_pwd", strUserPw);
		return makeJson.toJSONString();		
	}	

	/**
	 * Same shape as make1035, with auth_type in place of the password.
	 */
	@SuppressWarnings("unchecked")
	public static String make1038(String strDetailSessionId_static, String reasonKey,
			String authId, String authType) {
		JSONObject makeJson = new JSONObject();		
		makeJson.put("session_id", strDetailSessionId_static);
		makeJson.put("reason_key", reasonKey);
		makeJson.put("auth_id", authId);
		makeJson.put("auth_type", authType);
		return makeJson.toJSONString();		
	}	
	/**
	 * Methods are not in numeric order in this class: make1037 follows make1038. Two unguarded
	 * keys.
	 */
	@SuppressWarnings("unchecked")
	public static String make1037(String strDetailSessionId_static, String strLanguage) {
		JSONObject makeJson = new JSONObject();		
		makeJson.put("session_id", strDetailSessionId_static);
		makeJson.put("language", strLanguage);
		return makeJson.toJSONString();		
	}	

	/**
	 * Sends the old and new password side by side under distinct keys; nothing here compares or
	 * checks them.
	 */
	@SuppressWarnings("unchecked")
	public static String make1040(String sessionId, String userEmail, String oldPassword,
			String newPassword) {
		JSONObject makeJson = new JSONObject();		
		makeJson.put("session_id", sessionId);
		makeJson.put("auth_id", userEmail);
		makeJson.put("old_auth_pwd", oldPassword);
		makeJson.put("new_auth_pwd", newPassword);
		return makeJson.toJSONString();		
	}

	/**
	 * The only builder with neither a session id nor a device id: the body is just auth_id.
	 */
	@SuppressWarnings("unchecked")
	public static String make1055(String userCode) {
		JSONObject makeJson = new JSONObject();
		makeJson.put("auth_id", userCode);
		return makeJson.toJSONString();		

	}

	/**
	 * Arguments are mapped by position, not by name: the second parameter is written as phone_num
	 * and the third as location, so callers must pass values in that order. at_type gets the
	 * constant tag.
	 */
	public static String make1060(String deviceId, String phoneKey, String phoneNum, String language,
			String roaming) {
		JSONObject makeJson = new JSONObject();
		makeJson.put("device_id", deviceId);
		makeJson.put("phone_num", phoneKey);
		makeJson.put("location", phoneNum);
		makeJson.put("language", language);
		makeJson.put("roaming", roaming);
		makeJson.put("at_type", ANDROID_AT_TYPE);
		return makeJson.toJSONString();
	}

	/**
	 * Two-key body with the same layout as make1037.
	 */
	public static String make1065(String sessionId, String language) {
		JSONObject makeJson = new JSONObject();
		makeJson.put("session_id", sessionId);
		makeJson.put("language", language);
		return makeJson.toJSONString();		
	}

	/**
	 * The largest call payload. It writes 24 arguments one-to-one, then adds transport flags
	 * chosen from the running device's API level. Only caller_usim is normalized; every other null
	 * argument appears as JSON null.
	 */
	public static String make1070(String strSessionId, String strSubCtr, String strSubMno,
			String strLocCtr, String strLocMno, String strRoamming, String strDeviceId, 
			String strDeviceModel, String strDeviceOs, String strAppNm, String strAppVer,
			String strAppLoc, String strCallType, String strPinNo, String strCallerId,
			String strCallerNc, String strCallerUSIM, String strCalledId,
			String strCalledNc, String strCalledUnc, String language, String strDeviceOsVerion,
			String strDeviceManu, String strNetworkType) {
		JSONObject makeJson = new JSONObject();
		makeJson.put("session_id", strSessionId);
		makeJson.put("sub_ctr", strSubCtr);
		makeJson.put("sub_mno", strSubMno);
		makeJson.put("loc_ctr", strLocCtr);
		makeJson.put("loc_mno", strLocMno);
		makeJson.put("roaming", strRoamming);
		makeJson.put("device_id", strDeviceId);
		makeJson.put("device_model", strDeviceModel);
		makeJson.put("device_os", strDeviceOs);
		makeJson.put("app_nm", strAppNm);
		makeJson.put("app_ver", strAppVer);
		makeJson.put("app_loc", strAppLoc);
		makeJson.put("call_type", strCallType);
		makeJson.put("pin_no", strPinNo);
		makeJson.put("caller_id", strCallerId);
		makeJson.put("caller_nc", strCallerNc);
		// A null or empty USIM value is sent as "", so this key is always a string, never JSON
		// null.
		makeJson.put("caller_usim", TextUtils.isEmpty(strCallerUSIM) ? "" : strCallerUSIM);
		makeJson.put("called_id", strCalledId);
		makeJson.put("called_nc", strCalledNc);
		makeJson.put("called_unc", strCalledUnc);
		makeJson.put("language", language);
		makeJson.put("device_os_ver", strDeviceOsVerion);
		makeJson.put("device_manu", strDeviceManu);
		makeJson.put("network_type", strNetworkType);
		
		// Checked at call time against the running device. API level 14 or higher sends is_webrtc
		// "Y" and is_wss "Y"; below 14 it sends is_webrtc "N" and leaves is_wss out. Unlike
		// make1605 and make1820, no is_dtls key is added.
		if(Build.VERSION.SDK_INT >= 14) {
			makeJson.put("is_webrtc", "Y");
			makeJson.put("is_wss", "Y");
		}
		else {
			makeJson.put("is_webrtc", "N");
		}
		return makeJson.toJSONString();		
	}
	
	/**
	 * Same key set and flag logic as make1070, except that the first argument goes out under
	 * user_id instead of session_id. Keep both builders in step when adding fields.
	 */
	public static String make1071(String strSessionId, String strSubCtr, String strSubMno,
			String strLocCtr, String strLocMno, String strRoamming, String strDeviceId, 
			String strDeviceModel, String strDeviceOs, String strAppNm, String strAppVer,
			String strAppLoc, String strCallType, String strPinNo, String strCallerId,
			String strCallerNc, String strCallerUSIM, String strCalledId,
			String strCalledNc, String strCalledUnc, String language, String strDeviceOsVerion,
			String strDeviceManu, String strNetworkType) {
		JSONObject makeJson = new JSONObject();
		makeJson.put("user_id", strSessionId);
		makeJson.put("sub_ctr", strSubCtr);
		makeJson.put("sub_mno", strSubMno);
		makeJson.put("loc_ctr", strLocCtr);
		makeJson.put("loc_mno", strLocMno);
		makeJson.put("roaming", strRoamming);
		makeJson.put("device_id", strDeviceId);
		makeJson.put("device_model", strDeviceModel);
		makeJson.put("device_os", strDeviceOs);
		makeJson.put("app_nm", strAppNm);
		makeJson.put("app_ver", strAppVer);
		makeJson.put("app_loc", strAppLoc);
		makeJson.put("call_type", strCallType);
		makeJson.put("pin_no", strPinNo);
		makeJson.put("caller_id", strCallerId);
		makeJson.put("caller_nc", strCallerNc);
		makeJson.put("caller_usim", TextUtils.isEmpty(strCallerUSIM) ? "" : strCallerUSIM);
		makeJson.put("called_id", strCalledId);
		makeJson.put("called_nc", strCalledNc);
		makeJson.put("called_unc", strCalledUnc);
		makeJson.put("language", language);
		makeJson.put("device_os_ver", strDeviceOsVerion);
		makeJson.put("device_manu", strDeviceManu);
		makeJson.put("network_type", strNetworkType);
		if(Build.VERSION.SDK_INT >= 14) {
			makeJson.put("is_webrtc", "Y");
			makeJson.put("is_wss", "Y");
		}
		else {
			makeJson.put("is_webrtc", "N");
		}
		return makeJson.toJSONString();		
	}	

	/**
	 * Nine keys sent unconditionally. It keeps sub_ctr and loc_ctr but carries no carrier or
	 * network fields.
	 */
	public static String make1066(String userId,String language, String strDeviceId,
			String strDeviceModel, String strDeviceOs, String strSubCtr, String strLocCtr,
			String strUserCountryCd, String strUserPhone) {		
		JSONObject makeJson = new JSONObject();
		makeJson.put("user_id", userId);
		makeJson.put("language", language);
		makeJson.put("device_id", strDeviceId);
		makeJson.put("device_model", strDeviceModel);
		makeJson.put("device_os", strDeviceOs);
		makeJson.put("sub_ctr", strSubCtr);
		makeJson.put("loc_ctr", strLocCtr);
		makeJson.put("user_country_cd", strUserCountryCd);
		makeJson.put("user_phone", strUserPhone);
		return makeJson.toJSONString();		
	}

	/**
	 * The receipt argument is sent under the key contents, alongside the call identifiers.
	 */
	public static String make1072(String strSessionId, String strPinNo, String strCallerId,
			String strCallerNc, String strCalledId, String strCalledNc, String strCalledUnc,
			String receipt) {
		JSONObject makeJson = new JSONObject();
		makeJson.put("session_id", strSessionId);
		makeJson.put("pin_no", strPinNo);
		makeJson.put("caller_id", strCallerId);
		makeJson.put("caller_nc", strCallerNc);
		makeJson.put("called_id", strCalledId);		
		makeJson.put("called_nc", strCalledNc);
		makeJson.put("called_unc", strCalledUnc);
		makeJson.put("contents", receipt);
		return makeJson.toJSONString();		
	}


	/**
	 * score and mode are always written. The three nullable fields are dropped only on null, so an
	 * empty string is still sent.
	 */
	public static String make1073(String strSessionId, String strScore, String strCalledId,
			String strCalledUnc, String strNetworkType, String strMode) {
		JSONObject makeJson = new JSONObject();
		makeJson.put("session_id", strSessionId);
		makeJson.put("score", strScore);
		if(strCalledId!=null) {
			makeJson.put("called_id", strCalledId);
		}
		if(strCalledUnc!=null) {
			makeJson.put("called_unc", strCalledUnc);
		}
		if(strNetworkType!=null) {
			makeJson.put("network_type", strNetworkType);
		}
		makeJson.put("mode", strMode);
		return makeJson.toJSONString();		
	}

	/**
	 * Same credential shape as make1030, written by a separate builder.
	 */
	public static String make1075(String strSessionId, String strUserCode, String strPassword) {
		JSONObject makeJson = new JSONObject();
		makeJson.put("session_id", strSessionId);
		makeJson.put("auth_id", strUserCode);
		makeJson.put("auth_pwd", strPassword);		
		return makeJson.toJSONString();				
	}

	/**
	 * Session-only body; make1081 and make1260 give the same output for the same argument.
	 */
	public static String make1076(String strSessionId) {
		JSONObject makeJson = new JSONObject();
		makeJson.put("session_id", strSessionId);
		return makeJson.toJSONString();				
	}

	/**
	 * Two unguarded keys.
	 */
	public static String make1077(String strSessionId, String strUserUniqueCountryCD) {
		JSONObject makeJson = new JSONObject();
		makeJson.put("session_id", strSessionId);
		makeJson.put("user_unique_country_cd", strUserUniqueCountryCD);
		return makeJson.toJSONString();				
	}	

	/**
	 * Four unguarded keys; make1083 adds block on top of this same set.
	 */
	public static String make1078(String strSessionId, String strUserPhoneNumber,
			String strUserCountryCD, String strUserUniqueCountryCD) {
		JSONObject makeJson = new JSONObject();
		makeJson.put("session_id", strSessionId);
		makeJson.put("user_phone", strUserPhoneNumber);
		makeJson.put("user_country_cd", strUserCountryCD);
		makeJson.put("user_unique_country_cd", strUserUniqueCountryCD);
		return makeJson.toJSONString();				
	}

	public static String make1081(String strSessionId) {
		JSONObject makeJson = new JSONObject();
		makeJson.put("session_id", strSessionId);
		return makeJson.toJSONString();				
	}

	/**
	 * The block value is passed through as given, so its encoding is up to the caller.
	 */
	public static String make1082(String strSessionId, String strValue) {
		JSONObject makeJson = new JSONObject();
		makeJson.put("session_id", strSessionId);
		makeJson.put("block", strValue);
		return makeJson.toJSONString();				
	}

	/**
	 * Union of make1078's fields and make1082's block key.
	 */
	public static String make1083(String strSessionId, String strUserPhoneNumber, String strUserCountryCD,
			String strUserUniqueCountryCD, String strValue) {
		JSONObject makeJson = new JSONObject();
		makeJson.put("session_id", strSessionId);
		makeJson.put("user_phone", strUserPhoneNumber);
		makeJson.put("user_country_cd", strUserCountryCD);
		makeJson.put("user_unique_country_cd", strUserUniqueCountryCD);
		makeJson.put("block", strValue);
		return makeJson.toJSONString();				
	}

	/**
	 * The password goes under the key password, unlike the auth_pwd key used by the credential
	 * builders.
	 */
	public static String make1095(String session_id, String password) {
		JSONObject makeJson = new JSONObject();
		makeJson.put("session_id", session_id);
		makeJson.put("password", password);
		return makeJson.toJSONString();				
	}

	/**
	 * One builder serves two message numbers; session, password and check_sum are all unguarded.
	 */
	public static String make1096_1097(String session_id, String password, String checkSum) {
		JSONObject makeJson = new JSONObject();
		makeJson.put("session_id", session_id);
		makeJson.put("password", password);
		makeJson.put("check_sum", checkSum);
		return makeJson.toJSONString();				
	}
	/**
	 * Device-keyed variant carrying password, check_sum and the at_type tag, with no session id.
	 */
	public static String make1098(String deviceId, String phoneNum, String location,
			String language, String password, String checkSum, boolean isNameCheck) {
		JSONObject makeJson = new JSONObject();		
		makeJson.put("device_id", deviceId);
		makeJson.put("phone_num", phoneNum);
		makeJson.put("location", location);
		makeJson.put("language", language);
		makeJson.put("password", password);
		makeJson.put("check_sum", checkSum);
		makeJson.put("at_type", ANDROID_AT_TYPE);		
		// Same "1"/"2" encoding of the boolean as make1000.
		makeJson.put("is_name_check", isNameCheck ? "1" : "2");		
		return makeJson.toJSONString();
	}

	/**
	 * The phone number and nation id are written as phone_num and location; check_sum is passed
	 * through without any check here.
	 */
	public static String make1099(String session_id, String phoneNumber,
			String strNationUniqueId, String checkSum) {
		JSONObject makeJson = new JSONObject();
		makeJson.put("session_id", session_id);
		makeJson.put("check_sum", checkSum);
		makeJson.put("phone_num", phoneNumber);
		makeJson.put("location", strNationUniqueId);
		return makeJson.toJSONString();				
	}

	/**
	 * Each field after the session id is optional. A null argument omits its key, while an empty
	 * string is still sent as an empty value. The state message goes out under state_name.
	 */
	public static String make1100(String session_id, String nick_name, String state_message,
			String image_delete) {
		JSONObject makeJson = new JSONObject();
		makeJson.put("session_id", session_id);
		if(nick_name!=null) makeJson.put("nick_name", nick_name);
		if(state_message!=null) makeJson.put("state_name", state_message);
		if(image_delete!=null) makeJson.put("img_delete", image_delete);
		return makeJson.toJSONString();				
	}

	/**
	 * Every setting after the session id is dropped when null, so a caller can send only the
	 * fields it changes.
	 */
	public static String make1110(String session_id, String push_token, String push_sound,
			String call_sound, String message, String invite, String push_type) {
		JSONObject makeJson = new JSONObject();
		makeJson.put("session_id", session_id);
		if(push_token!=null) makeJson.put("push_token", push_token);
		if(push_sound!=null) makeJson.put("push_sound", push_sound);
		if(call_sound!=null) makeJson.put("call_sound", call_sound);
		if(message!=null) makeJson.put("message", message);
		if(invite!=null) makeJson.put("invite", invite);
		if(push_type!=null) makeJson.put("push_type", push_type);
		return makeJson.toJSONString();				
	}

	/**
	 * Builds the contact upload. A null or empty list gives a body with session_id only and no
	 * friend_list key. For each contact, the stored number and country id may be rewritten when
	 * the number, prefixed with its stored country code, resolves to a different country through
	 * CountryUtil. cUtil must be non-null whenever the list has entries.
	 */
	@SuppressWarnings("unchecked")
	public static String make1200(String sessionId, List<ContactInfo> contactList, CountryUtil cUtil) {
		JSONObject makeJson = new JSONObject();
		makeJson.put("session_id", sessionId);
		
		// This guard keeps an empty list from producing an empty friend_list array; the key is
		// simply absent.
		if(contactList != null && contactList.size()>0) {
			JSONArray jArray = new JSONArray();
			// Array order matches list order. get(i) is called on each pass, so a list without
			// fast indexed access is walked repeatedly.
			for(int i=0; i<contactList.size(); i++) {
				JSONObject jArrayObject = new JSONObject();
				
				String phoneNumber = contactList.get(i).getSyncPhoneNumber();
				String uniqueId = contactList.get(i).getNationUniqueId();
				
				// A null result leaves the number and id exactly as stored.
				CountryItem cItem = cUtil.getCountry(uniqueId); // Country Info
				if(cItem != null) {
					// Concatenation without a separator: code "1" and number "234567890" give
					// "1234567890", the string passed to the lookup.
					String analysisPhoneNum = cItem.strCountryCode + phoneNumber;
					CountryItem country = cUtil.getCountryFromCountryCodeInsideServiceCountry(analysisPhoneNum);
					// Rewriting happens only when the lookup returns a country whose strUniqueId
					// differs from the stored one. A match on the same country keeps the original
					// values.
					if(country != null && !country.strUniqueId.equals(uniqueId)) {
						int nCountryNumberLength = country.strCountryCode.length(); // Country Number Length
						// Strips the found country's code by its length, then trims. With
						// analysisPhoneNum "1234567890" and a found strCountryCode of "123", the
						// sent number becomes "4567890", and the id becomes that country's
						// strUniqueId.
						phoneNumber = analysisPhoneNum.substring(nCountryNumberLength, (analysisPhoneNum).length()).trim();
						uniqueId = country.strUniqueId;
					}
				}
				
				// phoneNumber and uniqueId here are either the stored pair or the rewritten pair,
				// never a mix of the two.
				jArrayObject.put("phone_num", phoneNumber);
				jArrayObject.put("country", uniqueId);
				
				jArray.add(jArrayObject);
			}
			
			makeJson.put("friend_list", jArray);
		}
		return makeJson.toJSONString();	
	}

	public static String make1201(String session_id) {
		JSONObject makeJson = new JSONObject();
		makeJson.put("session_id", session_id);
		return makeJson.toJSONString();	
	}

	/**
	 * update_date is sent as the given string; no date parsing or formatting happens here.
	 */
	public static String make1202(String session_id, String update_date) {
		JSONObject makeJson = new JSONObject();
		makeJson.put("session_id", session_id);
		makeJson.put("update_date", update_date);
		return makeJson.toJSONString();	
	}

	/**
	 * is_block is passed through as text.
	 */
	public static String make1205(String session_id, String user_id, String is_block) {
		JSONObject makeJson = new JSONObject();
		makeJson.put("session_id", session_id);
		makeJson.put("user_id", user_id);
		makeJson.put("is_block", is_block);
		return makeJson.toJSONString();	
	}

	/**
	 * Same two keys as make1230.
	 */
	public static String make1210(String session_id, String user_id) {
		JSONObject makeJson = new JSONObject();
		makeJson.put("session_id", session_id);
		makeJson.put("user_id", user_id);
		return makeJson.toJSONString();	
	}

	/**
	 * Either search criterion may be null; passing both as null yields a body with session_id
	 * only.
	 */
	public static String make1225(String session_id, String search_id,
			String phoneNumber) {
		JSONObject makeJson = new JSONObject();
		makeJson.put("session_id", session_id);
		if(search_id!=null) makeJson.put("search_id", search_id);
		if(phoneNumber!=null) makeJson.put("phone_num", phoneNumber);
		return makeJson.toJSONString();	
	}

	public static String make1230(String session_id, String user_id) {
		JSONObject makeJson = new JSONObject();
		makeJson.put("session_id", session_id);
		makeJson.put("user_id", user_id);
		return makeJson.toJSONString();	
	}

	/**
	 * receiver_id, is_group and is_favorites are all written unconditionally.
	 */
	public static String make1235(String session_id, String receiver_id,
			String is_group, String is_favorites) {
		JSONObject makeJson = new JSONObject();
		makeJson.put("session_id", session_id);
		makeJson.put("receiver_id", receiver_id);
		makeJson.put("is_group", is_group);
		makeJson.put("is_favorites", is_favorites);
		return makeJson.toJSONString();	
	}

	/**
	 * relation_state is sent verbatim.
	 */
	public static String make1252(String session_id, String user_id,
			String relation_state) {
		JSONObject makeJson = new JSONObject();
		makeJson.put("session_id", session_id);
		makeJson.put("user_id", user_id);
		makeJson.put("relation_state", relation_state);
		return makeJson.toJSONString();	
	}

	/**
	 * Same layout as make1252, with invite_state in place of relation_state.
	 */
	public static String make1257(String session_id, String user_id,
			String invite_state) {
		JSONObject makeJson = new JSONObject();
		makeJson.put("session_id", session_id);
		makeJson.put("user_id", user_id);
		makeJson.put("invite_state", invite_state);
		return makeJson.toJSONString();	
	}

	public static String make1260(String session_id) {
		JSONObject makeJson = new JSONObject();
		makeJson.put("session_id", session_id);
		return makeJson.toJSONString();	
	}

	/**
	 * serial_number is sent unguarded.
	 */
	public static String make1265(String session_id, String serial_number) {
		JSONObject makeJson = new JSONObject();
		makeJson.put("session_id", session_id);
		makeJson.put("serial_number", serial_number);
		return makeJson.toJSONString();	
	}

	/**
	 * Message send payload built from 17 arguments. session_id, msg_contents, msg_type,
	 * receiver_id and is_group are always present. The temp fields, file and thumbnail references,
	 * dimensions and check_msg_id are each omitted when null.
	 */
	public static String make1300(String session_id, String msg_contents, String msg_type,
			String receiver_id, String is_group, String temp_1, String temp_2, String temp_3,
			String file_path, String file_url, String thumb_path, String thumb_url,
			String thumb_width, String thumb_height, String ori_width, String ori_height,
			String check_msg_id) {
		JSONObject makeJson = new JSONObject();
		makeJson.put("session_id", session_id);
		// A null content becomes "", so msg_contents is never JSON null; msg_type, receiver_id and
		// is_group get no such treatment.
		if (msg_contents == null) {
			makeJson.put("msg_contents", "");
		} else {
			makeJson.put("msg_contents", msg_contents);
		}
		makeJson.put("msg_type", msg_type);
		makeJson.put("receiver_id", receiver_id);
		makeJson.put("is_group", is_group);
		// From here on, every key is dropped on null only, so an empty string is still sent.
		// Dimensions arrive as strings, and no numeric check happens.
		if(temp_1!=null) makeJson.put("temp_1", temp_1);
		if(temp_2!=null) makeJson.put("temp_2", temp_2);
		if(temp_3!=null) makeJson.put("temp_3", temp_3);
		if(file_path!=null) makeJson.put("file_path", file_path);
		if(file_url!=null) makeJson.put("file_url", file_url);
		if(thumb_path!=null) makeJson.put("thumb_path", thumb_path);
		if(thumb_url!=null) makeJson.put("thumb_url", thumb_url);
		if(thumb_width!=null) makeJson.put("thumb_width", thumb_width);
		if(thumb_height!=null) makeJson.put("thumb_height", thumb_height);
		if(ori_width!=null) makeJson.put("ori_width", ori_width);
		if(ori_height!=null) makeJson.put("ori_height", ori_height);
		if(check_msg_id!=null) makeJson.put("check_msg_id", check_msg_id);
		return makeJson.toJSONString();	
	}

	public static String make1302(String session_id, String receiver_id,
			String is_group) {
		JSONObject makeJson = new JSONObject();
		makeJson.put("session_id", session_id);
		makeJson.put("receiver_id", receiver_id);
		makeJson.put("is_group", is_group);
		return makeJson.toJSONString();	
	}

	/**
	 * Session plus msg_id. make1315, make1333, make1338, make1615 and make1625 produce the same
	 * two-key layout.
	 */
	public static String make1310(String session_id, String msg_id) {
		JSONObject makeJson = new JSONObject();
		makeJson.put("session_id", session_id);
		makeJson.put("msg_id", msg_id);
		return makeJson.toJSONString();	
	}

	/**
	 * Wraps each id in its own {"msg_id": id} object inside message_list. msg_id_list must be
	 * non-null; an empty list gives "message_list":[].
	 */
	@SuppressWarnings("unchecked")
	public static String make1313(String session_id, ArrayList<String> msg_id_list,
			String accept_time, String is_last) {
		JSONObject makeJson = new JSONObject();
		makeJson.put("session_id", session_id);
		JSONArray jArray = new JSONArray();
		for(int i=0; i<msg_id_list.size(); i++) {
			JSONObject jArrayObject = new JSONObject();
			jArrayObject.put("msg_id", msg_id_list.get(i));
			jArray.add(jArrayObject);
		}
		makeJson.put("message_list", jArray);
		// accept_time is optional on null, while is_last is always written.
		if(accept_time!=null) makeJson.put("accept_time", accept_time);
		makeJson.put("is_last", is_last);
		return makeJson.toJSONString();	
	}

	public static String make1315(String session_id, String msg_id) {
		JSONObject makeJson = new JSONObject();
		makeJson.put("session_id", session_id);
		makeJson.put("msg_id", msg_id);
		return makeJson.toJSONString();	
	}

	/**
	 * end_msg_id is written unguarded alongside the room keys.
	 */
	public static String make1317(String session_id, String receiver_id,
			String is_group, String end_msg_id) {		
		JSONObject makeJson = new JSONObject();
		makeJson.put("session_id", session_id);
		makeJson.put("receiver_id", receiver_id);
		makeJson.put("is_group", is_group);
		makeJson.put("end_msg_id", end_msg_id);
		return makeJson.toJSONString();	
	}

	/**
	 * Returns null instead of JSON when msg_ids is null or empty, so callers must check the result
	 * before using it.
	 */
	@SuppressWarnings("unchecked")
	public static String make1319(String session_id, String receiver_id, String is_group,
			List<String> msg_ids) {
		
		if (msg_ids == null || msg_ids.size() == 0) {
			return null;
		}
		
		JSONObject makeJson = new JSONObject();
		makeJson.put("session_id", session_id);
		makeJson.put("receiver_id", receiver_id);
		makeJson.put("is_group", is_group);
		
		// Array elements have the same {"msg_id": id} shape as in make1313, but the array key here
		// is msg_ids.
		JSONArray jArray = new JSONArray();
		for(int i=0; i<msg_ids.size(); i++) {
			JSONObject jArrayObject = new JSONObject();
			jArrayObject.put("msg_id", msg_ids.get(i));
			jArray.add(jArrayObject);
		}
		makeJson.put("msg_ids", jArray);
		
		return makeJson.toJSONString();	
	}

	public static String make1325(String session_id, String receiver_id,
			String is_group) {		
		JSONObject makeJson = new JSONObject();
		makeJson.put("session_id", session_id);
		makeJson.put("receiver_id", receiver_id);
		makeJson.put("is_group", is_group);		
		return makeJson.toJSONString();	
	}

	/**
	 * update_date is sent as given, next to the room keys.
	 */
	public static String make1327(String session_id, String receiver_id,
			String is_group, String update_date) {
		JSONObject makeJson = new JSONObject();
		makeJson.put("session_id", session_id);
		makeJson.put("receiver_id", receiver_id);
		makeJson.put("is_group", is_group);
		makeJson.put("update_date", update_date);
		return makeJson.toJSONString();	
	}

	/**
	 * receiver_id and is_group are always written; start_msg_id, start_time and update_date are
	 * each dropped on null only.
	 */
	public static String make1328(String session_id, String receiver_id,
			String is_group, String start_msg_id, String start_time, String update_date) {
		JSONObject makeJson = new JSONObject();
		makeJson.put("session_id", session_id);
		makeJson.put("receiver_id", receiver_id);  
		makeJson.put("is_group", is_group);
		if(start_msg_id!=null) makeJson.put("start_msg_id", start_msg_id);
		if(start_time!=null) makeJson.put("start_time", start_time);
		if(update_date!=null) makeJson.put("update_date", update_date);
		return makeJson.toJSONString();	
	}

	public static String make1330(String session_id) {
		JSONObject makeJson = new JSONObject();
		makeJson.put("session_id", session_id);
		return makeJson.toJSONString();	
	}

	/**
	 * accept_time, ad_version, app_ver and qu_version are dropped when null or empty. language is
	 * always written, and at_type carries the constant tag.
	 */
	public static String make1331(String session_id, String accept_time, String ad_version,
			String language, String app_ver, String qu_version) {
		JSONObject makeJson = new JSONObject();
		makeJson.put("session_id", session_id);
		if (!TextUtils.isEmpty(accept_time)) {
			makeJson.put("accept_time", accept_time);
		}
		if (!TextUtils.isEmpty(ad_version)) {
			makeJson.put("ad_version", ad_version);
		}
		makeJson.put("language", language);
		makeJson.put("at_type", ANDROID_AT_TYPE);
		
		if (!TextUtils.isEmpty(app_ver)) {
			makeJson.put("app_ver", app_ver);
		}
		if (!TextUtils.isEmpty(qu_version)) {
			makeJson.put("qu_version", qu_version);
		}
		return makeJson.toJSONString();	
	}

	public static String make1333(String session_id, String msg_id) {
		JSONObject makeJson = new JSONObject();
		makeJson.put("session_id", session_id);
		makeJson.put("msg_id", msg_id);
		return makeJson.toJSONString();	
	}

	/**
	 * Room keys plus is_block, all unguarded.
	 */
	public static String make1335(String session_id, String receiver_id,
			String is_group, String is_block) {		
		JSONObject makeJson = new JSONObject();
		makeJson.put("session_id", session_id);
		makeJson.put("receiver_id", receiver_id);
		makeJson.put("is_group", is_group);
		makeJson.put("is_block", is_block);
		return makeJson.toJSONString();
	}

	/**
	 * One array entry per room, holding getFriendId() as receiver_id and getIsGroup() as is_group.
	 * rooms must be non-null; an empty list yields an empty room_list.
	 */
	@SuppressWarnings("unchecked")
	public static String make1337(String session_id, List<ChatRoomInfo> rooms) {
		JSONObject makeJson = new JSONObject();
		makeJson.put("session_id", session_id);
		JSONArray jArray = new JSONArray();
		for (int i=0; i<rooms.size(); i++) {
			JSONObject jArrayObject = new JSONObject();
			jArrayObject.put("receiver_id", rooms.get(i).getFriendId());
			// String.valueOf turns the group flag into text whatever its type in ChatRoomInfo,
			// matching the string is_group used by the other builders.
			jArrayObject.put("is_group", String.valueOf(rooms.get(i).getIsGroup()));
			jArray.add(jArrayObject);
		}
		makeJson.put("room_list", jArray);
		return makeJson.toJSONString();
	}

	/**
	 * Annotated even though it builds no array; same layout as make1310.
	 */
	@SuppressWarnings("unchecked")
	public static String make1338(String session_id, String msg_id) {
		JSONObject makeJson = new JSONObject();
		makeJson.put("session_id", session_id);
		makeJson.put("msg_id", msg_id);
		return makeJson.toJSONString();
	}

	/**
	 * group_users must be non-null. Each id becomes {"user_id": id} in group_user, in list order,
	 * with duplicates copied as they are. The name key is sent only when group_name is non-null.
	 */
	@SuppressWarnings("unchecked")
	public static String make1340(String session_id, ArrayList<String> group_users,
			String group_name) {		
		JSONObject makeJson = new JSONObject();
		makeJson.put("session_id", session_id);
		JSONArray jArray = new JSONArray();
		for(int i=0; i<group_users.size(); i++) {
			JSONObject jArrayObject = new JSONObject();
			jArrayObject.put("user_id", group_users.get(i));
			jArray.add(jArrayObject);
			
		}
		makeJson.put("group_user", jArray);
		if(group_name!=null) makeJson.put("name", group_name);
		return makeJson.toJSONString();	
	}

	/**
	 * make1345 and make1350 write identical keys; only the caller's choice of builder tells them
	 * apart.
	 */
	public static String make1345(String session_id, String group_id) {
		JSONObject makeJson = new JSONObject();
		makeJson.put("session_id", session_id);
		makeJson.put("group_id", group_id);
		return makeJson.toJSONString();	
	}

	public static String make1350(String session_id, String group_id) {		
		JSONObject makeJson = new JSONObject();
		makeJson.put("session_id", session_id);
		makeJson.put("group_id", group_id);
		return makeJson.toJSONString();	
	}

	/**
	 * Same array shape as make1340, but tied to an existing group_id and with no name field.
	 */
	@SuppressWarnings("unchecked")
	public static String make1355(String session_id, String group_id,
			List<String> group_users) {
		JSONObject makeJson = new JSONObject();
		makeJson.put("session_id", session_id);
		makeJson.put("group_id", group_id);		
		JSONArray jArray = new JSONArray();
		for(int i=0; i<group_users.size(); i++) {
			JSONObject jArrayObject = new JSONObject();
			jArrayObject.put("user_id", group_users.get(i));
			jArray.add(jArrayObject);
			
		}		
		makeJson.put("group_user", jArray);
		return makeJson.toJSONString();	
	}

	/**
	 * Group-level is_block, sent unguarded.
	 */
	public static String make1360(String session_id, String group_id,
			String is_block) {
		JSONObject makeJson = new JSONObject();
		makeJson.put("session_id", session_id);
		makeJson.put("group_id", group_id);
		makeJson.put("is_block", is_block);
		return makeJson.toJSONString();	
	}

	/**
	 * name and img_delete are optional on null only.
	 */
	public static String make1370(String session_id, String group_id, String name,
			String img_delete) {
		JSONObject makeJson = new JSONObject();
		makeJson.put("session_id", session_id);
		makeJson.put("group_id", group_id);
		if(name!=null) makeJson.put("name", name);
		if(img_delete!=null) makeJson.put("img_delete", img_delete);
		return makeJson.toJSONString();	
	}

	/**
	 * Entries here use the key auth_id, not user_id as in make1340 and make1355; keep that
	 * difference when editing.
	 */
	@SuppressWarnings("unchecked")
	public static String make1375(String session_id, String group_id,
			List<String> group_users) {
		JSONObject makeJson = new JSONObject();
		makeJson.put("session_id", session_id);
		makeJson.put("group_id", group_id);
		JSONArray jArray = new JSONArray();
		for(int i=0; i<group_users.size(); i++) {
			JSONObject jArrayObject = new JSONObject();
			jArrayObject.put("auth_id", group_users.get(i));
			jArray.add(jArrayObject);			
		}
		
		makeJson.put("group_user", jArray);
		return makeJson.toJSONString();	
	}

	/**
	 * A single auth_id alongside the group id.
	 */
	public static String make1380(String session_id, String group_id,
			String auth_id) {
		JSONObject makeJson = new JSONObject();
		makeJson.put("session_id", session_id);
		makeJson.put("group_id", group_id);
		makeJson.put("auth_id", auth_id);
		return makeJson.toJSONString();	
	}

	/**
	 * receiver_id is dropped when null or empty, and so are the four carrier and version fields,
	 * through TextUtils. cur_location, device_manu and network_type are always written. The
	 * API-level flags follow make1070's rule, without is_dtls.
	 */
	public static String make1600(String session_id, String receiver_id,
			String cur_location, String strDeviceManu, String strNetworkType, String subCtr,
			String subMno, String locMno, String appVersion) {
		JSONObject makeJson = new JSONObject();
		makeJson.put("session_id", session_id);
		if (receiver_id != null && !receiver_id.equals("")) {
			makeJson.put("receiver_id", receiver_id);
		}
		makeJson.put("cur_location", cur_location);
		makeJson.put("device_manu", strDeviceManu);
		makeJson.put("network_type", strNetworkType);
		if(!TextUtils.isEmpty(subCtr)) {
			makeJson.put("sub_ctr", subCtr);
		}
		if(!TextUtils.isEmpty(subMno)) {
			makeJson.put("sub_mno", subMno);
		}
		if(!TextUtils.isEmpty(locMno)) {
			makeJson.put("loc_mno", locMno);
		}
		if(!TextUtils.isEmpty(appVersion)) {
			makeJson.put("app_ver", appVersion);
		}
		// is_wss appears only together with is_webrtc "Y".
		if(Build.VERSION.SDK_INT >= 14) {
			makeJson.put("is_webrtc", "Y");
			makeJson.put("is_wss", "Y");
		}
		else {
			makeJson.put("is_webrtc", "N");
		}
		
		return makeJson.toJSONString();	
	}

	/**
	 * Same optional-field rules as make1600, but msg_id and call_state are mandatory and no
	 * receiver is sent.
	 */
	public static String make1605(String session_id, String msg_id, String call_state,
			String cur_location, String device_manufacturer, String strNetworkType, String subCtr,
			String subMno, String locMno, String appVersion) {
		JSONObject makeJson = new JSONObject();
		makeJson.put("session_id", session_id);
		makeJson.put("msg_id", msg_id);
		makeJson.put("call_state", call_state);
		makeJson.put("cur_location", cur_location);
		makeJson.put("device_manu", device_manufacturer);
		makeJson.put("network_type", strNetworkType);
		if(!TextUtils.isEmpty(subCtr)) {
			makeJson.put("sub_ctr", subCtr);
		}
		if(!TextUtils.isEmpty(subMno)) {
			makeJson.put("sub_mno", subMno);
		}
		if(!TextUtils.isEmpty(locMno)) {
			makeJson.put("loc_mno", locMno);
		}
		if(!TextUtils.isEmpty(appVersion)) {
			makeJson.put("app_ver", appVersion);
		}		
		// Adds is_dtls "Y" on API level 14 or higher, so this payload carries three flags where
		// make1600 carries two. Below 14, only is_webrtc "N" is sent.
		if(Build.VERSION.SDK_INT >= 14) {
			makeJson.put("is_webrtc", "Y");
			makeJson.put("is_dtls", "Y");
			makeJson.put("is_wss", "Y");
		}
		else {
			makeJson.put("is_webrtc", "N");
		}
		return makeJson.toJSONString();	
	}

	public static String make1615(String session_id, String msg_id) {
		JSONObject makeJson = new JSONObject();
		makeJson.put("session_id", session_id);
		makeJson.put("msg_id", msg_id);
		return makeJson.toJSONString();	
	}

	public static String make1625(String session_id, String msg_id) {
		JSONObject makeJson = new JSONObject();
		makeJson.put("session_id", session_id);
		makeJson.put("msg_id", msg_id);
		return makeJson.toJSONString();	
	}

	/**
	 * server_ip is always written; end_type is dropped on null.
	 */
	public static String make1630(String session_id, String msg_id, String server_ip,
			String end_type) {
		 JSONObject makeJson = new JSONObject();
		 makeJson.put("session_id", session_id);
		 makeJson.put("msg_id", msg_id);
		 makeJson.put("server_ip", server_ip);
		 if(end_type!=null) makeJson.put("end_type", end_type);
		 return makeJson.toJSONString();	
	}

	/**
	 * sender_id is sent unguarded.
	 */
	public static String make1645(String session_id, String sender_id) {
		JSONObject makeJson = new JSONObject();
		makeJson.put("session_id", session_id);
		makeJson.put("sender_id", sender_id);
		return makeJson.toJSONString();	
	}

	/**
	 * Channel payload. device_os is filled from the constant tag rather than from an argument,
	 * while the OS version comes from device_os_ver. The optional carrier and version fields
	 * follow make1600's isEmpty rule.
	 */
	public static String make1820(String session_id, String loc_ctr, String call_id,
			String channel_id, String device_id, String channel_start, String device_model,
			String device_os_ver, String device_manu, String strNetworkType, String subCtr,
			String subMno, String locMno, String appVersion) {
		JSONObject makeJson = new JSONObject();
		makeJson.put("session_id", session_id);
		makeJson.put("loc_ctr", loc_ctr);
		makeJson.put("call_id", call_id);
		makeJson.put("channel_id", channel_id);
		makeJson.put("device_id", device_id);		
		makeJson.put("channel_start", channel_start);		
		makeJson.put("device_os", ANDROID_AT_TYPE);
		makeJson.put("device_model", device_model);
		makeJson.put("device_os_ver", device_os_ver);
		makeJson.put("device_manu", device_manu);	
		makeJson.put("network_type", strNetworkType);
		if(!TextUtils.isEmpty(subCtr)) {
			makeJson.put("sub_ctr", subCtr);
		}
		if(!TextUtils.isEmpty(subMno)) {
			makeJson.put("sub_mno", subMno);
		}
		if(!TextUtils.isEmpty(locMno)) {
			makeJson.put("loc_mno", locMno);
		}
		if(!TextUtils.isEmpty(appVersion)) {
			makeJson.put("app_ver", appVersion);
		}		
		
		// Same three-flag rule as make1605.
		if(Build.VERSION.SDK_INT >= 14) {
			makeJson.put("is_webrtc", "Y");
			makeJson.put("is_dtls", "Y");
			makeJson.put("is_wss", "Y");
		}
		else {
			makeJson.put("is_webrtc", "N");
		}
		return makeJson.toJSONString();	
	}

	/**
	 * mv_id is written as given, next to the call and channel ids.
	 */
	public static String make1830(String session_id, String call_id, String channel_id,
			String channel_start, String mv_id) {
		JSONObject makeJson = new JSONObject();
		makeJson.put("session_id", session_id);
		makeJson.put("call_id", call_id);
		makeJson.put("channel_id", channel_id);
		makeJson.put("channel_start", channel_start);
		makeJson.put("mv_id", mv_id);
		return makeJson.toJSONString();
	}

	/**
	 * end_type is mandatory here, unlike in make1630 where it is optional.
	 */
	public static String make1840(String session_id, String call_id, String channel_id,
			String channel_start, String end_type) {
		JSONObject makeJson = new JSONObject();
		makeJson.put("session_id", session_id);
		makeJson.put("call_id", call_id);
		makeJson.put("channel_id", channel_id);
		makeJson.put("channel_start", channel_start);
		makeJson.put("end_type", end_type);
		return makeJson.toJSONString();	
	}

	/**
	 * limit and page are strings, so no paging value is range-checked here.
	 */
	public static String make1900(String session_id, String limit, String page, String language) {
		JSONObject makeJson = new JSONObject();
		makeJson.put("session_id", session_id);
		makeJson.put("limit", limit);
		makeJson.put("page", page);
		makeJson.put("language", language);
		return makeJson.toJSONString();		
	}

	public static String make1910(String session_id, String emo_main_id, String language) {
		JSONObject makeJson = new JSONObject();
		makeJson.put("session_id", session_id);
		makeJson.put("emo_main_id", emo_main_id);
		makeJson.put("language", language);
		return makeJson.toJSONString();		
	}

	/**
	 * event_type is passed through untouched.
	 */
	public static String make1920(String session_id, String emo_main_id, String event_type) {
		JSONObject makeJson = new JSONObject();
		makeJson.put("session_id", session_id);
		makeJson.put("emo_main_id", emo_main_id);
		makeJson.put("event_type", event_type);
		return makeJson.toJSONString();		
	}

	/**
	 * The notice text is sent as given, with no length or empty check.
	 */
	public static String make1303(String session_id, String group_id, String notice) {
		JSONObject makeJson = new JSONObject();
		makeJson.put("session_id", session_id);
		makeJson.put("group_id", group_id);
		makeJson.put("notice", notice);
		return makeJson.toJSONString();	
	}

	/**
	 * Device-keyed body without a session id; is_com is passed through verbatim.
	 */
	public static String make2000(String device_id, String phone_key, String language, String is_com) {
		JSONObject makeJson = new JSONObject();
		makeJson.put("device_id", device_id);
		makeJson.put("phone_key", phone_key);
		makeJson.put("at_type", ANDROID_AT_TYPE);		
		makeJson.put("language", language);
		makeJson.put("is_com", is_com);
		return makeJson.toJSONString();
	}

	/**
	 * make2000's fields plus cur_location, all unguarded.
	 */
	public static String make2005(String device_id, String phone_key, String language, String is_com, String cur_location) {
		JSONObject makeJson = new JSONObject();
		makeJson.put("device_id", device_id);
		makeJson.put("phone_key", phone_key);
		makeJson.put("at_type", ANDROID_AT_TYPE);		
		makeJson.put("language", language);
		makeJson.put("is_com", is_com);
		makeJson.put("cur_location", cur_location);
		return makeJson.toJSONString();
	}

}
