/*
 * Draws a driving route from a DrivePath on an AMap map, using the drawing helpers of
 * RouteController. Each call to addToMap clears the previous drawing and adds the start and end
 * markers. It then draws each step as its own line with a node at the step's first point. A path
 * with no steps is drawn as one line with no step nodes. Every through point gets an untitled node
 * marker.
 */
package app.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;

import java.util.ArrayList;
import java.util.List;

/**
 * 驾车路线的图层：起终点、途经点、路线的线（{@link #setColorfulLine} 时每一步交替着色，看得出各步的分界）
 * 和各步的节点。
 */
public class DriveRouteController extends RouteController {

    private static final int LINE_COLOR = 0xFF2E7DF6;
    /**
     * Used in turn when setColorfulLine(true) is set; the color is picked by step index modulo the
     * array length.
     */
    private static final int[] STEP_COLORS = {0xFF2E7DF6, 0xFF00B35A};

    private final DrivePath path;
    private final List<LatLonPoint> throughPoints;
    private boolean colorfulLine;

    public DriveRouteController(Context context, AMap map, DrivePath path, LatLonPoint start, LatLonPoint end,
                                List<LatLonPoint> throughPoints) {
        super(context, map, start, end);
        this.path = path;
        // A null list becomes an empty one, so the through-point loop in addToMap needs no null
        // check.
        this.throughPoints = throughPoints != null ? throughPoints : new ArrayList<>();
    }

    public void setColorfulLine(boolean colorful) {
        // Takes effect at the next addToMap; lines already drawn keep their color.
        this.colorfulLine = colorful;
    }

    public void addToMap() {
        removeFromMap();
        addStartAndEndMarker();
        if (path != null && path.getSteps() != null && !path.getSteps().isEmpty()) {
            int i = 0;
            for (DriveStep step : path.getSteps()) {
                // With colorful lines, step 0 uses the first color, step 1 the second, step 2 the
                // first again, and so on.
                addLine(step.getPolyline(), colorfulLine ? STEP_COLORS[i % STEP_COLORS.length] : LINE_COLOR, 18F);
                addNode(step.getPolyline(), step.getInstruction());
                i++;
            }
        } else if (path != null) {
            addLine(path.getPolyline(), LINE_COLOR, 18F);
        }
        for (LatLonPoint point : throughPoints) {
            List<LatLonPoint> single = new ArrayList<>();
            single.add(point);
            // Through points are added through addNode, so they are node markers and follow
            // setNodeIconVisibility like the step nodes.
            addNode(single, null);
        }
    }
}
