package com.jalnovik.component.checkapp;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import com.jalnovik.component.preference.QzoneConfig;
import com.jalnovik.utils.log.QZLog;
import com.tencent.component.utils.event.EventCenter;
import com.tencent.component.utils.event.EventSource;

/**
 * Checks that the installed package is signed with the certificate the server names (setting
 * QZoneSetting/ClientSignatureMd5, the MD5 of the first signing certificate). A mismatch makes the
 * app invalid and each check posts "global" event 1 (the tampered-build warning), until the server
 * answers a request (setValid) or turns the check off (setCheckEnabled).
 */
public class CheckAppValid {
    private static volatile boolean valid = true;
    private static volatile boolean checkEnabled = true;

    public static void setValid(boolean isValid) {
        valid = isValid;
    }

    public static void setCheckEnabled(boolean enabled) {
        checkEnabled = enabled;
    }

    public static void check(Context context) {
        String expected = QzoneConfig.getInstance().getConfig("QZoneSetting", "ClientSignatureMd5");
        if (!checkEnabled || TextUtils.isEmpty(expected)) {
            return;
        }
        try {
            Signature[] signatures = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            String actual = signatures == null || signatures.length == 0 ? null : md5(signatures[0].toByteArray());
            valid = expected.equalsIgnoreCase(actual);
        } catch (Exception e) {
            QZLog.e("CheckAppValid", "read signature failed", e);
        }
        check();
    }

    private static String md5(byte[] data) throws java.security.NoSuchAlgorithmException {
        StringBuilder hex = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("MD5").digest(data)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    public static void check() {
        if (checkEnabled && !valid) {
            EventCenter.getInstance().post(new EventSource("global"), 1);
        }
    }
}
