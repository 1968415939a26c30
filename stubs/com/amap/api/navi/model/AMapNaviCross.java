// Stand-in for the AMap Navi SDK (com.amap.api.navi.model.AMapNaviCross): a junction picture; only passed through listeners, so it has no members.
package com.amap.api.navi.model;

public class AMapNaviCross {
}
