/*
 * Detects a soft keyboard opening or closing by comparing the window's visible frame with the root
 * view height on each global layout pass. The first pass, while the stored size is zero, only
 * records the visible frame as a baseline. Later passes classify the keyboard as open or closed
 * and post a runnable to the main looper after 50 ms. The runnable calls the listener only when
 * the shared mKeyboardOpen flag actually changes, then stores the new frame as the old size for
 * the next report.
 */
package com.tencent.component.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.tencent.component.utils.handler.BaseHandler;

import dalvik.system.Zygote;

public class KeyboardListenerRelativeLayout extends RelativeLayout
{
  /**
   * Last reported keyboard state; the delayed runnables flip it, so repeated layout passes in the
   * same state produce no callback.
   */
  private boolean mKeyboardOpen;
  private int mOldHeight;
  private int mOldWidth;

  public KeyboardListenerRelativeLayout(Context context)
  {
    super(context);
    Zygote.class.getName();
  }

  public KeyboardListenerRelativeLayout(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    Zygote.class.getName();
  }

  public KeyboardListenerRelativeLayout(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    Zygote.class.getName();
  }

  /**
   * Each call adds another global layout listener and none is removed, so calling it twice gives
   * two listeners reacting to every layout.
   */
  public void setOnKeyboardChangeListener(final KeyboardChangeListener listener)
  {
    getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
    {
      {
        Zygote.class.getName();
      }

      public void onGlobalLayout()
      {
        final Rect visibleRect = new Rect();
        KeyboardListenerRelativeLayout.this.getWindowVisibleDisplayFrame(visibleRect);
        // A zero stored size means no baseline yet, so this pass records the frame and reports
        // nothing.
        if ((KeyboardListenerRelativeLayout.this.mOldHeight == 0) || (KeyboardListenerRelativeLayout.this.mOldWidth == 0))
        {
          KeyboardListenerRelativeLayout.this.mOldHeight = visibleRect.bottom;
          KeyboardListenerRelativeLayout.this.mOldWidth = visibleRect.right;
        }
        else
        {
          // Example: a root height of 1920 and a visible bottom of 1000 hide 920 pixels, more than
          // 288 (15%), so the keyboard counts as open.
          int rootHeight = KeyboardListenerRelativeLayout.this.getRootView().getHeight();
          // Keyboard is considered open when it hides more than 15% of the root view
          if (rootHeight - visibleRect.bottom > 0.15D * rootHeight)
          {
            // The runnable reads mKeyboardOpen when it runs, 50 ms later, but reports the frame
            // captured in this layout pass.
            if (listener != null)
              new BaseHandler(Looper.getMainLooper()).postDelayed(new Runnable()
              {
                {
                  Zygote.class.getName();
                }

                public void run()
                {
                  if (!KeyboardListenerRelativeLayout.this.mKeyboardOpen)
                  {
                    KeyboardListenerRelativeLayout.this.mKeyboardOpen = true;
                    KeyboardListenerRelativeLayout.KeyboardChangeListener keyboardChangeListener = listener;
                    int width = visibleRect.right;
                    int height = visibleRect.bottom;
                    int oldWidth = KeyboardListenerRelativeLayout.this.mOldWidth;
                    int oldHeight = KeyboardListenerRelativeLayout.this.mOldHeight;
                    keyboardChangeListener.onKeyboardChange(width, height, oldWidth, oldHeight);
                    // The reported frame becomes the old size passed with the next change.
                    KeyboardListenerRelativeLayout.this.mOldHeight = visibleRect.bottom;
                    KeyboardListenerRelativeLayout.this.mOldWidth = visibleRect.right;
                  }
                }
              }
              , 50L);
          }
          else if (listener != null)
            new BaseHandler(Looper.getMainLooper()).postDelayed(new Runnable()
            {
              {
                Zygote.class.getName();
              }

              public void run()
              {
                if (KeyboardListenerRelativeLayout.this.mKeyboardOpen)
                {
                  KeyboardListenerRelativeLayout.this.mKeyboardOpen = false;
                  KeyboardListenerRelativeLayout.KeyboardChangeListener keyboardChangeListener = listener;
                  int width = visibleRect.right;
                  int height = visibleRect.bottom;
                  int oldWidth = KeyboardListenerRelativeLayout.this.mOldWidth;
                  int oldHeight = KeyboardListenerRelativeLayout.this.mOldHeight;
                  keyboardChangeListener.onKeyboardChange(width, height, oldWidth, oldHeight);
                  KeyboardListenerRelativeLayout.this.mOldHeight = visibleRect.bottom;
                  KeyboardListenerRelativeLayout.this.mOldWidth = visibleRect.right;
                }
              }
            }
            , 50L);
        }
      }
    });
  }

  /**
   * Receives the new visible frame's right and bottom edges as width and height, and the
   * previously stored ones as the old values.
   */
  public static abstract interface KeyboardChangeListener
  {
    public abstract void onKeyboardChange(int width, int height, int oldWidth, int oldHeight);
  }
}
