/*
 * Plain holder of three URL strings, with no behavior of its own.
 */
package com.tencent.wns.data;

public class WtFastLoginAccInfo {
    public String adUrl;
    public String iconUrl;
    public String profileUrl;
}
