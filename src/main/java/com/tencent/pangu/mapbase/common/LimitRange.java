/*
 * Marks a stretch of a route by its start and end positions. Equality and hashing compare both
 * ends by value from API 19 and use identity below it.
 */
package com.tencent.pangu.mapbase.common;

import android.os.Build;

import java.util.Arrays;
import java.util.Objects;

public class LimitRange {
    private RoutePos start;
    private RoutePos end;

    /**
     * Leaves both ends null; a null end equals only another null end.
     */
    public LimitRange() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (Build.VERSION.SDK_INT < 19) {
            return super.equals(o);
        }
        LimitRange that = (LimitRange) o;
        return Objects.equals(start, that.start) &&
                Objects.equals(end, that.end);
    }

    @Override
    public int hashCode() {
        if (Build.VERSION.SDK_INT < 19) {
            return super.hashCode();
        }
        return Arrays.hashCode(new Object[]{start, end});
    }

    /**
     * Stores the given RoutePos references without copying.
     */
    public LimitRange(RoutePos start, RoutePos end) {
        this.start = start;
        this.end = end;
    }

    public RoutePos getEnd() {
        return end;
    }

    public RoutePos getStart() {
        return start;
    }

    public void setEnd(RoutePos end) {
        this.end = end;
    }

    public void setStart(RoutePos start) {
        this.start = start;
    }
}
