/*
 * Shows a list of favorites as markers on a Baidu map. A MarkerOptions template passed in supplies
 * the shared style, such as anchor and layer. Each addToMap removes the overlays from the last
 * call and then adds one marker per favorite with a position. When markers are clickable, each one
 * carries its favorite in a Bundle under EXTRA_FAVORITE, so a click handler can read it back from
 * the marker's extra info.
 */
package app.overlay;

import android.content.Context;
import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import me.taldano.bmap.R;
import me.taldano.bmap.model.FavoriteModel;
import me.taldano.bmap.view.FavoriteView;

/**
 * 百度地图上的收藏点覆盖物：按给定的点样式（锚点、层级）为每条收藏加一个点；
 * 可点击时点上带着收藏（extraInfo "favorite"）。addToMap() 时先清掉上次加的点。
 */
public class FavoriteOverlay {

    /**
     * Bundle key under which the clicked marker's FavoriteModel is stored as a Parcelable.
     */
    public static final String EXTRA_FAVORITE = "favorite";

    private final Context context;
    private final BaiduMap map;
    /**
     * Style template for every marker; may be null, in which case plain MarkerOptions are used.
     */
    private MarkerOptions overlayOption;
    /**
     * Overlays added by the last addToMap; removed at the start of the next one.
     */
    private final List<Overlay> overlays = new ArrayList<>();
    private ArrayList<FavoriteModel> data = new ArrayList<>();
    private int markerIcon = R.drawable.ic_grade_point;
    private boolean titleVisible;
    private boolean markerClickable;

    public FavoriteOverlay(Context context, BaiduMap map, MarkerOptions overlayOption) {
        this.context = context;
        this.map = map;
        this.overlayOption = overlayOption;
    }

    public void setMarkerIcon(int markerIcon) {
        this.markerIcon = markerIcon;
    }

    public void setOverlayOption(MarkerOptions overlayOption) {
        this.overlayOption = overlayOption;
    }

    public void setTitleVisible(boolean titleVisible) {
        this.titleVisible = titleVisible;
    }

    public void setMarkerClickable(boolean markerClickable) {
        this.markerClickable = markerClickable;
    }

    public void setData(ArrayList<FavoriteModel> data) {
        this.data = data == null ? new ArrayList<>() : data;
    }

    public void addToMap() {
        // Old overlays are removed before the map null check, so addToMap always clears what it
        // drew before.
        for (Overlay overlay : overlays) {
            overlay.remove();
        }
        overlays.clear();
        if (map == null) {
            return;
        }
        // One options object is set up again for each favorite before addOverlay. The position,
        // title, extra info and icon are overwritten each time, while the other settings from the
        // template stay. The caller's template therefore ends up holding the last favorite's
        // values.
        MarkerOptions options = overlayOption != null ? overlayOption : new MarkerOptions();
        for (FavoriteModel item : data) {
            // Latitude 0 with longitude 0 is taken as no position and skipped.
            if (item == null || (item.getLatitude() == 0 && item.getLongitude() == 0)) {
                continue;
            }
            // Left null when markers are not clickable, which also clears the Bundle that the
            // shared options held for the previous favorite.
            Bundle extra = null;
            if (markerClickable) {
                extra = new Bundle();
                extra.putParcelable(EXTRA_FAVORITE, item);
            }
            options.position(new LatLng(item.getLatitude(), item.getLongitude()))
                    .title(item.getName())
                    .extraInfo(extra)
                    .icon(titleVisible
                            ? BitmapDescriptorFactory.fromView(new FavoriteView(context, item, false, true, false))
                            : BitmapDescriptorFactory.fromResource(markerIcon));
            overlays.add(map.addOverlay(options));
        }
    }
}
