// Stand-in for the Baidu Navi SDK's route plan summary: built from the route's length in metres and time in seconds,
// with the texts formatted from them.
package com.baidu.navisdk.adapter.struct;

import java.util.Locale;

public class BNRoutePlanItem {
    private final String pusLabelName;
    private final double lengthMeters;
    private final long passTimeSeconds;
    private final int toll;
    private final int lights;

    public BNRoutePlanItem(String pusLabelName, double lengthMeters, long passTimeSeconds, int toll, int lights) {
        this.pusLabelName = pusLabelName;
        this.lengthMeters = lengthMeters;
        this.passTimeSeconds = passTimeSeconds;
        this.toll = toll;
        this.lights = lights;
    }

    public String getPusLabelName() {
        return pusLabelName;
    }

    public String getLengthStr() {
        if (lengthMeters < 1000) {
            return Math.round(lengthMeters) + "m";
        }
        return String.format(Locale.ROOT, "%.1fkm", lengthMeters / 1000);
    }

    public String getPassTimeStr() {
        long minutes = Math.max(1, Math.round(passTimeSeconds / 60.0));
        if (minutes < 60) {
            return minutes + "min";
        }
        return (minutes / 60) + "h" + (minutes % 60) + "min";
    }

    public int getToll() {
        return toll;
    }

    public int getLights() {
        return lights;
    }
}
