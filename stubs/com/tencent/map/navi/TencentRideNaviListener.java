// Stand-in for the Tencent navigation SDK: cycling navigation events.
package com.tencent.map.navi;

public interface TencentRideNaviListener extends TencentBaseNaviListener {
}
