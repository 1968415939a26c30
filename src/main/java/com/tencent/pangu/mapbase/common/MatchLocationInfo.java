/*
 * Bundles a PosPoint, a RoadMatchResult, a list of MatchResult entries and an ExtraInfo with a
 * route id string and three int codes. Getters and setters move values in and out. equals and
 * hashCode compare by value over all eight fields, so instances can be compared or used as hash
 * keys.
 */
package com.tencent.pangu.mapbase.common;

import java.util.ArrayList;

public class MatchLocationInfo {
    String mainRouteId;
    int posType;
    int matchStatus;
    int posSubType;
    /**
     * Each object field starts as a fresh empty instance, so the getters return non-null objects
     * until a setter passes null.
     */
    PosPoint originPos = new PosPoint();
    RoadMatchResult roadResult = new RoadMatchResult();
    ArrayList<MatchResult> routeResult = new ArrayList<MatchResult>();
    ExtraInfo extraInfo = new ExtraInfo();

    public MatchLocationInfo() {

    }

    /**
     * The three ints are compared first, then the objects, where null equals only null.
     * routeResult follows ArrayList equality, so the same MatchResult elements must appear in the
     * same order.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        MatchLocationInfo that = (MatchLocationInfo) o;
        if (this.matchStatus != that.matchStatus) {
            return false;
        }
        if (this.posType != that.posType) {
            return false;
        }
        if (this.posSubType != that.posSubType) {
            return false;
        }
        if (mainRouteId != null ? !mainRouteId.equals(that.mainRouteId) : that.mainRouteId != null)
            return false;
        if (originPos != null ? !originPos.equals(that.originPos) : that.originPos != null)
            return false;
        if (roadResult != null ? !roadResult.equals(that.roadResult) : that.roadResult != null)
            return false;
        if (routeResult != null ? !routeResult.equals(that.routeResult) : that.routeResult != null)
            return false;
        return extraInfo != null ? extraInfo.equals(that.extraInfo) : that.extraInfo == null;
    }

    /**
     * Folds the same eight fields as equals with the factor 31, so equal objects hash alike. For
     * example, a null mainRouteId gives 0, posType 1 gives 31*0+1 = 1, and posSubType 2 gives
     * 31*1+2 = 33 before the object fields are folded in.
     */
    @Override
    public int hashCode() {
        int result = mainRouteId != null ? mainRouteId.hashCode() : 0;
        result = 31 * result + posType;
        result = 31 * result + posSubType;
        result = 31 * result + (originPos != null ? originPos.hashCode() : 0);
        result = 31 * result + (roadResult != null ? roadResult.hashCode() : 0);
        result = 31 * result + (routeResult != null ? routeResult.hashCode() : 0);
        result = 31 * result + matchStatus;
        result = 31 * result + (extraInfo != null ? extraInfo.hashCode() : 0);
        return result;
    }

    public ExtraInfo getExtraInfo() {
        return extraInfo;
    }

    public String getMainRouteId() {
        return mainRouteId;
    }

    public int getMatchStatus() {
        return matchStatus;
    }

    public PosPoint getOriginPos() {
        return originPos;
    }

    public int getPosSubType() {
        return posSubType;
    }

    public int getPosType() {
        return posType;
    }

    public RoadMatchResult getRoadResult() {
        return roadResult;
    }

    /**
     * Returns the held list itself, so adding to it changes this object's equals and hashCode
     * results.
     */
    public ArrayList<MatchResult> getRouteResult() {
        return routeResult;
    }

    public void setExtraInfo(ExtraInfo extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setMainRouteId(String mainRouteId) {
        this.mainRouteId = mainRouteId;
    }

    public void setMatchStatus(int matchStatus) {
        this.matchStatus = matchStatus;
    }

    public void setOriginPos(PosPoint originPos) {
        this.originPos = originPos;
    }

    public void setPosSubType(int posSubType) {
        this.posSubType = posSubType;
    }

    public void setPosType(int posType) {
        this.posType = posType;
    }

    public void setRouteResult(ArrayList<MatchResult> routeResult) {
        this.routeResult = routeResult;
    }
}
