/*
 * Opens the theme colour page through the settings screen's second tab and its start intent, then
 * taps the second colour's check box. The test checks that the theme index stays as it was and
 * that a new dialog has appeared. MMKV is initialised and both static stores are dropped, so
 * settings and storage load anew. The dialog shown before the tap is recorded so the refusal
 * notice can be told apart from it.
 */
package app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.mmkv.MMKV;

import app.navi.FragmentHostActivity;
import app.navi.MapSettingActivity;
import app.sync.AppStorage;
import app.sync.SettingsStore;
import app.util.ThemeManager;

import me.taldano.bmap.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The theme colour page, opened from the settings screen: a colour is applied only when the app's integrity
 * and map SDK checks pass; they refuse here, so the choice is refused with the app's notice.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThemeColorFragmentTest {

    @Test
    public void aColourChosenIsRefusedWhileTheIntegrityChecksRefuse() {
        MMKV.initialize(RuntimeEnvironment.getApplication());
        SettingsStore.instance = null;
        // Both static instances are dropped, because static state outlives a test in the same
        // sandbox.
        AppStorage.instance = null;
        MapSettingActivity settings = Robolectric.buildActivity(MapSettingActivity.class).setup().get();
        // Selecting tab 1 and idling brings up the settings row that opens the colour page.
        settings.tabLayout.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        settings.findViewById(R.id.lay_setting_theme).performClick();
        // The click only records a start intent, which is built into the host below.
        Intent colourPage = shadowOf(settings).getNextStartedActivity();

        FragmentHostActivity host = Robolectric.buildActivity(FragmentHostActivity.class, colourPage).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ThemeColorFragment colours = (ThemeColorFragment) host.page;
        // The theme index before the tap is what the refused choice must leave unchanged.
        int before = ThemeManager.getThemeIndex();
        // This is the latest dialog before the tap, so a different dialog afterwards must come
        // from the tap.
        Dialog shown = ShadowDialog.getLatestDialog();
        RecyclerView list = colours.colorList;
        // Measuring and laying out the list creates the row holders that
        // findViewHolderForAdapterPosition needs.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.check_theme).performClick();   // the dark colour
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(before, ThemeManager.getThemeIndex());
        assertNotNull(ShadowDialog.getLatestDialog());
        // A new dialog object shows the tap produced its own notice, not just the dialog already
        // on screen.
        assertNotSame(shown, ShadowDialog.getLatestDialog());
    }
}
