/*
 * Builds the overlay options for one MassTransitRouteLine on a Baidu map; drawing them is left to
 * BaiduRouteOverlay. Each leg of the route can list several alternative steps, and only the first
 * one is used. It adds a marker at that step's start location, titled with its instructions, and a
 * line along its way points. After all legs come the start and end nodes.
 */
package app.overlay;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.search.route.MassTransitRouteLine;

import java.util.ArrayList;
import java.util.List;

import me.taldano.bmap.R;

/**
 * 百度地图上的跨城（或同城）公交方案：起终点，每段的起点标记和这一段的线；每段有几种走法时画第一种。
 * {@link #setCityScope(int)} 为 0 时是同城方案，线用公交的颜色，其他为跨城方案，线用城际的颜色。
 */
public class MassTransitRouteOverlay extends BaiduRouteOverlay {

    private MassTransitRouteLine line;
    /**
     * Defaults to 0, the in-city color, until setCityScope is called.
     */
    private int cityScope;

    public MassTransitRouteOverlay(BaiduMap map) {
        super(map);
    }

    public void setData(MassTransitRouteLine line) {
        this.line = line;
    }

    public void setCityScope(int cityScope) {
        this.cityScope = cityScope;
    }

    @Override
    protected List<OverlayOptions> buildOverlays() {
        List<OverlayOptions> list = new ArrayList<>();
        if (line == null) {
            // Without data an empty list is returned, so nothing is drawn.
            return list;
        }
        // Scope 0 gives the bus blue; any other value, for example 1, gives the intercity purple.
        int color = cityScope == 0 ? 0xFF537EDC : 0xFF8E44AD;
        if (line.getNewSteps() != null) {
            for (List<MassTransitRouteLine.TransitStep> leg : line.getNewSteps()) {
                // Null or empty legs are skipped; the legs after them are still drawn.
                if (leg == null || leg.isEmpty()) {
                    continue;
                }
                MassTransitRouteLine.TransitStep step = leg.get(0);
                // A step with no start location still gets its line, just no marker.
                if (step.getStartLocation() != null) {
                    addIfSet(list, marker(step.getStartLocation(), R.drawable.ic_directions_bus_24dp, step.getInstructions()));
                }
                addIfSet(list, line(step.getWayPoints(), color));
            }
        }
        // The start and end nodes are added last, after every leg.
        addIfSet(list, node(line.getStarting(), startIcon()));
        addIfSet(list, node(line.getTerminal(), endIcon()));
        return list;
    }
}
