/*
 * Shows a screen where the signed-in account grants another app a fast login, then sends the
 * outcome back to that app. onCreate sends users with no account to the regular login screen;
 * otherwise it shows their avatar and nickname, the app's icon, and an app name fetched in the
 * background. The login button calls authorize, which reads the app id and name from the launching
 * intent and starts the remote fast login. AuthResultCallback then builds a result intent for
 * returnResult. Back and cancel also go through returnResult, with result 0; success gives 1, and
 * bad input or a failed login gives 2.
 */
package com.jalnovik.module.login.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syteria.R;
import com.syteria.widget.AsyncImageView;
import com.jalnovik.app.Qzone;
import com.jalnovik.app.activity.QzoneNoneThemeActivity;
import com.jalnovik.component.wns.WnsClientInn;
import com.jalnovik.component.wns.login.LoginManager;
import com.jalnovik.utils.log.QZLog;
import com.syteria.widget.AvatarImageView;
import com.tencent.component.thread.AsyncTask;
import com.tencent.component.utils.ToastUtils;
import com.tencent.component.widget.SafeTextView;
import com.tencent.wns.data.WtFastLoginAccInfo;
import com.tencent.wns.ipc.RemoteCallback;
import com.tencent.wns.ipc.RemoteData;

import dalvik.system.Zygote;

