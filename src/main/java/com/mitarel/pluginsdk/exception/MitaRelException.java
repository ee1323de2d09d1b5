package com.mitarel.pluginsdk.exception;

/** Unchecked failure of the plugin SDK. */
public class MitaRelException extends RuntimeException {

    public MitaRelException(String message) {
        super(message);
    }

    public MitaRelException(String message, Throwable cause) {
        super(message, cause);
    }
}
