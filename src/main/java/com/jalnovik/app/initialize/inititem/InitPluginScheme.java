/*
 * Registers an activity interceptor that acts on each activity intent whose data URI has the
 * scheme plugin. It fills the intent for the plugin named by the URI's last path segment, then
 * copies the query parameters into extras.
 */
package com.jalnovik.app.initialize.inititem;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;

import com.jalnovik.app.QZoneActivityManager;
import com.jalnovik.app.Qzone;
import com.jalnovik.app.initialize.IStep;
import com.tencent.component.plugin.PluginManager;

import dalvik.system.Zygote;

public class InitPluginScheme extends IStep
{
  public InitPluginScheme()
  {
    Zygote.class.getName();
  }

  @Override
  public void execute()
  {
    QZoneActivityManager.getInstance().addInterceptor(new QZoneActivityManager.ActivityThreadInterceptor()
    {
      {
        Zygote.class.getName();
      }

      @Override
      public void onActivityIntent(Intent intent, ActivityInfo activityInfo)
      {
        Uri data = intent.getData();
        if (data == null)
          return;
        String scheme = data.getScheme();
        // Null data above, or a null or different scheme here (compared case-sensitively), leaves
        // the intent untouched.
        if ((scheme == null) || (!scheme.equals("plugin")))
          return;
        String pluginName = data.getLastPathSegment();
        // The intent is filled before the query is read, so a URI without a query still has its
        // intent filled.
        PluginManager.getInstance(Qzone.getContext()).fillIntent(intent, Qzone.getContext(), pluginName);
        String query = data.getQuery();
        if (query == null)
          return;
        // Copy the query parameters into the intent extras
        String[] params = query.split("&");
        int count = params.length;
        for (int index = 0; index < count; index++)
        {
          // For example, "uin=42&page=2&tab=a&x" gives long uin 42, int page 2 and string tab "a",
          // and skips x. "k=" is skipped too, because split drops the trailing empty string.
          String[] pair = params[index].split("=");
          if (pair.length < 2)
            continue;
          String key = pair[0];
          // uin is stored only as a long, and a value that does not parse is dropped rather than
          // stored as a string.
          if (key.equals("uin"))
          {
            try
            {
              intent.putExtra(key, Long.parseLong(pair[1]));
            }
            catch (NumberFormatException e)
            {
            }
            continue;
          }
          try
          {
            // Other values are tried as an int first and fall back to the raw string, so
            // "99999999999" stays a string.
            intent.putExtra(key, Integer.parseInt(pair[1]));
          }
          catch (Exception e)
          {
            intent.putExtra(key, pair[1]);
          }
        }
      }
    });
  }
}
