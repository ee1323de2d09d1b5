package com.jalnovik.proxy.maxvideo.model;

/**
 * What the long-video publisher supports, as answered by IMaxVideoServicex.getSupport.
 */
public class MaxVideoSupport {
}
