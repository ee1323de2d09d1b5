/*
 * Holds one chunk of data that arrives in pieces: fromJson builds a chunk from JSON, and append
 * joins later chunks onto it in order.
 */
package com.jalnovik.component.jsbridge;

import android.util.Log;

import dalvik.system.Zygote;

import org.json.JSONObject;

public class JsBridgeData {
   public String key;
   public int total;
   public int current;
   public String type;
   public String content;

   public JsBridgeData() {
      Zygote.class.getName();
   }

   /**
    * key, total, current and content are required, and a missing or unconvertible one returns
    * null. type is read last, and if it is absent the whole result is null as well.
    */
   public static JsBridgeData fromJson(JSONObject data) {
      JsBridgeData result = new JsBridgeData();

      try {
         result.key = data.getString("key");
         result.total = data.getInt("total");
         result.current = data.getInt("current");
         result.content = data.getString("content");
      } catch (Exception e) {
         Log.e("JsBridge", "parse data error");
         return null;
      }

      result.type = "base64";

      try {
         result.type = data.getString("type");
      } catch (Exception e) {
         Log.e("JsBridge", "parse data error");
         result = null;
      }

      return result;
   }

   // appends the next chunk of the same key and type to this one
   public boolean append(JsBridgeData data) {
      // For example, a chunk at current 2 accepts one at current 3 with the same key and type, and
      // current becomes 3. A chunk at 4 or 2 is rejected and nothing changes. total is never
      // checked.
      if(data == null) {
         return false;
      } else if(this.key == null || !this.key.equals(data.key)) {
         return false;
      } else if(this.type == null || !this.type.equals(data.type)) {
         return false;
      } else if(data.current != this.current + 1) {
         return false;
      } else if(this.content == null) {
         return false;
      } else {
         this.content = this.content.concat(data.content);
         ++this.current;
         return true;
      }
   }
}
