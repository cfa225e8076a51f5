/*
 * Reads a JSON reply into public fields that describe a call setup: a media server address and
 * credentials, codec names, audio settings, a STUN address and TLS/WSS flags. parse first reads
 * ret_code into the inherited retCode. It copies the remaining keys only when that code equals 1.
 * Each key is optional, so an absent key leaves its field at its prior or default value. Callers
 * read the fields after parse returns true.
 */
package com.calvivia.android.otog.utils.socket.parse;

import com.calvivia.android.otog.info.RateVersion;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class GlobalParse3400 extends GlobalParse {

    public String callType = "";
    public String mvIp = "";
    public long mvPort;
    public String mvId = "";
    public String mvPwd = "";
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
    /**
     * Keeps "N" unless the reply sends is_tls; isWSS behaves the same way with is_wss.
     */
    public String isTls = "N";
    public String isWSS = "N";
    public List<RateVersion> rateList = new ArrayList<RateVersion>();

    /**
     * Returns false for null or empty input, and when parsing or any cast throws. Returns true
     * once the JSON object is read, even if retCode is not 1. Fields assigned before an exception
     * keep their new values.
     */
    @Override
    public boolean parse(String parseData) {

        boolean isSuccessfully = false;
        long temp;
        if (parseData != null && !parseData.equals("")) {
            JSONParser jParse = new JSONParser();
            try {
                // json-simple gives whole numbers as Long and text as String. A key holding the
                // other kind, such as "8000" as text or 8000.0, throws ClassCastException here or
                // below, and parse returns false.
                JSONObject jObj = (JSONObject) jParse.parse(parseData.trim());
                if (jObj.containsKey("ret_code")) 
                    retCode = (Long) jObj.get("ret_code");
                // If ret_code is absent, retCode keeps whatever value it had before this call.
                if (retCode == 1) {
                    if (jObj.containsKey("call_type")) 
                        callType = (String) jObj.get("call_type");
                    if (jObj.containsKey("mv_ip")) 
                        mvIp = (String) jObj.get("mv_ip");
                    if (jObj.containsKey("mv_port")) 
                        mvPort = (Long) jObj.get("mv_port");
                    if (jObj.containsKey("mv_id")) 
                        mvId = (String) jObj.get("mv_id");
                    if (jObj.containsKey("mv_pwd")) 
                        mvPwd = (String) jObj.get("mv_pwd");
                    if (jObj.containsKey("hd_codec")) 
                        hdCodec = (String) jObj.get("hd_codec");
                    if (jObj.containsKey("sd_codec")) 
                        sdCodec = (String) jObj.get("sd_codec");
                    // The Long is narrowed to int by a cast that keeps only the low 32 bits: 16000
                    // stays 16000, while 4294967297 becomes 1. The same applies to each int field
                    // below.
                    if (jObj.containsKey("sample_rate")) {
                        temp = (Long) jObj.get("sample_rate");
                        sampleRate = (int) temp;
                    }
                    if (jObj.containsKey("audio_driver")) {
                        temp = (Long) jObj.get("audio_driver");
                        audioDriver = (int) temp;
                    }
                    if (jObj.containsKey("audio_source")) {
                        temp = (Long) jObj.get("audio_source");
                        audioSource = (int) temp;
                    }
                    if (jObj.containsKey("audio_manager")) {
                        temp = (Long) jObj.get("audio_manager");
                        audioManager = (int) temp;
                    }
                    if (jObj.containsKey("echo_cancel")) {
                        temp = (Long) jObj.get("echo_cancel");
                        echoCancel = (int) temp;
                    }
                    if (jObj.containsKey("rx_gain")) {
                        temp = (Long) jObj.get("rx_gain");
                        rxGain = (int) temp;
                    }
                    if (jObj.containsKey("tx_gain")) {
                        temp = (Long) jObj.get("tx_gain");
                        txGain = (int) temp;
                    }
                    if (jObj.containsKey("stunaddr")) 
                        stunServer = (String) jObj.get("stunaddr");
                    if (jObj.containsKey("is_tls")) 
                        isTls = (String) jObj.get("is_tls");
                    if (jObj.containsKey("is_wss")) 
                        isWSS = (String) jObj.get("is_wss");
                }
                isSuccessfully = true;
            } catch (Exception e) {
                isSuccessfully = false;
            }
        }
        return isSuccessfully;
    }
}
