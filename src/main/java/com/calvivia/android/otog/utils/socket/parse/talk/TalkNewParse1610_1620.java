/*
 * Reads call-setup settings from a JSON reply: server address, port and credentials, codec names,
 * audio tuning integers, a STUN address and two flags. Everything is read only when the inherited
 * retCode from ret_code is positive. Absent keys keep the defaults declared below.
 */
package com.calvivia.android.otog.utils.socket.parse.talk;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class TalkNewParse1610_1620 extends Parse {

	public String msgId=null;
	public String mvIp="";
	public String mvPort="";
	public String mvId="";
	public String mvPwd="";
	public String hdCodec="";
	public String sdCodec="";
	public int sampleRate=0;
	public int audioDriver=0;
	public int audioSource=0;
	public int audioManager=0;
	public int echoCancel=0;
	public int rxGain=0;
	public int txGain=0;
	public String stunServer="";
	/**
	 * Both default to "N" and are replaced by whatever string is_tls and is_wss hold.
	 */
	public String isTls="N";
	public String isWSS="N";
	@Override
	public boolean parse(String parseData) {
		boolean result=false;
		
		// Holds each numeric value before it is narrowed to int.
		long temp2;
		if(parseData==null || parseData.equals("")) return result;
		JSONParser jParse=new JSONParser();
		try{
			JSONObject jObj=(JSONObject)jParse.parse(parseData.trim());
			
			if(jObj.containsKey("ret_code")) retCode=(Long)jObj.get("ret_code");
			if(retCode>0){
				if(jObj.containsKey("msg_id")) msgId=(String)jObj.get("msg_id");
				if(jObj.containsKey("mv_ip")) mvIp=(String)jObj.get("mv_ip");
				// Here mv_port must be a JSON string. A numeric port fails the cast and sends
				// control to the catch, leaving earlier fields set.
				if(jObj.containsKey("mv_port")) mvPort=(String)jObj.get("mv_port");
				if(jObj.containsKey("mv_id")) mvId=(String)jObj.get("mv_id");
				if(jObj.containsKey("mv_pwd")) mvPwd=(String)jObj.get("mv_pwd");
				if(jObj.containsKey("hd_codec")) hdCodec=(String)jObj.get("hd_codec");
				if(jObj.containsKey("sd_codec")) sdCodec=(String)jObj.get("sd_codec");
				if(jObj.containsKey("sample_rate")){
					// json-simple parses whole numbers as Long, so this cast works for integers.
					// The int cast keeps the low 32 bits, so 16000 stays 16000 but 4294967297
					// becomes 1. A decimal value arrives as Double and throws.
					temp2=(Long)jObj.get("sample_rate");
					sampleRate=(int)temp2;
				}
				if(jObj.containsKey("audio_driver")){
					temp2=(Long)jObj.get("audio_driver");
					audioDriver=(int)temp2;
				}
				if(jObj.containsKey("audio_source")){
					temp2=(Long)jObj.get("audio_source");
					audioSource=(int)temp2;
				}
				if(jObj.containsKey("audio_manager")){
					temp2=(Long)jObj.get("audio_manager");
					audioManager=(int)temp2;
				}
				if(jObj.containsKey("echo_cancel")){
					temp2=(Long)jObj.get("echo_cancel");
					echoCancel=(int)temp2;
				}
				if(jObj.containsKey("rx_gain")){
					temp2=(Long)jObj.get("rx_gain");
					rxGain=(int)temp2;
				}
				if(jObj.containsKey("tx_gain")){
					temp2=(Long)jObj.get("tx_gain");
					txGain=(int)temp2;
				}
				
				if(jObj.containsKey("stunaddr")) stunServer=(String)jObj.get("stunaddr");
				if(jObj.containsKey("is_tls")) isTls=(String)jObj.get("is_tls");
				if(jObj.containsKey("is_wss")) isWSS=(String)jObj.get("is_wss");
			}
			// true is returned even when retCode is not positive.
			result=true;
		}catch(Exception e){
			result=false;
		}
		return result;
	}

}
