/*
 * Launches games for the rest of the app: one entry point runs an installed package, and the
 * others open a web game either through an in-app scheme link or in the browser. The module
 * exposes two anonymous implementations, a UI one and a service one. Web launches go through one
 * of two private enterH5Game overloads. Each rewrites the game's app_callback url by filling in
 * the session id, and builds a Bundle of display and share extras. Game ids of 100 and up may
 * first ask GameCenterService for a final url and cookie, and the callback then forwards to the
 * browser.
 */
package com.jalnovik.module.gamecenter;

import WELNOZO.GameInfo;
import WELNOZO.GetGameInfoRsp;
import WELNOZO.GetGameUrlRsp;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.syteria.proxy.covercomponent.env.CoverEnv;
import com.jalnovik.app.Qzone;
import com.jalnovik.app.QzoneApi;
import com.jalnovik.module.gamecenter.business.GameCenterService;
import com.jalnovik.module.gamecenter.ui.GameDownloader;
import com.jalnovik.module.gamecenter.ui.GameSoundPlayer;
import com.jalnovik.module.gamecenter.util.GameHolder;
import com.jalnovik.module.global.ForwardUtil;
import com.jalnovik.proxy.gamecenter.GameCenterProxy;
import com.jalnovik.proxy.gamecenter.GameCenterUtil;
import com.jalnovik.proxy.gamecenter.IGameDownloader;
import com.jalnovik.proxy.gamecenter.IGameSoundPlayer;
import com.jalnovik.proxy.gamecenter.model.ServiceCallback;
import com.jalnovik.proxy.gamecenter.model.WnsResult;
import com.jalnovik.utils.log.QZLog;
import com.tencent.component.utils.NetworkUtils;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The module base class is parameterised with the two proxy interfaces; getUiInterface and
 * getServiceInterface return the single instances held in the fields below.
 */
public class GameCenterModule extends com.syteria.module.Module<GameCenterProxy.IUI, GameCenterProxy.IService>
{
  public static final String TAG = "GameCenterModule";
  public static final int FROM_COMMON = 0;
  private static final String INTENT_KEY_INIT_TITLE = "initTitle";
  /**
   * Each call dispatches on its arguments alone; this instance holds no state between calls.
   */
  GameCenterProxy.IUI iGameCenterUI = new GameCenterProxy.IUI()
  {
    // A true result means a launch was started; a false result means nothing was opened.
    public boolean openGame(Context context, String gameId, boolean newVersion) {
      // This one id skips both paths and routes a fixed arouse scheme intent through QzoneApi
      // instead.
      if (gameId.equals("qzone.childhood")) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqzone://arouse/game_up?version=1"));
        QzoneApi.analyIntent(context, intent, 0);
        return true;
      }
      // The meaning of gameId depends on newVersion: when true it is read as an Android package
      // name, otherwise as the JSON text of a game description.
      return newVersion ? openNativeGame(context, gameId) : openH5Game(context, gameId);
    }

    public boolean openH5Game(Context context, String gameInfo) {
      try {
        JSONObject jsonObj = new JSONObject(gameInfo);
        // No channel id is passed, so the via parameter is left as it is in the callback url.
        GameCenterModule.enterH5Game(new GameHolder(jsonObj), null);
        return true;
      } catch (JSONException e) {
        QZLog.e("GameCenterModule", "openH5Game 失败，json 参数错误", e); }
      return false;
    }

