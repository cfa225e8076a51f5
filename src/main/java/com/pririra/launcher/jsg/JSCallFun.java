/*
 * Exposes methods to WebView JavaScript through @JavascriptInterface. Each call either forwards to
 * the static WVWebViewBridge or VDPWebViewBridge helpers, or starts PSActivity to pick a photo.
 * The photo methods prepare the matching bridge first and use request code 201 for the WV path and
 * 101 for the VDP path, so the activity result can be told apart. decodeString is static and is
 * not called from within this class.
 */
package com.pririra.launcher.jsg;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.pririra.util.PririraLog;

import support.TextHelper;
import support.VDPWebViewBridge;
import support.WVWebViewBridge;

public class JSCallFun {
   private Activity mActivity;

   public JSCallFun(Activity activity) {
      mActivity = activity;
   }

   /**
    * prepareChoosePhoto runs before the activity starts. Any exception is only logged, and the
    * JavaScript caller receives no error.
    */
   @JavascriptInterface
   public void choosePhotoWV() {
      try {
         Intent intent = new Intent(mActivity, PSActivity.class);
         WVWebViewBridge.prepareChoosePhoto();
         mActivity.startActivityForResult(intent,
                 201);
      } catch (Exception e) {
         PririraLog.printStackTrace(e);
      }
   }

   @JavascriptInterface
   public void executeBrowser(String url, String autoStart) {
      if (TextHelper.isEmpty(url)) {
         return;
      }
      boolean isSuccess = WVWebViewBridge.openBrowser(url);
      WVWebViewBridge.sendBrowserResult(Boolean.toString(isSuccess));
      if (TextHelper.isEmpty(autoStart) == false
              && Boolean.parseBoolean(autoStart)
              && isSuccess) {
         WVWebViewBridge.close();
      }
   }


   @JavascriptInterface
   public void choosePhoto() {
      try {
         Intent intent = new Intent(mActivity, PSActivity.class);
         VDPWebViewBridge.prepareChoosePhoto();
         mActivity.startActivityForResult(intent,
                 101);
      } catch (Exception e) {
         PririraLog.printStackTrace(e);
      }
   }

   @JavascriptInterface
   public void isSupportVDPWebViewCheckStatus() {
      VDPWebViewBridge.checkSupportStatus();
   }

   @JavascriptInterface
   public void executeApplication(String packageName, String activityName, String launch,
                                  String autoStart) {
      if (TextHelper.isEmpty(packageName)) {
         return;
      }
      // Follows the same flow as executeBrowser: "true" or "false" is sent back before the
      // optional close.
      boolean isSuccess = WVWebViewBridge.openApplication(packageName, activityName, launch);
      WVWebViewBridge.sendApplicationResult(Boolean.toString(isSuccess));
      if (TextHelper.isEmpty(autoStart) == false && Boolean.parseBoolean(autoStart) && isSuccess) {
         WVWebViewBridge.close();
      }
   }

   @JavascriptInterface
   public void isSupportWVWebViewCheckStatus() {
      WVWebViewBridge.checkSupportStatus();
   }

   @JavascriptInterface
   public void isVisibleVDPWebView() {
      VDPWebViewBridge.checkVisible();
   }


   @JavascriptInterface
   public void isVisibleWVWebView() {
      WVWebViewBridge.checkVisible();
   }

   // XORs each character from the end, alternating the keys 0x7b and 0x79
   public static String decodeString(String s) {
      // Walks from the last index to the first. For length 3, index 2 uses 0x7b, index 1 uses 0x79
      // and index 0 uses 0x7b, so the key depends on distance from the end rather than from the
      // start.
      int len = s.length();
      char[] buf = new char[len];
      while (true) {
         len--;
         if (len < 0) {
            break;
         }
         buf[len] = (char) (s.charAt(len) ^ (char) (0x7b));
         len--;
         if (len < 0) {
            break;
         }
         buf[len] = (char) (s.charAt(len) ^ (char) (0x79));
      }
      return new String(buf);
   }
}
