/*
 * Reads a reply that delivers pending messages and stores side data. When retCode exceeds -2 it
 * reads accept_time and is_last, passes the whole JSON object to CallQualityDialogUtil.dataCommit,
 * writes up to eight ad_* strings into the private TALK preferences, then builds a full MsgInfo
 * for each message_list element. With a null context, the dataCommit and preference steps are
 * skipped and only the fields and list are filled.
 */
package com.calvivia.android.otog.utils.socket.parse.talk;

import android.content.Context;
import android.content.SharedPreferences;

import com.calvivia.android.otog.db.talk.MsgInfo;
import com.calvivia.android.otog.utils.CallQualityDialogUtil;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class TalkNewParse1330 extends Parse {

	/**
	 * May be null; null skips dataCommit and the preference writes, but not message parsing.
	 */
	private Context mContext = null;

	public long acceptTime = 0;
	/**
	 * Keeps "3" when the reply has no is_last key.
	 */
	public String isLast = "3";
	
	public ArrayList<MsgInfo> msgList = new ArrayList<MsgInfo>();
	
	public TalkNewParse1330(Context context) {
		mContext = context;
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
			
			// The bar is lower than in the other parsers: codes 0 and -1 pass too, and if ret_code
			// is absent the inherited retCode value decides.
			if(retCode > -2) {
				
				if(jObj.containsKey("accept_time"))  acceptTime = transStringToLong((String)jObj.get("accept_time"));
		    	if(jObj.containsKey("is_last"))  isLast = (String)jObj.get("is_last"); 
				

		    	if (mContext != null) {
		    		
		    		// Runs before the preferences are written, so an exception thrown here skips
		    		// the ad_* writes and the message list, and parse returns false.
		    		CallQualityDialogUtil.dataCommit(mContext, jObj);
		    		
		    		SharedPreferences spf = mContext.getSharedPreferences("TALK", Context.MODE_PRIVATE);		        		
		    		SharedPreferences.Editor editor = spf.edit();
		    		// Only keys present in the reply overwrite stored values; absent ones keep
		    		// what earlier replies saved.
		    		if(jObj.containsKey("ad_version")) editor.putString("AD_VERSION", (String)jObj.get("ad_version"));
		    		if(jObj.containsKey("ad_v_p")) editor.putString("AD_V_P", (String)jObj.get("ad_v_p"));
		    		if(jObj.containsKey("ad_d")) editor.putString("AD_D", (String)jObj.get("ad_d"));
		    		if(jObj.containsKey("ad_f")) editor.putString("AD_F", (String)jObj.get("ad_f"));
		    		if(jObj.containsKey("ad_v_f")) editor.putString("AD_V_F", (String)jObj.get("ad_v_f"));
		    		if(jObj.containsKey("ad_t")) editor.putString("AD_T", (String)jObj.get("ad_t"));
		    		if(jObj.containsKey("ad_m")) editor.putString("AD_M", (String)jObj.get("ad_m"));
		    		if(jObj.containsKey("ad_n")) editor.putString("AD_N", (String)jObj.get("ad_n"));
		    		// commit writes synchronously before the message list is parsed, so these
		    		// values stay saved even if a later element throws.
		    		editor.commit();
		    	}	

				
		    	
				if(jObj.containsKey("message_list"))  {
					
					jMsgArray = (JSONArray)jObj.get("message_list");
					for(int i = 0; i < jMsgArray.size(); i++) {
						
						MsgInfo msgInfo = new MsgInfo();
						JSONObject jMsgSubObj = (JSONObject)jMsgArray.get(i);
						
						// Each element carries the full message, read field for field like the
						// single-message 1305 parser, including the duplicate check id and the
						// group flag set from group_id.
						if(jMsgSubObj.containsKey("msg_id")) {
							msgInfo.setMsgId((String)jMsgSubObj.get("msg_id"));
							msgInfo.setCheckMsgId((String)jMsgSubObj.get("msg_id"));
						}
						
						if(jMsgSubObj.containsKey("msg_type"))  msgInfo.setMsgType(transStringToInteger((String)jMsgSubObj.get("msg_type")));
						if(jMsgSubObj.containsKey("sender_id"))  msgInfo.setSenderId((String)jMsgSubObj.get("sender_id"));
						if(jMsgSubObj.containsKey("msg_content"))  msgInfo.setMsgContent((String)jMsgSubObj.get("msg_content"));
						if(jMsgSubObj.containsKey("reg_date"))  msgInfo.setMsgTime(transStringToLong((String)jMsgSubObj.get("reg_date")));
						if(jMsgSubObj.containsKey("group_id"))  { msgInfo.setGroupId((String)jMsgSubObj.get("group_id")); msgInfo.setIsGroup(1); }
						// Missing counts are not forced to -1 here, so they keep MsgInfo's own
						// starting values.
						if(jMsgSubObj.containsKey("send_count"))  msgInfo.setSendCount(transStringToInteger((String)jMsgSubObj.get("send_count")));
						if(jMsgSubObj.containsKey("receive_count"))  msgInfo.setReceiveCount(transStringToInteger((String)jMsgSubObj.get("receive_count")));
						if(jMsgSubObj.containsKey("read_count"))  msgInfo.setReadCount(transStringToInteger((String)jMsgSubObj.get("read_count")));
						if(jMsgSubObj.containsKey("temp_1"))  msgInfo.setTemp1((String)jMsgSubObj.get("temp_1"));
						if(jMsgSubObj.containsKey("temp_2"))  msgInfo.setTemp2((String)jMsgSubObj.get("temp_2"));
						if(jMsgSubObj.containsKey("temp_3"))  msgInfo.setTemp3((String)jMsgSubObj.get("temp_3"));
						if(jMsgSubObj.containsKey("thumb_width"))  msgInfo.setThumbWidth((String)jMsgSubObj.get("thumb_width"));
						if(jMsgSubObj.containsKey("thumb_height"))  msgInfo.setThumbHeight((String)jMsgSubObj.get("thumb_height"));
						if(jMsgSubObj.containsKey("ori_width"))  msgInfo.setOriWidth((String)jMsgSubObj.get("ori_width"));
						if(jMsgSubObj.containsKey("ori_height"))  msgInfo.setOriHeight((String)jMsgSubObj.get("ori_height"));
						
						msgList.add(msgInfo);
					}
				}
				

			}
			
			result = true;

		} catch(Exception e) {
			
		}
		
		
		return result;
	}
	
	
}
