/*
 * Shows the user's favorites as an expandable list of groups and runs the bulk actions on them
 * from the options menu: sorting, multi-selection, deleting, moving, adding groups, import and
 * export. FavoriteStore supplies the data, either by fetching from the server when a login token
 * and network exist, or by reading groups locally in a TaskExecutor task. Each local reload helper
 * ends in onItemsLoaded, which moves to the UI thread and hands the groups to showFavorites to
 * create or refresh the adapter. File import is a round trip: importMode is set before a picker is
 * launched with request 221 or 222, and onActivityResult only accepts the result whose request
 * code matches the current mode. Selection mode is held by the adapter; the select menu item, a
 * long press and the back key all change it through setSelectMode.
 */
package app.navi;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.adapter.FavoriteAdapter;
import app.model.FavoriteGroup;
import app.navigation.FavoriteListener;
import app.navigation.MessageResultListener;
import app.fragment.QuickPoiFragment;
import app.dialog.MarkerSettingDialog;
import app.literals.AppState;
import app.sync.CsvImporter;
import app.sync.FavoriteExporter2;
import app.sync.FavoriteImporter;
import app.sync.FavoriteStore;
import app.sync.SettingsStore;
import app.sync.UserApi;
import app.track2.BaseActivity;
import app.util.AppLogger;
import app.util.AppUtils;
import app.util.DialogUtils;
import app.util.ErrorCodeChecker;
import app.util.NavHelper;
import app.util.PermissionUtils;
import app.util.StringUtils;
import app.util.TaskExecutor;
import app.util.ThemeManager;

import app.codec.StringDecoder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.taldano.bmap.BMapApplication;
import me.taldano.bmap.R;
import me.taldano.bmap.model.FavoriteModel;
import me.taldano.bmap.model.MyPoiModel;
import me.taldano.bmap.ui.ContainerActivity;
import me.taldano.bmap.ui.LoginActivity;
import me.taldano.bmap.ui.PickPlaceActivity;
import me.taldano.bmap.ui.SelectPlaceActivity;

/**
 * The activity is its own listener for adapter actions, view clicks, the header switch, child
 * clicks, long presses and store callbacks, so every handler below works directly on the shared
 * fields.
 */
