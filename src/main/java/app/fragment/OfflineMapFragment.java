/*
 * Lists offline map packages that are partly or fully downloaded and lets the user delete or
 * download them again. A map view with offline maps enabled supplies the offline map component,
 * which is fetched lazily and shared by the load, download, delete and lookup paths. Loading asks
 * the component for its items asynchronously, filters them on a background thread, and then builds
 * or refreshes the list adapter on the main thread. Download and delete status callbacks both
 * reload the list, and a stored list of names keeps deleted packages hidden until a download of
 * them completes.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.tencent.map.sdk.comps.offlinemap.OfflineCity;
import com.tencent.map.sdk.comps.offlinemap.OfflineItem;
import com.tencent.map.sdk.comps.offlinemap.OfflineItemController;
import com.tencent.map.sdk.comps.offlinemap.OfflineMapComponent;
import com.tencent.map.sdk.comps.offlinemap.OfflineNation;
import com.tencent.map.sdk.comps.offlinemap.OfflineProvince;
import com.tencent.map.sdk.comps.offlinemap.OfflineStatus;
import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.TencentMapOptions;

import app.util.DialogUtils;
import app.util.StringUtils;

import app.codec.StringDecoder;

import java.util.ArrayList;
import java.util.List;

import app.adapter.OfflineCityAdapter;

import me.taldano.bmap.model.MyPoiModel;

import app.track2.BaseFragment;

import app.literals.PoiHelper;

import org.jetbrains.annotations.NotNull;

import app.sync.AppStorage;

import app.model.CityItem;

import app.util.TaskExecutor;

/**
 * Acts as the row click listener for its own ListView and as the option listener of the adapter it
 * creates.
 */
