/*
 * Parses the 1201 JSON response into friend records and group records, which callers read from the
 * public lists after parse returns true. The constructor supplies two things: the caller's own
 * user id, which picks the group member whose favorite and alarm flags apply to the whole group,
 * and the country helper, which re-splits each friend's phone number against a country code. Each
 * friend is filled from optional keys, normalized and appended to frList, and each group with its
 * members is appended to gRList. Neither list is ever cleared, so calling parse again appends to
 * the earlier results.
 */
package com.calvivia.android.otog.utils.socket.parse.talk;

import com.calvivia.android.otog.db.talk.CountryPlaceInfo;
import com.calvivia.android.otog.db.talk.FRelationInfo;
import com.calvivia.android.otog.db.talk.GRelationInfo;
import com.calvivia.android.otog.db.talk.GUserRelationInfo;
import com.calvivia.android.otog.info.CountryItem;
import com.calvivia.android.otog.utils.CountryUtil;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

//1201 response parsing class (friend list, group list)
public class TalkNewParse1201 extends Parse {
	
	/* 국가 검색을 돕는 유틸 */
	private CountryUtil cUtil = null;
	
	/**
	 * Stays "" unless update_date is present and the result code is positive; it is never reset
	 * between calls.
	 */
	public String updateTime	= "";			/* 최종 업데이트 시간 */
	public ArrayList<FRelationInfo> frList = new ArrayList<FRelationInfo>();	/* 친구 리스트 */
	public ArrayList<GRelationInfo> gRList = new ArrayList<GRelationInfo>();	/* 그룹 리스트 */
	/**
	 * Compared with each group member's user_id to find the one member whose favorite and alarm
	 * settings are copied onto the group.
	 */
	private String myAuthId = "";
	
	/******************************************
	 * constructor
	 * I : authId - 내 사용자 번호
	 *     util   - 국가 검색 유틸
	 ******************************************/
	public TalkNewParse1201(String authId, CountryUtil util) {
		this.myAuthId = authId;
		this.cUtil = util;
	}

