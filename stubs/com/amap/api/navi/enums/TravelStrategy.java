// Stand-in for the AMap Navi SDK (com.amap.api.navi.enums.TravelStrategy): one route or several for walk/ride planning.
package com.amap.api.navi.enums;

public enum TravelStrategy {
    SINGLE(1000), MULTIPLE(1001);

    private final int value;

    TravelStrategy(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
