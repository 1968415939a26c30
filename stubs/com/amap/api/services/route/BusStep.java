// Stand-in for the AMap Search SDK (com.amap.api.services.route.BusStep): one leg of a transit plan (walk, then bus lines).
package com.amap.api.services.route;

import java.util.ArrayList;
import java.util.List;

public class BusStep {

    private RouteBusWalkItem walk;
    private List<RouteBusLineItem> busLines = new ArrayList<>();

    public RouteBusWalkItem getWalk() {
        return walk;
    }

    public void setWalk(RouteBusWalkItem walk) {
        this.walk = walk;
    }

    public List<RouteBusLineItem> getBusLines() {
        return busLines;
    }

    public void setBusLines(List<RouteBusLineItem> busLines) {
        this.busLines = busLines;
    }

    public RouteBusLineItem getBusLine() {
        return busLines == null || busLines.isEmpty() ? null : busLines.get(0);
    }
}
