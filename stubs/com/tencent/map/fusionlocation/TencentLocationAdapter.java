// Stand-in for the Tencent navigation SDK (fusion location), needed by the first-commit com.tencent.map.location.core classes: records whether mock (test) GPS positions are allowed.
package com.tencent.map.fusionlocation;

public final class TencentLocationAdapter {
    private static volatile boolean mockGpsEnable;

    private TencentLocationAdapter() {
    }

    public static void setMockGpsEnable(Boolean enable) {
        mockGpsEnable = Boolean.TRUE.equals(enable);
    }

    public static boolean isMockGpsEnable() {
        return mockGpsEnable;
    }
}
