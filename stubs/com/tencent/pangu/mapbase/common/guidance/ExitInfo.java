// Stand-in for the Tencent navigation SDK (pangu map base), needed by the first-commit pangu classes: a highway exit ahead (no values are read here).
package com.tencent.pangu.mapbase.common.guidance;

public class ExitInfo {
    public ExitInfo() {
    }
}
