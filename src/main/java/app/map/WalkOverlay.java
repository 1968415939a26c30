/*
 * Supplies the line drawing for a Tencent route overlay from one route search result: the full
 * coordinate list plus steps, each of which names indices into that list. Each usable step's slice
 * is drawn as its own polyline, with colours alternating between two entries. When no step yields
 * a slice, the whole list is drawn as one line in the first colour.
 */
package app.map;

import android.content.Context;

import com.tencent.lbssearch.object.result.RoutePlanningObject;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 腾讯地图上一条由路线检索（步行、骑行，或检索得来的驾车路线）给出的路线：它的线按各步分段画
 * （步与步交替着色），途经点（{@link #setWayPoints}）带标记。
 */
public class WalkOverlay extends TencentRouteOverlay {

    /**
     * Indexed by the count of drawn slices modulo the array length, so consecutive slices
     * alternate colours.
     */
    private static final int[] STEP_COLORS = {0xFF2E7DF6, 0xFF00B35A};

    private final List<LatLng> polyline;
    private final List<? extends RoutePlanningObject.Step> steps;

    public WalkOverlay(Context context, TencentMap map, com.amap.api.maps.model.LatLng start,
                       com.amap.api.maps.model.LatLng end, List<LatLng> polyline,
                       List<? extends RoutePlanningObject.Step> steps) {
        super(context, map, start, end);
        // A null list becomes empty, so addLines returns without drawing anything.
        this.polyline = polyline != null ? polyline : new ArrayList<>();
        this.steps = steps;
    }

    /**
     * Replaces the way points; the markers change only on the next addToMap.
     */
    public void setWayPoints(List<LatLng> points) {
        wayPoints.clear();
        if (points != null) {
            wayPoints.addAll(points);
        }
    }

    @Override
    protected void addLines() {
        if (polyline.isEmpty()) {
            return;
        }
        if (steps == null || steps.isEmpty()) {
            addLine(polyline, STEP_COLORS[0], 14F);
            return;
        }
        int i = 0;
        for (RoutePlanningObject.Step step : steps) {
            // A step needs both a first and a last index; a step without them is skipped.
            if (step.polyline_idx == null || step.polyline_idx.size() < 2) {
                continue;
            }
            // Indices are clamped to the list; for example, with 10 coordinates and a step
            // spanning 7 to 12, to becomes 9 and the slice holds the 3 points 7, 8 and 9.
            int from = Math.max(0, step.polyline_idx.get(0));
            int to = Math.min(polyline.size() - 1, step.polyline_idx.get(step.polyline_idx.size() - 1));
            // from < to demands at least two points; a step with equal ends, or one lying past the
            // list's end, is dropped without using up a colour.
            if (from < to) {
                // subList is a view of polyline, so it is copied into a list of its own before
                // being handed to addLine.
                addLine(new ArrayList<>(polyline.subList(from, to + 1)), STEP_COLORS[i % STEP_COLORS.length], 14F);
                i++;
            }
        }
        // i counts the slices drawn; zero means every step was skipped, so the whole line is drawn
        // instead.
        if (i == 0) {
            addLine(polyline, STEP_COLORS[0], 14F);
        }
    }
}
