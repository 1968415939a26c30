/*
 * Adapts location callbacks from the Baidu, AMap and Tencent navigation SDKs into one
 * LocationCallback, and gives every other SDK event an empty or fixed-value body. Each of the
 * three location handlers rejects a missing fix, or one with a coordinate of exactly 0.0 or
 * Double.MIN_VALUE, and reports false. A good fix is copied field by field into a MyPoiModel
 * tagged with a per-source coordType. Normally that model is the shared AppState.getMyLocation()
 * object, but in emulator mode a fresh object is built so the shared location stays untouched. The
 * listener and the log and emulator flags are plain fields, set through the setters at the bottom
 * and read on every callback.
 */
package app.navigation;

import android.content.Context;

import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.baidu.navisdk.adapter.IBNaviListener;
import com.baidu.navisdk.adapter.struct.BNaviLocation;
import com.tencent.map.navi.TencentNaviCallback;
import com.tencent.map.navi.TencentRideNaviListener;
import com.tencent.map.navi.TencentWalkNaviListener;
import com.tencent.map.navi.data.AttachedLocation;
import com.tencent.map.navi.data.CalcRouteResult;
import com.tencent.map.navi.data.IdleRangeInfo;
import com.tencent.map.navi.data.NaviTts;
import com.tencent.map.navi.data.NavigationData;
import com.tencent.map.navi.data.ParallelRoadStatus;
import com.tencent.map.navi.data.RouteData;
import com.tencent.map.navi.data.TollStationInfo;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import app.literals.AppState;
import app.util.AppLogger;
import app.codec.StringDecoder;

import java.util.ArrayList;

import me.taldano.bmap.model.MyPoiModel;

