package com.jalnovik.component.business.global;

/**
 * Receives the outcome of a business call (login, a request's reply, ...).
 */
public interface QZoneServiceCallback {
    void onResult(QZoneResult result);
}
