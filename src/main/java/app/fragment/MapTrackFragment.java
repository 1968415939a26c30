/*
 * Records a track from live location updates, or shows a saved track, on a map fragment. While
 * recording (trackMode 0), onLocationUpdate filters each fix and stores accepted points through
 * trackDb. It adds their distance, speed and time to trackModel and passes each point to
 * recordTrackPoint, which buffers it and redraws the line on a background task through
 * buildTrackLine and then drawTrackLine on the UI thread. In replay mode (trackMode 1),
 * onMapLoaded calls loadTrackArguments, which reads the stored points and draws them with
 * TrackRenderer. lastPoint, pointBuffer and trackPolyline hold the recording state between
 * updates.
 */
package app.fragment;

import app.track.TrackSmoother;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.View;

import app.dao.TrackPointDao;
import app.literals.AppState;
import app.map.TrackRenderer;
import app.navi.MapCallback;
import app.codec.StringDecoder;
import app.track2.BaseMapFragment;
import app.util.TaskExecutor;

import com.amap.api.maps.AMapUtils;
import com.tencent.tencentmap.mapsdk.maps.interfaces.Removable;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.MapPoi;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.maps.model.Polyline;
import com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import me.taldano.bmap.R;
import me.taldano.bmap.model.MyPoiModel;
import me.taldano.bmap.model.TrackModel;
import me.taldano.bmap.model.TrackPointModel;
import me.taldano.bmap.model.TrackWordModel;

public class MapTrackFragment extends BaseMapFragment {
	// trackMode 0: recording a new track, 1: showing a saved track
	public int trackMode = 0, trackType;
	public TrackModel trackModel;
	public TrackPointDao trackDb;
	/**
	 * Last point that was stored; each new fix's distance is measured from it, and it stays null
	 * until the first point after the skipped fixes is stored.
	 */
	public TrackPointModel lastPoint;
	public Polyline trackPolyline;
	/**
	 * Points recorded in this session in arrival order, created lazily by recordTrackPoint; each
	 * redraw copies the whole list.
	 */
	public LinkedList<TrackPointModel> pointBuffer;
	public boolean paused = false;
	/**
	 * Counts recording-mode updates; it is incremented on every update, and only the first three
	 * are dropped.
	 */
	public int skippedFixes = 0;

	/**
	 * The new polyline is added before the old one is removed, so the map is not left without a
	 * track line between the two calls; the low zIndex keeps it under other overlays.
	 */
	private void drawTrackLine(List listAll) {
		Removable old = trackPolyline;

		PolylineOptions options = new PolylineOptions()
				.color(Color.argb(200, 200, 85, 85))
				.width(20)
				.zIndex(-1000);
		options.addAll(listAll);
		trackPolyline = getMap().addPolyline(options);

		if (old != null) old.remove();
	}

	/**
	 * Runs on an executor thread. The smoothed points are used only when there are more than 10 of
	 * them; with a null, empty or short result the raw snapshot is drawn. For example, 12 raw
	 * points that smooth down to 8 are drawn as the 12 raw points.
	 */
	private void buildTrackLine(List<TrackPointModel> snapshot) {
		List<TrackPointModel> smoothed = new TrackSmoother().smoothAll(snapshot);
		List listAll = new ArrayList<>();
		if (smoothed == null || smoothed.isEmpty() ||
				smoothed.size() <= 10) {
			for (TrackPointModel m : snapshot)
				listAll.add(new com.tencent.tencentmap.mapsdk.maps.model.LatLng(m.getLatitude(), m.getLongitude()));
		} else {
			for (TrackPointModel m : smoothed)
				listAll.add(new com.tencent.tencentmap.mapsdk.maps.model.LatLng(m.getLatitude(), m.getLongitude()));
		}
		// The fragment may have lost its host or map while the smoothing ran; in that case nothing
		// is drawn. Map changes are posted to the UI thread.
		if (getHostActivity() == null || getMap() == null) return;
		getHostActivity().runOnUiThread(() -> drawTrackLine(listAll));
	}

	@Override
	@SuppressLint("RestrictedApi")
	public void initViews(View view) {
		super.initViews(view);
		if (getLocationButton() != null)
			getLocationButton().setVisibility(View.GONE);
		if (getMapToolsView() != null)
			getMapToolsView().setVisibility(View.GONE);
		if (getMap() != null)
			getMap().setIndoorEnabled(false);
	}

	/**
	 * Switches to recording mode for the given model; location type 2 is also the value setPaused
	 * restores on resume.
	 */
	public void startTrack(TrackModel model) {
		trackModel = model;
		trackMode = 0;
		trackType = model.getType();
		setLocationType(2);
	}

