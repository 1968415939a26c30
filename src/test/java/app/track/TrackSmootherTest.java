/*
 * Checks the track smoother as a list-in, list-out step. A swaying walk with one far-off fix must
 * come back with no point near that fix, and a two-fix track must come back unchanged.
 */
package app.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import me.taldano.bmap.model.TrackPointModel;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrackSmootherTest {

    @Test
    public void smoothingAsTheTrackMapDrawsDropsAFixThatJumpsFarOffThePath() {
        List<TrackPointModel> walk = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            // a walk north, swaying about 3 m; the sixth fix jumps about 480 m east
            double lng = 121.4737 + (i % 2 == 0 ? 0.00003 : -0.00003) + (i == 5 ? 0.005 : 0);
            walk.add(new TrackPointModel(31.2300 + i * 0.0002, lng));
        }
        List<TrackPointModel> smooth = new TrackSmoother().smoothAll(walk);
        assertTrue(smooth.size() > 2);
        for (TrackPointModel point : smooth) {
            // The limit of 0.0003° east is about 28 m at this latitude, far short of the jump.
            assertTrue("no point stays near the jump: " + point.getLongitude(), point.getLongitude() < 121.4737 + 0.0003);
        }
    }

    @Test
    public void aTrackOfTwoFixesIsDrawnWithBothOfThem() {
        List<TrackPointModel> shortWalk = new ArrayList<>();
        shortWalk.add(new TrackPointModel(31.2300, 121.4737));
        shortWalk.add(new TrackPointModel(31.2310, 121.4737));
        assertEquals(shortWalk, new TrackSmoother().smoothAll(shortWalk));
    }
}
