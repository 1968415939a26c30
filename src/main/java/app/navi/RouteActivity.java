package app.navi;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.amap.api.maps.AMapUtils;

import java.util.ArrayList;

import app.codec.StringDecoder;
import app.dao.RouteHistoryDb;
import app.format.DistanceFormatter;
import app.fragment.AmapRouteFragment;
import app.fragment.RouteFragment;
import app.fragment.RouteHistoryFragment;
import app.fragment.RoutePlanFragment;
import app.literals.AppState;
import app.model.RouteHistoryModel;
import app.sync.SettingsStore;
import app.track2.BaseActivity;
import me.taldano.bmap.R;
import me.taldano.bmap.model.MyPoiModel;

/**
 * Host of the route planner: it keeps the start, the end and the way-points of the route (set by
 * {@code NavHelper.openRoute*} through its extras, by the route fragments and by the POI action
 * dialog while it is on top) and shows them with the straight-line length of the route through them.
 * Below them it shows the planner of the map engine in use (Baidu {@link RouteFragment}, Amap
 * {@link AmapRouteFragment}, Tencent {@link RoutePlanFragment}), handed the points directly (the
 * extras keep them under one key), and keeps each planned route in the route history; without an
 * end there is nothing to plan and the route history is shown instead.
 */
public class RouteActivity extends BaseActivity
{
    private MyPoiModel startPoint;
    private MyPoiModel endPoint;
    private final ArrayList<MyPoiModel> wayPoints = new ArrayList<>();
    private int routeType;

    /** Keys of this screen's own saved state (the extras keep the keys the route fragments read). */
    private static final String STATE_START = "route_state_start";
    private static final String STATE_END = "route_state_end";
    private static final String STATE_WAYS = "route_state_ways";
    private static final String STATE_TYPE = "route_state_type";

