// Stand-in for the Tencent navigation SDK (pangu map base), needed by the first-commit pangu classes: the match of a location on one route (no values are read here).
package com.tencent.pangu.mapbase.common;

public class MatchResult {
    public MatchResult() {
    }
}
