/*
 * Parses an update response into update type and version strings plus a list of Exchange records
 * built from update_contents. The keys eci, ecr, nui, sym, dp and yn fill one Exchange per
 * element. parse does this only when ret_code is 1, and returns true for any well-formed reply.
 */
package com.calvivia.android.otog.utils.socket.parse;

import com.calvivia.android.otog.info.Exchange;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class GlobalParse3310UT0011 extends GlobalParse
{
	public String updateType = "";
	public String updateVer = "";
	
	public List<Exchange> list = new ArrayList<Exchange>();
	
	public GlobalParse3310UT0011()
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
				
				if(jObj.containsKey("update_ver"))
					updateVer = (String)jObj.get("update_ver");
				
				if(jObj.containsKey("update_contents"))
				{
					JSONArray jArray = (JSONArray)jObj.get("update_contents");
					
					for(int i=0; i<jArray.size(); i++)
					{
						JSONObject jSubObj = (JSONObject)jArray.get(i);
						
						Exchange exchange = new Exchange();
						
						if(jSubObj.containsKey("eci"))
							exchange.exchangeId = (String)jSubObj.get("eci");
						
						// ecr is cast to String, so a rate sent as a JSON number fails the cast
						// and parse returns false.
						if(jSubObj.containsKey("ecr"))
							exchange.exchangeRate = (String)jSubObj.get("ecr");
						
						if(jSubObj.containsKey("nui"))
							exchange.nationUniqueId = (String)jSubObj.get("nui");
						
						if(jSubObj.containsKey("sym"))
							exchange.exchangeSymbol = (String)jSubObj.get("sym");
						
						// dp is the only numeric element key and must be an integer: json-simple
						// parses 2 as Long but 2.0 as Double, which throws here.
						if(jSubObj.containsKey("dp"))
							exchange.decimalPlace = ((Long)jSubObj.get("dp")).longValue();
						
						if(jSubObj.containsKey("yn"))
							exchange.useYn = (String)jSubObj.get("yn");
						
						// Records added before a failing element stay in list even though parse
						// returns false.
						list.add(exchange);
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
