/*
 * Provides one shared action that does nothing: every IWebViewAction method has an empty body. The
 * dispatcher falls back to this instance for action names it has no entry for.
 */
package com.jalnovik.component.jsbridge;

import android.content.Context;
import android.content.Intent;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import dalvik.system.Zygote;

import org.json.JSONObject;

public class BaseWebViewAction implements IWebViewAction {
   protected static Object lock;
   protected static IWebViewAction instance = null;

   public BaseWebViewAction() {
      Zygote.class.getName();
   }

   /**
    * Checks the field once without locking and again under the lock, so concurrent first calls
    * still create only one object.
    */
   public static IWebViewAction getInstance() {
      if(instance != null) {
         return instance;
      } else {
         synchronized(lock) {
            if(instance == null) {
               instance = new BaseWebViewAction();
            }

            return instance;
         }
      }
   }

   public void onAction(String action, JSONObject data, WebView webView, WebChromeClient webChromeClient, String extKey, IWebViewActionCallback callback) {
   }

   public void onActivityResult(int requestCode, int resultCode, Intent data, WebView webView, WebChromeClient webChromeClient, IWebViewActionCallback callback) {
   }

   public void onResume() {
   }

   public void onPause() {
   }

   public void onDestory() {
   }

   public void onVolumeChange(Context context) {
   }

   public void onPageReload() {
   }

   public void onShareCallback(int result) {
   }

   static {
      // Runs at class initialisation, so lock exists before any getInstance call synchronizes on
      // it.
      lock = new Object();
   }
}
