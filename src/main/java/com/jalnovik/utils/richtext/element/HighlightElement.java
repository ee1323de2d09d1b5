package com.jalnovik.utils.richtext.element;

/** Text shown highlighted. */
public class HighlightElement {
    public String text;
}
