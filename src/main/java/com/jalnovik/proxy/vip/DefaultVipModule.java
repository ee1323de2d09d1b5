/*
 * Supplies the VIP module: a UI object that routes page requests and a service object that denies
 * every privilege. Page types 0, 1, 2 and 4 all point at the fallback activity, type 5 opens a
 * configured web page, and other types leave the intent as given. openVipPage and startVipPage
 * both reuse the caller's intent or a fresh one, set a target by type and start it only if it
 * names something. The service setters ignore their arguments.
 */
package com.jalnovik.proxy.vip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.syteria.module.Module;
import com.jalnovik.app.QZoneActivityManager;
import com.jalnovik.app.activity.BusinessBaseActivity;
import com.jalnovik.component.preference.QzoneConfig;
import com.jalnovik.module.default4deletion.ui.QzoneDefualtActivity4ModuleDeletion;
import com.jalnovik.module.global.ForwardUtil;

import dalvik.system.Zygote;

public class DefaultVipModule extends Module<IVipUI, IVipService>
{
  /**
   * Protected and not final, so a subclass can assign its own log tag.
   */
  protected String tag = "VipModule";
  IVipService iVipService;
  IVipUI iVipUI;

  public DefaultVipModule()
  {
    Zygote.class.getName();
    this.iVipUI = new IVipUI()
    {
      {
        Zygote.class.getName();
      }

      @Override
      public Class<?> getTargetClass(int type)
      {
        // Every type maps to the same fallback class, unlike getActivityClassName, which returns
        // null for types other than 0 to 2.
        return QzoneDefualtActivity4ModuleDeletion.class;
      }

      @Override
      public String getActivityClassName(int type)
      {
        // Starts as null so any type outside 0, 1 and 2 falls through to the default branch and
        // returns null. For example, type 3 yields null and type 1 yields the fallback activity's
        // name.
        String className = null;
        switch (type)
        {
        case 0:
          className = QzoneDefualtActivity4ModuleDeletion.class.getName();
          break;
        case 1:
          className = QzoneDefualtActivity4ModuleDeletion.class.getName();
          break;
        case 2:
          className = QzoneDefualtActivity4ModuleDeletion.class.getName();
          break;
        default:
          break;
        }
        return className;
      }

      @Override
      public String getDefaultUrl()
      {
        // An empty string rather than null, so callers always get a non-null value.
        return "";
      }

      @Override
      public String getPayActivityName()
      {
        return QzoneDefualtActivity4ModuleDeletion.class.getName();
      }
      @Override
      public void openVipPage(int type, Context context, Intent intent)
      {
        // A passed intent is modified in place, so its extras are kept and the caller's own object
        // gets the target class.
        Intent target;
        if (intent == null)
          target = new Intent();
        else
          target = intent;
        switch (type)
        {
        case 0:
          target.setClass(context, QzoneDefualtActivity4ModuleDeletion.class);
          break;
        case 1:
          target.setClass(context, QzoneDefualtActivity4ModuleDeletion.class);
          break;
        case 2:
          target.setClass(context, QzoneDefualtActivity4ModuleDeletion.class);
          break;
        case 4:
          target.setClass(context, QzoneDefualtActivity4ModuleDeletion.class);
          break;
        case 5:
          // The URL comes from config, with a built-in template as the default. Only the {aid}
          // placeholder is filled here; the other placeholders stay in the string.
          String url = QzoneConfig.getInstance().getConfig("H5Url", "StarVipMainPageUrl", "http://h5.example/payDialog/index/{openUin}/{openMonth}/{openVipType}?_wv=524291&_bid=2138&_proxy=true&aid={aid}");
          String aid = target.getStringExtra("key_aid_star_vip");
          // If the key_aid_star_vip extra is absent, the literal text aid is substituted. For
          // example, extra "123" gives aid=123 in the query, and no extra gives aid=aid.
          ForwardUtil.openUrl(context, url.replace("{aid}", aid == null ? "aid" : aid));
          break;
        default:
          break;
        }
        // Only BusinessBaseActivity contexts get prepareIntent, and it runs before the start so
        // its changes to the intent take effect.
        if ((context instanceof BusinessBaseActivity))
          QZoneActivityManager.getInstance().prepareIntent((Activity)context, target);
        // Started only when the intent names a target; types 3, 5 and others set no target class.
        if (target.getComponent() != null || target.getAction() != null)
          context.startActivity(target);
      }

      @Override
      public void startVipPage(int type, Activity activity, Intent intent, int requestCode)
      {
        // As in openVipPage, a passed intent is changed in place. Only type 0 sets a target, so
        // other types start something only if the caller's intent already named one.
        Intent localIntent = intent;
        if (intent == null)
          localIntent = new Intent();
        switch (type)
        {
        case 0:
          localIntent.setClass(activity, QzoneDefualtActivity4ModuleDeletion.class);
          break;
        default:
          break;
        }
        // The page is started with requestCode so a result can be delivered.
        if (localIntent.getComponent() != null || localIntent.getAction() != null)
          activity.startActivityForResult(localIntent, requestCode);
      }
    };
    this.iVipService = new IVipService()
    {
      {
        Zygote.class.getName();
      }

      @Override
      public boolean hasPrivilege(String key)
      {
        // Every key, null included, is reported as lacking the privilege.
        return false;
      }

      @Override
      public void setVipEnabled(boolean enabled)
      {
      }

      @Override
      public void setVipVisible(boolean visible)
      {
      }
    };
  }

  @Override
  public String getName()
  {
    return "DefaultVipModule";
  }

  @Override
  public IVipService getServiceInterface()
  {
    return this.iVipService;
  }

  @Override
  public IVipUI getUiInterface()
  {
    return this.iVipUI;
  }

  @Override
  public int getVersion()
  {
    return 0;
  }
}
