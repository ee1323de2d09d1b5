/*
 * Stand-in for the JCE request codec (com.qq.taf.jce), an outside library: a tagged binary encoding
 * written from its callers. Formats struct fields for logs: one indented "name: value" line each, or
 * values joined by '|'.
 */
package com.qq.taf.jce;

import java.util.Collection;
import java.util.Map;

public final class JceDisplayer {

    private final StringBuilder sb;
    private final int level;

    public JceDisplayer(StringBuilder sb, int level) {
        this.sb = sb;
        this.level = level;
    }

    private void indent() {
        for (int i = 0; i < level; i++) {
            sb.append('\t');
        }
    }

    public JceDisplayer display(Object v, String name) {
        indent();
        if (name != null) {
            sb.append(name).append(": ");
        }
        if (v instanceof JceStruct) {
            sb.append("{\n");
            ((JceStruct) v).display(sb, level + 1);
            indent();
            sb.append('}');
        } else if (v instanceof Collection) {
            sb.append(((Collection<?>) v).size()).append(", [\n");
            for (Object o : (Collection<?>) v) {
                new JceDisplayer(sb, level + 1).display(o, null);
            }
            indent();
            sb.append(']');
        } else if (v instanceof Map) {
            sb.append(((Map<?, ?>) v).size()).append(", {\n");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                new JceDisplayer(sb, level + 1).display(e.getValue(), simple(e.getKey()));
            }
            indent();
            sb.append('}');
        } else {
            sb.append(simple(v));
        }
        sb.append('\n');
        return this;
    }

    public JceDisplayer displaySimple(Object v, boolean separator) {
        sb.append(simple(v));
        if (separator) {
            sb.append('|');
        }
        return this;
    }

    private static String simple(Object v) {
        StringBuilder s = new StringBuilder();
        if (v instanceof byte[]) {
            for (byte b : (byte[]) v) {
                s.append(Character.forDigit(b >> 4 & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
        } else if (v instanceof JceStruct) {
            s.append('{');
            ((JceStruct) v).displaySimple(s, 0);
            s.append('}');
        } else if (v instanceof Collection) {
            s.append('[');
            for (Object o : (Collection<?>) v) {
                s.append(s.length() > 1 ? "," : "").append(simple(o));
            }
            s.append(']');
        } else if (v instanceof Map) {
            s.append('{');
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                s.append(s.length() > 1 ? "," : "").append(simple(e.getKey())).append(':').append(simple(e.getValue()));
            }
            s.append('}');
        } else {
            s.append(v);
        }
        return s.toString();
    }
}
