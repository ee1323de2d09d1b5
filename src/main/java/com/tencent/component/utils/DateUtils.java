/*
 * Static helpers for time and numerals: one shifts the current wall-clock time by the gap between
 * two timestamps, and the others turn decimal digit strings into Chinese numerals.
 * multipleNumberToChinese converts each digit through singleNumberToChinese. In complete mode it
 * also adds the tens, hundreds, thousands and ten-thousands units, then trims trailing zero
 * characters and collapses repeated ones.
 */
package com.tencent.component.utils;

import android.text.TextUtils;

import dalvik.system.Zygote;

public class DateUtils {  
    private DateUtils() {  
        Zygote.class.getName();
    }  
  
    /**
     * The offset is applied only when both values are positive, e.g. t1=1000 and t2=1500 give now
     * + 500; otherwise the plain current time is returned.
     */
    public static long currentTimeMillis(long t1, long t2) {  
        long currentTime = System.currentTimeMillis();  
        if (t1 > 0 && t2 > 0) {  
            currentTime += t2 - t1;  
        }  
        return currentTime;  
    }  
  
    /**
     * Only a one-character string is mapped; subtracting 48 (the code of '0') gives the digit
     * value. Non-digit characters, null and longer strings fall to the default branch, which
     * returns the input unchanged.
     */
    public static String singleNumberToChinese(String pStrNum) {  
        String s;  
        int input = -1;  
  
        if (pStrNum != null && pStrNum.length() == 1) {  
            input = pStrNum.charAt(0) - 48;  
        }  
        switch (input) {  
        case 0:
            s = "零";  
            break;  
  
        case 1:
            s = "一";  
            break;  
  
        case 2:
            s = "二";  
            break;  
  
        case 3:
            s = "三";  
            break;  
  
        case 4:
            s = "四";  
            break;  
  
        case 5:
            s = "五";  
            break;  
  
        case 6:
            s = "六";  
            break;  
  
        case 7:
            s = "七";  
            break;  
  
        case 8:
            s = "八";  
            break;  
  
        case 9:
            s = "九";  
            break;  
  
        default:  
            s = pStrNum;  
            break;  
        }  
        return s;  
    }  
  
    /**
     * Returns null for null or empty input; Integer.parseInt throws for non-numeric text in both
     * modes. Digit-by-digit mode reads the raw pStr, so "007" keeps its leading zeros, while
     * complete mode uses the parsed value without them.
     */
    public static String multipleNumberToChinese(String pStr, boolean isComplete) {  
        String num = null;  
        if (!TextUtils.isEmpty(pStr)) {  
            String valueStr = "" + Integer.parseInt(pStr);  
            String[] units = { "十", "百", "千", "万" };  
            StringBuffer buff = new StringBuffer();  
            if (!isComplete) {  
                for (int i = 0; i < pStr.length(); i++) {  
                    String singleStr = pStr.substring(i, i + 1);  
                    buff.append(singleNumberToChinese(singleStr));  
                }  
  
                num = buff.toString();  
            } else {  
                // unitsIndex is the current digit's power of ten minus one: for a five-digit value
                // it starts at 3, which selects the ten-thousands unit. Indexes outside the units
                // array add no unit.
                int unitsIndex = valueStr.length() - 2;  
                for (int i = 0; i < valueStr.length(); i++) {  
                    String unitStr = "";  
                    if (unitsIndex >= 0 && unitsIndex < units.length) {  
                        unitStr = units[unitsIndex];  
                    }  
                    String singleStr = valueStr.substring(i, i + 1);  
                    String singleChineseStr = singleNumberToChinese(singleStr);  
                    // a leading "one" before the tens unit is omitted
                    if (!("一".equalsIgnoreCase(singleChineseStr) && unitsIndex == 0 && i == 0)) {  
                        buff.append(singleChineseStr);  
                    }  
  
                    // A zero digit takes no unit, so 105 becomes "一百零五" and 100 first becomes
                    // "一百零零".
                    if (!"零".equalsIgnoreCase(singleChineseStr)) {  
                        buff.append(unitStr);  
                    }  
                    unitsIndex--;  
                }  
  
                // drop trailing zeros
                for (int i = buff.length() - 1; i > 0; i--) {  
                    if (buff.charAt(i) != '\u96F6') {  
                        break;  
                    }  
                    buff.deleteCharAt(i);  
                }  
  
                // collapse runs of consecutive zeros into one
                boolean flag = false;  
                for (int i = buff.length() - 1; i >= 0; i--) {  
                    if (flag) {  
                        if (buff.charAt(i) == '\u96F6') {  
                            buff.deleteCharAt(i);  
                        } else {  
                            flag = false;  
                        }  
                    } else {  
                        flag = buff.charAt(i) == '\u96F6';  
                    }  
                }  
  
                num = buff.toString();  
            }  
        }  
        return num;  
    }  
}
