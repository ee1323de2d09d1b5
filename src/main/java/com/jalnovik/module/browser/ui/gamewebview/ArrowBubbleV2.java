/*
 * Floating menu bubble anchored to a SuspendedBubbles target view. It finds which screen edge the
 * target is near, lays its content out vertically or horizontally to suit, places it beside the
 * target and rotates the target to point at it. appendTo puts the content and a full-screen mask
 * into a parent, both hidden. show() resolves the direction first and then, after a 100 ms post,
 * positions and reveals the content. hide() hides both views and resets the target's look, and a
 * touch on the mask calls it. The target and the parent are held through weak references.
 */
package com.jalnovik.module.browser.ui.gamewebview;

import android.annotation.SuppressLint;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syteria.R;
import com.tencent.component.utils.ViewUtils;

import dalvik.system.Zygote;

import java.lang.ref.WeakReference;

@SuppressLint({"NewApi"})
public class ArrowBubbleV2
{
  // Values kept in mDirection: 1 up, 2 left, 3 down, 4 right.
  private static final int ARROW_DOWN = 3;
  private static final int ARROW_LEFT = 2;
  private static final int ARROW_RIGHT = 4;
  private static final int ARROW_UP = 1;
  // Pixel distance (20dp) from a screen edge within which the target counts as lying on that edge.
  private static final int DIRECTION_MAX = ViewUtils.dpToPx(20.0F);
  // Bit flags for mMask. setMask turns them on or off and checkBtnEnable tests them.
  public static final int ENABLE_EXIT = 1;
  public static final int ENABLE_SEND_TO_LAUNCHER = 2;
  public static final int ENABLE_SHARE = 4;
  private LinearLayout contentView;
  private boolean isFullScreen = true;
  // Negative 21dp. Adding it pulls the bubble 21dp back toward the screen edge where the target
  // sits.
  private final int OFFSET = -ViewUtils.dpToPx(21.0F);
  private ArrowBubbleV2Listener listener;
  private WeakReference<ViewGroup> layoutReference;
  private FrameLayout markFrameLayout = null;
  // Starts as right (4), and only setAngle changes it.
  private int mDirection = 4;
  private int mMask;
  private boolean firstShow = true;
  private boolean isShowing = false;
  private int screenHeight = 0;
  private int screenWidth = 0;
  // Top padding of the browser, set only when not full screen. It is subtracted from the usable
  // height in the bottom-edge cases.
  private int titleBarOffset;
  private WeakReference<View> targetReference;

  @SuppressLint("NewApi")
  public ArrowBubbleV2(View view, LinearLayout layout, int mask)
  {
    this(view, layout, mask, true);
    Zygote.class.getName();
  }

  public ArrowBubbleV2(View view, LinearLayout layout, int mask, boolean isFullScreen)
  {
    Zygote.class.getName();
    this.mMask = mask;
    this.isFullScreen = isFullScreen;
    this.targetReference = new WeakReference<>(view);
    initScreenInfo(view);
    setContentView(layout);
    this.markFrameLayout = new FrameLayout(view.getContext());
    this.markFrameLayout.setBackgroundResource(R.color.gray);
    try
    {
      ViewUtils.setAlpha(this.markFrameLayout, 0.5F);
    }
    catch (NoSuchMethodError e)
    {
      // the mask simply stays opaque
    }
    this.markFrameLayout.setVisibility(View.GONE);
    // Any touch on the mask closes the bubble. Returning false leaves the touch unconsumed by this
    // listener.
    this.markFrameLayout.setOnTouchListener(new View.OnTouchListener()
    {
      {
        Zygote.class.getName();
      }

      @Override
      public boolean onTouch(View v, MotionEvent event)
      {
        ArrowBubbleV2.this.hide();
        return false;
      }
    });
  }

  private void setContentView(LinearLayout contentView)
  {
    this.contentView = contentView;
  }

  // Returns 0 for null. On API 11 and later this is the view's position in its parent, including
  // translation. Earlier versions use screen coordinates instead.
  private int getX(View view)
  {
    int x = 0;
    if (view != null)
    {
      if (Build.VERSION.SDK_INT >= 11)
      {
        x = (int)view.getX();
      }
      else
      {
        int[] location = { 0, 0 };
        view.getLocationOnScreen(location);
        x = location[0];
      }
    }
    return x;
  }

