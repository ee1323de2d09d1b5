/*
 * Generic marker interface with no methods; its type parameter must be an IResult.
 */
package com.syteria.adapter.feedcomponent;

public interface IServiceCallback<T extends IResult> {}
