/*
 * An edit field that turns at-mention codes into inline nickname images and emo codes into emo
 * spans, and reports typing events to listeners. A single AtTextWatcher, registered in the
 * constructor, drives all of this. Its onTextChanged notifies the count, at and URL listeners and
 * records where the change began and how long it was. Its afterTextChanged reads those two values,
 * rebuilds the whole text with spans and writes it back. The watcher detaches itself while it
 * writes, so its own setText does not re-enter it; findUrl and parseAtText are public helpers that
 * the watcher also uses.
 */
package com.jalnovik.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;

import com.jalnovik.utils.StringUtil;
import com.jalnovik.utils.log.QZLog;
import com.jalnovik.utils.richtext.Patterns;
import com.jalnovik.widget.emon.ui.EmoWindow;
import com.jalnovik.widget.texttruncate.UrlMatcher;
import com.tencent.component.widget.ExtendEditText;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

public class EmoAtEditText extends ExtendEditText
{
  private boolean emoEnabled = true;
  private boolean atEnabled = true;
  OnTextCountChangeListener textCountListener;
  InputAtListener inputAtListener;
  protected InputUrlListener inputUrlListener;
  /**
   * Cleared after the first URL callback, so onUrlInput fires once and then stays silent until
   * this flag is set true again.
   */
  protected boolean urlCallbackEnabled = true;
  /**
   * When true, the URL callback fires on any edit that leaves exactly one URL; when false, it
   * fires only once a space or newline is typed.
   */
  protected boolean urlCallbackImmediate = false;
  /**
   * Height in pixels for mention images: the text size less 2dp in the constructor, or less 3dp
   * after setTextSize. For example, 32px text at density 2 gives 28px, then 26px.
   */
  private float atSpanTextSize;
  AtTextWatcher atTextWatcher = new AtTextWatcher();

  public EmoAtEditText(Context context)
  {
    this(context, null);
  }

  public EmoAtEditText(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    // The watcher is the only place spans are created; without it, typed codes would stay plain
    // text.
    addTextChangedListener(this.atTextWatcher);
    this.atSpanTextSize = (getTextSize() - 2.0F * context.getResources().getDisplayMetrics().density);
  }

  @Override
  public void setTextSize(float size)
  {
    super.setTextSize(size);
    this.atSpanTextSize = (getTextSize() - 3.0F * getContext().getResources().getDisplayMetrics().density);
  }

  public void setEmoEnabled(boolean enabled)
  {
    this.emoEnabled = enabled;
  }

  public void setAtEnabled(boolean enabled)
  {
    this.atEnabled = enabled;
  }

  public void setInputAtListener(InputAtListener listener)
  {
    this.inputAtListener = listener;
  }

  public boolean getEmoEnabled()
  {
    return this.emoEnabled;
  }

  public boolean getAtEnabled()
  {
    return this.atEnabled;
  }

