/*
 * Reads call-setup settings from a JSON response into public fields: call type, service number,
 * server address, port and credentials, codec names, audio tuning integers, a STUN server address
 * and the TLS and WSS flags. parse sets retCode from ret_code and copies the settings only when it
 * is 1. Each absent key leaves its field at the initial value. Callers read the fields after parse
 * returns true and retCode is 1.
 */
package com.calvivia.android.otog.utils.socket.parse;

import com.calvivia.android.otog.info.RateVersion;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class GlobalParse1070 extends GlobalParse
{
	public String callType = "";
	public String serviceNum = "";
	public String serverIp = "";
	public Long serverPort = (long) 0;
	public String accountId = "";
	public String accountPwd = "";
	public String hdCodec = "";
	public String sdCodec = "";
	public int sampleRate = 0;
	public int audioDriver = 0;
	public int audioSource = 0;
	public int audioManager = 0;
	public int echoCancel = 0;
	public int rxGain = 0;
	public int txGain = 0;
	public String stunServer = "";
	public String isTls = "N";
	public String isWSS = "N";
	public List<RateVersion> rateList = new ArrayList<RateVersion>();
	
	public GlobalParse1070()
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
			
			// Any other ret_code leaves every setting at its default and parse still returns true.
			if(retCode == 1)
			{
				if(jObj.containsKey("call_type"))
					callType = (String)jObj.get("call_type");
				
				if(jObj.containsKey("service_num"))
					serviceNum = (String)jObj.get("service_num");
				
				if(jObj.containsKey("mv_ip"))
					serverIp = (String)jObj.get("mv_ip");
				
				// The port is kept boxed, so an explicit JSON null stores null here instead of the
				// initial 0. The string fields below behave the same way.
				if(jObj.containsKey("mv_port"))
					serverPort = (Long)jObj.get("mv_port");
				
				if(jObj.containsKey("mv_id"))
					accountId = (String)jObj.get("mv_id");
				
				if(jObj.containsKey("mv_pwd"))
					accountPwd = (String)jObj.get("mv_pwd");
				
				if(jObj.containsKey("hd_codec"))
					hdCodec = (String)jObj.get("hd_codec");
				
				if(jObj.containsKey("sd_codec"))
					sdCodec = (String)jObj.get("sd_codec");
				
				// The (int) cast keeps only the low 32 bits, so a value above 2147483647 wraps;
				// for example, 4294967297 becomes 1. A decimal value throws, and parse returns
				// false.
				if(jObj.containsKey("sample_rate"))
					sampleRate = (int)((Long)jObj.get("sample_rate")).longValue();
				
				if(jObj.containsKey("audio_driver"))
					audioDriver = (int)((Long)jObj.get("audio_driver")).longValue();
				
				if(jObj.containsKey("audio_source"))
					audioSource = (int)((Long)jObj.get("audio_source")).longValue();
				
				if(jObj.containsKey("audio_manager"))
					audioManager = (int)((Long)jObj.get("audio_manager")).longValue();
				
				if(jObj.containsKey("echo_cancel"))
					echoCancel = (int)((Long)jObj.get("echo_cancel")).longValue();
				
				if(jObj.containsKey("rx_gain"))
					rxGain = (int)((Long)jObj.get("rx_gain")).longValue();
				
				if(jObj.containsKey("tx_gain"))
					txGain = (int)((Long)jObj.get("tx_gain")).longValue();
				
				if(jObj.containsKey("stunaddr"))
					stunServer = (String)jObj.get("stunaddr");
				
				// Stays "N" unless the response supplies its own string; the value is not checked
				// here.
				if(jObj.containsKey("is_tls"))
					isTls = (String)jObj.get("is_tls");
				
				if(jObj.containsKey("is_wss"))
					isWSS = (String)jObj.get("is_wss");
				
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
