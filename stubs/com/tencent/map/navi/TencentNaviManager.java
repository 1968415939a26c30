// Stand-in for the Tencent navigation SDK: records whether mock (test) GPS positions are allowed in navigation.
package com.tencent.map.navi;

public final class TencentNaviManager {
    private static volatile boolean mockGpsEnable;

    private TencentNaviManager() {
    }

    public static void setMockGpsEnable(Boolean enable) {
        mockGpsEnable = Boolean.TRUE.equals(enable);
    }

    public static boolean isMockGpsEnable() {
        return mockGpsEnable;
    }
}
