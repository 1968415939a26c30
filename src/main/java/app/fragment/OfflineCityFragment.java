/*
 * Shows cities as a two-level tree of provinces and their cities, and narrows it by keyword. When
 * the view is created, CityRepository loads the offline cities and hands them back through
 * onCitiesLoaded, which keeps the full list in cities and renders it. Each edit of the keyword
 * field, and each search or enter key, filters the second-level entries of all provinces into one
 * synthetic group; a blank keyword restores the full list. Rendering turns each CityItem into tree
 * nodes on the calling thread and then swaps the adapter data on the UI thread. checkOfflineData
 * is a separate path that copies files in the background and then shows a dialog whose confirm
 * button quits the app.
 */
package app.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.google.android.material.textfield.TextInputLayout;

import app.adapter.CityTreeAdapter;
import app.model.CityExpandNode;
import app.model.CityItem;
import app.model.CityNode;
import app.navigation.CityListCallback;
import app.sync.AppStorage;
import app.sync.CityRepository;
import app.sync.SettingsStore;
import app.track2.BaseFragment;
import app.util.FileUtils;
import app.util.StringUtils;
import app.util.TaskExecutor;

import app.codec.StringDecoder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.taldano.bmap.BMapApplication;
import me.taldano.bmap.R;

/**
 * 选择城市
 */
public class OfflineCityFragment extends BaseFragment implements CityListCallback, TextWatcher, TextView.OnEditorActionListener {

    public TextInputLayout keywordInput;
    public RecyclerView cityList;

