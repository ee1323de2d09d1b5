package com.jalnovik.widget.emon.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.jalnovik.utils.log.QZLog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Emoticon codes ("/" + a name) of the input box. The table comes from the asset
 * emo/codes.txt, one code per line; the picture of line n is the asset emo/n.png.
 */
public class EmoWindow {
    private static List<String> codes;

    private static synchronized List<String> codes(Context context) {
        if (codes == null) {
            codes = new ArrayList<String>();
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("emo/codes.txt"), "UTF-8"));
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    if (line.trim().length() > 1) {
                        codes.add(line.trim());
                    }
                }
                reader.close();
            } catch (Exception e) {
                QZLog.w("EmoWindow", "no emoticon table: " + e);
            }
        }
        return codes;
    }

    /** Puts the picture of each emoticon code in the text over the code. */
    public static void setEmoSpan(Context context, SpannableStringBuilder text) {
        List<String> table = codes(context);
        String s = text.toString();
        for (int i = 0; i < table.size(); i++) {
            String code = table.get(i);
            for (int at = s.indexOf(code); at >= 0; at = s.indexOf(code, at + code.length())) {
                Drawable drawable = picture(context, i);
                if (drawable == null) {
                    break;
                }
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                text.setSpan(new ImageSpan(drawable), at, at + code.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    private static Drawable picture(Context context, int index) {
        try {
            InputStream in = context.getAssets().open("emo/" + index + ".png");
            try {
                return Drawable.createFromStream(in, null);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    /** The text with each known emoticon code counted as one character. */
    public static String emoCode2OneWordForCount(String text) {
        if (codes == null || text == null) {
            return text;
        }
        for (String code : codes) {
            text = text.replace(code, "#");
        }
        return text;
    }
}
