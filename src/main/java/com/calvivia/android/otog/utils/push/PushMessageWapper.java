/*
 * Turns one decoded push payload into broadcasts, call-log rows, notifications, activity launches
 * and replies to the server. processPushMessage parses the numeric message type and branches. Type
 * 23 relays a call-end broadcast. Types 21 and 7 either reject an incoming call while the device
 * is busy and log a missed call, or answer the server and open a call screen. Type 100 raises an
 * ad notification, and any other type may raise a message notification and a dialog. The isThread
 * flag chooses between starting Send1840, Send1820, Send1605 or Send1645 on a new thread and doing
 * the RSA-encrypted HTTP exchange inline, using the SESSION_ID held in the "TALK" preferences.
 * insertInboundCallLog and insertCallLog write the missed-call rows, broadcast a call-history
 * refresh and reset the home badge.
 */
package com.calvivia.android.otog.utils.push;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.calvivia.android.otog.R;
import com.calvivia.android.otog.activity.freecall.FreeCalling;
import com.calvivia.android.otog.activity.inbound.InboundCalling;
import com.calvivia.android.otog.activity.inbound.InboundCallingMapper;
import com.calvivia.android.otog.db.GlobalSQLiteExecute;
import com.calvivia.android.otog.db.talk.ContactInfo;
import com.calvivia.android.otog.db.talk.FRelationInfo;
import com.calvivia.android.otog.db.talk.TalkSQLiteExecute;
import com.calvivia.android.otog.fragment.activitys.MainFragmentActivity;
import com.calvivia.android.otog.info.CallLogInfo;
import com.calvivia.android.otog.info.CountryItem;
import com.calvivia.android.otog.utils.CountryUtil;
import com.calvivia.android.otog.utils.DeviceInfoUtil;
import com.calvivia.android.otog.utils.Log;
import com.calvivia.android.otog.utils.RelationMap;
import com.calvivia.android.otog.utils.StringUtil;
import com.calvivia.android.otog.utils.TimeManager;
import com.calvivia.android.otog.utils.cache.ImageLoader;
import com.calvivia.android.otog.utils.noti.AdWebNotification;
import com.calvivia.android.otog.utils.noti.MissedCallNotification;
import com.calvivia.android.otog.utils.noti.NotiUtil;
import com.calvivia.android.otog.utils.noti.PushMessageNotification;
import com.calvivia.android.otog.utils.rsa.RSAUtil;
import com.calvivia.android.otog.utils.socket.SessionUtil;
import com.calvivia.android.otog.utils.socket.generator.TalkMakePacket;
import com.calvivia.android.otog.utils.socket.parse.talk.TalkNewParse1210_1225_1230;
import com.calvivia.android.otog.utils.socket.parse.talk.TalkNewParse1820;
import com.calvivia.android.otog.utils.socket.parse.talk.TalkNewParseBase;
import com.calvivia.android.util.socket.packet.OVPacketResult;

import java.util.List;

public class PushMessageWapper {

    /**
     * Asks ActivityManager for the single most recent running task and returns its top activity's
     * class name. With an empty task list it returns "-", which matches none of the names compared
     * in isCalling. In processPushMessage it counts as outside the app, because it lacks the
     * package prefix tested there.
     */
    public static String getTopActivity(Context context) {
        String topActivity = "-";
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> task = am.getRunningTasks(1);
        if (task.isEmpty()) {
            return topActivity;
        }
        ComponentName cn = task.get(0).topActivity;
        topActivity = cn.getClassName();
        return topActivity;
    }

