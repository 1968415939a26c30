// Stand-in for the Tencent navigation SDK: walking navigation events.
package com.tencent.map.navi;

public interface TencentWalkNaviListener extends TencentBaseNaviListener {
}
