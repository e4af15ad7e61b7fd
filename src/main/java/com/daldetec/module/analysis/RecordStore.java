/*
 * Storage for events that wait to be uploaded, addressed by key: a batch of rows is inserted, the
 * oldest are fetched with their keys, and those keys are deleted after an upload.
 */
package com.daldetec.module.analysis;

import java.util.Collection;
import java.util.Map;

/**
 * Where events wait for their upload.
 */
public interface RecordStore<K, V> {

    /**
     * Adds the rows; their keys are chosen by the store.
     */
    void insert(Collection<V> rows);

    /** The oldest rows, at most capacity of them. */
    Map<K, V> fetch(int capacity);

    int delete(Collection<K> keys);

    int count();
}
