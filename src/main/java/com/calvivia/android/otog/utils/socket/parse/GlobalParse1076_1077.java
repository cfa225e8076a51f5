/*
 * Builds OTONumberInfo records, one for each element of a JSON response's phone_list array, and
 * adds them to phoneList. parse fills the list only when ret_code is 1 and returns true for any
 * well-formed reply.
 */
package com.calvivia.android.otog.utils.socket.parse;

import com.calvivia.android.otog.info.OTONumberInfo;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class GlobalParse1076_1077 extends GlobalParse
{
	public ArrayList<OTONumberInfo> phoneList = new ArrayList<OTONumberInfo>();
	
	public GlobalParse1076_1077()
	{
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public boolean parse(final String parseData)
	{
		boolean isSuccess = false;
		
		if(parseData == null || parseData.equals(""))
			return false;
		
		JSONParser jParse = new JSONParser();
		
		try
		{
			JSONObject jObj = (JSONObject)jParse.parse(parseData.trim());
			
			if(jObj.containsKey("ret_code"))
				retCode = ((Long)jObj.get("ret_code")).longValue();
			
			if(retCode == 1)
			{
				if(jObj.containsKey("phone_list"))
				{
					JSONArray jArray = (JSONArray)jObj.get("phone_list");
					
					// Each element must be a JSON object, or the cast throws and parse returns
					// false with the earlier entries kept. Repeated calls append.
					for(int i=0; i<jArray.size(); i++)
					{
						JSONObject jSubObj = (JSONObject)jArray.get(i);
						
						OTONumberInfo phoneNumber = new OTONumberInfo(jSubObj);
						phoneList.add(phoneNumber);
					}
				}
			}
			
			isSuccess = true;
		}
		catch (Exception e)
		{
			// malformed data is reported as a failed parse
		}
		
		return isSuccess;
	}
}
