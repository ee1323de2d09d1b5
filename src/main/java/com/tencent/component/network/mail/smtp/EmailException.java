package com.tencent.component.network.mail.smtp;

/**
 * A mail could not be sent.
 */
public class EmailException extends Exception {
    public EmailException(String message) {
        super(message);
    }

    public EmailException(String message, Throwable cause) {
        super(message, cause);
    }
}
