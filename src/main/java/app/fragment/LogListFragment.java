/*
 * Lists the app's log files in a RecyclerView built in code and offers a checkable menu option
 * backed by SettingsStore. onCreateView creates the view, sets its layout through initView, then
 * loads the files through AppLogger and passes them to showLogFiles.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.FileLogAdapter;
import app.track2.BaseFragment;
import app.sync.SettingsStore;
import app.util.AppLogger;

import java.io.File;
import java.util.List;

import me.taldano.bmap.R;

public class LogListFragment extends BaseFragment {

    public RecyclerView recyclerView;
    /**
     * Stays null until showLogFiles first runs, which decides whether to create an adapter or
     * reuse this one.
     */
    public FileLogAdapter logAdapter;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.log_list, menu);
        MenuItem bgLoc = menu.findItem(R.id.action_auto_clone);
        // The checkmark is set from SettingsStore.isAutoUpdate each time the menu is built.
        bgLoc.setChecked(SettingsStore.getInstance().isAutoUpdate());
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void initView(View root) {
        // Needs recyclerView to be set already; onCreateView creates it before calling this
        // method.
        recyclerView.setLayoutManager(new LinearLayoutManager(getHostActivity()));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setHasOptionsMenu(true); // 启用选项菜单
        recyclerView = new RecyclerView(getHostActivity());
        // Reset so that each new view gets its own adapter instead of one bound to an earlier
        // RecyclerView.
        logAdapter = null;
        initView(recyclerView);
        loadLogFiles();
        return recyclerView;
    }

    public final void loadLogFiles() {
        List<File> logFiles = AppLogger.getLogFiles(getHostActivity());
        showLogFiles(logFiles);
    }

    public final void showLogFiles(List<File> files){
        // A non-empty list creates the adapter on first use or replaces its data afterwards. An
        // empty or null list shows the empty layout only when no adapter exists yet; otherwise the
        // existing adapter is left unchanged.
        if (files != null && !files.isEmpty()) {
            if (logAdapter == null){
                logAdapter = new FileLogAdapter(getHostActivity(), files);
                recyclerView.setAdapter(logAdapter);
            }else {
                logAdapter.setNewInstance(files);
            }
        } else if (logAdapter == null){
            logAdapter = new FileLogAdapter(getHostActivity());
            logAdapter.setNewInstance(null);
            logAdapter.setEmptyView(R.layout.empty_view);
            recyclerView.setAdapter(logAdapter);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (R.id.action_auto_clone == id) {
            // The item's check state is flipped here, and the new state is passed to
            // SettingsStore.saveTraffic.
            item.setChecked(!item.isChecked());
            SettingsStore.getInstance().saveTraffic(item.isChecked());
        }
        return super.onOptionsItemSelected(item);
    }
}
