// Stand-in for the AMap Navi SDK (com.amap.api.navi.AmapPageType): which page the SDK's navigation screen opens on.
package com.amap.api.navi;

public enum AmapPageType {
    ROUTE, NAVI
}
