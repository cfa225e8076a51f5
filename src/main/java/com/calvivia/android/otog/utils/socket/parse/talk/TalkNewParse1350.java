/*
 * Builds one GRelationInfo describing a group from a JSON reply: its id, name, notice fields, a
 * delete flag, and one GUserRelationInfo per member. The constructor's id picks which member's
 * favorites and alarm flags are copied onto the group record. Fields are read only when the
 * inherited retCode from ret_code is positive. A parse or cast failure returns false and leaves
 * what was already set.
 */
package com.calvivia.android.otog.utils.socket.parse.talk;

import com.calvivia.android.otog.db.talk.GRelationInfo;
import com.calvivia.android.otog.db.talk.GUserRelationInfo;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class TalkNewParse1350 extends Parse {
	
	public GRelationInfo gRelationInfo=new GRelationInfo();
	/**
	 * The caller's own user id, compared with each member's user_id.
	 */
	private String myAuthId="";
	
	public TalkNewParse1350(String myAuthId){
		this.myAuthId=myAuthId;
	}

	@Override
	public boolean parse(String parseData) {
		boolean result=false;
		
		if(parseData==null || parseData.equals("")) return result;
		JSONParser jParse=new JSONParser();
		try{
			JSONObject jObj=(JSONObject)jParse.parse(parseData.trim());
			
			if(jObj.containsKey("ret_code")) retCode=(Long)jObj.get("ret_code");
			if(retCode>0){
				
				// Kept in a local so every member record gets the same group id. If group_id is
				// absent, members get the empty string.
				String groupId="";
				if(jObj.containsKey("group_id")){
					groupId=(String)jObj.get("group_id");
					gRelationInfo.setGroupId((String)jObj.get("group_id"));
				} 
				
				if(jObj.containsKey("name")) gRelationInfo.setGroupName((String)jObj.get("name")); 
				if (jObj.containsKey("notice")) {
					gRelationInfo.setNotice((String)jObj.get("notice"));
				}
				if (jObj.containsKey("notice_sender")) {
					gRelationInfo.setNoticeSender((String)jObj.get("notice_sender"));
				}
				if (jObj.containsKey("notice_time")) {
					gRelationInfo.setNoticeTime(transStringToLong(((String)jObj.get("notice_time"))));
				}
				//is_delete값을  N(2) /Y(1) 로 변환을 해주어야 한다. 
				if (jObj.containsKey("is_new")) {
					// Only the string "2" maps to 1; any other is_new value, such as "1", maps to
					// 2.
					if (((String)jObj.get("is_new")).equals("2")) {
						gRelationInfo.setIsDelete(1);
					}
					else
						gRelationInfo.setIsDelete(2);
				}
				
				// Group member(is_block, is_favorites, is_alarm_off)
				if (jObj.containsKey("group_user")) {
					JSONArray jGpUserArray=(JSONArray)jObj.get("group_user");
					for(int j=0;j<jGpUserArray.size();j++){
						GUserRelationInfo gUserInfo=new GUserRelationInfo();
						JSONObject jGpUserSubObj=(JSONObject)jGpUserArray.get(j);
						
						gUserInfo.setGroupId(groupId);
						
						// A member element without user_id is skipped entirely, and no record is
						// added for it.
						if(jGpUserSubObj.containsKey("user_id")){
							
							gUserInfo.setAuthId((String)jGpUserSubObj.get("user_id"));
														
							if (jGpUserSubObj.containsKey("is_block")) {
								// "1" gives 1 and any other string gives 2. An absent key leaves
								// whatever GUserRelationInfo starts with.
								if(((String)jGpUserSubObj.get("is_block")).equals("1")){
									gUserInfo.setIsBlock(1);
								}
								else
									gUserInfo.setIsBlock(2);
							}
							
							// Favorites and alarm values go onto the group record, not the member
							// record, and only from the element whose user_id equals myAuthId. If
							// several elements match, the last one wins.
							if (jGpUserSubObj.containsKey("is_favorites")) {
								String isFavorites=(String)jGpUserSubObj.get("is_favorites");
								if( gUserInfo.getAuthId().equals(myAuthId) ) { //멤버가 나일때 
									if(isFavorites.equals("1")){
										gRelationInfo.setIsFavorites(1);
									}
									else
										gRelationInfo.setIsFavorites(2);
								}
							}
							
							if (jGpUserSubObj.containsKey("is_alarm_off")) {
								String isAlarmOff=(String)jGpUserSubObj.get("is_alarm_off");
								if( gUserInfo.getAuthId().equals(myAuthId) ) { //멤버가 나일때 
									if(isAlarmOff.equals("1")){
										gRelationInfo.setIsAlarmOff(1);
									}
									else
										gRelationInfo.setIsAlarmOff(2);
								}
								
							}
							
							
							// Members are appended in array order.
							gRelationInfo.getGroupUsers().add(gUserInfo);
						}
					}
				}
				
			}
			// true is returned even when retCode is not positive.
			result=true;
		}catch(Exception e){
			result=false;
		}
		return result;
	}

}
