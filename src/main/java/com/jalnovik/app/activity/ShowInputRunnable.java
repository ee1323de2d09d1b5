/*
 * Shows the soft keyboard from the activity's UI thread. The posted task focuses the activity's
 * inputEditText, asks the input method to show the keyboard for inputView, and applies inputType
 * to inputEditText when it is positive.
 */
package com.jalnovik.app.activity;

import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import dalvik.system.Zygote;

class ShowInputRunnable
  implements Runnable
{
  /**
   * All three fields are set by the caller before run; nothing happens when inputView is null.
   */
  EditText inputView;
  int inputType;
  QZoneBaseActivity activity;

  public ShowInputRunnable()
  {
    Zygote.class.getName();
  }

  public void run()
  {
    if (this.inputView != null)
      this.activity.postToUiThread(new Runnable()
      {
        {
          Zygote.class.getName();
        }

        public void run()
        {
          ShowInputRunnable.this.activity.inputEditText.requestFocus();
          InputMethodManager manager = (InputMethodManager)ShowInputRunnable.this.activity.getSystemService("input_method");

          manager.showSoftInput(ShowInputRunnable.this.inputView, 0);
          if (ShowInputRunnable.this.inputType > 0)
            ShowInputRunnable.this.activity.inputEditText.setInputType(ShowInputRunnable.this.inputType);
        }
      });
  }
}
