/*
 * An empty interface with no methods, so implementing it adds no behaviour.
 */
package com.syteria.proxy.feedcomponent.widget;

public  interface ISoundPlayable
{
}
