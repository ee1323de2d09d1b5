/*
 * Adds no methods to Recycleable; implementing it means implementing Recycleable.
 */
package com.syteria.adapter.feedcomponent;

import com.syteria.proxy.feedcomponent.widget.Recycleable;

public interface RecycleableWrapper extends Recycleable {}
