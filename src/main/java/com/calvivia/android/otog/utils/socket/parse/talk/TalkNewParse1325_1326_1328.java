/*
 * Reads a positive-ret_code reply listing message counters for a conversation. The paging values
 * (update date, start id and time, receiver, group flag) are copied as raw strings, and each
 * message_list element becomes a new MsgInfo with its id and three counts, appended to msgList in
 * array order. Nothing from the body is read when ret_code is not positive.
 */
package com.calvivia.android.otog.utils.socket.parse.talk;

import com.calvivia.android.otog.db.talk.MsgInfo;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class TalkNewParse1325_1326_1328 extends Parse {


	public String updateDate = null;
	public ArrayList<MsgInfo> msgList = new ArrayList<MsgInfo>();
	
	public String startMsgId = null;
	public String startTime = null;
	public String receiverId = null;
	/**
	 * Kept as the raw string, not converted to an int as the status parsers do.
	 */
	public String isGroup = null;
	
	public TalkNewParse1325_1326_1328 () {
		
	}
	
	public boolean parse(String parseData) {
		
		boolean result = false;	

		JSONParser jParse = null;
		JSONObject  jObj = null;
		JSONArray jMsgArray = null;
		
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

						
						// Missing counts are set to -1 explicitly on each new MsgInfo, so every
						// entry carries -1 rather than MsgInfo's own starting value.
						if(jMsgSubObj.containsKey("send_count"))  msgInfo.setSendCount(transStringToInteger((String)jMsgSubObj.get("send_count")));
						else msgInfo.setSendCount(-1);
						
						if(jMsgSubObj.containsKey("receive_count"))  msgInfo.setReceiveCount(transStringToInteger((String)jMsgSubObj.get("receive_count")));
						else msgInfo.setReceiveCount(-1);
						
						if(jMsgSubObj.containsKey("read_count"))  msgInfo.setReadCount(transStringToInteger((String)jMsgSubObj.get("read_count")));
						else msgInfo.setReadCount(-1);
						
						// Every element is added even without msg_id, so an entry may have no id
						// set.
						msgList.add(msgInfo);
					}
				}
				

			}
			
			// An exception inside the loop leaves the entries already appended in msgList while
			// false is returned.
			result = true;

		} catch(Exception e) {
			
		}
		
		
		return result;
	}
	
	
}
