// Stand-in for the AMap Navi SDK (com.amap.api.navi.model.AMapServiceAreaInfo): a service area ahead; only passed through listeners, so it has no members.
package com.amap.api.navi.model;

public class AMapServiceAreaInfo {
}
