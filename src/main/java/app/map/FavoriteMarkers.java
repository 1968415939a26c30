/*
 * Keeps a list of FavoriteModel entries and mirrors them as markers on a TencentMap, with each
 * marker icon drawn from a FavoriteView. addFavorite adds an entry and its marker at once, while
 * setFavorites and appendFavorites only change the list. refreshMarkers then rebuilds the markers
 * through redrawMarkers, which clears the old ones first. indexOfMarker and getMarker work on
 * marker positions, and zoomToFit moves the camera to cover the list.
 */
package app.map;

import android.content.Context;

import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptor;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;

import app.util.TaskExecutor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import me.taldano.bmap.R;
import me.taldano.bmap.model.FavoriteModel;
import me.taldano.bmap.view.FavoriteView;

/**
 * 
 *	收藏Marker
 *
 */
public class FavoriteMarkers {
	
	public TencentMap map;
	public ArrayList<Marker> markers = new ArrayList<Marker>();
	public List<FavoriteModel> favorites;
	public Context context;
	
	public int iconRes = R.drawable.ic_grade_point;
	/**
	 * When true the marker's point sits at 0.1 across the icon, near its left edge, instead of
	 * centred at 0.5; the vertical anchor is always 1, the icon's bottom.
	 */
	public boolean leftAnchor = true;
	public boolean showLabel = true;
	
	public FavoriteMarkers(Context context, TencentMap map) {
		this.map = map;
		this.context = context;
	}
	
	/**
	 * 设置展示图标
	 */
	public void setIconRes(int iconRes) {
		this.iconRes = iconRes;
	}
	
	public void setShowLabel(boolean showLabel) {
		this.showLabel = showLabel;
	}
	

	public void setLeftAnchor(boolean leftAnchor) {
		this.leftAnchor = leftAnchor;
	}

	/**
	 * 增加收藏内容
	 */
	public void addFavorite(FavoriteModel item) {
		if(item==null)
			return;
		if(favorites == null){
			favorites = new ArrayList<FavoriteModel>();
		}
		favorites.add(item);
		
		if(map != null){
			// zIndex is the entry's position in favorites, so the entry added last stacks above
			// earlier ones; indexOf finds the first equal entry, so a duplicate item gets the
			// earlier position.
			MarkerOptions options = new MarkerOptions(new LatLng(item.getLatitude(), item.getLongitude()))
					.title(item.getName()).snippet(item.getAddress()).zIndex(favorites == null ? 0.0F : favorites.indexOf(item)).
					anchor(leftAnchor?0.1f:0.5f, 1).icon(createIcon(item));
			Marker marker = map.addMarker(options);
			marker.setTag(item.getTag());
			if(markers == null){
				markers = new ArrayList<Marker>();
			}
			markers.add(marker);
		}
	}
	/**
	 * 增加多个收藏内容
	 * @param favorites 要增加的收藏内容
	 */
	public void appendFavorites(List<FavoriteModel> favorites) {
		if(this.favorites != null){
			this.favorites.addAll(favorites);
		}else{
			// With no list yet, the caller's list itself is kept, so later addFavorite calls also
			// change that list. No markers are made here; call refreshMarkers.
			this.favorites = favorites;
		}
	}
	
	public BitmapDescriptor createIcon(FavoriteModel item) {
		// The last flag is true only for two particular map types; the view is then turned into a
		// bitmap by fromView.
		FavoriteView favoriteView = new FavoriteView(context, item, leftAnchor, showLabel,
				map.getMapType() == 1008 || map.getMapType() == 1011);

		return BitmapDescriptorFactory.fromView(favoriteView);
	}

	public final LatLngBounds computeBounds() {
		LatLngBounds.Builder b = LatLngBounds.builder();
		// Throws if favorites is null; zoomToFit only calls this with two or more entries.
		for(int i = 0;i < favorites.size();i++){
			b.include(new LatLng(favorites.get(i).getLatitude(),favorites.get(i).getLongitude()));
		}
		return b.build();
	}
	
	/**
	 * 创建覆盖物
	 * @param index	数组中的位置
	 */
	public final MarkerOptions createMarkerOptions(int index){
		return new MarkerOptions(new LatLng(favorites.get(index).getLatitude(), favorites.get(index).getLongitude()))
				.title(getTitleAt(index)).snippet(getSnippetAt(index)).zIndex(index)
		        .anchor(leftAnchor?0.1f:0.5f, 1).icon(createIcon(favorites.get(index)));
	} 
	 
	/**
	 * 地图操作
	 */
	private void redrawMarkers() {
		try {
			clearMarkers();
			if(favorites != null){
				for (int i = 0; i < favorites.size(); i++) {
					// Entries with a zero latitude or longitude get no marker, so after such a
					// skip a marker's position in markers no longer equals its entry's position in
					// favorites.
					if(0 ==  favorites.get(i).getLatitude() || 0 == favorites.get(i).getLongitude()){
						continue;
					}
					Marker marker = map.addMarker(createMarkerOptions(i));
					marker.setTag(favorites.get(i).getTag());
					if(markers == null){
						markers = new ArrayList<Marker>();
					}
					markers.add(marker);
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * 覆盖物下标
	 */
	public int indexOfMarker(Marker marker){
		// Linear search by equals; returns -1 when the marker isn't held, for example after
		// clearMarkers.
		for (int i = 0; i < markers.size(); i++){
			if (markers.get(i).equals(marker))
			    return i;
	    }
		return -1;
	}
	/**
	 * 获取Marker对应的收藏内容
	 */
	public FavoriteModel getFavorite(int index) {
		 if(index < 0 || index >= favorites.size())
		 	return null;
		 return favorites.get(index);
	}
	
	/**
	 * 获取marker
	 */
	public Marker getMarker(int index) {
		if(index < 0 || index >= markers.size())
		 	return null;
		 return markers.get(index);
	}
	
	public String getTitleAt(int index) {
		return favorites.get(index).getName();
	}
	
	
	public String getSnippetAt(int index) {
        return favorites.get(index).getAddress();
    }
	
	/**
	 * 删除覆盖物
	 */
	public void clearMarkers() {
		try {
			if (markers != null) {
				Iterator<Marker> iter = markers.iterator();
				while (iter.hasNext()) {
					Marker marker = iter.next();
					// Null slots are passed over by the iterator but still dropped by the clear
					// below; any exception is swallowed so a failed removal never reaches the
					// caller.
					if (marker != null) {
						marker.remove();
						iter.remove();
					}
				}
				markers.clear();
			}
		} catch (Throwable e) {
		}

	}
	/**
	 * 设置覆盖物
	 */
	public void setFavorites(List<FavoriteModel> favorites) {
		if(this.favorites == null){
			this.favorites = favorites;
		}else{
			this.favorites.clear();
			this.favorites.addAll(favorites);
		}
	}
	
	/**
	 * 缩放到合适位置
	 */
	public void zoomToFit(){
		try {
			if (favorites == null || favorites.size() <= 0) {
				return;
			}
			if (map == null) {
				return;
			}
			if(favorites.size()==1){
				// A single point has no extent to fit, so it is centred at zoom level 18; more
				// points use their bounding box with a padding of 5.
				map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(favorites.get(0).getLatitude(), favorites.get(0).getLongitude()), 18));
			}else{
				LatLngBounds bounds = computeBounds();
				map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 5));
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	/**
	 * 刷新MarkerView
	 */
	public void refreshMarkers(){
		// The redraw is handed to TaskExecutor instead of running in the caller; errors inside it
		// are only printed.
		TaskExecutor.getInstance().execute(()->redrawMarkers());
	}
}
