package com.jalnovik.utils.richtext.element;

/** Text shown in its own colour. */
public class ColorElement {
    public String text;
    public int color;
}
