/*
 * Holds one road-matching result: a link id, a matched index, classification codes, a direction
 * and an optional matched PosPoint. equals and hashCode compare these by value, guarded for KitKat
 * like the other classes here.
 */
package com.tencent.pangu.mapbase.common;

import android.os.Build;

import java.util.Arrays;
import java.util.Objects;

public class RoadMatchResult {
    int funcClass;
    int roadKind;
    long linkId;
    int matchedIndex;
    float roadDir;
    int roadKindConf;
    /**
     * Unlike the position fields in MatchLocationInfo, this starts null and stays null until
     * setMatchPos. Objects.equals and Arrays.hashCode both accept null.
     */
    PosPoint matchPos;

    public RoadMatchResult() {

    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return super.equals(o);
        }

        RoadMatchResult that = (RoadMatchResult) o;
        // Compares all seven fields. roadDir uses Float.compare, so NaN matches NaN, and matchPos
        // is compared through PosPoint.equals.
        return linkId == that.linkId
                && matchedIndex == that.matchedIndex
                && funcClass == that.funcClass
                && roadKind == that.roadKind
                && Float.compare(roadDir, that.roadDir) == 0
                && roadKindConf == that.roadKindConf
                && Objects.equals(matchPos, that.matchPos);
    }

    @Override
    public int hashCode() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return super.hashCode();
        }

        // Hashes the same seven fields in a different order than equals checks them, which still
        // keeps equal objects hashing alike. linkId and roadDir are boxed to Long and Float.
        return Arrays.hashCode(new Object[]{matchPos, linkId, matchedIndex, funcClass, roadKind, roadDir, roadKindConf});
    }

    public int getFuncClass() {
        return funcClass;
    }

    public long getLinkId() {
        return linkId;
    }

    public PosPoint getMatchPos() {
        return matchPos;
    }

    public int getMatchedIndex() {
        return matchedIndex;
    }

    public float getRoadDir() {
        return roadDir;
    }

    public int getRoadKind() {
        return roadKind;
    }

    public int getRoadKindConf() {
        return roadKindConf;
    }

    public void setFuncClass(int funcClass) {
        this.funcClass = funcClass;
    }

    public void setLinkId(long linkId) {
        this.linkId = linkId;
    }

    public void setMatchPos(PosPoint matchPos) {
        this.matchPos = matchPos;
    }

    public void setMatchedIndex(int matchedIndex) {
        this.matchedIndex = matchedIndex;
    }

    public void setRoadDir(float roadDir) {
        this.roadDir = roadDir;
    }

    public void setRoadKind(int roadKind) {
        this.roadKind = roadKind;
    }

    public void setRoadKindConf(int roadKindConf) {
        this.roadKindConf = roadKindConf;
    }
}
