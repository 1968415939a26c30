// Stand-in for the Tencent navigation SDK: car navigation events.
package com.tencent.map.navi;

public interface TencentNaviCallback extends TencentBaseNaviListener {
}
