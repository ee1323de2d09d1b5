/*
 * Orders Wi-Fi scan results by the absolute value of their signal level in dBm, so -40 sorts
 * before -80 and stronger signals come first.
 */
package com.tencent.mid.util;

import android.net.wifi.ScanResult;

import dalvik.system.Zygote;

import java.util.Comparator;

final class SignalStrengthComparator implements Comparator {

    SignalStrengthComparator() {
        Zygote.class.getName();
    }

    public int compareLevel(ScanResult a, ScanResult b) {
        int aLevel = Math.abs(a.level);
        int bLevel = Math.abs(b.level);

        return aLevel > bLevel ? 1 : aLevel == bLevel ? 0 : -1;
    }

    @Override
    public int compare(Object a, Object b) {
        // Raw Comparator, so elements that are not ScanResult fail the cast.
        return compareLevel((ScanResult)a, (ScanResult)b);
    }
}
