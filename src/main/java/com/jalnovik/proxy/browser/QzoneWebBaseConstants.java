package com.jalnovik.proxy.browser;

/** Constants of the web screens (QzoneWebBaseActivity). */
public interface QzoneWebBaseConstants {
}
