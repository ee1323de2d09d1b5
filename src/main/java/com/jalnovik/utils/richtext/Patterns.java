package com.jalnovik.utils.richtext;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Emoji marks of posts: "[em]e" + the emoji's code point in hex + "[/em]".
 */
public class Patterns {
    private static final Pattern EMOJI = Pattern.compile("\\[em\\]e([0-9a-fA-F]{4,6})\\[/em\\]");

    /** The emoji a whole mark stands for, or null when the text is no emoji mark. */
    public static String getEmojiUnicode(String text) {
        Matcher matcher = text == null ? null : EMOJI.matcher(text);
        if (matcher == null || !matcher.matches()) {
            return null;
        }
        int codePoint = Integer.parseInt(matcher.group(1), 16);
        if (codePoint < 0x2000 || !Character.isValidCodePoint(codePoint)) {
            return null;
        }
        return new String(Character.toChars(codePoint));
    }
}