    /**
     * Returns true when any one source reports a call: the telephony call state is not idle, one
     * of the four caller-supplied flags is set, or the top activity's class name equals one of the
     * listed call screens, ignoring case. Example: telephony idle, all flags false and top
     * activity "com.calvivia.android.otog.activity.freecall.FreeCalling" gives true.
     */
    private static boolean isCalling(Context context, String topActivityName, boolean isFreeCall, boolean isMvoipCall, boolean isInboundCall, boolean isWebrtcCall) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        boolean isCalling = tm.getCallState() != TelephonyManager.CALL_STATE_IDLE || isFreeCall || isMvoipCall || isInboundCall ||isWebrtcCall ||
                topActivityName.equalsIgnoreCase("com.calvivia.android.otog.Activitys.DialmVoIP") || topActivityName.equalsIgnoreCase("com.calvivia.android.roaming.activity.inbound.CallingActivity") ||
                topActivityName.equalsIgnoreCase("com.calvivia.android.roaming.activity.mvoip.MvoipCalling") || topActivityName.equalsIgnoreCase("com.calvivia.android.otog.activity.freecall.FreeCalling") ||
                topActivityName.equalsIgnoreCase("com.calvivia.android.otog.activity.inbound.InboundCalling") || topActivityName.equalsIgnoreCase("com.calvivia.android.otog.activity.mvoipcall.MvoipCalling") ||
                topActivityName.equalsIgnoreCase("com.net.two.nine.three.tel.telink.activity.freecall.FreeCalling")||topActivityName.equalsIgnoreCase("com.net.two.nine.three.tel.telink.inbound.InboundCalling") ||
                topActivityName.equalsIgnoreCase("com.net.two.nine.three.tel.telink.activity.mvoipcall.MvoipCalling");
        return isCalling;
    }

    /**
     * Dispatches one push by message type. msgType must parse as an int, or the
     * NumberFormatException from parseInt reaches the caller. The early returns (null type,
     * blocked alarm, and the busy paths of types 21 and 7) skip the final
     * TAG_OTOGLOBAL_PUSH_NEW_MESSAGE broadcast. Every other path ends with it.
     */
    public static void processPushMessage(boolean isCall, boolean isMvoipCall, boolean isInboundCall, boolean isWebRtcCall, boolean isThread,
                                          TalkSQLiteExecute talkSql, GlobalSQLiteExecute globalSql,
                                          Context context, String msgid, String isgroup,
                                          String sender, String msgType,
                                          String serverip, String callid, String nc,
                                          String body, String username, String badge,
                                          String time, String usermuid,
                                          String alarm_block, RelationMap relationMap,
                                          CountryUtil countryUtil, ImageLoader userThumbNailLoader,
                                          boolean isChatting, InboundCallingMapper inboundCallingMapper) {

        // With a null type nothing happens at all, not even the broadcasts below.
        if (msgType == null) {
            return;
        }

        // Later code calls isgroup.equals("1") in three places, so a null is replaced by "", which
        // counts as not a group.
        if (isgroup == null) {
            isgroup = "";
        }

        // Read once here and reused by every branch and by the isCalling checks, so all decisions
        // in one call see the same top activity.
        String topActivity = getTopActivity(context);

        int messageType = Integer.parseInt(msgType);

        Intent msgIntentInter = new Intent();
        // Types 50 and 51 announce ACTION_OTOGLOBAL_START_CONTACT, and every other type announces
        // ACTION_OTOGLOBAL_DELAY_MESSAGE. This broadcast is sent before the alarm-block check, so
        // listeners receive it even when the push is otherwise ignored.
        if (messageType == 50 || messageType == 51) {
            msgIntentInter.setAction("ACTION_OTOGLOBAL_START_CONTACT");
        } else {
            msgIntentInter.setAction("ACTION_OTOGLOBAL_DELAY_MESSAGE");
        }

        context.sendBroadcast(msgIntentInter);

        if (alarm_block != null && alarm_block.equals("y")) {
            // 알람时、受信しない状態なら、何もしない
            return;
        }

        // The screen state is captured once. Only the default message branch reads it.
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // 화면On/Off상태 검출
        boolean isScreenOn = pm.isScreenOn();

        // A call-end push forwards its callid under the extra "CI". A null callid sends nothing,
        // and control still reaches the final new-message broadcast.
        if (messageType == 23) {
            if (callid != null) {
                Intent msgIntent = new Intent();
                msgIntent.setAction("com.calvivia.android.otog.service.ACTION_CALL_END");
                msgIntent.putExtra("CI", callid);
                context.sendBroadcast(msgIntent);
            }
        } else if (messageType == 21) {
            // Busy path: a call is already in progress, or the platform is older than SDK 9, so
            // every incoming call on such devices takes this branch. The server is sent an 1840
            // packet with the final argument "2", and a missed inbound call is logged.
            if (isCalling(context, topActivity, isCall, isMvoipCall, isInboundCall, isWebRtcCall) || Build.VERSION.SDK_INT < 9) {
                // When isThread is false, the network work runs on a new Send1840 thread and this
                // method returns without waiting. When it is true, the same exchange runs
                // synchronously on the calling thread.
                if (isThread == false) {
                    final SharedPreferences talkSPF = context.getSharedPreferences("TALK", 0);
                    new Thread(new Send1840(context, talkSPF.getString("SESSION_ID", ""), msgid, callid, nc, time, "2")).start();
                } else {
                    SharedPreferences talkSPF = context.getSharedPreferences("TALK", 0);
                    String url = "http://api1.service.example:8080/message";
                    // The inline packet carries the session id, callid, nc, time and the same "2"
                    // that the threaded path passes.
                    String sendMSG = TalkMakePacket.make1840(talkSPF.getString("SESSION_ID", ""), callid, nc, time, "2");

                    // The server's reply is not inspected, so the missed-call row below is written
                    // whatever the outcome.
                    RSAUtil.sendRSAEncryptData(talkSPF, sendMSG, talkSPF.getString("SESSION_ID", ""), url, "1840", "1840", "POST");
                }

                // Status 2 makes insertInboundCallLog store the row with isReadCheck 0.
                insertInboundCallLog(context, 2, sender, talkSql, globalSql, countryUtil);
                // Built with the sender and the flag true. The busy path of type 7 builds the same
                // notification with false.
                MissedCallNotification scIntent = new MissedCallNotification(context, R.drawable.blog_ico_freecall, talkSql,
                        331331, sender,
                        context.getString(R.string.cm_title_push), context.getString(R.string.callhistory_missed_call),
                        true,relationMap);

                return;
            } else {
                // Not busy: the 1820 exchange asks the server for the call's media parameters, and
                // a successful reply opens the inbound call screen.
                if (isThread == false) {
                    final SharedPreferences talkSPF = context.getSharedPreferences("TALK", 0);
                    new Thread(new Send1820(context, talkSPF.getString("SESSION_ID", ""), sender, msgid, callid, nc,
                            time, talkSql, globalSql, countryUtil, inboundCallingMapper)).start();
                } else {
                    // SessionUtil.makeSessionUnSynch runs before SESSION_ID is read for the packet
                    // below; keep that order.
                    SessionUtil.makeSessionUnSynch(context, talkSql);
                    SharedPreferences global_spf = context.getSharedPreferences("GLOBAL", 0);
                    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    // Country codes come from the device first, then from the stored SUB_CTR and
                    // LOC_CTR, then "US". Example: an empty SIM country with nothing stored gives
                    // subCtr "US".
                    String locCtr = DeviceInfoUtil.getLocCtr(context, tm);
                    String subCtr = DeviceInfoUtil.getSubCtr(context, tm);
                    if (TextUtils.isEmpty(subCtr)) {
                        subCtr = global_spf.getString("SUB_CTR", "US");
                    }
                    if (TextUtils.isEmpty(locCtr)) {
                        locCtr = global_spf.getString("LOC_CTR", "US");
                    }
                    // DeviceInfoUtil.getPhoneNumber is consulted only while no REGIST_PHONE_NUMBER
                    // is stored in the "GLOBAL" preferences.
                    if (TextUtils.isEmpty(global_spf.getString("REGIST_PHONE_NUMBER",
                            ""))) {
                        DeviceInfoUtil.getPhoneNumber(context);
                    }

                    String deviceType = "";
                    // The lower-cased manufacturer is sent as the device type, and "" is sent when
                    // Build.MANUFACTURER is null.
                    deviceType = Build.MANUFACTURER;
                    if (deviceType != null) {
                        deviceType = deviceType.toLowerCase();
                    } else {
                        deviceType = "";
                    }
                    String subMno = DeviceInfoUtil.getSubMno(tm);
                    String locMno = DeviceInfoUtil.getLocMno(tm);
                    SharedPreferences talkSPF = context.getSharedPreferences("TALK", 0);
                    String url = "http://api1.service.example:8080/message";
                    // The argument order follows TalkMakePacket.make1820's parameter list.
                    // Session, location country, callid, nc, device id, time, model, OS version,
                    // device type, network state, subscriber country, both MNO values and app
                    // version must stay in this order.
                    String sendMSG = TalkMakePacket.make1820(talkSPF.getString("SESSION_ID", ""), locCtr, callid, nc, DeviceInfoUtil.getDeviceId(context), time, DeviceInfoUtil.getDeviceModel(), DeviceInfoUtil.getOSVersioin(), deviceType, DeviceInfoUtil.getNetWorkState(context), subCtr, subMno, locMno, DeviceInfoUtil.getAppVersion(context));

                    // The reply is decoded only when both the result and its body are non-null. A
                    // null reply, or one that fails to parse, starts no call and writes no
                    // call-log row.
                    OVPacketResult packetResult = RSAUtil.sendRSAEncryptData(talkSPF, sendMSG, talkSPF.getString("SESSION_ID", ""), url, "1820", "1820", "POST");
                    if (packetResult != null && packetResult.bodyData != null) {
                        TalkNewParse1820 talkNewParse1820 = new TalkNewParse1820();
                        if (talkNewParse1820.parse(packetResult.bodyData)) {
                            // Any retCode other than 1 records a missed inbound call instead of
                            // starting the call.
                            if (talkNewParse1820.retCode == 1L) {
                                // On SDK 14 and above, the parsed parameters go to
                                // inboundCallingMapper, and only when both mvId and mvPwd are
                                // non-empty; otherwise nothing starts. Older SDKs launch
                                // InboundCalling directly through a PendingIntent.
                                if (Build.VERSION.SDK_INT >= 14){
                                    if (!TextUtils.isEmpty(talkNewParse1820.mvId) && !TextUtils.isEmpty(talkNewParse1820.mvPwd)) {
                                        // A null or empty stunServer is passed as "", and the same
                                        // rule applies to the STUNSERVER extra on the older path.
                                        inboundCallingMapper.initCallInfo(talkNewParse1820.hdCodec, talkNewParse1820.sdCodec, talkNewParse1820.mvId, talkNewParse1820.mvIp,
                                                talkNewParse1820.mvPort, talkNewParse1820.mvPwd, msgid, callid,
                                                nc, time, sender, talkNewParse1820.sampleRate, talkNewParse1820.audioDriver, talkNewParse1820.audioSource,
                                                talkNewParse1820.audioManager, talkNewParse1820.echoCancel, talkNewParse1820.rxGain, talkNewParse1820.txGain
                                                , (TextUtils.isEmpty(talkNewParse1820.stunServer) ? "" : talkNewParse1820.stunServer), talkNewParse1820.isTls, talkNewParse1820.isWSS);
                                    }
                                } else {
                                    Intent intentSCall = new Intent(context, InboundCalling.class);
                                    // SINGLE_TOP with CLEAR_TOP reuses an existing InboundCalling
                                    // instance and removes the activities above it. NO_ANIMATION
                                    // suppresses the transition.
                                    intentSCall.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                    intentSCall.putExtra("HD_CODEC", talkNewParse1820.hdCodec);
                                    intentSCall.putExtra("SD_CODEC", talkNewParse1820.sdCodec);
                                    intentSCall.putExtra("MV_ID", talkNewParse1820.mvId);
                                    intentSCall.putExtra("MV_IP", talkNewParse1820.mvIp);
                                    intentSCall.putExtra("MV_PORT", talkNewParse1820.mvPort);
                                    intentSCall.putExtra("MV_PWD", talkNewParse1820.mvPwd);
                                    intentSCall.putExtra("MSG_ID", msgid);
                                    intentSCall.putExtra("CALL_ID", callid);
                                    intentSCall.putExtra("CHANNEL", nc);
                                    intentSCall.putExtra("SENDER_ID", sender);
                                    intentSCall.putExtra("CHANNEL_START", time);
                                    intentSCall.putExtra("SAMPLE_RATE",talkNewParse1820.sampleRate);
                                    intentSCall.putExtra("ECHO_CANCEL",talkNewParse1820.echoCancel);
                                    intentSCall.putExtra("AUDIO_DRIVER",talkNewParse1820.audioDriver);
                                    intentSCall.putExtra("AUDIO_SOURCE",talkNewParse1820.audioSource);
                                    intentSCall.putExtra("AUDIO_MANAGER",talkNewParse1820.audioManager);
                                    intentSCall.putExtra("RX_GAIN",talkNewParse1820.rxGain);
                                    intentSCall.putExtra("TX_GAIN",talkNewParse1820.txGain);
                                    if (!TextUtils.isEmpty(talkNewParse1820.stunServer)) {
                                        intentSCall.putExtra("STUNSERVER", talkNewParse1820.stunServer);
                                    } else {
                                        intentSCall.putExtra("STUNSERVER", "");
                                    }
                                    intentSCall.putExtra("TLS", talkNewParse1820.isTls);
                                    intentSCall.putExtra("IS_WSS", talkNewParse1820.isWSS);
                                    // The request code is the current time in milliseconds cast to
                                    // int, so its low 32 bits differ from call to call and
                                    // launches don't share one PendingIntent. Flags 0 means no
                                    // update or cancel behaviour is requested.
                                    PendingIntent pendingIntentSCall = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intentSCall, 0);
                                    try {
                                        // A failed send, such as PendingIntent.CanceledException,
                                        // is logged under "OV_GLOBAL", and no call-log row is
                                        // written for it.
                                        pendingIntentSCall.send();
                                    } catch (Exception e) {
                                        Log.e("OV_GLOBAL", e.toString(), e);
                                    }
                                }
                            } else {
                                insertInboundCallLog(context, 2, sender, talkSql, globalSql, countryUtil);
                            }
                        }
                    }
                }
            }
        } else if (messageType == 7) {
            // Type 7 mirrors type 21, but it talks to the push's serverip on port 8082 and writes
            // its rows through insertCallLog, which resolves the sender as a relation rather than
            // a country-coded number.
            if (isCalling(context, topActivity, isCall, isMvoipCall, isInboundCall, isWebRtcCall) || Build.VERSION.SDK_INT < 9) {
                if (isThread == false) {
                    final SharedPreferences talkSPF = context.getSharedPreferences(
                            "TALK", 0);
                    // Send1605 receives serverip, the session, msgid, the sender, both databases
                    // and relationMap for the rejection and its log row.
                    new Thread(new Send1605(context, serverip, talkSPF.getString(
                            "SESSION_ID", ""), msgid, sender, talkSql, globalSql,relationMap)).start();
                } else {
                    String url = String.format("http://%s:8082/message", serverip);
                    String sendMessage = "";
                    final SharedPreferences talkSPF = context.getSharedPreferences("TALK", 0);
                    // The try block covers both building and sending the 1605 packet. Any
                    // exception is logged, and control still reaches the call-log insert below.
                    try {
                        // The packet sends callType "2" and an empty registered phone number.
                        // subCtr falls back to the stored SUB_CTR, then "US".
                        String callType = "2";
                        String deviceType = "";
                        deviceType = Build.MANUFACTURER;
                        if (deviceType != null) {
                            deviceType = deviceType.toLowerCase();
                        } else {
                            deviceType = "";
                        }
                        String registPhoneNum = "";

                        SharedPreferences global_spf = context.getSharedPreferences("GLOBAL", 0);
                        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                        String subCtr = DeviceInfoUtil.getSubCtr(context, tm);
                        String subMno = DeviceInfoUtil.getSubMno(tm);
                        String locMno = DeviceInfoUtil.getLocMno(tm);

                        if (TextUtils.isEmpty(subCtr)) {
                            subCtr = global_spf.getString("SUB_CTR", "US");
                        }

                        sendMessage = TalkMakePacket.make1605(talkSPF.getString("SESSION_ID", ""), msgid, callType, registPhoneNum, deviceType, DeviceInfoUtil.getNetWorkState(context), subCtr, subMno, locMno, DeviceInfoUtil.getAppVersion(context));

                        RSAUtil.sendRSAEncryptData(talkSPF, sendMessage,
                                talkSPF.getString("SESSION_ID", ""), url, "1605",
                                "1605", "POST");
                    } catch (Exception e) {
                        Log.e("OV_GLOBAL", e.toString(), e);
                    }
                    // isVirtual -1 leaves the row's isVirtual at its default. A null display
                    // number makes insertCallLog take the number from the sender's relation.
                    insertCallLog(context, talkSPF, 2, sender,talkSPF.getString("SESSION_ID",""), talkSql, globalSql,-1,null,null,relationMap);
                }
                // The notification is built for both the threaded and the inline path, with the
                // flag false.
                MissedCallNotification scIntent = new MissedCallNotification(context, R.drawable.blog_ico_freecall, talkSql,
                        331331, sender,
                        context.getString(R.string.cm_title_push), context.getString(R.string.callhistory_missed_call),
                        false, relationMap);
                return;
            } else {
                // Not busy: a 1645 packet carrying only the session and the sender is sent, and
                // FreeCalling opens when the reply's retCode is 1.
                if (isThread == false) {
                    final SharedPreferences talkSPF = context.getSharedPreferences("TALK", 0);
                    new Thread(new Send1645(context, serverip, talkSPF.getString("SESSION_ID", ""),
                            msgid, sender, talkSql, globalSql,relationMap)).start();
                } else {
                    final SharedPreferences talkSPF = context.getSharedPreferences("TALK", 0);
                    // As in type 21, SessionUtil.makeSessionUnSynch runs before SESSION_ID is
                    // read.
                    SessionUtil.makeSessionUnSynch(context, talkSql);
                    String url = String.format("http://%s:8082/message", serverip);
                    String sendMessage = TalkMakePacket.make1645(talkSPF.getString("SESSION_ID", ""), sender);

                    OVPacketResult packetResult = RSAUtil.sendRSAEncryptData(talkSPF, sendMessage, talkSPF.getString("SESSION_ID", ""), url, "1645", "1645", "POST");
                    if (packetResult != null && packetResult.bodyData != null) {
                        // Only the base parser's retCode is used here. A null reply or a failed
                        // parse does nothing further.
                        TalkNewParseBase parseData = new TalkNewParseBase();
                        if (parseData.parse(packetResult.bodyData)) {
                            if (parseData.retCode == 1L) {
                                // FreeCalling receives the sender as "S", IS_INCALL true, msgid as
                                // "MI" and the server address as "SI". The flags reuse an existing
                                // instance, as on the inbound path.
                                Intent Sintent = new Intent(context, FreeCalling.class);
                                Sintent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.
                                        FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);

                                Sintent.putExtra("S", sender);
                                Sintent.putExtra("IS_INCALL", true);
                                Sintent.putExtra("MI", msgid);
                                Sintent.putExtra("SI", serverip);
                                PendingIntent pintent = PendingIntent
                                        .getActivity(context, (int) System.currentTimeMillis(), Sintent, 0);
                                try {
                                    pintent.send();
                                } catch (Exception e) {
                                    Log.e("OV_GLOBAL", e.toString(), e);
                                }
                            } else {
                                // A retCode other than 1 logs a missed call through the
                                // relation-based insertCallLog.
                                insertCallLog(context, talkSPF, 2, sender,talkSPF.getString("SESSION_ID",""), talkSql, globalSql,-1,null,null, relationMap);
                            }
                        }
                    }
                }
            }
        } else if(messageType == 100){
            // Type 100 only raises an AdWebNotification from msgid and body. No message dialog is
            // considered.
            AdWebNotification adWebNotification = new AdWebNotification(context, msgid, body);
        } else {
            // Default message types. With the screen off, a notification is raised unless the user
            // is chatting, and types 50 and 51 are raised even while chatting. With the screen on,
            // nothing is raised while chatting, whatever the type. Example: type 50 with
            // isChatting true notifies when the screen is off and stays silent when it is on.
            if (!isScreenOn) {
                Intent msgIntent = new Intent(context, MainFragmentActivity.class);
                msgIntent
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                // Group messages ("1") get -1 in "I". Every other value of isgroup gets 331331.
                msgIntent.putExtra("I", isgroup.equals("1") ? -1 : 331331);
                msgIntent.putExtra("S", sender);
                msgIntent.putExtra("GU", usermuid);
                // The type is parsed again from msgType, so "M" equals messageType.
                msgIntent.putExtra("M", Integer.parseInt(msgType));

                if (!isChatting || messageType == 50 || messageType == 51) {
                    // A null username falls back to the push title string, and a null body to the
                    // new-message string. The current isCalling result is passed along.
                    PushMessageNotification pushMessageNotiInstance =
                            new PushMessageNotification(context, talkSql, msgIntent,
                                    username != null ? username : context.getString(R.string.cm_title_push),
                                    body != null ? body : context.getString(R.string.cm_title_new_msg),
                                    isCalling(context, topActivity, isCall, isMvoipCall, isInboundCall, isWebRtcCall), relationMap, userThumbNailLoader);
                }
            } else {
                if (!isChatting) {
                    Intent msgIntent = new Intent(context, MainFragmentActivity.class);
                    msgIntent
                            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    msgIntent.putExtra("I", isgroup.equals("1") ? -1 : 331331);
                    msgIntent.putExtra("S", sender);
                    msgIntent.putExtra("GU", usermuid);
                    msgIntent.putExtra("M", Integer.parseInt(msgType));

                    // OUT_VALUE -1 is added when the top activity lies outside the app's package
                    // prefix, including the "-" from an empty task list, or when it is
                    // LockInputActivity.
                    if (topActivity.indexOf("com.calvivia.android.otog") == -1
                            || topActivity.equalsIgnoreCase("com.calvivia.android.otog.fragment.activitys.LockInputActivity")) {
                        msgIntent.putExtra("OUT_VALUE", -1);
                    }

                    if (!isChatting || messageType == 50 || messageType == 51) {
                        PushMessageNotification pushMessageNotiInstance =
                                new PushMessageNotification(context, talkSql, msgIntent,
                                        username != null ? username : context.getString(R.string.cm_title_push),
                                        body != null ? body : context.getString(R.string.cm_title_new_msg),
                                        isCalling(context, topActivity, isCall, isMvoipCall, isInboundCall, isWebRtcCall), relationMap, userThumbNailLoader);
                    }
                }
            }

            // This check reads only the telephony state, unlike isCalling, so an in-app VoIP call
            // does not keep the dialog below from opening.
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            boolean isCalling = tm.getCallState() != TelephonyManager.CALL_STATE_IDLE;
            // The dialog opens only when there is no phone call and either the screen is off or
            // PushMessageDialog is already on top. In the second case SINGLE_TOP with CLEAR_TOP
            // delivers the intent to that instance.
            if (!isCalling && (!isScreenOn || topActivity.equalsIgnoreCase("com.calvivia.android.otog.utils.push.PushMessageDialog"))) {
                Intent msgIntent = new Intent(context, PushMessageDialog.class);
                msgIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                msgIntent.putExtra("I", isgroup.equals("1") ? -1 : 331331);

                // Extras are added only for non-null values, so the dialog can see which fields
                // the push carried. "I" is always present.
                if (sender != null) {
                    msgIntent.putExtra("S", sender);
                }
                if (usermuid != null) {
                    msgIntent.putExtra("GU", usermuid);
                }
                if (username != null) {
                    msgIntent.putExtra("U", username);
                }
                if (body != null) {
                    msgIntent.putExtra("V", body);
                }
                if (msgType != null) {
                    msgIntent.putExtra("M", Integer.parseInt(msgType));
                }

                // It uses the same time-based request code as the other launches, so each dialog
                // intent gets its own PendingIntent.
                PendingIntent pendingIntent = PendingIntent.getActivity(context,
                        (int) System.currentTimeMillis(), msgIntent, 0);

                try {
                    pendingIntent.send();
                } catch (Exception e) {

                }
            }
        }

        // Reached by types 23 and 100, by the default types, and by the not-busy paths of 21 and
        // 7.
        Intent broIntent = new Intent("TAG_OTOGLOBAL_PUSH_NEW_MESSAGE");
        context.sendBroadcast(broIntent);
    }

    /**
     * Logs an inbound call from a sender of the form "<code>@<number>". The text before the first
     * '@' is looked up as a country code, and the text after it is the number. Example:
     * "1@5551234" gives field[0] "1" and field[1] "5551234". A sender without '@' writes no row,
     * but the badge is still reset. A null sender throws from indexOf.
     */
    public static void insertInboundCallLog(Context context, int callStatus, String sender, TalkSQLiteExecute talkSql, GlobalSQLiteExecute globalSql,
                                            CountryUtil countryUtil) {
        String field[] = new String[2];
        int pos = sender.indexOf("@");
        if (pos >= 0) {
            if (pos > 0) {
                field[0] = sender.substring(0, pos);
            } else {
                field[0] = "";
            }

            // This test always holds for an index found by indexOf, so a trailing '@' takes this
            // branch. For "1@", substring(pos + 1) yields "".
            if (pos < sender.length()) {
                field[1] = sender.substring(pos + 1, sender.length());
            } else {
                field[1] = "";
            }

            CountryItem ci = null;

            // With an empty prefix no lookup is made and ci stays null, which sends the name to
            // the raw-number fallback below.
            if (!TextUtils.isEmpty(field[0])) {
                ci = countryUtil.getCountryFromCountryCode(field[0]);
            }

            CallLogInfo callLogInfo = new CallLogInfo();
            // Inbound rows use callType 5, and insertCallLog writes 3. callStatus 2 marks the row
            // as unread through isReadCheck 0; other statuses leave the default.
            callLogInfo.callType = 5;
            callLogInfo.callingType = callStatus;

            if (callStatus == 2) {
                callLogInfo.isReadCheck = 0;
            }

            callLogInfo.fId = "";
            // The row time is now, converted from milliseconds to TimeManager's nano scale.
            callLogInfo.nanoTime = TimeManager.milliTimeToNanoTime(System.currentTimeMillis());

            // A missing code, a missing number or an unknown country uses the raw number as the
            // name.
            if (field[0].equals("") || field[1].equals("") || ci == null) {
                callLogInfo.userName = field[1];
            } else {
                // Leading zeros are stripped before matching. A friend whose relation state is 3
                // and who is in the address book supplies both name and fId. Otherwise a contact
                // match supplies only the name, and with no match the raw number is the name.
                FRelationInfo fRelationInfo = talkSql.getExecuteFRelation().searchFriend(
                        StringUtil.zeroLeftTrim(field[1]), ci.strUniqueId);
                if (fRelationInfo != null && fRelationInfo.getRelationState() == 3
                        && fRelationInfo.getIsInAddress() == 1) {
                    // 이름
                    callLogInfo.userName = fRelationInfo.getUserName();
                    // fid
                    callLogInfo.fId = fRelationInfo.getAuthId();
                } else {
                    ContactInfo ci2 = talkSql.getExecuteFRelation().searchContact(
                            StringUtil.zeroLeftTrim(field[1]), ci.strUniqueId);
                    if (ci2 != null) {
                        callLogInfo.userName = ci2.getUserName();
                    } else {
                        callLogInfo.userName = field[1];
                    }
                }
            }

            // The stored phone number is the untrimmed text after '@'.
            callLogInfo.phoneNumber = field[1];

            if (ci != null) {
                callLogInfo.nationUniqueId = ci.strUniqueId;
            } else {
                callLogInfo.nationUniqueId = "";
            }

            // The row is committed before the history-refresh broadcast. A null context skips only
            // the broadcast, and that context is still passed to NotiUtil.resetBadgeCount.
            globalSql.commitCallLogInfo(callLogInfo);

            if (context != null) {
                Intent intent = new Intent();
                intent.setAction("ACTION_OTOGLOBAL_UPDATE_CALL_HISTORY");
                context.sendBroadcast(intent);
            }
        }
        // 홈뱃지
        NotiUtil.resetBadgeCount(context, talkSql, globalSql);
    }

    /**
     * Logs a call from a relation id. The cached relationMap entry supplies the name; on a miss, a
     * 1230 request asks the server. displayPhoneNumber, when non-null, overrides the stored number
     * and displayCountryUniqueID is stored with it. isVirtual -1 leaves the default.
     */
    public static void insertCallLog(Context context, SharedPreferences talkSPF, int callStatus, String sender, String sessionId, TalkSQLiteExecute talkSql, GlobalSQLiteExecute globalSql,
                                     int isVirtual,String displayPhoneNumber,String displayCountryUniqueID,RelationMap relationMap) {

        CallLogInfo callLogInfo = new CallLogInfo();
        callLogInfo.callType = 3;
        callLogInfo.callingType = callStatus;
        // fId holds the sender id itself, so the row links to that relation.
        callLogInfo.fId = sender;

        if (callStatus == 2) {
            callLogInfo.isReadCheck = 0;
        }

        callLogInfo.nanoTime = TimeManager.milliTimeToNanoTime(System.currentTimeMillis());

        if(isVirtual != -1){
            callLogInfo.isVirtual = isVirtual;
        }

        FRelationInfo fRelationInfo = relationMap.getFRelationInfo(sender);

        if (fRelationInfo != null) {

            // Without an explicit display number, the relation's number and country are used only
            // when it is in the address book, and both are "" otherwise.
            if(displayPhoneNumber != null){
                callLogInfo.phoneNumber = displayPhoneNumber;
                callLogInfo.nationUniqueId = displayCountryUniqueID;
            } else {
                if (fRelationInfo.getIsInAddress() == 1) {
                    callLogInfo.phoneNumber = fRelationInfo.getDisplayPhoneNumber();
                    callLogInfo.nationUniqueId = fRelationInfo.getNationUniqueId();
                } else {
                    callLogInfo.phoneNumber = "";
                    callLogInfo.nationUniqueId = "";
                }
            }

            callLogInfo.userName = fRelationInfo.getUserName();

            globalSql.commitCallLogInfo(callLogInfo);

            if (context != null) {
                Intent intent = new Intent();
                intent.setAction("ACTION_OTOGLOBAL_UPDATE_CALL_HISTORY");
                context.sendBroadcast(intent);
            }
        } else {
            // On a cache miss the name comes from the server via a 1230 packet built from
            // sessionId and sender.
            String url = "http://api1.service.example:8080/message";

            String sendMessage = TalkMakePacket.make1230(sessionId, sender);
            OVPacketResult packetResult = null;
            packetResult = RSAUtil.sendRSAEncryptData(talkSPF, sendMessage, sessionId, url, "1230", "1230", "POST");
            TalkNewParse1210_1225_1230 talkNewParse1230 = null;

            // A null reply writes no row. When the reply fails to parse, the row is still
            // committed, with its name and number fields left at their defaults.
            if (packetResult != null) {
                talkNewParse1230 = new TalkNewParse1210_1225_1230();
                if (talkNewParse1230.parse(packetResult.bodyData)) {
                    if(displayPhoneNumber != null){
                        callLogInfo.phoneNumber = displayPhoneNumber;
                        callLogInfo.nationUniqueId = displayCountryUniqueID;
                    } else {
                        callLogInfo.phoneNumber = "";
                        callLogInfo.nationUniqueId = "";
                    }

                    // The name comes from the relation the 1230 parser filled in. The number
                    // follows the same override rule as the cached path, except that it is ""
                    // without an override.
                    callLogInfo.userName = talkNewParse1230.fRelationInfo.getUserName();
                }

                globalSql.commitCallLogInfo(callLogInfo);
                if (context != null) {
                    Intent intent = new Intent();
                    intent.setAction("ACTION_OTOGLOBAL_UPDATE_CALL_HISTORY");
                    context.sendBroadcast(intent);
                }
            }
        }

        // 홈뱃지
        NotiUtil.resetBadgeCount(context, talkSql, globalSql);
    }
}
