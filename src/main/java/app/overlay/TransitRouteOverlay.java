/*
 * Builds the overlay options for one TransitRouteLine on a Baidu map; drawing them is left to
 * BaiduRouteOverlay. Each step picks an icon and a line color from its step type. It adds a marker
 * at the step's entrance when that has a location, and always tries a line along its way points.
 * The start and end nodes are added after all steps.
 */
package app.overlay;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.search.route.TransitRouteLine;

import java.util.ArrayList;
import java.util.List;

import me.taldano.bmap.R;

/**
 * 百度地图上的同城公交路线：起终点，每段上车（或开始步行）处的标记（公交、地铁、步行各用其图标）和这一段的线
 * （公交蓝、地铁红、步行绿）。
 */
public class TransitRouteOverlay extends BaiduRouteOverlay {

    private TransitRouteLine line;

    public TransitRouteOverlay(BaiduMap map) {
        super(map);
    }

    public void setData(TransitRouteLine line) {
        this.line = line;
    }

    @Override
    protected List<OverlayOptions> buildOverlays() {
        List<OverlayOptions> list = new ArrayList<>();
        if (line == null) {
            // Without data an empty list is returned.
            return list;
        }
        if (line.getAllStep() != null) {
            for (TransitRouteLine.TransitStep step : line.getAllStep()) {
                int icon;
                int color;
                // Only BUSLINE and SUBWAY have their own look; every other step type, walking
                // included, gets the walk icon and green.
                switch (step.getStepType()) {
                    case BUSLINE:
                        icon = R.drawable.ic_directions_bus_24dp;
                        color = 0xFF537EDC;
                        break;
                    case SUBWAY:
                        icon = R.drawable.ic_directions_subway_24dp;
                        color = 0xFFE5484D;
                        break;
                    default:
                        icon = R.drawable.ic_directions_walk_24dp;
                        color = 0xFF6DB74D;
                        break;
                }
                // A step without an entrance location gets no marker, but its line is still added.
                if (step.getEntrance() != null && step.getEntrance().getLocation() != null) {
                    addIfSet(list, marker(step.getEntrance().getLocation(), icon, step.getInstructions()));
                }
                addIfSet(list, line(step.getWayPoints(), color));
            }
        }
        // The start and end nodes come after every step.
        addIfSet(list, node(line.getStarting(), startIcon()));
        addIfSet(list, node(line.getTerminal(), endIcon()));
        return list;
    }
}
