/*
 * Shows an avatar as an oval-cropped async image under a foreground selector. It loads either from
 * a URL or from a cached portrait URL looked up by numeric id. The last requested URL is kept in
 * avatarUrl so onStateIdle can request it again, and loadDefaultAvatar clears it so an idle
 * callback won't replace the default. The setAsyncDefaultImage override keeps mDefaultAvatar equal
 * to the parent's default image. A white ring is drawn over the image when the stroke width is
 * positive.
 */
package com.syteria.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.syteria.R;
import com.jalnovik.utils.QZonePortraitData;
import com.tencent.component.media.image.processor.OvalProcessor;
import com.tencent.component.utils.ViewUtils;

import dalvik.system.Zygote;

public class AvatarImageView extends AsyncImageView
{
  /**
   * One static processor serves every avatar instance.
   */
  public static final OvalProcessor DEFAULT_OVAL_PROCESSOR = new OvalProcessor();
  private static final int DEFAULT_AVATAR = R.drawable.qz_null_for_game_saxon;
  private String avatarUrl;
  private int mDefaultAvatar;
  /**
   * Field initializers run before the constructor body, so initAvatarImageView applies this
   * default selector.
   */
  private int mSelector = R.drawable.qzone_avatar_mask_selector;
  private int strokeWidth;

  public AvatarImageView(Context context)
  {
    super(context);
    Zygote.class.getName();
    initAvatarImageView();
  }

  public AvatarImageView(Context context, AttributeSet attrs)
  {
    this(context, attrs, 0);
    Zygote.class.getName();
  }

  public AvatarImageView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    Zygote.class.getName();
    initAvatarImageView();
  }

  /**
   * Both non-chaining constructors call this. The two-argument one reaches it through the
   * three-argument constructor.
   */
  private void initAvatarImageView()
  {
    setScaleType(ImageView.ScaleType.FIT_XY);
    setAsyncImageProcessor(DEFAULT_OVAL_PROCESSOR);
    // Goes through the setAsyncDefaultImage override, so mDefaultAvatar is recorded too.
    setDefaultAvatar(DEFAULT_AVATAR);
    setForeground(this.mSelector);
    setAsyncPreferQuality(true);
    this.strokeWidth = 0;
  }

  /**
   * Resolves the id through getCachedPortraitUrl, then follows the same path as the URL overload,
   * including remembering the URL.
   */
  public void loadAvatar(long uin)
  {
    loadAvatar(QZonePortraitData.getCachedPortraitUrl(Long.valueOf(uin)));
  }

  public void loadAvatar(String url)
  {
    this.avatarUrl = url;
    setAsyncImage(url);
  }

  public void loadAvatarFullSize(long uin)
  {
    loadAvatar(QZonePortraitData.getCachedPortraitUrl(Long.valueOf(uin)));
  }

  public void loadDefaultAvatar()
  {
    int defaultAvatar = this.mDefaultAvatar;
    this.avatarUrl = "";
    // A zero id means no default was set. Then only the URL is cleared and the displayed image
    // stays.
    if (defaultAvatar != 0)
      setImageResource(defaultAvatar);
  }

  protected void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);
    // A Paint is allocated on each draw, but only when a stroke is set. The circle has a radius of
    // 15dp and is centred at (15dp, 15dp), so it spans 0 to 30dp whatever the view's size.
    if (this.strokeWidth > 0)
    {
      Paint paint = new Paint();
      paint.setAntiAlias(true);
      paint.setStyle(Paint.Style.STROKE);
      paint.setColor(Color.WHITE);
      paint.setStrokeWidth(this.strokeWidth);
      canvas.drawCircle(ViewUtils.dpToPx(15.0F), ViewUtils.dpToPx(15.0F), ViewUtils.dpToPx(15.0F), paint);
    }
  }

  public void onStateIdle()
  {
    // An empty or null URL, including after loadDefaultAvatar, skips the reload.
    if (!TextUtils.isEmpty(this.avatarUrl))
      loadAvatar(this.avatarUrl);
  }

  public void setAsyncDefaultImage(int resId)
  {
    super.setAsyncDefaultImage(resId);
    // Kept so loadDefaultAvatar can apply the same resource directly.
    this.mDefaultAvatar = resId;
  }

  public void setDefaultAvatar(int resId)
  {
    setAsyncDefaultImage(resId);
  }

  public void setSelector(int selector)
  {
    this.mSelector = selector;
    setForeground(this.mSelector);
  }

  public void setStrokeWidth(int strokeWidth)
  {
    // No invalidate follows, so the ring appears on the next redraw.
    this.strokeWidth = strokeWidth;
  }
}
