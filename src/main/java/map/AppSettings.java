/*
 * Tencent map overlay for one bus plan that passes only the start and end points up to the base
 * overlay; the empty addLines override adds nothing in that step.
 */
package map;

import android.content.Context;

import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import app.map.TencentRouteOverlay;
import me.taldano.bmap.model.RouteBusTencentModel;

/**
 * 腾讯地图上的一条公交方案的图层（公交路线地图页用这个名字）：方案的起点和终点的标记；
 * {@code zoomToSpan} 让两者进入视野。方案本身（{@link RouteBusTencentModel}）不带线路的点，
 * 起终点之间的线由页面自己画。
 */
public class AppSettings extends TencentRouteOverlay {

    public AppSettings(Context context, TencentMap map, LatLng start, LatLng end, RouteBusTencentModel route) {
        super(context, map, start, end);
    }

    @Override
    protected void addLines() {
    }
}
