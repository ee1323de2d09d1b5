package com.jalnovik.widget.texttruncate;

import java.util.regex.Pattern;

/**
 * Finds web addresses in text.
 */
public class UrlMatcher implements TextMatcher {
    public static final Pattern URL_PATTERN = android.util.Patterns.WEB_URL;
}
