/*
 * Keeps the user's consent for location access, network connection, picture use and voice
 * recording, and asks for consent with three-button dialogs. One shared instance loads every flag
 * from the "QZ_setting" preferences when the class initializes, and after that only the setters
 * change them. A dialog is offered only when AppConfig.getCVersion() is true and the matching flag
 * is still false. "Allow forever" sets the flag and writes it to preferences, "allow once" sets it
 * in memory only, and "not allow" leaves it unchanged. Each choice is then reported to the
 * caller's listener.
 */
package com.jalnovik.component.buildin;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.syteria.R;
import com.jalnovik.app.AppConfig;
import com.jalnovik.app.QZoneActivityManager;
import com.jalnovik.app.Qzone;
import com.jalnovik.utils.log.QZLog;
import com.jalnovik.widget.QzoneAlertDialog;
import com.tencent.component.utils.preference.PreferenceManager;

import dalvik.system.Zygote;

public class UserAlterInfoManager
{
  /**
   * Created eagerly during class initialization, so the preference read in the constructor happens
   * on first use of the class, using Qzone.getContext() at that moment.
   */
  private static final UserAlterInfoManager sInstance = new UserAlterInfoManager();
  private boolean mAllowLocationRequest = false;
  private boolean mAllowNetworkConnected = false;
  private boolean mAllowUsePicture = false;
  private boolean mAllowVoiceRecording = false;
  private SharedPreferences mPreferences;

  public UserAlterInfoManager()
  {
    Zygote.class.getName();
    this.mPreferences = PreferenceManager.getGlobalPreference(Qzone.getContext(), "QZ_setting");
    // With no preferences available, every flag keeps its default of false, so each dialog will be
    // offered.
    if (this.mPreferences != null)
    {
      // A missing key reads as false, so consent counts only once it has been granted.
      this.mAllowNetworkConnected = this.mPreferences.getBoolean("is_allow_network_connected", false);
      this.mAllowLocationRequest = this.mPreferences.getBoolean("is_allow_location_request", false);
      this.mAllowUsePicture = this.mPreferences.getBoolean("is_allow_use_picture", false);
      this.mAllowVoiceRecording = this.mPreferences.getBoolean("is_allow_voice_recording", false);
    }
  }

  public static UserAlterInfoManager getInstance()
  {
    return sInstance;
  }

  public boolean isAllowLocationRequest()
  {
    return this.mAllowLocationRequest;
  }

  public boolean isAllowNetworkConnected()
  {
    return this.mAllowNetworkConnected;
  }

  public boolean isAllowUsePicture()
  {
    return this.mAllowUsePicture;
  }

  // Only a granted permission is persisted when asked to.
  public void setAllowLocationRequest(boolean allowed, boolean persist)
  {
    this.mAllowLocationRequest = allowed;
    if ((persist) && (allowed))
      this.mPreferences.edit().putBoolean("is_allow_location_request", allowed).commit();
  }

  /**
   * Same rule as the location setter: the in-memory flag always takes the new value, but only a
   * persisted true is written. Passing false therefore never clears a stored true, and the next
   * load brings it back.
   */
  public void setAllowNetworkConnected(boolean allowed, boolean persist)
  {
    this.mAllowNetworkConnected = allowed;
    if ((persist) && (allowed))
      this.mPreferences.edit().putBoolean("is_allow_network_connected", allowed).commit();
  }

  public void setAllowUsePicture(boolean allowed, boolean persist)
  {
    this.mAllowUsePicture = allowed;
    if ((persist) && (allowed))
      this.mPreferences.edit().putBoolean("is_allow_use_picture", allowed).commit();
  }

