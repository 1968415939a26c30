/*
 * Shows four offline-map tabs and reports which downloaded cities from two offline-map SDKs can be
 * updated, both on entry and from the menu. initView fills a ViewPager from a fixed fragment list,
 * and refreshPage later hands a CityItem to the fragment one position after the index it is given.
 * showUpdateDialog reads update info from an MKOfflineMap and an OfflineMapManager and shows one
 * confirmation dialog for each non-empty result. showStorageDialog lets the user pick the folder
 * stored in SettingsStore. storageIndex carries the highlighted choice from building the dialog,
 * through taps on items, to the confirm button, and a saved change ends with a prompt whose
 * positive button calls quitApp(true).
 */
package app.navi;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.amap.api.maps.AMapException;
import com.amap.api.maps.offlinemap.OfflineMapActivity;
import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.google.android.material.tabs.TabLayout;

import app.util.AppLogger;
import app.util.DialogUtils;
import app.literals.AppState;
import app.util.PermissionUtils;

import app.codec.StringDecoder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.adapter.MapPagerAdapter;

import me.taldano.bmap.BMapApplication;
import me.taldano.bmap.R;

import app.track2.BaseActivity;

import app.fragment.OfflineMapFragment;
import app.fragment.OfflineMapFragment4;
import app.fragment.OfflineMapFragment2;
import app.fragment.OfflineMapFragment3;

import app.sync.AppStorage;
import app.sync.SettingsStore;

import app.model.CityItem;

/**
 * 离线地图列表
 */
public class MapDownloadActivity extends BaseActivity {

    public TabLayout tabLayout;
    public ViewPager viewPager;

    /**
     * Index of the selected row in the storage picker: row 0 is the external storage root entry
     * and row n is the nth app-specific directory. It stays 1 if the saved path matches no row,
     * and because only a match overwrites it, it keeps the last tapped value between openings of
     * the picker.
     */
    public int storageIndex = 1;

