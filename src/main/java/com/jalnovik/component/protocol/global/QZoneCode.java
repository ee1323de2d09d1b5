/*
 * Turns a numeric error code into a string resource found by name at runtime in the app package.
 * An empty string is returned when there are no resources or no matching name.
 */
package com.jalnovik.component.protocol.global;

import android.content.Context;
import android.content.res.Resources;

import com.jalnovik.app.Qzone;

import dalvik.system.Zygote;

public class QZoneCode
{
    public QZoneCode()
    {
      Zygote.class.getName();
    }

    /**
     * 根据错误码查找 error_[minor_]N 字符串资源，找不到返回空串
     */
    public static String getErrorMessage(int code)
    {
      Context context = Qzone.getContext();
      Resources resources = Qzone.getContext().getResources();
      if (resources == null)
        return "";
      StringBuilder builder = new StringBuilder();
      builder.append("error_");
      if (code < 0)
        builder.append("minor_");
      // For example, -12 builds "error_minor_12" and 12 builds "error_12".
      // Math.abs(Integer.MIN_VALUE) stays negative, which gives "error_minor_-2147483648".
      builder.append(Math.abs(code));
      try
      {
        int identifier = resources.getIdentifier(builder.toString(), "string", context.getPackageName());
        // getIdentifier returns 0 when no resource has that name, and the method then falls
        // through to the empty string.
        if (identifier != 0)
        {
          return resources.getString(identifier);
        }
      }
      catch (Resources.NotFoundException e)
      {
      }
      return "";
    }
}
