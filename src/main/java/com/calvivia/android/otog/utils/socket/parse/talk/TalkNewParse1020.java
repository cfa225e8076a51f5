/*
 * Reads the JSON reply of protocol 1020 into session, key and emoticon fields, and also saves two
 * values in the "TALK" shared preferences. The retCode gate decides both what is filled and what
 * is written: for a non-positive code nothing is stored and no field changes. Emoticon tabs are
 * built one per element of emo_list.
 */
package com.calvivia.android.otog.utils.socket.parse.talk;

import android.content.Context;
import android.content.SharedPreferences;

import com.calvivia.android.otog.db.talk.EmoticonTabInfo;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/****************************************************************************
 * 
 * NAME : TalkNewParse1020.java 
 *
 * 설명 : 프로토콜 1020번 응답결과 값들을 전역변수로 담아준 후
 *        프로토콜 처리부에서 이 전역변수들의 값을 이용해서 사용한다.
 *
 ****************************************************************************/
public class TalkNewParse1020 extends Parse {
	private Context mContext = null;

	/**
	 * parse uses this context to open the preferences, so a null context makes parse return false.
	 */
	public TalkNewParse1020(Context _Context)
	{
		mContext = _Context;
	}
	

	public String sessionId = null;
	public String modulus = null;
	public String exponent = null;
	public String emoticonVersion = null;
	/**
	 * parse only appends, so calling it twice on one instance keeps the entries from both replies.
	 */
	public ArrayList<EmoticonTabInfo> emoticonList = new ArrayList<EmoticonTabInfo>();
	
	
	@Override
	public boolean parse(String _strData) {
		boolean success = false;
		
		
		if (_strData == null || _strData.equals("")) {
			return success;
		}

		JSONParser jParse = new JSONParser();

		try {
			// The preferences are opened before the JSON is read. Mode 0 is the private mode.
			SharedPreferences spf = mContext.getSharedPreferences("TALK", 0);
			
			JSONObject jObj = (JSONObject) jParse.parse(_strData.trim());

			if (jObj.containsKey("ret_code")) {
				retCode = (Long) jObj.get("ret_code");
			}
			
			if (retCode > 0) {
				if (jObj.containsKey("session_id"))
					sessionId = (String) jObj.get("session_id");

				if (jObj.containsKey("modulus"))
					modulus = (String) jObj.get("modulus");

				if (jObj.containsKey("exponent"))
					exponent = (String) jObj.get("exponent");
				
				if (jObj.containsKey("emo_version"))
					emoticonVersion = (String) jObj.get("emo_version");
				
				
				if (jObj.containsKey("emo_list")) {
					JSONArray  emoList = (JSONArray )jObj.get("emo_list");
					
					if ( emoList !=null) {
						// Each element is cast to JSONObject; a non-object element ends parsing
						// with false, but the entries already added stay in the list.
						for (int i=0; i<emoList.size(); i++){
							EmoticonTabInfo emo = new EmoticonTabInfo();
							emo.parse((JSONObject)emoList.get(i));
							
							emoticonList.add(emo);
						}
					}
				}
				
				if (jObj.containsKey("emo_version"))
					emoticonVersion = (String) jObj.get("emo_version");   
				
				// When i_s_e is absent an empty string is written rather than the old value kept,
				// so the stored value always matches the latest positive reply.
				if (jObj.containsKey("i_s_e")) {	
					spf.edit().putString("I_S_E", (String)jObj.get("i_s_e")).commit();
				} else {
					spf.edit().putString("I_S_E", "").commit();
				}
				
				// Only "1" stores true and any other string stores false; without the key the
				// stored flag keeps its old value.
				if(jObj.containsKey("is_sms_auth")){
            		String value	=	(String)jObj.get("is_sms_auth");
            		spf.edit().putBoolean("IS_SMS_NAME_CHECK", value.equals("1")?true:false).commit();
				}
			}

			success = true;
		} catch (Exception e) {
			success = false;
		}

		return success;
	}

	
}
