/*
 * Keeps a "my location" marker and an accuracy circle on an AMap map without the SDK's location
 * layer. The public fields hold the current position, heading and accuracy, so addToMap can
 * rebuild both shapes from them. setPosition, setRotation and setAccuracy store the new value and
 * update the shapes if they exist. The first non-null setPosition creates them. removeFromMap
 * deletes both shapes and nulls them, so the next setPosition draws them again.
 */
package app.overlay;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import me.taldano.bmap.R;

/**
 * 自绘的“我的位置”：高德地图上的方向箭头点和精度圈（轨迹回放等不用SDK定位图层时）。
 * addToMap()之后，setPosition/setRotation/setAccuracy移动、转动和缩放它。
 */
public class LocationMarker {

    public final Context context;
    public final MapView mapView;
    public Marker marker;
    public Circle accuracyCircle;
    /**
     * Last position given; null until the first setPosition.
     */
    public LatLng position;
    public float rotation;
    /**
     * Radius of the circle in meters; 0 until setAccuracy is called.
     */
    public double accuracy;

    public LocationMarker(Context context, MapView mapView) {
        this.context = context;
        this.mapView = mapView;
    }

    public final AMap getMap() {
        return mapView == null ? null : mapView.getMap();
    }

    /** 把点和精度圈加到地图上（还没有位置时等setPosition） */
    public void addToMap() {
        AMap map = getMap();
        // With no map or no position nothing is drawn; setPosition calls this again once a
        // position arrives.
        if (map == null || position == null) return;
        // Removing first keeps a second addToMap from leaving a duplicate marker and circle
        // behind.
        removeFromMap();
        // The circle sits at zIndex 900, below the marker at 1000, so the arrow stays on top.
        accuracyCircle = map.addCircle(new CircleOptions().center(position).radius(accuracy)
                .fillColor(Color.argb(40, 30, 144, 255)).strokeColor(Color.argb(120, 30, 144, 255)).strokeWidth(2f).zIndex(900));
        marker = map.addMarker(new MarkerOptions().position(position).anchor(0.5f, 0.5f).zIndex(1000)
                .rotateAngle(360f - rotation).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding)));
    }

    public void setPosition(LatLng latLng) {
        position = latLng;
        // A null position is stored, but the shapes are left where they were.
        if (latLng == null) return;
        // The first position creates the shapes; after that they are only moved.
        if (marker == null) {
            addToMap();
            return;
        }
        marker.setPosition(latLng);
        if (accuracyCircle != null) accuracyCircle.setCenter(latLng);
    }

    /** 方向（度，正北为0，顺时针） */
    public void setRotation(float degrees) {
        rotation = degrees;
        // Before the marker exists the heading is only stored, and addToMap applies it later.
        if (marker != null) marker.setRotateAngle(360f - degrees);
    }

    /** 精度（米） */
    public void setAccuracy(double meters) {
        accuracy = meters;
        // Before the circle exists the radius is only stored, and addToMap applies it later.
        if (accuracyCircle != null) accuracyCircle.setRadius(meters);
    }

    public void removeFromMap() {
        if (marker != null) marker.remove();
        if (accuracyCircle != null) accuracyCircle.remove();
        // Nulling the fields makes the next setPosition call addToMap instead of moving removed
        // shapes.
        marker = null;
        accuracyCircle = null;
    }
}