  // Same rules as getX, for the vertical axis.
  private int getY(View view)
  {
    int y = 0;
    if (view != null)
    {
      if (Build.VERSION.SDK_INT >= 11)
      {
        y = (int)view.getY();
      }
      else
      {
        int[] location = { 0, 0 };
        view.getLocationOnScreen(location);
        y = location[1];
      }
    }
    return y;
  }

  // On API 11 and later the view is moved through X/Y. Earlier versions copy the current layout
  // params, so width and height are kept, and rewrite the left and top margins.
  private void setXY(View view, int leftMargin, int topMargin)
  {
    if (view == null)
      return;
    if (Build.VERSION.SDK_INT >= 11)
    {
      view.setX((float)leftMargin);
      view.setY((float)topMargin);
    }
    else
    {
      ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(view.getLayoutParams());
      params.leftMargin = leftMargin;
      params.topMargin = topMargin;
      view.setLayoutParams(params);
    }
  }

  private void initScreenInfo(View view)
  {
    if (view == null)
      return;
    DisplayMetrics displayMetrics = view.getContext().getResources().getDisplayMetrics();
    this.screenWidth = displayMetrics.widthPixels;
    this.screenHeight = displayMetrics.heightPixels;
    if (!this.isFullScreen)
      this.titleBarOffset = view.getContext().getResources().getDimensionPixelSize(R.dimen.browser_padding_top);
  }

  // Clears all margins and fixes the width at 62dp. It does nothing when the view or its params
  // are null.
  private static void resizeOperationBtnVertical(View view)
  {
    if (view == null)
      return;
    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
    if (layoutParams == null)
      return;
    layoutParams.setMargins(0, 0, 0, 0);
    layoutParams.width = ViewUtils.dpToPx(62.0F);
    view.setLayoutParams(layoutParams);
  }

  private static boolean checkBtnEnable(int mask, int flag)
  {
    return (mask & flag) == flag;
  }

  // Points the arrow away from the screen edge the target view is near.
  private boolean fixArrowDirection()
  {
    View view = this.targetReference.get();
    if (view != null)
    {
      // Edges are tested in the order left, top, right, bottom, so a target in a corner takes the
      // first match. For example, on a 1080px-wide screen with a 100px target and 20dp at 60px,
      // x=950 is past 1080-100-60=920, so right is chosen. With no match, direction and
      // orientation are left unchanged.
      int x = getX(view);
      int y = getY(view);
      boolean changed;
      if (x < DIRECTION_MAX)
      {
        changed = setAngle(2);
        setContentViewOrientation(0);
        return changed;
      }
      if (y < DIRECTION_MAX)
      {
        changed = setAngle(1);
        setContentViewOrientation(1);
        return changed;
      }
      if (x > this.screenWidth - view.getWidth() - DIRECTION_MAX)
      {
        changed = setAngle(4);
        setContentViewOrientation(0);
        return changed;
      }
      if (y > this.screenHeight - view.getHeight() - DIRECTION_MAX - this.titleBarOffset)
      {
        changed = setAngle(3);
        setContentViewOrientation(1);
        return changed;
      }
    }
    return false;
  }

  private void fixContentViewPos()
  {
    int x = 0;
    View view = this.targetReference.get();
    if (view == null)
      return;
    int y;
    // Directions 1 and 2 put the content at the target height or width plus OFFSET, measured from
    // the top or left screen edge. Directions 3 and 4 mirror this from the bottom or right edge,
    // with 3 also subtracting the title bar. The other axis is centred by fixX or fixY, and any
    // other direction yields (0,0).
    switch (this.mDirection)
    {
    case 1:
      y = view.getHeight() + this.OFFSET;
      x = fixX(view);
      break;
    case 2:
      x = view.getWidth() + this.OFFSET;
      y = fixY(view);
      break;
    case 3:
      y = this.screenHeight - this.contentView.getHeight() - view.getHeight() - this.OFFSET - this.titleBarOffset;
      x = fixX(view);
      break;
    case 4:
      x = this.screenWidth - this.contentView.getWidth() - view.getWidth() - this.OFFSET;
      y = fixY(view);
      break;
    default:
      y = 0;
      break;
    }
    setXY(this.contentView, x, y);
  }

