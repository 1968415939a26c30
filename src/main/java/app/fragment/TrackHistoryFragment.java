/*
 * Lists stored tracks of one type, with pull-to-refresh, multi-select actions and a floating menu
 * that starts a recording. Arguments read in loadArguments set trackType, whether the navigation
 * button shows, and the edit flag. Every load follows one path: loadTracksAsync posts
 * loadTracksFromDb to TaskExecutor, the DAO result goes to postTracks, and runOnUi hands it to
 * showTracks, which builds or updates the adapter. A refresh, or a completed cloud fetch through
 * onTracksLoaded, re-enters that same path. Deleting selected tracks goes through a dialog, then
 * reloads the list after a 500 ms delay.
 */
package app.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.util.DialogUtils;
import app.util.PermissionUtils;
import app.util.TaskExecutor;
import app.util.ThemeManager;
import app.codec.StringDecoder;

import java.util.List;

import app.navi.RouteActivity;
import app.navi.TrackPageHost;

import app.adapter.TrackListAdapter;

import me.taldano.bmap.R;
import me.taldano.bmap.model.TrackModel;
import me.taldano.bmap.ui.SettingsScreen;
import me.taldano.bmap.ui.TrackRecordScreen;

import app.track2.BaseFragment;

import app.dao.TrackDao;

import app.sync.TrackSyncManager;

import app.navigation.TrackLoadListener;

public class TrackHistoryFragment extends BaseFragment implements View.OnClickListener, TrackLoadListener {

    /**
     * Zero means the next showTracks replaces the list, and any higher value means it appends.
     * loadNextPage raises it, while refreshTracks and loadArguments set it back to 0.
     */
    public int pageIndex = 0;
    public RecyclerView trackList;
    public SwipeRefreshLayout swipeRefresh;
    public TrackListAdapter trackAdapter;
    /**
     * The track type passed to TrackDao.queryByType and to the adapter. It is 6 when arguments
     * exist but lack the key, and stays 0 when there are no arguments at all.
     */
    public int trackType;
    /**
     * Passed to the adapter only when the adapter is first created. After that, setLoadMoreEnabled
     * keeps the live adapter in step through setSelectMode.
     */
    public boolean isEditable = false;

    public FloatingActionButton fabNavigation, fabNavigationWayWalk, fabNavigationWayBike, fabNavigationWayDrive, fabNavigationWayRun;

    public static TrackHistoryFragment newInstance() {
        return new TrackHistoryFragment();
    }

    /**
     * Despite its name, this sets the edit flag and the adapter's select mode, not load-more. If
     * it is called before the first load, only the flag changes, and the flag then reaches the
     * adapter's constructor.
     */
    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        this.isEditable = loadMoreEnabled;
        if (trackAdapter != null) {
            trackAdapter.setSelectMode(loadMoreEnabled);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_track_history, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // initViews must run before loadArguments, because loadArguments changes fabNavigation's
        // visibility and would fail on a null field.
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        loadArguments();
    }

    @Override
    public void initViews(View view) {
        swipeRefresh = findView(view, R.id.lay_refresh);
        trackList = findView(view, R.id.list_track);
        fabNavigation = findView(view, R.id.fab_navigation);
        fabNavigationWayWalk = findView(view, R.id.fab_navigation_way_walk);
        fabNavigationWayRun = findView(view, R.id.fab_navigation_way_run);
        fabNavigationWayBike = findView(view, R.id.fab_navigation_way_bike);
        fabNavigationWayDrive = findView(view, R.id.fab_navigation_way_drive);

        // The spinner takes the theme's accent colour. A pull calls refreshTracks.
        swipeRefresh.setColorSchemeColors(ThemeManager.getAccentColor(getHostActivity()));
        swipeRefresh.setOnRefreshListener(() -> refreshTracks());

        trackList.setLayoutManager(new LinearLayoutManager(getHostActivity()));
        // All five buttons share this fragment's onClick, which tells them apart by view id.
        fabNavigation.setOnClickListener(this);
        fabNavigationWayWalk.setOnClickListener(this);
        fabNavigationWayRun.setOnClickListener(this);
        fabNavigationWayBike.setOnClickListener(this);
        fabNavigationWayDrive.setOnClickListener(this);
    }

    private void refreshTracks() {
        // Two loads start here. The cloud fetch reports back through onTracksLoaded, which reloads
        // from the database, while the local load below runs immediately with pageIndex reset, so
        // the list is replaced rather than appended.
        new TrackSyncManager(getHostActivity()).getTrackListCloud(this);
        pageIndex = 0;
        loadTracksAsync();
    }

