/*
 * Stand-in for RxJava 2's AppendOnlyLinkedArrayList under the obfuscated package name that
 * app/serialized/SerializedObserver imports (c = add, f = setFirst, accept = replay to an Observer): a list of
 * fixed-size arrays linked one after the other, filled in order.
 */
package v6;

import y5.Observer;

public class AppendOnlyLinkedArrayList<T> {

    private final int capacity;
    private final Object[] head;
    private Object[] tail;
    private int offset;

    /** @param capacity how many items each linked array holds */
    public AppendOnlyLinkedArrayList(int capacity) {
        this.capacity = capacity;
        this.head = new Object[capacity + 1];
        this.tail = head;
    }

    /** Appends an item at the end. */
    public void c(T value) {
        int c = capacity;
        int o = offset;
        if (o == c) {
            Object[] next = new Object[c + 1];
            tail[c] = next;
            tail = next;
            o = 0;
        }
        tail[o] = value;
        offset = o + 1;
    }

    /** Replaces the first item (the head slot), e.g. to put an error ahead of the queued values. */
    public void f(T value) {
        head[0] = value;
    }

    /**
     * Replays the stored signals to the observer in order, stopping at the first terminal one; returns true if a
     * terminal signal was delivered.
     */
    public <U> boolean accept(Observer<? super U> observer) {
        Object[] a = head;
        int c = capacity;
        while (a != null) {
            for (int i = 0; i < c; i++) {
                Object o = a[i];
                if (o == null) {
                    break;
                }
                if (NotificationLite.<U>acceptFull(o, observer)) {
                    return true;
                }
            }
            a = (Object[]) a[c];
        }
        return false;
    }
}