	/**
	 * Arguments, when present, overwrite the fields; without them the values set by startTrack
	 * stay in place. A null trackModel shows a message and finishes the host activity before any
	 * DAO is made.
	 */
	public final void loadTrackArguments() {
		if (getArguments() != null) {
			trackModel = getArguments().getParcelable(StringDecoder.decode(""));
			trackMode = getArguments().getInt(StringDecoder.decode(""));
			trackType = getArguments().getInt(StringDecoder.decode(""));
		}

		if (trackMode == 0) {
			setAutoLocate(false);
			getMap().setMyLocationEnabled(true);
			setLocationType(2);
		} else
			getMap().setMyLocationEnabled(false);

		if (trackModel == null) {
			onMessage(StringDecoder.decode(""));
			getHostActivity().finish();
			return;
		}

		TrackPointDao dao = new TrackPointDao(getHostActivity());
		this.trackDb = dao;

		// Replay: tracks with record version above 1 are drawn as stored, and older ones are
		// smoothed first.
		if (1 == trackMode) {
			List<TrackPointModel> pointModels = dao.queryByParentId(trackModel.getId());
			if (trackModel != null && trackModel.getRecordVersion() > 1)
				renderTrackPoints(pointModels);
			else {
				List<TrackPointModel> smoothed = new TrackSmoother().smoothAll(pointModels);
				renderTrackPoints(smoothed);
			}
		}
	}

	public final void renderTrackPoints(List<TrackPointModel> pointModels) {
		if (pointModels == null || pointModels.isEmpty()) return;
		TrackRenderer tp = new TrackRenderer(this.getMap(), trackModel);
		tp.addPoints(pointModels);
		tp.drawTrack();
		tp.zoomToTrack();
	}

	/**
	 * Behaviour depends on the buffer size before the add. With 0 entries the point is only
	 * stored. With 1 entry a start marker goes on the first point. With 2 or more, a copy plus the
	 * new point is redrawn in the background, so the third point gives a 3-point line. The copy
	 * keeps later additions to the buffer out of the running task.
	 */
	public final void recordTrackPoint(TrackPointModel pointModel) {
		if (pointModel == null || getMap() == null) return;
		if (pointBuffer == null)
			pointBuffer = new LinkedList<>();
		if (pointBuffer.size() > 1) {
			List<TrackPointModel> snapshot = new ArrayList<>(pointBuffer);
			snapshot.add(pointModel);
			TaskExecutor.getInstance().execute(()->{
				buildTrackLine(snapshot);
			});
		} else if (pointBuffer.size() == 1) {
			TrackPointModel pointFirst = pointBuffer.getFirst();
			getMap().addMarker(new MarkerOptions(new LatLng(pointFirst.getLatitude(), pointFirst.getLongitude()))
					.icon(BitmapDescriptorFactory.fromAsset(StringDecoder.decode(""))));
		}
		pointBuffer.add(pointModel);
	}

	public TrackPointModel getLastPoint() {
		return lastPoint;
	}

	@SuppressLint("RestrictedApi")
	public void setLocationTracking(boolean tracking) {
		if (getMap() != null) {
			getMap().setMyLocationEnabled(tracking);
			getLocationButton().setVisibility(tracking ? View.VISIBLE : View.GONE);
		}
		if (tracking) {
			setLocationType(0);
		}
	}

	/**
	 * Besides the location type, paused stops onLocationUpdate from storing new points after the
	 * first one.
	 */
	public void setPaused(boolean tag) {
		paused = tag;
		if (paused) {
			setLocationType(0);
		} else {
			setLocationType(2);
		}
	}

	@Override
	public int getLayoutId() {
		return isTencentMapOld() ? R.layout.fragment_map_tencent_old : R.layout.fragment_map_tencent_new;
	}

	@Override
	public boolean isTrackingEnabled() {
		return false;
	}


	@Override
	public boolean isTencentMapOld() {
		// Map types 1 and 2 select the old layout in getLayoutId; any other value selects the new
		// layout.
		return AppState.getMapType() == 1
				|| AppState.getMapType() == 2;
	}

	@Override
	public void onTrackReset() {

	}

	@Override
	public void onSearchResult(int type, List<MyPoiModel> list) {

	}

	public void onTrackWord(int code, TrackWordModel wordModel) {

	}

	/**
	 * The host activity must implement MapCallback, or the cast throws ClassCastException.
	 */
	@Override
	public void onClicked(MapPoi mapPoi) {
		super.onClicked(mapPoi);
		if (getHostActivity() == null) return;
		MyPoiModel poiModel = new MyPoiModel(2);
		poiModel.setLatitude(mapPoi.getPosition().latitude);
		poiModel.setLongitude(mapPoi.getPosition().longitude);
		poiModel.setCoordType(0);
		poiModel.setName(mapPoi.getName());
		((MapCallback) getHostActivity()).showPoiInfo(poiModel);

	}