  private void fixPos(final Runnable callback)
  {
    fixArrowDirection();
    // Positioning is posted 100 ms later so it reads contentView's size after the relayout that
    // setContentViewOrientation requests. The callback then runs on the UI thread.
    this.contentView.postDelayed(new Runnable()
    {
      {
        Zygote.class.getName();
      }

      @Override
      public void run()
      {
        ArrowBubbleV2.this.fixContentViewPos();
        if (callback != null)
          callback.run();
      }
    }, 100L);
  }

  // Centres the content on the target and clamps it to the screen. With a 1080px screen and 400px
  // content: a centre of 100 gives 0, a centre of 1000 gives 680 (only 80px is left), and a centre
  // of 540 gives 340.
  private int fixX(View view)
  {
    int halfWidth = this.contentView.getWidth() / 2;
    int centerX = getX(view) + view.getWidth() / 2;
    if (centerX < halfWidth)
      return 0;
    if (this.screenWidth - centerX < halfWidth)
      return this.screenWidth - this.contentView.getWidth();
    return centerX - halfWidth;
  }

  // Vertical counterpart of fixX, clamped to screenHeight without removing the title bar.
  private int fixY(View view)
  {
    int halfHeight = this.contentView.getHeight() / 2;
    int centerY = getY(view) + view.getHeight() / 2;
    if (centerY < halfHeight)
      return 0;
    if (this.screenHeight - centerY < halfHeight)
      return this.screenHeight - this.contentView.getHeight();
    return centerY - halfHeight;
  }

  private boolean setAngle(int direction)
  {
    // The product is only compared with zero, so the result is true exactly when the direction
    // changes.
    int angle = (this.mDirection - direction) * 90;
    if (angle != 0)
      this.mDirection = direction;
    return angle != 0;
  }

  // Re-reads the screen size, for example after a rotation. Once the bubble has been shown, it is
  // repositioned and closed. The repositioning runs later through the post, while the hide happens
  // at once.
  public void ConfigurationChange()
  {
    View view = this.targetReference.get();
    if (view != null)
    {
      initScreenInfo(view);
      if (!this.firstShow)
      {
        fixPos(null);
        hide();
      }
    }
  }

  // 1 lays the bubble out vertically, anything else horizontally.
  private void setContentViewOrientation(int orientation)
  {
    // contentView must contain a LinearLayout with id bubble_exit, because both branches resize
    // it.
    LinearLayout exitLayout = (LinearLayout)this.contentView.findViewById(R.id.bubble_exit);
    if (orientation == 1)
    {
      this.contentView.setOrientation(1);
      ViewGroup.LayoutParams layoutParams = this.contentView.getLayoutParams();
      layoutParams.width = ViewUtils.dpToPx(60.0F);
      layoutParams.height = -2;
      this.contentView.setLayoutParams(layoutParams);
      this.contentView.setBackgroundResource(R.drawable.game_bubble_rounded_bg_2);
      LinearLayout.LayoutParams exitParams = (LinearLayout.LayoutParams)exitLayout.getLayoutParams();
      exitParams.setMargins(0, ViewUtils.dpToPx(11.0F), 0, ViewUtils.dpToPx(11.0F));
      exitParams.width = ViewUtils.dpToPx(60.0F);
      exitLayout.setLayoutParams(exitParams);
      this.contentView.setPadding(0, ViewUtils.dpToPx(17.0F), 0, ViewUtils.dpToPx(17.0F));
    }
    else
    {
      this.contentView.setOrientation(0);
      ViewGroup.LayoutParams layoutParams = this.contentView.getLayoutParams();
      layoutParams.width = -2;
      layoutParams.height = ViewUtils.dpToPx(51.0F);
      this.contentView.setLayoutParams(layoutParams);
      this.contentView.setBackgroundResource(R.drawable.game_bubble_rounded_bg);
      resizeOperationBtnVertical(exitLayout);
      this.contentView.setPadding(ViewUtils.dpToPx(15.0F), ViewUtils.dpToPx(8.0F), ViewUtils.dpToPx(15.0F), 0);
    }
    this.contentView.requestLayout();
    this.contentView.postInvalidate();
  }

  // Angles are absolute, not added to the current rotation. Before API 11, a RotateAnimation from
  // and to the same angle about the centre, with fillAfter, holds the view there.
  private void setRotate(View view, float degrees)
  {
    if (Build.VERSION.SDK_INT < 11)
    {
      RotateAnimation animation = new RotateAnimation(degrees, degrees, 1, 0.5F, 1, 0.5F);
      animation.setDuration(1000L);
      animation.setFillAfter(true);
      view.startAnimation(animation);
    }
    else
    {
      view.setRotation(degrees);
    }
  }

