/*
 * Parses an update response whose update_contents array becomes ServiceCountryCallMode records,
 * along with the update type and version strings. parse sets retCode first and copies data only
 * when it equals 1. The keys sni, spi, ccd, ra, rar and yn in each element each map to one record
 * field.
 */
package com.calvivia.android.otog.utils.socket.parse;

import com.calvivia.android.otog.info.ServiceCountryCallMode;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class GlobalParse3310UT0007 extends GlobalParse
{
	public String updateType = "";
	public String updateVer = "";
	
	public List<ServiceCountryCallMode> list = new ArrayList<ServiceCountryCallMode>();
	
	public GlobalParse3310UT0007()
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
			
			// For other codes the fields keep their initial empty values, yet parse still returns
			// true.
			if(retCode == 1)
			{
				if(jObj.containsKey("update_type"))
					updateType = (String)jObj.get("update_type");
				
				if(jObj.containsKey("update_ver"))
					updateVer = (String)jObj.get("update_ver");
				
				if(jObj.containsKey("update_contents"))
				{
					JSONArray jArray = (JSONArray)jObj.get("update_contents");
					
					// Elements are read in array order and appended to list, so the list keeps the
					// server's order. An element that is not an object throws and ends parsing
					// with false.
					for(int i=0; i<jArray.size(); i++)
					{
						JSONObject jSubObj = (JSONObject)jArray.get(i);
						
						ServiceCountryCallMode serviceCountry = new ServiceCountryCallMode();
						
						if(jSubObj.containsKey("sni"))
							serviceCountry.serviceNationId = (String)jSubObj.get("sni");
						
						if(jSubObj.containsKey("spi"))
							serviceCountry.serviceProductId = (String)jSubObj.get("spi");
						
						if(jSubObj.containsKey("ccd"))
							serviceCountry.callTypeCode = (String)jSubObj.get("ccd");
						
						// ra and rar must be JSON strings; digits sent as numbers throw a
						// ClassCastException and make parse return false.
						if(jSubObj.containsKey("ra"))
							serviceCountry.roundAboutNum = (String)jSubObj.get("ra");
						
						if(jSubObj.containsKey("rar"))
							serviceCountry.roundAboutRoamingNum = (String)jSubObj.get("rar");
						
						if(jSubObj.containsKey("yn"))
							serviceCountry.useYn = (String)jSubObj.get("yn");
						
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