	/******************************************
	 * parse 
	 * I : parseData - Parse를 수행할 데이터
	 ******************************************/	
	@Override
	public boolean parse(String parseData) {
		boolean result = false;
		
		// Null or empty input returns false before retCode or either list is touched.
		if(parseData == null || parseData.equals("")) 
			return false;
		
		JSONParser 	jParse	= new JSONParser();	//json parser       
		JSONObject 	jObj	= null;				//json parser 후 결과 저장.
		 
		try {
			// The cast throws when the body is a JSON array or scalar, and the catch below turns
			// that, like any parse error, into a false return.
			jObj = (JSONObject) jParse.parse(parseData.trim());
			
			if(jObj.containsKey("ret_code")) {
				// json-simple yields whole numbers as Long, so a quoted ret_code would fail this
				// cast and end the parse with false.
				retCode = (Long) jObj.get("ret_code");
			}else if(parseData != null && parseData.length() > 0) {
				/* 정상 수신이 되었으나 동기화 결과 값을 받지 못함 -> 정상 값 */
				retCode = 2L;
			}
			
			// With a zero or negative code neither list is read, yet parse still returns true with
			// the lists unchanged.
			if(retCode > 0) {	    //조회된 결과가 있을 경우 
				if(jObj.containsKey("update_date")) {		    //업데이트 일시 
					updateTime = (String) jObj.get("update_date");
				}
				
				//친구 리스트 
				if(jObj.containsKey("friend_list")) {		//친구 리스트 
					JSONArray 	aFrObj	= (JSONArray) jObj.get("friend_list");
					FRelationInfo frinfo = null;
					JSONObject 	aFrSubObj = null;
										
					for(int i=0; i<aFrObj.size(); i++) {			
						frinfo = new FRelationInfo();
						aFrSubObj = (JSONObject)aFrObj.get(i);
					
						if(aFrSubObj.containsKey("user_id")) {
							frinfo.setAuthId((String) aFrSubObj.get("user_id"));	//사용자 번호 
						}
						if(aFrSubObj.containsKey("phone_num")) {
							frinfo.setSyncPhoneNumber((String) aFrSubObj.get("phone_num"));	//전화번호
						}
						if(aFrSubObj.containsKey("country")) {
							frinfo.setNationUniqueId((String) aFrSubObj.get("country"));		//국가 고유번호
						}
					
						if(aFrSubObj.containsKey("nick_name")) {						
							frinfo.setNickName((String) aFrSubObj.get("nick_name"));
							// The nickname is stored as both nick name and user name.
							frinfo.setUserName((String) aFrSubObj.get("nick_name"));	// 별명 + 이름
						}						
						
						if(aFrSubObj.containsKey("state_name")) {
							frinfo.setStateMessage((String) aFrSubObj.get("state_name"));
						}
						
						if(aFrSubObj.containsKey("img_check")) {
							frinfo.setImgCheckSum((String) aFrSubObj.get("img_check"));
						}
						
						//home_town 
						if(aFrSubObj.containsKey("home_town")) {
							JSONObject	aHomeTown = (JSONObject) aFrSubObj.get("home_town");							
							JSONArray   aHtLng	= null;
							JSONObject 	aHtLngSub = null;
							// Defaults to "", so the home town, its detail and every language
							// entry get an empty id when unique_id is missing.
							String		strUniqueId = "";
							
							if(aHomeTown.containsKey("unique_id")) {
								strUniqueId = (String) aHomeTown.get("unique_id"); 
							}							
							
							frinfo.setHomeTown(strUniqueId);
							// The same id is kept on the friend's summary field and on the detail
							// object.
							frinfo.getHomeTownDetail().setUniqueId(strUniqueId);
							
							if(aHomeTown.containsKey("language_list")) {
								aHtLng = (JSONArray) aHomeTown.get("language_list");					
								
								CountryPlaceInfo cpInfo = null;
								
								for(int j=0; j<aHtLng.size(); j++) {		
									cpInfo = new CountryPlaceInfo();
									
									/* 서브 언어 정보 파싱 */
									aHtLngSub = (JSONObject) aHtLng.get(j);
									
									if(aHtLngSub.containsKey("language")) {
										cpInfo.setLanguageCode((String) aHtLngSub.get("language"));
									}
									
									if(aHtLngSub.containsKey("name")) {
										cpInfo.setCityName((String) aHtLngSub.get("name"));
									}
									
									// Every localized name carries the place's unique id so it can
									// be matched back to that place.
									cpInfo.setUniqueId(strUniqueId);
							
									frinfo.getHomeTownDetail().getLanguageList().add(cpInfo);
								}								
							}														
						}
						
						//cur_loc
						if(aFrSubObj.containsKey("cur_loc")) {
							JSONObject	aCurLoc = (JSONObject) aFrSubObj.get("cur_loc");							
							JSONArray   aClLng	= null;
							JSONObject 	aClLngSub = null;
							// Same handling as the home town: "" when unique_id is absent, copied
							// to summary, detail and each language entry.
							String		strUniqueId = "";
							
							if(aCurLoc.containsKey("unique_id")) {
								strUniqueId = (String) aCurLoc.get("unique_id"); 
							}							
							
							frinfo.setCurrentLocation(strUniqueId);
							frinfo.getCurLocDetail().setUniqueId(strUniqueId);
							
							if(aCurLoc.containsKey("language_list")) {
								aClLng = (JSONArray) aCurLoc.get("language_list");			
								
								CountryPlaceInfo cpInfo = null;
								
								for(int j=0; j<aClLng.size(); j++) {			
									cpInfo = new CountryPlaceInfo();
									
									/* 서브 언어 정보 파싱 */
									aClLngSub = (JSONObject) aClLng.get(j);
									
									if(aClLngSub.containsKey("language")) {
										cpInfo.setLanguageCode((String) aClLngSub.get("language"));
									}
									
									if(aClLngSub.containsKey("name")) {
										cpInfo.setCityName((String) aClLngSub.get("name"));
									}
									
									cpInfo.setUniqueId(strUniqueId);
							
									frinfo.getCurLocDetail().getLanguageList().add(cpInfo);
								}								
							}							
						}
										
						if(aFrSubObj.containsKey("birthday")) {
							frinfo.setBirthDay((String) aFrSubObj.get("birthday"));
						}
						
						if(aFrSubObj.containsKey("sex")) {
							// A converted value of -1 is stored as 0, and any other number is
							// stored unchanged.
							int nSex = transStringToInteger((String) aFrSubObj.get("sex"));
							
							/* -1 은 0 으로 처리 */
							if(nSex == -1) {
								nSex = 0;
							}
							
							frinfo.setSex(nSex);
						}
						
						//"is_new": "2", 
						if(aFrSubObj.containsKey("is_new")) {
							
							/**
							 * 1 - 삭제요청
							 * 2 - 유지
							 */
							
							String strIsNew = (String) aFrSubObj.get("is_new");
							// An is_new of "2" sets isDelete to 1, and any other string, including
							// "1", sets it to 2.
							if(strIsNew.equals("2"))
								frinfo.setIsDelete(1);
							else
								frinfo.setIsDelete(2);
						}
						
						//"is_block": "2",
						if(aFrSubObj.containsKey("is_block")){
							
							/**
							 * 1 - 차단요청
							 * 2 - 유지
							 */
							
							String strIsBlock = (String) aFrSubObj.get("is_block");
							// Only "1" marks the friend blocked (1); every other value stores 2.
							if(strIsBlock.equals("1"))
								frinfo.setIsBlock(1);
							else
								frinfo.setIsBlock(2);
						}
						
						//"relation_state": "3",
//						1 - 친구 요청이 날라가 있는 상태..
//						2 - 수락한 상태..
//						3 - 친구 요청이 날라오려는 상태.. 		
						if(aFrSubObj.containsKey("relation_state")){
							String strRelatonState = (String)aFrSubObj.get("relation_state");
							// States "1" to "3" are copied as numbers, and any other string
							// becomes 0.
							if(strRelatonState.equals("1"))
								frinfo.setRelationState(1);
							else if(strRelatonState.equals("2"))
								frinfo.setRelationState(2);
							else if(strRelatonState.equals("3"))
								frinfo.setRelationState(3);
							else
								frinfo.setRelationState(0);
						}
						//invite_state
//						4 - 상대방이 초대거절한 상태임.
//						5 - 일지 관리되어야 할 사용자 였으나 아직 앱을 설치하지 아니하였거나 간편가입하지 않는 상태의 사용자가 신청한 상태.
						if(aFrSubObj.containsKey("invite_state")){
							String strInviteState = (String)aFrSubObj.get("invite_state");
							// Only "4" and "5" are kept; anything else becomes 0.
							if(strInviteState.equals("4"))
								frinfo.setInviteState(4);
							else if(strInviteState.equals("5"))
								frinfo.setInviteState(5);
							else
								frinfo.setInviteState(0);
						}
						
						if(aFrSubObj.containsKey("is_be_friend")) {
							String strBeFriend = (String) aFrSubObj.get("is_be_friend");
							// Here and in the two flags below, "1" maps to 1 and every other
							// string maps to 2.
							if(strBeFriend.equals("1"))
								frinfo.setIsBeFriend(1);
							else
								frinfo.setIsBeFriend(2);						
						}	

						if(aFrSubObj.containsKey("is_favorites")) {
							String strFavorite = (String) aFrSubObj.get("is_favorites");
							if(strFavorite.equals("1"))
								frinfo.setIsFavorites(1);	//즐겨찾기
							else
								frinfo.setIsFavorites(2);	//아님.
						}
						
						if(aFrSubObj.containsKey("is_alarm_off")) {
							String strAlarm = (String) aFrSubObj.get("is_alarm_off");
							if(strAlarm.equals("1"))
								frinfo.setIsAlarmOff(1);	//알림설정 OFF
							else
								frinfo.setIsAlarmOff(2);	//아님.
						}
						
						/* 친구번호와 국가번호를 추출하여 다른 국가번호를 가지고 있는 친구가 오면, 전화번호를 쪼개어 정상적으로 저장하는 로직 */
						String strSyncPhoneNumber = frinfo.getSyncPhoneNumber();	/* 친구번호 추출 */
						// Both values may be null when phone_num or country was absent.
						String strNationUniqueId = frinfo.getNationUniqueId();		/* 친구 국가번호 추출*/
					
						/* 우선 서버에서 받은 국가번호를 기반으로 국가정보를 추출 */
						CountryItem countryFriend = cUtil.getCountry(strNationUniqueId);
						
						/* 국가정보가 제대로 들어왔다면 */
						if(countryFriend != null) {
							/* 친구의 전화번호 앞에 국가코드를 붙여서 새로운 변수로 할당 */
							StringBuilder sb = new StringBuilder(String.valueOf(countryFriend.strCountryCode));
							// Example: with strCountryCode "1" and phone "23456", sb is "123456";
							// if the matched country's code has length 2, the phone saved is
							// "3456" and the nation id becomes that country's strUniqueId.
							sb.append(strSyncPhoneNumber);
							
							/* 국가정보 추출자를 사용해 새로운 전화번호 변수에 대해 국가번호 추출 */
							countryFriend = cUtil.getCountryFromCountryCode(sb.toString());
							
							/* 국가코드를 연결한 번호와, 서버에서 보낸 번호가 다를 경우 */
							if(countryFriend != null && !countryFriend.strUniqueId.equals(strNationUniqueId)) {
								/* 새로운 번호로 대입 */
								strSyncPhoneNumber = sb.substring(countryFriend.strCountryCode.length(), sb.length()).trim();
								// Reassignment happens only when the prefix lookup finds a country
								// whose unique id differs from the one the server sent.
								strNationUniqueId = countryFriend.strUniqueId;
								
								frinfo.setSyncPhoneNumber(strSyncPhoneNumber);
								frinfo.setNationUniqueId(strNationUniqueId);
							}
						}
						
						// Added even when every optional key was missing, leaving those fields at
						// the FRelationInfo defaults.
						frList.add(frinfo);		
					}
				}
				
				//group list 
				if(jObj.containsKey("group_list")) {		//그룹 리스트 
					JSONArray 			aGrpObj	= (JSONArray) jObj.get("group_list");
					GRelationInfo 		ginfo = null;					
					GUserRelationInfo	gUserinfo = null;					
					JSONObject 			aGrpSubObj = null;
					
					JSONArray aGrpUser = null;
					JSONObject aGrpUserSub = null;
					// Reset for every group, so members of a group with no group_id get "" instead
					// of the previous group's id.
					String		strTmpId = "";
					
					for(int i=0; i<aGrpObj.size(); i++) {		
						ginfo = new GRelationInfo();
						gUserinfo = null;
						aGrpSubObj = (JSONObject)aGrpObj.get(i);
						strTmpId = "";
											
						if(aGrpSubObj.containsKey("group_id")) {						
							strTmpId = (String) aGrpSubObj.get("group_id");
							ginfo.setGroupId(strTmpId);
						}
						if(aGrpSubObj.containsKey("master")) {
							ginfo.setMasterId((String) aGrpSubObj.get("master"));
						}
						
						if(aGrpSubObj.containsKey("img_check")) {
							ginfo.setImgCheckSum((String) aGrpSubObj.get("img_check"));
						}
						if(aGrpSubObj.containsKey("state_name")) {
							ginfo.setStateMessage((String) aGrpSubObj.get("state_name"));
						}						
						
						if(aGrpSubObj.containsKey("name")) {
							ginfo.setGroupName((String) aGrpSubObj.get("name"));
						}						
						
						//Notice 
						if(aGrpSubObj.containsKey("notice")) {						
							ginfo.setNotice((String) aGrpSubObj.get("notice"));
						}						
						if(aGrpSubObj.containsKey("notice_sender")) {						
							ginfo.setNoticeSender((String) aGrpSubObj.get("notice_sender"));
						}						
						if(aGrpSubObj.containsKey("notice_time")) {	
							// notice_time arrives as a string and is converted to a long.
							ginfo.setNoticeTime(transStringToLong((String) aGrpSubObj.get("notice_time")));
						}
						
						// Same mapping as for friends: "2" gives isDelete 1, anything else gives
						// 2.
						if(aGrpSubObj.containsKey("is_new")) {
							String strIsNew = (String) aGrpSubObj.get("is_new");
							
							/**
							 * 1 - 삭제요청
							 * 2 - 유지
							 */
							
							if(strIsNew.equals("2"))
								ginfo.setIsDelete(1);
							else
								ginfo.setIsDelete(2);
						}
						
						//GUserList
						if(aGrpSubObj.containsKey("group_user")) {						
							aGrpUser = (JSONArray) aGrpSubObj.get("group_user");
							
							for(int j=0; j<aGrpUser.size(); j++) {								
								//init 
								gUserinfo = new GUserRelationInfo();
								
								//parse 
								aGrpUserSub = (JSONObject)aGrpUser.get(j);
								// Each member is tagged with its group's id before its own keys
								// are read.
								gUserinfo.setGroupId(strTmpId);
								
								// A member without user_id is skipped entirely, including its
								// block flag, and is never added to the group.
								if(aGrpUserSub.containsKey("user_id")) {
									gUserinfo.setAuthId((String) aGrpUserSub.get("user_id"));
									
									if(aGrpUserSub.containsKey("is_block")) {
										String strIsBlockUser = (String) aGrpUserSub.get("is_block");
										if(strIsBlockUser.equals("1"))
											gUserinfo.setIsBlock(1);
										else
											gUserinfo.setIsBlock(2);
									}
									
									if(aGrpUserSub.containsKey("is_favorites")) {									
										String strFavoriteGrp = (String) aGrpUserSub.get("is_favorites");
										// Only the member whose id equals myAuthId sets the
										// group's favorite flag; the values of other members are
										// ignored.
										if(gUserinfo.getAuthId().equals(myAuthId)) {
											if(strFavoriteGrp.equals("1"))
												ginfo.setIsFavorites(1);	//즐겨찾기
											else
												ginfo.setIsFavorites(2);	//아님.
										}
									}
									
									if(aGrpUserSub.containsKey("is_alarm_off")) {
										String strAlarmGrp = (String) aGrpUserSub.get("is_alarm_off");
										// Same rule for the alarm flag: only the caller's own
										// membership entry counts.
										if(gUserinfo.getAuthId().equals(myAuthId)) {
											if(strAlarmGrp.equals("1"))
												ginfo.setIsAlarmOff(1);	//알림설정 OFF
											else
												ginfo.setIsAlarmOff(2);	//아님.
										}
									}
									
									// Added once the member has a user_id, whether or not block,
									// favorite or alarm keys are present.
									ginfo.getGroupUsers().add(gUserinfo);
								}
							}							
						}
						
						gRList.add(ginfo);		
					}
				}
			}
			
			// Reached only after both lists are complete; an exception part way through returns
			// false but keeps the entries already appended.
			result = true;
		}
		catch (Exception e) { 
			//잘못된 json형식.
		}
		
		return result;
	}

}
