/*
 * Pull-to-refresh list that shows an image over the list while the user pulls down from the top.
 * The image fades in and turns in step with the pull, and when the pull ends it either starts a
 * rotate animation and fades to full opacity or fades out and is hidden. setRotateImageView must
 * be called first, because it sets up the matrix, pivot, offsets, interpolator and the pull
 * listener. That listener then drives showRotateImage, updatePullProgress and hideRotateImage in
 * that order. currentAlpha and lastRotation carry state between those calls, and AlphaAnimator
 * fades from the current alpha by reposting itself on the image view.
 */
package com.jalnovik.proxy.gamecenter.model;

import android.content.Context;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.syteria.R;
import com.jalnovik.proxy.gamecenter.GameCenterUtil;
import com.jalnovik.widget.QZonePullToRefreshListView;
import com.tencent.component.utils.ViewUtils;
import com.tencent.component.widget.PullToRefreshBase;

import dalvik.system.Zygote;

public class GameCenterPullToRefreshListView extends QZonePullToRefreshListView
{
  private int rotateImageViewMaxHeight;
  private int finalHeight;
  private int pullToRefreshHeight;
  private int offsetX;
  private int imageHeight;
  private ImageView rotateImageView;
  private Interpolator interpolator;
  private int currentAlpha;
  Matrix matrix;
  float lastRotation;
  float pivotX;
  float pivotY;

  public GameCenterPullToRefreshListView(Context context)
  {
    super(context);
    Zygote.class.getName();
  }

  public void setRotateImageViewMaxHeight(int maxHeight)
  {
    this.rotateImageViewMaxHeight = maxHeight;
  }

  public void setFinalHeight(int finalHeight)
  {
    this.finalHeight = finalHeight;
  }

  public void setPullToRefreshHeight(int pullToRefreshHeight)
  {
    this.pullToRefreshHeight = pullToRefreshHeight;
  }

  public void setOffsetX(int offsetX)
  {
    this.offsetX = offsetX;
  }

  public void setImageHeight(int imageHeight)
  {
    this.imageHeight = imageHeight;
  }

