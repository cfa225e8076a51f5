/*
 * Reads the same paging values and message_list counters as the 1325/1326/1328 parser, and also
 * turns each user_list element into an FRelationInfo holding a user id and last read and receive
 * times. Both lists are filled only when ret_code is positive, each in array order. An exception
 * midway through either loop leaves the entries already appended in place while parse returns
 * false.
 */
package com.calvivia.android.otog.utils.socket.parse.talk;

import com.calvivia.android.otog.db.talk.FRelationInfo;
import com.calvivia.android.otog.db.talk.MsgInfo;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class TalkNewParse1329 extends Parse {

	public String updateDate = null;
	public ArrayList<MsgInfo> msgList = new ArrayList<MsgInfo>();
	/**
	 * One FRelationInfo per user_list element; each parse call appends to it.
	 */
	public ArrayList<FRelationInfo> friendList = new ArrayList<FRelationInfo>();
	
	public String startMsgId = null;
	public String startTime = null;
	public String receiverId = null;
	public String isGroup = null;
	
	public TalkNewParse1329() {
		
	}

	public boolean parse(String parseData) {
		
		boolean result = false;	

		JSONParser jParse = null;
		JSONObject  jObj = null;
		JSONArray jMsgArray = null;
		JSONArray jUserArray = null;
		
		if(parseData == null || parseData.equals("")) return result;
		jParse = new JSONParser();
		
		try {
			
			jObj = (JSONObject)jParse.parse(parseData.trim());
			
			if(jObj.containsKey("ret_code"))  retCode = (Long)jObj.get("ret_code");
			
			if(retCode > 0) {
				
				if(jObj.containsKey("update_date"))  updateDate = (String)jObj.get("update_date");

				if(jObj.containsKey("start_msg_id"))  startMsgId = (String)jObj.get("start_msg_id");
				if(jObj.containsKey("start_time"))  startTime = (String)jObj.get("start_time");
				if(jObj.containsKey("receiver_id"))  receiverId = (String)jObj.get("receiver_id");
				if(jObj.containsKey("is_group"))  isGroup = (String)jObj.get("is_group");
				
				if(jObj.containsKey("message_list"))  {
					
					jMsgArray = (JSONArray)jObj.get("message_list");
					for(int i = 0; i < jMsgArray.size(); i++) {
						
						MsgInfo msgInfo = new MsgInfo();
						JSONObject jMsgSubObj = (JSONObject)jMsgArray.get(i);
						
						if(jMsgSubObj.containsKey("msg_id")) msgInfo.setMsgId((String)jMsgSubObj.get("msg_id"));

						
						// Each missing count is written as -1, so an absent key reads as -1 on
						// every entry.
						if(jMsgSubObj.containsKey("send_count"))  msgInfo.setSendCount(transStringToInteger((String)jMsgSubObj.get("send_count")));
						else msgInfo.setSendCount(-1);
						
						if(jMsgSubObj.containsKey("receive_count"))  msgInfo.setReceiveCount(transStringToInteger((String)jMsgSubObj.get("receive_count")));
						else msgInfo.setReceiveCount(-1);
						
						if(jMsgSubObj.containsKey("read_count"))  msgInfo.setReadCount(transStringToInteger((String)jMsgSubObj.get("read_count")));
						else msgInfo.setReadCount(-1);
						
						msgList.add(msgInfo);
					}
				}
				
				if(jObj.containsKey("user_list"))  {
					
					jUserArray = (JSONArray)jObj.get("user_list");
					for(int i = 0; i < jUserArray.size(); i++) {
						
						FRelationInfo friendInfo = new FRelationInfo();
						JSONObject jUserSubObj = (JSONObject)jUserArray.get(i);
												
						// user_id is stored through setAuthId; an element without it is still
						// added with no id set.
						if(jUserSubObj.containsKey("user_id")) friendInfo.setAuthId((String)jUserSubObj.get("user_id"));
						
						// Unlike the counters above, missing times get no explicit -1 and keep
						// whatever FRelationInfo starts with.
						if(jUserSubObj.containsKey("last_read_time"))  friendInfo.setLastReadTime(transStringToLong((String)jUserSubObj.get("last_read_time")));
						if(jUserSubObj.containsKey("last_receive_time"))  friendInfo.setLastReceiveTime(transStringToLong((String)jUserSubObj.get("last_receive_time")));
						
						friendList.add(friendInfo);
					}
				}
				

			}
			
			// An empty or missing user_list still reaches here, returning true with friendList
			// empty.
			result = true;

		} catch(Exception e) {
			
		}
		
		
		return result;
	}
	
}
