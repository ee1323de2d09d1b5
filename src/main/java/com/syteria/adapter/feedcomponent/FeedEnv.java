/*
 * Process-wide holder for one environment implementation, which supplies debug and login state,
 * user messages, state notifications and join-list conversion. setInstance must run before
 * getInstance, which throws a RuntimeException while no instance is set. A later setInstance
 * replaces the earlier instance.
 */
package com.syteria.adapter.feedcomponent;

import NS_MOBILE_FEEDS.s_join_list;

import dalvik.system.Zygote;

public abstract class FeedEnv {

   static FeedEnv instance;


   public FeedEnv() {
      Zygote.class.getName();
   }

   public static FeedEnv getInstance() {
      if(instance == null) {
         throw new RuntimeException("FeedGlobalEnv does not init");
      } else {
         return instance;
      }
   }

   public static void setInstance(FeedEnv env) {
      instance = env;
   }

   public abstract Object[] convertJoinList(s_join_list joinList);

   public abstract boolean isDebug();

   public abstract boolean isLogin();

   public abstract void notifyState(boolean state, String message);

   public abstract void showMessage(String message);
}
