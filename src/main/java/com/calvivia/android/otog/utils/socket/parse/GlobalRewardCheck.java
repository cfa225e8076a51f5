/*
 * Reads a reward check reply: a numeric result code, amount strings with currency and unit, and a
 * timestamp. The timestamp is saved to the app's private "TALK" preferences under
 * REWARD_CHECK_TIME.
 */
package com.calvivia.android.otog.utils.socket.parse;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class GlobalRewardCheck extends GlobalParse {

    /**
     * Used only to open the preferences, so it must be non-null whenever a reply carries a
     * non-empty tmst.
     */
    private Context mContext;
    public long ref_code;
    public String exchAmt = "";
    public String orgAmt = "";
    public String currency = "";
    /**
     * Stays "p" unless the reply sends unit.
     */
    public String unit = "p";

    public GlobalRewardCheck (Context context) {
        mContext = context;
    }

    @Override
    public boolean parse(String parseData) {
        boolean isSuccessfully = false;

        if (parseData != null && !parseData.equals("")) {
            JSONParser jParse = new JSONParser();
            try {
                JSONObject jObj = (JSONObject) jParse.parse(parseData.trim());
                // Unlike the other replies, "result" here is the number itself, not an object
                // wrapping ref_code.
                if (jObj.containsKey("result")) {
                    ref_code = (Long) jObj.get("result");
                }

                if (jObj.containsKey("tmst")) {
                    String tmst = (String) jObj.get("tmst");
                    if (!TextUtils.isEmpty(tmst)) {
                        SharedPreferences spf = mContext.getSharedPreferences("TALK", Context.MODE_PRIVATE);
                        // commit writes synchronously on the calling thread. The timestamp is
                        // saved before the amounts are read, so it persists even if a later cast
                        // fails and parse returns false.
                        spf.edit().putString("REWARD_CHECK_TIME", tmst).commit();
                    }
                }


                if (jObj.containsKey("exchAmt")) {
                    exchAmt = (String) jObj.get("exchAmt");
                }

                if (jObj.containsKey("orgAmt")) {
                    orgAmt = (String) jObj.get("orgAmt");
                }

                if (jObj.containsKey("currency")) {
                    currency = (String) jObj.get("currency");
                }

                if (jObj.containsKey("unit")) {
                    unit = (String) jObj.get("unit");
                }


                isSuccessfully = true;
            } catch (Exception e) {
                isSuccessfully = false;
            }
        }
        return isSuccessfully;
    }
}
