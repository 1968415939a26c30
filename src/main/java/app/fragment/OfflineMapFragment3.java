/*
 * Shows the offline map packages that are downloaded or downloading in a plain ListView and lets
 * the user remove, download, resume or pause them. Creating the view sets up the list and then,
 * only when the terrain setting is on and the map SDK initialises, builds an OfflineMapManager and
 * starts a daemon timer that rebuilds the list once a second on the UI thread. Row taps and the
 * adapter's option callback both lead into calls on the same manager, and removal always goes
 * through a confirm dialog first. A POI search result for a city is handed back to the host
 * activity as its result before it finishes.
 */
package app.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.amap.api.maps.AMapException;
import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.amap.api.services.core.SuggestionCity;

import app.util.DialogUtils;
import app.util.StringUtils;
import app.util.AppLogger;
import app.util.MapSdkInit;

import app.codec.StringDecoder;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.adapter.CityDownloadAdapter;

import me.taldano.bmap.BMapApplication;
import me.taldano.bmap.model.MyPoiModel;

import app.track2.BaseFragment;

import app.literals.AppState;

import app.sync.SettingsStore;
import app.sync.PoiSearcher2;

import app.navigation.PoiSearchCallback;

import app.model.CityItem;

public class OfflineMapFragment3 extends BaseFragment implements AdapterView.OnItemClickListener, OfflineMapManager.OfflineMapDownloadListener,
        CityDownloadAdapter.OnDownloadOptionsListener, PoiSearchCallback {
    public static final int REQUEST_CODE = 0x02;

    public ListView cityList;
    public CityDownloadAdapter cityAdapter;
    /**
     * Daemon timer driving the once-per-second refresh; it stays null when startRefreshTimer
     * returns early, which is why onDestroyView checks it before cancelling.
     */
    public Timer refreshTimer;
    /**
     * Created in startRefreshTimer, or lazily in startDownload; it stays null if the SDK checks
     * fail or construction throws, and refreshList then does nothing.
     */
    public OfflineMapManager offlineMapManager;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        cityList = new ListView(getHostActivity());
        // Reset so the first refreshList builds a fresh adapter bound to this new ListView rather
        // than reusing one from an earlier view.
        cityAdapter = null;
        // The list must be configured before the timer starts firing refreshes against it.
        onViewCreated(cityList);
        startRefreshTimer();
        return cityList;
    }

    @Override
    public void onViewCreated(View view) {
        //去除列表每项分割线
        cityList.setDivider(null);
        cityList.setDividerHeight(0);
        cityList.setOnItemClickListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (refreshTimer != null) {
            // Stops further ticks so the task no longer touches the list or adapter after the view
            // is gone.
            refreshTimer.cancel();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row position maps directly to the adapter data, which refreshList fills with downloaded
        // cities first, then downloading ones.
        OfflineMapCity city = (OfflineMapCity) cityAdapter.getData().get(position);
        showRemoveConfirm(city);
    }
    public final void showRemoveConfirm(final OfflineMapCity city) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getHostActivity());
        // 添加选择按钮并注册监听
        builder.setMessage(StringDecoder.decode(""));
        // Only the positive button removes the package; the negative one just lets the dialog
        // dismiss.
        builder.setPositiveButton(StringDecoder.decode(""), (dialog, which) -> removeCity(city, dialog, which));
        builder.setNegativeButton(StringDecoder.decode(""), (dialog, which) -> {
        });
        AlertDialog dialog = builder.create();
        DialogUtils.showDialogSafely(dialog);
    }
    /**
     * Removes by city name, then refreshes at once instead of waiting up to a second for the next
     * timer tick.
     */
    private void removeCity(OfflineMapCity city, DialogInterface dialogInterface, int i) {
        if (offlineMapManager != null) {
            offlineMapManager.remove(city.getCity());
        }
        refreshList();
    }
    /**
     * Downloads either a whole province by name or a single city by its AMap id; an item without
     * an id is reported through onMessage instead. If the manager is missing it is created here,
     * and a failure to create it prints the stack trace and returns without a message.
     */
    public void startDownload(final CityItem offlineMapCityItem, final boolean isProvince) {
        if (offlineMapManager == null) {
            try {
                offlineMapManager = new OfflineMapManager(BMapApplication.getInstance(), this);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        try {
            if (!StringUtils.isNullOrEmpty(offlineMapCityItem.getAmapId())) {
                if (isProvince) {
                    offlineMapManager.downloadByProvinceName(offlineMapCityItem.getName());
                } else {
                    offlineMapManager.downloadByCityCode(offlineMapCityItem.getAmapId());
                }
            } else {
                onMessage(StringDecoder.decode("") + offlineMapCityItem.getName() + StringDecoder.decode(""));
            }
        } catch (AMapException e) {
            // SDK download errors are logged and reported to the user along with the item name.
            AppLogger.printError(e);
            onMessage(StringDecoder.decode("") + offlineMapCityItem.getName() + StringDecoder.decode(""));
        }
    }
    /**
     * Each failed precondition shows a message and leaves offlineMapManager and refreshTimer
     * unset, so no refreshes happen.
     */
    public final void startRefreshTimer() {
        if (!SettingsStore.getInstance().isTerrain()) {
            onMessage(StringDecoder.decode(""));
            return;
        }
        if (!MapSdkInit.initMapsSdk()) {
            onMessage(StringDecoder.decode(""));
            return;
        }
        try {
            offlineMapManager = new OfflineMapManager(BMapApplication.getInstance(), this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        final TimerTask refreshTimerTask = new TimerTask() {

            private void refresh() {
                refreshList();
            }

            @Override
            public void run() {
                // TimerTask runs on the timer's background thread, so the list update is posted to
                // the UI thread, where views may be touched.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refresh();
                    }
                });
            }
        };

        // A daemon thread does not keep the process alive; the first run comes after one second,
        // then every second, e.g. ticks at 1 s, 2 s, 3 s.
        refreshTimer = new Timer(true);
        refreshTimer.schedule(refreshTimerTask, 1000, 1000);
    }

    /**
     * 更新状态显示列表
     */
    public void refreshList() {
        if (offlineMapManager != null) {
            // A new list is built on each tick: downloaded cities first, then downloading ones,
            // e.g. two finished and one in progress give positions 0 and 1, then 2.
            List<OfflineMapCity> downloadingList = new ArrayList<>();
            downloadingList.addAll(offlineMapManager.getDownloadOfflineMapCityList());
            downloadingList.addAll(offlineMapManager.getDownloadingCityList());

            if (cityAdapter == null) {
                // The first call creates the adapter and registers this fragment for its option
                // callbacks; later calls replace its data and notify the list.
                cityAdapter = new CityDownloadAdapter(getHostActivity(), downloadingList);
                cityAdapter.setOnClickAmapDownloadOptionsListener(this);
                cityList.setAdapter(cityAdapter);
            } else {
                cityAdapter.setData(downloadingList, true);
                cityAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onOptionSelected(String option, OfflineMapCity city) {
        // The option is compared against decoded labels in order: the first asks for removal
        // confirmation, the second and third both download by city code, and the last pauses the
        // manager.
        if (StringDecoder.decode("").equals(option)) {
            showRemoveConfirm(city);
        } else if (StringDecoder.decode("").equals(option)) {
            downloadCity(city);
        } else if (StringDecoder.decode("").equals(option)) {
            try {
                offlineMapManager.downloadByCityCode(city.getCode());
            } catch (AMapException e) {
                AppLogger.printError(e);
                onMessage(StringDecoder.decode(""));
            }
        } else if (StringDecoder.decode("").equals(option)) {
            offlineMapManager.pause();
        }
    }
    /**
     * Searches with type 1, passing the city name as both arguments; results arrive through
     * onPoiSelected.
     */
    public final void showCityDetail(OfflineMapCity city) {
        PoiSearcher2 searcher = new PoiSearcher2(getHostActivity(), AppState.getCurrentLocation());
        searcher.setSearchType(1);
        searcher.search(city.getCity(), city.getCity(), 0, this);
    }
    public final void downloadCity(OfflineMapCity city) {
        try {
            offlineMapManager.downloadByCityCode(city.getCode());
        } catch (AMapException e) {
            AppLogger.printError(e);
            onMessage(StringDecoder.decode(""));
        }
    }
    @Override
    public void onPoiSelected(List<MyPoiModel> poiItems) {
        // A null or empty result shows a message and keeps the screen open.
        if (poiItems == null || poiItems.isEmpty()) {
            onMessage(StringDecoder.decode(""));
            return;
        }
        // Only the first POI is returned: its name and the parcelable model go into the extras,
        // the result code is 1000, and the host activity then finishes.
        Bundle b = new Bundle();
        b.putString(StringDecoder.decode(""), poiItems.get(0).getName());
        b.putParcelable(StringDecoder.decode(""), poiItems.get(0));
        Intent intent = new Intent();
        intent.putExtras(b);
        getHostActivity().setResult(1000, intent);
        getHostActivity().finish();
    }

    /**
     * Download progress, update checks, removal results and suggestions get no handling here; the
     * list stays current through the timer polling the manager instead.
     */
    @Override
    public void onDownload(int status, int completeCode, String downloadName) {
    }

    @Override
    public void onCheckUpdate(boolean hasUpdate, String downloadName) {

    }

    @Override
    public void onRemove(boolean isSuccess, String downloadName, String info) {

    }

    @Override
    public void onSuggestions(List<SuggestionCity> suggueries) {
    }

}
