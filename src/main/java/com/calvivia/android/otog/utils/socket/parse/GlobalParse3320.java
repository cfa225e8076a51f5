/*
 * Parses rate-table updates into RateInfo records, optionally decrypting the payload with
 * ARIACipher before reading it as JSON. The constructor sets the default mode, whether to decrypt,
 * and a preset locCtr. parse then reads ret_code and, when it is 1, copies pay_id, sub_ctr,
 * loc_ctr and update_ver. It then turns each update_contents element into one or two RateInfo
 * entries whose product ids depend on locCtr and the default mode. Entries are appended to list.
 */
package com.calvivia.android.otog.utils.socket.parse;

import android.text.TextUtils;

import com.calvivia.android.otog.define.DefineClientInfo;
import com.calvivia.android.otog.info.RateInfo;
import com.calvivia.android.otog.utils.Log;
import com.calvivia.android.otog.utils.aria.ARIACipher;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class GlobalParse3320 extends GlobalParse
{
	/**
	 * Mode suffixes that are appended to locCtr to build product ids.
	 */
	public static final String VOICE_MODE = "0001";
	public static final String DATA_MODE = "0004";
	
	public String payId = "";
	public String subCtr = "";
	public String locCtr = "";
	public String updateVer = "";
	
	public List<RateInfo> list = new ArrayList<RateInfo>();
	
	private boolean isDecode = true;
	private String defaultMode = "";
	
	/**
	 * A non-empty locCtr passed here takes precedence over loc_ctr in the response.
	 */
	public GlobalParse3320(String defaultMode, boolean isDecode, String locCtr)
	{
		this.defaultMode = defaultMode;
		this.isDecode = isDecode;
		this.locCtr = locCtr;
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
			String parsing = parseData;
			
			// When isDecode is false, the raw text is parsed as JSON directly. Otherwise the input
			// is trimmed before decryption, and any exception thrown while decrypting lands in the
			// catch, so parse returns false.
			if(isDecode)
			{
				ARIACipher cipher = new ARIACipher(DefineClientInfo.ARIA_KEY);
				parsing = cipher.decryptString(parseData.trim());
			}
			
			// Logs the decrypted payload, not the input as received.
			Log.i("OV_GLOBAL", "3320 :: " + parsing);
			
			JSONObject jObj = (JSONObject)jParse.parse(parsing.trim());
			
			if(jObj.containsKey("ret_code"))
				retCode = ((Long)jObj.get("ret_code")).longValue();
			
			if(retCode == 1)
			{
				if(jObj.containsKey("pay_id"))
					payId = (String)jObj.get("pay_id");
				
				if(jObj.containsKey("sub_ctr"))
					subCtr = (String)jObj.get("sub_ctr");
				
				// This must run before the update_contents loop, which concatenates locCtr into
				// product ids. TextUtils.isEmpty treats null and "" alike, so only an empty preset
				// is replaced.
				if(jObj.containsKey("loc_ctr") && TextUtils.isEmpty(locCtr))
					locCtr = (String)jObj.get("loc_ctr");
				
				if(jObj.containsKey("update_ver"))
					updateVer = (String)jObj.get("update_ver");
				
				if(jObj.containsKey("update_contents"))
				{
					JSONArray jArray = (JSONArray)jObj.get("update_contents");
					
					for(int i=0; i<jArray.size(); i++)
					{
						JSONObject jSubObj = (JSONObject)jArray.get(i);
						
						RateInfo rateInfo = new RateInfo();
						// A second record with the same values, added below only when a data-mode
						// copy is needed.
						RateInfo rateTempInfo = new RateInfo();
						
						if(jSubObj.containsKey("uni"))
						{
							rateInfo.nationUniqueId = (String)jSubObj.get("uni");
							rateTempInfo.nationUniqueId = (String)jSubObj.get("uni");
						}
						
						if(jSubObj.containsKey("spi"))
						{
							rateInfo.serviceProductId = (String)jSubObj.get("spi");
							rateTempInfo.serviceProductId = (String)jSubObj.get("spi");
						}
						
						// WD9999 is mapped to the local product id of the default mode
						if(rateInfo.serviceProductId.equals("WD9999"))
						{
							// Example: with locCtr "AB" and defaultMode VOICE_MODE, the id becomes
							// "AB0001".
							rateInfo.serviceProductId = locCtr + defaultMode;
							rateTempInfo.serviceProductId = locCtr + defaultMode;
						}
						
						if(jSubObj.containsKey("lr"))
						{
							rateInfo.landlineRate = (String)jSubObj.get("lr");
							rateTempInfo.landlineRate = (String)jSubObj.get("lr");
						}
						
						if(jSubObj.containsKey("mr"))
						{
							rateInfo.mobileRate = (String)jSubObj.get("mr");
							rateTempInfo.mobileRate = (String)jSubObj.get("mr");
						}
						
						if(jSubObj.containsKey("lfs"))
						{
							rateInfo.landlineFreeState = (String)jSubObj.get("lfs");
							rateTempInfo.landlineFreeState = (String)jSubObj.get("lfs");
						}
						
						if(jSubObj.containsKey("mfs"))
						{
							rateInfo.mobileFreeState = (String)jSubObj.get("mfs");
							rateTempInfo.mobileFreeState = (String)jSubObj.get("mfs");
						}
						
						if(jSubObj.containsKey("yn"))
						{
							rateInfo.useYn = (String)jSubObj.get("yn");
							rateTempInfo.useYn = (String)jSubObj.get("yn");
						}
						
						list.add(rateInfo);
						
						// data mode 가 아닐 경우 data 요금을 추가한다.
						if(!defaultMode.equals(DATA_MODE))
						{
							// Continuing the example, the copy gets "AB0004", so one element
							// yields two entries. With defaultMode DATA_MODE only the first is
							// added.
							rateTempInfo.serviceProductId = locCtr + DATA_MODE;
							list.add(rateTempInfo);
						}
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
