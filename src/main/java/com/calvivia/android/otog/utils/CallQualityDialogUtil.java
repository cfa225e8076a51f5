/*
 * Decides after each call whether to show a call quality dialog. dataCommit copies thresholds from
 * a JSON object into the "TALK" preferences, and chargeCommit sets a charge flag there.
 * isShowCallQualityDialog reads both, picks a result, then writes back per-type counters and
 * state. It both answers and changes stored state, so it should run once per finished call.
 */
package com.calvivia.android.otog.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.simple.JSONObject;

public class CallQualityDialogUtil {

    /**
     * isShowCallQualityDialog matches these integer types; any other value returns false and
     * writes nothing.
     */
    public static final int CALL_TYPE_FREE = 0;
    public static final int CALL_TYPE_DATA = 1;
    public static final int CALL_TYPE_VOICE = 2;

    public static final String CALL_TYPE_VALUE_FREE = "CMT0000";
    public static final String CALL_TYPE_VALUE_VOICE = "CMT0001";
    public static final String CALL_TYPE_VALUE_DATA = "CMT0004";


    /**
     * 충전 했을때
     */
    public static void chargeCommit(Context context) {
        // Mode 0 equals Context.MODE_PRIVATE, so this opens the same file that
        // isShowCallQualityDialog reads.
        SharedPreferences spf = context.getSharedPreferences("TALK", 0);
        SharedPreferences.Editor edit = spf.edit();
        // Stays true until the next data or voice check, which reads it for its charge rule and
        // then resets it.
        edit.putBoolean("QU_CHARGE", true);
        edit.commit();
    }

    /**
     * 패킷 정보가 있을때 commit
     */
    public static void dataCommit(Context context, JSONObject jObj) {
        SharedPreferences spf = context.getSharedPreferences("TALK", 0);
        SharedPreferences.Editor editor = spf.edit();

        // Each key is copied only when present, so a missing key keeps the earlier stored value. A
        // present value that is not a String throws ClassCastException.
        if (jObj.containsKey("qu_version")) {
            editor.putString("QU_VERSION", (String) jObj.get("qu_version"));
        }
        if (jObj.containsKey("qu_th")) {
            editor.putString("QU_TH", (String) jObj.get("qu_th"));
        }
        if (jObj.containsKey("qu_vch")) {
            editor.putString("QU_VCH", (String) jObj.get("qu_vch"));
        }
        if (jObj.containsKey("qu_dch")) {
            editor.putString("QU_DCH", (String) jObj.get("qu_dch"));
        }
        if (jObj.containsKey("qu_vcu")) {
            editor.putString("QU_VCU", (String) jObj.get("qu_vcu"));
        }
        if (jObj.containsKey("qu_dcu")) {
            editor.putString("QU_DCU", (String) jObj.get("qu_dcu"));
        }
        if (jObj.containsKey("qu_vco")) {
            editor.putString("QU_VCO", (String) jObj.get("qu_vco"));
        }
        if (jObj.containsKey("qu_dco")) {
            editor.putString("QU_DCO", (String) jObj.get("qu_dco"));
        }
        if (jObj.containsKey("qu_fco")) {
            editor.putString("QU_FCO", (String) jObj.get("qu_fco"));
        }

        editor.commit();
    }


