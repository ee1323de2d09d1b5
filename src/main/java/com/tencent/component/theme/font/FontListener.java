package com.tencent.component.theme.font;

/**
 * Receives notice after the text size mode changes.
 */
public abstract interface FontListener
{

    /*
    * Called after the font size changed.
    */
    public abstract void onFontSizeChanged();
}
