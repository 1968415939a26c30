/*
 * Writes one crash report through AppLogger and opens the log list page (page 20) from its start
 * intent. It lays out the list and checks that the first row shows that report's file name. It
 * then clicks the row and builds the next started FragmentHostActivity, which must host
 * LogDetailsFragment. MMKV and a new settings store are set up before logging.
 */
package app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.mmkv.MMKV;

import java.io.File;

import app.navi.FragmentHostActivity;
import app.sync.SettingsStore;
import app.util.AppLogger;

import me.taldano.bmap.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The log pages: a crash report written through AppLogger is listed on page 20; its row opens page 21, the log's
 * details (which shows no file here: the row sends the file's path and the page code under one hidden key).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogListFragmentTest {

    @Test
    public void aLogWrittenThroughTheLoggerIsListedAndItsRowOpensTheDetailsPage() {
        Application app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app);
        // Dropping the static instance makes the settings load again from the MMKV initialised
        // just above.
        SettingsStore.instance = null;
        AppLogger.saveAndMaybeUpload(app, "java.lang.IllegalStateException: test crash", false);
        // Only one report was written, so the first log file is the one the list's first row
        // should name.
        File log = AppLogger.getLogFiles(app).get(0);

        FragmentHostActivity.startPage(app, 20);
        // startPage only records the start intent; the activity is built from that intent here so
        // its page and extras match.
        FragmentHostActivity host = Robolectric.buildActivity(FragmentHostActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = ((LogListFragment) host.page).recyclerView;
        // The RecyclerView must be measured and laid out before it creates any row holders;
        // without this, no holder exists for position 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(log.getName(), ((TextView) row.findViewById(R.id.text_file_name)).getText().toString());

        row.performClick();
        // The row click records another start intent, which is built into a second host to see
        // which page it carries.
        Intent details = shadowOf(host).getNextStartedActivity();
        FragmentHostActivity page = Robolectric.buildActivity(FragmentHostActivity.class, details).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.page instanceof LogDetailsFragment);
    }
}
