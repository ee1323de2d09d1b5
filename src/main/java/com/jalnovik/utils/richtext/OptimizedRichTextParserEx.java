package com.jalnovik.utils.richtext;

import android.graphics.Color;

import com.jalnovik.utils.richtext.element.ColorElement;
import com.jalnovik.utils.richtext.element.HighlightElement;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses the rich-text marks of feeds, "{key:value,key:value}": a colour mark has color (as
 * #RRGGBB or #AARRGGBB) and text, a highlight mark has text. A malformed mark gives null.
 */
public class OptimizedRichTextParserEx {
    private static final Pattern NEXT_KEY = Pattern.compile(",[A-Za-z_]+:");

    /** The value of key in a mark, or null; it runs to the next ",key:" or the closing brace. */
    public static String field(String mark, String key) {
        int start = mark == null ? -1 : mark.indexOf(key + ":");
        if (start < 0) {
            return null;
        }
        start += key.length() + 1;
        int end = mark.lastIndexOf('}');
        if (end < start) {
            end = mark.length();
        }
        Matcher next = NEXT_KEY.matcher(mark);
        if (next.find(start) && next.start() < end) {
            end = next.start();
        }
        return mark.substring(start, end);
    }

    public static ColorElement parseColor(String mark) {
        String text = field(mark, "text");
        String color = field(mark, "color");
        if (text == null || color == null) {
            return null;
        }
        try {
            ColorElement element = new ColorElement();
            element.color = Color.parseColor(color.trim());
            element.text = text;
            return element;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static HighlightElement parseHighlight(String mark) {
        String text = field(mark, "text");
        if (text == null) {
            return null;
        }
        HighlightElement element = new HighlightElement();
        element.text = text;
        return element;
    }
}
