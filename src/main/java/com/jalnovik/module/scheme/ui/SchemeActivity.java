/*
 * Handles a URI delivered as the launching intent's data: it passes the URI to SchemeDispaterUtil
 * and finishes. The exception is an http or https URI arriving with the input-confirm extra set to
 * true, which first asks the user in a dialog. A missing URI just finishes.
 */
package com.jalnovik.module.scheme.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.jalnovik.app.activity.QZoneBaseActivityWithSplash;
import com.jalnovik.module.scheme.utils.SchemeDispaterUtil;
import com.jalnovik.widget.QzoneAlertDialog;

import dalvik.system.Zygote;

public class SchemeActivity extends QZoneBaseActivityWithSplash
{
  /**
   * The key resolves to "SchemeActivity_input_confirm"; when it is true, web links wait for
   * confirmation before being dispatched.
   */
  public static final String inputConfirmExtra = SchemeActivity.class.getSimpleName() + "_input_confirm";
  private boolean inputConfirmed;

  public SchemeActivity()
  {
    Zygote.class.getName();
  }

  public void onCreateEx(Bundle savedInstanceState)
  {
    super.onCreateEx(savedInstanceState);
    Intent intent = getIntent();
    readInputConfirm(intent);
    dispatchIntent(intent);
  }

  private void readInputConfirm(Intent intent) {
    this.inputConfirmed = intent.getBooleanExtra(inputConfirmExtra, false);
  }

  private void dispatchIntent(Intent intent)
  {
    final Uri uri = intent.getData();

    if (uri == null)
    {
      finish();
    }
    // 需要确认的 http(s) 链接先弹窗询问
    else if (needsConfirm(uri))
    {
      // Confirming dispatches the URI and then finishes, and the dismiss runnable finishes too.
      // Both check isFinishing, so finish is not called again when both run.
      showConfirmDialog("是否打开" + uri.toString(), new Runnable()
      {
        {
          Zygote.class.getName();
        }

        public void run()
        {
          SchemeDispaterUtil.dispatchUri(SchemeActivity.this, uri, 0, null);

          if (!SchemeActivity.this.isFinishing())
            SchemeActivity.this.finish();
        }
      }
      , new Runnable()
      {
        {
          Zygote.class.getName();
        }

          public void run()
        {
          if (!SchemeActivity.this.isFinishing())
            SchemeActivity.this.finish();
        }
      });
    }
    else
    {
      SchemeDispaterUtil.dispatchUri(this, uri, 0, null);
      finish();
    }
  }

  /**
   * Needs both the extra and a web scheme. With the extra true, an https URI returns true and a
   * custom-scheme URI returns false; with the extra false, every URI returns false and is
   * dispatched at once.
   */
  private boolean needsConfirm(Uri uri)
  {
    return (this.inputConfirmed) && (("http".equals(uri.getScheme())) || ("https".equals(uri.getScheme())));
  }

  /**
   * A null runnable leaves the positive button listener or the dismiss listener unset. The dismiss
   * listener is attached after show, to the dialog that call returns.
   */
  private void showConfirmDialog(String message, final Runnable onConfirm, final Runnable onDismiss)
  {
    QzoneAlertDialog.Builder builder = new QzoneAlertDialog.Builder(this);

    builder.setMessage(message);
    builder.setPositiveButton("确定", onConfirm == null ? null : new DialogInterface.OnClickListener()
    {
      {
        Zygote.class.getName();
      }

      public void onClick(DialogInterface dialog, int which)
      {
        onConfirm.run();
      }
    });
    builder.show().setOnDismissListener(onDismiss == null ? null : new DialogInterface.OnDismissListener()
    {
      {
        Zygote.class.getName();
      }

      public void onDismiss(DialogInterface dialog)
      {
        onDismiss.run();
      }
    });
  }
}
