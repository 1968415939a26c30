/*
 * Drives the track history screen through the test driver as a user would. It records a walk by
 * feeding platform location fixes to the recording screen, then checks the saved track and its
 * points in the database and the ids in the history list's adapter. It also renames and deletes
 * saved tracks through the list's dialogs and menu. The instrumentation looper mode keeps the test
 * off the main thread, so view and lifecycle calls are handed to the driver to run there, and
 * open() has to return before listed() is read.
 */
package app.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.dao.TrackDao;
import app.dao.TrackPointDao;
import app.fragment.TrackEditDialog;
import app.literals.AppState;
import me.taldano.bmap.AppDriver;
import me.taldano.bmap.R;
import me.taldano.bmap.model.TrackModel;
import me.taldano.bmap.model.TrackPointModel;
import me.taldano.bmap.ui.TrackActivity;
import me.taldano.bmap.ui.TrackRecordScreen;

/** The track pages as the user centre opens them (TrackActivity): recording a walk, and renaming and deleting tracks. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class TrackPageHostTest {

    /**
     * One driver per test instance; its instrumentation makes the lifecycle calls that the tests
     * perform by hand.
     */
    private final AppDriver driver = new AppDriver();
    private final Instrumentation instrumentation = driver.instrumentation;
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void walkRecordedWhileThePlatformLocationMovesIsSavedWithItsPointsAndListed() {
        TrackActivity history = open();
        TrackModel track = recordWalk(history);

        // The row is read back from the database by the id the recording screen held, not taken
        // from the screen.
        TrackModel saved = new TrackDao(app).queryById(track.getId());
        assertEquals(1, saved.getType());
        assertEquals(1, saved.getStatus());
        // the first fixes only settle the position; the rest are kept in order, 30 m apart, and make up the length
        List<TrackPointModel> points = new TrackPointDao(app).queryByParentId(track.getId());
        // The count isn't pinned in this test; the lower bound only requires a real line of
        // several kept fixes.
        assertTrue(points.size() >= 5);
        for (int i = 1; i < points.size(); i++) {
            // 0.00027 degrees of latitude is about 30 m (roughly 111 km per degree), which matches
            // the step used in recordWalk.
            assertEquals(0.00027, points.get(i).getLatitude() - points.get(i - 1).getLatitude(), 0.00001);
        }
        // The distance is checked against the points actually saved: with six points that is 30 ×
        // 5 = 150 m, and it may be up to 3 m off.
        assertEquals(30 * (points.size() - 1), saved.getDistance(), 3);
        assertTrue(listed(history).contains(track.getId()));
    }

    @Test
    public void walkRecordedOnTheBaiduMapKeepsThePointThatStartsTheLine() {
        // Map type 0 is stored before the screen opens, so the recording runs with that map; the
        // first test records with whatever type is already stored.
        AppState.setMapType(0);
        TrackModel track = recordWalk(open());

        // the fourth fix starts the line and is saved with the five after it, so the saved line is as long as the track
        assertEquals(6, new TrackPointDao(app).queryByParentId(track.getId()).size());
        assertEquals(30 * 5, new TrackDao(app).queryById(track.getId()).getDistance(), 3);
    }

    private TrackModel recordWalk(TrackActivity history) {
        // The location permissions are granted before the walk option is tapped, so the recording
        // screen finds them granted when it starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        driver.tap(history, R.id.fab_navigation);
        driver.tap(history, R.id.fab_navigation_way_walk);
        // The tap only records the start request on the shadow application; the test takes that
        // intent and launches it itself through the driver.
        Intent walk = shadowOf(app).getNextStartedActivity();
        assertEquals(TrackRecordScreen.class.getName(), walk.getComponent().getClassName());
        // The history screen is paused by hand before the recording screen launches, as the system
        // would do when another screen covers it.
        driver.onMain(() -> instrumentation.callActivityOnPause(history));
        TrackRecordScreen record = (TrackRecordScreen) driver.launch(walk);
        driver.idle(2000);

        // nine fixes 30 m apart going north: the first three are skipped, the fourth starts the line
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        for (int i = 0; i < 9; i++) {
            // Each fix is 20 s later than the one before by both the wall clock and the elapsed
            // clock (20_000_000_000 ns), so a 30 m step agrees with the stated 1.5 m/s speed.
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(31.2300 + i * 0.00027);
            fix.setLongitude(121.4737);
            fix.setAccuracy(5);
            fix.setSpeed(1.5f);
            fix.setTime(System.currentTimeMillis() + i * 20000L);
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos() + i * 20_000_000_000L);
            driver.run(() -> shadowOf(manager).simulateLocation(fix), 100);
        }
        // The track object is read while the recording screen is still open, so its id is known
        // once the screen has finished.
        TrackModel track = record.track;
        driver.onMain(() -> {
            record.finish();
            instrumentation.callActivityOnPause(record); // as the system does: the finishing screen pauses,
            instrumentation.callActivityOnResume(history); // the one below comes back
        });
        // The wait ends when the recorded id shows up in the history adapter, which shows that the
        // save reached the list.
        driver.waitForLoad(() -> listed(history).contains(track.getId()));
        return track;
    }

    @Test
    public void trackRenamedThroughTheEditDialogKeepsItsNewName() {
        // The walk is saved before the screen opens, so it is loaded as the only row, at adapter
        // position 0.
        TrackModel walk = savedWalk();
        TrackActivity history = open();
        RecyclerView list = history.historyFragment.trackList;
        driver.run(() -> list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.btn_edit_track).performClick(), 500);
        // The edit button shows a list dialog, and its first item is taken as the rename action.
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        driver.run(() -> menu.getListView().performItemClick(null, 0, 0), 500);
        TrackEditDialog edit = null;
        // The edit dialog is looked for among the history fragment's child fragments; if none is
        // there, the assertNotNull below fails.
        for (Fragment shown : history.historyFragment.getChildFragmentManager().getFragments()) {
            if (shown instanceof TrackEditDialog) edit = (TrackEditDialog) shown;
        }
        assertNotNull(edit);
        EditText name = edit.nameInput.getEditText();
        // A final copy of the found dialog, so the lambda can use it.
        TrackEditDialog dialog = edit;
        // The name is typed and confirmed in one main-thread step, so the click reads the text
        // just typed.
        driver.run(() -> {
            name.setText("River walk");
            dialog.getView().findViewById(R.id.btn_ok).performClick();
        }, 500);
        // The name is read from the database by id, so the test checks that it was stored and not
        // only shown.
        assertEquals("River walk", new TrackDao(app).queryById(walk.getId()).getName());
    }

    @Test
    public void everyTrackDeletedThroughTheMenuLeavesTheListEmpty() {
        savedWalk();
        TrackActivity history = open();
        // There is exactly one row before deleting, so an empty list afterwards means the selected
        // row was removed.
        assertEquals(1, listed(history).size());

        driver.run(() -> shadowOf(history).clickMenuItem(R.id.action_select_all));
        driver.run(() -> shadowOf(history).clickMenuItem(R.id.action_delete));
        AlertDialog actions = (AlertDialog) ShadowDialog.getLatestDialog();
        // The first item of the dialog that the delete action shows is chosen as the confirmation.
        driver.run(() -> actions.getListView().performItemClick(null, 0, 0));

        // The test fails unless the adapter empties within the driver's wait.
        driver.waitFor(() -> listed(history).isEmpty());
    }

    /**
     * Inserts a finished walk straight through the DAO, skipping recording; callers use the
     * returned model for its id.
     */
    private TrackModel savedWalk() {
        TrackModel walk = new TrackModel();
        walk.setType(1);
        walk.setName("Morning");
        walk.setDistance(800);
        return new TrackDao(app).insert(walk);
    }

    private TrackActivity open() {
        // NEW_TASK is needed because the activity is started from the application context, not
        // from another activity.
        Intent intent = new Intent(app, TrackActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        TrackActivity history = (TrackActivity) driver.launch(intent);
        // Waits until the history fragment has created its adapter, since listed() and the tests
        // read it directly.
        driver.waitForLoad(() -> history.historyFragment.trackAdapter != null);
        return history;
    }

    /**
     * Collects the adapter's ids into a set, so order does not matter and a repeated id counts
     * once.
     */
    private static java.util.Set<Long> listed(TrackActivity history) {
        java.util.Set<Long> ids = new java.util.HashSet<>();
        List<TrackModel> data = history.historyFragment.trackAdapter.getData();
        for (TrackModel model : data) ids.add(model.getId());
        return ids;
    }
}