    @Override
    public void initView(int resId) {
        super.initView(resId);

        setTitle(StringDecoder.decode(""));
        Toolbar toolbar = getView(R.id.toolbar);
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        tabLayout = getView(R.id.tab);
        viewPager = getView(R.id.pager);

        // The fragment order fixes the indices refreshPage casts to: 0 OfflineMapFragment4, 1
        // OfflineMapFragment2, 2 OfflineMapFragment3, 3 OfflineMapFragment. The titles below must
        // stay in the same order, one per fragment.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new OfflineMapFragment4());
        fragments.add(new OfflineMapFragment2());
        fragments.add(new OfflineMapFragment3());
        fragments.add(new OfflineMapFragment());

        List<String> strings = new ArrayList<>();
        strings.add(StringDecoder.decode(""));
        strings.add(StringDecoder.decode(""));
        strings.add(StringDecoder.decode(""));
        strings.add(StringDecoder.decode(""));

        viewPager.setAdapter(new MapPagerAdapter(getSupportFragmentManager(), fragments, strings));
        // A limit equal to the page count keeps all four pages created instead of destroying those
        // more than one page away from the visible one.
        viewPager.setOffscreenPageLimit(fragments.size());

        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views are bound first, and the update check runs right after, so each creation of the
        // activity may show update dialogs or a status message without the user asking.
        initView(R.layout.activity_offline_map);

        startUpdateCheck();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.offline_map, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only the home button returns true directly; the other items do their action and then
        // fall through to the superclass result.
        if (android.R.id.home == id){
            finish();
            return true;
        } else if(R.id.action_update == id){
            // 启动更新检查
            showUpdateDialog();
        } else if(R.id.action_setting == id){
            // Any exception while building the storage picker is logged and turned into a message
            // instead of ending the activity.
            try {
                showStorageDialog();
            } catch (Exception e){
                AppLogger.printError(e);
                onMessage(StringDecoder.decode(""));
            }
        } else if(R.id.action_amap == id){
            openActivity(OfflineMapActivity.class);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * 启动更新检查
     */
    public final void startUpdateCheck() {
        showUpdateDialog();
    }

    /**
     * Each of the three guards below shows its own message and stops before either SDK is touched;
     * they run in order, so only the first failing one is reported.
     */
    public final void showUpdateDialog() {
        if(!SettingsStore.getInstance().isOfflineMapEnabled()){
            onMessage(StringDecoder.decode(""));
            return;
        }

        if(!AppState.isBaiduInited()){
            onMessage(StringDecoder.decode(""));
            return;
        }

        if(!AppState.isMapsInited()){
            onMessage(StringDecoder.decode(""));
            return;
        }

        List<String> needUpdate = new ArrayList<>();
        List<String> upToDate = new ArrayList<>();

        // Created on each call and handed to the first dialog's positive button, which queries it
        // again rather than using the names collected here.
        MKOfflineMap mkOfflineMap = new MKOfflineMap();
        mkOfflineMap.init((state, i) -> onDownloadProgress(state, i));

        // A null or empty result just leaves needUpdate empty.
        List<MKOLUpdateElement> mkolUpdateElements = mkOfflineMap.getAllUpdateInfo();
        if(mkolUpdateElements != null && !mkolUpdateElements.isEmpty()) {
            for (MKOLUpdateElement updateElement : mkolUpdateElements) {
                if(updateElement.update){
                    needUpdate.add(updateElement.cityName);
                }
            }
        }

        // If this constructor throws, the method returns after printing the trace, so no dialog
        // appears even when the first SDK already reported cities to update.
        OfflineMapManager amapManager;
        try {
            amapManager = new OfflineMapManager(BMapApplication.getInstance(), new OfflineMapManager.OfflineMapDownloadListener() {
                @Override
                public void onDownload(int state, int i, String s) {
                }

                @Override
                public void onCheckUpdate(boolean b, String s) {
                }

                @Override
                public void onRemove(boolean b, String s, String s1) {

                }
            });
        } catch (Exception e){
            e.printStackTrace();
            return;
        }
        List<OfflineMapCity> offlineMapCityList = amapManager.getDownloadOfflineMapCityList();
        if(offlineMapCityList != null && !offlineMapCityList.isEmpty()) {
            for (OfflineMapCity updateElement : offlineMapCityList) {
                // Cities whose state is 6 or 7 are gathered here, and confirming their dialog asks
                // OfflineMapManager to update each one by name.
                if(updateElement.getState() == 7
                        || updateElement.getState() == 6){
                    upToDate.add(updateElement.getCity());
                }
            }
        }

        // With both lists empty a single message is shown; otherwise each non-empty list gets its
        // own dialog, so both can appear in one call.
        if(needUpdate.isEmpty() && upToDate.isEmpty()){
            onMessage(StringDecoder.decode(""));
        } else {
            if(!needUpdate.isEmpty()){
                showAlertDialog(StringDecoder.decode(""), StringDecoder.decode("") + needUpdate.toString(), (dialog, which) -> updateAllCities(mkOfflineMap, dialog, which), (dialog, which) -> ignoreUpdate(dialog, which));
            }

            if(!upToDate.isEmpty()){
                showAlertDialog(StringDecoder.decode(""), StringDecoder.decode("") + upToDate.toString(), (dialog, which) -> updateCities(upToDate, amapManager, dialog, which), (dialog, which) -> cancelUpdate(dialog, which));
            }
        }
    }

    public final void showStorageDialog() {
        File[] dirs;
        // From Android 10 (Q) on, only a message is shown and no picker is offered. On KitKat and
        // later, getExternalFilesDirs returns one app folder per storage volume, with null for a
        // volume that is not available.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            onMessage(StringDecoder.decode(""));
            return;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            dirs = getExternalFilesDirs("");
        } else {
            dirs = new File[]{getExternalFilesDir("")};
        }

        SettingsStore settingsStore = SettingsStore.getInstance();

        String localPath = settingsStore.getOfflineMapPath(this);

        List<CharSequence> storages = new ArrayList<>();
        // Row 0 is always the external storage root with a fixed suffix appended; choosing it goes
        // through the storage permission request in onStorageConfirm.
        storages.add(Environment.getExternalStorageDirectory().getPath() + StringDecoder.decode(""));
        for(int i=0; i < dirs.length; i++){
            // The loop stops at the first unavailable volume, so volumes after it are not listed.
            if(dirs[i] == null) break;

            storages.add(dirs[i].getPath());

            // Row i+1 holds dirs[i]. For example, with two app folders and localPath equal to the
            // second one (i = 1), storageIndex becomes 2.
            if(dirs[i].getPath().equals(localPath)){
                storageIndex = i + 1;
            }
        }

        // This check runs after the loop, so a match on the root row overrides any match found
        // above.
        if (storages.get(0).toString().equals(localPath)) storageIndex = 0;

        CharSequence[] storageArray = storages.toArray(new CharSequence[storages.size()]);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(StringDecoder.decode(""));

        // Tapping a row only records its index; nothing is saved until the positive button is
        // pressed.
        builder.setSingleChoiceItems(storageArray, storageIndex, (dialog, which) -> onStorageSelected(dialog, which));

        builder.setPositiveButton(StringDecoder.decode(""), (dialog, which) -> onStorageConfirm(settingsStore, storageArray, dialog, which));
        builder.setNegativeButton(StringDecoder.decode(""), null);

        DialogUtils.showDialogSafely(builder.create());

        // Runs every time the picker is built, before the user has made any choice.
        AppStorage.getInstance().setDebugMode(false);
    }

    private static void onDownloadProgress(int state, int i) {
    }

    /**
     * Re-reads the update info at confirm time and starts an update, by city ID, for each city
     * that is still flagged.
     */
    private static void updateAllCities(MKOfflineMap mkOfflineMap, DialogInterface dialog, int which) {
        for(MKOLUpdateElement element : mkOfflineMap.getAllUpdateInfo()){
            if(element.update){
                mkOfflineMap.update(element.cityID);
            }
        }
    }

    private static void ignoreUpdate(DialogInterface dialog, int which) {
    }

    /**
     * Each name is updated on its own: a failure for one city is logged and shown as a message,
     * and the loop goes on with the rest.
     */
    private void updateCities(List<String> needUpdate, OfflineMapManager amapManager, DialogInterface dialog, int which) {
        for (String cityName : needUpdate) {
            try {
                amapManager.updateOfflineCityByName(cityName);
            } catch (AMapException e) {
                AppLogger.printError(e);
                onMessage(StringDecoder.decode(""));
            }
        }
    }

    private static void cancelUpdate(DialogInterface dialog, int which) {

    }

    private void onStorageSelected(DialogInterface dialog, int which) {
        storageIndex = which;
    }

    /**
     * Row 0 waits for the storage permission callback, which saves the root path; any other row is
     * saved at once. Both paths end in a dialog whose positive button calls quitApp(true), while
     * the negative button does nothing and leaves the new path saved.
     */
    private void onStorageConfirm(SettingsStore settingsStore, CharSequence[] storageArray, DialogInterface dialog, int which) {
        if(storageIndex == 0){
            PermissionUtils.requestStoragePermission(this, () -> setExternalStoragePath());
        } else {
            settingsStore.setOfflineMapPath(storageArray[storageIndex].toString());
            showAlertDialog(StringDecoder.decode(""), StringDecoder.decode(""), (dialog1, which1) -> onPositiveStorage(dialog1, which1), (dialog1, which1) -> onNegativeStorage(dialog1, which1));
        }
    }

    public final void setExternalStoragePath() {
        SettingsStore settingsStore = SettingsStore.getInstance();
        // Builds the same root path string as row 0 of the picker, so reopening the picker
        // highlights row 0.
        settingsStore.setOfflineMapPath(Environment.getExternalStorageDirectory().getPath() + StringDecoder.decode(""));
        showAlertDialog(StringDecoder.decode(""), StringDecoder.decode(""), (dialog, which) -> onPositiveExternal(dialog, which), (dialog, which) -> onNegativeExternal(dialog, which));
    }

    private static void onPositiveStorage(DialogInterface dialog, int which) {
        BMapApplication.getInstance().quitApp(true);
    }

    private static void onNegativeStorage(DialogInterface dialog, int which) {

    }

    private static void onPositiveExternal(DialogInterface dialog, int which) {
        BMapApplication.getInstance().quitApp(true);
    }

    private static void onNegativeExternal(DialogInterface dialog, int which) {

    }

    /**
     * i = 0 sends the city to the fragment at index 1 (OfflineMapFragment2), i = 1 to index 2
     * (OfflineMapFragment3, the only one that also gets fromList), and i = 2 to index 3
     * (OfflineMapFragment). Any other value does nothing.
     */
    public void refreshPage(int i, CityItem city, boolean fromList) {
        if(viewPager == null || viewPager.getAdapter() == null) return;

        MapPagerAdapter adapter =(MapPagerAdapter) viewPager.getAdapter();
        // The casts below rely on all four pages being present in the order set in initView.
        if(adapter.getCount()<4) return;

        if(i == 0){
            OfflineMapFragment2 page2 = (OfflineMapFragment2)adapter.getFragments().get(1);
            if(page2 == null) return;
            page2.startDownload(city);
        }else if(i == 1){
            OfflineMapFragment3 page3 = (OfflineMapFragment3)adapter.getFragments().get(2);
            if(page3 == null) return;
            page3.startDownload(city, fromList);
        }else if(i == 2){
            OfflineMapFragment page4 = (OfflineMapFragment)adapter.getFragments().get(3);
            if(page4 == null) return;
            page4.startDownloadByCity(city);
        }
    }
}
