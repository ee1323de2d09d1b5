/*
 * Callback contract that receives the list of outbox wrappers once they are loaded.
 */
package com.jalnovik.component.requestengine.callbacks;

import com.jalnovik.component.requestengine.outbox.OutboxWrapper;

import java.util.List;

public interface IOutboxListener
{
	public void onWrappersLoaded(List<OutboxWrapper> wrappers);
}
