/*
 * Reads only the ref_code from the nested "result" object of a reply to a submitted entry, and
 * leaves its meaning to the caller.
 */
package com.calvivia.android.otog.utils.socket.parse;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class GlobalParseQnAWrite extends GlobalParse {

    public long ref_code;

    /**
     * Returns true for any well-formed JSON object, whether or not it carries result or ref_code.
     * Returns false for null, empty or malformed input, or a non-numeric ref_code.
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
                }
                isSuccessfully = true;
            } catch (Exception e) {
                isSuccessfully = false;
            }
        }
        return isSuccessfully;
    }
}