  // The mask is added after the content, so it lies on top until show() brings the content to the
  // front.
  public void appendTo(FrameLayout layout)
  {
    layout.addView(this.contentView);
    layout.addView(this.markFrameLayout);
    this.markFrameLayout.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
    this.markFrameLayout.setVisibility(View.GONE);
    this.contentView.setVisibility(View.INVISIBLE);
    this.layoutReference = new WeakReference<>(layout);
  }

  // Same as the FrameLayout version, using RelativeLayout params.
  public void appendTo(RelativeLayout layout)
  {
    layout.addView(this.contentView);
    layout.addView(this.markFrameLayout);
    this.markFrameLayout.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
    this.markFrameLayout.setVisibility(View.GONE);
    this.contentView.setVisibility(View.INVISIBLE);
    this.layoutReference = new WeakReference<>(layout);
  }

  public View getContentView()
  {
    return this.contentView;
  }

  // The listener is notified before any view changes. The target is cast to SuspendedBubbles and
  // reset to its normal drawable, no rotation, and 70% opacity.
  public void hide()
  {
    if (this.listener != null)
      this.listener.onHide();
    this.contentView.setVisibility(View.INVISIBLE);
    this.markFrameLayout.setVisibility(View.GONE);
    this.isShowing = false;
    SuspendedBubbles bubbles = (SuspendedBubbles)this.targetReference.get();
    if (bubbles != null)
    {
      bubbles.setBackgroundResource(R.drawable.game_toucher_normal);
      setRotate(bubbles, 0.0F);
      ViewUtils.setAlpha(bubbles, 0.7F);
    }
  }

  public void hideAll()
  {
    hide();
    SuspendedBubbles bubbles = (SuspendedBubbles)this.targetReference.get();
    if (bubbles != null)
      bubbles.hide();
  }

  public boolean isShown()
  {
    return this.isShowing;
  }

  public void setListener(ArrowBubbleV2Listener listener)
  {
    this.listener = listener;
  }

  // Example: with a mask of 5, setMask(4, false) gives 1, and setMask(2, true) gives 7.
  public void setMask(int flag, boolean enable)
  {
    this.mMask = enable ? this.mMask | flag : this.mMask & ~flag;
  }

  // isShowing is set at once, although the views only become visible when the delayed positioning
  // runs.
  public void show()
  {
    this.firstShow = false;
    if (this.listener != null)
      this.listener.onShow();
    fixPos(new Runnable()
    {
      {
        Zygote.class.getName();
      }

      @Override
      public void run()
      {
        ArrowBubbleV2.this.markFrameLayout.setVisibility(View.VISIBLE);
        ArrowBubbleV2.this.contentView.setVisibility(View.VISIBLE);
        ArrowBubbleV2.this.contentView.requestFocus();
        ArrowBubbleV2.this.contentView.bringToFront();
        SuspendedBubbles bubbles = (SuspendedBubbles)ArrowBubbleV2.this.targetReference.get();
        if (bubbles != null)
        {
          bubbles.bringToFront();
          ArrowBubbleV2.this.setRotate(bubbles, 0.0F);
          // Target rotation by direction: left 180°, up -90°, down 90°, and right stays at 0.
          if (ArrowBubbleV2.this.mDirection == 2)
            ArrowBubbleV2.this.setRotate(bubbles, 180.0F);
          else if (ArrowBubbleV2.this.mDirection == 1)
            ArrowBubbleV2.this.setRotate(bubbles, -90.0F);
          else if ((ArrowBubbleV2.this.mDirection != 4) && (ArrowBubbleV2.this.mDirection == 3))
            ArrowBubbleV2.this.setRotate(bubbles, 90.0F);
          bubbles.setBackgroundResource(R.drawable.game_toucher_click);
          ViewUtils.setAlpha(bubbles, 1.0F);
        }
      }
    });
    this.isShowing = true;
  }

  // Shows the target itself and closes the bubble, so only the target stays visible.
  public void showSuspendedBubbles()
  {
    SuspendedBubbles bubbles = (SuspendedBubbles)this.targetReference.get();
    if (bubbles != null)
      bubbles.show();
    hide();
  }

  public static abstract interface ArrowBubbleV2Listener
  {
    public abstract void onHide();

    public abstract void onShow();
  }
}