  /**
   * Returns true only when a dialog was built and shown. If consent is already held or
   * getCVersion() is false, onAllowed is called at once and false is returned. If building or
   * showing throws, the error is logged, no listener method runs and false is returned.
   */
  public boolean showLocationRequestConfirmDialog(final DialogConfirmListenerV2 paramDialogConfirmListenerV2, boolean cancelable)
  {
    boolean shown = false;
    if ((AppConfig.getCVersion()) && (!isAllowLocationRequest()))
    {
      try
      {
        // The dialog uses the root activity from QZoneActivityManager, not one the caller
        // supplies.
        QzoneAlertDialog.Builder builder = new QzoneAlertDialog.Builder(QZoneActivityManager.getInstance().getRootActivity());
        if (builder != null)
        {
          builder.setMessage(R.string.qz_location_request_apply_content);
          // Button roles: negative is "allow forever" (stored), neutral is "allow once" (memory
          // only) and positive is "not allow". The flag is set before the listener runs, so the
          // listener sees the updated state.
          builder.setNegativeButton(R.string.qz_forever_allow_content, new DialogInterface.OnClickListener()
          {
            {
              Zygote.class.getName();
            }

            public void onClick(DialogInterface dialogInterface, int which)
            {
              UserAlterInfoManager.getInstance().setAllowLocationRequest(true, true);
              if (paramDialogConfirmListenerV2 != null)
                paramDialogConfirmListenerV2.onAllowed();
            }
          });
          builder.setNeutralButton(R.string.qz_allow_once_content, new DialogInterface.OnClickListener()
          {
            {
              Zygote.class.getName();
            }

            public void onClick(DialogInterface dialogInterface, int which)
            {
              UserAlterInfoManager.getInstance().setAllowLocationRequest(true, false);
              if (paramDialogConfirmListenerV2 != null)
                paramDialogConfirmListenerV2.onAllowed();
            }
          });
          builder.setPositiveButton(R.string.qz_not_allow_content, new DialogInterface.OnClickListener()
          {
            {
              Zygote.class.getName();
            }

            public void onClick(DialogInterface dialogInterface, int which)
            {
              if (paramDialogConfirmListenerV2 != null)
                paramDialogConfirmListenerV2.onRejected();
            }
          });
          QzoneAlertDialog dialog = builder.create();
          // cancelable decides whether back or an outside touch can dismiss the dialog; dismissing
          // it that way calls no listener method.
          dialog.setCancelable(cancelable);
          if (dialog != null)
            dialog.show();
          shown = true;
        }
      }
      catch (Exception e)
      {
        QZLog.e("UserAlterInfoManager", " showLocationRequestConfirmDialog  error ");
      }
    }
    else if (paramDialogConfirmListenerV2 != null)
      paramDialogConfirmListenerV2.onAllowed();
    return shown;
  }

  /**
   * Unlike the location variant, this calls nothing on the listener when consent is already held
   * or getCVersion() is false; it just returns false. A false result means only that no dialog was
   * shown, and isAllowNetworkConnected tells whether consent is held.
   */
  public boolean showNetworkConnectedConfirmDialog(final DialogConfirmListener paramDialogConfirmListener)
  {
    boolean shown = false;
    if ((AppConfig.getCVersion()) && (!isAllowNetworkConnected()))
    {
      try
      {
        QzoneAlertDialog.Builder builder = new QzoneAlertDialog.Builder(QZoneActivityManager.getInstance().getRootActivity());
        builder.setMessage(R.string.qz_network_connect_apply_content);
        // Not cancelable, so the user has to pick one of the three buttons and the listener always
        // hears back.
        builder.setCancelable(false);
        builder.setNegativeButton(R.string.qz_forever_allow_content, new DialogInterface.OnClickListener()
        {
          {
            Zygote.class.getName();
          }

          public void onClick(DialogInterface dialogInterface, int which)
          {
            UserAlterInfoManager.getInstance().setAllowNetworkConnected(true, true);
            if (paramDialogConfirmListener != null)
              paramDialogConfirmListener.onAllowForever();
          }
        });
        builder.setNeutralButton(R.string.qz_allow_once_content, new DialogInterface.OnClickListener()
        {
          {
            Zygote.class.getName();
          }

          public void onClick(DialogInterface dialogInterface, int which)
          {
            UserAlterInfoManager.getInstance().setAllowNetworkConnected(true, false);
            if (paramDialogConfirmListener != null)
              paramDialogConfirmListener.onAllowOnce();
          }
        });
        builder.setPositiveButton(R.string.qz_not_allow_content, new DialogInterface.OnClickListener()
        {
          {
            Zygote.class.getName();
          }

          public void onClick(DialogInterface dialogInterface, int which)
          {
            if (paramDialogConfirmListener != null)
              paramDialogConfirmListener.onRejected();
          }
        });
        QzoneAlertDialog dialog = builder.create();
        if (dialog != null)
          dialog.show();
        shown = true;
      }
      catch (Exception e)
      {
        QZLog.e("UserAlterInfoManager", " showNetworkConnectedConfirmDialog  error ");
      }
    }
    return shown;
  }

