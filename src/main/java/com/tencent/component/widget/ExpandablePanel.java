/*
 * Holds a handle view and a content view, and animates the content between a collapsed height and
 * its full measured height each time the handle is clicked. The constructor reads the collapsed
 * height, the duration and both child ids from XML attributes. onFinishInflate finds the two
 * children, sets the content to the collapsed height and attaches the click toggler. onMeasure
 * records the full content height, which the toggler uses as the expanded target for
 * ExpandAnimation. The listener is told of each change as its animation starts.
 */
package com.tencent.component.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

import com.syteria.R;

public class ExpandablePanel extends LinearLayout
{
  /**
   * Defaults are a 500 ms duration and a collapsed height of 0 unless the XML sets others. The
   * setters affect later toggles and measures but not the content's current height.
   */
  private int mAnimationDuration = 0;
  private int mCollapsedHeight = 0;
  private View mContent;
  private final int mContentId;
  private int mContentHeight = 0;
  private boolean mExpanded = false;
  private View mHandle;
  private final int mHandleId;
  private OnExpandListener mListener = new DefaultOnExpandListener();
  /**
   * The last measure specs seen; the content is measured again only when one of them changes.
   */
  private int mOldHeithgMeasureSpec;
  private int mOldWidthMeasureSpec;

  public ExpandablePanel(Context context)
  {
    this(context, null);
  }

  public ExpandablePanel(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ExpandablePanel, 0, 0);
    this.mCollapsedHeight = ((int)array.getDimension(R.styleable.ExpandablePanel_collapsedHeight, 0.0F));
    this.mAnimationDuration = array.getInteger(R.styleable.ExpandablePanel_animationDuration, 500);
    int handleId = array.getResourceId(R.styleable.ExpandablePanel_handle, 0);
    // Both ids are required, so a panel declared without either attribute fails at construction.
    if (handleId == 0)
      throw new IllegalArgumentException("The handle attribute is required and must refer to a valid child.");
    int contentId = array.getResourceId(R.styleable.ExpandablePanel_content, 0);
    if (contentId == 0)
      throw new IllegalArgumentException("The content attribute is required and must refer to a valid child.");
    this.mHandleId = handleId;
    this.mContentId = contentId;
    array.recycle();
  }

  public void setAnimationDuration(int animationDuration)
  {
    this.mAnimationDuration = animationDuration;
  }

  public void setCollapsedHeight(int collapsedHeight)
  {
    this.mCollapsedHeight = collapsedHeight;
  }

  public void setOnExpandListener(OnExpandListener listener)
  {
    this.mListener = listener;
  }

  protected void onFinishInflate()
  {
    super.onFinishInflate();
    this.mHandle = findViewById(this.mHandleId);
    if (this.mHandle == null)
      throw new IllegalArgumentException("The handle attribute is must refer to an existing child.");
    this.mContent = findViewById(this.mContentId);
    if (this.mContent == null)
      throw new IllegalArgumentException("The content attribute must refer to an existing child.");
    ViewGroup.LayoutParams layoutParams = this.mContent.getLayoutParams();
    // The panel starts collapsed, which matches mExpanded starting false.
    layoutParams.height = this.mCollapsedHeight;
    this.mContent.setLayoutParams(layoutParams);
    this.mHandle.setOnClickListener(new PanelToggler());
  }

  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    if ((this.mOldWidthMeasureSpec != widthMeasureSpec) || (this.mOldHeithgMeasureSpec != heightMeasureSpec))
    {
      // Measure the full content height; the handle is hidden when it fits the collapsed height
      this.mContent.measure(widthMeasureSpec, 0);
      this.mContentHeight = this.mContent.getMeasuredHeight();
      // Example: with a collapsed height of 100 px, content measuring 80 px hides the handle,
      // while content of 100 px or more shows it.
      if (this.mContentHeight < this.mCollapsedHeight)
        this.mHandle.setVisibility(View.GONE);
      else
        this.mHandle.setVisibility(View.VISIBLE);
      this.mOldWidthMeasureSpec = widthMeasureSpec;
      this.mOldHeithgMeasureSpec = heightMeasureSpec;
    }
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  public static abstract interface OnExpandListener
  {
    public abstract void onCollapse(View handle, View content);

    public abstract void onExpand(View handle, View content);
  }

  private class DefaultOnExpandListener
    implements ExpandablePanel.OnExpandListener
  {
    private DefaultOnExpandListener()
    {
    }

    public void onCollapse(View handle, View content)
    {
    }

    public void onExpand(View handle, View content)
    {
    }
  }

  private class ExpandAnimation extends Animation
  {
    private final int mDeltaHeight;
    private final int mStartHeight;

    public ExpandAnimation(int startHeight, int endHeight)
    {
      this.mStartHeight = startHeight;
      this.mDeltaHeight = (endHeight - this.mStartHeight);
    }

    protected void applyTransformation(float interpolatedTime, Transformation transformation)
    {
      ViewGroup.LayoutParams layoutParams = ExpandablePanel.this.mContent.getLayoutParams();
      // Example: going from 100 to 300, an interpolated time of 0.5 gives 100 + 200 * 0.5 = 200
      // px. Setting the layout params on each frame requests a new layout.
      layoutParams.height = ((int)(this.mStartHeight + this.mDeltaHeight * interpolatedTime));
      ExpandablePanel.this.mContent.setLayoutParams(layoutParams);
    }

    public boolean willChangeBounds()
    {
      return true;
    }
  }

  private class PanelToggler
    implements View.OnClickListener
  {
    private PanelToggler()
    {
    }

    public void onClick(View view)
    {
      Animation animation;
      // The state flips as soon as an animation starts. A click during a running animation
      // therefore starts the opposite animation from its full start height, not from the current
      // height.
      if (ExpandablePanel.this.mExpanded)
      {
        animation = new ExpandAnimation(ExpandablePanel.this.mContentHeight, ExpandablePanel.this.mCollapsedHeight);
        // Listeners are told before the animation starts, not when it ends.
        ExpandablePanel.this.mListener.onCollapse(ExpandablePanel.this.mHandle, ExpandablePanel.this.mContent);
      }
      else
      {
        animation = new ExpandAnimation(ExpandablePanel.this.mCollapsedHeight, ExpandablePanel.this.mContentHeight);
        ExpandablePanel.this.mListener.onExpand(ExpandablePanel.this.mHandle, ExpandablePanel.this.mContent);
      }
      animation.setDuration(ExpandablePanel.this.mAnimationDuration);
      ExpandablePanel.this.mContent.startAnimation(animation);
      ExpandablePanel.this.mExpanded = !ExpandablePanel.this.mExpanded;
    }
  }
}