    @SuppressLint("RestrictedApi")
    public final void loadArguments() {
        Bundle args = getArguments();
        boolean canShowAction = false;
        if (args != null) {
            // The three keys all come from StringDecoder.decode and are read with defaults. For
            // example, a bundle holding only the type gives canShowAction false, so the navigation
            // button is hidden and the edit flag stays false.
            trackType = args.getInt(StringDecoder.decode(""), 6);
            canShowAction = args.getBoolean(StringDecoder.decode(""), false);
            isEditable = args.getBoolean(StringDecoder.decode(""), false);
        }

        if (canShowAction)
            fabNavigation.setVisibility(View.VISIBLE);
        else
            fabNavigation.setVisibility(View.GONE);

        pageIndex = 0;
        loadTracksAsync();
    }

    /**
     * Stops the refresh spinner first. The first call creates the adapter and wires load-more to
     * loadNextPage. Later calls finish any pending load-more, then replace the data when pageIndex
     * is 0 (a null list leaves the old data) or append it otherwise. Load-more is switched off at
     * the end of every call.
     */
    private void showTracks(List<TrackModel> tracks) {
        if (swipeRefresh.isRefreshing())
            swipeRefresh.setRefreshing(false);

        if (trackAdapter == null) {
            trackAdapter = new TrackListAdapter(this, tracks, trackType, isEditable);
            trackAdapter.getLoadMoreModule().setOnLoadMoreListener(this::loadNextPage);
            trackList.setAdapter(trackAdapter);
        } else {
            if (trackAdapter.getLoadMoreModule().isLoading()) {
                trackAdapter.getLoadMoreModule().loadMoreComplete();
            }

            if (pageIndex == 0) {
                if (tracks != null) {
                    trackAdapter.setNewInstance(tracks);
                }
            } else {
                trackAdapter.addData(tracks);
            }
        }
        trackAdapter.getLoadMoreModule().setEnableLoadMore(false);
    }

    private void loadNextPage() {
        pageIndex++;
        loadTracksAsync();
    }

    @Override
    public void onClick(View v) {
        // The click is not handled directly. The view is passed on to onFabClick through
        // PermissionUtils.requestPermission's callback.
        PermissionUtils.requestPermission(getHostActivity(), () -> onFabClick(v));
    }

    private void onFabClick(View v) {
        Bundle data = new Bundle();
        // Starts the mode at 0, then each way button overwrites it: walk 1, run 5, bike 2, drive
        // 3. The main button only toggles the menu and returns, so it never opens a page. Each way
        // button closes the menu and opens TrackRecordScreen with the bundle.
        data.putInt(StringDecoder.decode(""), 0);
        if (v.getId() == R.id.fab_navigation_way_walk) {
            data.putInt(StringDecoder.decode(""), 1);
        } else if (v.getId() == R.id.fab_navigation_way_run) {
            data.putInt(StringDecoder.decode(""), 5);
        } else if (v.getId() == R.id.fab_navigation_way_bike) {
            data.putInt(StringDecoder.decode(""), 2);
        } else if (v.getId() == R.id.fab_navigation_way_drive) {
            data.putInt(StringDecoder.decode(""), 3);
        } else if (v.getId() == R.id.fab_navigation) {
            // The menu counts as closed when the walk button is GONE. In that case this call opens
            // it, and otherwise it closes it.
            animateFabMenu(fabNavigationWayWalk.getVisibility() == View.GONE);
            return;
        }
        animateFabMenu(false);
        openPageWithArgs(TrackRecordScreen.class, data);
    }

