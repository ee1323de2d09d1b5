/*
 * Builds dialogs. These are a loading dialog with a settable title, an action sheet with save and
 * unsave buttons, and a confirm dialog whose buttons run caller Runnables. Buttons are added only
 * for non-null callbacks. The one exception is the unsave button, which is always present.
 */
package com.jalnovik.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.syteria.R;
import com.jalnovik.widget.ActionSheetDialog;
import com.jalnovik.widget.QzoneAlertDialog;
import com.tencent.component.annotation.Public;
import com.tencent.component.widget.SafeDialog;

import dalvik.system.Zygote;

public class DialogUtils
{
  public static class PendingDialog extends SafeDialog
  {
    public PendingDialog(Context context)
    {
      super(context);
    }
  }

  /**
   * The private constructor allows no instances outside the class; only the static factories are
   * used.
   */
  private DialogUtils()
  {
    Zygote.class.getName();
  }

  public static LoadingDialog createLoadingDialog(Context context)
  {
    return new LoadingDialog(context);
  }

  @Public
  public static ActionSheetDialog createQuitDialog(Context context, Context win, View.OnClickListener onSave, View.OnClickListener onUnSave)
  {
    ActionSheetDialog dialog = new ActionSheetDialog(context, win);
    // The save button is added only when onSave is non-null, while the unsave button is added even
    // when onUnSave is null.
    if (onSave != null) {
      dialog.addButton(R.string.save, 0, onSave);
    }
    dialog.addButton(R.string.qz_unsave, 1, onUnSave);

    return dialog;
  }

  public static QzoneAlertDialog createConfirmDialog(Context context, Context win, final Runnable onOK, final Runnable onCancel)
  {
    QzoneAlertDialog.Builder dialogb = new QzoneAlertDialog.Builder(context);

    // Each Runnable is wrapped in a click listener only when non-null, so a null callback leaves
    // its button out entirely.
    DialogInterface.OnClickListener onOKListener = onOK == null ? null : new DialogInterface.OnClickListener() {
      {
        Zygote.class.getName();
      }

      @Override
      public void onClick(DialogInterface dialog, int which) {
        onOK.run();
      }
    };
    DialogInterface.OnClickListener onCancelListener = onCancel == null ? null : new DialogInterface.OnClickListener() {
      {
        Zygote.class.getName();
      }

      @Override
      public void onClick(DialogInterface dialog, int which) {
        onCancel.run();
      }
    };
    if (onOKListener != null) {
      dialogb.setPositiveButton(R.string.dialog_button_positive, onOKListener);
    }

    if (onCancelListener != null) {
      dialogb.setNegativeButton(R.string.dialog_button_negative, onCancelListener);
    }

    return dialogb.create();
  }

  public static QzoneAlertDialog createConfirmDialog(Context context, Runnable onOK, Runnable onCancel)
  {
    // Delegates with null as the win argument.
    return createConfirmDialog(context, null, onOK, onCancel);
  }

  public static class LoadingDialog extends SafeDialog
  {
    public LoadingDialog(Context context)
    {
      // Applies the loading_dialog style before the content view is set from the loading layout.
      super(context, R.style.loading_dialog);
      Zygote.class.getName();
      setContentView(R.layout.qz_dialog_loading);
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }

    public void setTitleText(String titleText)
    {
      TextView titleTextView = (TextView)findViewById(R.id.title);
      // Relies on the loading layout holding a TextView with id title.
      titleTextView.setText(titleText);
    }

    @Override
    public void setTitle(int titleId)
    {
      // Resource id 0 maps to null text rather than a lookup, since Resources.getString throws
      // NotFoundException for an unknown id.
      setTitleText(titleId == 0 ? null : getContext().getResources().getString(titleId));
    }
  }
}
