// Stand-in for the AMap Navi SDK (com.amap.api.navi.model.AMapLaneInfo): lane guidance of the road ahead; only passed through listeners and to DriveWayView, so it has no members.
package com.amap.api.navi.model;

public class AMapLaneInfo {
}