import java.io.IOException;
import java.lang.ref.WeakReference;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class QZoneFastAuthorizationLoginActivity extends QzoneNoneThemeActivity
{
  /**
   * Shared by the back and login buttons; it holds the activity only weakly, so a pending click
   * cannot keep a finished screen alive.
   */
  private ClickHandler clickListener;

  public QZoneFastAuthorizationLoginActivity()
  {
    Zygote.class.getName();
    this.clickListener = new ClickHandler(this);
  }

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // A uin of 0 counts as signed out even when isLogined reports true.
    if ((!LoginManager.getInstance().isLogined()) || (LoginManager.getInstance().getUin() == 0L))
    {
      Intent intent = new Intent(this, QZoneLoginActivity.class);
      // FORWARD_RESULT hands this screen's pending result to the login screen, so the original
      // requester still gets the reply.
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_FORWARD_RESULT);
      // Any exception while copying the caller's extras is swallowed, so the login screen still
      // starts, possibly without the source package, class or app id.
      try
      {
        intent.putExtras(getIntent());
        intent.putExtra("from_third_app", true);
      }
      catch (Exception e)
      {
      }
      startActivity(intent);
      finish();
    }
    else
    {
      setContentView(R.layout.qz_activity_login_fast_authorization);
      setupViews(savedInstanceState);
    }
  }

  private void setupViews(Bundle savedInstanceState)
  {
    TextView titleView = (TextView)findViewById(R.id.bar_title);
    titleView.setText(R.string.qz_authorization_login_title);
    Button backButton = (Button)findViewById(R.id.bar_back_button);
    // 0 is View.VISIBLE.
    backButton.setVisibility(0);
    backButton.setText(R.string.qz_authorization_login_cancel);
    backButton.setOnClickListener(this.clickListener);
    Button loginButton = (Button)findViewById(R.id.login_btn);
    loginButton.setOnClickListener(this.clickListener);
    AvatarImageView avatarView = (AvatarImageView)findViewById(R.id.user_avatar);
    avatarView.setAsyncImageProcessor(AvatarImageView.DEFAULT_OVAL_PROCESSOR);
    avatarView.loadAvatar(LoginManager.getInstance().getUin());
    SafeTextView nicknameView = (SafeTextView)findViewById(R.id.user_nickname);
    // Builds the label as nickname then uin in brackets, e.g. "nick" and 12345 give "nick(12345)".
    StringBuilder nicknameBuilder = new StringBuilder().append(LoginManager.getInstance().getNickName()).append("(");
    long uin = LoginManager.getInstance().getUin();
    String nickname = nicknameBuilder.append(uin).append(")").toString();
    nicknameView.setText(nickname);
    AsyncImageView logoView = (AsyncImageView)findViewById(R.id.thirdapp_logo);
    logoView.setAsyncDefaultImage(R.drawable.qz_null_for_game_saxon);
    // Account info is looked up for one fixed package name; a null result or empty URLs leave the
    // default logo and the layout's app name.
    WtFastLoginAccInfo accInfo = WnsClientInn.getInstance().getWnsClient().getWtFastLoginAccInfo("com.tencent.HappyRoom");
    String iconUrl;
    if ((accInfo != null) && (!TextUtils.isEmpty(accInfo.iconUrl)))
    {
      iconUrl = accInfo.iconUrl;
      logoView.setAsyncImage(iconUrl);
    }
    TextView appNameView = (TextView)findViewById(R.id.thirdapp_name);
    if ((accInfo != null) && (!TextUtils.isEmpty(accInfo.profileUrl)))
    {
      String[] urls = new String[1];
      String profileUrl = accInfo.profileUrl;
      urls[0] = profileUrl;
      // The name is fetched off the main thread and applied in onPostExecute, only if the label
      // still exists.
      new AppNameFetchTask(appNameView).execute(urls);
    }
  }

  public void onBackPressed()
  {
    Intent intent = new Intent();
    // The screen closes only if returnResult finishes it; if the target activity cannot be
    // started, this screen stays open.
    intent.putExtra("extra_quicklogin_result", 0);
    returnResult(this, intent);
  }

  /**
   * Passes the current activity's extras and its pending result on to this screen, then finishes
   * the current activity, so the reply goes to whoever started it.
   */
  public static void launch(Activity activity)
  {
    if (activity == null)
      return;
    Intent intent = new Intent(activity, QZoneFastAuthorizationLoginActivity.class);
    intent.putExtras(activity.getIntent());
    intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
    activity.startActivity(intent);
    activity.finish();
  }

  public static void authorize(Activity activity)
  {
    if (activity == null)
      return;
    if (activity.getIntent() == null)
    {
      ToastUtils.show(1, activity, "缺少授权所需的数据");
      activity.finish();
      return;
    }
    // -1 marks a missing app id.
    long appId = activity.getIntent().getLongExtra("extra_app_id", -1);
    String appName = activity.getIntent().getStringExtra("extra_app_name");
    if ((appId == -1) || (TextUtils.isEmpty(appName)))
    {
      QZLog.e("QZoneFastAuthorizationLoginActivity", "invalid app id or name");
      Intent intent = new Intent();
      intent.putExtra("extra_quicklogin_result", 2);
      returnResult(activity, intent);
      return;
    }
    // The callback holds the activity weakly, and the reply arrives later in onAuthFinished.
    fastLogin(appId, appName, new AuthResultCallback(activity));
  }

  private static void fastLogin(long appId, String appName, RemoteCallback.AuthCallback callback)
  {
    // Uses the account that is currently signed in.
    WnsClientInn.getInstance().getWnsClient().wtFastLogin(LoginManager.getInstance().getAccount(), appId, appName, callback, 0);
  }

  /**
   * Sends the result to the activity named in the source extras, only when it belongs to the app
   * that started this flow for a result.
   */
  public static void returnResult(Activity activity, Intent intent)
  {
    if ((activity == null) || (intent == null))
      return;
    String packageName;
    if (activity.getIntent() == null)
      packageName = null;
    else
      packageName = activity.getIntent().getStringExtra("extra_source_package");
    String className;
    if (activity.getIntent() == null)
      className = null;
    else
      className = activity.getIntent().getStringExtra("extra_source_class");
    if ((TextUtils.isEmpty(packageName)) || (TextUtils.isEmpty(className)))
    {
      QZLog.e("QZoneFastAuthorizationLoginActivity", "target activity is empty");
      ToastUtils.show(1, Qzone.getContext(), "缺少回跳所需的数据");
      activity.finish();
      return;
    }
    // getCallingPackage is null unless the activity was started for a result, so a plain start
    // always ends here. With forwarded results it is the original requester's package. One fixed
    // package name is also refused.
    if ((packageName.contains("com.tencent.qzweiduan40")) || (!packageName.equals(activity.getCallingPackage())))
    {
      QZLog.e("QZoneFastAuthorizationLoginActivity", "malicious target activity");
      activity.finish();
      return;
    }
    try
    {
      ComponentName component = new ComponentName(packageName, className);
      intent.setComponent(component);
      // CLEAR_TOP with SINGLE_TOP reuses a target instance already at the top of its task,
      // delivering through onNewIntent instead of stacking a new one.
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
      activity.startActivity(intent);
      activity.finish();
      return;
    }
    catch (ActivityNotFoundException e)
    {
      // On this path the activity is not finished.
      QZLog.e("QZoneFastAuthorizationLoginActivity", "cannot find target activity", e);
    }
  }

  /**
   * Fetches a JSON document from the app's profile URL and puts its name into the label. Only the
   * first URL is used.
   */
  private static class AppNameFetchTask extends AsyncTask<String, Integer, String>
  {
    private WeakReference<TextView> viewRef;

    AppNameFetchTask(TextView textView)
    {
      Zygote.class.getName();
      this.viewRef = new WeakReference(textView);
    }

    protected String doInBackground(String[] urls)
    {
      return fetchAppName(urls);
    }

    protected void onPostExecute(String appName)
    {
      showAppName(appName);
    }

    protected String fetchAppName(String[] urls)
    {
      if ((urls == null) || (urls.length <= 0))
        return null;
      if (urls[0] == null)
        return null;
      String url = urls[0];
      try
      {
        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpGet httpGet = new HttpGet(url);
        HttpResponse response = httpClient.execute(httpGet);
        // Only an HTTP 200 reply is parsed; the body must be a JSON object with a string "name",
        // otherwise JSONException leads to null.
        if ((response != null) && (response.getStatusLine() != null) && (response.getStatusLine().getStatusCode() == 200))
        {
          HttpEntity entity = response.getEntity();
          String body = EntityUtils.toString(entity, "utf-8");
          JSONObject json = new JSONObject(body);
          return json.getString("name");
        }
        QZLog.e("QZoneFastAuthorizationLoginActivity", "网络错误，无法获取第三方应用名称");
        return null;
      }
      catch (IllegalArgumentException e)
      {
        e.printStackTrace();
        return null;
      }
      catch (ClientProtocolException e)
      {
        e.printStackTrace();
        return null;
      }
      catch (JSONException e)
      {
        e.printStackTrace();
        return null;
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
      // Every failure returns null, which showAppName ignores, leaving the label unchanged.
      return null;
    }

    protected void showAppName(String appName)
    {
      TextView textView = this.viewRef.get();
      // The label may have been collected once the activity is gone, and empty names are skipped.
      if ((textView != null) && (!TextUtils.isEmpty(appName)))
        textView.setText(appName);
    }
  }

  /**
   * Turns the remote login outcome into the result intent; if the activity has been collected, the
   * outcome is dropped.
   */
  private static class AuthResultCallback extends RemoteCallback.AuthCallback
  {
    private WeakReference<Activity> activityRef;

    public AuthResultCallback(Activity activity)
    {
      Zygote.class.getName();
      this.activityRef = new WeakReference(activity);
    }

    public void onAuthFinished(RemoteData.AuthArgs args, RemoteData.AuthResult result)
    {
      Activity activity = this.activityRef.get();
      if (activity == null)
        return;
      Intent intent = new Intent();
      if ((result != null) && (result.getResultCode() == 0))
      {
        // Result code 0 counts as success. The name account goes under the uin key, and the
        // ticket's A2 value goes under the "a1" key.
        intent.putExtra("extra_quicklogin_uin", result.getAccountInfo().getNameAccount());
        intent.putExtra("extra_quicklogin_a1", result.getTicket().getA2());
        intent.putExtra("extra_quicklogin_result", 1);
      }
      else
      {
        // A null result is logged as "<null>" and reported as failure code 2.
        QZLog.e("QZoneFastAuthorizationLoginActivity", "authorize xiaowo fail, errorCode=" + (result != null ? Integer.valueOf(result.getResultCode()) : "<null>"));
        intent.putExtra("extra_quicklogin_result", 2);
      }
      QZoneFastAuthorizationLoginActivity.returnResult(activity, intent);
    }
  }

  private static class ClickHandler
    implements View.OnClickListener
  {
    private WeakReference<QZoneFastAuthorizationLoginActivity> activityRef;

    public ClickHandler(QZoneFastAuthorizationLoginActivity activity)
    {
      Zygote.class.getName();
      this.activityRef = new WeakReference(activity);
    }

    public void onClick(View view)
    {
      QZoneFastAuthorizationLoginActivity activity = this.activityRef.get();
      if (activity == null)
        return;
      // Dispatches by view id; clicks from any other view are ignored.
      int i = view.getId();
      if (i == R.id.bar_back_button)
        activity.onBackPressed();
      else if (i == R.id.login_btn)
        QZoneFastAuthorizationLoginActivity.authorize(activity);
    }
  }
}
