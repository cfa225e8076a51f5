/*
 * Holds one PIN's balance and validity data and turns it into display text. getRemainCredit adds
 * two credit strings. getFlatInfo and getFreeInfo build HTML-marked text from the total remaining
 * minutes, and getFlatInfo also appends a time-to-expiry label. Instances can be copied with
 * clone, which is Object's shallow copy, and sorted by their orderDtm string.
 */
package com.calvivia.android.otog.info;

import android.content.Context;

import com.calvivia.android.otog.R;

public class PinInfo implements Cloneable,  Comparable<Object>{
	public String pinNo = "";
	public String payId = "";
	public String proId = "";
	public String proNm = "";
	public long remainBasicSec = 0;
	public long remainExtraSec = 0;
	public String remainBasicCredit = "";
	public String remainExtraCredit = "";
	public String startDtm = "";
	public String endDtm = "";
	public String ratePayId = "";
	public String pinPayCd = "";
	public String order = "N";
	public String orderDtm = "";
	
	public static final String PIN_CODE_ADVANCE = "PPT0001";
	public static final String PIN_CODE_CU = "PPT0003";
	public static final String PIN_CODE_FLAT = "PPT0002";
	public static final String PIN_CODE_BTOB = "PPT0004";
	public static final String PIN_CODE_FREE = "PPT0005";

	public PinInfo(){
		pinNo = "";
		payId = "";
		proId = "";
		proNm = "";
		remainBasicSec = 0;
		remainExtraSec = 0;
		remainBasicCredit = "";
		remainExtraCredit = "";
		startDtm = "";
		endDtm = "";
		ratePayId = "";
		pinPayCd = "";
		order = "N";
		orderDtm = "";
	}

	/**
	 * Both strings must parse. If either fails the result is 0, not a partial sum, so "3.5" with
	 * an empty extra credit gives 0.
	 */
	public float getRemainCredit(){
		float fRemainCredit = 0.0f;
		
		try{
			float fRemainBasicCredit = Float.parseFloat(remainBasicCredit);
			float fRemainExtraCredit = Float.parseFloat(remainExtraCredit);
			fRemainCredit = fRemainBasicCredit + fRemainExtraCredit;			
		}catch(Exception e){
			;
		}
		
		return fRemainCredit;		
	}
	
	/**
	 * totalMinute floors the combined seconds, so 150 s gives 2. An unparsable endDtm is treated
	 * as now, which shows 0 minutes. Days are capped at 30, and counts below 30 are raised by one,
	 * so 29.5 days shows 30. The text carries a font tag and must be shown through an HTML-aware
	 * view.
	 */
	public String getFlatInfo(Context context){
		String strMinute = "";
		long totalMinute = (remainBasicSec + remainExtraSec)/60;
		
		String strExpireDate = "";
		long endTime = 0l;
		try{
		     endTime = Long.parseLong(endDtm);
		}catch (Exception e) {
			endTime = System.currentTimeMillis();
			
		}
		
		long remainTime = (endTime - System.currentTimeMillis())/1000;
		if(remainTime < 3600){
			strExpireDate = (int)(remainTime/60) + context.getString(R.string.charge_mobile_v_min);
		}else if(remainTime >= 3600 && remainTime < 86400){
			strExpireDate = (int)(remainTime/3600) + context.getString(R.string.cm_v_hour);
		}else if(remainTime >= 86400){
			int day = (int)(remainTime/86400);
			if(day >= 30){
				day = 30;
			}else{
				day ++;
			}
			strExpireDate = day + context.getString(R.string.cm_date);
		}
		
		
		strMinute = totalMinute + "<font color=\"#ff8a00\">" + context.getString(R.string.charge_mobile_v_min) + "</font>" + " / " + strExpireDate;		
		
		return strMinute;
	}
	
	/**
	 * Same minute total as getFlatInfo, without the expiry label.
	 */
	public String getFreeInfo(Context context){
		String strMinute = "";
		long totalMinute = (remainBasicSec + remainExtraSec)/60;
		
		
		strMinute = totalMinute + "<font color=\"#ff8a00\">" + context.getString(R.string.charge_mobile_v_min) + "</font>";		
		
		return strMinute;
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {

		return super.clone();
	}

	/**
	 * Compares orderDtm as plain strings, so the order is only chronological if the strings have a
	 * fixed-width, most-significant-first form. Passing anything other than a PinInfo throws
	 * ClassCastException.
	 */
	@Override
	public int compareTo(Object another) {		
		return orderDtm.compareTo(((PinInfo)another).orderDtm);
	}
}