	@Override
	public void onMapClick(com.tencent.tencentmap.mapsdk.maps.model.LatLng latLng) {
		super.onMapClick(latLng);
		if (getHostActivity() == null) return;
		((MapCallback) getHostActivity()).showPoiInfo(null);
	}

	@Override
	public void onMapLoaded() {
		super.onMapLoaded();
		// Arguments are read only once the map has loaded, because loadTrackArguments calls
		// getMap() without a null check.
		loadTrackArguments();
	}

	@Override
	public void onMapLongClick(com.tencent.tencentmap.mapsdk.maps.model.LatLng latLng) {
		super.onMapLongClick(latLng);
		if (getHostActivity() == null) return;
		MyPoiModel poiModel = new MyPoiModel(0);
		poiModel.setLatitude(latLng.latitude);
		poiModel.setLongitude(latLng.longitude);
		poiModel.setCoordType(0);
		poiModel.setName(StringDecoder.decode(""));
		((MapCallback) getHostActivity()).showPoiInfo(poiModel);
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Markers without a tag consume the click and skip the superclass handler.
		if (getHostActivity() == null || marker == null || marker.getTag() == null)
			return true;
		((MapCallback) getHostActivity()).showPoiInfo((MyPoiModel) marker.getTag());
		return super.onMarkerClick(marker);
	}

	@Override
	public boolean onMyLocationClicked(com.tencent.tencentmap.mapsdk.maps.model.LatLng latLng) {
		if (getHostActivity() != null) {
			((MapCallback) getHostActivity()).showPoiInfo(AppState.getMyLocation());
		}
		return super.onMyLocationClicked(latLng);
	}

	@Override
	public void onLocationUpdate(MyPoiModel location) {
		super.onLocationUpdate(location);
		// Only recording mode with a model builds points; the speed is shown even for fixes that
		// are skipped below.
		if (trackModel != null && trackMode == 0) {
			TrackPointModel pointModel = new TrackPointModel();
			pointModel.setTrackId(trackModel.getId());
			pointModel.setSpeed(location.getSpeed());
			pointModel.setTime(System.currentTimeMillis());
			pointModel.setLatitude(location.getLatitude());
			pointModel.setLongitude(location.getLongitude());

			if (getHostActivity() != null)
				((MapCallback) getHostActivity()).showSpeed((int) location.getSpeed());

			// Creates the DAO lazily in case loadTrackArguments has not run yet.
			if (trackDb == null)
				trackDb = new TrackPointDao(getHostActivity());

			// The first fixes are skipped
			if (skippedFixes++ < 3)
				return;

			if (lastPoint != null) {
				double distance = AMapUtils.calculateLineDistance(
						new com.amap.api.maps.model.LatLng(lastPoint.getLatitude(), lastPoint.getLongitude()),
						new com.amap.api.maps.model.LatLng(pointModel.getLatitude(), pointModel.getLongitude()));

				if (getHostActivity() == null)
					return;

				// A fix counts only when not paused, accuracy is under 50, it moved at least 0.2
				// metres from lastPoint and its speed is at least 0.5.
				if (!paused && 50.0 > location.getAccuracy() &&
						distance >= 0.2 &&
						location.getSpeed() >= 0.5) {
					trackDb.insert(pointModel);
					lastPoint = pointModel;

					// Speeds of 350 or more never become the maximum.
					if (location.getSpeed() > trackModel.getMaxSpeed() &&
							location.getSpeed() < 350.0) {
						trackModel.setMaxSpeed(location.getSpeed());
					}

					trackModel.setDistance(trackModel.getDistance() + distance);
					trackModel.setEndTime(System.currentTimeMillis());
					trackModel.setDuration(trackModel.getEndTime() - trackModel.getStartTime());
					if (getHostActivity() != null && !getHostActivity().isFinishing())
						((MapCallback) getHostActivity()).updateTrackInfo(trackModel);

					recordTrackPoint(pointModel);

					// After an accepted point, location type 0 is switched back to 2.
					if (getLocationType() == 0)
						setLocationType(2);
				}
			} else {
				// The first stored point has no predecessor, so it skips every filter, even pause,
				// and adds nothing to distance or duration.
				trackDb.insert(pointModel);
				lastPoint = pointModel;
				recordTrackPoint(pointModel);
			}
		}
	}

	/**
	 * Sets no arguments, so startTrack must supply trackModel before the map loads, or
	 * loadTrackArguments finishes the host.
	 */
	public static MapTrackFragment newInstance() {
		return new MapTrackFragment();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
}
