/*
 * Draws one bus plan from a BusPath on an AMap map, using the drawing helpers of RouteController.
 * It first clears anything it drew before and adds the start and end markers. Then it walks the
 * plan's steps in order. Each step can add its walking part as one or more thin lines, its bus
 * ride as a thicker line, and a node for the boarding station and one for the alighting station,
 * each titled with the line name.
 */
package app.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteBusWalkItem;
import com.amap.api.services.route.WalkStep;

import java.util.ArrayList;
import java.util.List;

/**
 * 高德地图上的一条公交方案：起终点、每段的步行（虚线色）和乘车的线，以及上车、下车的站。
 */
public class BusRouteOverlay extends RouteController {

    private static final int WALK_COLOR = 0xFF6DB74D;
    private static final int BUS_COLOR = 0xFF537EDC;

    /**
     * May be null or have no steps; addToMap then shows only the start and end markers.
     */
    private final BusPath path;

    public BusRouteOverlay(Context context, AMap map, BusPath path, LatLonPoint start, LatLonPoint end) {
        super(context, map, start, end);
        this.path = path;
    }

    public void addToMap() {
        // Clearing first lets addToMap be called again without leaving the previous plan's lines
        // and markers on the map.
        removeFromMap();
        addStartAndEndMarker();
        if (path == null || path.getSteps() == null) {
            return;
        }
        for (BusStep step : path.getSteps()) {
            RouteBusWalkItem walk = step.getWalk();
            if (walk != null) {
                // The per-step walk polylines are used when there are any; the walk's single
                // overall polyline is drawn only when the step list is null or empty, so a walk is
                // never drawn twice.
                if (walk.getSteps() != null && !walk.getSteps().isEmpty()) {
                    for (WalkStep walkStep : walk.getSteps()) {
                        // Walk lines are 14 wide, thinner than the 18 used for bus lines.
                        addLine(walkStep.getPolyline(), WALK_COLOR, 14F);
                    }
                } else {
                    addLine(walk.getPolyline(), WALK_COLOR, 14F);
                }
            }
            RouteBusLineItem line = step.getBusLine();
            if (line != null) {
                addLine(line.getPolyline(), BUS_COLOR, 18F);
                // The station title is the station name, a space, then the line name; with a null
                // line name it is the station name alone.
                addStation(line.getDepartureBusStation(), line.getBusLineName());
                addStation(line.getArrivalBusStation(), line.getBusLineName());
            }
        }
    }

    private void addStation(BusStationItem station, String lineName) {
        if (station != null && station.getLatLonPoint() != null) {
            // addNode places its marker on the first point of a list, so the station point is
            // wrapped in a one-element list.
            List<LatLonPoint> point = new ArrayList<>();
            point.add(station.getLatLonPoint());
            addNode(point, station.getBusStationName() + (lineName != null ? " " + lineName : ""));
        }
    }
}
