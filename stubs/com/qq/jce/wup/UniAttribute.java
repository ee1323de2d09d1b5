/*
 * Stand-in for the WUP attribute packet (com.qq.jce.wup.UniAttribute), an outside library written
 * from its callers: named values, each kept as its type name and its JCE bytes, encoded as one JCE
 * map name -> (type name -> bytes). The type name lets get() rebuild a value without a prototype.
 */
package com.qq.jce.wup;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UniAttribute {

    private final HashMap<String, HashMap<String, byte[]>> data = new HashMap<>();
    private final HashMap<String, Object> decoded = new HashMap<>();
    private String encodeName = "UTF-8";

    public void setEncodeName(String name) {
        encodeName = name;
    }

    public <T> void put(String name, T value) {
        if (name == null || value == null) {
            throw new NullPointerException("put needs a name and a value: " + name);
        }
        JceOutputStream out = new JceOutputStream();
        out.setServerEncoding(encodeName);
        out.write(value, 0);
        HashMap<String, byte[]> typed = new HashMap<>();
        typed.put(typeName(value), out.toByteArray());
        data.put(name, typed);
        decoded.remove(name);
    }

    public boolean containsKey(String name) {
        return data.containsKey(name);
    }

    public <T> T get(String name) {
        return get(name, true, null);
    }

    /** Rebuilds the value put under {@code name} (null if absent); keep stores it for later gets. */
    @SuppressWarnings("unchecked")
    public <T> T get(String name, boolean keep, ClassLoader loader) {
        if (decoded.containsKey(name)) {
            return (T) decoded.get(name);
        }
        HashMap<String, byte[]> typed = data.get(name);
        if (typed == null) {
            return null;
        }
        Map.Entry<String, byte[]> e = typed.entrySet().iterator().next();
        JceInputStream in = new JceInputStream(e.getValue());
        in.setServerEncoding(encodeName);
        Object value = in.read(prototype(e.getKey(), loader), 0, true);
        if (keep) {
            decoded.put(name, value);
        }
        return (T) value;
    }

    public byte[] encode() {
        JceOutputStream out = new JceOutputStream();
        out.setServerEncoding(encodeName);
        out.write(data, 0);
        return out.toByteArray();
    }

    public void decode(byte[] buffer) {
        HashMap<String, byte[]> typed = new HashMap<>();
        typed.put("", new byte[0]);
        HashMap<String, HashMap<String, byte[]>> proto = new HashMap<>();
        proto.put("", typed);
        JceInputStream in = new JceInputStream(buffer);
        in.setServerEncoding(encodeName);
        HashMap<String, HashMap<String, byte[]>> read = in.read(proto, 0, true);
        data.clear();
        decoded.clear();
        data.putAll(read);
    }

    private static String typeName(Object v) {
        if (v instanceof Boolean) {
            return "bool";
        } else if (v instanceof Byte) {
            return "byte";
        } else if (v instanceof Short) {
            return "short";
        } else if (v instanceof Integer) {
            return "int";
        } else if (v instanceof Long) {
            return "long";
        } else if (v instanceof Float) {
            return "float";
        } else if (v instanceof Double) {
            return "double";
        } else if (v instanceof String) {
            return "string";
        } else if (v instanceof byte[]) {
            return "bytes";
        } else if (v instanceof Collection) {
            Collection<?> c = (Collection<?>) v;
            return "list<" + (c.isEmpty() ? "" : typeName(c.iterator().next())) + ">";
        } else if (v instanceof Map) {
            Map<?, ?> m = (Map<?, ?>) v;
            if (m.isEmpty()) {
                return "map<>";
            }
            Map.Entry<?, ?> e = m.entrySet().iterator().next();
            return "map<" + typeName(e.getKey()) + "," + typeName(e.getValue()) + ">";
        } else if (v instanceof JceStruct) {
            return v.getClass().getName();
        }
        throw new IllegalArgumentException("cannot encode " + v.getClass().getName());
    }

    private static Object prototype(String type, ClassLoader loader) {
        switch (type) {
            case "bool": return Boolean.FALSE;
            case "byte": return (byte) 0;
            case "short": return (short) 0;
            case "int": return 0;
            case "long": return 0L;
            case "float": return 0f;
            case "double": return 0d;
            case "string": return "";
            case "bytes": return new byte[0];
            default:
        }
        if (type.startsWith("list<")) {
            List<Object> list = new ArrayList<>();
            String element = type.substring(5, type.length() - 1);
            if (!element.isEmpty()) {
                list.add(prototype(element, loader));
            }
            return list;
        }
        if (type.startsWith("map<")) {
            Map<Object, Object> map = new HashMap<>();
            String inner = type.substring(4, type.length() - 1);
            int depth = 0;
            for (int i = 0; i < inner.length(); i++) {
                char c = inner.charAt(i);
                depth += c == '<' ? 1 : c == '>' ? -1 : 0;
                if (c == ',' && depth == 0) {
                    map.put(prototype(inner.substring(0, i), loader), prototype(inner.substring(i + 1), loader));
                    break;
                }
            }
            return map;
        }
        try {
            return Class.forName(type, true, loader != null ? loader : UniAttribute.class.getClassLoader())
                    .getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + type, e);
        }
    }
}
