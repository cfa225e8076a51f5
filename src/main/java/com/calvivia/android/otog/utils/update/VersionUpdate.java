/*
 * Asks an update server about the installed app and stores the reply in the "COMMON"
 * SharedPreferences. It uses the same single-run guard as the session updater: startUpdate sets
 * isSync under the write lock and starts a low-priority thread. The thread builds a request path
 * from device model, OS version, app version, operator, country and language, posts it, and parses
 * the body with GlobalParseVersion. When ref_code is 1 it saves the version reply, an optional
 * notice sequence and new emergency-notice data. Finally it clears the flag and notifies the
 * listener on the worker thread, even after an error.
 */
package com.calvivia.android.otog.utils.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.calvivia.android.otog.define.DefineSharedInfo;
import com.calvivia.android.otog.utils.DeviceInfoUtil;
import com.calvivia.android.otog.utils.Log;
import com.calvivia.android.otog.utils.StringUtil;
import com.calvivia.android.otog.utils.socket.HttpUtil;
import com.calvivia.android.otog.utils.socket.parse.GlobalParseVersion;
import com.calvivia.android.util.socket.packet.OVPacketResult;

import java.net.URLEncoder;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class VersionUpdate {
    private ReentrantReadWriteLock readWriteLock = new ReentrantReadWriteLock();
    private Lock lock = readWriteLock.writeLock();
    /**
     * Shared between the caller of startUpdate and the worker thread; written only while holding
     * lock.
     */
    private boolean isSync = false;
    private Context context = null;
    private VersionUpdateListener versionUpdateListener = null;
    public VersionUpdate(Context context) {
        this.context = context;
    }
    
    public void setPinUpdateListener(VersionUpdateListener versionUpdateListener) {
        this.versionUpdateListener = versionUpdateListener;
    }
    
    public void startUpdate() {
        lock.lock();
        try {
            // A call made while a check is running is ignored, not queued.
            if(isSync == true) {
                return; 
            }
            isSync = true;
            Thread thread = new Thread(syncThread);
            thread.setPriority(3);
            thread.start();
            
        } finally {
            lock.unlock();
        }
    }
    
    private Runnable syncThread = new Runnable() {
        
        @Override
        public void run() {
            try {
                String mno = DeviceInfoUtil.getLocMno(context);
                // An empty operator code becomes a single space so its path segment is never
                // empty; URLEncoder turns that space into "+".
                if(TextUtils.isEmpty(mno)) mno = " ";
                // Each value is URL-encoded separately and joined with "/" in a fixed order, so
                // the segment positions matter to the server.
                String urlPath = "http://update.example:8888/app/check/AT0001/"
                        + URLEncoder.encode(DeviceInfoUtil.getDeviceModel()) + "/" 
                        + URLEncoder.encode(DeviceInfoUtil.getOSVersioin()) + "/"
                        + URLEncoder.encode(DeviceInfoUtil.getAppVersion(context)) + "/"
                        + URLEncoder.encode(mno) + "/" 
                        + URLEncoder.encode(DeviceInfoUtil.getLocCtr(context)) + "/" //ctr Code
                        + URLEncoder.encode(DeviceInfoUtil.getLanguage(context)) + "/" //lang code
                        + "BCT0001";
                
                // A null result or an empty body skips every preference write, and the flag is
                // still cleared in finally.
                OVPacketResult returnData = HttpUtil.sendHttp(urlPath, "5000", "5000", "", "POST", null);
                if(returnData !=null && !TextUtils.isEmpty(returnData.bodyData)) {
                    
                    GlobalParseVersion gParse = new GlobalParseVersion();
                    // A body that GlobalParseVersion cannot parse, or a ref_code other than 1,
                    // leaves the stored preferences unchanged.
                    if(gParse.parse(returnData.bodyData)) {
                        if(gParse.ref_code == 1) {
                            SharedPreferences spf = context.getSharedPreferences("COMMON", Context.MODE_PRIVATE);
                            if("MKT0001".equals("MKT0001")) {
                                // commit writes synchronously, which is acceptable here because
                                // this runs off the UI thread.
                                spf.edit().putString("APP_VER", gParse.appVer)
                                .putString("COM_YN", gParse.appComplusion)
                                .putString("COM_RD",gParse.updateContents).commit();
                                // The key is built from the installed version, so a compulsory
                                // flag is stored as, for example, "COM_VER_1.2.0" when 1.2.0 is
                                // installed.
                                String securityVer = DeviceInfoUtil.getAppVersion(context);
                                
                                // Arguments are the server's version first and the installed
                                // version second; the compulsory flag is written only when
                                // isNewVersion returns true.
                                if(StringUtil.isNewVersion(gParse.appVer, DeviceInfoUtil.getAppVersion(context)) == true) {
                                    // A null appComplusion throws here, and the outer catch then
                                    // skips the notice and emergency writes below.
                                    if(gParse.appComplusion.equals("Y")) {
                                        spf.edit().putBoolean("COM_VER_" + securityVer, true).commit();
                                    }
                                }
                            }
                                
                            // The server-supplied notiKey is itself the preference key, with
                            // notiSeq as its value; an empty key skips the write.
                            if(!TextUtils.isEmpty(gParse.notiKey))
                                spf.edit().putString(gParse.notiKey, gParse.notiSeq).commit();
                            
                            String saveSeq = spf.getString("EMERGENCY_VER","");
                            // Stores the emergency notice only when it differs from the sequence
                            // saved under "EMERGENCY_VER", so the same notice is not stored again.
                            if(gParse.isEmergency == true && !gParse.emerSeqNo.equals(saveSeq)) {
                                DefineSharedInfo.setEmer(context, gParse.emerLinkUrl,gParse.emerSeqNo,gParse.exPiredDT);
                            }
                            
                        }
                    }
                }
                
                
            } catch (Exception e) {
                // Any failure, including network or parse errors, is logged and swallowed; the
                // finally block still resets the flag and notifies.
                Log.e("OV_GLOBAL", e.toString(), e);
            } finally {
                lock.lock();
                try {
                    isSync = false;
                } finally {
                    lock.unlock();
                }
                // The listener runs on the worker thread after isSync is false, so it may start
                // another check.
                if(versionUpdateListener !=null)
                    versionUpdateListener.onUpdateFinish();
            }
        }
    };
    
    public static interface VersionUpdateListener {
        public void onUpdateFinish();
    }
}
