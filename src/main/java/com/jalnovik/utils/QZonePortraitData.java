/*
 * Builds avatar image URLs for a uin. The requested size is rounded up to one of four served
 * sizes, and a configured URL template is filled with the uin and that size; if this throws, a
 * fixed format is used instead. A non-empty timestamp switches to a fixed template that carries
 * the time. getCachedPortraitUrl memoizes the default-size URL for each uin.
 */
package com.jalnovik.utils;

import android.text.TextUtils;

import com.jalnovik.component.preference.QzoneConfig;

import java.util.HashMap;

public class QZonePortraitData {

    /**
     * Entries are only ever added, by getCachedPortraitUrl, so the map grows by one entry for each
     * new uin.
     */
    private static HashMap<Long,String> portraitCache = new HashMap<Long,String>(50);
    
    public static String getPortraitUrl(long uin) {
        
        return getPortraitUrlAtTime(uin,(short)50,null);
    }
    public static String getPortraitUrlBySize(long uin, short size) {
        return getPortraitUrlAtTime(uin,size,null);
    }
    /**
     * Sizes round up to the next served size: 20 gives 30, 80 gives 100, and anything over 100
     * gives 640. A negative size falls into the 30 bucket.
     */
    public static String getPortraitUrlAtTime(long uin, short size, String timeStamp)
    {
        
        
        int portraitSize=50;
        if(size<=30)
        {
            portraitSize=30;
        }
        else if(size<=50)
        {
            portraitSize=50;
        }
        else if(size<=100)
        {
            portraitSize=100;
        }
        else
        {
            portraitSize=640;
        }
        
        String result="";
        // Any exception from the config lookup or placeholder parsing falls back to the fixed
        // format. That includes a non-numeric or zero upper bound. For example, uin 10001 at size
        // 100 ends in the segments 10001/10001/100.
        try {
                result = QZonePortraitData.getConfiguredPortraitUrl(uin, portraitSize);
        } catch (Exception e) {
            
            result = String.format("http://avatar.example/qzone/%d/%d/%d", uin, uin, portraitSize);
        }

        // With a timestamp, the configured URL is discarded and rebuilt from a fixed template. The
        // size goes into its "/100?" segment and the timestamp into "time=xxx".
        if(!TextUtils.isEmpty(timeStamp)){
            
            result = "http://avatar.example/qzone/$uin/$uin/100?time=xxx&t=xxx#kp=1".replace("$uin", String.valueOf(uin));
            result = result.replace("/100?", "/"+String.valueOf(portraitSize)+"?");

            result = result.replace("time=xxx", "time="+timeStamp);

            // A "[x-n]" placeholder is replaced by a value in 1..n derived from the uin
            if(result.indexOf("[")!=-1 && result.indexOf("]")!=-1){
                String random = result.substring(result.indexOf("[") , result.indexOf("]")+1);
                String randomStr = random.substring(random.indexOf("-")+1 , random.indexOf("]"));
                result = result.replace(random, String.valueOf((int) (uin % Integer.valueOf(randomStr).intValue()) + 1));
            }

        }

        return result;
    }
    
    private static String getConfiguredPortraitUrl(long uin, int portraitSize) throws Exception
    {
        String result="";
        
        // If the configured template has no "/100#" segment, the size substitution leaves the
        // template's own size in place.
        result = QzoneConfig.getInstance().getConfig("QZoneSetting", "AvatarURL", "http://avatar.example/qzone/$uin/$uin/100#kp=1").replace("$uin", String.valueOf(uin)).replace("/100#", "/"+String.valueOf(portraitSize)+"#");

        
        if(result.indexOf("[")!=-1 && result.indexOf("]")!=-1){
            String random = result.substring(result.indexOf("[") , result.indexOf("]")+1);
            String randomStr = random.substring(random.indexOf("-")+1 , random.indexOf("]"));
            // For "[1-4]" and uin 12345, 12345 % 4 is 1, so the placeholder becomes 2.
            result = result.replace(random, String.valueOf((int) (uin % Integer.valueOf(randomStr).intValue()) + 1));
        }
        return result;
    }
    
    public static String getCachedPortraitUrl(Long uin){
        String url = portraitCache.get(uin);
        if(url == null){
            
            // A uin of zero or less is cached as an empty string instead of building a URL.
            if(uin > 0)
                url = QZonePortraitData.getPortraitUrl(uin);
            else
                url = "";
            
            portraitCache.put(uin, url);
        }
        return url;
    }
    

    public final static short[] avatarSizes={640, 100, 50, 30};
}
