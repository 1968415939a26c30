/*
 * Robolectric tests for link query parsing, distance and time wording, state kept in MMKV, GBK to
 * UTF-8 file conversion, compass bearing and the host probe's callback. Several tests use the
 * Robolectric application's cache directory or store.
 */
package app.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.util.Map;

import app.format.DistanceFormatter;
import app.literals.AppState;
import app.sync.ServerRepository;
import app.util.FileUtils;
import app.util.GeoUtils;
import app.util.StringUtils;

/** The core helpers most screens rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CoreTest {

    @Test
    public void shareLinkQueryIsSplitAndDecoded() {
        // The query has a key with no value and a fragment after it; the name value is
        // percent-encoded.
        Map<String, String> params = StringUtils.parseQueryString(
                "bmap://poi?lat=39.9087&lng=116.3975&name=%E5%A4%A9%E5%AE%89%E9%97%A8&flag#top");
        assertEquals("39.9087", params.get("lat"));
        assertEquals("天安门", params.get("name"));
        // A key without '=' maps to an empty string, and the fragment is not taken into its value.
        assertEquals("", params.get("flag"));
        assertEquals(116.3975, StringUtils.parseDecimal(params.get("lng")), 1e-9);
        // A text that is no number parses to 0 instead of throwing.
        assertEquals(0d, StringUtils.parseDecimal("n/a"), 0d);
    }

    @Test
    public void routeDistanceAndTimeInWords() {
        // Under 1000 metres the text is in metres; 1234 shows one decimal in kilometres, while
        // 12000 and 123456 show whole kilometres.
        assertEquals("850米", DistanceFormatter.formatDistance(850));
        assertEquals("1.2公里", DistanceFormatter.formatDistance(1234));
        assertEquals("12公里", DistanceFormatter.formatDistance(12000));
        assertEquals("123公里", DistanceFormatter.formatDistance(123456));
        // 3900 seconds are 65 minutes, shown as 1 hour and 5 minutes.
        assertEquals("1小时5分钟", DistanceFormatter.formatTime(3900));
        // formatText turns the m after a number into the metres word.
        assertEquals("前方200米右转", DistanceFormatter.formatText("前方200m右转"));
    }

    @Test
    public void stateIsKeptAcrossRuns() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app);
        // The setters must also write to the store, since loadState below reads these values back.
        AppState.setMapType(2);
        AppState.setLastExitTime(1234567L);

        MMKV.initialize(app); // a new run: the store is read anew and the state starts empty
        Field mapType = AppState.class.getDeclaredField("mapType");
        Field lastExit = AppState.class.getDeclaredField("lastExitTime");
        mapType.setAccessible(true);
        lastExit.setAccessible(true);
        // The static fields are cleared through reflection, so the assertions pass only if
        // loadState fills them from the store.
        mapType.setInt(null, 0);
        lastExit.setLong(null, 0L);
        AppState.loadState();
        assertEquals(2, AppState.getMapType());
        // The exit time set above comes back through getLastTime.
        assertEquals(1234567L, AppState.getLastTime());
    }

    @Test
    public void gbkCsvIsTurnedIntoUtf8ForImport() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File gbk = new File(dir, "favorites.csv");
        try (FileOutputStream out = new FileOutputStream(gbk)) {
            // The Chinese text is written as GBK bytes, which do not form valid UTF-8.
            out.write("名称,纬度,经度\n天安门,39.9,116.4\n".getBytes(Charset.forName("GBK")));
        }
        assertFalse(FileUtils.isUtf8(gbk));
        File utf8 = FileUtils.convertToUtf8(gbk, new File(dir, "favorites-utf8.csv"));
        assertTrue(FileUtils.isUtf8(utf8));
        // The header line reads back unchanged after the conversion.
        assertEquals("名称,纬度,经度", FileUtils.readFirstLine(utf8));
    }

    @Test
    public void bearingToAPlaceIsInDegreesClockwiseFromNorth() {
        // Equal latitude with a larger longitude lies due east: 90 degrees, within a tenth.
        assertEquals(90, GeoUtils.bearing(39.9000, 116.4000, 39.9000, 116.4100), 0.1); // a place due east
    }

    @Test
    public void theHostCheckReportsItsEndAlsoWhenNoHostListCanBeHad() {
        boolean[] done = {false};
        // The one-element array lets the lambda set a flag the test can read afterwards.
        new ServerRepository().probeHosts(() -> done[0] = true);
        // Idling the main looper runs any work posted there, so the callback gets its chance to
        // run before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done[0]);
    }
}
