/*
 * Declares no methods, so implementers take on no obligations.
 */
package com.jalnovik.proxy.activitywidget;

public abstract interface IActivityWidgetUI
{
}