public class FavoriteActivity extends BaseActivity implements FavoriteAdapter.OnFavoriteActionListener,
 View.OnClickListener, CompoundButton.OnCheckedChangeListener, ExpandableListView.OnChildClickListener, FavoriteListener, AdapterView.OnItemLongClickListener {

    /**
     * These stay null until onCreateOptionsMenu runs; setSelectMode and sortFavorites use them
     * without null checks, so those methods must run after the menu has been inflated.
     */
    public MenuItem deleteItem, selectItem, selectAllItem, moveItem, autoCloneItem, sortTimeUpItem, sortTimeDownItem, sortNameUpItem, sortNameDownItem, sortDistanceUpItem, sortDistanceDownItem;
    public ExpandableListView favoriteList;
    /**
     * Sits inside the list header and is toggled in onResume: visible only while AppState holds no
     * token.
     */
    public LinearLayout loginLayout;
    public SwitchCompat showFavSwitch;
    public FloatingActionButton fabClone;
    /**
     * Created in loadArguments if still null; every reload helper and every move, delete and group
     * action goes through this single instance.
     */
    public FavoriteStore favoriteManager;
    /**
     * Null until the first call to showFavorites, which is why most handlers return early when it
     * is missing.
     */
    public FavoriteAdapter favoriteAdapter;
    public QuickPoiFragment favoriteFragment;
    /**
     * Defaults to true and may be overridden from the launch extras; it reaches the adapter only
     * when the adapter is first constructed, so later changes have no effect on an existing
     * adapter.
     */
    public boolean showIcon = true;
    public String targetKeyword;
    public SwipeRefreshLayout refreshLayout;

    // 0 = single import (request 221), 1 = multi import (request 222)
    public int importMode = 0;

    public final static int REQUEST_CODE = 1111;

    /**
     * Returns a single favorite to the caller, but only when the previously shown activity is
     * MainActivity; a null favorite or any other caller leaves this screen open and does nothing.
     */
    @Override
    public void onStar(FavoriteModel favorite) {

        if (favorite == null)
            return;

        if ((BMapApplication.getInstance().getPreviousActivity() instanceof MainActivity)) {
            // The favorite is converted and wrapped in a one-element list because the result is
            // put into the bundle as a parcelable array list.
            ArrayList<MyPoiModel> pois = new ArrayList<>();
            pois.add(favorite.toPoiModel());
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList(StringDecoder.decode(""), pois);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            // Result code 1000 is also used by onChildClick when a place picker is open, so
            // callers read both results the same way.
            setResult(1000, intent);
            finish();
        }
    }

    /**
     * Sets up the toolbar, builds the list header with the login and settings controls, wires the
     * listeners and places QuickPoiFragment in its container. It must run before loadArguments,
     * which sets the header switch.
     */
    @Override
    public void initView(int layout) {
        super.initView(layout);

        setTitle(StringDecoder.decode(""));

        setSupportActionBar((Toolbar) getView(R.id.toolbar));
        if (null != getSupportActionBar()) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Inflated without a parent, so its controls are looked up through getView(headerView,
        // ...) rather than from the activity layout.
        View headerView = getLayoutInflater().inflate(R.layout.view_header_fav, null);

        favoriteList = getView(R.id.list_favorite);
        loginLayout = getView(headerView, R.id.lay_login);
        fabClone = getView(R.id.fab_clone);
        showFavSwitch = getView(headerView, R.id.switch_show_fav);
        refreshLayout = getView(R.id.lay_refresh);

        // Passing false makes the header non-selectable, so taps on it never reach onChildClick;
        // it is added here, before showFavorites first calls setAdapter, which older
        // ExpandableListView versions require.
        favoriteList.addHeaderView(headerView, null, false);

        favoriteList.setOnChildClickListener(this);
        favoriteList.setOnItemLongClickListener(this);
        showFavSwitch.setOnCheckedChangeListener(this);

        refreshLayout.setColorSchemeColors(ThemeManager.getAccentColor(this));
        // Pull-to-refresh goes to onRefreshRequested; the spinner is stopped later in
        // showFavorites once new groups arrive.
        refreshLayout.setOnRefreshListener(this::onRefreshRequested);
        fabClone.setOnClickListener(this);
        getView(headerView, R.id.btn_login).setOnClickListener(this);
        getView(headerView, R.id.lay_fav_show).setOnClickListener(this);
        getView(headerView, R.id.lay_fav_multi).setOnClickListener(this);

        favoriteFragment = new QuickPoiFragment();

        // When the activity is already finishing, the transaction is skipped;
        // commitNowAllowingStateLoss runs it synchronously and tolerates state already being
        // saved.
        if (isFinishing()) {
            return;
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.lay_quick_poi_content, favoriteFragment)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .commitNowAllowingStateLoss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: loadArguments reads showFavSwitch and starts the first data load, both of
        // which need the views from initView.
        initView(R.layout.activity_favorite);
        loadArguments();
    }

    /**
     * Runs on each return to the screen, for example after LoginActivity, so the login header and
     * the auto-clone check mark follow the current token.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (null != AppState.getToken()) {
            loginLayout.setVisibility(View.GONE);
            // The menu may not exist yet on the first resume, hence the null check before touching
            // the item.
            if (null != autoCloneItem) {
                autoCloneItem.setChecked(SettingsStore.getInstance().isVisibleAll());
            }
        } else {
            loginLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.btn_login) {
            if (null == AppState.getToken()) {
                openActivity(LoginActivity.class);
            }
        } else if (view.getId() == R.id.fab_clone) {
            cloneFavorites();
        } else if (view.getId() == R.id.lay_fav_show) {
            // Tapping the row only flips the switch; persisting the new value happens in
            // onCheckedChanged, which the flip triggers.
            showFavSwitch.setChecked(!showFavSwitch.isChecked());
        } else if (view.getId() == R.id.lay_fav_multi) {
            Bundle extras = new Bundle();
            // The same ContainerActivity is opened with 26 by openFavoriteEditor; only this
            // integer differs between the two launches.
            extras.putInt(StringDecoder.decode(""), 36);
            openActivity(ContainerActivity.class, extras, false);
        }
    }

    /**
     * Caches the menu items in fields and restores their checked states from SettingsStore. The
     * stored sort mode maps 1 to time down, 2 to name up, 3 to name down, 4 to distance up, 5 to
     * distance down; any other value, including 0, checks time up. For example a stored 4 checks
     * the distance-up item.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.favorite, menu);

        autoCloneItem = menu.findItem(R.id.action_auto_clone);
        deleteItem = menu.findItem(R.id.action_delete);
        selectItem = menu.findItem(R.id.action_select);
        selectAllItem = menu.findItem(R.id.action_select_all);
        moveItem = menu.findItem(R.id.action_move);
        sortTimeUpItem = menu.findItem(R.id.action_time_up);
        sortTimeDownItem = menu.findItem(R.id.action_time_down);
        sortNameUpItem = menu.findItem(R.id.action_name_up);
        sortNameDownItem = menu.findItem(R.id.action_name_down);
        sortDistanceUpItem = menu.findItem(R.id.action_distance_up);
        sortDistanceDownItem = menu.findItem(R.id.action_distance_down);

        MenuItem showNameItem = menu.findItem(R.id.action_show_fav_name);
        showNameItem.setChecked(SettingsStore.getInstance().isPlaySound());
        MenuItem showIconItem = menu.findItem(R.id.action_show_fav_icon);
        showIconItem.setChecked(SettingsStore.getInstance().isFirstLaunch());

        int mode = SettingsStore.getInstance().getMode();
        if (1 == mode) {
            sortTimeDownItem.setChecked(true);
        } else if (2 == mode) {
            sortNameUpItem.setChecked(true);
        } else if (3 == mode) {
            sortNameDownItem.setChecked(true);
        } else if (4 == mode) {
            sortDistanceUpItem.setChecked(true);
        } else if (5 == mode) {
            sortDistanceDownItem.setChecked(true);
        } else {
            sortTimeUpItem.setChecked(true);
        }

        autoCloneItem.setChecked(SettingsStore.getInstance().isVisibleAll());

        // Below API 24 both name-sort entries are hidden, so only time and distance sorting can be
        // chosen there.
        if (Build.VERSION.SDK_INT < 24) {
            sortNameUpItem.setVisible(false);
            sortNameDownItem.setVisible(false);
        }

        return true;
    }

    /**
     * Home finishes immediately and returns true; the delete, select-all and move branches return
     * false early when there is no adapter or no selection; every other item falls through to the
     * super call at the end.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        if (android.R.id.home == itemId) {
            finish();
            return true;
        }
        if (R.id.action_show_fav_setting == itemId) {
            new MarkerSettingDialog(this, null).showDialog();
        } else if (R.id.action_show_fav_name == itemId) {
            // Checkable menu items do not flip themselves when selected, so the state is toggled
            // here before being saved.
            item.setChecked(!item.isChecked());
            SettingsStore.getInstance().saveAnimated(item.isChecked());

        } else if (R.id.action_show_fav_icon == itemId) {
            item.setChecked(!item.isChecked());
            SettingsStore.getInstance().saveWideView(item.isChecked());
        } else if (R.id.action_import == itemId) {
            PermissionUtils.runWithPermission(this, this::importFavorites);
        } else if (R.id.action_import_multi == itemId) {
            // Multi import needs a token, an active VIP state, a passing app check and a ready map
            // SDK; if any fails, a dialog is shown whose positive button leads to openImportPicker
            // and whose negative button does nothing.
            if (null == AppState.getToken() || !AppUtils.isVipActive()
                    || !AppUtils.isLegitimateApp(this)
                    || !AppUtils.isMapSdkReady(this)) {
                showAlertDialog(null, StringDecoder.decode(""), (dialog, which) -> openImportPicker(dialog, which),
                        (dialog, which) -> ignoreDialog7(dialog, which));
            } else {
                PermissionUtils.runWithPermission(this, this::importFavoritesMulti);
            }
        } else if (R.id.action_export == itemId) {
            PermissionUtils.runWithPermission(this, this::showExportDialog);
        } else if (R.id.action_add_dir == itemId) {
            addFavoriteGroup(null);
        } else if (R.id.action_clear == itemId) {

            // The dirty flag is raised as soon as the clear menu is opened, before and regardless
            // of which option the user picks.
            AppState.setDirty(true);

            CharSequence[] items = {StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")};
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(StringDecoder.decode(""));
            // Of the three entries, showClearOptions acts on indexes 0 and 1; choosing index 2
            // just closes the list.
            builder.setItems(items, this::showClearOptions);
            DialogUtils.showDialogSafely(builder.create());
        } else if (R.id.action_delete == itemId) {

            AppState.setDirty(true);

            if (null == favoriteAdapter) {
                return false;
            }

            // A null list and an empty list are handled alike: a message is shown and nothing is
            // deleted.
            List<FavoriteModel> favorites = favoriteAdapter.getSelectedFavorites();

            if (null == favorites) {
                onMessage(StringDecoder.decode(""));
                return false;
            }

            if (favorites.isEmpty()) {
                onMessage(StringDecoder.decode(""));
                return false;
            }

            CharSequence[] items = {StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")};
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // The dialog title puts the selection count between two decoded strings, so selecting
            // 3 favorites shows 3 in the title.
            builder.setTitle(StringDecoder.decode("") + favorites.size() + StringDecoder.decode(""));
            // showDeleteOptions acts on indexes 0 and 1 only; the selected list is captured by the
            // lambda, so later selection changes do not affect it.
            builder.setItems(items, (dialog, which) -> showDeleteOptions(favorites, dialog, which));
            DialogUtils.showDialogSafely(builder.create());
        } else if (R.id.action_select == itemId) {
            // The direction is taken from the current title of the select item, which
            // setSelectMode rewrites on every change.
            setSelectMode(StringDecoder.decode("").equals(selectItem.getTitle().toString()));
        } else if (R.id.action_select_all == itemId) {
            if (null == favoriteAdapter) {
                return false;
            }
            favoriteAdapter.toggleSelectAll();
        } else if (R.id.action_move == itemId) {
            if (null == favoriteAdapter) {
                return false;
            }
            List<FavoriteModel> favorites = favoriteAdapter.getSelectedFavorites();

            if (null == favorites) {
                onMessage(StringDecoder.decode(""));
                return false;
            }

            if (favorites.isEmpty()) {
                onMessage(StringDecoder.decode(""));
                return false;
            }

            List<String> groupNames = favoriteManager.getGroupNames();

            // One slot longer than the group list so a final extra entry can be added; with 2
            // groups the array has 3 entries and index 2 is the extra one that showMoveOptions
            // recognises.
            CharSequence[] items = new CharSequence[groupNames.size() + 1];
            for (int i = 0; i < groupNames.size(); i++) {
                items[i] = groupNames.get(i);
            }
            items[groupNames.size()] = StringDecoder.decode("");

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(StringDecoder.decode("") + favorites.size() + StringDecoder.decode(""));
            builder.setItems(items, (dialog, which) -> showMoveOptions(items, favorites, dialog, which));
            DialogUtils.showDialogSafely(builder.create());
        } else if (R.id.action_time_up == itemId) {
            // The numbers 0 to 5 passed here follow the same mapping onCreateOptionsMenu uses to
            // restore the check mark.
            sortFavorites(0);
        } else if (R.id.action_time_down == itemId) {
            sortFavorites(1);
        } else if (R.id.action_name_up == itemId) {
            sortFavorites(2);
        } else if (R.id.action_name_down == itemId) {
            sortFavorites(3);
        } else if (R.id.action_distance_up == itemId) {
            sortFavorites(4);
        } else if (R.id.action_distance_down == itemId) {
            sortFavorites(5);
        } else if (R.id.action_auto_clone == itemId) {
            // Without a token the item is not toggled; the user is sent to LoginActivity instead.
            // When the toggle ends up checked, a clone starts right away.
            if (null != AppState.getToken()) {
                item.setChecked(!item.isChecked());
                SettingsStore.getInstance().saveShowTips(item.isChecked());

                if (item.isChecked()) {
                    cloneFavorites();
                }
            } else {
                openActivity(LoginActivity.class);
                onMessage(StringDecoder.decode(""));
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * In selection mode a tap flips the child's checked flag and redraws; otherwise the favorite
     * is returned to a place picker or opened in the editor. All paths return false.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

        if (null == favoriteAdapter) {
            return false;
        }

        if (favoriteAdapter.isSelectionMode()) {
            FavoriteModel model = (FavoriteModel) favoriteAdapter.getChild(groupPosition, childPosition);
            model.setChecked(!model.isChecked());
            favoriteAdapter.notifyDataSetChanged();
            return false;
        }

        FavoriteModel model = (FavoriteModel) favoriteAdapter.getChild(groupPosition, childPosition);

        // Entries with no name or with a latitude or longitude of exactly 0 are treated as
        // incomplete and ignored.
        if (StringUtils.isNullOrEmpty(model.getName()) || 0 == model.getLatitude() || 0 == model.getLongitude()) {
            return false;
        }

        // If a place-picking screen is anywhere in the activity stack, the tapped favorite is
        // returned to it as a POI with result 1000 instead of being edited.
        if (BMapApplication.getInstance().hasActivity(PickPlaceActivity.class) || BMapApplication.getInstance().hasActivity(SelectPlaceActivity.class)) {
            Bundle bundle = new Bundle();
            bundle.putParcelable(StringDecoder.decode(""), model.toPoiModel());
            Intent intent = new Intent();
            intent.putExtras(bundle);
            setResult(1000, intent);
            finish();
        } else {
            // No POI is passed, so openFavoriteEditor stores only the favorite and ignores the
            // distance.
            openFavoriteEditor(model, null, 0);
        }
        return false;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.switch_show_fav) {
            SettingsStore.getInstance().saveWideView(isChecked);
        }
    }

    /**
     * importMode decides which request code is accepted: mode 0 takes only 221 and mode 1 only
     * 222. From KitKat on, the picked Uri is resolved with getFilePathFromUri, otherwise with
     * getUriDisplayPath; an empty path is dropped silently and any exception is logged and
     * reported.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        final String filePath;
        if (0 == importMode) {
            if (requestCode == 221 && resultCode == RESULT_OK && data != null && data.getData() != null) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        filePath = AppUtils.getFilePathFromUri(this, data.getData());
                    } else {
                        filePath = AppUtils.getUriDisplayPath(this, data.getData());
                    }
                    if (!StringUtils.isNullOrEmpty(filePath)) {
                        showExportSingle(new File(filePath));
                    }
                } catch (Exception e) {
                    AppLogger.printError(e);
                    onMessage(StringDecoder.decode(""));
                }
            }
        } else if (1 == importMode) {
            if (requestCode == 222 && resultCode == RESULT_OK && data != null && data.getData() != null) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        filePath = AppUtils.getFilePathFromUri(this, data.getData());
                    } else {
                        filePath = AppUtils.getUriDisplayPath(this, data.getData());
                    }
                    if (!StringUtils.isNullOrEmpty(filePath)) {
                        showExportMulti(new File(filePath));
                    }
                } catch (Exception e) {
                    AppLogger.printError(e);
                    onMessage(StringDecoder.decode(""));
                }
            }
        }
        // The base class sees every result, including ones handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Server callback: an error code recognised by ErrorCodeChecker logs the user out and opens
     * login; codes 1, -1 and -2 reload groups from the local store after a delay; anything else
     * goes to the base handler.
     */
    @Override
    public void onResult(int code, String status) {
        if (ErrorCodeChecker.handleErrorCode(code)) {
            // Log out the user
            new UserApi().logout(this, false);

            // Redirect the user to the login activity
            openActivity(LoginActivity.class);

        }
        else if (1 == code || -1 == code || -2 == code) {
            // Reload the favorite groups
            TaskExecutor.getInstance().executeDelayed(this::reloadAfterError);

        }// Handle other cases using the superclass's onResult method
        else {
            super.onResult(code, status);
        }
    }

    @Override
    public void onFavoritesLoaded(List<FavoriteModel> favorites) {
        // Intentionally empty.
    }

    /**
     * Callers include tasks run through TaskExecutor, so the adapter is only touched once the work
     * is back on the UI thread.
     */
    @Override
    public void onItemsLoaded(List<FavoriteGroup> favoriteGroups) {
        // Run the showFavorites method on the UI thread with the provided favoriteGroups
        runOnUiThread(() -> showFavorites(favoriteGroups));
    }

    @Override
    public void onGoHereSelected(FavoriteModel favorite) {
        // Convert the FavoriteModel to a MyPoiModel before opening it.
        openPoiDetail(favorite.toPoiModel());
    }

    /**
     * The position counts the header row, so it is converted to a packed group/child position
     * first. A long press on a group row yields child -1 and is ignored. Outside selection mode a
     * long press only turns selection mode on. Every path returns true to consume the event.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        if (null == favoriteList || null == favoriteAdapter) {
            return true;
        }

        if (favoriteAdapter.isSelectionMode()) {
            long pos = favoriteList.getExpandableListPosition(position);
            int groupPos = ExpandableListView.getPackedPositionGroup(pos);
            int childPos = ExpandableListView.getPackedPositionChild(pos);

            // Both indexes are checked against the adapter's current counts so deleteFavoriteChild
            // can index the group lists directly.
            if (-1 == groupPos || groupPos >= favoriteAdapter.getGroupCount()) {
                return true;
            }

            if (-1 == childPos || childPos >= favoriteAdapter.getChildrenCount(groupPos)) {
                return true;
            }

            showAlertDialog(StringDecoder.decode(""), StringDecoder.decode(""), (dialog, which)
                            -> deleteFavoriteChild(groupPos, childPos, dialog, which),
                    (dialog, which) -> ignoreDialog2(dialog, which));
        } else {
            setSelectMode(true);
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first leaves selection mode; only a second press reaches the base handler.
        if (KeyEvent.KEYCODE_BACK == keyCode
                && null != this.favoriteAdapter
                && this.favoriteAdapter.isSelectionMode()) {
            setSelectMode(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Forces a full fetch from the server. Network availability is checked before login state, so
     * an offline user gets the network message even when not logged in.
     */
    public final void cloneFavorites() {

        if (!AppUtils.isNetworkAvailable(this)) {
            onMessage(StringDecoder.decode(""));
            return;
        }

        if (null == AppState.getToken()) {
            onMessage(StringDecoder.decode(""));
            return;
        }

        this.favoriteManager.fetchFavorites(true, this);
    }

    /**
     * With no adapter yet, nothing changes, not even the menu. Otherwise select-all, delete and
     * move are shown only while selection mode is on, and the select item's title is swapped so
     * the next tap goes the other way.
     */
    public void setSelectMode(boolean enabled) {

        if (null == this.favoriteAdapter) {
            return;
        }

        this.favoriteAdapter.setSelectionMode(enabled);

        if (enabled) {

            selectItem.setTitle(StringDecoder.decode(""));

            this.selectAllItem.setVisible(true);
            this.deleteItem.setVisible(true);
            this.moveItem.setVisible(true);
        } else {

            selectItem.setTitle(StringDecoder.decode(""));
            this.deleteItem.setVisible(false);
            this.moveItem.setVisible(false);
            this.selectAllItem.setVisible(false);
        }
    }

    /**
     * Clears all six check marks, then checks the one matching the mode (for example 2 checks name
     * up; unknown values check time up), saves the mode and reloads groups from the store in a
     * TaskExecutor task.
     */
    public void sortFavorites(int mode) {

        sortTimeUpItem.setChecked(false);
        sortTimeDownItem.setChecked(false);
        sortNameUpItem.setChecked(false);
        sortNameDownItem.setChecked(false);
        sortDistanceUpItem.setChecked(false);
        sortDistanceDownItem.setChecked(false);

        if (1 == mode) {
            sortTimeDownItem.setChecked(true);
        } else if (2 == mode) {
            sortNameUpItem.setChecked(true);
        } else if (3 == mode) {
            sortNameDownItem.setChecked(true);
        } else if (4 == mode) {
            sortDistanceUpItem.setChecked(true);
        } else if (5 == mode) {
            sortDistanceDownItem.setChecked(true);
        } else {
            sortTimeUpItem.setChecked(true);
        }

        SettingsStore.getInstance().saveOptionalIndex(mode);
        TaskExecutor.getInstance().execute(this::reloadAfterSort);
    }

    /**
     * Builds the adapter on the first call and updates it on later ones. If no group is expanded,
     * the last one is opened: with 3 groups and none open, group 2 is expanded. The loop stops at
     * the first expanded group it finds. Any running refresh spinner is stopped at the end.
     */
    private void showFavorites(List<FavoriteGroup> favoriteGroups) {

        if (null == favoriteAdapter) {
            this.favoriteAdapter = new FavoriteAdapter(this, favoriteGroups, showIcon);
            this.favoriteAdapter.setOnSelectPoiListener(this);
            this.favoriteList.setAdapter(this.favoriteAdapter);
        } else {
            this.favoriteAdapter.updateData(favoriteGroups, true);
            this.favoriteAdapter.notifyDataSetChanged();
        }

        // Expand the last group when no group is expanded
        boolean expanded = false;
        for (int i = 0; i < this.favoriteAdapter.getGroupCount(); i++) {
            expanded = this.favoriteList.isGroupExpanded(i);
            if (expanded) {
                break;
            }
        }
        if (!expanded && this.favoriteAdapter.getGroupCount() > 0) {
            this.favoriteList.expandGroup(this.favoriteAdapter.getGroupCount() - 1);
        }
        if (this.refreshLayout.isRefreshing()) {
            this.refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Without a current location nothing opens and a message is shown; otherwise a route from that
     * location to the POI is opened and this screen closes.
     */
    public void openPoiDetail(MyPoiModel poi) {
        if (null == AppState.getCurrentLocation()) {
            onMessage(StringDecoder.decode(""));
            return;
        }
        NavHelper.openRoute(this, AppState.getCurrentLocation(), poi);
        finish();
    }

    /**
     * Opens the editor in ContainerActivity with the value 26. The favorite is added only when
     * non-null, and the POI and distance are added only together when a POI is given.
     */
    public void openFavoriteEditor(FavoriteModel favorite, MyPoiModel poi, int distance) {
        Bundle extras = new Bundle();
        extras.putInt(StringDecoder.decode(""), 26);

        if (null != favorite) {
            extras.putParcelable(StringDecoder.decode(""), favorite);
        }

        if (null != poi) {
            extras.putParcelable(StringDecoder.decode(""), poi);
            extras.putInt(StringDecoder.decode(""), distance);
        }
        openActivity(ContainerActivity.class, extras, false);
    }

    /**
     * Reads launch options, then starts an import when a file path was passed (behind the
     * permission check), creates the store and loads groups: from the server when logged in and
     * online, otherwise from the local store after a delay. Finally the header switch is set from
     * settings, which fires onCheckedChanged.
     */
    public final void loadArguments() {

        Bundle localBundle = this.getExtras();
        if (null != localBundle) {
            this.showIcon = localBundle.getBoolean(StringDecoder.decode(""), true);
            this.targetKeyword = localBundle.getString(StringDecoder.decode(""), null);

            String filePath = localBundle.getString(StringDecoder.decode(""));

            if (!StringUtils.isNullOrEmpty(filePath)) {
                PermissionUtils.runWithPermission(this, () -> importFromPath(filePath));
            }
        }

        if (null == this.favoriteManager) {
            this.favoriteManager = new FavoriteStore(this);
        }

        if (null != AppState.getToken() && AppUtils.isNetworkAvailable(this)) {
            this.favoriteManager.fetchFavorites(SettingsStore.getInstance().isVisibleAll(), this);
        } else {
            TaskExecutor.getInstance().executeDelayed(this::reloadFavorites);
        }

        SettingsStore settingsStore = SettingsStore.getInstance();
        this.showFavSwitch.setChecked(settingsStore.isFirstLaunch());
    }

    private void importFromPath(String filePath) {
        showImportChoice(filePath);
    }

    /**
     * Offers two import routes for a file path handed in at launch; onExportChoice handles the
     * chosen index.
     */
    public final void showImportChoice(String filePath) {
        CharSequence[] items = {StringDecoder.decode(""), StringDecoder.decode("")};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, (dialog, which) -> onExportChoice(filePath, dialog, which));
        DialogUtils.showDialogSafely(builder.create());
    }

    /**
     * Index 0 goes to showExportSingle. Index 1 needs a token, an active VIP state and a passing
     * app check; failing any sends the user to the main screen instead.
     */
    private void onExportChoice(String filePath, DialogInterface dialog, int which) {
        if (which == 0) {
            showExportSingle(new File(filePath));
        } else if (1 == which) {

            if (null == AppState.getToken() || !AppUtils.isVipActive() || !AppUtils.isLegitimateApp(this)) {
                NavHelper.openMainWithType(this, null);
            } else {
                showExportMulti(new File(filePath));
            }
        }
    }

    public final void showImportFileDialog() {
        // Confirming this dialog opens the single-file picker with request 221; there is no
        // negative handler.
        showAlertDialog(null, StringDecoder.decode(""), (dialog, which) -> openFilePickerSingle(dialog, which), null);
    }

    public final void showImportMultiDialog() {
        showAlertDialog(null, StringDecoder.decode(""), (dialog, which) -> openFilePickerMulti(dialog, which), null);
    }

    /**
     * The list content depends on VIP state, but both variants have three entries, so the chosen
     * index passed to CsvImporter.checkVipAndImport is always 0, 1 or 2.
     */
    public final void showExportSingle(File file) {
        CharSequence[] items = AppUtils.isVipActive()
                ? new CharSequence[]{StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")}
                : new CharSequence[]{StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(StringDecoder.decode(""));
        builder.setItems(items, (dialog, which) -> exportSingleFormat(file, dialog, which));
        DialogUtils.showDialogSafely(builder.create());
    }

    /**
     * Same three-entry layout as showExportSingle, but the chosen index goes to
     * FavoriteImporter.checkServerAndImport.
     */
    public final void showExportMulti(File file) {
        CharSequence[] items = AppUtils.isVipActive()
                ? new CharSequence[]{StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")}
                : new CharSequence[]{StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(StringDecoder.decode(""));
        builder.setItems(items, (dialog, which) -> exportMultiFormat(file, dialog, which));
        DialogUtils.showDialogSafely(builder.create());
    }

    /**
     * Runs behind the permission check from the export menu item; the chosen index is forwarded by
     * exportChoice.
     */
    private void showExportDialog() {
        CharSequence[] items = AppUtils.isVipActive()
                ? new CharSequence[]{StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")}
                : new CharSequence[]{StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(StringDecoder.decode(""));
        builder.setItems(items, this::exportChoice);
        DialogUtils.showDialogSafely(builder.create());
    }

    private void exportSingleFormat(File file, DialogInterface dialog, int which) {
        new CsvImporter().checkVipAndImport(which, file, this);
    }

    private void exportMultiFormat(File file, DialogInterface dialog, int which) {
        new FavoriteImporter().checkServerAndImport(which, file, this);
    }

    /**
     * Requires a token and an active VIP state, otherwise the main screen opens. The name field is
     * single-line and capped at 10 characters. When a selection is passed in, the new group
     * receives those favorites; with null, a single favorite carrying the group name is added.
     */
    public final void addFavoriteGroup(List<FavoriteModel> favorites) {
        if (null == AppState.getToken() || !AppUtils.isVipActive()) {
            NavHelper.openMainWithType(this, null);
            return;
        }

        EditText input = new EditText(this);
        input.setHint(StringDecoder.decode(""));
        input.setSingleLine(true);
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        input.setText("");

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 20dp is converted to pixels for the left and right margins so the field lines up with
        // the dialog text.
        lp.rightMargin = lp.leftMargin = AppUtils.dp2px(this, 20.0F);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(input, lp);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(StringDecoder.decode(""));
        builder.setView(layout);
        builder.setPositiveButton(StringDecoder.decode(""), (dialog, which) -> saveNewFavoriteGroup(input, favorites, dialog, which));
        builder.setNegativeButton(StringDecoder.decode(""), (dialog, which) -> ignoreDialog(dialog, which));
        DialogUtils.showDialogSafely(builder.create());
    }

    /**
     * The extra last entry, recognised by comparing its text, opens the new-group dialog with the
     * same selection; any real group name triggers moveToGroup in a TaskExecutor task.
     */
    private void showMoveOptions(CharSequence[] groupNames, List<FavoriteModel> favorites, DialogInterface dialog, int which) {
        if (StringDecoder.decode("").contentEquals(groupNames[which])) {
            addFavoriteGroup(favorites);
        } else {
            TaskExecutor.getInstance().execute(() -> moveToGroup(favorites, groupNames, which));
        }
    }

    /**
     * Index 0 confirms and then calls transferFavorites with false; index 1 confirms and calls it
     * with true. Other indexes do nothing.
     */
    private void showDeleteOptions(List<FavoriteModel> favorites, DialogInterface dialog, int which) {
        if (which == 0) {
            showAlertDialog(null, StringDecoder.decode(""), (dialog1, which1)
                    -> moveToNewGroup(favorites, dialog1, which1), (dialog1, which1) -> ignoreDialog5(dialog1, which1));
        } else if (1 == which) {
            showAlertDialog(StringDecoder.decode(""), StringDecoder.decode(""),
                    (dialog1, which1) -> copyToNewGroup(favorites, dialog1, which1),
                    (dialog1, which1) -> ignoreDialog6(dialog1, which1));
        }
    }

    /**
     * Index 0 asks for confirmation before clearing everything. Index 1 shows a masked single-line
     * field limited to 16 characters whose positive button goes to createFavoriteGroup.
     */
    private void showClearOptions(DialogInterface dialog, int which) {
        if (which == 0) {
            showAlertDialog(null, StringDecoder.decode(""), (dialog1, which1)
                    -> clearAllFavorites(dialog1, which1), (dialog1, which1) -> ignoreDialog3(dialog1, which1));
        } else if (1 == which) {
            EditText input = new EditText(this);
            input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
            input.setSingleLine();
            input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            input.setHint(StringDecoder.decode(""));

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.rightMargin = lp.leftMargin = AppUtils.dp2px(this, 20.0F);
            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.addView(input, lp);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(StringDecoder.decode(""));
            builder.setView(layout);
            builder.setPositiveButton(StringDecoder.decode(""), (dialog1, which1) -> createFavoriteGroup(input, dialog1, which1));
            builder.setNegativeButton(StringDecoder.decode(""), (dialog1, which1) -> ignoreDialog4(dialog1, which1));
            DialogUtils.showDialogSafely(builder.create());
        }
    }

    /**
     * Positions come from onItemLongClick, which has already range-checked them against the
     * adapter. After the store deletes the favorite, the list is reloaded in a TaskExecutor task.
     */
    private void deleteFavoriteChild(int groupPosition, int childPosition, DialogInterface dialog, int which) {
        FavoriteGroup group = this.favoriteAdapter.getGroups().get(groupPosition);
        FavoriteModel model = (FavoriteModel) group.getFavorites().get(childPosition);
        this.favoriteManager.deleteFavorite(model);
        TaskExecutor.getInstance().execute(this::reloadAfterDelete);
    }

    /**
     * A blank or whitespace-only name silently closes the dialog without saving anything. The
     * trimmed name is used in both branches.
     */
    private void saveNewFavoriteGroup(EditText input, List<FavoriteModel> favorites, DialogInterface dialog, int which) {
        if (StringUtils.isNullOrEmpty(input.getText().toString().trim())) {
            return;
        }
        if (null != favorites && !favorites.isEmpty()) {
            this.favoriteManager.addFavoritesToGroup(favorites, input.getText().toString().trim());
        } else {
            FavoriteModel model = new FavoriteModel();
            model.setName(input.getText().toString().trim());
            this.favoriteManager.addFavorite(model);
        }
        TaskExecutor.getInstance().execute(this::reloadAfterAdd);
    }

    /**
     * importMode must be set before the picker opens, because onActivityResult uses it to decide
     * which request code to accept.
     */
    private void importFavorites() {
        this.importMode = 0;
        showImportFileDialog();
    }

    private void importFavoritesMulti() {
        this.importMode = 1;
        showImportMultiDialog();
    }

    /**
     * Launches the single-file picker with request 221; if no activity can handle the intent, the
     * error is logged and a message shown instead of crashing.
     */
    private void openFilePickerSingle(DialogInterface dialog, int which) {
        Intent intent = new Intent(StringDecoder.decode(""));
        intent.setType(MimeTypeMap.getSingleton().getMimeTypeFromExtension(StringDecoder.decode("")));
        intent.addCategory(StringDecoder.decode(""));
        try {
            startActivityForResult(intent, 221);
        } catch (ActivityNotFoundException e) {
            AppLogger.printError(e);
            onMessage(StringDecoder.decode(""));
        }
    }

    /**
     * Same picker as the single version but with request 222, which onActivityResult accepts only
     * in mode 1.
     */
    private void openFilePickerMulti(DialogInterface dialog, int which) {
        Intent intent = new Intent(StringDecoder.decode(""));
        intent.setType(MimeTypeMap.getSingleton().getMimeTypeFromExtension(StringDecoder.decode("")));
        intent.addCategory(StringDecoder.decode(""));
        try {
            startActivityForResult(intent, 222);
        } catch (ActivityNotFoundException e) {
            AppLogger.printError(e);
            onMessage(StringDecoder.decode(""));
        }
    }

    /**
     * Ignores which button was pressed and opens the main screen with no type.
     */
    private void openImportPicker(DialogInterface dialog, int which) {
        NavHelper.openMainWithType(this, null);
    }

    /**
     * Outside selection mode the exporter is given null instead of a list; in selection mode it
     * receives the adapter's selected favorites.
     */
    private void exportChoice(DialogInterface dialog, int which) {
        if (null == this.favoriteAdapter || !this.favoriteAdapter.isSelectionMode()) {
            new FavoriteExporter2().exportWithAuth(null, which, this);
        } else {
            new FavoriteExporter2().exportWithAuth(this.favoriteAdapter.getSelectedFavorites(), which, this);
        }
    }

    /**
     * Reads the current groups synchronously from the store and pushes them through onItemsLoaded;
     * the other reload helpers below do the same.
     */
    private void reloadFavorites() {
        List<FavoriteGroup> groups = this.favoriteManager.getGroups();
        onItemsLoaded(groups);
    }

    private void reloadAfterError() {
        List<FavoriteGroup> groups = this.favoriteManager.getGroups();
        onItemsLoaded(groups);
    }

    /**
     * Logged-in and online users get a forced server fetch; otherwise the local groups are
     * reloaded in a TaskExecutor task. Either way, the spinner is cleared by showFavorites.
     */
    private void onRefreshRequested() {
        if (null != AppState.getToken() && AppUtils.isNetworkAvailable(this)) {

            this.favoriteManager.fetchFavorites(true, this);
        } else {
            TaskExecutor.getInstance().execute(this::reloadAfterImport);
        }
    }

    private void reloadAfterImport() {
        List<FavoriteGroup> favoriteGroups = this.favoriteManager.getGroups();
        this.onItemsLoaded(favoriteGroups);
    }

    private void reloadAfterAdd() {
        List<FavoriteGroup> favoriteGroups = this.favoriteManager.getGroups();
        this.onItemsLoaded(favoriteGroups);
    }

    /**
     * No-op handler for negative buttons; AlertDialog dismisses itself after a button click, so
     * nothing else is needed.
     */
    public static void ignoreDialog(DialogInterface dialog, int which) {

    }

    public static void ignoreDialog2(DialogInterface dialog, int which) {

    }

    public static void ignoreDialog3(DialogInterface dialog, int which) {

    }

    public static void ignoreDialog4(DialogInterface dialog, int which) {

    }

    public static void ignoreDialog5(DialogInterface dialog, int which) {


    }

    public static void ignoreDialog6(DialogInterface dialog, int which) {


    }

    public static void ignoreDialog7(DialogInterface dialog, int which) {

    }

    private void reloadAfterDelete() {
        List<FavoriteGroup> groups = this.favoriteManager.getGroups();
        this.onItemsLoaded(groups);
    }

    /**
     * A blank name shows a message and stops. Otherwise the store updates the group with a
     * listener: on success a message is shown and onItemsLoaded is called with null, and store
     * messages are forwarded to the activity.
     */
    private void createFavoriteGroup(EditText input, DialogInterface dialog, int which) {
        String groupName = input.getText().toString().trim();
        if (StringUtils.isNullOrEmpty(groupName)) {
            onMessage(StringDecoder.decode(""));
            return;
        }

        if (null != this.favoriteManager) {
            this.favoriteManager.updateGroup(true, groupName, new MessageResultListener() {
                @Override
                public void onResult(boolean isSuccess) {

                    if (isSuccess) {
                        onMessage(StringDecoder.decode(""));
                        FavoriteActivity.this.onItemsLoaded(null);
                    }
                }

                @Override
                public void onMessage(String message) {
                    FavoriteActivity.this.onMessage(message);
                }
            });
        }
    }

    /**
     * Passes no listener, so the success message and the list refresh happen right away rather
     * than after the store reports back.
     */
    private void clearAllFavorites(DialogInterface dialog, int which) {
        if (null != this.favoriteManager) {
            this.favoriteManager.updateGroup(false, null, null);
            onMessage(StringDecoder.decode(""));
            onItemsLoaded(null);
        }
    }

    private void reloadAfterClear() {
        List<FavoriteGroup> groups = this.favoriteManager.getGroups();
        this.onItemsLoaded(groups);
    }

    private void reloadAfterMove() {
        List<FavoriteGroup> groups = this.favoriteManager.getGroups();
        this.onItemsLoaded(groups);
    }

    /**
     * Runs from a TaskExecutor task; which indexes the same array the dialog showed, so it names
     * an existing group rather than the extra entry.
     */
    private void moveToGroup(List<FavoriteModel> favorites, CharSequence[] groupNames, int which) {
        this.favoriteManager.addFavoritesToGroup(favorites, String.valueOf(groupNames[which]));
        onItemsLoaded(this.favoriteManager.getGroups());
    }

    /**
     * Calls transferFavorites with false, shows a message at once, then reloads the groups in a
     * TaskExecutor task.
     */
    private void moveToNewGroup(List<FavoriteModel> favorites, DialogInterface dialog, int which) {
        if (null != this.favoriteManager) {
            this.favoriteManager.transferFavorites(favorites, false);
            onMessage(StringDecoder.decode(""));
            TaskExecutor.getInstance().execute(this::reloadAfterClear);
        }
    }

    /**
     * Same flow as moveToNewGroup except transferFavorites gets true.
     */
    private void copyToNewGroup(List<FavoriteModel> favorites, DialogInterface dialog, int which) {
        if (null != this.favoriteManager) {
            this.favoriteManager.transferFavorites(favorites, true);
            onMessage(StringDecoder.decode(""));
            TaskExecutor.getInstance().execute(this::reloadAfterMove);
        }
    }

    private void reloadAfterSort() {
        List<FavoriteGroup> groups = this.favoriteManager.getGroups();
        this.onItemsLoaded(groups);
    }

    /**
     * Public entry that behaves exactly like onItemsLoaded, including the switch to the UI thread.
     */
    public void setFavorites(List<FavoriteGroup> favoriteGroups) {
        onItemsLoaded(favoriteGroups);
    }

    /**
     * Safe to call from any thread because the work is posted to the UI thread. The base progress
     * dialog is shown and, when present, its message becomes done/total, for example 3/10.
     */
    public void showProgress(int done, int total) {
        runOnUiThread(() -> {
            showProgress();
            if (null != progressDialog) {
                progressDialog.setMessage(done + "/" + total);
            }
        });
    }
}
