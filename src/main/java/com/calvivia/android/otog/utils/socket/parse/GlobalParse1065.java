/*
 * Turns a JSON response into a list of PinInfo records and a list of OTONumberInfo records. parse
 * reads ret_code first and fills both lists only when that code equals 1. Each pin_list element is
 * copied key by key into a new PinInfo, while each phone_list element is handed whole to the
 * OTONumberInfo constructor. Results are left in the public fields, so callers read them after
 * parse returns true.
 */
package com.calvivia.android.otog.utils.socket.parse;

import com.calvivia.android.otog.info.OTONumberInfo;
import com.calvivia.android.otog.info.PinInfo;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class GlobalParse1065 extends GlobalParse
{
	public String payId = "";
	public String subCtr = "";
	public String locCtr = "";
	public String updateVer = "";
	
	public ArrayList<PinInfo> list = new ArrayList<PinInfo>();
	public ArrayList<OTONumberInfo> phoneList = new ArrayList<OTONumberInfo>();
	
	public GlobalParse1065()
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
			
			// json-simple returns whole numbers as Long, so this cast works only for integers; a
			// quoted or decimal ret_code throws and parse returns false. If the key is absent,
			// retCode keeps its earlier value, which is -1 on a fresh instance, and the lists are
			// skipped.
			if(jObj.containsKey("ret_code"))
				retCode = ((Long)jObj.get("ret_code")).longValue();
			
			// Any other code still counts as success: for ret_code 0 the lists stay empty and
			// parse returns true, so callers must check retCode as well.
			if(retCode == 1)
			{
				// pin
				if(jObj.containsKey("pin_list"))
				{
					JSONArray jArray = (JSONArray)jObj.get("pin_list");
					
					// A key missing from an element leaves that PinInfo default in place. An
					// element that is not an object stops the loop, and records added before it
					// stay in list.
					for(int i=0; i<jArray.size(); i++)
					{
						JSONObject jSubObj = (JSONObject)jArray.get(i);
						PinInfo pinInfo = new PinInfo();
						
						if(jSubObj.containsKey("pin_no"))
							pinInfo.pinNo = (String)jSubObj.get("pin_no");
						
						if(jSubObj.containsKey("pay_id"))
							pinInfo.payId = (String)jSubObj.get("pay_id");
						
						if(jSubObj.containsKey("pro_id"))
							pinInfo.proId = (String)jSubObj.get("pro_id");
						
						if(jSubObj.containsKey("pro_nm"))
							pinInfo.proNm = (String)jSubObj.get("pro_nm");
						
						// limb_sec and lime_sec must be JSON integers; the other pin keys are cast
						// to String.
						if(jSubObj.containsKey("limb_sec"))
							pinInfo.remainBasicSec = ((Long)jSubObj.get("limb_sec")).longValue();
						
						if(jSubObj.containsKey("lime_sec"))
							pinInfo.remainExtraSec = ((Long)jSubObj.get("lime_sec")).longValue();
						
						if(jSubObj.containsKey("limb_amt"))
							pinInfo.remainBasicCredit = (String)jSubObj.get("limb_amt");
						
						if(jSubObj.containsKey("lime_amt"))
							pinInfo.remainExtraCredit = (String)jSubObj.get("lime_amt");
						
						if(jSubObj.containsKey("start_dtm"))
							pinInfo.startDtm = (String)jSubObj.get("start_dtm");
						
						if(jSubObj.containsKey("end_dtm"))
							pinInfo.endDtm = (String)jSubObj.get("end_dtm");
						
						if(jSubObj.containsKey("rate_pay_id"))
							pinInfo.ratePayId = (String)jSubObj.get("rate_pay_id");
						
						if(jSubObj.containsKey("pin_pay_cd"))
							pinInfo.pinPayCd = (String)jSubObj.get("pin_pay_cd");
						
						if(jSubObj.containsKey("order"))
							pinInfo.order = (String)jSubObj.get("order");
						
						if(jSubObj.containsKey("order_dtm"))
							pinInfo.orderDtm = (String)jSubObj.get("order_dtm");
						
						// Entries are appended, so calling parse again on the same instance adds
						// to the earlier results.
						list.add(pinInfo);
					}
				}
				
				if(jObj.containsKey("phone_list"))
				{
					JSONArray jArray = (JSONArray)jObj.get("phone_list");
					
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
