/*
 * Manages offline map downloads in a bare ListView. onCreateView builds the list, then
 * startRefreshTimer checks a setting and the map SDK, creates the shared MKOfflineMap with this
 * fragment as listener, and refreshes the list from getAllUpdateInfo once a second until
 * onDestroyView cancels the timer. Tapping a row opens a delete dialog, and adapter option buttons
 * route through onOfflineAction to pause, start or update the city. returnCityResult turns a city
 * into a MyPoiModel result for the host activity.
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

import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;

import app.util.DialogUtils;
import app.util.AppLogger;
import app.util.MapSdkInit;

import app.codec.StringDecoder;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import app.adapter.OfflineMapAdapter;

import me.taldano.bmap.model.MyPoiModel;

import app.track2.BaseFragment;

import app.literals.AppState;

import app.sync.SettingsStore;

import app.model.CityItem;

/**
 * 离线地图下载管理页面，列出下载中或已下载的城市，并支持暂停、继续、更新和删除。
 */
public class OfflineDownloadFragment extends BaseFragment implements MKOfflineMapListener, AdapterView.OnItemClickListener, OfflineMapAdapter.OnDownloadOptionsListener {
    public static final int REQUEST_OFFLINE = 1;

    public ListView listView;

    /**
     * Created in startRefreshTimer and cancelled in onDestroyView; it stays null when the setting
     * or SDK check fails.
     */
    public Timer refreshTimer;
    /**
     * Shared by every download action; created by startRefreshTimer or lazily by startDownload,
     * and null until one of them runs.
     */
    public MKOfflineMap ovm = null;

    /**
     * Built on the first refresh and reused afterwards, so the ListView keeps one adapter.
     */
    public OfflineMapAdapter downloadAdapter;

    /**
     * 确认删除下载元素时调用的回调方法。
     *
     * @param item 当前点击的列表项数据。
     * @param dialog 当前对话框。
     * @param whichButton 用户点击的按钮标识。
     */
    private void onDeleteConfirmed(MKOLUpdateElement item, DialogInterface dialog, int whichButton) {
        // The list is refreshed at once instead of waiting for the next timer tick, and any
        // failure in that refresh is swallowed.
        ovm.remove(item.cityID);
        try {
            refreshDownloadList();
        } catch (Throwable ignored) {
        }
    }

    /**
     * 初始化列表的分隔线和点击监听。
     *
     * @param v 根 View，即列表本身。
     */
    @Override
    public void initViews(View v) {
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setOnItemClickListener(this);
    }

    /**
     * 处理下载项中的暂停、删除、继续和更新操作。
     *
     * @param action 触发的操作标识。
     * @param element 当前下载任务元素。
     */
    @Override
    public void onOfflineAction(String action, MKOLUpdateElement element) {
        // The action is compared against decoded action names in order, and only the first match
        // runs; an action that matches none is ignored.
        if(StringDecoder.decode("").equals(action)) ovm.pause(element.cityID);
        else if(StringDecoder.decode("").equals(action)) showOperationDialog(element);
        else if(StringDecoder.decode("").equals(action)) ovm.start(element.cityID);
        else if(StringDecoder.decode("").equals(action)) ovm.update(element.cityID);
    }

    /**
     * 展示当前下载任务的操作对话框。
     *
     * @param item 当前点击的列表项数据。
     */
    public final void showOperationDialog(final MKOLUpdateElement item) {
        AlertDialog.Builder operation = new AlertDialog.Builder(getHostActivity());
        operation.setMessage(StringDecoder.decode(""));
        // The positive button removes the city's download; the negative one does nothing, so the
        // dialog just closes.
        operation.setPositiveButton(StringDecoder.decode(""), (dialog, whichButton) -> onDeleteConfirmed(item, dialog, whichButton));
        operation.setNegativeButton(StringDecoder.decode(""), (dialog, whichButton) -> onCancelClick(dialog, whichButton));
        DialogUtils.showDialogSafely(operation.create());
    }

    /**
     * 开始下载指定城市的离线地图，必要时先初始化离线地图实例。
     *
     * @param city 目标城市信息对象。
     */
    public void startDownload(CityItem city){
        // Lazily creates the shared instance with this fragment as listener, so a download can
        // start even if the refresh timer never ran.
        if(ovm==null) {
            ovm = new MKOfflineMap();
            ovm.init(this);
        }
        ovm.start(city.getBaiduId());
    }

