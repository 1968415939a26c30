// Stand-in for the AMap Navi SDK (com.amap.api.navi.model.AimLessModeCongestionInfo): congestion ahead in cruise mode; only passed through listeners, so it has no members.
package com.amap.api.navi.model;

public class AimLessModeCongestionInfo {
}
