/*
 * Stand-in for the OkGo HTTP library (com.lzy.okgo; not served), own replacement: how far a download has come.
 */
package com.lzy.okgo.model;

public class Progress {
    /** Bytes received so far. */
    public long currentSize;
    /** Bytes in all, or -1 if the server didn't say. */
    public long totalSize = -1;
    /** currentSize / totalSize, 0..1 (0 while the total is unknown). */
    public float fraction;

    public Progress() {
    }
}
