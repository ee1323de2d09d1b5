/*
 * Declares no methods, so implementing it adds no behaviour.
 */
package com.jalnovik.component.resdownload;

public interface BatchImageDownloadListener {
}