    @SuppressLint("RestrictedApi")
    public final void animateFabMenu(boolean show) {
        if (show) {
            ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(150);
            fabNavigationWayWalk.setVisibility(View.VISIBLE);
            fabNavigationWayRun.setVisibility(View.VISIBLE);
            fabNavigationWayBike.setVisibility(View.VISIBLE);
            fabNavigationWayDrive.setVisibility(View.VISIBLE);
            fabNavigationWayWalk.startAnimation(scaleAnimation);
            fabNavigationWayRun.startAnimation(scaleAnimation);
            fabNavigationWayBike.startAnimation(scaleAnimation);
            fabNavigationWayDrive.startAnimation(scaleAnimation);
            RotateAnimation rotateAnimation = new RotateAnimation(0f, -45f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(150);
            rotateAnimation.setFillAfter(true);
            fabNavigation.startAnimation(rotateAnimation);
        } else {
            ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(150);
            fabNavigationWayWalk.startAnimation(scaleAnimation);
            fabNavigationWayRun.startAnimation(scaleAnimation);
            fabNavigationWayBike.startAnimation(scaleAnimation);
            fabNavigationWayDrive.startAnimation(scaleAnimation);
            fabNavigationWayWalk.setVisibility(View.GONE);
            fabNavigationWayRun.setVisibility(View.GONE);
            fabNavigationWayBike.setVisibility(View.GONE);
            fabNavigationWayDrive.setVisibility(View.GONE);
            RotateAnimation rotateAnimation = new RotateAnimation(-45f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(150);
            rotateAnimation.setFillAfter(true);
            fabNavigation.startAnimation(rotateAnimation);
        }
    }

    public void clearAdapterData() {
        if (trackAdapter != null) {
            // This only toggles select-all on the adapter and does nothing before the first load.
            trackAdapter.toggleSelectAll();
        }
    }

    public void showActionDialog() {
        if (trackAdapter == null) return;

        // With nothing selected, a message is shown and no dialog opens. Otherwise the title
        // includes the count, so three checked tracks put 3 between its two text parts.
        List<TrackModel> checkedTracks = trackAdapter.getCheckedTracks();
        if (checkedTracks == null || checkedTracks.isEmpty()) {
            onMessage(StringDecoder.decode(""));
            return;
        }

        CharSequence[] actions = {
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode("")
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(getHostActivity());
        builder.setTitle(StringDecoder.decode("") + checkedTracks.size() + StringDecoder.decode(""));
        builder.setItems(actions, (dialog, which) -> onTrackActionSelected(checkedTracks, dialog, which));

        Dialog dialog = builder.create();
        DialogUtils.showDialogSafely(dialog);
    }

    private void onTrackActionSelected(List<TrackModel> checkedTracks, DialogInterface dialog, int which) {
        // Item 0 deletes the tracks locally. Item 1 asks for confirmation first, and deleteTracks
        // then removes them locally and in the cloud. Any other item does nothing.
        if (which == 0) {
            new TrackDao(getContext()).deleteList(checkedTracks);
            onMessage(StringDecoder.decode(""));
            // The list reloads 500 ms after the DAO delete is called, so the reload runs after
            // that delay.
            TaskExecutor.getInstance().postDelayed(500L, () -> loadTracksAsync());
        } else if (which == 1) {
            showConfirmDialog(StringDecoder.decode(""), StringDecoder.decode(""),
                    (dialog1, which1) -> deleteTracks(checkedTracks, dialog1, which1),
                    (dialog12, which12) -> onCancelClick(dialog12, which12));
        }
    }

    private void deleteTracks(List<TrackModel> checkedTracks, DialogInterface dialog, int which) {
        // The local delete, the message and the delayed reload come before the cloud delete is
        // requested.
        new TrackDao(getContext()).deleteList(checkedTracks);
        onMessage(StringDecoder.decode(""));
        TaskExecutor.getInstance().postDelayed(500L, () -> loadTracksAsync());
        new TrackSyncManager(getContext()).deleteTracksCloud(checkedTracks);
    }

    /**
     * A no-op listener, so Cancel only dismisses the confirm dialog.
     */
    public static void onCancelClick(DialogInterface dialog, int which) {
    }

    /**
     * A TrackPageHost host switches its own edit mode. A RouteActivity host gets a confirm dialog
     * whose positive button leads to settings. Any other host, or no host, makes this do nothing.
     */
    public void setHostEditMode(boolean isEditing) {
        if (getHostActivity() == null) return;
        if (getHostActivity() instanceof TrackPageHost) {
            ((TrackPageHost) getHostActivity()).setEditMode(isEditing);
        } else if (getHostActivity() instanceof RouteActivity) {
            showConfirmDialog(null, StringDecoder.decode(""), (dialog, which) -> openSettingsPage(dialog, which), (dialog, which) -> onDialogCancel(dialog, which));
        }
    }

    private void openSettingsPage(DialogInterface dialog, int which) {
        Bundle args = new Bundle();
        // SettingsScreen receives a single boolean set to true under a decoded key.
        args.putBoolean(StringDecoder.decode(""), true);
        openPageWithArgs(SettingsScreen.class, args);
    }

    /**
     * A no-op listener, so Cancel only closes the dialog.
     */
    public static void onDialogCancel(DialogInterface dialog, int which) {
    }

    public final void loadTracksAsync() {
        TaskExecutor.getInstance().post(() -> loadTracksFromDb());
    }

    private void loadTracksFromDb() {
        // The query uses only trackType, not pageIndex, so each page request loads the full list
        // for that type.
        List<TrackModel> tracks = new TrackDao(getHostActivity()).queryByType(trackType);
        postTracks(tracks);
    }

    public final void postTracks(List<TrackModel> tracks) {
        // Rendering goes through runOnUi, so showTracks updates the adapter and views there and
        // not in the TaskExecutor task.
        runOnUi(() -> showTracks(tracks));
    }

    @Override
    public void onTracksLoaded(List<TrackModel> tracks) {
        loadTracksAsync();
    }
}
