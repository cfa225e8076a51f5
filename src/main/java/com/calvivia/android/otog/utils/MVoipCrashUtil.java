/*
 * Records the audio settings of a voice call in private preferences so that, if the call never
 * ends normally, a later sendCrashLog still finds IS_CRASH set and posts those settings with
 * device details to a crash endpoint. startMvoipCall sets the flag and the values, and
 * stopMvoipCall clears the whole preference file when the call ends normally. sendCrashLog sends
 * only when stopMvoipCall did not run after the last start, and it clears the file after issuing
 * the send.
 */
package com.calvivia.android.otog.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.calvivia.android.otog.utils.socket.BlogHttpPostSendTask;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 
 * @Description Android MVoip Crash log 전송유틸
 * 
 */
public class MVoipCrashUtil {
	
	/**
	 * Endpoint that receives the crash report POST.
	 */
	private static final String CRASH_URL 		= "http://log.crash-collector.example:8000/quality/crash/crash.php";
	
	private static final String SHARED_CRASH 	= "SHARED_MVOIP_CRASH";
	private static final String IS_CRASH 		= "IS_CRASH"; 
	private static final String HD_CODEC 		= "HD_CODEC"; 
	private static final String SD_CODEC 		= "SD_CODEC"; 
	private static final String SAMPLE_RATE 	= "SAMPLE_RATE"; 
	private static final String AUDIO_DRIVER	= "AUDIO_DRIVER";
	private static final String AUDIO_SOURCE 	= "AUDIO_SOURCE";
	private static final String AUDIO_MANAGER 	= "AUDIO_MANAGER";
	private static final String ECHO_CANCEL 	= "ECHO_CANCEL";
	private static final String RX_GAIN 		= "RX_GAIN";
	private static final String TX_GAIN 		= "TX_GAIN";

	/**
	 * 
	 * @description MVoip 시작시 호출
	 * @param context
	 * @param hd
	 * @param sd
	 * @param sr
	 * @param ad
	 * @param as
	 * @param am
	 * @param ec
	 * @param rg
	 * @param tg
	 */
	public static void startMvoipCall(Context context, String hd, String sd, int sr, int ad, int as, int am, int ec, int rg, int tg) {
		// commit writes synchronously, so the flag and settings are on disk before the call
		// proceeds.
		SharedPreferences spf = context.getSharedPreferences(SHARED_CRASH, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = spf.edit();
		
		edit.putBoolean(IS_CRASH, true);
		
		// A null codec leaves its key absent, and sendCrashLog then reads it back as null.
		if(hd!=null) edit.putString(HD_CODEC, hd);
		if(sd!=null) edit.putString(SD_CODEC, sd);
		
		edit.putInt(SAMPLE_RATE, 	sr);
		edit.putInt(AUDIO_DRIVER, 	ad);
		edit.putInt(AUDIO_SOURCE, 	as);
		edit.putInt(AUDIO_MANAGER, 	am);
		edit.putInt(ECHO_CANCEL, 	ec);
		edit.putInt(RX_GAIN, 		rg);
		edit.putInt(TX_GAIN, 		tg);
		
		edit.commit();
	}
	
	/**
	 * 
	 * @description MVoip 종료시 호출
	 * @param context
	 */
	public static void stopMvoipCall(Context context) {
		SharedPreferences spf = context.getSharedPreferences(SHARED_CRASH, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = spf.edit();
		
		// Removes the flag as well as every setting, so a later sendCrashLog sends nothing.
		edit.clear();		
		edit.commit();
	}
	
	/**
	 * 
	 * @description MVoip Crash 전송. sharedpreference로 저장된 정보로 전송한다.
	 * @param context
	 */
	public static void sendCrashLog(Context context){
		
		SharedPreferences spf = context.getSharedPreferences(SHARED_CRASH, Context.MODE_PRIVATE);
		
		boolean isCrash = spf.getBoolean(IS_CRASH, false);

		if(isCrash)
		{
			// shared 에서 값을 가져와서 crash 서버로 전송한다.
			String hd = spf.getString(HD_CODEC, null);
			String sd = spf.getString(SD_CODEC, null);
			
			int sr = spf.getInt(SAMPLE_RATE, 0);
			int ad = spf.getInt(AUDIO_DRIVER, 0);
			int as = spf.getInt(AUDIO_SOURCE, 0);
			int am = spf.getInt(AUDIO_MANAGER, 0);
			int ec = spf.getInt(ECHO_CANCEL, 0);
			int rg = spf.getInt(RX_GAIN, 0);
			int tg = spf.getInt(TX_GAIN, 0);
			
			ArrayList<NameValuePair> parameter	= new ArrayList<NameValuePair>();
			
			parameter.add(new BasicNameValuePair("app_type", "ACT0002"));
			parameter.add(new BasicNameValuePair("app_version", DeviceInfoUtil.getAppVersion(context)));
			parameter.add(new BasicNameValuePair("network", DeviceInfoUtil.getNetWorkState(context)));
			parameter.add(new BasicNameValuePair("os", "AT0001"));
			parameter.add(new BasicNameValuePair("model", DeviceInfoUtil.getDeviceModel()));
			parameter.add(new BasicNameValuePair("os_ver", DeviceInfoUtil.getOSVersioin()));
			
			String manufacturer = Build.MANUFACTURER;
			// The "manu" parameter is sent in lower case and is left out entirely when
			// MANUFACTURER is null.
			if(manufacturer != null)
			{
				manufacturer = manufacturer.toLowerCase();
				parameter.add(new BasicNameValuePair("manu", manufacturer));
			}
						
			parameter.add(new BasicNameValuePair("hc", hd));
			parameter.add(new BasicNameValuePair("sc", sd));
			// Integers are sent as decimal strings; for example, a sample rate of 16000 becomes
			// "16000".
			parameter.add(new BasicNameValuePair("sr", ""+sr));
			parameter.add(new BasicNameValuePair("ad", ""+ad));
			parameter.add(new BasicNameValuePair("as", ""+as));
			parameter.add(new BasicNameValuePair("am", ""+am));
			parameter.add(new BasicNameValuePair("ec", ""+ec));
			parameter.add(new BasicNameValuePair("rg", ""+rg));
			parameter.add(new BasicNameValuePair("tg", ""+tg));
			
			SharedPreferences spf2 = context.getSharedPreferences("TALK", Context.MODE_PRIVATE);
			
			// The user id comes from the separate "TALK" preferences and is an empty string when
			// unset.
			String my_id 			= spf2.getString("MY_PROFILE_MY_ID", "");

			parameter.add(new BasicNameValuePair("u_id", my_id));
			
			
			BlogHttpPostSendTask postSendTask = new BlogHttpPostSendTask(null, null, 0, parameter);
			postSendTask.executeTask(CRASH_URL);			
			
			// Clearing after the send is issued keeps the same crash from being reported again on
			// the next call.
			spf.edit().clear().commit();
		}
	}
}
