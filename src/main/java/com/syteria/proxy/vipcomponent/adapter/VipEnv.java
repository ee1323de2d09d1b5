/*
 * Static helpers for the VIP flow. They build the intent that opens the VIP screen and read the
 * login uin, skey and QUA. In the main process these values come from LoginManager and Qzone; in
 * other processes they come from QzoneApi. buildOpenVipIntent parses two string arguments and
 * delegates to createOpenVipIntent, which calls the three login getters.
 */
package com.syteria.proxy.vipcomponent.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.syteria.util.Envi;
import com.jalnovik.app.Qzone;
import com.jalnovik.app.QzoneApi;
import com.jalnovik.component.wns.login.LoginManager;
import com.jalnovik.proxy.vip.IVipUI;
import com.jalnovik.proxy.vip.VipProxy;
import com.jalnovik.utils.log.QZLog;
import com.tencent.component.network.utils.NetworkUtils;

import dalvik.system.Zygote;

public class VipEnv
{
  public static final String TAG = VipEnv.class.getSimpleName();

  public VipEnv()
  {
    Zygote.class.getName();
  }

  /**
   * Parses paramString5 as a long and paramString6 as an int. For example, "12345" and "3" become
   * 12345L and 3. Any exception, such as a NumberFormatException for "abc" or null, or a failure
   * inside createOpenVipIntent, is logged with its message, and the method returns null, so
   * callers must check the result.
   */
  public static Intent buildOpenVipIntent(Context paramContext, String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, int paramInt1, String paramString6, boolean paramBoolean1, int paramInt2, boolean paramBoolean2, int paramInt3, String paramString7, String paramString8)
  {
    try
    {
      long l = Long.parseLong(paramString5);
      int i = Integer.parseInt(paramString6);
      Intent localIntent = createOpenVipIntent(paramContext, paramString1, paramString2, paramString3, paramString4, l, paramInt1, i, paramBoolean1, paramInt2, paramBoolean2, paramInt3, paramString7, paramString8);
      return localIntent;
    }
    catch (Exception localException)
    {
      QZLog.e(TAG, localException.getMessage());
    }
    return null;
  }

  public static Intent createOpenVipIntent(Context paramContext, String paramString1, String paramString2, String paramString3, String paramString4, long paramLong, int paramInt1, int paramInt2, boolean paramBoolean1, int paramInt3, boolean paramBoolean2, int paramInt4, String paramString5, String paramString6)
  {
    // The target activity comes from the VIP UI interface through getTargetClass(0).
    Intent localIntent = new Intent(paramContext, ((IVipUI) VipProxy.impl.getUiInterface()).getTargetClass(0));
    // Concatenation with "" stores the uin as a String extra, not as a long.
    localIntent.putExtra("uin", "" + getLoginUin());
    localIntent.putExtra("aid", paramString2);
    localIntent.putExtra("skey", getLoginSkey());
    localIntent.putExtra("qua", getQua());
    // The extras entrance_offer_id, remark and pf are added only when their strings are non-null
    // and non-empty.
    if (!TextUtils.isEmpty(paramString1))
      localIntent.putExtra("entrance_offer_id", paramString1);
    if (!TextUtils.isEmpty(paramString3))
      localIntent.putExtra("remark", paramString3);
    if (!TextUtils.isEmpty(paramString4))
      localIntent.putExtra("pf", paramString4);
    localIntent.putExtra("provide_uin", paramLong);
    localIntent.putExtra("serviceType", paramInt1);
    // open_month is stored as a String, for example 3 becomes "3", while serviceType stays an int.
    localIntent.putExtra("open_month", paramInt2 + "");
    localIntent.putExtra("can_change", paramBoolean1);
    // A negative value, such as -1, leaves vip_type out of the intent entirely.
    if (paramInt3 >= 0)
      localIntent.putExtra("vip_type", paramInt3);
    localIntent.putExtra("auto_pay", paramBoolean2);
    localIntent.putExtra("open_vip_dialog_type", paramInt4);
    return localIntent;
  }

  /**
   * Outside the main process the skey is read through QzoneApi instead of LoginManager.
   */
  public static String getLoginSkey()
  {
    if (Envi.process().isMainProcess())
      return LoginManager.getInstance().getSkey();
    return QzoneApi.getSkey();
  }

  public static long getLoginUin()
  {
    if (Envi.process().isMainProcess())
      return LoginManager.getInstance().getUin();
    return QzoneApi.getUin();
  }

  public static String getQua()
  {
    if (Envi.process().isMainProcess())
      return Qzone.getQua();
    return QzoneApi.getQUA();
  }

  /**
   * Checks connectivity using the context returned by Qzone.getContext().
   */
  public static boolean hasNetwork()
  {
    return NetworkUtils.isNetworkAvailable(Qzone.getContext());
  }
}