    /**
     * Full, unfiltered list from the last onCitiesLoaded. It stays null until loading finishes,
     * and filtering does nothing until then.
     */
    public List<CityItem> cities;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.fragment_offline_map, container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);

        loadOfflineCities();
    }


    /**
     * 加载离线城市
     */
    public final void loadOfflineCities() {
        // The result arrives later through onCitiesLoaded, because this fragment passes itself as
        // the CityListCallback.
        new CityRepository(getHostActivity()).getOfflineCity(this);
    }

    @Override
    public void initViews(View view) {
        keywordInput = findView(view,R.id.text_input_keyword);
        cityList = findView(view,R.id.expand_list_city);
        cityList.setLayoutManager(new LinearLayoutManager(getHostActivity()));
        TextInputLayout editText = (TextInputLayout) this.keywordInput;
        // Registers this fragment for text changes and editor actions, so every edit reaches
        // afterTextChanged and the keyboard's search key reaches onEditorAction.
        editText.getEditText().addTextChangedListener(this);
        editText.getEditText().setOnEditorActionListener(this);
    }

    @Override
    public void onCitiesLoaded(List<CityItem> cityBeans) {
        // Keeping the complete list means each filter starts from all cities, not from an earlier
        // filtered result.
        this.cities = cityBeans;

        showCities(cityBeans);
    }

    /**
     * 检测离线地图
     */
    public final void checkOfflineData() {
        // Acts only when the source file exists; otherwise it returns without any message.
        File offlineFile = new File(Environment.getExternalStorageDirectory().getPath() + StringDecoder.decode(""));
        if (offlineFile.exists()) {
            onMessage(StringDecoder.decode(""));
            // The loading indicator stays visible until showDownloadDialog hides it on the UI
            // thread.
            showLoading();
            TaskExecutor.getInstance().runInBackground(() -> {
                copyOfflineData(offlineFile);
            });
        }
    }

    /**
     * Runs on a background thread. It copies two files, one after the other, into the app's
     * external directory, and only then posts the dialog to the UI thread.
     */
    private void copyOfflineData(File offlineFile) {
        SettingsStore settingsStore = SettingsStore.getInstance();
        String targetPath = settingsStore.getExternalDir(getHostActivity())+ StringDecoder.decode("");
        FileUtils.copyFile(offlineFile.getPath(), targetPath);
        offlineFile = new File(Environment.getExternalStorageDirectory().getPath() + StringDecoder.decode(""));
        targetPath = settingsStore.getExternalDir(getHostActivity()) + StringDecoder.decode("");
        FileUtils.copyFile(offlineFile.getPath(), targetPath);

        TaskExecutor.getInstance().runOnUiThread(this::showDownloadDialog);
    }

    private void showDownloadDialog() {
        hideLoading();
        AppStorage.getInstance().setDebugMode(true);
        showAlertDialog( StringDecoder.decode("")
                , StringDecoder.decode(""),
                OfflineCityFragment::onConfirmDownload,
                OfflineCityFragment::onCancelDownload);
    }

    /**
     * Confirm quits the whole application; cancel does nothing.
     */
    public static void onConfirmDownload(DialogInterface dialog, int which) {
        BMapApplication.getInstance().quitApp(true);
    }
    public static void onCancelDownload(DialogInterface dialog, int which) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        TextInputLayout editText = (TextInputLayout) keywordInput;
        // A keyword made only of whitespace counts as empty, so the full list is shown again,
        // provided it has loaded.
        if (editText.getEditText().getText().toString().trim().length() == 0) {
            if (cities != null) showCities(cities);
        }else {
            filterCities();
        }

    }

    /**
     * Matches only second-level entries; province names themselves are never searched. The name
     * match is case-sensitive, while the pinyin match ignores case. For example, keyword "Bei"
     * becomes "bei" and matches pinyin "beijing". Children with an empty name or empty pinyin are
     * skipped.
     */
    public final void filterCities()
    {
        TextInputLayout editText = (TextInputLayout) keywordInput;
        String keyword = editText.getEditText().getText().toString().trim();
        // If the list is not loaded or is empty, nothing changes and any error shown on the field
        // stays.
        if (cities != null && !cities.isEmpty()) {
            // All matches go under this one synthetic top-level item, so the tree shows a single
            // group.
            CityItem filterCities = new CityItem();
            filterCities.setName(StringDecoder.decode(""));
            filterCities.setPinyin(StringDecoder.decode(""));

            List<CityItem> filterChildCities = new ArrayList<>();
            for(CityItem province:cities) {
                if (province.getChildren() != null) {
                    for(CityItem city:province.getChildren()) {
                        if (city!= null && !StringUtils.isEmpty(city.getName()) && !StringUtils.isEmpty(city.getPinyin())
                                && (city.getName().contains(keyword) || city.getPinyin().toLowerCase().contains(keyword.toLowerCase()))) {
                            filterChildCities.add(city);
                        }
                    }
                }
            }
            filterCities.setChildren(filterChildCities);
            if (!filterChildCities.isEmpty()) {
                // 清除错误提示信息
                editText.setError(null);
                List<CityItem> filterCityBean = new ArrayList<>();
                filterCityBean.add(filterCities);
                showCities(filterCityBean);
            } else {
                // No city matched, so an error appears on the input and the full list is shown
                // again.
                editText.setError(StringDecoder.decode(""));
                showCities(cities);
            }
        }
    }

    /**
     * 显示城市
     */
    public final void showCities(List<CityItem> cities) {
        // 设置城市标签
        List<BaseNode> expandList = new ArrayList<>();
        // Each top-level item becomes an expand node carrying the same ids, name and pinyin, and
        // each of its children becomes a CityNode. An item with null children gets an expand node
        // without children.
        for (CityItem cityBean : cities) {
            CityExpandNode expandNode = new CityExpandNode();
            expandNode.setPinyin(cityBean.getPinyin());
            expandNode.setAmapId(cityBean.getAmapId());
            expandNode.setTencentId(cityBean.getTencentId());
            expandNode.setBaiduId(cityBean.getBaiduId());
            expandNode.setName(cityBean.getName());
            
            if (cityBean.getChildren() != null) {
                List<BaseNode> cityList = new ArrayList<>();
                for (CityItem city : cityBean.getChildren()) {
                    CityNode cityNode = new CityNode();
                    cityNode.setPinyin(city.getPinyin());
                    cityNode.setAmapId(city.getAmapId());
                    cityNode.setTencentId(city.getTencentId());
                    cityNode.setBaiduId(city.getBaiduId());
                    cityNode.setName(city.getName());
                    cityList.add(cityNode);
                }
                expandNode.setChildren(cityList) ;
            }
            expandList.add(expandNode);
        }
        TaskExecutor.getInstance().runOnUiThread(() -> updateAdapter(expandList));

    }

    /**
     * Created on the first render. Later renders replace its data through setNewInstance instead
     * of building a new adapter.
     */
    public CityTreeAdapter adapter;

    private void updateAdapter(List<BaseNode> expandList) {
        if (adapter == null) {
            adapter = new CityTreeAdapter(expandList);
            cityList.setAdapter(adapter);
        } else {
            adapter.setNewInstance(expandList);
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Either the IME search action or a hardware enter key triggers filtering. keyEvent can be
        // null for IME actions, which is why it is checked before use.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            // 执行搜索操作
            filterCities();
            return true; // 表示事件已被处理
        }
        return false; // 表示事件未被处理
    }
}
