/*
 * Stand-in for the JCE request codec (com.qq.taf.jce), an outside library: a tagged binary encoding
 * written from its callers. Writes each field as a head (tag and type code) and its value; integers
 * take the smallest width that holds them.
 */
package com.qq.taf.jce;

import static com.qq.taf.jce.JceStruct.*;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

public class JceOutputStream {

    private byte[] buf = new byte[128];
    private int len;
    private Charset charset = StandardCharsets.UTF_8;

    public void setServerEncoding(String name) {
        charset = Charset.forName(name);
    }

    public byte[] toByteArray() {
        return Arrays.copyOf(buf, len);
    }

    private void put(int bytes, long v) {
        ensure(bytes);
        for (int i = bytes - 1; i >= 0; i--) {
            buf[len++] = (byte) (v >>> (8 * i));
        }
    }

    private void ensure(int more) {
        if (len + more > buf.length) {
            buf = Arrays.copyOf(buf, Math.max(buf.length * 2, len + more));
        }
    }

    private void putBytes(byte[] b) {
        ensure(b.length);
        System.arraycopy(b, 0, buf, len, b.length);
        len += b.length;
    }

    void head(int type, int tag) {
        if (tag < 0 || tag > 255) {
            throw new IllegalArgumentException("tag out of range: " + tag);
        }
        if (tag < 15) {
            put(1, tag << 4 | type);
        } else {
            put(1, 0xF0 | type);
            put(1, tag);
        }
    }

    public void write(boolean v, int tag) {
        write(v ? 1L : 0L, tag);
    }

    public void write(byte v, int tag) {
        write((long) v, tag);
    }

    public void write(short v, int tag) {
        write((long) v, tag);
    }

    public void write(int v, int tag) {
        write((long) v, tag);
    }

    public void write(long v, int tag) {
        int type = v == (byte) v ? INT1 : v == (short) v ? INT2 : v == (int) v ? INT4 : INT8;
        head(type, tag);
        put(1 << type, v);
    }

    public void write(float v, int tag) {
        head(FLOAT, tag);
        put(4, Float.floatToIntBits(v));
    }

    public void write(double v, int tag) {
        head(DOUBLE, tag);
        put(8, Double.doubleToLongBits(v));
    }

    public void write(String v, int tag) {
        byte[] b = v.getBytes(charset);
        if (b.length < 256) {
            head(STRING1, tag);
            put(1, b.length);
        } else {
            head(STRING4, tag);
            put(4, b.length);
        }
        putBytes(b);
    }

    public void write(byte[] v, int tag) {
        head(BYTES, tag);
        write(v.length, 0);
        putBytes(v);
    }

    public void write(Collection<?> v, int tag) {
        head(LIST, tag);
        write(v.size(), 0);
        for (Object o : v) {
            write(o, 0);
        }
    }

    public void write(Map<?, ?> v, int tag) {
        head(MAP, tag);
        write(v.size(), 0);
        for (Map.Entry<?, ?> e : v.entrySet()) {
            write(e.getKey(), 0);
            write(e.getValue(), 1);
        }
    }

    public void write(JceStruct v, int tag) {
        head(STRUCT_BEGIN, tag);
        v.writeTo(this);
        head(STRUCT_END, 0);
    }

    public void write(Object v, int tag) {
        if (v instanceof Boolean) {
            write((boolean) (Boolean) v, tag);
        } else if (v instanceof Byte || v instanceof Short || v instanceof Integer || v instanceof Long) {
            write(((Number) v).longValue(), tag);
        } else if (v instanceof Float) {
            write((float) (Float) v, tag);
        } else if (v instanceof Double) {
            write((double) (Double) v, tag);
        } else if (v instanceof String) {
            write((String) v, tag);
        } else if (v instanceof byte[]) {
            write((byte[]) v, tag);
        } else if (v instanceof Collection) {
            write((Collection<?>) v, tag);
        } else if (v instanceof Map) {
            write((Map<?, ?>) v, tag);
        } else if (v instanceof JceStruct) {
            write((JceStruct) v, tag);
        } else {
            throw new IllegalArgumentException("cannot encode " + (v == null ? "null" : v.getClass().getName()));
        }
    }
}
