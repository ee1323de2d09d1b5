/*
 * Shows an icon and a message as a placeholder view, inflated from a layout and hidden once it is
 * built. Callers fill it through the setters and toggle it with setVisibility. When auto switch is
 * on and a content view is registered, showing the placeholder hides that view, and hiding it
 * shows the view again. wrapWithEmptyView builds one for a given view, and can add it to that
 * view's parent and register the view as its content.
 */
package com.jalnovik.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.syteria.R;

import dalvik.system.Zygote;

public class QZoneEmptyView extends FrameLayout
{
  /**
   * This is the view that setVisibility swaps against this one; while it is null, nothing else is
   * toggled.
   */
  private View contentView;
  private ImageView icon;
  private TextView message;
  /**
   * This is false by default, so visibility changes leave the content view alone until
   * setAutoSwitch(true) is called.
   */
  private boolean autoSwitch;

  public QZoneEmptyView(Context context)
  {
    super(context);
    Zygote.class.getName();
    initViews();
  }

  private void initViews()
  {
    // MATCH_PARENT in both directions; the gravity centers the inflated layout horizontally.
    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
    View view = inflate(getContext(), R.layout.qz_widget_default_empty_view, null);
    // The inflated layout is added before the lookups below, because findViewById searches this
    // view's children.
    addView(view, layoutParams);
    this.icon = ((ImageView)findViewById(R.id.empty_icon));
    this.message = ((TextView)findViewById(R.id.empty_msg));
    // This goes through the setVisibility override below while contentView is still null and
    // autoSwitch is still false, so no content view is touched here.
    setVisibility(View.GONE);
  }

  public void setContentView(View view)
  {
    this.contentView = view;
  }

  public void setIcon(int resId)
  {
    this.icon.setImageResource(resId);
  }

  public void setMessage(int resId)
  {
    this.message.setText(resId);
  }

  public void setMessage(String text)
  {
    this.message.setText(text);
  }

  public void setAutoSwitch(boolean autoSwitch)
  {
    this.autoSwitch = autoSwitch;
  }

  // With auto switch on, the content view is hidden while this view is shown and vice versa.
  public void setVisibility(int visibility)
  {
    super.setVisibility(visibility);
    // 0 is View.VISIBLE; any other value (INVISIBLE or GONE) makes the content view visible again.
    if (visibility == 0)
    {
      if ((this.autoSwitch) && (this.contentView != null))
        this.contentView.setVisibility(View.GONE);
    }
    else if ((this.autoSwitch) && (this.contentView != null))
      this.contentView.setVisibility(View.VISIBLE);
  }

  public static QZoneEmptyView wrapWithEmptyView(View view, boolean attachToParent)
  {
	QZoneEmptyView emptyView = null;
    // A null input gives null. Without attaching, the new view has no parent and no content view.
    if (view == null)
      emptyView = null;
    else if (!attachToParent)
      emptyView = new QZoneEmptyView(view.getContext());
    else
    {
      ViewParent parent = view.getParent();
      // A view whose parent is missing or is not a ViewGroup also yields null.
      if ((parent != null) && ((parent instanceof ViewGroup)))
      {
        ViewGroup group = (ViewGroup)parent;
        emptyView = new QZoneEmptyView(view.getContext());
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // -1 is MATCH_PARENT, so the empty view fills the parent. The wrapped view's own layout
        // params object is the one modified and reused.
        layoutParams.width = -1;
        layoutParams.height = -1;
        group.addView(emptyView, layoutParams);
        emptyView.setContentView(view);
      }
    }
    return emptyView;
  }
}
