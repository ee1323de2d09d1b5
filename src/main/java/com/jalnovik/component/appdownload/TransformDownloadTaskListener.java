/*
 * Marker interface with no methods, so implementing it adds no behavior.
 */
package com.jalnovik.component.appdownload;

public abstract interface TransformDownloadTaskListener
{
}
