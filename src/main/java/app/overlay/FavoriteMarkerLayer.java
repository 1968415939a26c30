/*
 * Shows a list of favorites as markers on an AMap map. Setters store the items, the icon and
 * whether labels and info windows are shown; nothing changes on the map until render is called.
 * Each render removes the markers from the last render and adds one marker per favorite that has a
 * position. A marker gets either the fixed icon or a view with the favorite's label.
 */
package app.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

import me.taldano.bmap.R;
import me.taldano.bmap.model.FavoriteModel;
import me.taldano.bmap.view.FavoriteView;

/**
 * 高德地图上的收藏点图层：每条收藏一个点（星形图标，可带名称），render() 时先清掉上次画的点。
 */
public class FavoriteMarkerLayer {

    private final Context context;
    private final AMap map;
    /**
     * Markers added by the last render; render removes them so that repeated renders do not pile
     * up markers.
     */
    private final List<Marker> markers = new ArrayList<>();
    private List<FavoriteModel> items = new ArrayList<>();
    private int icon = R.drawable.ic_grade_point;
    private boolean showLabel;
    private boolean tappable;

    public FavoriteMarkerLayer(Context context, AMap map) {
        this.context = context;
        this.map = map;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setItems(List<FavoriteModel> items) {
        // A null list becomes empty; any other list is kept as given, not copied, so later changes
        // to it show at the next render.
        this.items = items == null ? new ArrayList<>() : items;
    }

    public void setShowLabel(boolean showLabel) {
        this.showLabel = showLabel;
    }

    /** 点击收藏点时是否弹出名称/地址 */
    public void setTappable(boolean tappable) {
        this.tappable = tappable;
    }

    /**
     * The old markers are removed even when map is null, so a render with no map still clears the
     * layer.
     */
    public void render() {
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
        if (map == null) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            FavoriteModel item = items.get(i);
            // A favorite at latitude 0 and longitude 0 counts as having no position and gets no
            // marker.
            if (item == null || (item.getLatitude() == 0 && item.getLongitude() == 0)) {
                continue;
            }
            // Each marker carries the name as title and the address as snippet. zIndex is the list
            // index, so later items draw above earlier ones. The anchor is at the bottom centre of
            // the icon, and the info window opens only when tappable is set.
            MarkerOptions options = new MarkerOptions()
                    .position(new LatLng(item.getLatitude(), item.getLongitude()))
                    .title(item.getName())
                    .snippet(item.getAddress())
                    .zIndex(i)
                    .anchor(0.5f, 1f)
                    .infoWindowEnable(tappable)
                    .icon(iconOf(item));
            markers.add(map.addMarker(options));
        }
    }

    private BitmapDescriptor iconOf(FavoriteModel item) {
        // With labels on, the icon is drawn from a FavoriteView, and its last argument is true
        // only on the satellite map type. Otherwise the resource icon from setIcon is used.
        if (showLabel) {
            return BitmapDescriptorFactory.fromView(new FavoriteView(context, item, false, true,
                    map.getMapType() == AMap.MAP_TYPE_SATELLITE));
        }
        return BitmapDescriptorFactory.fromResource(icon);
    }
}
