// Stand-in for the Tencent navigation SDK (pangu map base), needed by the first-commit pangu classes: extra data of a matched location. It carries no values here,
// so any two are equal.
package com.tencent.pangu.mapbase.common;

public class ExtraInfo {
    public ExtraInfo() {
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass();
    }

    @Override
    public int hashCode() {
        return ExtraInfo.class.hashCode();
    }
}
