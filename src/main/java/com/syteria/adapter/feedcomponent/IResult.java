/*
 * Marker interface with no methods, used as the bound for IServiceCallback's type parameter.
 */
package com.syteria.adapter.feedcomponent;

public interface IResult {}
