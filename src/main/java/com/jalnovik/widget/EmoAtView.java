/*
 * A compound editor that inflates an EmoAtEditText together with a toolbar and a character-count
 * label, configured from XML attributes for emo, at, hint and maximum length (default 140). When
 * the field gains or loses focus, setEditMode shows or hides the toolbar before any outside focus
 * listener is told. Every text change in the field recomputes the count, updates the label and
 * forwards the count. Turning off emo or at in XML disables it on the field and hides its toolbar
 * button, while the picture button is always disabled and hidden.
 */
package com.jalnovik.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syteria.R;
import com.syteria.widget.RedDotImageView;
import com.jalnovik.widget.emon.ui.EmoWindow;
import com.tencent.component.widget.ExtendScrollView;

public class EmoAtView extends LinearLayout
{
  EmoAtEditText editText;
  ImageView smileyButton;
  ImageView atButton;
  ImageView insertPicButton;
  RedDotImageView fontButton;
  ImageView timeButton;
  View toolbar;
  LinearLayout functionButtonsLayout;
  TextView scheduleTimeText;
  private View.OnFocusChangeListener focusChangeListener;
  private EmoAtEditText.OnTextCountChangeListener textCountListener;
  ExtendScrollView scrollView;
  TextView textCountView;
  protected View skinBtmLine;
  private int maxLength;
  private int reserved1 = 0;

  private int reserved2 = 0;
  private int editMode = 0;

  public EmoAtView(Context context)
  {
    this(context, null);
  }

  public EmoAtView(Context context, AttributeSet attrs) {
    super(context, attrs);

    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EmoAtView);

    boolean emoEnabled = typedArray.getBoolean(R.styleable.EmoAtView_EmoEnabled, true);
    boolean atEnabled = typedArray.getBoolean(R.styleable.EmoAtView_AtEnabled, true);
    String hintText = typedArray.getString(R.styleable.EmoAtView_HintText);
    // The text may exceed this limit; updateWordCount then shows by how much.
    this.maxLength = typedArray.getInt(R.styleable.EmoAtView_TextMaxLength, 140);
    typedArray.recycle();

    // Must run before the field and buttons are used below, since it fills those fields.
    initViews(context);
    this.editText.setHint(hintText);

    if (!emoEnabled) {
      this.editText.setEmoEnabled(false);
      this.smileyButton.setVisibility(View.GONE);
    }
    if (!atEnabled) {
      this.editText.setAtEnabled(false);
      this.atButton.setVisibility(View.GONE);
    }

    this.insertPicButton.setEnabled(false);
    this.insertPicButton.setVisibility(View.GONE);

    this.editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View view, boolean hasFocus) {
        EmoAtView.this.setEditMode(hasFocus);
        if (EmoAtView.this.focusChangeListener != null) {
          EmoAtView.this.focusChangeListener.onFocusChange(view, hasFocus);
        }
      }
    });
    this.editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning false leaves every editor action to the default handling.
        return false;
      }
    });
    this.editText.setOnTextCountChangeListener(new EmoAtEditText.OnTextCountChangeListener() {
      @Override
      public void onTextCountChanged(int count) {
        EmoAtView.this.updateWordCount();
      }
    });
  }

  /**
   * Any id missing from the layout leaves its field null; an override must still fill the fields
   * the constructor uses.
   */
  protected void initViews(Context context) {
    LayoutInflater.from(context).inflate(R.layout.qz_widget_emoat, this);
    this.smileyButton = ((ImageView)findViewById(R.id.emoat_toolbar_smiley));
    this.atButton = ((ImageView)findViewById(R.id.emoat_toolbar_at));
    this.insertPicButton = ((ImageView)findViewById(R.id.emoat_toolbar_insertpic));
    this.timeButton = ((ImageView)findViewById(R.id.emoat_toolbar_time));
    this.fontButton = ((RedDotImageView)findViewById(R.id.emoat_toolbar_font));
    this.scheduleTimeText = ((TextView)findViewById(R.id.schedual_time_text));
    this.toolbar = findViewById(R.id.emoat_toolbar);
    this.functionButtonsLayout = ((LinearLayout)findViewById(R.id.function_btns_layout));
    this.textCountView = ((TextView)findViewById(R.id.emoat_text_count));
    this.editText = ((EmoAtEditText)findViewById(R.id.emoat_edittext));
    this.scrollView = ((ExtendScrollView)findViewById(R.id.scrollview));
    this.skinBtmLine = findViewById(R.id.skin_item_btm_line);
  }

  /**
   * Counts the characters of the field's text. When emo is enabled and editMode is 0, the text
   * first passes through EmoWindow.emoCode2OneWordForCount, so the count can differ from the raw
   * length.
   */
  public int getContentWordCount() {
    String text = this.editText.getText().toString();
    if ((this.editText.getEmoEnabled()) && (this.editMode == 0)) {
      text = EmoWindow.emoCode2OneWordForCount(text);
    }
    return text.length();
  }

  /**
   * Gaining focus also requests focus for the field. The toolbar is shown or hidden only when emo
   * or at is enabled; otherwise its visibility is left unchanged.
   */
  public void setEditMode(boolean editing)
  {
    if (editing) {
      this.editText.requestFocus();

      if ((this.editText.getEmoEnabled()) || (this.editText.getAtEnabled()))
        this.toolbar.setVisibility(View.VISIBLE);
    }
    else if ((this.editText.getEmoEnabled()) || (this.editText.getAtEnabled()))
      this.toolbar.setVisibility(View.GONE);
  }

  /**
   * Shows the label only when fewer than 10 characters remain. With maxLength 140, a count of 135
   * leaves 5, shown in color t2. A count of 150 gives -10, shown in red as 10 over. A count of 250
   * gives -110, which is below -99, so the fixed 99+ text is shown in red.
   */
  private void updateWordCount()
  {
    int wordCount = getContentWordCount();
    int remaining = this.maxLength - wordCount;
    if (remaining < 10) {
      this.textCountView.setVisibility(View.VISIBLE);
      String countText = null;
      int color = Color.RED;
      if (remaining >= 0) {
        countText = "余" + remaining + "字";
        color = getResources().getColor(R.color.t2);
      } else if (remaining < -99) {
        countText = "超99+字";
      } else {
        countText = "超" + Math.abs(remaining) + "字";
      }
      this.textCountView.setText(countText);
      this.textCountView.setTextColor(color);
    } else {
      this.textCountView.setVisibility(View.GONE);
    }

    // The listener gets the word count, not the remaining count.
    if (this.textCountListener != null)
      this.textCountListener.onTextCountChanged(wordCount);
  }
}
