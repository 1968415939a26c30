/*
 * Checks that the order of the tools grid survives a drag and a reopen. The test saves three tools
 * A, B and C, then reaches the grid's screen through the settings screen's tools entry and keeps
 * the intent that entry sends. It opens the grid from that intent, moves the first tool onto the
 * third place through the grid's own drag callback, and then opens the intent again in a new host
 * to read the order back. The shared MMKV-backed SettingsStore carries the order from the first
 * host to the second.
 */
package app.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.mmkv.MMKV;

import app.navi.FragmentHostActivity;
import app.navi.MapSettingActivity;
import app.sync.AppStorage;
import app.sync.SettingsStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.taldano.bmap.R;
import me.taldano.bmap.model.ToolsModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The tools grid, opened from the settings screen: a tool dragged to another place keeps it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ToolsFragmentTest {

    @Test
    public void aToolDraggedToAnotherPlaceStaysThereWhenTheGridReopens() {
        // The MMKV store must be initialised before any SettingsStore call, and both singletons
        // are cleared so getInstance builds new ones here rather than reusing objects left by an
        // earlier test in the same JVM.
        MMKV.initialize(RuntimeEnvironment.getApplication());
        SettingsStore.instance = null;
        AppStorage.instance = null;
        SettingsStore.getInstance().saveToolsModels(new ArrayList<>(Arrays.asList(
                new ToolsModel("A", "a.png", "a"), new ToolsModel("B", "b.png", "b"), new ToolsModel("C", "c.png", "c"))));

        // Tab 1 of the settings screen holds the tools entry, and the main looper is idled so the
        // selected tab's views exist before lay_tools is clicked.
        MapSettingActivity settings = Robolectric.buildActivity(MapSettingActivity.class).setup().get();
        settings.tabLayout.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        settings.findViewById(R.id.lay_tools).performClick();
        // The started intent is only recorded, not launched, so the same intent can open the grid
        // twice in fresh hosts.
        Intent toolsPage = shadowOf(settings).getNextStartedActivity();

        ToolsFragment tools = open(toolsPage);
        // Only the first three entries are compared, so anything the grid lists after the saved
        // tools does not affect the check.
        assertEquals(Arrays.asList("A", "B", "C"), names(tools).subList(0, 3));

        // Without a measure and layout pass the RecyclerView binds no rows and
        // findViewHolderForAdapterPosition returns null, so the grid is given an exact 1080 by
        // 1920 size first.
        RecyclerView grid = tools.recyclerView;
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        // A move from position 0 to 2 takes A out of [A, B, C] and puts it last, which gives [B,
        // C, A].
        tools.new ToolsDragCallback(tools.toolsAdapter).onMove(grid,
                grid.findViewHolderForAdapterPosition(0), grid.findViewHolderForAdapterPosition(2));

        // A second host built from the same intent reads the order from storage, so B, C, A here
        // shows that the move was saved.
        assertEquals(Arrays.asList("B", "C", "A"), names(open(toolsPage)).subList(0, 3));
    }

    /**
     * Builds a FragmentHostActivity from the given intent and idles the main looper so its
     * fragment transaction has run before the page is cast and returned.
     */
    private static ToolsFragment open(Intent intent) {
        FragmentHostActivity host = (FragmentHostActivity) Robolectric
                .buildActivity(FragmentHostActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return (ToolsFragment) host.page;
    }

    /**
     * Collects the tool names in the adapter's order, which is the order the grid shows.
     */
    private static List<String> names(ToolsFragment tools) {
        List<String> names = new ArrayList<>();
        for (ToolsModel tool : tools.toolsAdapter.getData()) {
            names.add(tool.getName());
        }
        return names;
    }
}