    public boolean openNativeGame(Context context, String packageName) {
      try {
        // If the package is not installed, or has no launcher activity, this returns false without
        // showing anything to the user.
        if (GameCenterUtil.isPackageInstalled(packageName)) {
          Intent runningIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
          if (runningIntent != null) {
            context.startActivity(runningIntent);
            return true;
          }
        }
        return false;
      } catch (Exception e) {
        QZLog.e("openNativeGame", "openNativeGame error", e);
      }return false;
    }
  };
  GameCenterProxy.IService iGameCenterService = new GameCenterProxy.IService()
  {
    public Class<?> getQzoneGameCenterActivityClass()
    {
      return null;
    }

    // The request is asynchronous, so this returns at once. Every path that launches something
    // does so later, inside onResult.
    public void enterGameByAppId(final Context context, long appId, final Intent oldIntent)
    {
      GameCenterService.getInstance().getGameinfo(QzoneApi.getUin(), appId, new ServiceCallback()
      {
        public void onResult(WnsResult result) {
          if (result == null) {
            return;
          }
          int which = result.getWhich();
          switch (which)
          {
          // Results of any other kind are ignored, as is a non-zero result code or a null response
          // body.
          case 1001:
            GetGameInfoRsp rsp = (GetGameInfoRsp)result.getmBusiRsp();
            if ((result.getmResultCode() == 0) && (rsp != null))
            {
              // A non-zero filter result hands control back to the caller's original intent, and
              // the web game is not opened.
              if (rsp.filt_result != 0) {
                context.startActivity(oldIntent);
                return;
              }
              String app_callback = rsp.gameinfo.app_callback;
              // a callback that is not an http(s) url is handled by the original intent
              boolean native_game = (app_callback != null) && (!app_callback.startsWith("http://")) && (!app_callback.startsWith("https://"));

              if (native_game)
                context.startActivity(oldIntent);
              else
                GameCenterModule.enterH5Game(context, rsp.gameinfo, oldIntent.getExtras()); 
            } else {
              return;
            }
          }
        }
      });
    }

    public void getThirdGameUrl(String url, ServiceCallback callback) {
      GameCenterService.getInstance().getThirdGameUrl(url, callback);
    }

    public Class<?> getQzoneGameInfoActivityClass()
    {
      return null;
    }

    public IGameDownloader buildGameDownloader(Context context)
    {
      return new GameDownloader(context);
    }

    public IGameSoundPlayer buildGameSoundPlayer(Context context) {
      return new GameSoundPlayer(context);
    }
  };

  /**
   * Builds the final url from the app_callback of a GameInfo response. The via and ext_args
   * parameters are changed only when extras are present.
   */
  private static void enterH5Game(final Context context, final GameInfo item, Bundle extra)
  {
    String gameH5Url = item.app_callback;
    if (gameH5Url != null) {
      gameH5Url = replaceWithSid(gameH5Url);

      // The via value falls back to unknown when the extras lack a non-empty source.
      String viaStr = "unknown";
      if (extra != null) {
        String viaValue = extra.getString("source");
        if (!TextUtils.isEmpty(viaValue)) {
          viaStr = viaValue;
        }

        String fromSource = "";
        String[] urlList = gameH5Url.split("&via=");

        if (urlList.length == 2)
          gameH5Url = urlList[0] + "&via=" + "android." + viaStr;
        else if (urlList.length < 2) {
          gameH5Url = gameH5Url + "&via=android." + viaStr;
        }

        // extras prefixed with "wb_" are appended to the url's ext_args parameter
        Set<String> key_set = extra.keySet();
        String ext_args = "";
        for (String key : key_set) {
          // Example: extras {wb_x: "1", source: "s"} give fromSource "&wb_x=1". Keys without the
          // wb_ prefix are skipped.
          fromSource = (key.startsWith("wb_")) ? fromSource + "&" + key + "=" + extra.getString(key) : fromSource;
        }

        if (!TextUtils.isEmpty(fromSource)) {
          try {
            // URLEncodedUtils returns decoded values, so ext_args holds the plain text of the last
            // ext_args parameter, or stays empty when there is none.
            List<NameValuePair> params = URLEncodedUtils.parse(new URI(gameH5Url), "UTF-8");
            for (NameValuePair pair : params) {
              ext_args = pair.getName().equals("ext_args") ? pair.getValue() : ext_args;
            }
          } catch (URISyntaxException e) {
            e.printStackTrace();
          }
          try {
            String newExtArgs = URLEncoder.encode(ext_args + fromSource, "UTF-8");
            // The existing parameter is found by re-encoding its old value. Example: old value
            // "k=v" is matched as "&ext_args=k%3Dv" and replaced by "&ext_args=k%3Dv%26wb_x%3D1".
            // If that exact text is not in the url, nothing changes.
            gameH5Url = gameH5Url.replace("&ext_args=" + URLEncoder.encode(ext_args, "UTF-8"), "&ext_args=" + newExtArgs);
          } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
          }
        }
      }
      Uri uri = Uri.parse(gameH5Url);
      // Scheme urls are handled inside the app, so the bundle below is not built for them.
      if (QzoneApi.isSchemaUrl(uri)) {
        Intent intent = new Intent();
        intent.setData(uri);
        QzoneApi.analyIntent(context, intent, 0);
      } else {
        QZLog.i("ENTERGAME", "GameCenterModule 进入网页游戏");
        final Bundle bundle = new Bundle();

        if (extra != null) {
          bundle.putAll(extra);
        }

        if (item.appid < 100L) {
          // Ids below 100 start again from app_callback: via and ext_args edits made above are not
          // kept. Lowercase {sid} is first turned into {SID} so that replaceWithSid fills it.
          gameH5Url = replaceWithSid(item.app_callback.replace("{sid}", "{SID}"));
          bundle.putBoolean("enter_partner", true);
          gameH5Url = gameH5Url.replace("{g_f}", "android_playbar");
        } else {
          bundle.putBoolean("enter_open_game", true);
          // A positive display value is passed on as the orientation; zero or less leaves it
          // unset.
          if (item.app_display > 0L) {
            bundle.putInt("orientation", (int)item.app_display);
          }

        }

        bundle.putBoolean("is_fullscreen", item.full_screen);
        bundle.putString("open_appid", Long.toString(item.appid));
        bundle.putString("share_from_source", "玩吧-" + item.app_alias);
        bundle.putString("initTitle", item.app_alias);
        bundle.putString("app_description", item.app_intro);
        bundle.putString("app_icon", item.app_icon);
        bundle.putString("app_alias", item.app_alias);
        bundle.putString("android.intent.extra.TEXT", "《" + item.app_alias + "》挺好玩，一起来玩吧~");
        // Installed games with ids of 100 and up need a server-built url, which needs the network.
        // All other cases open gameH5Url directly.
        if ((item.appid >= 100L) && (item.has_install))
        {
          if (NetworkUtils.isNetworkAvailable(context)) {
            GameCenterService.getInstance().getThirdGameUrl(item.app_callback, new ServiceCallback()
            {
              public void onResult(WnsResult result) {
                // If the request failed or the response is null, this falls back to the raw
                // app_callback rather than gameH5Url.
                if ((result != null) && (result.getWhich() == 1005)) {
                  if (result.getSucceed()) {
                    GetGameUrlRsp gameUrlRsp = (GetGameUrlRsp)result.getmBusiRsp();
                    if (gameUrlRsp != null) {
                      QZLog.d("GameCenterModule", "设置cookie：" + gameUrlRsp.cookies);
                      if (gameUrlRsp.cookies != null) {
                        bundle.putString("cookie", gameUrlRsp.cookies);
                      }
                      ForwardUtil.toBrowser(context, gameUrlRsp.rsp_url, true, bundle);
                      return;
                    }
                    QZLog.d("GameCenterModule", "gameUrlRsp is null");
                  }

                  ForwardUtil.toBrowser(context, item.app_callback, true, bundle);
                }
              }
            });
          }
          else
          {
            CoverEnv.showToast("网络连接不可用，请稍后重试");
          }
        }
        else ForwardUtil.toBrowser(context, gameH5Url, true, bundle);
      }
    }
  }

  /**
   * Only one placeholder form is replaced: {sid} if it is present, otherwise {SID}. With a null or
   * empty url, or a null session id, the input is returned unchanged.
   */
  private static String replaceWithSid(String gameH5Url)
  {
    if (!TextUtils.isEmpty(gameH5Url)) {
      String sid = QzoneApi.getSid();
      String encodedSid = sid != null ? Uri.encode(sid) : null;
      if (encodedSid != null) {
        if (gameH5Url.contains("{sid}"))
          gameH5Url = gameH5Url.replace("{sid}", encodedSid);
        else {
          gameH5Url = gameH5Url.replace("{SID}", encodedSid);
        }
      }
    }

    return gameH5Url;
  }

  public GameCenterProxy.IUI getUiInterface() {
    return this.iGameCenterUI;
  }

  public GameCenterProxy.IService getServiceInterface() {
    return this.iGameCenterService;
  }

  public String getName()
  {
    return "GameCenterModule";
  }

  public int getVersion()
  {
    return 0;
  }

  /**
   * Same flow as the Context overload, but built from a GameHolder and using the application
   * context from Qzone.getContext(). It checks the network first, and without it shows a toast and
   * opens nothing.
   */
  private static void enterH5Game(GameHolder game, String channelId) {
    if (!CoverEnv.isNetworkAvailable()) {
      CoverEnv.showToast("网络连接不可用，请稍后重试");
    } else if (game.app_callback != null) {
      String gameH5Url = game.app_callback;

      gameH5Url = replaceWithSid(gameH5Url);
      // The channel id is appended as a raw via parameter, with no android prefix and no check for
      // an existing via.
      if ((channelId != null) && (!"".equals(channelId))) {
        gameH5Url = gameH5Url + "&via=" + channelId;
      }

      Uri uri = Uri.parse(gameH5Url);

      if (QzoneApi.isSchemaUrl(uri)) {
        Intent intent = new Intent();
        intent.setData(uri);
        QzoneApi.analyIntent(Qzone.getContext(), intent, 0);
      } else {
        QZLog.i("ENTERGAME", "GameCenterBaseFragment 进入网页游戏 fromSource=" + channelId);
        Bundle bundle = new Bundle();
        if (game.appid.longValue() < 100L) {
          gameH5Url = game.app_callback.replace("{sid}", "{SID}");
          gameH5Url = replaceWithSid(gameH5Url);
          bundle.putBoolean("enter_partner", true);
          gameH5Url = gameH5Url.replace("{g_f}", "android_playbar");
        } else {
          bundle.putBoolean("enter_open_game", true);
          if (game.app_display > 0L) {
            bundle.putInt("orientation", (int)game.app_display);
          }
        }

        bundle.putBoolean("is_fullscreen", game.full_screen);
        bundle.putString("open_appid", Long.toString(game.appid.longValue()));

        bundle.putString("share_from_source", "玩吧-" + game.app_alias);
        bundle.putString("initTitle", game.app_alias);
        bundle.putString("app_description", game.app_intro);
        bundle.putString("app_icon", game.app_icon);
        bundle.putString("app_alias", game.app_alias);
        bundle.putString("android.intent.extra.TEXT", "《" + game.app_alias + "》挺好玩，一起来玩吧~");
        // Ids below 100 open the rewritten url directly. Other ids fetch a final url through
        // getGameUrl, whatever their install state.
        if (game.appid.longValue() < 100L)
        {
          ForwardUtil.toBrowser(Qzone.getContext(), gameH5Url, true, bundle);
        } else {
          if (NetworkUtils.isNetworkAvailable(Qzone.getContext())) {
            getGameUrl(gameH5Url, bundle);
          }
          else
            CoverEnv.showToast("网络连接不可用，请稍后重试");
        }
      }
    }
  }

  /**
   * Asks GameCenterService to resolve url and then opens the browser from the callback. The bundle
   * given is filled in place, and a new one is used when extra is null.
   */
  public static void getGameUrl(final String url, Bundle extra)
  {
    final Bundle bundle = extra == null ? new Bundle() : extra;
    GameCenterService.getInstance().getThirdGameUrl(url, new ServiceCallback()
    {
      public void onResult(WnsResult result) {
        // Only results of kind 1005 lead to navigation; any other result opens nothing.
        if (result.getWhich() == 1005) {
          if (result.getSucceed()) {
            QZLog.i("GameCenterModule", "GetGameUrl 成功了, resultCode:" + result.getmResultCode() + ",msg:" + result.getmResultMsg() + ",result:" + result.getSucceed());

            GetGameUrlRsp gameUrlRsp = (GetGameUrlRsp)result.getmBusiRsp();
            if (gameUrlRsp != null) {
              // The cookie is stored even when it is null. The returned rsp_url replaces the
              // requested url.
              bundle.putString("cookie", gameUrlRsp.cookies);
              Context context = Qzone.getContext();
              if (context != null) {
                ForwardUtil.toBrowser(context, gameUrlRsp.rsp_url, true, bundle);
              }
              return;
            }
            QZLog.e("GameCenterModule", "GetGameUrl 失败了, gameUrlRsp is null");
          } else {
            QZLog.e("GameCenterModule", "GetGameUrl 失败了, resultCode:" + result.getmResultCode() + ",msg:" + result.getmResultMsg() + ",result:" + result.getSucceed());
          }

          // Failure, or a null response body, falls back to opening the original url with the same
          // bundle.
          Context context = Qzone.getContext();
          if (context != null)
            ForwardUtil.toBrowser(context, url, true, bundle);
        }
      }
    });
  }
}
