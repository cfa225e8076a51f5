/*
 * Collects message ids from a reply: when ret_code is positive, each msg_ids element is read as an
 * object and its non-empty msg_id is appended to msgIds.
 */
package com.calvivia.android.otog.utils.socket.parse.talk;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class TalkNewParse1319 extends Parse {

	/**
	 * Each parse call appends, so reusing one instance keeps ids from earlier replies.
	 */
	public ArrayList<String> msgIds = new ArrayList<String>();
	
	public TalkNewParse1319() {
		
	}
	
	public boolean parse(String parseData) {
		
		boolean result = false;	

		JSONParser jParse = null;
		JSONObject  jObj = null;
		JSONArray jMsgIds = null;
				
		if(parseData == null || parseData.equals("")) return result;
		jParse = new JSONParser();
		
		try {
			
			jObj = (JSONObject)jParse.parse(parseData.trim());
			
			if(jObj.containsKey("ret_code"))  retCode = (Long)jObj.get("ret_code");
			
			if(retCode > 0) {
				if(jObj.containsKey("msg_ids"))  {
					
					jMsgIds = (JSONArray)jObj.get("msg_ids");
					for(int i = 0; i < jMsgIds.size(); i++) {
						String msgId = "";
						JSONObject jFrSubObj = (JSONObject)jMsgIds.get(i);
						if(jFrSubObj.containsKey("msg_id"))  msgId = (String)jFrSubObj.get("msg_id");
						// Elements without msg_id keep the "" default and are skipped, so three
						// elements with one missing id add two entries.
						if(!TextUtils.isEmpty(msgId)) msgIds.add(msgId);
					}
					
				}

			}
			
			result = true;

		} catch(Exception e) {
			
		}
		
		
		return result;
	}
	
	
}