    private View layRouteBar;
    private TextView textStart;
    private TextView textWay;
    private TextView textEnd;
    private TextView textInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initView(R.layout.activity_route);
        if (savedInstanceState != null && savedInstanceState.containsKey(STATE_TYPE))
        {
            restoreState(savedInstanceState);
        }
        else
        {
            readExtras(getExtras());
        }
        refreshRoute();
        showPlanner();
    }

    /** The planner of the map engine for the points (and the route kept in the history), else the route history. */
    private void showPlanner()
    {
        if (textStart == null || getSupportFragmentManager().isDestroyed())
        {
            return;
        }
        Fragment page;
        if (!isPlaced(startPoint) || !isPlaced(endPoint))
        {
            page = RouteHistoryFragment.newInstance();
        }
        else
        {
            if (routeType == 0)
            {
                // the mode is under the extras' shared key: NavHelper's rule, walk within the walking distance
                routeType = getLineDistance() <= SettingsStore.getInstance().getSpeedLimitMax() ? 1 : 3;
            }
            ArrayList<MyPoiModel> ways = new ArrayList<>(wayPoints);
            int mapType = AppState.getMapType();
            if (mapType == 1)
            {
                AmapRouteFragment amap = AmapRouteFragment.newInstance();
                amap.startPoi = startPoint;
                amap.endPoi = endPoint;
                amap.waypoints = ways;
                amap.routeType = routeType;
                page = amap;
            }
            else if (mapType == 2)
            {
                RoutePlanFragment tencent = RoutePlanFragment.newInstance();
                tencent.startPoi = startPoint;
                tencent.endPoi = endPoint;
                tencent.waypoints = ways;
                tencent.routeType = routeType;
                page = tencent;
            }
            else
            {
                RouteFragment baidu = RouteFragment.newInstance();
                baidu.startPoi = startPoint;
                baidu.endPoi = endPoint;
                baidu.poiList = ways;
                page = baidu;
            }
            saveHistory();
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.lay_route_content, page).commitNowAllowingStateLoss();
    }

    private void saveHistory()
    {
        new RouteHistoryDb(this).save(new RouteHistoryModel(null, pointName(startPoint), startPoint.getLatitude(),
                startPoint.getLongitude(), pointName(endPoint), endPoint.getLatitude(), endPoint.getLongitude()));
    }

    @Override
    public void initView(int layoutResId)
    {
        super.initView(layoutResId);
        layRouteBar = getView(R.id.lay_route_bar);
        textStart = getView(R.id.text_route_start);
        textWay = getView(R.id.text_route_way);
        textEnd = getView(R.id.text_route_end);
        textInfo = getView(R.id.text_route_info);
    }

    /** Reads the points and the route type under the keys the route fragments read them with. */
    private void readExtras(Bundle extras)
    {
        if (extras != null)
        {
            startPoint = extras.getParcelable(StringDecoder.decode(""));
            endPoint = extras.getParcelable(StringDecoder.decode(""));
            ArrayList<MyPoiModel> ways = extras.getParcelableArrayList(StringDecoder.decode(""));
            if (ways != null)
            {
                wayPoints.addAll(ways);
            }
            routeType = extras.getInt(StringDecoder.decode(""), 0);
        }
        // a start that is the end itself is no route: it starts from where the user is
        if (startPoint == null || startPoint == endPoint)
        {
            startPoint = AppState.getMyLocation();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putParcelable(STATE_START, startPoint);
        outState.putParcelable(STATE_END, endPoint);
        outState.putParcelableArrayList(STATE_WAYS, new ArrayList<>(wayPoints));
        outState.putInt(STATE_TYPE, routeType);
    }

    private void restoreState(Bundle state)
    {
        startPoint = state.getParcelable(STATE_START);
        endPoint = state.getParcelable(STATE_END);
        ArrayList<MyPoiModel> ways = state.getParcelableArrayList(STATE_WAYS);
        if (ways != null)
        {
            wayPoints.addAll(ways);
        }
        routeType = state.getInt(STATE_TYPE, 0);
    }

    public void setStartPoint(MyPoiModel poi)
    {
        startPoint = poi;
        refreshRoute();
        showPlanner();
    }

    public void setEndPoint(MyPoiModel poi)
    {
        endPoint = poi;
        refreshRoute();
        showPlanner();
    }

    public void addWayPoint(MyPoiModel poi)
    {
        if (poi != null)
        {
            wayPoints.add(poi);
            refreshRoute();
            showPlanner();
        }
    }

    /** A route taken again (from the route history): its start and end, without way-points. */
    public void setRoutePoints(MyPoiModel start, MyPoiModel end)
    {
        startPoint = start;
        endPoint = end;
        wayPoints.clear();
        refreshRoute();
        showPlanner();
    }

    /** A touch on the route map shows or hides the bar with the points, as a tap on the map does. */
    public void onMapTouched()
    {
        toggleAppBar();
    }

    /** Shows the bar with the points when it is hidden and hides it when it is shown. */
    public void toggleAppBar()
    {
        if (layRouteBar != null)
        {
            layRouteBar.setVisibility(layRouteBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }

    /** Shows the points and the straight-line length from the start through the way-points to the end. */
    private void refreshRoute()
    {
        if (textStart == null)
        {
            return;
        }
        textStart.setText(getString(R.string.route_start, pointName(startPoint)));
        textEnd.setText(getString(R.string.route_end, pointName(endPoint)));
        if (wayPoints.isEmpty())
        {
            textWay.setVisibility(View.GONE);
        }
        else
        {
            StringBuilder names = new StringBuilder();
            for (MyPoiModel way : wayPoints)
            {
                if (names.length() > 0)
                {
                    names.append(", ");
                }
                names.append(pointName(way));
            }
            textWay.setText(getString(R.string.route_way, names.toString()));
            textWay.setVisibility(View.VISIBLE);
        }
        double distance = getLineDistance();
        if (distance < 0)
        {
            textInfo.setText("");
        }
        else
        {
            textInfo.setText(getString(R.string.route_line_distance, DistanceFormatter.formatDistance(distance)));
        }
    }

    /** Metres along the straight lines start, way-points, end; -1 while the start or the end is missing. */
    public double getLineDistance()
    {
        if (!isPlaced(startPoint) || !isPlaced(endPoint))
        {
            return -1;
        }
        double distance = 0;
        MyPoiModel from = startPoint;
        for (MyPoiModel way : wayPoints)
        {
            if (isPlaced(way))
            {
                distance += AMapUtils.calculateLineDistance(from.toLatLng(), way.toLatLng());
                from = way;
            }
        }
        distance += AMapUtils.calculateLineDistance(from.toLatLng(), endPoint.toLatLng());
        return distance;
    }

    private static boolean isPlaced(MyPoiModel poi)
    {
        return poi != null && (poi.getLatitude() != 0.0 || poi.getLongitude() != 0.0);
    }

    private String pointName(MyPoiModel poi)
    {
        if (poi == null)
        {
            return getString(R.string.route_no_point);
        }
        if (poi.getName() != null && !poi.getName().isEmpty())
        {
            return poi.getName();
        }
        if (poi == AppState.getMyLocation())
        {
            return getString(R.string.route_my_location);
        }
        return poi.getLatitude() + ", " + poi.getLongitude();
    }
}
