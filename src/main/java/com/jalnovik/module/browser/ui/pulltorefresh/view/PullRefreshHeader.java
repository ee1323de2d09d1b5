/*
 * Draws the strip shown above pulled-down content: an arrow, a progress spinner, a status message
 * and an optional last-refresh time. onFinishInflate binds the four child views by id, and the
 * show methods other than refleshProgress use those views without null checks, so it must run
 * first. Callers move it through pull, release, update and result states. Each state method resets
 * the arrow's animation and the visibility of the arrow and spinner. Success and failure wording
 * can be overridden, with string resources used when the override is empty.
 */
package com.jalnovik.module.browser.ui.pulltorefresh.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syteria.R;
import com.jalnovik.module.browser.ui.pulltorefresh.utils.TimeFormatterUtils;

import dalvik.system.Zygote;

public class PullRefreshHeader extends RelativeLayout
{
  /**
   * Result codes for showResult; its switch matches their literal values 0, 1 and 2, and any other
   * code gets no icon.
   */
  public static final int RESULT_OK = 0;
  public static final int RESULT_FAIL = 1;
  public static final int RESULT_RECENTLIST_FAIL = 2;
  int MIN_HEADER_HEIGHT;
  private ProgressBar mProgress;
  private TextView mTxtRefresh;
  private TextView mTimeText;
  private ImageView mImgArrow;
  private RotateAnimation mFlipAnimation;
  private RotateAnimation mReverseFlipAnimation;
  private Context mContext;
  /**
   * Optional result messages; a null or empty value means the string resource is used instead.
   */
  private String mSuccessText;
  private String mFailedText;

  public PullRefreshHeader(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    Zygote.class.getName();
    this.mContext = context;
    // Both rotations turn about the arrow's own centre (pivot type 1 is RELATIVE_TO_SELF at 0.5,
    // 0.5), last 100 ms and keep their end angle through fillAfter, so the arrow stays turned
    // until clearAnimation.
    this.mFlipAnimation = new RotateAnimation(0.0F, 180.0F, 1, 0.5F, 1, 0.5F);
    this.mFlipAnimation.setDuration(100L);
    this.mFlipAnimation.setFillAfter(true);
    this.mReverseFlipAnimation = new RotateAnimation(-180.0F, 0.0F, 1, 0.5F, 1, 0.5F);
    this.mReverseFlipAnimation.setDuration(100L);
    this.mReverseFlipAnimation.setFillAfter(true);
  }

  protected void onFinishInflate()
  {
    super.onFinishInflate();

    this.mProgress = ((ProgressBar)findViewById(R.id.refresh_progress));
    this.mImgArrow = ((ImageView)findViewById(R.id.refresh_image));
    this.mTxtRefresh = ((TextView)findViewById(R.id.refresh_msg_text));
    this.mTimeText = ((TextView)findViewById(R.id.refresh_time_text));

    // Starts in the pull state; a time of 0 hides the time line.
    showPullMessage(0L);
  }

  public void showUpdateMessage(long time)
  {
    // A failure while setting the loading text is swallowed, so the arrow and spinner still switch
    // over.
    try
    {
      this.mTxtRefresh.setText(R.string.str_refresh_loadding);
    }
    catch (Exception e) {
    }
    showTime(time);

    this.mImgArrow.setVisibility(View.GONE);
    this.mImgArrow.clearAnimation();
    this.mProgress.setVisibility(View.VISIBLE);
  }

  public void showReleaseMessage(long time)
  {
    this.mImgArrow.clearAnimation();
    // Clearing first restarts the flip from 0 degrees, so it always ends at 180 however often this
    // is called.
    this.mImgArrow.startAnimation(this.mFlipAnimation);
    this.mTxtRefresh.setText(R.string.str_refresh_release);
    showTime(time);
  }

  /**
   * Hides and then re-shows the spinner. The check covers the case where mProgress has not been
   * bound yet, before onFinishInflate.
   */
  public void refleshProgress()
  {
    if (this.mProgress != null)
    {
      this.mProgress.setVisibility(View.GONE);
      this.mProgress.setVisibility(View.VISIBLE);
    }
  }

  private void showTime(long time)
  {
    // A time of 0 means no known refresh time and hides the line. Otherwise the label resource is
    // prefixed to the time from TimeFormatterUtils, called with a pattern argument of yyyy-MM-dd.
    if (time != 0L) {
      this.mTimeText.setVisibility(View.VISIBLE);
      this.mTimeText.setText(String.format("%s%s", new Object[] { this.mContext.getString(R.string.str_refresh_lasttime), TimeFormatterUtils.getRecentMessageDateTime(time, true, "yyyy-MM-dd") }));
    }
    else
    {
      this.mTimeText.setVisibility(View.GONE);
    }
  }

