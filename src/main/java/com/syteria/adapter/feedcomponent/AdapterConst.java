/*
 * Groups constant holders under one class, and of its nested classes only UI carries values. UI's
 * static block derives layout sizes in pixels from the screen width and density reported by
 * FeedGlobalEnv. It does this once, when UI is first loaded, so later changes to those values are
 * not reflected.
 */
package com.syteria.adapter.feedcomponent;

import com.syteria.proxy.feedcomponent.FeedGlobalEnv;
import com.syteria.proxy.feedcomponent.util.FeedUIHelper;

import dalvik.system.Zygote;

public class AdapterConst {
   public AdapterConst() {
      Zygote.class.getName();
   }

   public static class AppId {
      public AppId() {
         Zygote.class.getName();
      }
   }

   public static class ClickReport {
      public ClickReport() {
         Zygote.class.getName();
      }
   }

   public static class Data {
      public Data() {
         Zygote.class.getName();
      }
   }

   public static class Feed {
      public Feed() {
         Zygote.class.getName();
      }
   }

   public static class HandlerMsg {
      public HandlerMsg() {
         Zygote.class.getName();
      }
   }

   public static class PhotoMode {
      public PhotoMode() {
         Zygote.class.getName();
      }
   }

   public static class RealTimeUpdate {
      public RealTimeUpdate() {
         Zygote.class.getName();
      }
   }

   public static class UI {
      public static int columnCount = 8;
      public static int contentWidth;
      public static int fullWidth;
      public static int itemWidth = -1;
      public static int largeHeight;
      public static int margin;
      public static int minHeight;
      public static final int photoWidth;
      public static int screenWidth;
      public static int smallSize;
      public static int tinySize;


      static {
         int width = FeedGlobalEnv.getInstance().getScreenWidth();
         int leftPadding = FeedUIHelper.dpToPx(40.0F);
         int rightPadding = FeedUIHelper.dpToPx(10.0F);
         int spacing = FeedUIHelper.dpToPx(7.0F);
         columnCount = 8;
         // narrow screens show one column less
         if(width < 640) {
            columnCount = 7;
         }

         // Fits columnCount items and columnCount - 1 gaps between the two paddings. For example,
         // width 720 with paddings of 80 and 20 px and 14 px spacing gives (720 - 80 - 20 - 98) /
         // 8 = 65, with integer division dropping the remainder.
         itemWidth = (width - leftPadding - rightPadding - (columnCount - 1) * spacing) / columnCount;
         // A screen too narrow for any positive width leaves -1, the value the field starts with.
         if(itemWidth <= 0) {
            itemWidth = -1;
         }

         margin = FeedUIHelper.dpToPx(12.0F);
         // contentWidth and fullWidth are computed the same way: the screen width less one margin
         // on each side.
         contentWidth = FeedGlobalEnv.getInstance().getScreenWidth() - margin * 2;
         fullWidth = FeedGlobalEnv.getInstance().getScreenWidth() - margin * 2;
         // Three photos per row with two gaps of (int)(density * 2) px; for example, width 1080 at
         // density 3 gives (1080 - 12) / 3 = 356.
         photoWidth = (FeedGlobalEnv.getInstance().getScreenWidth() - (int)(FeedGlobalEnv.getInstance().getDensity() * 2.0F) * 2) / 3;
         // The remaining sizes scale fixed dp amounts by density and truncate to int, so 115 at
         // density 2.75 gives 316.
         minHeight = (int)(FeedGlobalEnv.getInstance().getDensity() * 115.0F);
         screenWidth = FeedGlobalEnv.getInstance().getScreenWidth();
         smallSize = (int)(FeedGlobalEnv.getInstance().getDensity() * 100.0F);
         largeHeight = (int)(FeedGlobalEnv.getInstance().getDensity() * 250.0F);
         tinySize = (int)(FeedGlobalEnv.getInstance().getDensity() * 100.0F);
      }

      public UI() {
         Zygote.class.getName();
      }
   }

   public static class VideoPlayMode {
      public VideoPlayMode() {
         Zygote.class.getName();
      }
   }

   public static class WriteOperation {
      public WriteOperation() {
         Zygote.class.getName();
      }
   }
}
