package app.sync;

import android.view.MenuItem;

import app.fragment.ToolsFragment;
import app.literals.AppState;
import app.util.AppUtils;

import me.taldano.bmap.BMapApplication;

/**
 * Rows and columns of the tools grid chosen from the tools menu: kept for a paying user of a genuine app
 * (saved as saveRefresh / saveMaxSpeed, which getFontScale / getGridSize read back) and shown at once;
 * otherwise the saved choice is checked again and the page says why.
 */
public class TrackMenuHandler {

    public void handleMenuShare(MenuItem menuItem, int rows, int columns, ToolsFragment toolsFragment) {
        AppUtils.updateState();
        if (AppState.getUser() == null || !AppUtils.isVipActive() || !AppUtils.isLegitimateApp(BMapApplication.getInstance()) || !AppUtils.isMapEngineReady(BMapApplication.getInstance())) {
            toolsFragment.syncSpanMenu();
            toolsFragment.showTip();
            return;
        }
        SettingsStore.getInstance().saveRefresh(rows);
        SettingsStore.getInstance().saveMaxSpeed(columns);
        toolsFragment.applySpan(menuItem, rows, columns);
    }
}
