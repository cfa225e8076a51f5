/*
 * Reads a paged list reply into QnAInfo entries. parse takes ref_code, count and total from the
 * nested "result" object. Only when ref_code is 1 does it turn each element of the "data" array
 * into a QnAInfo and append it to list.
 */
package com.calvivia.android.otog.utils.socket.parse;

import com.calvivia.android.otog.info.QnAInfo;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class GlobalParseQnA extends GlobalParse {

    /**
     * parse never clears this, so a second call on the same instance appends after the earlier
     * entries.
     */
    public ArrayList<QnAInfo> list = new ArrayList<QnAInfo>();
    /**
     * These stay 0 on a new instance when the reply omits them, so a missing ref_code skips the
     * data array.
     */
    public long count, total,ref_code;

    /**
     * Returns true when the JSON parses and every cast succeeds. Returns false for null or empty
     * input or any exception; entries added before a failing element stay in list.
     */
    @Override
    public boolean parse(String parseData) {
        boolean isSuccessfully = false;

        if (parseData != null && !parseData.equals("")) {
            JSONParser jParse = new JSONParser();
            try {
                JSONObject jObj = (JSONObject) jParse.parse(parseData.trim());
                if (jObj.containsKey("result")) {
                    JSONObject rsltObj = (JSONObject) jObj.get("result");
                    if (rsltObj.containsKey("ref_code"))
                        ref_code = (Long) rsltObj.get("ref_code");
                    if (rsltObj.containsKey("count"))
                        count = (Long) rsltObj.get("count");
                    if (rsltObj.containsKey("total"))
                        total = (Long) rsltObj.get("total");
                    if (ref_code == 1) {
                        if (jObj.containsKey("data")) {
                            JSONArray jArray = (JSONArray) jObj.get("data");
                            for (int i = 0; i < jArray.size(); i++) {
                                JSONObject jSubObj = (JSONObject) jArray.get(i);
                                QnAInfo qnaInfo = new QnAInfo();
                                // idx and seq_no must arrive as JSON strings holding decimal
                                // integers: "12" gives 12. A JSON number causes
                                // ClassCastException, and "" or "1a" a NumberFormatException;
                                // either one makes parse return false.
                                if (jSubObj.containsKey("idx"))
                                    qnaInfo.index = Integer.parseInt((String) jSubObj.get("idx"));
                                if (jSubObj.containsKey("seq_no"))
                                    qnaInfo.seqNo = Integer.parseInt((String) jSubObj.get("seq_no"));
                                if (jSubObj.containsKey("service_national_id"))
                                    qnaInfo.countryCode = (String) jSubObj.get("service_national_id");
                                if (jSubObj.containsKey("user_nm"))
                                    qnaInfo.writer = (String) jSubObj.get("user_nm");
                                if (jSubObj.containsKey("user_phone"))
                                    qnaInfo.phone = (String) jSubObj.get("user_phone");
                                if (jSubObj.containsKey("user_title"))
                                    qnaInfo.title = (String) jSubObj.get("user_title");
                                if (jSubObj.containsKey("r_cdate"))
                                    qnaInfo.writeDate = (String) jSubObj.get("r_cdate");
                                // Added even when none of the keys is present, with QnAInfo's own
                                // defaults.
                                list.add(qnaInfo);
                            }
                        }
                    }
                }
                isSuccessfully = true;
            } catch (Exception e) {
                isSuccessfully = false;
            }
        }
        return isSuccessfully;
    }
}
