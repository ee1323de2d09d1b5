/*
 * Stand-in for the JCE request codec (com.qq.taf.jce), an outside library: a tagged binary encoding
 * written from its callers. Reads the fields that JceOutputStream writes, in ascending tag order;
 * integers are widened, lists, maps and structs are rebuilt after a prototype.
 */
package com.qq.taf.jce;

import static com.qq.taf.jce.JceStruct.*;

import java.lang.reflect.Constructor;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JceInputStream {

    private final byte[] buf;
    private int pos;
    private Charset charset = StandardCharsets.UTF_8;

    public JceInputStream(byte[] data) {
        buf = data;
    }

    public void setServerEncoding(String name) {
        charset = Charset.forName(name);
    }

    /** Moves past the head of field {@code tag} and returns its type, or -1 when this struct lacks it. */
    private int find(int tag, boolean required) {
        while (pos < buf.length) {
            int start = pos;
            int b = buf[pos++] & 0xFF;
            int type = b & 0x0F;
            int t = b >>> 4;
            if (t == 15) {
                t = buf[pos++] & 0xFF;
            }
            if (type == STRUCT_END || t > tag) {
                pos = start;
                break;
            }
            if (t == tag) {
                return type;
            }
            skip(type);
        }
        if (required) {
            throw new IllegalStateException("required field " + tag + " is missing");
        }
        return -1;
    }

    private void skip(int type) {
        switch (type) {
            case INT1: case INT2: case INT4: case INT8:
                pos += 1 << type;
                break;
            case FLOAT:
                pos += 4;
                break;
            case DOUBLE:
                pos += 8;
                break;
            case STRING1: case STRING4:
                pos += (int) raw(type == STRING1 ? 1 : 4) & (type == STRING1 ? 0xFF : -1);
                break;
            case BYTES:
                pos += count();
                break;
            case LIST: case MAP:
                for (int n = count() * (type == MAP ? 2 : 1); n > 0; n--) {
                    skipField();
                }
                break;
            case STRUCT_BEGIN:
                while (skipField() != STRUCT_END) {
                }
                break;
            case STRUCT_END:
                break;
            default:
                throw new IllegalStateException("unknown type code " + type);
        }
    }

    private int skipField() {
        int b = buf[pos++] & 0xFF;
        if (b >>> 4 == 15) {
            pos++;
        }
        skip(b & 0x0F);
        return b & 0x0F;
    }

    private long raw(int n) {
        if (pos + n > buf.length) {
            throw new IllegalStateException("buffer ends inside a field");
        }
        long v = 0;
        for (int i = 0; i < n; i++) {
            v = v << 8 | (buf[pos++] & 0xFF);
        }
        return v << (64 - 8 * n) >> (64 - 8 * n);
    }

    private long number(int type, int widest) {
        if (type > widest) {
            throw mismatch(type);
        }
        return raw(1 << type);
    }

    private int count() {
        int n = (int) number(find(0, true), INT4);
        if (n < 0 || n > buf.length - pos) {
            throw new IllegalStateException("bad count " + n);
        }
        return n;
    }

    private static IllegalStateException mismatch(int type) {
        return new IllegalStateException("unexpected type code " + type);
    }

    public boolean read(boolean v, int tag, boolean required) {
        int type = find(tag, required);
        return type < 0 ? v : number(type, INT1) != 0;
    }

    public byte read(byte v, int tag, boolean required) {
        int type = find(tag, required);
        return type < 0 ? v : (byte) number(type, INT1);
    }

    public short read(short v, int tag, boolean required) {
        int type = find(tag, required);
        return type < 0 ? v : (short) number(type, INT2);
    }

    public int read(int v, int tag, boolean required) {
        int type = find(tag, required);
        return type < 0 ? v : (int) number(type, INT4);
    }

    public long read(long v, int tag, boolean required) {
        int type = find(tag, required);
        return type < 0 ? v : number(type, INT8);
    }

    public float read(float v, int tag, boolean required) {
        int type = find(tag, required);
        return type < 0 ? v : (float) real(type, FLOAT);
    }

    public double read(double v, int tag, boolean required) {
        int type = find(tag, required);
        return type < 0 ? v : real(type, DOUBLE);
    }

    private double real(int type, int widest) {
        if (type == FLOAT) {
            return Float.intBitsToFloat((int) raw(4));
        }
        if (type == DOUBLE && widest == DOUBLE) {
            return Double.longBitsToDouble(raw(8));
        }
        throw mismatch(type);
    }

    public String readString(int tag, boolean required) {
        int type = find(tag, required);
        return type < 0 ? null : string(type);
    }

    private String string(int type) {
        if (type != STRING1 && type != STRING4) {
            throw mismatch(type);
        }
        int n = (int) raw(type == STRING1 ? 1 : 4) & (type == STRING1 ? 0xFF : -1);
        if (n < 0 || n > buf.length - pos) {
            throw new IllegalStateException("bad string length " + n);
        }
        String s = new String(buf, pos, n, charset);
        pos += n;
        return s;
    }

    /**
     * Reads a boxed number, String, byte[], List, Map or JceStruct shaped like {@code proto}: a list
     * takes its element type from its first element, a map from its first entry, a struct is a new
     * instance of the prototype's class. Returns null when an optional field is absent.
     */
    @SuppressWarnings("unchecked")
    public <T> T read(T proto, int tag, boolean required) {
        int type = find(tag, required);
        return type < 0 ? null : (T) value(proto, type);
    }

    private Object value(Object proto, int type) {
        if (proto instanceof Boolean) {
            return number(type, INT1) != 0;
        } else if (proto instanceof Byte) {
            return (byte) number(type, INT1);
        } else if (proto instanceof Short) {
            return (short) number(type, INT2);
        } else if (proto instanceof Integer) {
            return (int) number(type, INT4);
        } else if (proto instanceof Long) {
            return number(type, INT8);
        } else if (proto instanceof Float) {
            return (float) real(type, FLOAT);
        } else if (proto instanceof Double) {
            return real(type, DOUBLE);
        } else if (proto instanceof String) {
            return string(type);
        } else if (proto instanceof byte[]) {
            if (type != BYTES) {
                throw mismatch(type);
            }
            int n = count();
            pos += n;
            return Arrays.copyOfRange(buf, pos - n, pos);
        } else if (proto instanceof List) {
            return list((List<?>) proto, type);
        } else if (proto instanceof Map) {
            return map((Map<?, ?>) proto, type);
        } else if (proto instanceof JceStruct) {
            return struct((JceStruct) proto, type);
        }
        throw new IllegalArgumentException("no prototype for type code " + type
                + (proto == null ? "" : ": " + proto.getClass().getName()));
    }

    private ArrayList<Object> list(List<?> proto, int type) {
        if (type != LIST) {
            throw mismatch(type);
        }
        int n = count();
        Object element = proto.isEmpty() ? null : proto.get(0);
        ArrayList<Object> result = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            result.add(value(element, find(0, true)));
        }
        return result;
    }

    private HashMap<Object, Object> map(Map<?, ?> proto, int type) {
        if (type != MAP) {
            throw mismatch(type);
        }
        int n = count();
        Map.Entry<?, ?> entry = proto.isEmpty() ? null : proto.entrySet().iterator().next();
        HashMap<Object, Object> result = new HashMap<>();
        for (int i = 0; i < n; i++) {
            Object key = value(entry == null ? null : entry.getKey(), find(0, true));
            result.put(key, value(entry == null ? null : entry.getValue(), find(1, true)));
        }
        return result;
    }

    private JceStruct struct(JceStruct proto, int type) {
        if (type != STRUCT_BEGIN) {
            throw mismatch(type);
        }
        JceStruct s;
        try {
            Constructor<? extends JceStruct> c = proto.getClass().getDeclaredConstructor();
            c.setAccessible(true);
            s = c.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + proto.getClass().getName(), e);
        }
        s.readFrom(this);
        while (skipField() != STRUCT_END) {
        }
        return s;
    }
}
