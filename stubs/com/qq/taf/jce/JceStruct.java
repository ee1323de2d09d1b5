/*
 * Stand-in for the JCE request codec (com.qq.taf.jce), an outside library: a tagged binary encoding
 * written from its callers. Base class of every wire struct.
 */
package com.qq.taf.jce;

import java.io.Serializable;

public abstract class JceStruct implements Serializable {

    // Type codes of a field head: (tag << 4 | type), or (0xF0 | type) followed by a tag byte.
    static final int INT1 = 0, INT2 = 1, INT4 = 2, INT8 = 3, FLOAT = 4, DOUBLE = 5, STRING1 = 6,
            STRING4 = 7, MAP = 8, LIST = 9, STRUCT_BEGIN = 10, STRUCT_END = 11, BYTES = 12;

    public abstract void writeTo(JceOutputStream out);

    public abstract void readFrom(JceInputStream in);

    public void display(StringBuilder sb, int level) {
    }

    public void displaySimple(StringBuilder sb, int level) {
    }
}
