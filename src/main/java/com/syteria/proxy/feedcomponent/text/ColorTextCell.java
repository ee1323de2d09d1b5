package com.syteria.proxy.feedcomponent.text;

/**
 * A run of text drawn in its own colour.
 */
public class ColorTextCell extends TextCell {

    private static final long serialVersionUID = 1L;

    public ColorTextCell() {
        this(TYPE_COLOR, null);
    }

    public ColorTextCell(int type, String text) {
        super(type, text);
    }

    @Override
    protected int drawColor(int layoutColor) {
        return textColor;
    }
}
