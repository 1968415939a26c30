/*
 * Draws a walking route from a WalkPath with the RouteController helpers. The route is drawn as
 * one line per step with a node at each step's start, or as one whole line when there are no
 * steps.
 */
package app.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;

/** 步行路线的图层：起终点、各步的线和节点 */
public class WalkRouteController extends RouteController {

    private static final int LINE_COLOR = 0xFF6DB74D;

    private final WalkPath path;

    public WalkRouteController(Context context, AMap map, WalkPath path, LatLonPoint start, LatLonPoint end) {
        super(context, map, start, end);
        this.path = path;
    }

    public void addToMap() {
        removeFromMap();
        addStartAndEndMarker();
        // A null path leaves only the start and end markers.
        if (path == null) {
            return;
        }
        if (path.getSteps() != null && !path.getSteps().isEmpty()) {
            for (WalkStep step : path.getSteps()) {
                addLine(step.getPolyline(), LINE_COLOR, 18F);
                // The node goes on the step's first point, titled with its instruction.
                addNode(step.getPolyline(), step.getInstruction());
            }
        } else {
            // Without steps, the path's overall polyline is drawn and no nodes are added.
            addLine(path.getPolyline(), LINE_COLOR, 18F);
        }
    }
}
