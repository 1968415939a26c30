/*
 * Shows a list of MyPoiModel points as markers on a TencentMap, each icon drawn from a PoiView.
 * setPois replaces the list and addPois extends it. addMarkers then creates one marker per point,
 * and clearMarkers removes them from the map. When addMarkers runs once after clearMarkers,
 * markers and pois share positions, so indexOfMarker's result can be passed to getPoi; zoomToFit
 * moves the camera to show the points.
 */
package app.map;

import android.content.Context;
import android.widget.ImageView;

import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptor;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

import me.taldano.bmap.R;
import me.taldano.bmap.model.MyPoiModel;
import me.taldano.bmap.view.PoiView;

/**
 * 
 *	POIMarker
 *
 */
public class PoiMarkers {
	
	public TencentMap map;
	public ArrayList<Marker> markers = new ArrayList<>();
	public List<MyPoiModel> pois;
	public Context context;
	
	public int iconRes = 0;
	
	public PoiMarkers(Context context, TencentMap map) {
		this.map = map;
		this.context = context;
	}
	
	public void setIconRes(int iconRes) {
		this.iconRes = iconRes;
	}
	
	public void setPois(List<MyPoiModel> pois) {
		this.pois= pois;
	}
	
	public void addPois(List<MyPoiModel> pois) {
		if(this.pois != null){
			this.pois.addAll(pois);
		}else{
			// With no list yet, the caller's list itself is kept, and later addPois calls add into
			// it.
			this.pois = pois;
		}
	}

	public void addMarkers() {
		try {
			// Existing markers are kept, so calling this twice without clearMarkers puts two
			// markers on each point; if one creation throws, the markers made before it remain.
			for (int i = 0; i < pois.size(); i++) {
				Marker marker = map.addMarker(createMarkerOptions(i));
				marker.setTag(pois.get(i));
				markers.add(marker);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	public BitmapDescriptor createIcon(int res) {
		// Zero means no resource was set: a small point shape is drawn through an ImageView
		// instead.
		if(res == 0){
			ImageView i = new ImageView(context);
			i.setImageResource(R.drawable.shape_point);
			return BitmapDescriptorFactory.fromView(i);
		}
		return BitmapDescriptorFactory.fromResource(res);
	}

	public final LatLngBounds computeBounds() {
		LatLngBounds.Builder b = LatLngBounds.builder();
		for(int i = 0;i < pois.size();i++){
			b.include(new LatLng(pois.get(i).getLatitude(),pois.get(i).getLongitude()));
		}
		return b.build();
	}
	
	/**
	 * POI点样式
	 */
	public final BitmapDescriptor createPoiIcon(MyPoiModel poi) {
		// Both label flags are fixed to true; the last flag is true only for two particular map
		// types.
		PoiView poiView = new PoiView(context, poi, true, true,
				map.getMapType() == 3 || map.getMapType() == 2);
		return BitmapDescriptorFactory.fromView(poiView);
	}
	
	public final MarkerOptions createMarkerOptions(int index){
		return  new MarkerOptions(new LatLng(pois.get(index).getLatitude(), pois.get(index).getLongitude()))
				.title(getTitleAt(index)).snippet(getSnippetAt(index)).tag(pois.get(index)).zIndex(index)
		        .anchor(0.1f, 0.5f).icon(createPoiIcon(pois.get(index)));
	}
	 
	public int indexOfMarker(Marker marker){
		for (int i = 0; i < markers.size(); i++){
			if (markers.get(i).equals(marker))
			    return i;
	    }
		return -1;
	}
	
	public MyPoiModel getPoi(int index) {
		 if(index < 0 || index >= pois.size())
		 	return null;
		 return pois.get(index);
	}
	
	public Marker getMarker(int index) {
		if(index < 0 || index >= markers.size())
		 	return null;
		 return markers.get(index);
	}
	
	public String getTitleAt(int index) {
		return pois.get(index).getName();
	}
	
	
	public String getSnippetAt(int index) {
        return pois.get(index).getAddress();
    }
	
	public void clearMarkers() {
		for(Marker m : markers){
			m.remove();
		}
		markers.clear();
	}
	
	public void zoomToFit(){
		try {
			if (pois == null || pois.size() <= 0) {
				return;
			}
			if (map == null) {
				return;
			}
			// One point is centred at zoom 18 since it has no extent; several use computeBounds
			// with a padding of 5, which relies on the size checks above for a non-empty list.
			if(pois.size()==1){
				map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(pois.get(0).getLatitude(), pois.get(0).getLongitude()), 18));
			}else{
				LatLngBounds bounds = computeBounds();
				map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 5));
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
