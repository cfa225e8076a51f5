/*
 * Reads one question-and-answer entry into qnaDetailInfo. ref_code comes from the nested "result"
 * object. Only when it is 1 are the "data" object's keys copied as strings: the q_ keys (question
 * sequence values including next and previous, author, title, contents, date) and the a_ keys
 * (answer sequence, status, title, contents, date). Keys absent from the reply leave the matching
 * field untouched.
 */
package com.calvivia.android.otog.utils.socket.parse;

import com.calvivia.android.otog.info.QnADetailInfo;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class GlobalParseQnADetail extends GlobalParse {

    /**
     * One instance is filled in place, so repeated parse calls overwrite only the fields whose
     * keys appear.
     */
    public QnADetailInfo qnaDetailInfo = new QnADetailInfo();
    /**
     * Holds 0 until a reply carries ref_code, and otherwise keeps the last value read.
     */
    public long ref_code;

    /**
     * Returns false on null or empty input, malformed JSON, or a value of the wrong type. Returns
     * true otherwise, including when ref_code is not 1 and nothing was copied.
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
                    if (ref_code == 1) {
                        // "data" must be a JSON object here, unlike the array in the list reply.
                        // An array would fail the cast and make parse return false.
                        if (jObj.containsKey("data")) {
                            JSONObject subObj = (JSONObject) jObj.get("data");
                            // Every value is cast to String. Sequence values sent as JSON numbers
                            // therefore throw, and parsing ends with false after the earlier
                            // fields are already set.
                            if (subObj.containsKey("q_seq_next"))
                                qnaDetailInfo.qSeqNextID = (String) subObj.get("q_seq_next");
                            if (subObj.containsKey("q_seq_pre"))
                                qnaDetailInfo.qSeqPrevID = (String) subObj.get("q_seq_pre");
                            if (subObj.containsKey("q_seq_no"))
                                qnaDetailInfo.qSeqID = (String) subObj.get("q_seq_no");
                            if (subObj.containsKey("q_service_national_id"))
                                qnaDetailInfo.qSerNationalID = (String) subObj.get("q_service_national_id");
                            if (subObj.containsKey("q_user_nm"))
                                qnaDetailInfo.qUserName = (String) subObj.get("q_user_nm");
                            if (subObj.containsKey("q_user_phone"))
                                qnaDetailInfo.qUserPhone = (String) subObj.get("q_user_phone");
                            if (subObj.containsKey("q_user_title"))
                                qnaDetailInfo.qUserTitle = (String) subObj.get("q_user_title");
                            if (subObj.containsKey("q_user_contents"))
                                qnaDetailInfo.qUserContents = (String) subObj.get("q_user_contents");
                            if (subObj.containsKey("q_r_cdate"))
                                qnaDetailInfo.qRcDate = (String) subObj.get("q_r_cdate");
                            if (subObj.containsKey("a_seq_no"))
                                qnaDetailInfo.aSeqID = (String) subObj.get("a_seq_no");
                            if (subObj.containsKey("a_status"))
                                qnaDetailInfo.aStatus = (String) subObj.get("a_status");
                            if (subObj.containsKey("a_user_title"))
                                qnaDetailInfo.aUserTitle = (String) subObj.get("a_user_title");
                            if (subObj.containsKey("a_user_contents"))
                                qnaDetailInfo.aUserContents = (String) subObj.get("a_user_contents");
                            if (subObj.containsKey("a_r_cdate"))
                                qnaDetailInfo.aRcDate = (String) subObj.get("a_r_cdate");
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
