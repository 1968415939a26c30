// Stand-in for the Tencent vector map SDK: records the user's privacy consent (nothing else depends on it here).
package com.tencent.tencentmap.mapsdk.maps;

public final class TencentMapInitializer {
    private static volatile boolean agreePrivacy;

    private TencentMapInitializer() {
    }

    public static void setAgreePrivacy(boolean agree) {
        agreePrivacy = agree;
    }

    public static boolean getAgreePrivacy() {
        return agreePrivacy;
    }
}