  public void setRotateImageView(ImageView imageView)
  {
    this.rotateImageView = imageView;
    this.matrix = new Matrix();
    this.rotateImageView.setScaleType(ImageView.ScaleType.MATRIX);
    // The image view must already hold a drawable. Its intrinsic size sets the pivot by integer
    // division, e.g. a drawable 101 px wide gives pivotX 50.
    this.pivotX = (this.rotateImageView.getDrawable().getIntrinsicWidth() / 2);
    this.pivotY = (this.rotateImageView.getDrawable().getIntrinsicHeight() / 2);
    setImageHeight(this.rotateImageView.getDrawable().getIntrinsicHeight());
    // finalHeight is the navigation container height plus 20 dp, and showRotateImage uses it as
    // the image's top margin.
    setFinalHeight((int)getResources().getDimension(R.dimen.community_navi_container_height) + GameCenterUtil.dpToPx(getContext(), 20.0F));
    // Centres the image horizontally, e.g. screen width 1080 and drawable width 100 give offsetX
    // 490.
    setOffsetX((ViewUtils.getScreenWidth() - this.rotateImageView.getDrawable().getIntrinsicWidth()) / 2);
    this.pullToRefreshHeight = (getPullDownLimit() + this.rotateImageView.getDrawable().getIntrinsicHeight());
    setRotateImageViewMaxHeight(getPullDownLimit());
    // Kept across calls; each AlphaAnimator copies it when constructed.
    if (this.interpolator == null)
      this.interpolator = new DecelerateInterpolator();
    setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>()
    {
      {
        Zygote.class.getName();
      }

      public void onPullStart(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.Direction direction)
      {
        GameCenterPullToRefreshListView.this.showRotateImage(direction);
      }

      public void onPullEnd(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.Direction direction)
      {
        GameCenterPullToRefreshListView.this.hideRotateImage(direction);
      }

      public void onPullChanged(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.Direction direction, float progress)
      {
        GameCenterPullToRefreshListView.this.updatePullProgress(direction, progress);
      }
    });
  }

  public void showRotateImage(PullToRefreshBase.Direction direction)
  {
    if (direction == PullToRefreshBase.Direction.FROM_START)
    {
      // Alpha and rotation are reset so every pull starts from a hidden, unrotated
      // image.
      this.rotateImageView.setVisibility(View.VISIBLE);
      setImageMargins(this.offsetX, this.finalHeight);
      this.rotateImageView.clearAnimation();
      this.currentAlpha = 0;
      this.lastRotation = 0.0F;
      this.rotateImageView.setAlpha(0);
    }
  }

  public void hideRotateImage(PullToRefreshBase.Direction direction)
  {
    if (direction == PullToRefreshBase.Direction.FROM_START)
    {
      this.rotateImageView.setVisibility(View.VISIBLE);
      // When getState() returns 1, the image gets the rotate animation and fades up to 255, and
      // the return skips the fade-out below. Otherwise the image fades to 0 from wherever the pull
      // left it.
      if (getState() == 1)
      {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_refresh_drawable_default);
        this.rotateImageView.startAnimation(animation);
        this.rotateImageView.post(new AlphaAnimator(this.currentAlpha, 255, 200L, null));
        return;
      }
      this.rotateImageView.post(new AlphaAnimator(this.currentAlpha, 0, 200L, new OnAnimationEndListener()
      {
        {
          Zygote.class.getName();
        }

        public void onAnimationEnd()
        {
          // Set GONE only after the fade-out reaches alpha 0.
          GameCenterPullToRefreshListView.this.rotateImageView.setVisibility(View.GONE);
        }
      }));
    }
  }

  public void updatePullProgress(PullToRefreshBase.Direction direction, float progress)
  {
    if (direction == PullToRefreshBase.Direction.FROM_START)
    {
      float f;
      // A zero pull-down limit gives fraction 0 and avoids dividing by zero.
      if (getPullDownLimit() == 0)
        f = 0.0F;
      else
        f = progress * getHeaderHeight() / getPullDownLimit();
      // Example: progress 0.5, header height 200 and limit 400 give f 0.25, alpha (int) 63.75 = 63
      // and a rotation of -90 degrees. Alpha is capped at 255 but f is not, so the rotation can
      // pass one full turn.
      this.currentAlpha = (int)Math.min(255.0F, f * 255.0F);
      this.rotateImageView.setAlpha(this.currentAlpha);
      setImageRotation(f);
    }
  }

  private void setImageRotation(float fraction)
  {
    // One full counter-clockwise turn for each unit of fraction, e.g. fraction = 0.5 gives -180 degrees.
    float f = -360.0F * fraction;
    // The matrix is cumulative, so only the change since the last call is applied, e.g. going from
    // -90 to -180 posts -90.
    this.matrix.postRotate(f - this.lastRotation, this.pivotX, this.pivotY);
    this.lastRotation = f;
    this.rotateImageView.setImageMatrix(this.matrix);
  }

  private void setImageMargins(int left, int top)
  {
    if (this.rotateImageView != null)
    {
      // The cast requires the image to sit in a RelativeLayout; requestLayout applies the new
      // margins.
      RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)this.rotateImageView.getLayoutParams();
      params.topMargin = top;
      params.leftMargin = left;
      this.rotateImageView.requestLayout();
    }
  }

  static abstract interface OnAnimationEndListener
  {
    public abstract void onAnimationEnd();
  }

  /**
   * Runnable that steps the image alpha from startAlpha to endAlpha over duration ms by reposting
   * itself every 10 ms, then calls endListener if one was given.
   */
  final class AlphaAnimator
    implements Runnable
  {
    private final int startAlpha;
    private final int endAlpha;
    private final long duration;
    private final Interpolator interpolator;
    private int currentValue = 0;
    private OnAnimationEndListener endListener;
    private boolean running = true;
    private long startTime = -1L;

    public AlphaAnimator(int startAlpha, int endAlpha, long duration, OnAnimationEndListener endListener)
    {
      Zygote.class.getName();
      this.endAlpha = endAlpha;
      this.startAlpha = startAlpha;
      this.currentValue = this.startAlpha;
      this.duration = duration;
      this.endListener = endListener;
      this.interpolator = GameCenterPullToRefreshListView.this.interpolator;
    }

    public void run()
    {
      // The first run only records the start time, so alpha changes begin on the next run 10 ms
      // later.
      if (this.startTime == -1L)
      {
        this.startTime = System.currentTimeMillis();
      }
      else
      {
        // Elapsed time as per-mille of duration, clamped to 0..1000; duration must be non-zero
        // because it is the divisor here.
        long progress = Math.max(Math.min(1000L * (System.currentTimeMillis() - this.startTime) / this.duration, 1000L), 0L);
        // Example with the default DecelerateInterpolator, start 200, end 0 and 100 ms of a 200 ms
        // fade: progress 500 maps to 0.75, so i = 150 and alpha is 50.
        int i = Math.round(this.interpolator.getInterpolation(progress / 1000.0F) * (this.startAlpha - this.endAlpha));
        this.currentValue = (this.startAlpha - i);
        GameCenterPullToRefreshListView.this.rotateImageView.setAlpha(this.currentValue);
      }
      // Stops only when the alpha lands exactly on endAlpha, which with the default
      // DecelerateInterpolator happens once progress reaches 1000 and the interpolation returns 1.
      if ((this.running) && (this.endAlpha != this.currentValue))
      {
        GameCenterPullToRefreshListView.this.rotateImageView.postDelayed(this, 10L);
        return;
      }
      if (this.endListener != null)
      {
        this.endListener.onAnimationEnd();
        return;
      }
    }
  }
}
