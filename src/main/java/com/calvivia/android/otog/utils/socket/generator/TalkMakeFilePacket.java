/*
 * Builds binary TCP frames for file-transfer messages. Each frame starts with a 16-byte header
 * holding a length, a protocol code and a sequence number. In full frames the header is followed
 * by the session id, an RSA-encrypted copy of the caller's ARIA key, and the ARIA-encrypted JSON
 * body. Each makeTcp method fills a JSONObject with its fields and passes it, with a protocol
 * code, to makeTCPPacketData. That method reads the RSA modulus and exponent from
 * SharedPreferences, so those values must be saved before any builder is called.
 * makeFilePacketData writes only the 16-byte header.
 */
package com.calvivia.android.otog.utils.socket.generator;

import android.content.SharedPreferences;

import com.calvivia.android.otog.utils.Base64;
import com.calvivia.android.otog.utils.DataUtil;
import com.calvivia.android.otog.utils.Log;
import com.calvivia.android.otog.utils.aria.ARIACipher;
import com.calvivia.android.otog.utils.rsa.RSA;

import java.math.BigInteger;
import java.security.PublicKey;
import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class TalkMakeFilePacket {
    /**
     * The header is 16 bytes: 8 for the length, 4 for the protocol and 4 for the sequence number.
     */
    public static final short HEADER_FILE_CHECK_LENGTH = 16;
    public static final short HEADER_FILE_DATA_LENGTH_SIZE = 8;
    public static final short HEADER_FILE_PACKET_NUMBER_SIZE = 4;
    public static final short HEADER_FILE_PACKET_SEQ_SIZE = 4;

    public static final short HEADER_SESSION_LENGTH = 32;
    /**
     * 172 characters is the Base64 length of a 128-byte block (4 × ceil(128/3) = 172).
     */
    public static final short HEADER_ARIA_LENGTH = 172;


    /**
     * Frame layout: bytes 0–7 hold the length, 8–11 the protocol, 12–15 the sequence number, 16–47
     * the session id, 48–219 the Base64 RSA block, and 220 onward the ciphertext. Returns null if
     * either RSA value is missing.
     */
    public static byte[] makeTCPPacketData(SharedPreferences spf, String sessionId, String ariaKey,String bodyData,int protocol,int seq){
        byte[] tcpRealPacket = null;

        try {
            String n = spf.getString("RSA_MODULUS", null); //rsa.modulus
            String e = spf.getString("RSA_EXPONENT", null); //rsa.exponent
            if (n != null && e != null) {
                // Cuts the modulus at its first dot, so "12345.0" becomes "12345", since
                // BigInteger does not accept a decimal point. A dot at index 0 is left in place.
                if (n.indexOf(".") > 0) {
                    n = n.substring(0, n.indexOf("."));
                }
                PublicKey pubkey = RSA.generateRsaPublicKey(new BigInteger(n), new BigInteger(e));
                // The raw ARIA key is RSA-encrypted under the stored public key. The same key then
                // ARIA-encrypts the body below, so the receiver needs it to read the body.
                byte[] encdata = RSA.Encrypt(ariaKey.getBytes(), pubkey);
                String encBase64Data = Base64.encode(encdata);

                ARIACipher cipher = new ARIACipher(ariaKey.getBytes());

                String s = cipher.encryptString(bodyData);

                // The array is sized as 16 + 32 + 172 + ciphertext length. For example, a
                // 100-character ciphertext gives 320 bytes.
                tcpRealPacket = new byte[HEADER_FILE_CHECK_LENGTH + HEADER_SESSION_LENGTH +
                        HEADER_ARIA_LENGTH + s.length()];

                // The length field counts everything after the 16-byte header. For a 100-character
                // ciphertext it is 32 + 172 + 100 = 304.
                byte[] len = DataUtil.longToByteArray(HEADER_SESSION_LENGTH + HEADER_ARIA_LENGTH +
                        s.length());
                byte[] protocolType = DataUtil.intToByteArray(protocol);
                byte[] packetSeqNo = DataUtil.intToByteArray(seq);

                System.arraycopy(len, 0, tcpRealPacket, 0, HEADER_FILE_DATA_LENGTH_SIZE);
                System.arraycopy(protocolType, 0, tcpRealPacket, HEADER_FILE_DATA_LENGTH_SIZE, HEADER_FILE_PACKET_NUMBER_SIZE);
                System.arraycopy(packetSeqNo, 0, tcpRealPacket, HEADER_FILE_DATA_LENGTH_SIZE + HEADER_FILE_PACKET_NUMBER_SIZE, HEADER_FILE_PACKET_SEQ_SIZE);
                // The session id must encode to at least 32 bytes, or arraycopy throws. Longer ids
                // are cut to 32 bytes. Likewise, only the first 172 bytes of the Base64 text are
                // copied on the next line.
                System.arraycopy(sessionId.getBytes(), 0, tcpRealPacket, HEADER_FILE_CHECK_LENGTH, HEADER_SESSION_LENGTH);
                System.arraycopy(encBase64Data.getBytes(), 0, tcpRealPacket, HEADER_FILE_CHECK_LENGTH + HEADER_SESSION_LENGTH, HEADER_ARIA_LENGTH);
                System.arraycopy(s.getBytes(), 0, tcpRealPacket, HEADER_FILE_CHECK_LENGTH + HEADER_SESSION_LENGTH + HEADER_ARIA_LENGTH, s.length());
            }
        }
        catch(Exception e)
        {
            Log.e("OV_GLOBAL", e.toString(), e);
        }
        return tcpRealPacket;
    }

    /**
     * Writes only the header fields, with the caller's bodysize used directly as the length, and
     * nothing follows them.
     */
    public static byte[] makeFilePacketData(long bodysize ,int protocol, int seq){

        byte[] tcpRealPacket = new byte[HEADER_FILE_CHECK_LENGTH];

        byte[] len = DataUtil.longToByteArray(bodysize);
        byte[] protocolType = DataUtil.intToByteArray(protocol);
        byte[] packetSeqNo = DataUtil.intToByteArray(seq);

        System.arraycopy(len, 0, tcpRealPacket, 0, HEADER_FILE_DATA_LENGTH_SIZE);
        System.arraycopy(protocolType, 0, tcpRealPacket, HEADER_FILE_DATA_LENGTH_SIZE, HEADER_FILE_PACKET_NUMBER_SIZE);
        System.arraycopy(packetSeqNo, 0, tcpRealPacket, HEADER_FILE_DATA_LENGTH_SIZE + HEADER_FILE_PACKET_NUMBER_SIZE, HEADER_FILE_PACKET_SEQ_SIZE);

        return tcpRealPacket;
    }

    /**
     * Null nickName or stateName values leave their keys out of the body entirely rather than
     * sending a null value.
     */
    public static byte[] makeTcp3100(SharedPreferences spf,String ariaKey,String sessionId, String nickName, String stateName,String fileSize,String thumbSize,int seq) throws Exception{

        byte[] tcpRealPacket;
        JSONObject makeJson = new JSONObject();

        makeJson.put("session_id", sessionId);
        makeJson.put("file_size", fileSize);
        makeJson.put("thumb_size", thumbSize);

        if(nickName != null) makeJson.put("nick_name", nickName);
        if(stateName != null) makeJson.put("state_name", stateName);

        tcpRealPacket = makeTCPPacketData(spf,sessionId,ariaKey,makeJson.toJSONString(),3100,seq);

        return tcpRealPacket;
    }
    //group talk send voice file
    public static byte[] makeTcp1340(SharedPreferences spf,String ariaKey,String sessionId,String stateName, String name,ArrayList<String> groupUserList, String fileSize,String thumbSize,int seq) throws Exception{

        // Sent under protocol code 2340. groupUserList must not be null: size() would throw
        // outside any catch, and the exception propagates to the caller.
        byte[] tcpRealPacket;

        JSONObject makeJson = new JSONObject();
        makeJson.put("session_id", sessionId);
        makeJson.put("file_size", fileSize);
        makeJson.put("thumb_size", thumbSize);


        if(stateName != null) makeJson.put("state_name", stateName);

        makeJson.put("name", name);
        //jarray 생성
        JSONArray jArray = new JSONArray();


        // Each user id becomes a {"auth_id": id} object in group_user. An empty list sends an
        // empty array.
        for(int i=0; i<groupUserList.size() ; i++)
        {
            //왕복문을 돌리는 중에 json object 에 값을 넣고 json array 에 하나씩 추가
            //json object 선언
            JSONObject jArrayObject = new JSONObject();
            jArrayObject.put("auth_id", groupUserList.get(i));
            //jarray 에 json object 추가
            jArray.add(jArrayObject);

        }
        makeJson.put("group_user", jArray);

        tcpRealPacket = makeTCPPacketData(spf,sessionId,ariaKey,makeJson.toJSONString(),2340,seq);

        return tcpRealPacket;
    }

    /**
     * Sent under protocol code 2370. A null name or stateName is left out of the body.
     */
    public static byte[] makeTcp1370(SharedPreferences spf, String ariaKey, String sessionId,String groupId, String name,String stateName,String fileSize,String thumbSize,int seq) throws Exception{

        byte[] tcpRealPacket;
        JSONObject makeJson = new JSONObject();

        makeJson.put("session_id", sessionId);
        makeJson.put("group_id", groupId);

        makeJson.put("file_size", fileSize);
        makeJson.put("thumb_size", thumbSize);

        if(name != null) makeJson.put("name", name);
        if(stateName != null) makeJson.put("state_name", stateName);

        tcpRealPacket = makeTCPPacketData(spf,sessionId,ariaKey,makeJson.toJSONString(),2370,seq);

        return tcpRealPacket;
    }

    //talk send voice file 1vs1
    public static byte[] makeTcp1385(SharedPreferences spf, String ariaKey, String sessionId,String receiverId, String isGroup, String resDate,String audioTime,String fileSize,String thumbSize,int seq) throws Exception{

        // Sent under protocol code 2385. All seven fields are put unconditionally, including any
        // null values.
        byte[] tcpRealPacket;

        JSONObject makeJson = new JSONObject();
        makeJson.put("session_id", sessionId);
        makeJson.put("file_size", fileSize);
        makeJson.put("thumb_size", thumbSize);
        makeJson.put("receiver_id", receiverId);
        makeJson.put("is_group", isGroup);
        makeJson.put("res_date", resDate);
        makeJson.put("audio_time", audioTime);

        tcpRealPacket = makeTCPPacketData(spf, sessionId, ariaKey, makeJson.toJSONString(), 2385, seq);

        return tcpRealPacket;
    }

    /**
     * Sent under protocol code 2395, with res_id and res_date alongside the sizes.
     */
    public static byte[] makeTcp1395(SharedPreferences spf, String ariaKey,String sessionId,String resId, String resDate, String fileSize, String thumbSize,int seq) throws Exception{

        byte[] tcpRealPacket;

        JSONObject makeJson = new JSONObject();
        makeJson.put("session_id", sessionId);
        makeJson.put("file_size", fileSize);
        makeJson.put("thumb_size", thumbSize);
        makeJson.put("res_id", resId);
        makeJson.put("res_date", resDate);
        tcpRealPacket = makeTCPPacketData(spf,sessionId,ariaKey,makeJson.toJSONString(), 2395,seq);

        return tcpRealPacket;
    }

    /**
     * A null groupId or name is omitted rather than sent as a null value.
     */
    public static byte[] makeTcp3370(SharedPreferences spf, String ariaKey, String sessionId, String groupId,String name,String fileSize,String thumbSize,int seq) throws Exception{

        byte[] tcpRealPacket;
        JSONObject makeJson = new JSONObject();
        makeJson.put("session_id", sessionId);
        makeJson.put("file_size", fileSize);
        makeJson.put("thumb_size", thumbSize);

        if(groupId != null) makeJson.put("group_id", groupId);
        if(name != null) makeJson.put("name", name);

        tcpRealPacket = makeTCPPacketData(spf,sessionId,ariaKey,makeJson.toJSONString(),3370,seq);

        return tcpRealPacket;
    }
    /**
     * msgType is sent under the "file_type" key. A null fileId is omitted.
     */
    public static byte[] makeTcp3400(SharedPreferences spf,String ariaKey, String sessionId, String fileSize, String thumbSize,String msgType, String fileId,int seq) throws Exception{

        byte[] tcpRealPacket;

        JSONObject makeJson = new JSONObject();
        makeJson.put("session_id", sessionId);
        makeJson.put("file_size", fileSize);
        makeJson.put("thumb_size", thumbSize);
        makeJson.put("file_type", msgType);
        if(fileId != null) makeJson.put("file_id", fileId);

        tcpRealPacket = makeTCPPacketData(spf,sessionId,ariaKey,makeJson.toJSONString(),3400,seq);

        return tcpRealPacket;
    }

    /**
     * Sends only the session id and an optional file id, under protocol code 3402. makeTcp3403
     * below builds the same body under code 3403.
     */
    public static byte[] makeTcp3402(SharedPreferences spf,String ariaKey, String sessionId, String fileId,int seq) throws Exception{

        byte[] tcpRealPacket;

        JSONObject makeJson = new JSONObject();
        makeJson.put("session_id", sessionId);
        if(fileId != null) makeJson.put("file_id", fileId);

        tcpRealPacket = makeTCPPacketData(spf,sessionId,ariaKey,makeJson.toJSONString(),3402,seq);

        return tcpRealPacket;
    }
    public static byte[] makeTcp3403(SharedPreferences spf,String ariaKey, String sessionId, String fileId,int seq) throws Exception{

        byte[] tcpRealPacket;

        JSONObject makeJson = new JSONObject();
        makeJson.put("session_id", sessionId);
        if(fileId != null) makeJson.put("file_id", fileId);

        tcpRealPacket = makeTCPPacketData(spf,sessionId,ariaKey,makeJson.toJSONString(),3403,seq);

        return tcpRealPacket;
    }
}
