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
  private ClickHandler clickListener;

  public QZoneFastAuthorizationLoginActivity()
  {
    Zygote.class.getName();
    this.clickListener = new ClickHandler(this);
  }

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    if ((!LoginManager.getInstance().isLogined()) || (LoginManager.getInstance().getUin() == 0L))
    {
      Intent intent = new Intent(this, QZoneLoginActivity.class);
      intent.setFlags(67108864);
      try
      {
        intent.putExtras(getIntent());
        intent.putExtra("from_third_app", true);
      }
      catch (Exception localException)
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

  private void setupViews(Bundle paramBundle)
  {
    TextView localTextView1 = (TextView)findViewById(R.id.bar_title);
    localTextView1.setText(R.string.qz_authorization_login_title);
    Button localButton1 = (Button)findViewById(R.id.bar_back_button);
    localButton1.setVisibility(0);
    localButton1.setText(R.string.qz_authorization_login_cancel);
    localButton1.setOnClickListener(this.clickListener);
    Button localButton2 = (Button)findViewById(R.id.login_btn);
    localButton2.setOnClickListener(this.clickListener);
    AvatarImageView localAvatarImageView = (AvatarImageView)findViewById(R.id.user_avatar);
    localAvatarImageView.setAsyncImageProcessor(AvatarImageView.DEFAULT_OVAL_PROCESSOR);
    localAvatarImageView.loadAvatar(LoginManager.getInstance().getUin());
    SafeTextView localSafeTextView1 = (SafeTextView)findViewById(R.id.user_nickname);
    StringBuilder localStringBuilder1 = new StringBuilder().append(LoginManager.getInstance().getNickName()).append("(");
    long l1 = LoginManager.getInstance().getUin();
    String str1 = localStringBuilder1.append(l1).append(")").toString();
    localSafeTextView1.setText(str1);
    AsyncImageView localAsyncImageView = (AsyncImageView)findViewById(R.id.thirdapp_logo);
    localAsyncImageView.setAsyncDefaultImage(R.drawable.qz_null_for_game_saxon);
    WtFastLoginAccInfo localWtFastLoginAccInfo = WnsClientInn.getInstance().getWnsClient().getWtFastLoginAccInfo("com.tencent.HappyRoom");
    String str2;
    if ((localWtFastLoginAccInfo != null) && (!TextUtils.isEmpty(localWtFastLoginAccInfo.iconUrl)))
    {
      str2 = localWtFastLoginAccInfo.iconUrl;
      localAsyncImageView.setAsyncImage(str2);
    }
    TextView localTextView2 = (TextView)findViewById(R.id.thirdapp_name);
    if ((localWtFastLoginAccInfo != null) && (!TextUtils.isEmpty(localWtFastLoginAccInfo.profileUrl)))
    {
      String[] arrayOfString = new String[1];
      String str3 = localWtFastLoginAccInfo.profileUrl;
      arrayOfString[0] = str3;
      new AppNameFetchTask(localTextView2).execute(arrayOfString);
    }
  }

  public void onBackPressed()
  {
    Intent localIntent = new Intent();
    localIntent.putExtra("extra_quicklogin_result", 0);
    returnResult(this, localIntent);
  }

  public static void launch(Activity paramActivity)
  {
    if (paramActivity == null)
      return;
    Intent localIntent = new Intent(paramActivity, QZoneFastAuthorizationLoginActivity.class);
    localIntent.putExtras(paramActivity.getIntent());
    paramActivity.startActivity(localIntent);
    paramActivity.finish();
  }

  public static void authorize(Activity paramActivity)
  {
    if (paramActivity == null)
      return;
    if (paramActivity.getIntent() == null)
    {
      ToastUtils.show(1, paramActivity, "缺少授权所需的数据");
      paramActivity.finish();
      return;
    }
    long l = paramActivity.getIntent().getLongExtra("extra_app_id", -1);
    String str = paramActivity.getIntent().getStringExtra("extra_app_name");
    if ((l == -1) || (TextUtils.isEmpty(str)))
    {
      QZLog.e("QZoneFastAuthorizationLoginActivity", "invalid app id or name");
      Intent localIntent = new Intent();
      localIntent.putExtra("extra_quicklogin_result", 2);
      returnResult(paramActivity, localIntent);
      return;
    }
    fastLogin(l, str, new AuthResultCallback(paramActivity));
  }

  private static void fastLogin(long paramLong, String paramString, RemoteCallback.AuthCallback paramAuthCallback)
  {
    WnsClientInn.getInstance().getWnsClient().wtFastLogin(LoginManager.getInstance().getAccount(), paramLong, paramString, paramAuthCallback, 0);
  }

  public static void returnResult(Activity paramActivity, Intent paramIntent)
  {
    if ((paramActivity == null) || (paramIntent == null))
      return;
    String str1;
    if (paramActivity.getIntent() == null)
      str1 = null;
    else
      str1 = paramActivity.getIntent().getStringExtra("extra_source_package");
    String str2;
    if (paramActivity.getIntent() == null)
      str2 = null;
    else
      str2 = paramActivity.getIntent().getStringExtra("extra_source_class");
    if ((TextUtils.isEmpty(str1)) || (TextUtils.isEmpty(str2)))
    {
      QZLog.e("QZoneFastAuthorizationLoginActivity", "target activity is empty");
      ToastUtils.show(1, Qzone.getContext(), "缺少回跳所需的数据");
      paramActivity.finish();
      return;
    }
    if (str1.contains("com.tencent.qzweiduan40"))
    {
      QZLog.e("QZoneFastAuthorizationLoginActivity", "malicious target activity");
      paramActivity.finish();
      return;
    }
    try
    {
      ComponentName localComponentName = new ComponentName(str1, str2);
      paramIntent.setComponent(localComponentName);
      paramIntent.setFlags(603979776);
      paramActivity.startActivity(paramIntent);
      paramActivity.finish();
      return;
    }
    catch (ActivityNotFoundException localActivityNotFoundException)
    {
      QZLog.e("QZoneFastAuthorizationLoginActivity", "cannot find target activity", localActivityNotFoundException);
    }
  }

  private static class AppNameFetchTask extends AsyncTask<String, Integer, String>
  {
    private WeakReference<TextView> viewRef;

    AppNameFetchTask(TextView paramTextView)
    {
      Zygote.class.getName();
      this.viewRef = new WeakReference(paramTextView);
    }

    protected String doInBackground(String[] paramArrayOfString)
    {
      return fetchAppName(paramArrayOfString);
    }

    protected void onPostExecute(String paramString)
    {
      showAppName(paramString);
    }

    protected String fetchAppName(String[] paramArrayOfString)
    {
      if ((paramArrayOfString == null) || (paramArrayOfString.length <= 0))
        return null;
      if (paramArrayOfString[0] == null)
        return null;
      String str2 = paramArrayOfString[0];
      try
      {
        DefaultHttpClient localDefaultHttpClient = new DefaultHttpClient();
        HttpGet localHttpGet = new HttpGet(str2);
        HttpResponse localHttpResponse = localDefaultHttpClient.execute(localHttpGet);
        if ((localHttpResponse != null) && (localHttpResponse.getStatusLine() != null) && (localHttpResponse.getStatusLine().getStatusCode() == 200))
        {
          HttpEntity localHttpEntity = localHttpResponse.getEntity();
          String str3 = EntityUtils.toString(localHttpEntity, "utf-8");
          JSONObject localJSONObject = new JSONObject(str3);
          String str1 = localJSONObject.getString("name");
          return str1;
        }
        QZLog.e("QZoneFastAuthorizationLoginActivity", "网络错误，无法获取第三方应用名称");
        return null;
      }
      catch (IllegalArgumentException localIllegalArgumentException)
      {
        localIllegalArgumentException.printStackTrace();
        return null;
      }
      catch (ClientProtocolException localClientProtocolException)
      {
        localClientProtocolException.printStackTrace();
        return null;
      }
      catch (JSONException localJSONException)
      {
        localJSONException.printStackTrace();
        return null;
      }
      catch (IOException localIOException)
      {
        localIOException.printStackTrace();
      }
      return null;
    }

    protected void showAppName(String paramString)
    {
      TextView localTextView = (TextView)this.viewRef.get();
      if ((localTextView != null) && (!TextUtils.isEmpty(paramString)))
        localTextView.setText(paramString);
    }
  }

  private static class AuthResultCallback extends RemoteCallback.AuthCallback
  {
    private WeakReference<Activity> activityRef;

    public AuthResultCallback(Activity paramActivity)
    {
      Zygote.class.getName();
      this.activityRef = new WeakReference(paramActivity);
    }

    public void onAuthFinished(RemoteData.AuthArgs paramAuthArgs, RemoteData.AuthResult paramAuthResult)
    {
      Activity localActivity = (Activity)this.activityRef.get();
      if (localActivity == null)
        return;
      Intent localIntent = new Intent();
      if ((paramAuthResult != null) && (paramAuthResult.getResultCode() == 0))
      {
        localIntent.putExtra("extra_quicklogin_uin", paramAuthResult.getAccountInfo().getNameAccount());
        localIntent.putExtra("extra_quicklogin_a1", paramAuthResult.getTicket().getA2());
        localIntent.putExtra("extra_quicklogin_result", 1);
      }
      else
      {
        QZLog.e("QZoneFastAuthorizationLoginActivity", "authorize xiaowo fail, errorCode=" + (paramAuthResult != null ? Integer.valueOf(paramAuthResult.getResultCode()) : "<null>"));
        localIntent.putExtra("extra_quicklogin_result", 2);
      }
      QZoneFastAuthorizationLoginActivity.returnResult(localActivity, localIntent);
    }
  }

  private static class ClickHandler
    implements View.OnClickListener
  {
    private WeakReference<QZoneFastAuthorizationLoginActivity> activityRef;

    public ClickHandler(QZoneFastAuthorizationLoginActivity paramQZoneFastAuthorizationLoginActivity)
    {
      Zygote.class.getName();
      this.activityRef = new WeakReference(paramQZoneFastAuthorizationLoginActivity);
    }

    public void onClick(View paramView)
    {
      QZoneFastAuthorizationLoginActivity localQZoneFastAuthorizationLoginActivity = (QZoneFastAuthorizationLoginActivity)this.activityRef.get();
      if (localQZoneFastAuthorizationLoginActivity == null)
        return;
      int i = paramView.getId();
      if (i == R.id.bar_back_button)
        localQZoneFastAuthorizationLoginActivity.onBackPressed();
      else if (i == R.id.login_btn)
        QZoneFastAuthorizationLoginActivity.authorize(localQZoneFastAuthorizationLoginActivity);
    }
  }
}
