package com.tencent.component.media.svg.lib.graphics.drawable;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * A vector drawable read from an uncompiled vector XML file (as a skin package ships them):
 * vector, group and path elements with the android: attributes of the platform format.
 */
public class VectorDrawable extends Drawable {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private final List<VPath> mPaths = new ArrayList<VPath>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mWidth = -1;
    private int mHeight = -1;
    private float mViewportWidth;
    private float mViewportHeight;
    private int mAlpha = 255;
    private ColorFilter mColorFilter;

    private static class VPath {
        final Path path;
        final Matrix matrix;
        int fillColor;
        int strokeColor;
        float strokeWidth;

        VPath(Path path, Matrix matrix) {
            this.path = path;
            this.matrix = matrix;
        }
    }

    /** Reads the file; an unreadable file gives an empty drawable. */
    public VectorDrawable(Resources res, String path) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            parser.setInput(in, null);
            parse(res, parser);
        } catch (Exception e) {
            android.util.Log.e("VectorDrawable", "cannot read " + path, e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    // ignored
                }
            }
        }
    }

    private void parse(Resources res, XmlPullParser parser) throws Exception {
        Deque<Matrix> groups = new ArrayDeque<Matrix>();
        groups.push(new Matrix());
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.END_TAG && "group".equals(parser.getName())) {
                groups.pop();
            }
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            String tag = parser.getName();
            if ("vector".equals(tag)) {
                mWidth = dimension(res, attr(parser, "width"));
                mHeight = dimension(res, attr(parser, "height"));
                mViewportWidth = number(attr(parser, "viewportWidth"), mWidth);
                mViewportHeight = number(attr(parser, "viewportHeight"), mHeight);
                mAlpha = Math.round(255 * number(attr(parser, "alpha"), 1));
            } else if ("group".equals(tag)) {
                Matrix m = new Matrix(groups.peek());
                float px = number(attr(parser, "pivotX"), 0);
                float py = number(attr(parser, "pivotY"), 0);
                Matrix local = new Matrix();
                local.postTranslate(-px, -py);
                local.postScale(number(attr(parser, "scaleX"), 1), number(attr(parser, "scaleY"), 1));
                local.postRotate(number(attr(parser, "rotation"), 0));
                local.postTranslate(number(attr(parser, "translateX"), 0) + px, number(attr(parser, "translateY"), 0) + py);
                m.preConcat(local);
                groups.push(m);
            } else if ("path".equals(tag)) {
                Path path = PathDataParser.parse(attr(parser, "pathData"));
                if ("evenOdd".equals(attr(parser, "fillType"))) {
                    path.setFillType(Path.FillType.EVEN_ODD);
                }
                VPath vp = new VPath(path, groups.peek());
                vp.fillColor = withAlpha(color(attr(parser, "fillColor")), number(attr(parser, "fillAlpha"), 1));
                vp.strokeColor = withAlpha(color(attr(parser, "strokeColor")), number(attr(parser, "strokeAlpha"), 1));
                vp.strokeWidth = number(attr(parser, "strokeWidth"), 0);
                mPaths.add(vp);
            }
        }
    }

    private static String attr(XmlPullParser parser, String name) {
        String value = parser.getAttributeValue(ANDROID_NS, name);
        return value != null ? value : parser.getAttributeValue(null, name);
    }

    private static float number(String value, float def) {
        if (value == null) {
            return def;
        }
        try {
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static int dimension(Resources res, String value) {
        if (value == null) {
            return -1;
        }
        String v = value.trim();
        int unit = TypedValue.COMPLEX_UNIT_PX;
        if (v.endsWith("dp") || v.endsWith("dip")) {
            unit = TypedValue.COMPLEX_UNIT_DIP;
        } else if (v.endsWith("sp")) {
            unit = TypedValue.COMPLEX_UNIT_SP;
        }
        float n = number(v.replaceAll("[a-z]+$", ""), -1);
        return n < 0 ? -1 : Math.round(TypedValue.applyDimension(unit, n, res.getDisplayMetrics()));
    }

    /** #RGB, #ARGB, #RRGGBB or #AARRGGBB; 0 (nothing drawn) otherwise. */
    private static int color(String value) {
        if (value == null || !value.startsWith("#")) {
            return 0;
        }
        String hex = value.substring(1);
        if (hex.length() == 3 || hex.length() == 4) {
            StringBuilder sb = new StringBuilder();
            for (char c : hex.toCharArray()) {
                sb.append(c).append(c);
            }
            hex = sb.toString();
        }
        try {
            return Color.parseColor("#" + hex);
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    private static int withAlpha(int color, float alpha) {
        return (color & 0x00ffffff) | (Math.round(Color.alpha(color) * alpha) << 24);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (mViewportWidth <= 0 || mViewportHeight <= 0 || bounds.isEmpty()) {
            return;
        }
        int save = canvas.save();
        canvas.translate(bounds.left, bounds.top);
        canvas.scale(bounds.width() / mViewportWidth, bounds.height() / mViewportHeight);
        mPaint.setColorFilter(mColorFilter);
        Path transformed = new Path();
        for (VPath vp : mPaths) {
            vp.path.transform(vp.matrix, transformed);
            if (Color.alpha(vp.fillColor) != 0) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(vp.fillColor);
                mPaint.setAlpha(Color.alpha(vp.fillColor) * mAlpha / 255);
                canvas.drawPath(transformed, mPaint);
            }
            if (Color.alpha(vp.strokeColor) != 0 && vp.strokeWidth > 0) {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(vp.strokeWidth);
                mPaint.setColor(vp.strokeColor);
                mPaint.setAlpha(Color.alpha(vp.strokeColor) * mAlpha / 255);
                canvas.drawPath(transformed, mPaint);
            }
        }
        canvas.restoreToCount(save);
    }

    @Override
    public int getIntrinsicWidth() {
        return mWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return mHeight;
    }

    @Override
    public void setAlpha(int alpha) {
        mAlpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mColorFilter = colorFilter;
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /** SVG path data (M L H V C S Q T A Z, absolute and relative) to a Path. */
    static class PathDataParser {
        private final String s;
        private int pos;

        private PathDataParser(String s) {
            this.s = s;
        }

        static Path parse(String data) {
            Path path = new Path();
            if (data != null) {
                new PathDataParser(data).run(path);
            }
            return path;
        }

        private void skip() {
            while (pos < s.length() && (Character.isWhitespace(s.charAt(pos)) || s.charAt(pos) == ',')) {
                pos++;
            }
        }

        private boolean hasNumber() {
            skip();
            if (pos >= s.length()) {
                return false;
            }
            char c = s.charAt(pos);
            return Character.isDigit(c) || c == '-' || c == '+' || c == '.';
        }

        private float num() {
            skip();
            int start = pos;
            if (pos < s.length() && (s.charAt(pos) == '-' || s.charAt(pos) == '+')) {
                pos++;
            }
            boolean dot = false;
            while (pos < s.length()) {
                char c = s.charAt(pos);
                if (Character.isDigit(c)) {
                    pos++;
                } else if (c == '.' && !dot) {
                    dot = true;
                    pos++;
                } else if ((c == 'e' || c == 'E') && pos + 1 < s.length()) {
                    pos++;
                    if (s.charAt(pos) == '-' || s.charAt(pos) == '+') {
                        pos++;
                    }
                } else {
                    break;
                }
            }
            return Float.parseFloat(s.substring(start, pos));
        }

        private boolean flag() {
            skip();
            return s.charAt(pos++) == '1';
        }

        private void run(Path p) {
            float x = 0, y = 0, startX = 0, startY = 0, ctrlX = 0, ctrlY = 0;
            char prev = ' ';
            while (true) {
                skip();
                if (pos >= s.length()) {
                    return;
                }
                char cmd = s.charAt(pos++);
                boolean rel = Character.isLowerCase(cmd);
                char up = Character.toUpperCase(cmd);
                if (up == 'Z') {
                    p.close();
                    x = startX;
                    y = startY;
                    prev = 'Z';
                    continue;
                }
                boolean first = true;
                while (first || hasNumber()) {
                    float ox = rel ? x : 0, oy = rel ? y : 0;
                    switch (up) {
                        case 'M':
                            x = ox + num();
                            y = oy + num();
                            if (first) {
                                p.moveTo(x, y);
                                startX = x;
                                startY = y;
                            } else {
                                p.lineTo(x, y);
                            }
                            break;
                        case 'L':
                            x = ox + num();
                            y = oy + num();
                            p.lineTo(x, y);
                            break;
                        case 'H':
                            x = ox + num();
                            p.lineTo(x, y);
                            break;
                        case 'V':
                            y = oy + num();
                            p.lineTo(x, y);
                            break;
                        case 'C': {
                            float x1 = ox + num(), y1 = oy + num();
                            ctrlX = ox + num();
                            ctrlY = oy + num();
                            x = ox + num();
                            y = oy + num();
                            p.cubicTo(x1, y1, ctrlX, ctrlY, x, y);
                            break;
                        }
                        case 'S': {
                            boolean smooth = prev == 'C' || prev == 'S';
                            float x1 = smooth ? 2 * x - ctrlX : x, y1 = smooth ? 2 * y - ctrlY : y;
                            ctrlX = ox + num();
                            ctrlY = oy + num();
                            x = ox + num();
                            y = oy + num();
                            p.cubicTo(x1, y1, ctrlX, ctrlY, x, y);
                            break;
                        }
                        case 'Q':
                            ctrlX = ox + num();
                            ctrlY = oy + num();
                            x = ox + num();
                            y = oy + num();
                            p.quadTo(ctrlX, ctrlY, x, y);
                            break;
                        case 'T': {
                            boolean smooth = prev == 'Q' || prev == 'T';
                            ctrlX = smooth ? 2 * x - ctrlX : x;
                            ctrlY = smooth ? 2 * y - ctrlY : y;
                            x = ox + num();
                            y = oy + num();
                            p.quadTo(ctrlX, ctrlY, x, y);
                            break;
                        }
                        case 'A': {
                            float rx = num(), ry = num(), angle = num();
                            boolean large = flag(), sweep = flag();
                            float ex = ox + num(), ey = oy + num();
                            arc(p, x, y, ex, ey, rx, ry, angle, large, sweep);
                            x = ex;
                            y = ey;
                            break;
                        }
                        default:
                            return;
                    }
                    prev = up;
                    first = false;
                }
            }
        }

        /** Endpoint arc (SVG F.6.5), drawn as short lines along the oval. */
        private static void arc(Path p, float x0, float y0, float x1, float y1, float rx, float ry,
                                float angle, boolean large, boolean sweep) {
            rx = Math.abs(rx);
            ry = Math.abs(ry);
            if (rx == 0 || ry == 0 || (x0 == x1 && y0 == y1)) {
                p.lineTo(x1, y1);
                return;
            }
            double phi = Math.toRadians(angle);
            double cos = Math.cos(phi), sin = Math.sin(phi);
            double dx = (x0 - x1) / 2.0, dy = (y0 - y1) / 2.0;
            double x1p = cos * dx + sin * dy, y1p = -sin * dx + cos * dy;
            double lambda = (x1p * x1p) / (rx * rx) + (y1p * y1p) / (ry * ry);
            if (lambda > 1) {
                rx *= Math.sqrt(lambda);
                ry *= Math.sqrt(lambda);
            }
            double num = rx * rx * ry * ry - rx * rx * y1p * y1p - ry * ry * x1p * x1p;
            double den = rx * rx * y1p * y1p + ry * ry * x1p * x1p;
            double coef = (large == sweep ? -1 : 1) * Math.sqrt(Math.max(0, num / den));
            double cxp = coef * rx * y1p / ry, cyp = -coef * ry * x1p / rx;
            double start = Math.atan2((y1p - cyp) / ry, (x1p - cxp) / rx);
            double end = Math.atan2((-y1p - cyp) / ry, (-x1p - cxp) / rx);
            double sweepAngle = end - start;
            if (sweep && sweepAngle < 0) {
                sweepAngle += 2 * Math.PI;
            } else if (!sweep && sweepAngle > 0) {
                sweepAngle -= 2 * Math.PI;
            }
            double mx = (x0 + x1) / 2.0, my = (y0 + y1) / 2.0;
            int steps = Math.max(4, (int) Math.ceil(Math.abs(sweepAngle) / Math.toRadians(4)));
            for (int i = 1; i <= steps; i++) {
                double t = start + sweepAngle * i / steps;
                double px = cxp + rx * Math.cos(t), py = cyp + ry * Math.sin(t);
                p.lineTo((float) (cos * px - sin * py + mx), (float) (sin * px + cos * py + my));
            }
        }
    }
}