    /**
     * call Quality dialog open 유무 판단
     *
     * @param callType    통화 경로
     * @param payId       유료전화. 유료전화 인경우 FREE
     * @param sendCountry 송신 발신 번호 국가 코드
     * @param recCountry  수신 발신번호 국가 코드
     */
    public static boolean isShowCallQualityDialog(
            Context context, int callType, String payId, String sendCountry, String recCountry) {
        boolean ret = false;
        SharedPreferences spf = context.getSharedPreferences("TALK", Context.MODE_PRIVATE);
        String three = spf.getString("QU_TH", "");
        boolean isCharge = spf.getBoolean("QU_CHARGE", false);

        // A FREE pay id with QU_TH "1" returns true at once, leaving counters and the charge flag
        // untouched.
        if (!TextUtils.isEmpty(payId) && three.equals("1") && (payId.equals("FREE"))) {
            ret = true;
        } else if (callType == CALL_TYPE_DATA) {
            String checkCountry = String.format("%s#%s", sendCountry, recCountry);
            int dataCount = spf.getInt("QU_DATA_COUNT", 0);
            int dataCheckCount = StringUtil.transStringToInteger(spf.getString("QU_DCO", ""));

            String dataCountry = spf.getString("QU_DATA_COUNTRY", "");
            String dataCountryCheck = spf.getString("QU_DCU", "");
            String dataChargeCheck = spf.getString("QU_DCH", "");

            // The count rule is checked first, so it wins over the country and charge rules.
            // Example with QU_DCO "3": stored counts 0, 1 and 2 give false and store 1, 2 and 3.
            // The fourth call sees 3, returns true and stores 1, so later dialogs come every third
            // call. A threshold of zero or below turns this rule off.
            if (dataCheckCount > 0 && dataCheckCount <= dataCount) {
                dataCount = 0;
                ret = true;
            } else if (dataCountryCheck.equals("1") && !dataCountry.equals(checkCountry)) {
                ret = true;
            } else if (dataChargeCheck.equals("1") && isCharge) {
                ret = true;
            }

            // Runs whatever the result: it clears the charge flag, saves the current pair for the
            // next comparison, and advances the counter.
            SharedPreferences.Editor edit = spf.edit();
            edit.putBoolean("QU_CHARGE", false);
            edit.putString("QU_DATA_COUNTRY", checkCountry);
            // A counter above 10000 is reset to 0 instead of being incremented.
            if (dataCount > 10000) {
                edit.putInt("QU_DATA_COUNT", 0);
            } else {
                edit.putInt("QU_DATA_COUNT", ++dataCount);
            }
            edit.commit();

        } else if (callType == CALL_TYPE_VOICE) {
            // Same three rules as the data branch, using QU_VCO, QU_VCU, QU_VCH and its own
            // counter and pair.
            String checkCountry = String.format("%s#%s", sendCountry, recCountry);
            int voiceCount = spf.getInt("QU_VOICE_COUNT", 0);
            int voiceCheckCount = StringUtil.transStringToInteger(spf.getString("QU_VCO", ""));
            String voiceCountry = spf.getString("QU_VOICE_COUNTRY", "");
            String voiceCountryCheck = spf.getString("QU_VCU", "");
            String voiceChargeCheck = spf.getString("QU_VCH", "");

            if (voiceCheckCount > 0 && voiceCheckCount <= voiceCount) {
                voiceCount = 0;
                ret = true;
            } else if (voiceCountryCheck.equals("1") && !voiceCountry.equals(checkCountry)) {
                ret = true;
            } else if (voiceChargeCheck.equals("1") && isCharge) {
                ret = true;
            }

            SharedPreferences.Editor edit = spf.edit();
            edit.putBoolean("QU_CHARGE", false);
            edit.putString("QU_VOICE_COUNTRY", checkCountry);
            if (voiceCount > 10000) {
                edit.putInt("QU_VOICE_COUNT", 0);
            } else {
                edit.putInt("QU_VOICE_COUNT", ++voiceCount);
            }
            edit.commit();
        } else if (callType == CALL_TYPE_FREE) {
            int freeCount = spf.getInt("QU_FREE_COUNT", 0);
            int freeCheckCount = StringUtil.transStringToInteger(spf.getString("QU_FCO", ""));

            if (freeCheckCount > 0 && freeCheckCount <= freeCount) {
                freeCount = 0;
                ret = true;
            }

            SharedPreferences.Editor edit = spf.edit();
            if (freeCount > 10000) {
                edit.putInt("QU_FREE_COUNT", 0);
            } else {
                edit.putInt("QU_FREE_COUNT", ++freeCount);
            }
            edit.commit();
        }

        return ret;
    }

}
