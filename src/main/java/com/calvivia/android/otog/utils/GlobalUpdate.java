package com.calvivia.android.otog.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.calvivia.android.otog.OTOGlobalApplication;
import com.calvivia.android.otog.db.GlobalSQLiteExecute;
import com.calvivia.android.otog.define.DefineClientInfo;
import com.calvivia.android.otog.info.CountryItem;
import com.calvivia.android.otog.info.OTONumberInfo;
import com.calvivia.android.otog.info.PinInfo;
import com.calvivia.android.otog.utils.aria.ARIACipher;
import com.calvivia.android.otog.utils.rsa.RSAUtil;
import com.calvivia.android.otog.utils.socket.HttpUtil;
import com.calvivia.android.otog.utils.socket.generator.TalkMakePacket;
import com.calvivia.android.otog.utils.socket.parse.GlobalParse1065;
import com.calvivia.android.util.socket.packet.OVPacketResult;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.concurrent.locks.Lock;

public class GlobalUpdate {
	private Lock pinWriteLock = readWriteLock.writeLock();
	
	
	private boolean isPinSync = false;
	private Context ctx = null;
	private OTOGlobalApplication otoApp = null;
	private GlobalSQLiteExecute globalSql = null;
	
	
	private PinUpdateListener pinUpdateListener = null;
	
	private Runnable refreshPinThread = new Runnable() {
		@Override
		public void run() {
			ArrayList<PinInfo> pins = null;

		SharedPreferences globalSpf = ctx.getSharedPreferences("GLOBAL", Context.MODE_PRIVATE);
		Hashtable<String, PinInfo> pinTable = new Hashtable<String, PinInfo>();
		
		

		try{	
		
			pins = globalSql.getPinInfo();
				if(pins.size() != 0 && null != pinUpdateListener){
					pinUpdateListener.onPinUpdateFinish(pins);
				}
					SharedPreferences talkSpf = ctx.getSharedPreferences("TALK", Context.MODE_PRIVATE);
					String sendData = null;
					if(!TextUtils.isEmpty(talkSpf.getString("SESSION_ID", "")) && talkSpf.getBoolean("IS_REGIST", false)){
					String sessionId = talkSpf.getString("SESSION_ID", "");
					sendData = TalkMakePacket.make1065(sessionId, DeviceInfoUtil.getLanguage(ctx));
					Log.d("OV_GLOBAL", "1065 >>"+sendData);
					OVPacketResult result = RSAUtil.sendRSAEncryptData(talkSpf, sendData, 
		                     sessionId, 
		                     "http://api1.callservice.example:8080/message", "1065", "1065", "POST");
					// Parse !!
		            	
					if(result != null && result.bodyData != null && result.packetNum != null
							&& result.packetNum.equals("1065")) {
		            	
		                    GlobalParse1065 parse = new GlobalParse1065();
		                    Log.d("OV_GLOBAL", "1065 <<"+result.bodyData);
		                    parse.parse(result.bodyData);
		                    
		                    if(parse.retCode == 1) {
		                    		pins = parse.list;
		                    		globalSql.commitPinInfo(pins);	
		                    		globalSql.commitOTONumberInfo(parse.phoneList);
		                    }
		            
					}else{
						// 1065 응답을 받지 못하면 1066으로 다시 요청한다.
						
						TelephonyManager tManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
						String userId = null;
						userId = talkSpf.getString("MY_PROFILE_MY_ID", null);
						String cCode = DeviceInfoUtil.getSubCtr(ctx, tManager);
						String cCodeLoc = null;
						cCodeLoc = DeviceInfoUtil.getRealCurCtr(ctx);
						String callerId = globalSpf.getString("REGIST_PHONE_NUMBER", "");
						CountryUtil cUtil = otoApp.getcUtil();
						CountryItem cItem = cUtil.getCountry(cCode);
						String callerNc = null;
						if(cItem != null){
							callerNc = cItem.strCountryCode;
							sendData = TalkMakePacket.make1066(userId, DeviceInfoUtil.getLanguage(ctx), DeviceInfoUtil.getDeviceId(ctx), DeviceInfoUtil.getDeviceModel(),
									"AT0001", cCode, cCodeLoc, callerNc, callerId);

							ARIACipher cipher = new ARIACipher(DefineClientInfo.ARIA_KEY);
							sendData = cipher.encryptString(sendData);
							OVPacketResult data = HttpUtil.sendHttp("http://api1.callservice.example:8099/call", "1066", "1066", sendData, "POST", userId);
							
							if(data != null){
								if(data.bodyData != null){
						            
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
			
			
			for(int i = 0; i < pins.size(); i++){
				PinInfo pin = pins.get(i);
				
			pinTable.put(pin.pinNo, pin);
			
			if(currentPin.equals(pin.pinNo)){
				isCurrentPinExist = true;
			}
			}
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
			pinWriteLock.lock();
			try{
		isPinSync = false;}
			finally{
				pinWriteLock.unlock();
			}
			if(pinUpdateListener != null){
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
}
