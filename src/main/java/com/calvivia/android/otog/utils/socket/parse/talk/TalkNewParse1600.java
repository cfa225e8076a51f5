/*
 * Reads two message summaries from a JSON reply, a current one and an end_ one, each with id,
 * registration date and type, plus a receiver id. All of them are read only when the inherited
 * retCode from ret_code is positive.
 */
package com.calvivia.android.otog.utils.socket.parse.talk;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class TalkNewParse1600 extends Parse {

	public String msgId=null;
	public long regDate=-1L;
    /**
     * -1 for types and dates, and null for ids, mean the reply did not supply the field or retCode
     * was not positive.
     */
    public int msgType=-1;
    
    public String endMsgId=null;
    public long endRegDate=-1L;
    public int endMsgType=-1;
	
    public String receiverId ="";
    
	@Override
	public boolean parse(String parseData) {
		boolean result=false;
		
		if(parseData==null || parseData.equals("")) return result;
		JSONParser jParse=new JSONParser();
		try{
			JSONObject jObj=(JSONObject)jParse.parse(parseData.trim());
			
			if(jObj.containsKey("ret_code")) retCode=(Long)jObj.get("ret_code");
			if(retCode>0){
				if(jObj.containsKey("msg_id")) msgId=(String)jObj.get("msg_id");
				if(jObj.containsKey("receiver_id")) receiverId=(String)jObj.get("receiver_id");
				if(jObj.containsKey("reg_date")) regDate=transStringToLong((String)jObj.get("reg_date"));
				// msg_type and end_msg_type must be JSON strings. A numeric value fails the String
				// cast, so parse returns false.
				if(jObj.containsKey("msg_type")) msgType=transStringToInteger((String)jObj.get("msg_type"));
				
				if(jObj.containsKey("end_msg_id")) endMsgId=(String)jObj.get("end_msg_id");
				if(jObj.containsKey("end_reg_date")) endRegDate=transStringToLong((String)jObj.get("end_reg_date"));
				if(jObj.containsKey("end_msg_type")) endMsgType=transStringToInteger((String)jObj.get("end_msg_type"));
			}
			result=true;
		}catch(Exception e){
			result=false;
		}
		return result;
	}

}
