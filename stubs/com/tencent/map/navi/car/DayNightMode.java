// Stand-in for the Tencent navigation SDK: navigation map colours.
package com.tencent.map.navi.car;

public enum DayNightMode {
    DAY_MODE, NIGHT_MODE
}