  public void showPullMessage(long time)
  {
    // INVISIBLE keeps the spinner's space in the layout, unlike GONE.
    this.mProgress.setVisibility(View.INVISIBLE);

    // The arrow is made visible again here because showResult leaves it INVISIBLE.
    this.mImgArrow.setVisibility(View.VISIBLE);
    this.mImgArrow.clearAnimation();
    this.mImgArrow.setImageResource(R.drawable.qz_browser_refresh_arrow_2);
    this.mTxtRefresh.setText(R.string.str_refresh_pull);
    showTime(time);
  }

  /**
   * Picks an icon and message for the code, preferring the custom text when it is non-empty. Codes
   * 1 and 2 share the failure text but use different icons. An unknown code leaves drawable null
   * and text empty, so the message line is cleared.
   */
  public void showResult(int result)
  {
    this.mImgArrow.clearAnimation();
    this.mImgArrow.setVisibility(View.INVISIBLE);
    this.mProgress.setVisibility(View.INVISIBLE);

    Object text = "";
    Drawable drawable = null;
    switch (result)
    {
    case 0:
      drawable = getResources().getDrawable(R.drawable.qz_browser_refresh_success);
      if (TextUtils.isEmpty(this.mSuccessText))
        text = getResources().getString(R.string.str_refresh_success);
      else
        text = this.mSuccessText;
      break;
    case 1:
      drawable = getResources().getDrawable(R.drawable.qz_browser_refresh_fail);
      if (TextUtils.isEmpty(this.mFailedText))
        text = getResources().getString(R.string.str_refresh_failed_retry);
      else
        text = this.mFailedText;
      break;
    case 2:
      drawable = getResources().getDrawable(R.drawable.qz_browser_refresh_recentlist_fail);
      if (TextUtils.isEmpty(this.mFailedText))
        text = getResources().getString(R.string.str_refresh_failed_retry);
      else {
        text = this.mFailedText;
      }
    }

    if (drawable != null) {
      // The icon is sized from the text: a text size of 30 px gives 32 x 32 bounds.
      int size = (int)this.mTxtRefresh.getTextSize() + 2;
      drawable.setBounds(0, 0, size, size);
      // The [O] placeholder is covered by the icon span over characters 0 to 3, so a message of
      // Done shows as icon, space, Done. Align flag 1 is ALIGN_BASELINE and flag 17 is
      // SPAN_INCLUSIVE_EXCLUSIVE.
      String message = "[O] " + (String)text;
      SpannableString spannable = new SpannableString(message);
      spannable.setSpan(new ImageSpan(drawable, 1), 0, "[O]".length(), 17);
      text = spannable;
    }

    this.mTxtRefresh.setText((CharSequence)text);
    // Result states never show the refresh time.
    this.mTimeText.setVisibility(View.GONE);
  }

  /**
   * Same as showResult(int), but the caller supplies the message, so the custom texts are not
   * used. An unknown code shows the message with no icon. Here the icon uses align flag 0,
   * ALIGN_BOTTOM.
   */
  public void showResult(int result, String message)
  {
    CharSequence text = message;
    this.mImgArrow.clearAnimation();
    this.mImgArrow.setVisibility(View.INVISIBLE);
    this.mProgress.setVisibility(View.INVISIBLE);

    Object drawable = null;
    switch (result)
    {
    case 0:
      drawable = getResources().getDrawable(R.drawable.qz_browser_refresh_success);
      break;
    case 1:
      drawable = getResources().getDrawable(R.drawable.qz_browser_refresh_fail);
      break;
    case 2:
      drawable = getResources().getDrawable(R.drawable.qz_browser_refresh_recentlist_fail);
    }

    if (drawable != null) {
      int size = (int)this.mTxtRefresh.getTextSize() + 2;
      ((Drawable)drawable).setBounds(0, 0, size, size);
      String str = "[O] " + message;
      SpannableString spannable = new SpannableString(str);
      spannable.setSpan(new ImageSpan((Drawable)drawable, 0), 0, "[O]".length(), 17);
      text = spannable;
    }

    this.mTxtRefresh.setText(text);
    this.mTimeText.setVisibility(View.GONE);
  }

  /**
   * Only stored; it takes effect at the next showResult with code 0.
   */
  public void setSuccessText(String successText)
  {
    this.mSuccessText = successText;
  }

  /**
   * Used by the next showResult for both code 1 and code 2.
   */
  public void setFailedText(String failedText)
  {
    this.mFailedText = failedText;
  }
}
