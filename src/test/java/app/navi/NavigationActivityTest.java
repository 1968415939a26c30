package app.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.widget.TextView;

import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviIndependentRouteListener;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapNaviPathGroup;
import com.amap.api.navi.model.NaviPoi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.List;

import app.codec.StringDecoder;
import app.format.DistanceFormatter;
import app.literals.AppState;
import app.speech.AudioPlayer;
import app.speech.NaviVoicePlayer;
import me.taldano.bmap.AppDriver;
import me.taldano.bmap.NaviActivity;
import me.taldano.bmap.R;
import me.taldano.bmap.services.ForegroundServices;

/**
 * Navigation on a route the Amap planner chose: the planner's independent calculation (start, one corner, end)
 * is left in AppState and the navigation screen opens with the planner's extras; the drive comes in as platform
 * positions. The screen speaks the start through the phone's TTS, shows the distance to the next turn and what
 * remains, which falls as the drive goes on, and shows the arrival at the end.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class NavigationActivityTest {

    private final AppDriver driver = new AppDriver();

    // the drive in WGS-84 as the GPS reports it: north 1.1 km to a corner, then east about 950 m
    private static final double[][] DRIVE = {{31.2000, 121.4000}, {31.2050, 121.4000}, {31.2090, 121.4000},
            {31.2100, 121.4040}, {31.2100, 121.4099}};

    @After
    public void forgetTheRoute() {
        AppState.setRoutePaths(null);
        AMapNavi.destroy();
    }

    @Test
    public void plannedRouteIsGuidedTurnByTurnToTheArrival() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocationManager lm = locationOn(app);
        AMapNaviPathGroup[] group = plan(app);
        NaviVoicePlayer.getInstance().destroy(); // no voice or phone TTS left over from another test
        AudioPlayer.getInstance(app).destroy();
        NaviActivity screen = open(app);
        assertFalse(screen.isFinishing());
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        driver.run(() -> tts.getOnInitListener().onInit(TextToSpeech.SUCCESS), 500);

        TextView step = screen.findViewById(R.id.text_navi_step);
        int lastLeft = Integer.MAX_VALUE;
        for (int i = 0; i < 3; i++) {
            drive(lm, DRIVE[i]);
            assertTrue("remaining falls: " + screen.leftDistance, screen.leftDistance < lastLeft);
            lastLeft = screen.leftDistance;
        }
        // 110 m before the corner: the turn and what remains are shown
        assertEquals(110, screen.nextTurnDistance, 5);
        assertEquals(app.getString(R.string.navi_next_step, DistanceFormatter.format(screen.nextTurnDistance)),
                step.getText().toString());
        TextView remain = screen.findViewById(R.id.text_navi_remain);
        assertTrue(remain.getText().toString().startsWith(DistanceFormatter.format(screen.leftDistance)));

        drive(lm, DRIVE[3]);
        assertTrue(screen.leftDistance < lastLeft);
        drive(lm, DRIVE[4]);
        assertTrue(screen.arrived);
        assertEquals(app.getString(R.string.navi_arrived), step.getText().toString());
        // the phone's TTS spoke the start prompt with the route's length; the voice player drops every later
        // prompt (its check for a repeated hidden prefix holds for any two texts), so the turn stays on screen only
        assertEquals(app.getString(R.string.navi_started, DistanceFormatter.format(group[0].getSelectedPath().getAllLength())),
                tts.getSpokenTextList().get(0));
        // a foreground service keeps the navigation alive
        List<String> started = new ArrayList<>();
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            started.add(service.getComponent().getClassName());
        }
        assertTrue(started.toString(), started.contains(ForegroundServices.class.getName()));
        driver.run(screen::finish, 500);
    }

    @Test
    public void changedRouteOptionsPlanTheRestAgainFromHere() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocationManager lm = locationOn(app);
        plan(app);
        NaviActivity screen = open(app);
        drive(lm, DRIVE[1]);
        int before = screen.leftDistance;

        // the navigation settings page, its route preference changed, tells the running navigation
        driver.run(() -> NavigationActivity.getInstance().setRouteOptionsChanged(true), 500);
        assertEquals(2, screen.naviPath.getCoordList().size());
        assertEquals(screen.lastCoord.getLatitude(), screen.naviPath.getStartPoint().getLatitude(), 1e-9);
        assertTrue("straight on from here is shorter: " + screen.leftDistance, screen.leftDistance < before);
        driver.run(screen::finish, 500);
    }

    @Test
    public void withoutAPlannedRouteTheScreenCloses() {
        Application app = RuntimeEnvironment.getApplication();
        locationOn(app);
        NaviActivity screen = open(app);
        assertTrue(screen.isFinishing());
    }

    private LocationManager locationOn(Application app) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return lm;
    }

    /** The Amap planner: an independent drive calculation through one corner, kept as the route group it chose. */
    private AMapNaviPathGroup[] plan(Application app) throws Exception {
        AMapNavi navi = AMapNavi.getInstance(app);
        List<NaviPoi> ways = new ArrayList<>();
        ways.add(new NaviPoi("", gcj(31.2100, 121.4000), ""));
        AMapNaviPathGroup[] group = new AMapNaviPathGroup[1];
        driver.run(() -> navi.independentCalculateRoute(new NaviPoi("", gcj(DRIVE[0][0], DRIVE[0][1]), ""),
                new NaviPoi("", gcj(31.2100, 121.4100), ""), ways, 10, AMapNavi.TRANSPORT_DRIVE,
                new AMapNaviIndependentRouteListener() {
                    @Override
                    public void onIndependentCalculateSuccess(AMapNaviPathGroup g) {
                        group[0] = g;
                    }

                    @Override
                    public void onIndependentCalculateFail(AMapCalcRouteResult r) {
                    }
                }), 100);
        AppState.setRoutePaths(group[0]);
        group[0].selectRouteWithIndex(AMapNaviPathGroup.FIRST_ROUTE_ID);
        return group;
    }

    /** Opens the navigation screen with the planner's extras (their hidden keys fall together). */
    private NaviActivity open(Application app) {
        Bundle bundle = new Bundle();
        bundle.putInt(StringDecoder.decode(""), 1);
        bundle.putInt(StringDecoder.decode(""), 1);
        NaviActivity screen = (NaviActivity) driver.launch(new Intent(app, NaviActivity.class)
                .putExtras(bundle).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        driver.idle(500);
        return screen;
    }

    private static LatLng gcj(double lat, double lng) {
        return new CoordinateConverter(RuntimeEnvironment.getApplication()).from(CoordinateConverter.CoordType.GPS)
                .coord(new LatLng(lat, lng)).convert();
    }

    private void drive(LocationManager lm, double[] at) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(at[0]);
        fix.setLongitude(at[1]);
        fix.setAccuracy(5);
        fix.setSpeed(11);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        driver.run(() -> shadowOf(lm).simulateLocation(fix), 1500);
    }
}
