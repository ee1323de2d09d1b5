/*
 * Keeps a list of server environments and, in debug builds, points the WNS client at one of them
 * by passing it a JSON set of debug addresses. init must run first. It rebuilds the static list,
 * reads the saved environment number from global preferences, finds the matching entry and applies
 * it unless that entry is the work environment. After that, changeEnvironment applies a chosen
 * entry directly; choosing the work environment there clears the debug address. Both the list and
 * the single instance are static, so every caller sees the same state.
 */
package com.jalnovik.component.wns.env;

import android.content.Context;
import android.text.TextUtils;

import com.jalnovik.app.DebugConfig;
import com.jalnovik.app.Qzone;
import com.jalnovik.app.WNSEnvironment;
import com.jalnovik.component.wns.WnsClientInn;
import com.jalnovik.utils.log.QZLog;
import com.tencent.component.utils.preference.PreferenceManager;

import dalvik.system.Zygote;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Single shared agent: the constructor is private, so getInstance is the only way to obtain it,
 * and the environment list lives in a static field shared by every caller.
 */
public class WnsSwitchEnviromentAgent
  implements SwitchEnviromentAgent
{
  /**
   * Null until init first runs, then replaced by a new list on every init call. Its order matters
   * because init walks it from the front and takes the first entry whose type value matches the
   * stored one.
   */
  private static ArrayList<SwitchEnviromentAgent.Environment> mEnvironments;
  private static WnsSwitchEnviromentAgent sWnsSwitchEnviromentAgent = null;

  /**
   * Fills the list in a fixed order. The work entry comes first and has no address group. Next
   * comes the user-defined entry, then the fixed entries. Each of these gets a single group built
   * with kind 0, which getIpString reads as the common group used for every carrier and for wifi.
   */
  private static void initData()
  {
    mEnvironments = new ArrayList();
    mEnvironments.add(new SwitchEnviromentAgent.Environment(EnvironmentType.WORK_ENVIROMENT));
    // The stored address is read through Qzone.getContext() rather than the context passed to
    // init, and an empty string is used when the key is absent. If anything thrown here is an
    // Error or Exception, only the SELF_DEFINE entry is skipped: the list is one shorter and the
    // fixed entries below are still added.
    try
    {
      mEnvironments.add(new SwitchEnviromentAgent.Environment(EnvironmentType.SELF_DEFINE, new SwitchEnviromentAgent.NetworkTypeIpGroup(0, PreferenceManager.getDefaultGlobalPreference(Qzone.getContext()).getString("self_define_ip", ""))));
    }
    catch (Error error)
    {
      // the custom address is optional; the remaining environments are still added
    }
    catch (Exception exception)
    {
      // the custom address is optional; the remaining environments are still added
    }

    // Fixed entries follow. A new entry needs an EnvironmentType whose value differs from every
    // earlier one, because init stops at the first match and a later entry with a repeated value
    // would never be selected from preferences.
    mEnvironments.add(new SwitchEnviromentAgent.Environment(EnvironmentType.DB_TGW, new SwitchEnviromentAgent.NetworkTypeIpGroup(0, "primary.backend.example")));
    mEnvironments.add(new SwitchEnviromentAgent.Environment(EnvironmentType.NOW_DEV, new SwitchEnviromentAgent.NetworkTypeIpGroup(0, "203.0.113.1:80")));
    mEnvironments.add(new SwitchEnviromentAgent.Environment(EnvironmentType.PUBLISH, new SwitchEnviromentAgent.NetworkTypeIpGroup(0, "203.0.113.2")));
    mEnvironments.add(new SwitchEnviromentAgent.Environment(EnvironmentType.WNS_DB_119, new SwitchEnviromentAgent.NetworkTypeIpGroup(0, "203.0.113.3")));
    mEnvironments.add(new SwitchEnviromentAgent.Environment(EnvironmentType.WNS_DB_195, new SwitchEnviromentAgent.NetworkTypeIpGroup(0, "staging.backend.example")));
    mEnvironments.add(new SwitchEnviromentAgent.Environment(EnvironmentType.DEV001, new SwitchEnviromentAgent.NetworkTypeIpGroup(0, "203.0.113.4")));
    mEnvironments.add(new SwitchEnviromentAgent.Environment(EnvironmentType.DEV002, new SwitchEnviromentAgent.NetworkTypeIpGroup(0, "203.0.113.5")));
    mEnvironments.add(new SwitchEnviromentAgent.Environment(EnvironmentType.DEV003, new SwitchEnviromentAgent.NetworkTypeIpGroup(0, "203.0.113.6")));
    mEnvironments.add(new SwitchEnviromentAgent.Environment(EnvironmentType.DEV004, new SwitchEnviromentAgent.NetworkTypeIpGroup(0, "203.0.113.7")));
    mEnvironments.add(new SwitchEnviromentAgent.Environment(EnvironmentType.DEV005, new SwitchEnviromentAgent.NetworkTypeIpGroup(0, "203.0.113.8")));
    mEnvironments.add(new SwitchEnviromentAgent.Environment(EnvironmentType.DEV006, new SwitchEnviromentAgent.NetworkTypeIpGroup(0, "203.0.113.9")));
    mEnvironments.add(new SwitchEnviromentAgent.Environment(EnvironmentType.DEV007, new SwitchEnviromentAgent.NetworkTypeIpGroup(0, "203.0.113.10")));
    mEnvironments.add(new SwitchEnviromentAgent.Environment(EnvironmentType.DEV008, new SwitchEnviromentAgent.NetworkTypeIpGroup(0, "203.0.113.11")));
    mEnvironments.add(new SwitchEnviromentAgent.Environment(EnvironmentType.DEV009, new SwitchEnviromentAgent.NetworkTypeIpGroup(0, "203.0.113.12")));
    mEnvironments.add(new SwitchEnviromentAgent.Environment(EnvironmentType.DEV010, new SwitchEnviromentAgent.NetworkTypeIpGroup(0, "203.0.113.13")));
    mEnvironments.add(new SwitchEnviromentAgent.Environment(EnvironmentType.DEV011, new SwitchEnviromentAgent.NetworkTypeIpGroup(0, "203.0.113.14")));
    mEnvironments.add(new SwitchEnviromentAgent.Environment(EnvironmentType.DEV012, new SwitchEnviromentAgent.NetworkTypeIpGroup(0, "203.0.113.15")));
    mEnvironments.add(new SwitchEnviromentAgent.Environment(EnvironmentType.DEV013, new SwitchEnviromentAgent.NetworkTypeIpGroup(0, "203.0.113.16")));
    mEnvironments.add(new SwitchEnviromentAgent.Environment(EnvironmentType.DEV014, new SwitchEnviromentAgent.NetworkTypeIpGroup(0, "203.0.113.17")));
    mEnvironments.add(new SwitchEnviromentAgent.Environment(EnvironmentType.DEV015, new SwitchEnviromentAgent.NetworkTypeIpGroup(0, "203.0.113.18")));
    mEnvironments.add(new SwitchEnviromentAgent.Environment(EnvironmentType.DEV016, new SwitchEnviromentAgent.NetworkTypeIpGroup(0, "203.0.113.19")));
    mEnvironments.add(new SwitchEnviromentAgent.Environment(EnvironmentType.DEV017, new SwitchEnviromentAgent.NetworkTypeIpGroup(0, "203.0.113.20")));
    mEnvironments.add(new SwitchEnviromentAgent.Environment(EnvironmentType.DEV018, new SwitchEnviromentAgent.NetworkTypeIpGroup(0, "203.0.113.21")));
    mEnvironments.add(new SwitchEnviromentAgent.Environment(EnvironmentType.DEV019, new SwitchEnviromentAgent.NetworkTypeIpGroup(0, "203.0.113.22")));
    mEnvironments.add(new SwitchEnviromentAgent.Environment(EnvironmentType.DEV020, new SwitchEnviromentAgent.NetworkTypeIpGroup(0, "203.0.113.23")));
    mEnvironments.add(new SwitchEnviromentAgent.Environment(EnvironmentType.DEV021, new SwitchEnviromentAgent.NetworkTypeIpGroup(0, "203.0.113.24")));
    mEnvironments.add(new SwitchEnviromentAgent.Environment(EnvironmentType.DEV022, new SwitchEnviromentAgent.NetworkTypeIpGroup(0, "203.0.113.25")));
    mEnvironments.add(new SwitchEnviromentAgent.Environment(EnvironmentType.DEV050, new SwitchEnviromentAgent.NetworkTypeIpGroup(0, "203.0.113.26")));
    mEnvironments.add(new SwitchEnviromentAgent.Environment(EnvironmentType.DEV051, new SwitchEnviromentAgent.NetworkTypeIpGroup(0, "203.0.113.27")));
    mEnvironments.add(new SwitchEnviromentAgent.Environment(EnvironmentType.DEV052, new SwitchEnviromentAgent.NetworkTypeIpGroup(0, "203.0.113.28")));
    mEnvironments.add(new SwitchEnviromentAgent.Environment(EnvironmentType.DEV053, new SwitchEnviromentAgent.NetworkTypeIpGroup(0, "203.0.113.29")));
    mEnvironments.add(new SwitchEnviromentAgent.Environment(EnvironmentType.DEV054, new SwitchEnviromentAgent.NetworkTypeIpGroup(0, "203.0.113.30")));
    mEnvironments.add(new SwitchEnviromentAgent.Environment(EnvironmentType.DEV055, new SwitchEnviromentAgent.NetworkTypeIpGroup(0, "203.0.113.31")));
    mEnvironments.add(new SwitchEnviromentAgent.Environment(EnvironmentType.DEV056, new SwitchEnviromentAgent.NetworkTypeIpGroup(0, "203.0.113.32")));
    mEnvironments.add(new SwitchEnviromentAgent.Environment(EnvironmentType.DEV057, new SwitchEnviromentAgent.NetworkTypeIpGroup(0, "203.0.113.33")));
    mEnvironments.add(new SwitchEnviromentAgent.Environment(EnvironmentType.DEV058, new SwitchEnviromentAgent.NetworkTypeIpGroup(0, "203.0.113.34")));
    mEnvironments.add(new SwitchEnviromentAgent.Environment(EnvironmentType.DEV059, new SwitchEnviromentAgent.NetworkTypeIpGroup(0, "203.0.113.35")));
    mEnvironments.add(new SwitchEnviromentAgent.Environment(EnvironmentType.DEV060, new SwitchEnviromentAgent.NetworkTypeIpGroup(0, "203.0.113.36")));
    mEnvironments.add(new SwitchEnviromentAgent.Environment(EnvironmentType.DEV061, new SwitchEnviromentAgent.NetworkTypeIpGroup(0, "203.0.113.37")));
    mEnvironments.add(new SwitchEnviromentAgent.Environment(EnvironmentType.DEV062, new SwitchEnviromentAgent.NetworkTypeIpGroup(0, "203.0.113.38")));
    mEnvironments.add(new SwitchEnviromentAgent.Environment(EnvironmentType.DEV063, new SwitchEnviromentAgent.NetworkTypeIpGroup(0, "203.0.113.39")));
    mEnvironments.add(new SwitchEnviromentAgent.Environment(EnvironmentType.DEV064, new SwitchEnviromentAgent.NetworkTypeIpGroup(0, "203.0.113.40")));
    mEnvironments.add(new SwitchEnviromentAgent.Environment(EnvironmentType.DEV065, new SwitchEnviromentAgent.NetworkTypeIpGroup(0, "203.0.113.41")));
    mEnvironments.add(new SwitchEnviromentAgent.Environment(EnvironmentType.DEV066, new SwitchEnviromentAgent.NetworkTypeIpGroup(0, "203.0.113.42")));
    mEnvironments.add(new SwitchEnviromentAgent.Environment(EnvironmentType.DEV067, new SwitchEnviromentAgent.NetworkTypeIpGroup(0, "203.0.113.43")));
    mEnvironments.add(new SwitchEnviromentAgent.Environment(EnvironmentType.DEV068, new SwitchEnviromentAgent.NetworkTypeIpGroup(0, "203.0.113.44")));
    mEnvironments.add(new SwitchEnviromentAgent.Environment(EnvironmentType.DEV069, new SwitchEnviromentAgent.NetworkTypeIpGroup(0, "203.0.113.45")));
    mEnvironments.add(new SwitchEnviromentAgent.Environment(EnvironmentType.DEV070, new SwitchEnviromentAgent.NetworkTypeIpGroup(0, "203.0.113.46")));
    mEnvironments.add(new SwitchEnviromentAgent.Environment(EnvironmentType.DEV071, new SwitchEnviromentAgent.NetworkTypeIpGroup(0, "203.0.113.47")));
    mEnvironments.add(new SwitchEnviromentAgent.Environment(EnvironmentType.TEST001, new SwitchEnviromentAgent.NetworkTypeIpGroup(0, "203.0.113.48")));
    mEnvironments.add(new SwitchEnviromentAgent.Environment(EnvironmentType.TEST002, new SwitchEnviromentAgent.NetworkTypeIpGroup(0, "203.0.113.49")));
    mEnvironments.add(new SwitchEnviromentAgent.Environment(EnvironmentType.TEST003, new SwitchEnviromentAgent.NetworkTypeIpGroup(0, "203.0.113.50")));
    mEnvironments.add(new SwitchEnviromentAgent.Environment(EnvironmentType.TEST004, new SwitchEnviromentAgent.NetworkTypeIpGroup(0, "203.0.113.51")));
    mEnvironments.add(new SwitchEnviromentAgent.Environment(EnvironmentType.TEST005, new SwitchEnviromentAgent.NetworkTypeIpGroup(0, "203.0.113.52")));
    mEnvironments.add(new SwitchEnviromentAgent.Environment(EnvironmentType.TEST006, new SwitchEnviromentAgent.NetworkTypeIpGroup(0, "203.0.113.53")));
    mEnvironments.add(new SwitchEnviromentAgent.Environment(EnvironmentType.TEST007, new SwitchEnviromentAgent.NetworkTypeIpGroup(0, "203.0.113.54")));
    mEnvironments.add(new SwitchEnviromentAgent.Environment(EnvironmentType.TEST008, new SwitchEnviromentAgent.NetworkTypeIpGroup(0, "203.0.113.55")));
    mEnvironments.add(new SwitchEnviromentAgent.Environment(EnvironmentType.TEST009, new SwitchEnviromentAgent.NetworkTypeIpGroup(0, "203.0.113.56")));
    mEnvironments.add(new SwitchEnviromentAgent.Environment(EnvironmentType.TOUCH001, new SwitchEnviromentAgent.NetworkTypeIpGroup(0, "203.0.113.57")));
    mEnvironments.add(new SwitchEnviromentAgent.Environment(EnvironmentType.SZ_TELECOM, new SwitchEnviromentAgent.NetworkTypeIpGroup(0, "203.0.113.58")));
    mEnvironments.add(new SwitchEnviromentAgent.Environment(EnvironmentType.SZ_UNICOM, new SwitchEnviromentAgent.NetworkTypeIpGroup(0, "203.0.113.59")));
    mEnvironments.add(new SwitchEnviromentAgent.Environment(EnvironmentType.SZ_CMCC, new SwitchEnviromentAgent.NetworkTypeIpGroup(0, "203.0.113.60")));
    mEnvironments.add(new SwitchEnviromentAgent.Environment(EnvironmentType.SH_TELECOM, new SwitchEnviromentAgent.NetworkTypeIpGroup(0, "203.0.113.61")));
    mEnvironments.add(new SwitchEnviromentAgent.Environment(EnvironmentType.SH_UNICOM, new SwitchEnviromentAgent.NetworkTypeIpGroup(0, "203.0.113.62")));
    mEnvironments.add(new SwitchEnviromentAgent.Environment(EnvironmentType.SH_CMCC, new SwitchEnviromentAgent.NetworkTypeIpGroup(0, "203.0.113.63")));
    mEnvironments.add(new SwitchEnviromentAgent.Environment(EnvironmentType.SH_GRAY, new SwitchEnviromentAgent.NetworkTypeIpGroup(0, "203.0.113.64")));
    mEnvironments.add(new SwitchEnviromentAgent.Environment(EnvironmentType.TJ_TELECOM, new SwitchEnviromentAgent.NetworkTypeIpGroup(0, "203.0.113.65")));
    mEnvironments.add(new SwitchEnviromentAgent.Environment(EnvironmentType.TJ_UNICOM, new SwitchEnviromentAgent.NetworkTypeIpGroup(0, "203.0.113.66")));
    mEnvironments.add(new SwitchEnviromentAgent.Environment(EnvironmentType.TJ_CMCC, new SwitchEnviromentAgent.NetworkTypeIpGroup(0, "203.0.113.67")));
    mEnvironments.add(new SwitchEnviromentAgent.Environment(EnvironmentType.TJ_GRAY, new SwitchEnviromentAgent.NetworkTypeIpGroup(0, "203.0.113.68")));
    mEnvironments.add(new SwitchEnviromentAgent.Environment(EnvironmentType.HK, new SwitchEnviromentAgent.NetworkTypeIpGroup(0, "203.0.113.69")));
    mEnvironments.add(new SwitchEnviromentAgent.Environment(EnvironmentType.QZGAME_OAUTHLOGIN_01, new SwitchEnviromentAgent.NetworkTypeIpGroup(0, "203.0.113.70")));
    mEnvironments.add(new SwitchEnviromentAgent.Environment(EnvironmentType.QZGAME_OAUTHLOGIN_02, new SwitchEnviromentAgent.NetworkTypeIpGroup(0, "203.0.113.1")));
  }

  /**
   * Private so that getInstance is the only path that creates the agent.
   */
  private WnsSwitchEnviromentAgent()
  {
    Zygote.class.getName();
  }

  /**
   * Double-checked creation: the outer null test avoids locking once the instance exists, and the
   * second test inside the class lock stops two first callers from each building an instance.
   */
  public static WnsSwitchEnviromentAgent getInstance()
  {
    if (sWnsSwitchEnviromentAgent == null)
      synchronized (WnsSwitchEnviromentAgent.class)
      {
        if (sWnsSwitchEnviromentAgent == null)
          sWnsSwitchEnviromentAgent = new WnsSwitchEnviromentAgent();
      }
    return sWnsSwitchEnviromentAgent;
  }

  /**
   * Must be called before getEnvironments or changeEnvironment are useful. It rebuilds the list,
   * and only in debug builds does it also restore the saved environment to the WNS client. In
   * non-debug builds the list is built but no address is applied.
   */
  public void init(Context context)
  {
    initData();
    if (DebugConfig.isDebug)
    {
      // The saved number under "QzoneNewService" wins when present. Otherwise the default depends
      // on DebugConfig.useDebugEnvironment: when true, it is the value of
      // WNSEnvironment.environmentType; when false, it is the work environment's value, which
      // leads to no change below.
      int environmentValue = PreferenceManager.getDefaultGlobalPreference(context).getInt("QzoneNewService", 
        DebugConfig.useDebugEnvironment ? WNSEnvironment.environmentType
        .getValue() : EnvironmentType.WORK_ENVIROMENT.getValue());
      SwitchEnviromentAgent.Environment currentEnvironment = null;
      if (mEnvironments != null)
      {
        // Linear scan that skips entries with a null type and stops at the first entry whose type
        // value equals the stored number. If no entry matches, for example because the SELF_DEFINE
        // entry was dropped and its value was the one saved, currentEnvironment stays null.
        Iterator<SwitchEnviromentAgent.Environment> iterator = mEnvironments.iterator();
        while (iterator.hasNext())
        {
          SwitchEnviromentAgent.Environment environment = iterator.next();
          if ((environment.getEnvironmentType() != null) && (environmentValue == environment.getEnvironmentType()
            .getValue()))
          {
            currentEnvironment = environment;
            break;
          }
        }
      }
      // Logs the number and the match even when nothing matched, which helps to spot a saved value
      // that points at no entry.
      QZLog.i("WnsSwitchEnviromentAgent", "currentEnviromentValue:" + environmentValue + ",currentEnviroment:" + currentEnvironment);
      // Applies only a matched non-work environment and passes false as the manual flag. A saved
      // work environment therefore leaves the client untouched here; the debug address is cleared
      // only by an explicit changeEnvironment call.
      if ((currentEnvironment != null) && (currentEnvironment.getEnvironmentType() != EnvironmentType.WORK_ENVIROMENT))
      {
        changeDebugIp(currentEnvironment, false);
      }
    }
  }

  /**
   * Does nothing on null. The work environment sets the client's debug address to null; any other
   * environment gets the JSON built by getIpString. The manual flag is accepted from both init and
   * changeEnvironment.
   */
  private void changeDebugIp(SwitchEnviromentAgent.Environment environment, boolean manual)
  {
    if (environment != null)
    {
      // Writes the environment type to the "ShowOnDevice" log tag after a fixed message prefix.
      QZLog.i("ShowOnDevice", "\u5207\u6362\u73af\u5883\u81f3" + environment.getEnvironmentType());
      if (environment.getEnvironmentType() == EnvironmentType.WORK_ENVIROMENT)
      {
        WnsClientInn.getInstance().getWnsClient().setDebugIp(null);
        return;
      }
      WnsClientInn.getInstance().getWnsClient().setDebugIp(getIpString(environment));
    }
  }

  // Builds the debug address JSON; addresses without a port get ":8080".
  private String getIpString(SwitchEnviromentAgent.Environment environment)
  {
    // Group kinds are read as 0 for common, 1 for mobile and 2 for wifi. The common group takes
    // priority: when it exists, the mobile and wifi groups are ignored entirely.
    SwitchEnviromentAgent.NetworkTypeIpGroup commonGroup = environment.getIpGroups(0);
    SwitchEnviromentAgent.NetworkTypeIpGroup wifiGroup = environment.getIpGroups(2);
    SwitchEnviromentAgent.NetworkTypeIpGroup mobileGroup = environment.getIpGroups(1);
    String cmccIp;
    String unicomIp;
    String telecomIp;
    String wifiIp;
    // With a common group, the cmcc address fills any empty unicom or telecom slot and is also
    // used for wifi. Example: cmcc "h", unicom empty and telecom "t:9000" give unicom "h" and
    // telecom "t:9000"; after porting, the JSON reads cmcc "h:8080", unicom "h:8080", telecom
    // "t:9000", wifi "h:8080".
    if (commonGroup != null)
    {
      cmccIp = commonGroup.getCmccIp();
      unicomIp = !TextUtils.isEmpty(commonGroup.getUnicomIp()) ? commonGroup.getUnicomIp() : cmccIp;
      telecomIp = !TextUtils.isEmpty(commonGroup.getTelecomIp()) ? commonGroup.getTelecomIp() : cmccIp;
      wifiIp = cmccIp;
    }
    else
    {
      // Without a common group, the carrier slots come from the mobile group, using the same cmcc
      // fallback for empty unicom or telecom. Wifi comes only from the wifi group's cmcc address,
      // so a missing group leaves that value null.
      if (mobileGroup != null)
      {
        cmccIp = mobileGroup.getCmccIp();
        unicomIp = !TextUtils.isEmpty(mobileGroup.getUnicomIp()) ? mobileGroup.getUnicomIp() : cmccIp;
        telecomIp = !TextUtils.isEmpty(mobileGroup.getTelecomIp()) ? mobileGroup.getTelecomIp() : cmccIp;
      }
      else
      {
        cmccIp = null;
        unicomIp = null;
        telecomIp = null;
      }
      wifiIp = wifiGroup != null ? wifiGroup.getCmccIp() : null;
    }
    // The JSON is built by plain concatenation, in the key order mobile (cmcc, unicom, telecom),
    // then wifi, then default. The default value always repeats the wifi address and its port
    // rule.
    StringBuilder builder = new StringBuilder();
    builder.append("{\"mobile\":");
    builder.append("{");
    builder.append("\"cmcc\":\"").append(cmccIp).append((hasPort(cmccIp) ? "" : ":8080") + "\",");
    builder.append("\"unicom\":\"").append(unicomIp).append((hasPort(unicomIp) ? "" : ":8080") + "\",");
    builder.append("\"telecom\":\"").append(telecomIp).append((hasPort(telecomIp) ? "" : ":8080") + "\"");
    builder.append("},");
    builder.append("\"wifi\":\"").append(wifiIp).append((hasPort(wifiIp) ? "" : ":8080") + "\",");
    builder.append("\"default\":\"").append(wifiIp).append((hasPort(wifiIp) ? "" : ":8080") + "\"");
    builder.append("}");
    return builder.toString();
  }

  /**
   * Treats any colon as the presence of a port and does not check for digits after it, so "h:"
   * counts as having one. A null or empty address returns false, which makes getIpString append
   * ":8080".
   */
  public static boolean hasPort(String address)
  {
    return (!TextUtils.isEmpty(address)) && (address.contains(":"));
  }

  /**
   * Public entry point used for a user's choice. Unlike init, it also applies the work
   * environment, which clears the client's debug address, and it passes true as the manual flag.
   */
  @Override
  public void changeEnvironment(SwitchEnviromentAgent.Environment environment)
  {
    changeDebugIp(environment, true);
  }

  /**
   * Returns the shared static list itself, so it is null before the first init. Any change a
   * caller makes to it also changes what init searches the next time it runs, until init rebuilds
   * the list.
   */
  @Override
  public ArrayList<SwitchEnviromentAgent.Environment> getEnvironments()
  {
    return mEnvironments;
  }
}
