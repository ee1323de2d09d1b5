/*
 * Persistence contract for request wrappers: single-entry changes, bulk save and restore, full
 * reload, and closing the store.
 */
package com.jalnovik.component.requestengine.utils;

import com.jalnovik.component.requestengine.outbox.RequestWrapper;

import java.util.List;

public interface CachePolicy<T extends RequestWrapper> {
    void add(T t);

    void close();

    void delete(T t);

    List<T> loadAll();

    void saveAll(List list);

    void restoreObjects(List dbObjects);

    void update(T t);
}
