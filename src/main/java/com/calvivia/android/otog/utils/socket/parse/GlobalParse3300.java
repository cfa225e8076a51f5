/*
 * Reads version data from a JSON response: three numeric versions, an app version string, an SMS
 * rate string, and a ri_ver array converted into RateVersion records in rateList. parse fills
 * these only when ret_code is 1. Missing keys keep their initial values of 0, an empty string or
 * an empty list.
 */
package com.calvivia.android.otog.utils.socket.parse;

import com.calvivia.android.otog.info.RateVersion;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class GlobalParse3300 extends GlobalParse
{
	public long sniVer = 0;
	public long spiVer = 0;
	public long eiVer = 0;
	public String appVer = "";
	public String smsRate = "";
	public List<RateVersion> rateList = new ArrayList<RateVersion>();
	
	public GlobalParse3300()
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
				// sni_ver, spi_ver and ei_ver must be JSON integers. A string such as "3" throws a
				// ClassCastException, which is caught below, so parse returns false.
				if(jObj.containsKey("sni_ver"))
					sniVer = ((Long)jObj.get("sni_ver")).longValue();
				
				if(jObj.containsKey("spi_ver"))
					spiVer = ((Long)jObj.get("spi_ver")).longValue();
				
				if(jObj.containsKey("ei_ver"))
					eiVer = ((Long)jObj.get("ei_ver")).longValue();
				
				if(jObj.containsKey("app_ver"))
					appVer = (String)jObj.get("app_ver");
				
				if(jObj.containsKey("sms_rate"))
					smsRate = (String)jObj.get("sms_rate");
				
				// ri_ver is an array of objects, each giving one RateVersion keyed by sub_ctr,
				// loc_ctr and pay_id. Here update_ver is numeric, unlike the string update_ver
				// read at the top level by the 3310 and 3320 parsers.
				if(jObj.containsKey("ri_ver"))
				{
					JSONArray jArray = (JSONArray)jObj.get("ri_ver");
					
					for(int i=0; i<jArray.size(); i++)
					{
						JSONObject jSubObj = (JSONObject)jArray.get(i);
						
						RateVersion rateVersion = new RateVersion();
						
						if(jSubObj.containsKey("sub_ctr"))
							rateVersion.subCtr = (String)jSubObj.get("sub_ctr");
						
						if(jSubObj.containsKey("loc_ctr"))
							rateVersion.locCtr = (String)jSubObj.get("loc_ctr");
						
						if(jSubObj.containsKey("pay_id"))
							rateVersion.payId = (String)jSubObj.get("pay_id");
						
						if(jSubObj.containsKey("update_ver"))
							rateVersion.updateVer = ((Long)jSubObj.get("update_ver")).longValue();
						
						// Entries are appended, so entries from an earlier parse on the same
						// instance remain.
						rateList.add(rateVersion);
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
