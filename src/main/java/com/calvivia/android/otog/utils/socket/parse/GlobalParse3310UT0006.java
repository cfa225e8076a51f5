/*
 * Parses an update response into an update type, an update version and a list of ServiceCountry
 * records built from the update_contents array. Each element's short keys sni, nui, aci and yn map
 * to the record's fields. parse fills everything only when ret_code is 1.
 */
package com.calvivia.android.otog.utils.socket.parse;

import com.calvivia.android.otog.info.ServiceCountry;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class GlobalParse3310UT0006 extends GlobalParse
{
	public String updateType = "";
	public String updateVer = "";
	
	public List<ServiceCountry> list = new ArrayList<ServiceCountry>();
	
	public GlobalParse3310UT0006()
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
				if(jObj.containsKey("update_type"))
					updateType = (String)jObj.get("update_type");
				
				// Read as a string here; a numeric update_ver throws and parse returns false.
				if(jObj.containsKey("update_ver"))
					updateVer = (String)jObj.get("update_ver");
				
				if(jObj.containsKey("update_contents"))
				{
					JSONArray jArray = (JSONArray)jObj.get("update_contents");
					
					for(int i=0; i<jArray.size(); i++)
					{
						JSONObject jSubObj = (JSONObject)jArray.get(i);
						
						ServiceCountry serviceCountry = new ServiceCountry();
						
						// An absent key leaves that field of the record at its default instead of
						// skipping the element, so each object in the array yields one entry.
						if(jSubObj.containsKey("sni"))
							serviceCountry.serviceNationId = (String)jSubObj.get("sni");
						
						if(jSubObj.containsKey("nui"))
							serviceCountry.nationUniqueId = (String)jSubObj.get("nui");
						
						if(jSubObj.containsKey("aci"))
							serviceCountry.accountId = (String)jSubObj.get("aci");
						
						if(jSubObj.containsKey("yn"))
							serviceCountry.useYn = (String)jSubObj.get("yn");
						
						// Appended in array order; a second parse on the same instance adds after
						// the earlier entries.
						list.add(serviceCountry);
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
