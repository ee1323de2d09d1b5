package com.syteria.proxy.feedcomponent.text;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.syteria.proxy.feedcomponent.text.matcher.AtUserMatcher;
import com.syteria.proxy.feedcomponent.text.matcher.EmoMatcher;
import com.syteria.proxy.feedcomponent.text.matcher.NetImageMatcher;
import com.syteria.proxy.feedcomponent.text.matcher.TextMatcher;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Splits a feed text into cells (plain runs, @names, emoticons, pictures) and lays them out in
 * lines for a view.
 */
public class TextLayoutBase {

    public static final Pattern AT_USER_PATTERN = Pattern.compile("@?\\{uin:\\d+,nick(?:name)?:[^}]*\\}");
    public static final Pattern EMO_PATTERN = Pattern.compile("\\[em\\]e\\d+\\[/em\\]");
    public static final Pattern NET_IMAGE_PATTERN = Pattern.compile("\\{img:[^}]+\\}");

    private final View view;
    private final ETPaint paint = new ETPaint(Paint.ANTI_ALIAS_FLAG);
    private final Rect rect = new Rect();
    private final List<TextCell> cells = new ArrayList<TextCell>();
    private final List<Line> lines = new ArrayList<Line>();
    private int textColor = 0xFF000000;
    private int maxLines = Integer.MAX_VALUE;
    private boolean clickable = true;
    private int width;
    private int height;

    private static class Line {
        final List<TextCell> cells = new ArrayList<TextCell>();
        final List<float[]> spans = new ArrayList<float[]>();
        int height;
    }

    public TextLayoutBase(View view) {
        this.view = view;
    }

    /**
     * Cuts text into cells: what a matcher finds becomes that matcher's cell, the rest plain text
     * cells. Where two matchers find something at one place the earlier one in the list wins.
     */
    public static ArrayList<TextCell> parse(String text, List<TextMatcher> matchers, int size, boolean clickable) {
        ArrayList<TextCell> result = new ArrayList<TextCell>();
        if (text == null) {
            return result;
        }
        for (TextMatcher matcher : matchers) {
            matcher.reset(text);
        }
        int plainStart = 0;
        int i = 0;
        while (i < text.length()) {
            TextMatcher hit = null;
            for (TextMatcher matcher : matchers) {
                if (matcher.matchAt(i) && hit == null) {
                    hit = matcher;
                }
            }
            if (hit == null) {
                i++;
                continue;
            }
            if (plainStart < i) {
                result.add(new TextCell(TextCell.TYPE_TEXT, text.substring(plainStart, i)));
            }
            TextCell cell = hit.createCell(size, clickable);
            if (cell != null) {
                result.add(cell);
            }
            i = Math.max(hit.getEnd(), i + 1);
            plainStart = i;
        }
        if (plainStart < text.length()) {
            result.add(new TextCell(TextCell.TYPE_TEXT, text.substring(plainStart)));
        }
        return result;
    }

    public List<TextMatcher> createMatchers() {
        List<TextMatcher> matchers = new ArrayList<TextMatcher>();
        matchers.add(new AtUserMatcher(AT_USER_PATTERN));
        matchers.add(new EmoMatcher(this, EMO_PATTERN));
        matchers.add(new NetImageMatcher(this, NET_IMAGE_PATTERN));
        return matchers;
    }

    public void setText(CharSequence text) {
        cells.clear();
        cells.addAll(parse(text == null ? null : text.toString(), createMatchers(), (int) paint.getTextSize(), clickable));
    }

    public List<TextCell> getCells() {
        return cells;
    }

    public Paint getPaint() {
        return paint;
    }

    public void setTextSize(float px) {
        paint.setTextSize(px);
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Places the cells in lines no wider than maxWidth, breaking text cells between characters and
     * at line feeds.
     */
    public void layout(int maxWidth) {
        lines.clear();
        Line line = newLine();
        float x = 0;
        float[] extra = new float[1];
        for (TextCell cell : cells) {
            String text = cell.text == null ? "" : cell.text;
            if (cell.isAtomic()) {
                float w = measure(cell, new float[1], extra);
                if (x > 0 && x + w > maxWidth) {
                    line = newLine();
                    x = 0;
                }
                x = place(line, cell, x, w);
                continue;
            }
            float[] widths = new float[text.length()];
            cell.measure(paint, 0, text.length(), widths, extra);
            int pieceStart = 0;
            float pieceX = x;
            for (int k = 0; k < text.length(); k++) {
                if (text.charAt(k) == '\n') {
                    placePiece(line, cell, text, pieceStart, k + 1, pieceX);
                    line = newLine();
                    x = pieceX = 0;
                    pieceStart = k + 1;
                    continue;
                }
                if (x > 0 && x + widths[k] > maxWidth) {
                    if (k > pieceStart) {
                        placePiece(line, cell, text, pieceStart, k, pieceX);
                    }
                    line = newLine();
                    x = pieceX = 0;
                    pieceStart = k;
                }
                x += widths[k];
            }
            if (pieceStart < text.length()) {
                x = placePiece(line, cell, text, pieceStart, text.length(), pieceX);
            }
        }
        width = 0;
        height = 0;
        int count = Math.min(lines.size(), maxLines);
        for (int i = 0; i < count; i++) {
            Line l = lines.get(i);
            l.height = paint.getFontMetricsInt(null);
            for (TextCell c : l.cells) {
                l.height = Math.max(l.height, c.getHeight(paint));
            }
            for (float[] span : l.spans) {
                width = Math.max(width, (int) Math.ceil(span[0] + span[1]));
            }
            height += l.height;
        }
    }

    private Line newLine() {
        Line line = new Line();
        lines.add(line);
        return line;
    }

    private float placePiece(Line line, TextCell cell, String text, int start, int end, float x) {
        TextCell piece = start == 0 && end == text.length() ? cell : cell.copy(text.substring(start, end));
        piece.isBreak = end < text.length();
        return place(line, piece, x, measure(piece, new float[end - start], new float[1]));
    }

    private float measure(TextCell cell, float[] widths, float[] extra) {
        int n = cell.measure(paint, 0, cell.text == null ? 0 : cell.text.length(), widths, extra);
        float w = extra[0];
        for (int i = 0; i < n; i++) {
            w += widths[i];
        }
        return w;
    }

    private float place(Line line, TextCell cell, float x, float w) {
        line.cells.add(cell);
        line.spans.add(new float[] {x, w});
        return x + w;
    }

    public void draw(Canvas canvas) {
        int top = 0;
        int count = Math.min(lines.size(), maxLines);
        for (int i = 0; i < count; i++) {
            Line line = lines.get(i);
            for (int j = 0; j < line.cells.size(); j++) {
                float[] span = line.spans.get(j);
                rect.set((int) span[0], top, (int) Math.ceil(span[0] + span[1]), top + line.height);
                line.cells.get(j).draw(canvas, paint, line.height, rect, textColor, 0);
            }
            top += line.height;
        }
    }

    public void invalidate() {
        if (view != null) {
            view.postInvalidate();
        }
    }
}
