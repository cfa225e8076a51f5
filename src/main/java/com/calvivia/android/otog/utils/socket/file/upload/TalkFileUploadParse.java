/*
 * Holds a file-server reply: header values passed to the constructor and fields filled by parse
 * from the decrypted JSON body. parse always reads ret_code and reads the ids, offsets and paths
 * only when it is positive.
 */
package com.calvivia.android.otog.utils.socket.file.upload;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class TalkFileUploadParse{
	public long packetLen = 0;
	public int packetNum = 0;
	public int packetSeq = 0;
	
	/**
	 * Stays -1 when the reply has no ret_code, so none of the other fields are read.
	 */
	public long retCode = -1;
	public String groupId = null;
	public String resId = null;
	public String fileId = null;
	public long fileOffset = 0;
	public long thumbOffset = 0;
	public String filePath = null;
	public String thumbpath = null;
	
	public JSONObject jObj = null;
	
	public long fileLength = 0;
	
	public TalkFileUploadParse(long packetLen, int packetNum, int packetSeq)
	{
		this.packetLen = packetLen;
		this.packetNum = packetNum;
		this.packetSeq = packetSeq;
	}
	
	public void parse(String jSonData) throws Exception {
		JSONParser parse = new JSONParser();
		jObj = (JSONObject)parse.parse(jSonData.trim());
		
		if(jObj.containsKey("ret_code")){
			// json-simple returns integer numbers as Long.
			retCode = (Long)jObj.get("ret_code");
		}
		
		if (retCode > 0)
		{
			if(jObj.containsKey("group_id")){
				groupId = (String)jObj.get("group_id");
			}
			
			if(jObj.containsKey("res_id")){
				resId = (String)jObj.get("res_id");
			}
	
			if(jObj.containsKey("file_id")){
				fileId = (String)jObj.get("file_id");
			}
			
			if(jObj.containsKey("file_offset")){
				// Offsets arrive as JSON strings; a missing, blank or unparsable value becomes -1.
				fileOffset = transStringToLong((String)jObj.get("file_offset"));
			}
			
			if(jObj.containsKey("thumb_offset")){
				thumbOffset = transStringToLong((String)jObj.get("thumb_offset"));
			}
			
			if(jObj.containsKey("file_path")){
				filePath = (String)jObj.get("file_path");
			}
	
			if(jObj.containsKey("thumb_path")){
				thumbpath = (String)jObj.get("thumb_path");
			}
		}
	}
	
	protected long transStringToLong(String value)
	{
		// -1 is returned for null, blank or non-numeric input, such as "12a".
		long ret = -1;
		
		try
		{
			if (value != null && "".equals(value.trim()) != true)
				ret = Long.parseLong(value);
		}
		catch(Exception e)
		{
			
		}
		
		return ret;
	}
}
