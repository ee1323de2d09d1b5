/* Stands in for the sign-in SDK's helpers (oicq.wlogin_sdk.tools.util). */
package oicq.wlogin_sdk.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.security.MessageDigest;

public class util {
    public static int LOG_LEVEL = 0;

    public static int buf_to_int8(byte[] buf, int off) {
        return buf[off] & 0xFF;
    }

    public static int buf_to_int32(byte[] buf, int off) {
        return (buf[off] & 0xFF) << 24 | (buf[off + 1] & 0xFF) << 16 | (buf[off + 2] & 0xFF) << 8 | (buf[off + 3] & 0xFF);
    }

    /** The partner app's public key; no partner app is installed with this stand-in, so there is none. */
    public static byte[] get_cp_pubkey(Context ctx, long appId, long subAppId) {
        return null;
    }

    /** MD5 of the first signing certificate of the named package, or null when it is not installed. */
    public static byte[] getPkgSigFromApkName(Context ctx, String pkgName) {
        try {
            PackageInfo info = ctx.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
            return MessageDigest.getInstance("MD5").digest(info.signatures[0].toByteArray());
        } catch (Exception e) {
            return null;
        }
    }
}
