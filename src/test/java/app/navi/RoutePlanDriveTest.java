package app.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.amap.api.maps.AMapUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.dao.RouteHistoryDb;
import app.format.DistanceFormatter;
import app.fragment.RouteHistoryFragment;
import app.fragment.RoutePlanFragment;
import app.model.RouteHistoryModel;
import app.sync.SettingsStore;
import app.util.NavHelper;
import me.taldano.bmap.AppDriver;
import me.taldano.bmap.R;
import me.taldano.bmap.model.MyPoiModel;
import me.taldano.bmap.ui.BaseScreenL;

/**
 * Route planning from the main screen (Tencent map chosen at the first run) through NavHelper.openRoute,
 * the route screen and its planner.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class RoutePlanDriveTest {

    private final AppDriver driver = new AppDriver();

    /** The settings keep their instance in a static field, which outlives a test in the same sandbox: each test starts at the first run. */
    @Before
    @After
    public void firstRun() {
        SettingsStore.instance = null;
    }

    @Test
    public void routeWithoutAnEndIsRefusedAndADriveRouteHasItsDistanceAndIsKeptInTheHistory() {
        MainActivity main = startMain(); // one start: the app's own main loop outlives a test
        MyPoiModel a = point("A", 31.2304, 121.4737);
        MyPoiModel b = point("B", 31.2900, 121.5500);

        // no end ("navigate from here"): nothing is planned or kept, the route history is shown
        int kept = new RouteHistoryDb(main).query(0, 20).size();
        RouteActivity noEnd = openRoute(main, a, null);
        assertTrue(noEnd.getSupportFragmentManager().findFragmentById(R.id.lay_route_content) instanceof RouteHistoryFragment);
        assertEquals(-1, noEnd.getLineDistance(), 0);
        assertEquals(kept, new RouteHistoryDb(main).query(0, 20).size());
        driver.run(noEnd::finish, 500);

        RouteActivity route = openRoute(main, a, b);
        // the extras hold one point under their shared key: the start is set as the place card's "set as start" does
        driver.run(() -> route.setStartPoint(a), 2000);
        RoutePlanFragment planner = (RoutePlanFragment) route.getSupportFragmentManager().findFragmentById(R.id.lay_route_content);
        // the location permission (no name) stays denied: its dialog's cancel plans through the route search
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        driver.run(() -> dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(), 2000);

        float line = AMapUtils.calculateLineDistance(a.toLatLng(), b.toLatLng());
        assertTrue(line > 5000);
        assertTrue(planner.routeText.getText().toString().startsWith(DistanceFormatter.formatDistance(line)));
        List<RouteHistoryModel> history = new RouteHistoryDb(route).query(0, 20); // newest first
        assertEquals(kept + 1, history.size());
        assertEquals(a.getLatitude(), history.get(0).getStartLatitude(), 1e-9);
        assertEquals(b.getLongitude(), history.get(0).getEndLongitude(), 1e-9);
    }

    @Test
    public void routeWithinTheWalkingDistanceIsPlannedOnFootAndItsHistoryEntryPlansItAgain() {
        MainActivity main = startMain();
        MyPoiModel a = point("A", 31.2304, 121.4737);
        MyPoiModel b = point("B", 31.2350, 121.4737); // 512 m north: within the walking distance (1 km)
        RouteActivity route = openRoute(main, a, b);
        driver.run(() -> route.setStartPoint(a), 2000);
        RoutePlanFragment walk = planOnCancel(route);
        float line = AMapUtils.calculateLineDistance(a.toLatLng(), b.toLatLng());
        assertEquals(1, walk.routeType);
        assertEquals(DistanceFormatter.formatDistance((int) line) + DistanceFormatter.formatTime(6 * 60), walk.routeText.getText().toString());
        driver.run(route::finish, 500);

        // no end: the route history; its newest entry (below the list's header) is planned again
        RouteActivity history = openRoute(main, a, null);
        RouteHistoryFragment list = (RouteHistoryFragment) history.getSupportFragmentManager().findFragmentById(R.id.lay_route_content);
        driver.run(() -> list.rvHistory.performItemClick(null, 1, 0), 2000);
        RoutePlanFragment again = planOnCancel(history);
        assertEquals(b.getLatitude(), again.endPoi.getLatitude(), 1e-9);
        assertEquals(walk.routeText.getText().toString(), again.routeText.getText().toString());
        assertEquals(2, new RouteHistoryDb(history).query(0, 20).size());
    }

    @Test
    public void aRouteKeptWhileTheEmptyHistoryWasOpenCanBeDeletedFromIt() {
        MainActivity main = startMain();
        MyPoiModel a = point("A", 31.2304, 121.4737);
        MyPoiModel b = point("B", 31.2900, 121.5500);
        // no end: the route history, empty at first
        ActivityController<BaseScreenL> page = routeScreen(main, a, null);
        RouteHistoryFragment list = (RouteHistoryFragment) page.get().getSupportFragmentManager().findFragmentById(R.id.lay_route_content);
        assertEquals(0, list.adapter.getCount());

        // a route planned on a route screen opened over it (its start set as the place card's "set as start" does)
        // is kept; back on the history, it is listed
        driver.run(() -> page.pause().stop());
        RouteActivity over = openRoute(main, a, b);
        driver.run(() -> over.setStartPoint(a), 1000);
        driver.run(over::finish, 500);
        driver.run(() -> page.restart().start().resume(), 1000);
        assertEquals(1, list.adapter.getCount());

        // its delete button (the row below the list's header) removes it
        driver.run(() -> list.rvHistory.getChildAt(1).findViewById(R.id.btn_close).performClick(), 500);
        assertEquals(0, new RouteHistoryDb(main).query(0, 20).size());
        assertEquals(0, list.adapter.getCount());
    }

    /** The planner on the route screen, planned through the cancel of its location-permission dialog. */
    private RoutePlanFragment planOnCancel(RouteActivity route) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        driver.run(() -> dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(), 2000);
        return (RoutePlanFragment) route.getSupportFragmentManager().findFragmentById(R.id.lay_route_content);
    }

    private MainActivity startMain() {
        MainActivity main = driver.start();
        driver.passSetup(main, R.id.radio_tencent);
        return main;
    }

    private RouteActivity openRoute(MainActivity main, MyPoiModel from, MyPoiModel to) {
        RouteActivity route = (RouteActivity) driver.launch(routeIntent(main, from, to));
        driver.idle(2000);
        return route;
    }

    /** The intent with which the app asks for the route screen. */
    private Intent routeIntent(MainActivity main, MyPoiModel from, MyPoiModel to) {
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens the start asked for before
        }
        driver.onMain(() -> NavHelper.openRoute(main, from, to));
        Intent started = shadowOf(main).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(BaseScreenL.class.getName(), started.getComponent().getClassName());
        return started;
    }

    /** The route screen started as the system would, kept with its controller so it can be left and come back to. */
    private ActivityController<BaseScreenL> routeScreen(MainActivity main, MyPoiModel from, MyPoiModel to) {
        Intent started = routeIntent(main, from, to);
        AtomicReference<ActivityController<BaseScreenL>> screen = new AtomicReference<>();
        driver.onMain(() -> screen.set(Robolectric.buildActivity(BaseScreenL.class, started).setup()));
        driver.idle(2000);
        return screen.get();
    }

    private static MyPoiModel point(String name, double latitude, double longitude) {
        MyPoiModel poi = new MyPoiModel(2);
        poi.setName(name);
        poi.setLatitude(latitude);
        poi.setLongitude(longitude);
        return poi;
    }
}
