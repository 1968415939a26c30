/*
 * Robolectric tests that drive MapSettingActivity and then read the outcome back from
 * SettingsStore. Before each test, setUp initialises MMKV and clears the static SettingsStore and
 * AppStorage instances, so no instance from an earlier test in the sandbox is reused. The tests on
 * the interface page select tab 1 and idle the main looper before clicking its rows.
 */
package app.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.tencent.mmkv.MMKV;

import app.sync.AppStorage;
import app.sync.SettingsStore;

import me.taldano.bmap.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The settings screen: a switch and a choice on its interface page are kept; the screen's gates stay in force. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MapSettingActivityTest {

    @Before
    public void setUp() {
        // MMKV must be initialised before either store is reached through getInstance.
        MMKV.initialize(RuntimeEnvironment.getApplication());
        SettingsStore.instance = null;
        AppStorage.instance = null;
    }

    @Test
    public void aSwitchTurnedOnIsShownOnAgainWhenTheScreenIsRebuilt() {
        ActivityController<MapSettingActivity> controller = Robolectric.buildActivity(MapSettingActivity.class).setup();
        // Index 1 is the tab whose page holds the screen-light and exit-dialog rows, and idling
        // lets the selection finish before any findViewById.
        controller.get().tabLayout.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        // This baseline shows that the later true comes from the click, not from a leftover value.
        assertFalse(SettingsStore.getInstance().isScreenLight());

        controller.get().findViewById(R.id.lay_screen_light).performClick();
        assertTrue(SettingsStore.getInstance().isScreenLight());

        // recreate destroys and rebuilds the activity, so the switch's checked state must be read
        // back from the store rather than kept by the old view.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((SwitchCompat) controller.get().findViewById(R.id.check_screen_light)).isChecked());
    }

    @Test
    public void leavingTheScreenClearsTheSettingsWhileTheMapEngineCheckRefuses() {
        ActivityController<MapSettingActivity> controller = Robolectric.buildActivity(MapSettingActivity.class).setup();
        controller.get().tabLayout.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        controller.get().findViewById(R.id.lay_screen_light).performClick();

        // Calling finish alone, with no destroy through the controller, is enough to turn the
        // stored switch off again.
        controller.get().finish();
        assertFalse(SettingsStore.getInstance().isScreenLight());
    }

    @Test
    public void theExitWayDialogConfirmedWithoutATapKeepsTheStoredWay() {
        // Way 2 is stored before the screen is built, so the dialog opens with it already chosen.
        SettingsStore.getInstance().setExitWay(2);
        MapSettingActivity screen = Robolectric.buildActivity(MapSettingActivity.class).setup().get();
        screen.tabLayout.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();

        screen.findViewById(R.id.lay_exit_dialog).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, SettingsStore.getInstance().getExitWay());
    }

    @Test
    public void theVipOnlyAutoCloneChoiceIsRefusedForAnUnpaidUser() {
        MapSettingActivity screen = Robolectric.buildActivity(MapSettingActivity.class).setup().get();
        // The dialog shown before the menu click is kept, so the assertNotSame check proves the
        // click opened a new one.
        Dialog before = ShadowDialog.getLatestDialog();

        shadowOf(screen).clickMenuItem(R.id.action_auto_clone);

        assertFalse(SettingsStore.getInstance().isAutoClone());
        assertNotSame(before, ShadowDialog.getLatestDialog());
    }
}