  /**
   * Scans the builder for StringUtil.AT_PATTERN and covers each match with an ImageSpan of the
   * nickname parsed from it, editing the builder in place. Null or empty input returns untouched.
   */
  public void applyAtSpans(Context context, SpannableStringBuilder builder)
  {
    if (TextUtils.isEmpty(builder))
      return;
    Matcher matcher = StringUtil.AT_PATTERN.matcher(builder);
    while (matcher.find()) {
      int start = matcher.start();
      int end = matcher.end();
      String nick = parseAtText(matcher.group());
      Bitmap bitmap = null;
      // If a match's bitmap runs out of memory, the error is logged and that match is skipped, so
      // it stays plain text instead of failing the whole edit.
      try {
        bitmap = renderTextBitmap(nick);
      } catch (OutOfMemoryError error) {
    	QZLog.i("setAtSpan", error.toString());
        System.gc();
      }
      if (bitmap == null)
        continue;
      Drawable drawable = new BitmapDrawable(bitmap);
      // Without bounds the ImageSpan would draw nothing; here the image takes the drawable's
      // intrinsic size.
      drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
      // Each match is covered by an image of its display name; the span is exclusive at
      // both ends.
      builder.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
  }

  public void setOnTextCountChangeListener(OnTextCountChangeListener listener)
  {
    this.textCountListener = listener;
  }

  /**
   * Draws the nickname in a fixed color on a new bitmap sized to fit it. Names over 15 characters
   * are cut to 15 plus "...". The bitmap is then 24px wider and 10px taller than the measured text
   * bounds, so 100x20 bounds give a 124x30 bitmap.
   */
  private Bitmap renderTextBitmap(String name)
  {
    String text = name;
    if (name.length() > 15)
      text = name.substring(0, 15) + "...";
    Paint paint = new Paint();
    paint.setAntiAlias(true);
    paint.setTextSize(this.atSpanTextSize);
    paint.setColor(-14392957);
    Rect bounds = new Rect();
    paint.getTextBounds(text, 0, text.length(), bounds);
    int width = bounds.width() + 24;
    int height = bounds.height() + 10;
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    if (bitmap != null) {
      // Centers the text vertically from the font metrics, then shifts it 4px down; x starts at
      // 5px, leaving the rest of the extra width on the right.
      int baseline = (int)(height - paint.ascent() - paint.descent()) / 2 + 4;
      new Canvas(bitmap).drawText(text, 5, baseline, paint);
    }
    return bitmap;
  }

  /**
   * Takes the encoded nickname between ",nick:" and ",who" (or up to the final character when
   * ",who" is absent) and returns "@" followed by its decoded form. Without ",nick:" the result is
   * just "@". For "@{uin:1,nick:abc}", nickStart is 13 and whoIndex 16, giving "@" plus the
   * decoded "abc".
   */
  public String parseAtText(String atText)
  {
    int nickIndex = -1;
    int whoIndex = -1;
    String result = "@";

    nickIndex = atText.indexOf(",nick:");
    whoIndex = atText.indexOf(",who");

    if (whoIndex == -1)
    {
      whoIndex = atText.length() - 1;
    }

    if (nickIndex != -1)
    {
      int nickStart = nickIndex + 6;
      String encodedNick = atText.substring(nickStart, whoIndex);
      result = "@" + StringUtil.decodeAtNick(encodedNick);
    }
    return result;
  }

  // Returns the single URL in the text with a normalized scheme prefix, or "" if there is not exactly one.
  public String findUrl(CharSequence s)
  {
    String url = "";
    String[] schemes = { "http://", "https://", "rtsp://" };
    List urls = new ArrayList();
    Matcher matcher = UrlMatcher.URL_PATTERN.matcher(s);
    while (matcher.find()) {
      int start = matcher.start();
      int end = matcher.end();
      // Matches rejected by Linkify's URL filter are neither counted nor stored in url.
      if ((Linkify.sUrlMatchFilter != null) && (!Linkify.sUrlMatchFilter.acceptMatch(s, start, end)))
        continue;
      url = matcher.group();
      urls.add(url);
    }

    if (urls.size() == 1) {
      boolean hasScheme = false;
      for (int k = 0; k < schemes.length; k++) {
        if (url.regionMatches(true, 0, schemes[k], 0, schemes[k].length()))
        {
          hasScheme = true;
          if (url.regionMatches(false, 0, schemes[k], 0, schemes[k].length()))
            break;
          String rest = url.substring(schemes[k].length());
          url = schemes[k] + rest;

          break;
        }
      }

      if (!hasScheme)
        url = schemes[0] + url;

      return url;
    }
    return "";
  }

  public static abstract interface OnTextCountChangeListener {
    public abstract void onTextCountChanged(int count);
  }

  public static abstract interface InputAtListener {
    public abstract void onAtInput();
  }

  public static abstract interface InputUrlListener
  {
    public abstract void onUrlInput(String url);
  }

  /**
   * Carries the start and length of the latest change from onTextChanged to afterTextChanged; both
   * are reset to 0 at the end of each afterTextChanged.
   */
  class AtTextWatcher
    implements TextWatcher
  {
    private int selectionStart = 0;
    private int changeCount = 0;

    AtTextWatcher() {  }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
      if (s == null)
        return;
      // Receives the number of characters just inserted, not the total length, so a pure deletion
      // reports 0.
      if (EmoAtEditText.this.textCountListener != null) {
        EmoAtEditText.this.textCountListener.onTextCountChanged(count);
      }
      // Fires only for a single typed '@', not for pasted text that contains one.
      if ((EmoAtEditText.this.inputAtListener != null) && (count == 1) && (before == 0) && (s.toString().substring(start, start + 1).equals("@")))
      {
        EmoAtEditText.this.inputAtListener.onAtInput();
      }

      if ((EmoAtEditText.this.inputUrlListener != null) && (EmoAtEditText.this.urlCallbackEnabled)) {
        String url = EmoAtEditText.this.findUrl(s);
        if (!TextUtils.isEmpty(url))
          if (EmoAtEditText.this.urlCallbackImmediate)
          {
            EmoAtEditText.this.inputUrlListener.onUrlInput(url);
            EmoAtEditText.this.urlCallbackEnabled = false;
          } else if ((count == 1) && (before == 0))
          {
            // Taking one character at start is in range here because count is 1.
            String inserted = s.toString().substring(start, start + 1);
            if (inserted.equals(" ")||inserted.equals("\n")) {
              EmoAtEditText.this.inputUrlListener.onUrlInput(url);
              EmoAtEditText.this.urlCallbackEnabled = false;
            }
          }
      }
      // Saved because afterTextChanged needs the inserted range but receives only the Editable.
      this.selectionStart = start;
      this.changeCount = count;
    }

    @Override
    public void afterTextChanged(Editable s)
    {
      if (s == null)
        return;
      // With both features off no spans are built, but the saved range is still cleared.
      if ((!EmoAtEditText.this.emoEnabled) && (!EmoAtEditText.this.atEnabled)) {
        this.changeCount = 0;
        this.selectionStart = 0;
        return;
      }

      // Detached so that the replace and setText below do not re-trigger this watcher; it is
      // re-attached before the method returns.
      EmoAtEditText.this.removeTextChangedListener(this);

      SpannableStringBuilder ssb = null;
      // Captured before the emoji replacement, so the checks below look at what was typed, not at
      // its replacement.
      String inserted = s.toString().substring(this.selectionStart, this.selectionStart + this.changeCount);

      String emoji = Patterns.getEmojiUnicode(inserted);
      if (emoji != null)
      {
        // This edits s directly, and every ssb copy below is taken from s afterwards, so it
        // includes the emoji.
        s.replace(this.selectionStart, this.selectionStart + this.changeCount, emoji);
      }

      // Set once the at spans were already applied in the emo branch
      int atSpansApplied = 0;
      if (EmoAtEditText.this.emoEnabled) {
        int slashIndex = inserted.indexOf('/');
        // An emo code is detected by a '/' inside the insertion that is not its last character, so
        // typing a lone "/" builds nothing yet.
        if ((slashIndex >= 0) && (slashIndex < inserted.length() - 1))
        {
          if (ssb == null) {
            // Built from the plain string, so spans are recomputed over the whole text rather than
            // just the insertion.
            ssb = new SpannableStringBuilder(s.toString());
          }

          EmoWindow.setEmoSpan(EmoAtEditText.this.getContext(), ssb);
          // When at is also enabled, the at spans go onto the same builder here, and
          // atSpansApplied keeps the at branch below from applying them a second time.
          atSpansApplied = EmoAtEditText.this.atEnabled ? 1 : 0;
          if ((atSpansApplied != 0) && (ssb != null)) {
            EmoAtEditText.this.applyAtSpans(EmoAtEditText.this.getContext(), ssb);
          }
        }

      }

      if ((EmoAtEditText.this.atEnabled) && (atSpansApplied == 0)) {
        // An at code is detected by "@{uin:" starting inside the insertion before its last
        // character, as when a whole code is inserted at once.
        int atIndex = inserted.indexOf("@{uin:");
        if ((atIndex >= 0) && (atIndex < inserted.length() - 1))
        {
          if (ssb == null) {
            ssb = new SpannableStringBuilder(s.toString());
          }

          EmoAtEditText.this.applyAtSpans(EmoAtEditText.this.getContext(), ssb);

          // Here emo spans follow at spans, the reverse of the order used in the emo branch.
          if ((EmoAtEditText.this.emoEnabled) && (ssb != null))
            EmoWindow.setEmoSpan(EmoAtEditText.this.getContext(), ssb);
        }
      }
      // setText moves the cursor, so its end position is read first and restored afterwards. If
      // that position is beyond the rebuilt text, the fallback writes the trimmed plain text
      // instead and puts the cursor at its end, dropping all spans.
      if (ssb != null) {
        int selectionEnd = EmoAtEditText.this.getSelectionEnd();
        try {
          EmoAtEditText.this.setText(ssb);
          EmoAtEditText.this.setSelection(selectionEnd);
        } catch (IndexOutOfBoundsException e) {
          EmoAtEditText.this.setText(s.toString().trim());

          int length = s.toString().trim().length();
          EmoAtEditText.this.setSelection(length);
        }

      }

      EmoAtEditText.this.addTextChangedListener(this);

      // Reset so that a later afterTextChanged with no onTextChanged before it reads an empty
      // range.
      this.changeCount = 0;
      this.selectionStart = 0;
    }
  }
}
