/*
 * Plots every saved favorite as one Baidu MultiPoint overlay and lets the user act on a tapped
 * point. When the map loads, setupMap creates the DAO, shows progress, registers the tap listener
 * and starts a background task. That task queries all favorites, turns them into Baidu items, adds
 * the overlay and hides the progress. Tapping a point opens a dialog whose buttons open a route
 * between it and the current location, in either argument order, or share it. The options menu
 * opens a management screen in ContainerActivity, and the overlay is removed when the view is
 * destroyed.
 */
package app.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MultiPoint;
import com.baidu.mapapi.map.MultiPointItem;
import com.baidu.mapapi.map.MultiPointOption;

import app.util.NavHelper;
import app.util.DialogUtils;
import app.util.TaskExecutor;

import app.codec.StringDecoder;

import java.util.ArrayList;
import java.util.List;

import me.taldano.bmap.R;
import me.taldano.bmap.model.MultiFavoriteModel;
import me.taldano.bmap.model.MyPoiModel;
import me.taldano.bmap.ui.ContainerActivity;

import app.track2.BaseBaiduMapFragment;

import app.dao.MultiFavoriteDao;

import app.literals.AppState;

/**
 * 收藏点地图
 */
public class FavoritesMapFragment extends BaseBaiduMapFragment {

	/**
	 * Set only when the overlay was actually added; onDestroyView removes the points through it.
	 */
	public MultiPoint multiPoint;
	public MultiFavoriteDao favoriteStore;
	public ImageView markerIcon;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_map_baidu_multi_favorites;
	}

	@Override
	public boolean useOldLayout() {
		return false;
	}

	@Override
	public boolean isMainMap() {
		return false;
	}

	@Override
	public void initData() {

	}

	@Override
	public void initView(View v) {
		super.initView(v);
	}

	@Override
	@SuppressLint("RestrictedApi")
	public void onMapLoaded() {
		super.onMapLoaded();

		setupMap();
	}

	public final void setupMap() {
		// loadFavoriteOverlay later reads this DAO on the background thread.
		favoriteStore = new MultiFavoriteDao(getHostActivity());

		BaiduMap mapInstance = getBaiduMap();
		// Without a map nothing else happens: no progress, no click listener and no load.
		if (mapInstance == null) {
			return;
		}

		showProgress();

		// This view is turned into the overlay icon later through
		// BitmapDescriptorFactory.fromView.
		markerIcon = new ImageView(getHostActivity());
		markerIcon.setImageResource(R.drawable.shape_point);

		FavoritesMapFragment owner = this;
		mapInstance.setOnMultiPointClickListener((mp, it) -> owner.onFavoritePointClick(mp, it));

		TaskExecutor.getInstance().execute(
				() -> owner.loadFavoriteOverlay());
	}

	private boolean onFavoritePointClick(MultiPoint point, MultiPointItem item) {
		if (item != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getHostActivity());
			builder.setTitle(item.getTitle());
			// The message is the latitude and the longitude joined by a decoded separator,
			// followed by a newline.
			builder.setMessage(item.getPoint().latitude + StringDecoder.decode("") + item.getPoint().longitude + "\n");
			FavoritesMapFragment owner = this;
			builder.setPositiveButton(StringDecoder.decode(""), ( d, w) -> owner.setAsStartPoint(item, d, w));
			builder.setNegativeButton(StringDecoder.decode(""),
					( d, w) -> owner.setAsEndPoint(item, d, w));
			builder.setNeutralButton(StringDecoder.decode(""),
					( d, w) -> owner.openFavoriteDetail(item, d, w));
			DialogUtils.showDialogSafely(builder.create());
		}
		// Returning true marks the tap as handled, even when item is null.
		return true;
	}

	// the model's own toMultiPointItem() gives the Amap kind; this map takes Baidu's
	private static MultiPointItem toBaiduItem(MultiFavoriteModel m) {
		// Only position and title are carried over; the dialog and the route helpers later read
		// the title as the point's name.
		MultiPointItem item = new MultiPointItem(new com.baidu.mapapi.model.LatLng(m.getLatitude(), m.getLongitude()));
		item.setTitle(m.getName());
		return item;
	}

	private void loadFavoriteOverlay() {
		List<MultiFavoriteModel> modules = favoriteStore.queryAll();

		// With no favorites no overlay is built and multiPoint stays null, but the progress is
		// still hidden below.
		if (modules != null && !modules.isEmpty()) {
			List<MultiPointItem> items = new ArrayList<>();
			for (MultiFavoriteModel m : modules)
				items.add(toBaiduItem(m));
			MultiPointOption options = new MultiPointOption();
			options.setIcon(BitmapDescriptorFactory.fromView(markerIcon));
			// An anchor of 0.5, 0.5 centers each icon on its coordinate.
			options.setAnchor(0.5f, 0.5f);
			options.setMultiPointItems(items);
			// Checked again after the query, because the map or activity may be gone by the time
			// the background task reaches this point.
			if (getBaiduMap() != null && !getHostActivity().isFinishing()) {
				multiPoint = (MultiPoint) getBaiduMap().addOverlay(options);
			}
		}
		// Reached whether or not an overlay was added, so the progress shown in setupMap is
		// dismissed even when there were no favorites.
		hideProgress();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (multiPoint != null)
			multiPoint.remove();
	}

	@Override
	public void onPoiSearchResult(int model, List<MyPoiModel> mSearchList) {

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.favorite_multi, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Without this, onCreateOptionsMenu is not called for this fragment.
		this.setHasOptionsMenu(true);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_manager) {
			Bundle args = new Bundle();
			args.putInt(StringDecoder.decode(""), 36);
			openActivityWithExtras(ContainerActivity.class, args);
		}
		// The superclass still receives every selected item, including the one that just opened
		// the management screen.
		return super.onOptionsItemSelected(item);
	}

	private void setAsStartPoint(MultiPointItem item, DialogInterface dialog, int which) {
		// Each dialog action builds a MyPoiModel from the item's title and coordinates; this one
		// passes the current location as the first route argument and the point as the second.
		MyPoiModel startPoiModel = new MyPoiModel(0);
		startPoiModel.setName(item.getTitle());
		startPoiModel.setLatitude(item.getPoint().latitude);
		startPoiModel.setLongitude(item.getPoint().longitude);
		NavHelper.openRoute(getHostActivity(), AppState.getMyLocation(), startPoiModel);
	}

	private void setAsEndPoint(MultiPointItem item, DialogInterface dialog, int which) {
		MyPoiModel endPoiModel = new MyPoiModel(0);
		endPoiModel.setName(item.getTitle());
		endPoiModel.setLatitude(item.getPoint().latitude);
		endPoiModel.setLongitude(item.getPoint().longitude);
		// The same as setAsStartPoint with the order reversed: the point comes first and the
		// current location second.
		NavHelper.openRoute(getHostActivity(), endPoiModel, AppState.getMyLocation());
	}

	private void openFavoriteDetail(MultiPointItem item, DialogInterface dialog, int which) {
		MyPoiModel multiPointModel = new MyPoiModel(0);
		multiPointModel.setName(item.getTitle());
		multiPointModel.setLatitude(item.getPoint().latitude);
		multiPointModel.setLongitude(item.getPoint().longitude);
		// The neutral button shares the point instead of opening a route.
		NavHelper.sharePoi(getHostActivity(), multiPointModel);
	}
}
