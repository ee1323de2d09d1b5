/*
 * Empty interface with no methods, so it declares no contract.
 */
package com.syteria.proxy.albumcomponent.ui.widget;

public interface QZonePhotoTimeLineListener
{
}
