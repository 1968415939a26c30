package app.util;

import java.util.ArrayDeque;

/**
 * A first-in-first-out queue that keeps at most {@code capacity} items: offering one more drops the
 * oldest. Used to remember the last few things already announced.
 */
public class BoundedQueue<E> {

    private final int capacity;

    private final ArrayDeque<E> items;

    public BoundedQueue(int capacity) {
        this.capacity = Math.max(1, capacity);
        this.items = new ArrayDeque<>(this.capacity);
    }

    public synchronized void offer(E item) {
        while (items.size() >= capacity) {
            items.pollFirst();
        }
        items.offerLast(item);
    }

    public synchronized boolean contains(E item) {
        return items.contains(item);
    }

    public synchronized void clear() {
        items.clear();
    }
}
