/*
 * Unchecked exception that Global throws when its context or host callbacks are read before init
 * has stored them.
 */
package com.tencent.base;

public class BaseLibException extends RuntimeException {

    private static final long serialVersionUID = 2945737496904114992L;

    public BaseLibException() {
    }

    public BaseLibException(String detailMessage) {
        super(detailMessage);
    }
}
