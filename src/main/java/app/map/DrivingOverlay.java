/*
 * Draws a Tencent navigation route as one line on a Tencent map, with start and end handed to
 * TencentRouteOverlay as Amap coordinates and way points kept in its inherited list.
 */
package app.map;

import android.content.Context;

import com.tencent.map.navi.data.RouteData;
import com.tencent.map.navi.data.ToWayPointInfo;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;

import java.util.List;

/**
 * 腾讯地图上一条由导航的路线规划给出的路线（{@link RouteData}）：它的线（颜色按路线的方式：
 * 1 步行绿、2 骑行青、其他驾车蓝），途经点（{@link #setWayPoints}）带标记。
 */
public class DrivingOverlay extends TencentRouteOverlay {

    private final RouteData data;
    private final int routeType;

    public DrivingOverlay(Context context, TencentMap map, com.amap.api.maps.model.LatLng start,
                          com.amap.api.maps.model.LatLng end, RouteData data, int routeType) {
        super(context, map, start, end);
        this.data = data;
        this.routeType = routeType;
    }

    /**
     * Replaces the inherited way-point list; a null list just empties it, and null entries or
     * positions are skipped.
     */
    public void setWayPoints(List<ToWayPointInfo> infos) {
        wayPoints.clear();
        if (infos != null) {
            for (ToWayPointInfo info : infos) {
                if (info != null && info.getPosition() != null) {
                    wayPoints.add(info.getPosition());
                }
            }
        }
    }

    @Override
    protected void addLines() {
        // Missing route data or points means no line is drawn at all.
        if (data == null || data.getRoutePoints() == null) {
            return;
        }
        // Any routeType other than 1 or 2, such as 0 or 5, falls through to the driving colour.
        int color = routeType == 1 ? 0xFF6DB74D : routeType == 2 ? 0xFF1FB0E6 : 0xFF2E7DF6;
        addLine(data.getRoutePoints(), color, 16F);
    }
}
