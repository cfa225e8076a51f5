/*
 * Turns one JSON message object from the socket into the public msgInfo record by trimming and
 * parsing the text, then copying each key that is present through the matching MsgInfo setter.
 * Type and counts go through transStringToInteger and reg_date through transStringToLong. A false
 * result can still leave msgInfo partly filled, since fields set before an exception stay set.
 */
package com.calvivia.android.otog.utils.socket.parse.talk;

import com.calvivia.android.otog.db.talk.MsgInfo;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class TalkNewParse1305 extends Parse {

	/**
	 * Built once per parser and filled in place, so a second parse call on the same instance
	 * merges both payloads into one object.
	 */
	public MsgInfo msgInfo = new MsgInfo();
	
	public TalkNewParse1305() {
		
	}
	
	public boolean parse(String parseData) {
		
		boolean result = false;	

		JSONParser jParse = null;
		JSONObject  jObj = null;
				
		// Null or exactly empty input returns false before parsing; whitespace-only text is not
		// caught here and goes on to the parser.
		if(parseData == null || parseData.equals("")) return result;
		jParse = new JSONParser();
		
		try {
			
			jObj = (JSONObject)jParse.parse(parseData.trim());
			
			if(jObj.containsKey("msg_id"))  {				
				msgInfo.setMsgId((String)jObj.get("msg_id"));
				// The same id is stored twice, once as the message id and once through
				// setCheckMsgId.
				msgInfo.setCheckMsgId((String)jObj.get("msg_id"));
			}
			if(jObj.containsKey("msg_type"))  {				
				msgInfo.setMsgType(transStringToInteger((String)jObj.get("msg_type")));
			}
			if(jObj.containsKey("sender_id"))  {				
				msgInfo.setSenderId((String)jObj.get("sender_id"));
			}
			if(jObj.containsKey("msg_content"))  {				
				msgInfo.setMsgContent((String)jObj.get("msg_content"));
			}
			if(jObj.containsKey("reg_date"))  {				
				msgInfo.setMsgTime(transStringToLong((String)jObj.get("reg_date")));
			}
			// A present group_id also sets isGroup to 1; without the key, isGroup is not touched
			// here.
			if(jObj.containsKey("group_id"))  {				
				msgInfo.setGroupId((String)jObj.get("group_id"));
				msgInfo.setIsGroup(1);
			}
			if(jObj.containsKey("send_count"))  {				
				msgInfo.setSendCount(transStringToInteger((String)jObj.get("send_count")));
			}
			if(jObj.containsKey("receive_count"))  {				
				msgInfo.setReceiveCount(transStringToInteger((String)jObj.get("receive_count")));
			}
			if(jObj.containsKey("read_count"))  {				
				msgInfo.setReadCount(transStringToInteger((String)jObj.get("read_count")));
			}
			if(jObj.containsKey("temp_1"))  {				
				msgInfo.setTemp1((String)jObj.get("temp_1"));
			}
			if(jObj.containsKey("temp_2"))  {				
				msgInfo.setTemp2((String)jObj.get("temp_2"));
			}
			if(jObj.containsKey("temp_3"))  {				
				msgInfo.setTemp3((String)jObj.get("temp_3"));
			}
			if(jObj.containsKey("thumb_width"))  {				
				msgInfo.setThumbWidth((String)jObj.get("thumb_width"));
			}
			if(jObj.containsKey("thumb_height"))  {				
				msgInfo.setThumbHeight((String)jObj.get("thumb_height"));
			}
			if(jObj.containsKey("ori_width"))  {				
				msgInfo.setOriWidth((String)jObj.get("ori_width"));
			}
			if(jObj.containsKey("ori_height"))  {				
				msgInfo.setOriHeight((String)jObj.get("ori_height"));
			}
			
			// Reached only if every cast and conversion succeeded; a value sent as a JSON number
			// instead of a string fails its (String) cast, the catch swallows it and false is
			// returned.
			result = true;

		} catch(Exception e) {
			
		}
		
		
		return result;
	}
	
}
