/*
 * Reads a version check reply. When ref_code from "result" equals 1, it copies app update details
 * from "data_app", an emergency notice from "data_emer", and a notice sequence and key from
 * "data_noti". Each of the three sections is optional and read independently, so a reply can carry
 * any mix of them.
 */
package com.calvivia.android.otog.utils.socket.parse;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class GlobalParseVersion extends GlobalParse {

    public long ref_code;
    /**
     * These stay null until data_app supplies the matching keys, unlike the emergency and notice
     * fields, which start as strings.
     */
    public String appVer, updateContents, appRelease, appComplusion;
    /**
     * Set to true by the mere presence of data_emer, even if that object holds none of the
     * expected keys. parse never resets it to false.
     */
    public boolean isEmergency = false;
    /**
     * notiSeq starts as "0" rather than empty, so callers see "0" when no data_noti arrives.
     */
    public String emerTitle = "", emerContents = "", emerLinkUrl = "", emerSeqNo = "", notiSeq = "0", notiKey = "",exPiredDT = "";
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
                    // With ref_code absent on a new instance it remains 0, and all three sections
                    // are skipped.
                    if (ref_code == 1) {
                        if (jObj.containsKey("data_app")) {
                            JSONObject subObj = (JSONObject) jObj.get("data_app");
                            if (subObj.containsKey("app_version"))
                                appVer = (String) subObj.get("app_version");
                            if (subObj.containsKey("complusion_update_yn"))
                                appComplusion = (String) subObj.get("complusion_update_yn");
                            if (subObj.containsKey("contents"))
                                updateContents = (String) subObj.get("contents");
                            if (subObj.containsKey("release"))
                                appRelease = (String) subObj.get("release");
                        }

                        if (jObj.containsKey("data_emer")) {
                            isEmergency = true;
                            // The "contents" key appears in both sections: here it fills
                            // emerContents, while in data_app it fills updateContents.
                            JSONObject subObj = (JSONObject) jObj.get("data_emer");
                            if (subObj.containsKey("title"))
                                emerTitle = (String) subObj.get("title");
                            if (subObj.containsKey("contents"))
                                emerContents = (String) subObj.get("contents");
                            if (subObj.containsKey("link_url"))
                                emerLinkUrl = (String) subObj.get("link_url");
                            if (subObj.containsKey("seq_no"))
                                emerSeqNo = (String) subObj.get("seq_no");
                            if (subObj.containsKey("r_expired_dt"))
                                exPiredDT = (String) subObj.get("r_expired_dt");
                        }

                        if (jObj.containsKey("data_noti")) {
                            JSONObject subObj = (JSONObject) jObj.get("data_noti");
                            if (subObj.containsKey("notice_seq"))
                                notiSeq = (String) subObj.get("notice_seq");
                            if (subObj.containsKey("notice_key"))
                                notiKey = (String) subObj.get("notice_key");
                        }
                    }
                }
                // Reached only when every cast succeeded. A failure leaves the fields assigned so
                // far in place and returns false.
                isSuccessfully = true;
            } catch (Exception e) {
                isSuccessfully = false;
            }
        }
        return isSuccessfully;
    }
}
