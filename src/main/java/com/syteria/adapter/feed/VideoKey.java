/*
 * Describes one pooled video load request (URL, name, path, listener and flags) and derives a path
 * key from URLs. When the class loads, a static pool is filled with 100 keys. recycle clears the
 * request fields and appends the key back to the pool, both under the pool's lock. extractPath
 * strips the host part and the query from network URLs. Equality and hashing come from the URL's
 * hash code together with the listener instance.
 */
package com.syteria.adapter.feed;

import com.tencent.component.utils.NetworkUtils;

import dalvik.system.Zygote;

import java.util.LinkedList;

public class VideoKey {
   /**
    * Set once in the constructor from nextId; recycle does not clear it.
    */
   private int index = 0;
   public String videoUrl = null;
   public String name = null;
   public boolean available = true;
   public VideoDownloadManager.VideoLoadListener listener = null;
   public String path = null;
   public Object extra;
   public boolean loading = false;
   private static LinkedList<VideoKey> pool = new LinkedList();
   /**
    * Only ever increases, so keys made by a later fillPool get ids not used before.
    */
   private static int nextId = 0;


   static {
      fillPool();
   }

   private VideoKey(int id) {
      Zygote.class.getName();
      this.index = id;
   }

   // For network URLs, returns the part after the host, without the query string
   public static String extractPath(String url, boolean forceParse) {
      String result;
      if(url == null) {
         result = null;
      } else {
         // When forceParse is false, the URL is still parsed if NetworkUtils reports it as a
         // network URL; otherwise it is returned unchanged.
         if(!forceParse) {
            forceParse = NetworkUtils.isNetworkUrl(url);
         }

         if(forceParse) {
            // 47 is '/', searched after the scheme part
            int slashIndex = url.indexOf(47, 8);
            int queryIndex = url.indexOf("?");
            result = url;
            if(slashIndex != -1 && (queryIndex == -1 || slashIndex < queryIndex)) {
               if(queryIndex != -1) {
                  result = url.substring(slashIndex + 1, queryIndex);
               } else {
                  result = url.substring(slashIndex + 1);
               }
            }
         } else {
            result = url;
         }
      }

      return result;
   }

   public int computeHash() {
      int hash;
      if(this.videoUrl == null) {
         hash = 0;
      } else {
         hash = this.videoUrl.hashCode();
      }

      return hash;
   }

   @Override
   public boolean equals(Object other) {
      // Two keys are equal when their URL hash codes match (a null URL counts as 0) and they hold
      // the same listener instance; name, path and flags are ignored.
      boolean same = true;
      if(this != other) {
         if(other == null || !(other instanceof VideoKey)) {
            same = false;
         } else if(this.computeHash() != ((VideoKey)other).computeHash() || this.listener != ((VideoKey)other).listener) {
            same = false;
         }
      }

      return same;
   }

   @Override
   public int hashCode() {
      return this.computeHash();
   }

   // Resets this key and returns it to the pool
   public void recycle() {
      this.videoUrl = null;
      this.name = null;
      this.available = true;
      this.path = null;
      this.loading = false;
      this.listener = null;
      LinkedList poolLock = pool;
      synchronized(poolLock) {
         pool.add(this);
      }
   }

   public static void fillPool() {
      synchronized(pool) {
         pool.clear();
         // Each call discards the keys then in the pool and adds 100 new ones.
         for(int count = 0; count < 100; count++) {
            pool.add(new VideoKey(nextId++));
         }
      }
   }
}
