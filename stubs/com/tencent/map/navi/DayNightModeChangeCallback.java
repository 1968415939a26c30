// Stand-in for the Tencent navigation SDK: told when the navigation map turns to night or day colours.
package com.tencent.map.navi;

public interface DayNightModeChangeCallback {
    void onDayNightModeChanged(boolean isNight);
}
