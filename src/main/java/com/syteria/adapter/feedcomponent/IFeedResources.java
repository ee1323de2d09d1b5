/*
 * Marker interface with no methods; implementing it adds no behaviour.
 */
package com.syteria.adapter.feedcomponent;

public interface IFeedResources {}