public class OfflineMapFragment extends BaseFragment implements AdapterView.OnItemClickListener, OfflineCityAdapter.OptionListener {
    public static final int REQUEST_CODE = 3;
    public ListView listView;
    public OfflineCityAdapter adapter;
    /**
     * Stays null until loadOfflineItems, removeOfflineCache or a lookup obtains it from
     * tencentMap; every user checks for null and returns early.
     */
    public OfflineMapComponent offlineMapComponent = null;
    /**
     * Not part of the view this fragment returns; it exists to supply the offline component, and
     * the lifecycle callbacks below are forwarded to it once it exists.
     */
    public MapView mapView;
    public TencentMap tencentMap;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        listView = new ListView(getHostActivity());
        // Clearing the adapter means the first load after the view is recreated builds a new
        // adapter and attaches it to this new ListView, rather than updating one bound to the old
        // list.
        adapter = null;
        return listView;
    }

    @Override
    public void onViewCreated(@NonNull @NotNull View view, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupListView(listView);

        // The load is asynchronous, so the list stays empty until the item callback and the
        // background filter have run.
        refreshItems();
    }

    @Override
    public void setupListView(View view) {
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setOnItemClickListener(this);
    }

    /**
     * The positive button removes the item's cache; the negative button calls a handler that does
     * nothing, so the dialog just closes.
     */
    public final void showDeleteDialog(OfflineItem item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getHostActivity());
        builder.setMessage(StringDecoder.decode(""));
        builder.setPositiveButton(StringDecoder.decode(""), (dialog, which) -> removeOfflineCache(item, dialog, which));
        builder.setNegativeButton(StringDecoder.decode(""), (p1,p2)->cancelDialog(p1,p2));
        AlertDialog dialog = builder.create();
        DialogUtils.showDialogSafely(dialog);
    }

    public static void cancelDialog(DialogInterface dialog, int which) { }

    /**
     * The controller's status listener sends later delete status changes to onDeleteStatusChanged.
     * The map view and component are rebuilt whether or not a controller was returned.
     */
    private void removeOfflineCache(OfflineItem item, DialogInterface dialog, int which) {
        if (offlineMapComponent == null) return;
        
        final OfflineMapFragment fragment = this;
        OfflineItemController controller = offlineMapComponent.getOfflineItemController(item, (offlineItem, status) -> {
            fragment.onDeleteStatusChanged(offlineItem, status);
        });
        
        if (controller != null) {
            boolean success = controller.removeCache();
            if (success) {
                // Recording the name makes filterDownloadableItems skip this item even if it still
                // reports 100 percent; onDownloadStatusChanged removes the name again once a new
                // download completes.
                AppStorage.getInstance().addToList(item.getName());
                onMessage(StringDecoder.decode(""));
            } else {
                onMessage(StringDecoder.decode(""));
            }
        }
        // Recreate the map so the offline component reflects the removed cache
        TencentMapOptions option = new TencentMapOptions();
        if (!StringUtils.isNullOrEmpty(PoiHelper.getMapKey())) {
            option.setMapKey((PoiHelper.getMapKey()));
        }
        option.setOfflineMapEnable(true);
        // Replaces the previous map view. If getMap returns null, the earlier component is kept
        // and used for the reload.
        mapView = new MapView(getHostActivity(), option);
        tencentMap = mapView.getMap();
        if(tencentMap != null){
            offlineMapComponent = tencentMap.getMapComponent(OfflineMapComponent.class);
        }

        
        if (offlineMapComponent == null) return;
        loadOfflineItems();
    }

    /**
     * Every status change reloads the list, not only errors.
     */
    private void onDeleteStatusChanged(OfflineItem item, OfflineStatus status) {
        if (status == OfflineStatus.ERROR) { onMessage(StringDecoder.decode("")); }
        loadOfflineItems();
    }

    /**
     * Unlike loadOfflineItems, this never creates a map: with no component and no map it silently
     * does nothing. When checkInvalidate returns true the download starts directly; otherwise the
     * controller is opened first.
     */
    public final void startDownload(OfflineItem item) {
        if (item == null) return;
        if (offlineMapComponent == null) {
            if (tencentMap == null) return;
            
            offlineMapComponent = tencentMap.getMapComponent(OfflineMapComponent.class);
        }
        
        if (offlineMapComponent == null) { return; }
        
        final OfflineMapFragment fragment = this;
        final OfflineItem finalItem = item;
        // The original item is captured so that, on completion, its name rather than the callback
        // item's name is removed from the stored list.
        OfflineItemController controller = offlineMapComponent.getOfflineItemController(item, (offlineItem, status) -> {
            fragment.onDownloadStatusChanged(finalItem, offlineItem, status);
        });
        
        if (controller == null) return;
        
        if (controller.checkInvalidate()) {
            controller.startDownload();
        } else {
            controller.open();
            controller.startDownload();
        }
    }

    /**
     * On COMPLETED a second controller is fetched with no listener just to open the item. Every
     * status, including ERROR, ends with a reload.
     */
    private void onDownloadStatusChanged(OfflineItem item, OfflineItem newItem, OfflineStatus status) {
        if (status == OfflineStatus.ERROR) { onMessage(StringDecoder.decode("")); }
        else if (status == OfflineStatus.COMPLETED) {
            OfflineItemController controller = offlineMapComponent.getOfflineItemController(newItem, null);
            if (controller != null) { controller.open(); }
            AppStorage.getInstance().removeFromList(item.getName());
        }
        loadOfflineItems();
    }

    /**
     * When no item matches, the message wraps the city's name between two decoded text pieces.
     */
    public void startDownloadByCity(CityItem city) {
        OfflineItem offlineItem = findItemByCity(city);
        if (offlineItem != null) { startDownload(offlineItem); }
        else { onMessage(StringDecoder.decode("") + city.getName() + StringDecoder.decode("")); }
    }

    /**
     * Looks in the component's synchronous item list and returns the first city, or nation, whose
     * pinyin equals the city's tencentId. Province entries are never returned themselves; only
     * their cities are searched. It returns null when there is no map, no component or an empty
     * list.
     */
    public final OfflineItem findItemByCity(CityItem city) {
        // A city with this one fixed name has both its name and tencentId replaced before the
        // lookup, and the change stays on the caller's object.
        if (city.getName().equals(StringDecoder.decode(""))) {
            city.setName(StringDecoder.decode(""));
            city.setTencentId(StringDecoder.decode(""));
        }
        if (offlineMapComponent == null) {
            if (tencentMap == null) return null;
            offlineMapComponent = tencentMap.getMapComponent(OfflineMapComponent.class);
        }
        if (offlineMapComponent == null) return null;
        List<OfflineItem> items = offlineMapComponent.getOfflineItemList();
        if(items == null || items.isEmpty()) return null;
        for (OfflineItem item : items) {
            if (item instanceof OfflineProvince) {
                OfflineProvince province = (OfflineProvince)item;
                for (OfflineCity offlineCity : province.getCities()) {
                    if (offlineCity.getPinyin().equals(city.getTencentId())) { return offlineCity; }
                } continue;
            }
            if (item instanceof OfflineCity) {
                OfflineCity offlineCity = (OfflineCity) item;
                if (offlineCity.getPinyin().equals(city.getTencentId())) { return offlineCity; } continue;
            }
            if (item instanceof OfflineNation) {
                OfflineNation offlineNation = (OfflineNation)item;
                if (offlineNation.getPinyin().equals(city.getTencentId())) { return offlineNation; } continue;
            }
        } return null;
    }

    /**
     * Apart from removeOfflineCache, this is the only path that creates a map view, so the first
     * refresh sets up the component for all other methods.
     */
    public final void loadOfflineItems() {
        if (offlineMapComponent == null){
            TencentMapOptions option = new TencentMapOptions();
            if (!StringUtils.isNullOrEmpty(PoiHelper.getMapKey())) {
                option.setMapKey((PoiHelper.getMapKey()));
            }
            option.setOfflineMapEnable(true);
            mapView = new MapView(getHostActivity(), option);
            tencentMap = mapView.getMap();
            if(tencentMap != null){
                offlineMapComponent = tencentMap.getMapComponent(OfflineMapComponent.class);
            }
        }
        if (offlineMapComponent == null) return;
        
        final OfflineMapFragment fragment = this;
        offlineMapComponent.getOfflineItemList(itemList -> {
            fragment.handleLoadedItems(itemList);
        });
    }

    /**
     * A null or empty result leaves the adapter as it was, so a list that had items is not
     * cleared.
     */
    private void handleLoadedItems(List<OfflineItem> itemList) {
        if (itemList != null && !itemList.isEmpty()) {
            final OfflineMapFragment fragment = this;
            TaskExecutor.getInstance().runInBackground(() -> fragment.filterDownloadableItems(itemList));
        }
    }

    // Keeps partly downloaded items and completed, still valid items that are not in the stored name list
    private void filterDownloadableItems(List<OfflineItem> itemList) {
        List<OfflineItem> filteredList = new ArrayList();
        ArrayList<String> storedNames = AppStorage.getInstance().getStringList();
        
        // Provinces are flattened into their cities. Each item follows the same rule: 0 percent is
        // dropped; for example 40 percent is kept; at 100 percent it is kept only if a controller
        // exists, checkInvalidate is false and the name is not in the stored list. A 100 percent
        // item whose controller is null or reports true is dropped.
        for (OfflineItem item : itemList) {
            if (item instanceof OfflineProvince) {
                final OfflineMapFragment fragment = this;
                OfflineProvince province = (OfflineProvince) item;
                for (OfflineCity city : province.getCities()) {
                    if (city.getPercentage() > 0) {
                        if (city.getPercentage() == 100) {
                            // The controller is fetched here only to call checkInvalidate; the
                            // listener it registers does nothing.
                            OfflineItemController controller = offlineMapComponent.getOfflineItemController(city, (offlineItem, status) -> {
                                fragment.onProvinceDownloadStatus(offlineItem, status);
                            });
                            if (controller != null && !controller.checkInvalidate()) { 
                                if (storedNames != null && !storedNames.isEmpty() && storedNames.contains(city.getName())) continue; 
                                filteredList.add(city);
                            } continue;
                        } filteredList.add(city);
                    }
                } continue;
            }
            // This is not an else-if of the province branch, but the continue above keeps a
            // province from reaching it.
            if (item instanceof OfflineCity) {
                final OfflineMapFragment fragment = this;
                OfflineCity city = (OfflineCity) item;
                if (city.getPercentage() > 0) {
                    if (city.getPercentage() == 100) {
                        OfflineItemController controller = offlineMapComponent.getOfflineItemController(city, (offlineItem, status) -> {
                            fragment.onCityDownloadStatus(offlineItem, status);
                        });
                        if (controller != null && !controller.checkInvalidate()) { 
                            if (storedNames != null && !storedNames.isEmpty() && storedNames.contains(city.getName())) continue; 
                            filteredList.add(city);
                        } continue;
                    } filteredList.add(city);
                }
            } else if (item instanceof OfflineNation) {
                final OfflineMapFragment fragment = this;
                OfflineNation nation = (OfflineNation) item;
                if (nation.getPercentage() > 0) {
                    if (nation.getPercentage() == 100) {
                        OfflineItemController controller = offlineMapComponent.getOfflineItemController(nation, (offlineItem, status) -> {
                            fragment.onNationDownloadStatus(offlineItem, status);
                        });
                        if (controller != null && !controller.checkInvalidate()) { 
                            if (storedNames != null && !storedNames.isEmpty() && storedNames.contains(nation.getName())) continue; 
                            filteredList.add(nation);
                        } continue;
                    } filteredList.add(nation);
                }
            }
        }
        final OfflineMapFragment fragment = this;
        // The adapter and ListView are touched on the main thread, while the filtering above runs
        // in the background.
        TaskExecutor.getInstance().runOnMain(() -> fragment.updateAdapter(filteredList));
    }

    public static void onProvinceDownloadStatus(OfflineItem item, OfflineStatus status) {}

    public static void onCityDownloadStatus(OfflineItem item, OfflineStatus status) {}

    public static void onNationDownloadStatus(OfflineItem item, OfflineStatus status) {}

    /**
     * The first call creates the adapter and registers this fragment for its download and delete
     * options. Later calls replace the data, passing true to updateData, and then notify the view.
     */
    private void updateAdapter(List<OfflineItem> list) {
        if (adapter == null) {
            adapter = new OfflineCityAdapter(getHostActivity(), list);
            adapter.setOnClickTencentDownloadOptionsListener(this);
            listView.setAdapter(adapter);
        } else {
            adapter.updateData(list, true);
            adapter.notifyDataSetChanged();
        }
    }

    public final void refreshItems() { loadOfflineItems(); }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) { showDeleteDialog((OfflineItem) listView.getAdapter().getItem(position)); }

    @Override
    public void onOptionSelected(String option, OfflineItem item) {
        // Compares the option text with two decoded labels; the first leads to the delete dialog
        // and the second to a download.
        if (StringDecoder.decode("").equals(option)) { showDeleteDialog(item); }
        else if (StringDecoder.decode("").equals(option)) { startDownload(item); }
    }

    @Override
    public void onResume() { super.onResume(); if (mapView != null) { mapView.onResume(); } }

    @Override
    public void onPause() { super.onPause(); if(mapView != null){ mapView.onPause(); } }

    /**
     * The map view is destroyed with the fragment's view, but the field still refers to it
     * afterwards.
     */
    @Override
    public void onDestroyView() { super.onDestroyView(); if (mapView != null) { mapView.onDestroy(); } }

    @Override
    public void onStop() { super.onStop(); if (mapView != null) { mapView.onStop(); } }

    @Override
    public void onStart() { super.onStart(); if (mapView != null) { mapView.onStart(); } }

    /**
     * Builds a point model of type 0 named after the item, bundles it with the item name under two
     * decoded keys, and sets result code 1000 before finishing the host activity.
     */
    public final void returnSelectedItem(OfflineItem item) {
        MyPoiModel model = new MyPoiModel(PoiHelper.getUserId());
        model.setName(item.getName());
        model.setType(0);
        Bundle dataBundle = new Bundle();
        dataBundle.putString(StringDecoder.decode(""), item.getName());
        dataBundle.putParcelable(StringDecoder.decode(""), model);
        Intent result = new Intent();
        result.putExtras(dataBundle);
        getHostActivity().setResult(1000, result);
        getHostActivity().finish();
    }
}