    /**
     * 检查设置与地图 SDK 后初始化离线地图，并每秒刷新一次下载列表。
     */
    public final void startRefreshTimer(){
        // Each failed check shows a message and returns before ovm or the timer exist, so no
        // periodic refresh runs.
        if(!SettingsStore.getInstance().isTerrain()){
            onMessage(StringDecoder.decode(""));
            return;
        }
        if(!MapSdkInit.initBaiduSdk()){
            onMessage(StringDecoder.decode(""));
            return;
        }
        //离线地图
        ovm = new MKOfflineMap();
        // Replaces any instance startDownload created earlier; state events from it go to
        // onGetOfflineMapState.
        ovm.init(this);

        // Errors in a refresh are caught here, so one failing tick does not stop the later ones.
        final Runnable downloadRefreshTask = new Runnable() {
            @Override
            public void run() {
                try {
                    refreshList(OfflineDownloadFragment.this);
                } catch (Throwable ignored) {
                }
            }
        };
        TimerTask downloadRefreshTimerTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask.run executes on the Timer's own thread, so the list work is handed to
                // runOnUi instead of touching the ListView here.
                runOnUi(downloadRefreshTask);
            }
        };
        // A daemon timer does not keep the process alive; the first run comes after 1000 ms, then
        // one every 1000 ms until it is cancelled.
        refreshTimer = new Timer(true);
        refreshTimer.schedule(downloadRefreshTimerTask, 1000, 1000);
    }

    /**
     * 刷新离线地图下载列表，首次调用时创建适配器。
     */
    public final void refreshDownloadList() throws Throwable {
        if (ovm != null) {
            ArrayList<MKOLUpdateElement> updates = ovm.getAllUpdateInfo();

            // The first call builds the adapter with the current list and registers this fragment
            // for its option buttons; later calls swap in the new list and notify the adapter.
            if (downloadAdapter == null) {
                downloadAdapter = new OfflineMapAdapter(getHostActivity(), updates);
                downloadAdapter.setOnClickBadiduDownloadOptionsListener(this);
                listView.setAdapter(downloadAdapter);
            } else {
                downloadAdapter.setItems(updates, true);
                downloadAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 处理百度离线地图下载状态变化事件。
     *
     * @param type 事件类型。
     * @param state 城市 ID 或事件附带的数值。
     */
    @Override
    public void onGetOfflineMapState(int type, int state) {
        // Only types 0 and 6 are handled, and only by logging: for type 0, state is a city ID
        // looked up for its name and ratio, and for type 6 the state value itself is logged.
        if (type != 0) {
            if (type == 6) {
                AppLogger.debug(String.format(StringDecoder.decode(""), state));
            }
        } else {
            MKOLUpdateElement update = ovm.getUpdateInfo(state);
            if (update != null) {
                AppLogger.debug(String.format(StringDecoder.decode(""), update.cityName, update.ratio));
            }
        }
    }

    /**
     * 以选中的离线城市作为结果返回并关闭页面。
     */
    public final void returnCityResult(MKOLUpdateElement item) {
        // Builds a POI at the city's geoPt with POI type 0, then hands it back under decoded keys
        // with result code 1000 before closing the host activity.
        MyPoiModel model = new MyPoiModel(AppState.getMapType());
        model.setName(item.cityName);
        model.setLatitude(item.geoPt.latitude);
        model.setLongitude(item.geoPt.longitude);
        model.setPoiType(0);
        Bundle bundle = new Bundle();
        bundle.putString(StringDecoder.decode(""), item.cityName);
        bundle.putParcelable(StringDecoder.decode(""), model);
        Intent result = new Intent();
        result.putExtras(bundle);
        getHostActivity().setResult(1000, result);
        getHostActivity().finish();
    }

    
    /**
     * Fragment 创建界面时返回当前页面的根视图。
     *
     * @param inflater Layout 填充器。
     * @param container 父容器。
     * @param savedInstanceState 恢复界面时的状态数据。
     * @return 当前 Fragment 的视图。
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The fragment's whole view is this ListView; the timer starts each time the view is
        // created and is cancelled in onDestroyView.
        listView = new ListView(getHostActivity());
        initViews(listView);
        startRefreshTimer();
        return listView;
    }

    /**
     * 取消后台刷新定时器。
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null when startRefreshTimer returned early.
        if(refreshTimer!=null)
            refreshTimer.cancel();
    }

    /**
     * 点击列表项时展示该下载任务的操作对话框。
     *
     * @param parent 列表适配器的视图父容器。
     * @param view 目标控件或触发事件的视图。
     * @param position 列表点击位置。
     * @param id 列表项的稳定标识。
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Adapter items are MKOLUpdateElement objects and are cast directly.
        showOperationDialog((MKOLUpdateElement)listView.getAdapter().getItem(position));
    }

    /**
     * Static bridge used by the timer's Runnable to reach refreshDownloadList.
     */
    public static void refreshList(OfflineDownloadFragment _this) throws Throwable {
        _this.refreshDownloadList();
    }

    public static void onCancelClick(DialogInterface dialog, int whichButton) {
    }
}
