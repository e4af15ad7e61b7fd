/*
 * Collects items in memory and moves them to a RecordStore in bulk. This happens when the size
 * reaches capacity, or when flush is called, which returns the size it read before flushing.
 */
package com.daldetec.module.analysis;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 批量buffer
 */
public class BatchBuffer<T> {

    /**
     * 容量
     */
    private int capacity;

    /**
     * 记录
     */
    private CopyOnWriteArrayList<T> items;

    /**
     * sink
     */
    private RecordStore sink;

    /**
     * 构造函数
     *
     * @param capacity 容量
     * @param sink sink
     */
    @SuppressWarnings("unchecked")
    public BatchBuffer(int capacity, RecordStore<?, T> sink) {
        this.capacity = capacity;
        this.items = new CopyOnWriteArrayList<>();
        this.sink = sink;
    }

    public void add(T item) {
        items.add(item);
        // With capacity 2, the second add writes both items and empties the buffer.
        if (items.size() >= capacity) {
            flushTo(items.size());
        }
    }

    public int flush() {
        int size = size();
        flushTo(size);
        return size;
    }

    @SuppressWarnings("unchecked")
    private void flushTo(int n) {
        if (n == 0) {
            return;
        }
        // The lock is on the class, so flushes of all BatchBuffer instances run one at a time.
        synchronized (BatchBuffer.class) {
            // A copy taken under the lock: another flush may have taken items since n was read,
            // and adds may go on while the sink reads.
            List<T> snapshot = new ArrayList<>(items);
            n = Math.min(n, snapshot.size());
            if (n == 0) {
                return;
            }
            List<T> subList = snapshot.subList(0, n);
            sink.insert(subList);
            // Adds only append, so the first n items are still the ones just inserted, and
            // removing the head n times drops exactly those.
            for (int i = 0; i < n; i++) {
                items.remove(0);
            }
        }
    }

    /**
     * 大小
     * @return
     */
    public int size() {
        return items.size();
    }
}
