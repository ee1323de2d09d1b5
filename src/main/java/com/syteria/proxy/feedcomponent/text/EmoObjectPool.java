package com.syteria.proxy.feedcomponent.text;

/**
 * Hands out the cells of the emoticons and pictures found in feed texts.
 */
public class EmoObjectPool {

    private static final EmoObjectPool INSTANCE = new EmoObjectPool();
    private static final String NET_IMAGE_PREFIX = "{img:";

    public static EmoObjectPool getInstance() {
        return INSTANCE;
    }

    /**
     * An emoticon code such as [em]e100[/em]; its image is not known here, so its square stays
     * empty.
     */
    public TextCell obtainEmoCell(String code, int size, TextLayoutBase layout) {
        return new ImageCell(TextCell.TYPE_EMO, code, null, size, layout);
    }

    /**
     * A picture written as {img:url}.
     */
    public TextCell obtainNetImageCell(String markup, int size, TextLayoutBase layout) {
        String url = markup.startsWith(NET_IMAGE_PREFIX) && markup.endsWith("}")
                ? markup.substring(NET_IMAGE_PREFIX.length(), markup.length() - 1) : null;
        return new ImageCell(TextCell.TYPE_NET_IMAGE, markup, url, size, layout);
    }
}