  /**
   * Shows nothing and returns false with no listener call when the activity is null or finishing,
   * when consent is already held, or when getCVersion() is false.
   */
  public boolean showUsePictureConfirmDialog(Activity activity, final DialogConfirmListener paramDialogConfirmListener, boolean cancelable)
  {
    boolean shown = false;
    if ((AppConfig.getCVersion()) && (!isAllowUsePicture()) && (activity != null))
    {
      try
      {
        if (!activity.isFinishing())
        {
          // Built on the caller's activity, unlike the location and network dialogs, which use the
          // root activity.
          QzoneAlertDialog.Builder builder = new QzoneAlertDialog.Builder(activity);
          if (builder != null)
          {
            builder.setMessage(R.string.qz_use_picture_apply_content);
            builder.setCancelable(cancelable);
            builder.setNegativeButton(R.string.qz_forever_allow_content, new DialogInterface.OnClickListener()
            {
              {
                Zygote.class.getName();
              }

              public void onClick(DialogInterface dialogInterface, int which)
              {
                UserAlterInfoManager.getInstance().setAllowUsePicture(true, true);
                if (paramDialogConfirmListener != null)
                  paramDialogConfirmListener.onAllowForever();
              }
            });
            builder.setNeutralButton(R.string.qz_allow_once_content, new DialogInterface.OnClickListener()
            {
              {
                Zygote.class.getName();
              }

              public void onClick(DialogInterface dialogInterface, int which)
              {
                UserAlterInfoManager.getInstance().setAllowUsePicture(true, false);
                if (paramDialogConfirmListener != null)
                  paramDialogConfirmListener.onAllowOnce();
              }
            });
            builder.setPositiveButton(R.string.qz_not_allow_content, new DialogInterface.OnClickListener()
            {
              {
                Zygote.class.getName();
              }

              public void onClick(DialogInterface dialogInterface, int which)
              {
                if (paramDialogConfirmListener != null)
                  paramDialogConfirmListener.onRejected();
              }
            });
            QzoneAlertDialog dialog = builder.create();
            if (dialog != null)
              dialog.show();
            shown = true;
          }
        }
      }
      catch (Exception e)
      {
        QZLog.e("UserAlterInfoManager", " showNetworkConnectedConfirmDialog  error ");
      }
    }
    return shown;
  }

  /**
   * Three-way result for callers that need to know whether consent was stored (forever) or held
   * only in memory (once).
   */
  public static abstract interface DialogConfirmListener
  {
    public abstract void onAllowForever();

    public abstract void onAllowOnce();

    public abstract void onRejected();
  }

  /**
   * Two-way result used by the location dialog, which merges "forever" and "once" into onAllowed
   * and also calls it when no dialog is needed.
   */
  public static abstract interface DialogConfirmListenerV2
  {
    public abstract void onAllowed();

    public abstract void onRejected();
  }
}
