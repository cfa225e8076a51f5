/*
 * Holds one number entry, either blank or filled from a JSON object, and reads its endDtm as epoch
 * milliseconds to give an availability flag, a formatted end time or a localized remaining-time
 * label. Each time method parses endDtm on its own. An empty or unparsable value therefore gives
 * false or an empty string rather than throwing. listType tells a list how to show the entry,
 * using the TYPE_ constants.
 */
package com.calvivia.android.otog.info;

import android.content.Context;

import com.calvivia.android.otog.R;
import com.calvivia.android.otog.utils.TimeManager;

import org.json.simple.JSONObject;

public class OTONumberInfo {
	/**
	 * Defaults to TYPE_LIST, so an entry built from JSON shows as an ordinary list row unless a
	 * caller changes it.
	 */
	public int listType = TYPE_LIST;
	public String userCountryCd = "";
	public String userPhone = "";
	public String startDtm = "";
	public String endDtm = "";
	public String userUniqueCountryCd;
	public String payChargeType;
	public String receiveBlockYn;
	
	public static final int TYPE_TITLE = 0;
	public static final int TYPE_MY = 1;
	public static final int TYPE_LIST = 2;
	public static final int TYPE_NO_ITEM = 3;
	public static final int TYPE_ANSWER_SETTING = 4;
	public static final int TYPE_BOTTOM = 5;
	public static final int TYPE_DISPLAY_LIMIT = 6;
	
	
	public static final String PAY_TYPE_NORMAL = "PCT0001";
	public static final String PAY_TYPE_AUTO = "PCT0002";
	
	
	public OTONumberInfo(){
		userCountryCd = "";
		userPhone = "";
		startDtm = "";
		endDtm = "";
	}
	
	/**
	 * Only keys present in the object are copied. Missing keys leave userCountryCd, userPhone,
	 * startDtm and endDtm as empty strings and the last three fields as null. A present value that
	 * is not a String throws ClassCastException.
	 */
	public OTONumberInfo(JSONObject jObj){
		
		if(jObj.containsKey("user_country_cd")){
			userCountryCd = (String) jObj.get("user_country_cd");						
		}

		if(jObj.containsKey("user_phone")){
			userPhone = (String) jObj.get("user_phone");
		}
		
		if(jObj.containsKey("start_dtm")){
			startDtm = (String) jObj.get("start_dtm");
		}
		
		if(jObj.containsKey("end_dtm")){
			endDtm = (String) jObj.get("end_dtm");
		}
		
		if(jObj.containsKey("user_unique_country_cd")){
			userUniqueCountryCd = (String) jObj.get("user_unique_country_cd");						
		}
		
		if(jObj.containsKey("pay_charge_type")){
			payChargeType = (String) jObj.get("pay_charge_type");						
		}
		
		if(jObj.containsKey("receive_block_yn")){
			receiveBlockYn = (String) jObj.get("receive_block_yn");						
		}
	}
	
	/**
	 * True only when endDtm parses and the current time is at or before it, so the exact end
	 * millisecond still counts as available; an empty endDtm gives false.
	 */
	public boolean isAvailable(){
		boolean isPossibleSetting = false;
		
		long lCurrent = System.currentTimeMillis();
		
		try{
			long lEndTime = Long.parseLong(endDtm);
			
			if(lCurrent <= lEndTime){
				isPossibleSetting = true;
			}
		}catch (Exception e) {

		}
		
		return isPossibleSetting;		
	}
	
	public String getEndTime(){
		return getEndTime("yyyy/MM/dd HH:mm");
	}
	
	/**
	 * An unparsable endDtm returns an empty string before TimeManager is called.
	 */
	public String getEndTime(String format){
		String strEndTime = "";
		long lEndTime;
		try{
			lEndTime = Long.parseLong(endDtm);
		}catch (Exception e) {
			return strEndTime;
		}
		
		strEndTime = TimeManager.getCurrentTimeFromFormat(lEndTime, format);
		
		return strEndTime;
	}
	
	/**
	 * The remaining seconds pick the unit: under 3600 shows minutes, under 86400 hours, and
	 * anything else days. For example 90000 s gives 1 day, raised to 2 because it is under 30,
	 * while 3000000 s stays at 34. An end already passed gives negative seconds, so -120 s shows
	 * as -2 minutes.
	 */
	public String getRemainTime(Context context){
		String strRemainTime = "";
		
		long endTime = 0l;
		try{
		     endTime = Long.parseLong(endDtm);
		}catch (Exception e) {
			return strRemainTime;
		}
		
		long remainTime = (endTime - System.currentTimeMillis())/1000;
		if(remainTime < 3600){
			strRemainTime = (int)(remainTime/60) + context.getString(R.string.charge_mobile_v_min);
		}else if(remainTime >= 3600 && remainTime < 86400){
			strRemainTime = (int)(remainTime/3600) + context.getString(R.string.cm_v_hour);
		}else if(remainTime >= 86400){
			int day = (int)(remainTime/86400);
			if(day < 30){
				day ++;
			}
			strRemainTime = day + context.getString(R.string.cm_date);
		}
		
		return strRemainTime;
	}
}