public class NaviSession
		extends IBNaviListener
		implements AMapNaviListener, TencentWalkNaviListener,
		TencentRideNaviListener, TencentNaviCallback
{
	/**
	 * Kept from construction and returned by getContext; none of the location handlers read it.
	 */
	public Context context;
	/**
	 * May be null; in that case real-mode fixes still update AppState but no one is notified, and
	 * emulator fixes are built and then dropped.
	 */
	public LocationCallback locationListener;
	/**
	 * When true, each accepted fix is also written through AppLogger.logError, with the model's
	 * toString appended.
	 */
	public boolean logEnabled = false;
	/**
	 * Chooses where accepted fixes go: false writes into the shared AppState location, true builds
	 * a throwaway MyPoiModel for each fix.
	 */
	public boolean emulatorMode = false;

	/**
	 * Sink for the three location handlers: a good fix calls onLocationUpdated(true) and then
	 * onPoiLocationUpdated, while a bad fix calls only onLocationUpdated(false).
	 */
	public interface LocationCallback
	{
		void onLocationUpdated(boolean success);

		/**
		 * Receives the shared AppState location object in real mode and a new model per call in
		 * emulator mode, so holding on to the reference behaves differently in the two modes.
		 */
		void onPoiLocationUpdated(MyPoiModel loc);

		/** Whether the cruise (aimless) mode is under way; the cruise service counts the reports of standing still. */
		default void onCruiseStateChanged(boolean cruising)
		{
		}
	}

	/**
	 * Only stores the context; both flags start false and no listener is set until
	 * setOnMyLocationChangedListener is called.
	 */
	public NaviSession(Context context)
	{
		this.context = context;
	}

	public Context getContext()
	{
		return context;
	}

	public boolean isLogEnabled()
	{
		return logEnabled;
	}

	public boolean isEmulatorMode()
	{
		return emulatorMode;
	}

	/**
	 * Baidu fix handler; accepted fixes get coordType 0 and a speed multiplied by 3.6.
	 */
	@Override
	public void onLocationChange(BNaviLocation data)
	{
		// Rejects null and any fix whose latitude or longitude is exactly 0.0 or Double.MIN_VALUE,
		// which is the smallest positive double, not the most negative one. A latitude of exactly
		// 0.0 with a valid longitude is rejected as well.
		if (data
				== null || 0.0 == data.getLatitude() || 0.0 == data.getLongitude()
				|| Double.MIN_VALUE
				== data.getLatitude() || Double.MIN_VALUE == data.getLongitude())
		{
			// A rejected fix leaves AppState and the last good location as they were.
			if (locationListener != null)
			{
				locationListener.onLocationUpdated(false);
			}
		}
		else
		{
			// Real mode changes the one shared location object in place, so every holder of
			// AppState.getMyLocation() sees the new values at once.
			if (!isEmulatorMode())
			{
				AppState.getMyLocation().setCoordType(0);
				AppState.getMyLocation().setName(StringDecoder.decode(""));
				AppState.getMyLocation().setLatitude(data.getLatitude());
				AppState.getMyLocation().setLongitude(data.getLongitude());
				AppState.getMyLocation().setAltitude(data.getAltitude());
				AppState.getMyLocation().setAccuracy(data.getAccuracy());
				AppState.getMyLocation()
						.setDirection(data.getDirection());
				// Scaled by 3.6, the factor from m/s to km/h; for example, a reported 10 is stored
				// as 36.
				AppState.getMyLocation()
						.setSpeed(data.getSpeed() * 3.6);
				AppState.getMyLocation()
						.setTime(data.getTime());

				// The listener runs only after every field has been set, so it never sees a
				// half-updated location.
				if (locationListener != null)
				{
					locationListener.onLocationUpdated(true);
					locationListener.onPoiLocationUpdated
							(AppState.getMyLocation());
				}

				// Logs only when logEnabled is set, and only after the listener has been called.
				if (isLogEnabled())
					AppLogger.logError
							(StringDecoder.decode
									("")
									+ AppState.getMyLocation().toString
									());
			}
			else
			{
				// The emulator branch fills a new model with the same fields, so simulated fixes
				// never overwrite the shared AppState location.
				MyPoiModel loc = new MyPoiModel();
				loc.setCoordType(0);
				loc.setName(StringDecoder.decode
						(""));
				loc.setLatitude(data.getLatitude());
				loc.setLongitude(data.getLongitude());
				loc.setAltitude(data.getAltitude());
				loc.setAccuracy(data.getAccuracy());
				loc.setDirection(data.getDirection());
				loc.setSpeed(data.getSpeed() * 3.6);
				loc.setTime(data.getTime());

				if (locationListener != null)
				{
					locationListener.onLocationUpdated(true);
					locationListener.onPoiLocationUpdated
							(loc);
				}

				if (isLogEnabled())
					AppLogger.logError
							(StringDecoder.decode
									("")
									+ loc.toString
									());
			}
		}
	}

	/**
	 * AMap fix handler: it also requires getCoord() to be non-null, tags coordType 1, takes the
	 * direction from getBearing and stores the speed without the 3.6 factor.
	 */
	@Override
	public void onLocationChange(AMapNaviLocation aMapNaviLocation)
	{
		// getCoord() is checked for null before its latitude and longitude are read; the || chain
		// stops at the first true test.
		if (aMapNaviLocation
				== null || aMapNaviLocation.getCoord()
				== null || 0.0 == aMapNaviLocation.getCoord().getLatitude()
				|| 0.0 == aMapNaviLocation.getCoord().getLongitude() || Double.MIN_VALUE
				== aMapNaviLocation.getCoord().getLatitude() || Double.MIN_VALUE
				== aMapNaviLocation.getCoord().getLongitude())
		{
			if (locationListener != null)
			{
				locationListener.onLocationUpdated(false);
			}
		}
		else
		{
			if (!isEmulatorMode())
			{
				AppState.getMyLocation().setCoordType(1);
				AppState.getMyLocation().setName(StringDecoder.decode(""));
				AppState.getMyLocation().setLatitude(aMapNaviLocation
						.getCoord().getLatitude());
				AppState.getMyLocation().setLongitude(aMapNaviLocation
						.getCoord().getLongitude());
				AppState.getMyLocation().setAltitude(aMapNaviLocation
						.getAltitude());
				AppState.getMyLocation().setAccuracy(aMapNaviLocation
						.getAccuracy());
				AppState.getMyLocation().setDirection(aMapNaviLocation
						.getBearing());
				// Unlike the Baidu and Tencent handlers, this one passes the speed through
				// unscaled.
				AppState.getMyLocation().setSpeed(aMapNaviLocation
						.getSpeed());
				AppState.getMyLocation().setTime(aMapNaviLocation
						.getTime());

				if (locationListener != null)
				{
					locationListener.onLocationUpdated(true);
					locationListener.onPoiLocationUpdated
							(AppState.getMyLocation());
				}

				if (isLogEnabled()) AppLogger.logError(StringDecoder.decode("") + AppState.getMyLocation().toString
						());
			}
			else
			{
				// Same emulator split as the Baidu handler: a fresh model for each fix, with
				// AppState left untouched.
				MyPoiModel loc = new MyPoiModel();
				loc.setCoordType(1);
				loc.setName(StringDecoder.decode
						(""));
				loc.setLatitude(aMapNaviLocation
						.getCoord().getLatitude());
				loc.setLongitude(aMapNaviLocation
						.getCoord().getLongitude());
				loc.setAltitude(aMapNaviLocation.getAltitude());
				loc.setAccuracy(aMapNaviLocation.getAccuracy());
				loc.setDirection(aMapNaviLocation.getBearing());
				loc.setSpeed(aMapNaviLocation.getSpeed());
				loc.setTime(aMapNaviLocation.getTime());

				if (locationListener != null)
				{
					locationListener.onLocationUpdated(true);
					locationListener.onPoiLocationUpdated
							(loc);
				}

				if (isLogEnabled())
					AppLogger.logError
							(StringDecoder.decode
									("")
									+ loc.toString
									());
			}
		}
	}

	/**
	 * Tencent attached-location handler; accepted fixes get coordType 2 and a speed equal to
	 * getVelocity times 3.6.
	 */
	@Override
	public void onUpdateAttachedLocation(AttachedLocation attachedLocation)
	{
		if (attachedLocation
				== null || 0.0 == attachedLocation.getLatitude() || 0.0 == attachedLocation
				.getLongitude() || Double.MIN_VALUE
				== attachedLocation
				.getLatitude() || Double.MIN_VALUE == attachedLocation.getLongitude())
		{
			if (locationListener != null)
			{
				locationListener.onLocationUpdated(false);
			}
		}
		else
		{
			if (!isEmulatorMode())
			{
				AppState.getMyLocation().setCoordType(2);
				AppState.getMyLocation().setName(StringDecoder.decode(""));
				AppState.getMyLocation().setLatitude(attachedLocation
						.getLatitude());
				AppState.getMyLocation().setLongitude(attachedLocation
						.getLongitude());
				AppState.getMyLocation().setAltitude(attachedLocation
						.getAltitude());
				AppState.getMyLocation().setAccuracy(attachedLocation
						.getAccuracy());
				AppState.getMyLocation().setDirection(attachedLocation
						.getDirection());
				// For example, a velocity of 5 is stored as 18.
				AppState.getMyLocation()
						.setSpeed(attachedLocation.getVelocity
								() *
								3.6);
				AppState.getMyLocation()
						.setTime(attachedLocation.getTime());

				if (locationListener != null)
				{
					locationListener.onLocationUpdated(true);
					locationListener.onPoiLocationUpdated
							(AppState.getMyLocation());
				}

				if (isLogEnabled()) AppLogger.logError(StringDecoder.decode("") + AppState.getMyLocation().toString());
			}
			else
			{
				MyPoiModel loc = new MyPoiModel();
				loc.setCoordType(2);
				loc.setName(StringDecoder.decode(""));
				loc.setLatitude(attachedLocation
						.getLatitude());
				loc.setLongitude(attachedLocation
						.getLongitude());
				loc.setAltitude(attachedLocation.getAltitude());
				loc.setAccuracy(attachedLocation.getAccuracy());
				loc.setDirection(attachedLocation.getDirection());
				loc.setSpeed(attachedLocation.getVelocity() * 3.6);
				loc.setTime(attachedLocation.getTime());

				if (locationListener != null)
				{
					locationListener.onLocationUpdated(true);
					locationListener.onPoiLocationUpdated
							(loc);
				}

				if (isLogEnabled())
					AppLogger.logError
							(StringDecoder.decode
									("")
									+ loc.toString
									());
			}
		}
	}

	/**
	 * Every SDK callback from here on, except onVoiceBroadcast, has an empty body, so only the
	 * three location handlers above act on events.
	 */
	@Override
	public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo)
	{

	}

	@Override
	public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos)
	{

	}

	@Override
	public void onServiceAreaUpdate(AMapServiceAreaInfo[] aMapServiceAreaInfos)
	{

	}

	@Override
	public void showCross(AMapNaviCross aMapNaviCross)
	{

	}

	@Override
	public void hideCross()
	{

	}

	@Override
	public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1)
	{

	}

	@Override
	public void showLaneInfo(AMapLaneInfo aMapLaneInfo)
	{

	}

	@Override
	public void hideLaneInfo()
	{

	}

	@Override
	public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos)
	{

	}

	@Override
	public void updateIntervalCameraInfo(AMapNaviCameraInfo aMapNaviCameraInfo, AMapNaviCameraInfo aMapNaviCameraInfo1, int i)
	{

	}

	@Override
	public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult)
	{

	}

	@Override
	public void onCalculateRouteFailure(AMapCalcRouteResult aMapCalcRouteResult)
	{

	}

	@Override
	public void onNaviInfoUpdate(NaviInfo naviInfo)
	{

	}

	@Override
	public void onOffRoute()
	{

	}

	@Override
	public void onReCalculateRouteForYaw()
	{

	}

	@Override
	public void onReCalculateRouteForTrafficJam()
	{

	}

	@Override
	public void onArrivedDestination()
	{

	}

	@Override
	public void onGetNavigationText(int i, String s)
	{

	}

	@Override
	public void onEndEmulatorNavi()
	{

	}

	@Override
	public void onInitNaviFailure()
	{

	}

	@Override
	public void onInitNaviSuccess()
	{

	}

	@Override
	public void onStartNavi(int i)
	{

	}

	@Override
	public void onTrafficStatusUpdate()
	{

	}

	@Override
	public void notifyParallelRoad(int i)
	{

	}

	@Override
	public void hideModeCross()
	{

	}

	@Override
	public void showModeCross(AMapModelCross aMapModelCross)
	{

	}

	@Override
	public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat)
	{

	}

	@Override
	public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo)
	{

	}

	@Override
	public void onPlayRing(int i)
	{

	}

	@Override
	public void onCalculateRouteSuccess(int[] ints)
	{

	}

	@Override
	public void onCalculateRouteFailure(int i)
	{

	}

	@Override
	public void onGpsOpenStatus(boolean b)
	{

	}

	@Override
	public void onStartNavi()
	{

	}

	@Override
	public void onStopNavi()
	{

	}

	@Override
	public void onUpdateNavigationData(NavigationData navigationData)
	{

	}

	@Override
	public void onUpdateCurrentRoute(RouteData routeData)
	{

	}

	@Override
	public void onRecalculateRouteSuccess(int i, ArrayList<RouteData> arrayList)
	{

	}

	@Override
	public void onRecalculateRouteFailure(int i, int i1, String s)
	{

	}

	@Override
	public void onRecalculateSuccess(CalcRouteResult calcRouteResult)
	{

	}

	@Override
	public void onRecalculateFailure(CalcRouteResult calcRouteResult)
	{

	}

	@Override
	public void onRecalculateRouteStarted(int i)
	{

	}

	@Override
	public void onRecalculateRouteCanceled()
	{

	}

	@Override
	public void onRecalculateRouteSuccess(ArrayList<RouteData> arrayList)
	{

	}

	@Override
	public void onUpdateRoadType(int roadType)
	{

	}

	@Override
	public void onUpdateParallelRoadStatus(ParallelRoadStatus status)
	{

	}

	@Override
	public void onGetNavigationText(String s)
	{

	}

	@Override
	public void onDirectionUpdateBySensor(float direction)
	{

	}

	@Override
	public void onChangeRes(boolean b)
	{

	}

	/**
	 * Returns the fixed value 1 for every broadcast without reading naviTts.
	 */
	@Override
	public int onVoiceBroadcast(NaviTts naviTts)
	{
		return 1;
	}

	@Override
	public void onTollStationInfoUpdate(TollStationInfo tollStationInfo)
	{

	}

	@Override
	public void onGpsSignalWeak(boolean b)
	{

	}

	@Override
	public void onFollowRouteClick(String s, ArrayList<LatLng> arrayList)
	{

	}

	@Override
	public void onEnterIdleSection(IdleRangeInfo idleRangeInfo)
	{

	}

	@Override
	public void onGpsStatusChanged(boolean b)
	{

	}

	@Override
	public void onGpsWeakNotify()
	{

	}

	@Override
	public void onGpsStrongNotify()
	{

	}

	@Override
	public void onGpsRssiChanged(int i)
	{

	}

	@Override
	public void onNaviRouteNotify(AMapNaviRouteNotifyData aMapNaviRouteNotifyData)
	{

	}

	@Override
	public void onRecalculateRouteSuccessInFence(int i)
	{

	}

	@Override
	public void onPassedWayPoint(int i)
	{

	}

	/**
	 * Takes effect from the next fix; nothing already received is logged again.
	 */
	public void setLogEnabled(boolean enabled)
	{
		this.logEnabled = enabled;
	}

	/**
	 * Takes effect on the next fix; switching it on does not restore or copy the shared AppState
	 * location.
	 */
	public void setEmulatorMode(boolean emulator)
	{
		this.emulatorMode = emulator;
	}

	/**
	 * Replaces any earlier listener; passing null silences the callbacks, while real-mode fixes
	 * keep updating AppState.
	 */
	public void setOnMyLocationChangedListener(LocationCallback listener)
	{
		this.locationListener = listener;
	}

}
