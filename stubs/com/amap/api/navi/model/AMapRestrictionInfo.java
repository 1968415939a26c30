// Stand-in for the AMap Navi SDK (com.amap.api.navi.model.AMapRestrictionInfo): the traffic restriction on a route.
package com.amap.api.navi.model;

public class AMapRestrictionInfo {

    private String restrictionTitle = "";
    private String tips = "";
    private int titleType;

    public AMapRestrictionInfo() {
    }

    public String getRestrictionTitle() {
        return restrictionTitle;
    }

    public void setRestrictionTitle(String restrictionTitle) {
        this.restrictionTitle = restrictionTitle;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public int getTitleType() {
        return titleType;
    }

    public void setTitleType(int titleType) {
        this.titleType = titleType;
    }
}
