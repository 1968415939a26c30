/*
 * Checks the app's DAOs against the test database by writing rows through them and reading them
 * back through new DAO instances. Before each test, FavoriteCounter initialises the database on
 * the shared application context. reopen() closes the current connection so the assertions that
 * follow it read through a fresh session. saveTrackWithPoints builds the track-and-points rows
 * that the first two tests share. The last test sets up MMKV and a new settings store before it
 * groups favourites by directory.
 */
package app.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.dao.DaoSession;

import java.util.List;

import app.model.FavoriteDirectory;
import app.model.SearchHistory;
import app.sync.SettingsStore;

import com.tencent.mmkv.MMKV;

import me.taldano.bmap.model.MultiFavoriteModel;
import me.taldano.bmap.model.RemindLocationModel;
import me.taldano.bmap.model.TrackModel;
import me.taldano.bmap.model.TrackPointModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DaoTest {
    /**
     * Set in openDatabase before every test; each DAO and FavoriteCounter below is built on this
     * same context.
     */
    private Application context;

    @Before
    public void openDatabase() {
        context = RuntimeEnvironment.getApplication();
        new FavoriteCounter(context).init();
    }

    /** Closes the connection the way the DAOs' raw-SQL methods do; the next DAO call opens the file again. */
    private DaoSession reopen() {
        DaoSession old = new FavoriteCounter(context).getWritableSession();
        old.getDatabase().close();
        DaoSession session = new FavoriteCounter(context).getReadableSession();
        // A different session object proves the close took effect rather than a cached session
        // being handed back.
        assertNotSame(old, session);
        return session;
    }

    /**
     * Saves one track of type 3 created at 1000, then the given number of points linked to it;
     * point i gets latitude 31.2 + i * 0.001 and time 2000 + i, so with 3 points the latitudes are
     * 31.200, 31.201 and 31.202.
     */
    private TrackModel saveTrackWithPoints(int points) {
        TrackModel track = new TrackModel();
        track.setTrackType(3);
        track.setCreateTime(1000L);
        track.setStartName("A");
        // The track is reassigned because the id the points need comes from the returned model.
        track = new TrackDao(context).insert(track);
        TrackPointDao pointDao = new TrackPointDao(context);
        for (int i = 0; i < points; i++) {
            TrackPointModel point = new TrackPointModel(31.2 + i * 0.001, 121.4);
            point.setTrackId(track.getId());
            point.setTime(2000L + i);
            pointDao.insert5(point);
        }
        return track;
    }

    @Test
    public void rowsSavedThroughTheAppDaosAreReadBackAfterReopening() {
        TrackModel track = saveTrackWithPoints(3);

        RemindLocationModel remind = new RemindLocationModel();
        remind.setName("Station");
        remind.setLatitude(31.25);
        remind.setLongitude(121.45);
        remind.setOpen(true);
        remind.setRange(500);
        new RemindLocationDao(context).insert3(remind);

        new HistoryRecorder(context).saveKeyword("coffee");
        // The same keyword is saved twice; the single history row asserted later shows repeats
        // collapse into one.
        new HistoryRecorder(context).saveKeyword("coffee");

        DaoSession session = reopen();

        TrackModel readTrack = new TrackDao(context).queryById(track.getId());
        // The values written with setTrackType and setCreateTime come back through getType and
        // getStartTime.
        assertEquals(3, readTrack.getType());
        assertEquals(1000L, readTrack.getStartTime());
        assertEquals(1, new TrackDao(context).queryByType(3).size());
        List<TrackPointModel> points = new TrackPointDao(context).queryByParentId(track.getId());
        assertEquals(3, points.size());
        assertEquals(track.getId(), points.get(0).getTrackId());
        // Point 1 was saved with latitude 31.2 + 1 * 0.001 = 31.201, so this also relies on the
        // points coming back in insertion order.
        assertEquals(31.201, points.get(1).getLatitude(), 1e-9);

        List<RemindLocationModel> open = new RemindLocationDao(context).queryOpen();
        assertEquals(1, open.size());
        assertEquals("Station", open.get(0).getName());
        assertEquals(500, open.get(0).getRange());
        assertEquals(1, new RemindLocationDao(context).count3());

        // The history is read straight from the session's own DAO, not through HistoryRecorder.
        List<SearchHistory> history = session.getHistorySearchModelDao().loadAll();
        assertEquals(1, history.size());
        assertEquals("coffee", history.get(0).getKeyword());
    }

    @Test
    public void deletingTracksDeletesTheirPoints() throws InterruptedException {
        TrackModel first = saveTrackWithPoints(2);
        TrackModel second = saveTrackWithPoints(2);
        TrackDao trackDao = new TrackDao(context);

        // One track: removed in the background, together with its points as far as TrackPointDao's own SQL goes
        trackDao.delete(first);
        // delete works in the background, so the test polls up to 100 times at 50 ms (about 5
        // seconds) until the row is gone.
        for (int i = 0; i < 100 && trackDao.queryById(first.getId()) != null; i++) {
            Thread.sleep(50);
        }
        assertNull(trackDao.queryById(first.getId()));
        assertNotNull(trackDao.queryById(second.getId()));

        // All tracks: the points and words go with them
        trackDao.clear();
        // The counts after clear are read through a new connection, not the one the clear used.
        reopen();
        assertEquals(0, new TrackDao(context).count());
        assertTrue(new TrackPointDao(context).queryAll().isEmpty());
    }

    @Test
    public void aFavouriteSavedWithoutANameIsListedAndSortedFirst() {
        MMKV.initialize(context);
        // Dropping the static instance makes the settings load again from the MMKV just
        // initialised.
        SettingsStore.instance = null;
        MultiFavoriteModel pier = new MultiFavoriteModel();
        pier.setName("Pier");
        MultiFavoriteDao favourites = new MultiFavoriteDao(context);
        favourites.insert(pier);
        favourites.insert(new MultiFavoriteModel());

        List<FavoriteDirectory> groups = favourites.groupByDirectory();
        // Only the last group is inspected; the favourite with no name must sort ahead of "Pier".
        List<MultiFavoriteModel> listed = groups.get(groups.size() - 1).getItems();
        assertEquals(2, listed.size());
        assertNull(listed.get(0).getName());
        assertEquals("Pier", listed.get(1).getName());
    }
}
