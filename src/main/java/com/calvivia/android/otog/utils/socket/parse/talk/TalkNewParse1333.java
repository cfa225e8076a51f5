/*
 * Turns a JSON reply holding a message id and a list of per-user delivery records into public
 * fields that the caller reads after parse returns true. parse first stores ret_code in the
 * inherited retCode. It reads msg_id and user_list only when that code is positive. Each user_list
 * element becomes one MessageUserInfo, added to msgUserList in array order.
 */
package com.calvivia.android.otog.utils.socket.parse.talk;

import com.calvivia.android.otog.info.talk.MessageUserInfo;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class TalkNewParse1333 extends Parse {

	public String msgId=null;
	/**
	 * This list is never cleared, so calling parse twice on one instance appends the second
	 * reply's users after the first reply's users.
	 */
	public ArrayList<MessageUserInfo> msgUserList=new ArrayList<MessageUserInfo>();
	
	@Override
	public boolean parse(String parseData) {
		boolean result=false;
	
		if(parseData==null || parseData.equals("")) return result;
		JSONParser jParse=new JSONParser();
		try{
			JSONObject jObj=(JSONObject)jParse.parse(parseData.trim());
			
			if(jObj.containsKey("ret_code")) retCode=(Long)jObj.get("ret_code");
			// If ret_code is absent, retCode keeps whatever value it already held.
			if(retCode>0){
				
				if(jObj.containsKey("msg_id")) msgId=(String)jObj.get("msg_id");
				
				if(jObj.containsKey("user_list")){
					JSONArray jMsgUserArray=(JSONArray)jObj.get("user_list");
					for(int j=0;j<jMsgUserArray.size();j++){
						MessageUserInfo msgUserInfo=new MessageUserInfo();
						JSONObject jMsgUserSubObj=(JSONObject)jMsgUserArray.get(j);
						// Every element yields a record, even one with none of these keys; its
						// fields then keep the values MessageUserInfo starts with.
						if(jMsgUserSubObj.containsKey("user_id")){
							msgUserInfo.authId=(String)jMsgUserSubObj.get("user_id");
						}
						if(jMsgUserSubObj.containsKey("state")){
							// state, receive_time and read_time must be JSON strings, because each
							// one is cast to String before conversion.
							msgUserInfo.msgState=transStringToInteger((String)jMsgUserSubObj.get("state"));
						}
						if(jMsgUserSubObj.containsKey("receive_time")){
							msgUserInfo.receiveTime=transStringToLong((String)jMsgUserSubObj.get("receive_time"));
						}
						if(jMsgUserSubObj.containsKey("read_time")){
							msgUserInfo.readTime=transStringToLong((String)jMsgUserSubObj.get("read_time"));
						}
						
						msgUserList.add(msgUserInfo);
					}
				} 
				
			}
			// true is returned even when retCode is zero or negative. Only a JSON syntax error or
			// a wrong value type reaches the catch, and fields set before the failure keep their
			// values.
			result=true;
		}catch(Exception e){
			result=false;
		}
		return result;
	}

}
