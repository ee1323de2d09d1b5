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
  protected boolean urlCallbackEnabled = true;
  protected boolean urlCallbackImmediate = false;
  private float atSpanTextSize;
  AtTextWatcher atTextWatcher = new AtTextWatcher();

  public EmoAtEditText(Context paramContext)
  {
    this(paramContext, null);
  }

  public EmoAtEditText(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    addTextChangedListener(this.atTextWatcher);
    // The at span text is drawn 2 units smaller than the field's text; setTextSize uses 3 instead.
    this.atSpanTextSize = (getTextSize() - 2.0F * paramContext.getResources().getDisplayMetrics().density);
  }

  @Override
  public void setTextSize(float paramFloat)
  {
    super.setTextSize(paramFloat);
    this.atSpanTextSize = (getTextSize() - 3.0F * getContext().getResources().getDisplayMetrics().density);
  }

  public void setEmoEnabled(boolean paramBoolean)
  {
    this.emoEnabled = paramBoolean;
  }

  public void setAtEnabled(boolean paramBoolean)
  {
    this.atEnabled = paramBoolean;
  }

  public void setInputAtListener(InputAtListener paramInputAtListener)
  {
    this.inputAtListener = paramInputAtListener;
  }

  public boolean getEmoEnabled()
  {
    return this.emoEnabled;
  }

  public boolean getAtEnabled()
  {
    return this.atEnabled;
  }

  public void applyAtSpans(Context paramContext, SpannableStringBuilder paramSpannableStringBuilder)
  {
    if (TextUtils.isEmpty(paramSpannableStringBuilder))
      return;
    Matcher localMatcher = StringUtil.AT_PATTERN.matcher(paramSpannableStringBuilder);
    while (localMatcher.find()) {
      int i = localMatcher.start();
      int j = localMatcher.end();
      String str = parseAtText(localMatcher.group());
      Bitmap localBitmap = null;
      // An out-of-memory error while drawing a name leaves that match without a span instead of
      // aborting the loop.
      try {
        localBitmap = renderTextBitmap(str);
      } catch (OutOfMemoryError localOutOfMemoryError) {
    	QZLog.i("setAtSpan", localOutOfMemoryError.toString());
        System.gc();
      }
      if (localBitmap == null)
        continue;
      Drawable localDrawable = new BitmapDrawable(localBitmap);
      localDrawable.setBounds(0, 0, localDrawable.getIntrinsicWidth(), localDrawable.getIntrinsicHeight());
      // Each match is covered by an image of its display name; flag 33 makes the span exclusive at
      // both ends.
      paramSpannableStringBuilder.setSpan(new ImageSpan(localDrawable, 1), i, j, 33);
    }
  }

  public void setOnTextCountChangeListener(OnTextCountChangeListener paramOnTextCountChangeListener)
  {
    this.textCountListener = paramOnTextCountChangeListener;
  }

  private Bitmap renderTextBitmap(String paramString)
  {
    String str = paramString;
    // Names longer than 15 characters are cut to 15 and followed by "...".
    if (paramString.length() > 15)
      str = paramString.substring(0, 15) + "...";
    Paint localPaint = new Paint();
    localPaint.setAntiAlias(true);
    localPaint.setTextSize(this.atSpanTextSize);
    localPaint.setColor(-14392957);
    Rect localRect = new Rect();
    localPaint.getTextBounds(str, 0, str.length(), localRect);
    // 24 px of width and 10 px of height are added as padding around the measured text.
    int i = localRect.width() + 24;
    int j = localRect.height() + 10;
    Bitmap localBitmap = Bitmap.createBitmap(i, j, Bitmap.Config.ARGB_8888);
    if (localBitmap != null) {
      // The baseline centres the text vertically inside the padded bitmap height, plus a 4 px
      // offset.
      int k = (int)(j - localPaint.ascent() - localPaint.descent()) / 2 + 4;
      new Canvas(localBitmap).drawText(str, 5, k, localPaint);
    }
    return localBitmap;
  }

  public String parseAtText(String paramString)
  {
    int i = -1;
    int j = -1;
    String str1 = "@";

    // The nickname sits between ",nick:" and ",who"; when ",who" is absent the last character is
    // dropped instead. Without ",nick:" only "@" is returned.
    i = paramString.indexOf(",nick:");
    j = paramString.indexOf(",who");

    if (j == -1)
    {
      j = paramString.length() - 1;
    }

    if (i != -1)
    {
      int k = i + 6;
      String str2 = paramString.substring(k, j);
      str1 = "@" + StringUtil.decodeAtNick(str2);
    }
    return str1;
  }

  // Returns the single URL in the text with a normalized scheme prefix, or "" if there is not exactly one.
  public String findUrl(CharSequence s)
  {
    String str1 = "";
    String[] arrayOfString = { "http://", "https://", "rtsp://" };
    List localList = new ArrayList();
    Matcher localMatcher = UrlMatcher.URL_PATTERN.matcher(s);
    while (localMatcher.find()) {
      int i = localMatcher.start();
      int j = localMatcher.end();
      if ((Linkify.sUrlMatchFilter != null) && (!Linkify.sUrlMatchFilter.acceptMatch(s, i, j)))
        continue;
      str1 = localMatcher.group();
      localList.add(str1);
    }

    if (localList.size() == 1) {
      boolean bool = false;
      for (int k = 0; k < arrayOfString.length; k++) {
        if (str1.regionMatches(true, 0, arrayOfString[k], 0, arrayOfString[k].length()))
        {
          bool = true;
          if (str1.regionMatches(false, 0, arrayOfString[k], 0, arrayOfString[k].length()))
            break;
          String str2 = str1.substring(arrayOfString[k].length());
          str1 = arrayOfString[k] + str2;

          break;
        }
      }

      if (!bool)
        str1 = arrayOfString[0] + str1;

      return str1;
    }
    return "";
  }

  public static abstract interface OnTextCountChangeListener {
    public abstract void onTextCountChanged(int paramInt);
  }

  public static abstract interface InputAtListener {
    public abstract void onAtInput();
  }

  public static abstract interface InputUrlListener
  {
    public abstract void onUrlInput(String paramString);
  }

  class AtTextWatcher
    implements TextWatcher
  {
    private int selectionStart = 0;
    private int changeCount = 0;

    AtTextWatcher() {  }

    @Override
    public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
    {
    }

    @Override
    public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
    {
      if (paramCharSequence == null)
        return;
      if (EmoAtEditText.this.textCountListener != null) {
        EmoAtEditText.this.textCountListener.onTextCountChanged(paramInt3);
      }
      // The at callback fires only for a single typed '@' with nothing replaced, not for a paste
      // or a deletion.
      if ((EmoAtEditText.this.inputAtListener != null) && (paramInt3 == 1) && (paramInt2 == 0) && (paramCharSequence.toString().substring(paramInt1, paramInt1 + 1).equals("@")))
      {
        EmoAtEditText.this.inputAtListener.onAtInput();
      }

      // With immediate callbacks the first detected URL is reported at once; otherwise the report
      // waits until a single space or newline is typed. Either way URL callbacks are then turned
      // off.
      if ((EmoAtEditText.this.inputUrlListener != null) && (EmoAtEditText.this.urlCallbackEnabled)) {
        String str = EmoAtEditText.this.findUrl(paramCharSequence);
        if (!TextUtils.isEmpty(str))
          if (EmoAtEditText.this.urlCallbackImmediate)
          {
            EmoAtEditText.this.inputUrlListener.onUrlInput(str);
            EmoAtEditText.this.urlCallbackEnabled = false;
          } else if ((paramInt3 == 1) && (paramInt2 == 0))
          {
            String localObject = paramCharSequence.toString().substring(paramInt1, paramInt1 + 1);
            if (localObject.equals(" ")||localObject.equals("\n")) {
              EmoAtEditText.this.inputUrlListener.onUrlInput(str);
              EmoAtEditText.this.urlCallbackEnabled = false;
            }
          }
      }
      // Remembered for afterTextChanged, which only gets the final Editable.
      this.selectionStart = paramInt1;
      this.changeCount = paramInt3;
    }

    @Override
    public void afterTextChanged(Editable paramEditable)
    {
      if (paramEditable == null)
        return;
      if ((!EmoAtEditText.this.emoEnabled) && (!EmoAtEditText.this.atEnabled)) {
        this.changeCount = 0;
        this.selectionStart = 0;
        return;
      }

      // This watcher is detached while it rewrites the text, because replace and setText would
      // otherwise call it again; it is attached again before the method returns.
      EmoAtEditText.this.removeTextChangedListener(this);

      SpannableStringBuilder ssb = null;
      // The inserted run is recovered from the start and count that onTextChanged saved.
      String localObject = paramEditable.toString().substring(this.selectionStart, this.selectionStart + this.changeCount);

      // An inserted run that maps to an emoji replaces itself in the editable.
      String str = Patterns.getEmojiUnicode(localObject);
      if (str != null)
      {
        paramEditable.replace(this.selectionStart, this.selectionStart + this.changeCount, str);
      }

      // Set once the at spans were already applied in the emo branch
      int i = 0;
      if (EmoAtEditText.this.emoEnabled) {
        int j = localObject.indexOf('/');
        if ((j >= 0) && (j < localObject.length() - 1))
        {
          if (ssb == null) {
            ssb = new SpannableStringBuilder(paramEditable.toString());
          }

          EmoWindow.setEmoSpan(EmoAtEditText.this.getContext(), ssb);
          i = EmoAtEditText.this.atEnabled ? 1 : 0;
          if ((i != 0) && (ssb != null)) {
            EmoAtEditText.this.applyAtSpans(EmoAtEditText.this.getContext(), ssb);
          }
        }

      }

      // At spans are tried here only when the emo branch did not already add them, and only when
      // the inserted run contains "@{uin:" before its last character.
      if ((EmoAtEditText.this.atEnabled) && (i == 0)) {
        int k = localObject.indexOf("@{uin:");
        if ((k >= 0) && (k < localObject.length() - 1))
        {
          if (ssb == null) {
            ssb = new SpannableStringBuilder(paramEditable.toString());
          }

          EmoAtEditText.this.applyAtSpans(EmoAtEditText.this.getContext(), ssb);

          if ((EmoAtEditText.this.emoEnabled) && (ssb != null))
            EmoWindow.setEmoSpan(EmoAtEditText.this.getContext(), ssb);
        }
      }
      if (ssb != null) {
        int l = EmoAtEditText.this.getSelectionEnd();
        try {
          EmoAtEditText.this.setText(ssb);
          EmoAtEditText.this.setSelection(l);
        } catch (IndexOutOfBoundsException localIndexOutOfBoundsException) {
          EmoAtEditText.this.setText(paramEditable.toString().trim());

          int i2 = paramEditable.toString().trim().length();
          EmoAtEditText.this.setSelection(i2);
        }

      }

      EmoAtEditText.this.addTextChangedListener(this);

      this.changeCount = 0;
      this.selectionStart = 0;
    }
  }
}
