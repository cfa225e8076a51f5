/*
 * Parses the single-friend JSON response shared by commands 1210, 1225 and 1230 into one
 * FRelationInfo, which it exposes through the public fRelationInfo field. Callers that want a
 * localized fallback name use the two-argument parse, which stores the Context and then runs the
 * one-argument parse; the stored Context stays in place for later calls. A record is built only
 * for a positive result code or -507, and each flag string is mapped to 1/2 or to a small state
 * code.
 */
package com.calvivia.android.otog.utils.socket.parse.talk;

import android.content.Context;

import com.calvivia.android.otog.R;
import com.calvivia.android.otog.db.talk.FRelationInfo;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

//1210, 1225, 1230 response parsing class
public class TalkNewParse1210_1225_1230 extends Parse {		
	
	/**
	 * Stays null until a record is built, and parse returns true even when none is built; a record
	 * from an earlier call survives a call that builds no new one.
	 */
	public FRelationInfo    fRelationInfo = null;
	private Context context;
	
	public boolean parse(String parseData, Context context) {
		
		// Stored before delegating so that the one-argument parse can use it for the fallback
		// name; it is not cleared afterwards.
		this.context = context;
		
		return parse(parseData);
	}

	/******************************************
	 * parse 
	 * I : parseData - Parse를 수행할 데이터
	 ******************************************/	
	@Override
	public boolean parse(String parseData) {
		boolean blnRet = false;
		
		if(parseData == null || parseData.equals("")) 
			return blnRet;
		
		JSONParser 	jParse	= new JSONParser();	//json parser       
		JSONObject 	jObj	= null;				//json parser 후 결과 저장.
		 
		try {
			jObj = (JSONObject) jParse.parse(parseData.trim());
			
			if(jObj.containsKey("ret_code")) {
				// When ret_code is absent, retCode keeps whatever value it held before this call.
				retCode = (Long) jObj.get("ret_code");
			}
			
			// The code -507 also produces a record, not just positive codes.
			if(retCode > 0 || retCode ==-507) {	
			
				fRelationInfo = new FRelationInfo();
				
				if(context != null) {
					// Placeholder name taken from resources; the nick_name step below overwrites
					// it when the key is present.
					fRelationInfo.setUserName(context.getResources().getString(R.string.cm_unknown));
				}
				
				if(jObj.containsKey("user_id")) {
					fRelationInfo.setAuthId( (String) jObj.get("user_id") );	//사용자 번호 
				}
					
				if(jObj.containsKey("phone_num")) {
					fRelationInfo.setSyncPhoneNumber( (String) jObj.get("phone_num") );	//전화번호
				}
					
				if(jObj.containsKey("country")) {
					fRelationInfo.setNationUniqueId((String) jObj.get("country"));		//국가 고유번호
				}
						
				if(jObj.containsKey("nick_name")) {
					fRelationInfo.setNickName( (String) jObj.get("nick_name") );
					fRelationInfo.setUserName( (String) jObj.get("nick_name") );	// 별명 + 이름
				}
					
				if(jObj.containsKey("state_name")) {
					fRelationInfo.setStateMessage((String) jObj.get("state_name"));
				}
						
				if(jObj.containsKey("img_check")) {
					fRelationInfo.setImgCheckSum((String) jObj.get("img_check"));
				}
						
				if(jObj.containsKey("is_new")) {
					String strIsNew = (String) jObj.get("is_new");
					/**
					 * 1 - 삭제요청 (친구삭제시)
					 * 2 - 유지
					 */
					if(strIsNew.equals("2"))
							fRelationInfo.setIsDelete(1);
					else
							fRelationInfo.setIsDelete(2);
				}
	
				//is_block
				if(jObj.containsKey("is_block")) {
					String strIsBlock = (String) jObj.get("is_block");
					/**
					 * 1 - 차단 요청
					 * 2 - 유지
					 */
					if(strIsBlock.equals("1"))
						fRelationInfo.setIsBlock(1);
					else
						fRelationInfo.setIsBlock(2);
				}
				
				//relation_state
				if(jObj.containsKey("relation_state")){
					String strRelatonState = (String)jObj.get("relation_state");
					// States "1" to "3" are copied as numbers, and any other string becomes 0.
					if(strRelatonState.equals("1"))
						fRelationInfo.setRelationState(1);
					else if(strRelatonState.equals("2"))
						fRelationInfo.setRelationState(2);
					else if(strRelatonState.equals("3"))
						fRelationInfo.setRelationState(3);
					else
						fRelationInfo.setRelationState(0);
				}

				//invite_state
				if(jObj.containsKey("invite_state")){
					String strInviteState = (String)jObj.get("invite_state");
					// Only "4" and "5" are kept; anything else becomes 0.
					if(strInviteState.equals("4"))
						fRelationInfo.setInviteState(4);
					else if(strInviteState.equals("5"))
						fRelationInfo.setInviteState(5);
					else
						fRelationInfo.setInviteState(0);
				}
				
				if(jObj.containsKey("is_be_friend")) {
					String strBeFriend = (String) jObj.get("is_be_friend");
					// This flag and the two below map "1" to 1 and every other string to 2.
					if(strBeFriend.equals("1"))
						fRelationInfo.setIsBeFriend(1);
					else
						fRelationInfo.setIsBeFriend(2);						
				}
					
				if(jObj.containsKey("is_favorites")) {
					String strFavorite = (String) jObj.get("is_favorites");
						
					if(strFavorite.equals("1"))
						fRelationInfo.setIsFavorites(1);	//즐겨찾기
					else
						fRelationInfo.setIsFavorites(2);	//아님.
				}
					
				if(jObj.containsKey("is_alarm_off")) {
					String strAlarm = (String) jObj.get("is_alarm_off");
					if(strAlarm.equals("1"))
						fRelationInfo.setIsAlarmOff(1);	//알림설정 OFF
					else
						fRelationInfo.setIsAlarmOff(2);	//아님.
				}
			}
			
			// Also reached when no record was built; false means only empty input or an exception.
			blnRet = true;
		}
		catch (Exception e) { 
			//Invalid json
		}
			
		return blnRet;
	}

}
