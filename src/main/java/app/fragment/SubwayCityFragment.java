/*
 * Lets the user pick a city from a searchable list and returns it to the host activity.
 * onCreateView resets the adapter, binds views, then asks CityRepository for cities; the list
 * arrives through the CityListener callback onCitiesLoaded and is kept in `cities` as the
 * unfiltered source. Typing or pressing search filters that list into a temporary copy, while
 * clearing the text restores it. `showCities` creates the adapter once and afterwards only swaps
 * its data. Tapping a row sets result code 123 with the city as a parcelable extra and finishes
 * the activity.
 */
package app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.android.material.textfield.TextInputLayout;

import app.adapter.SubwayCityAdapter;
import app.navigation.CityListener;
import app.sync.CityRepository;
import app.track2.BaseFragment;
import app.util.StringUtils;

import app.codec.StringDecoder;

import java.util.ArrayList;
import java.util.List;

import me.taldano.bmap.R;
import me.taldano.bmap.model.SubWayCityModel;

/**
 *
 *搜索城市碎片
 *
 */
public class SubwayCityFragment extends BaseFragment implements TextWatcher, TextView.OnEditorActionListener, OnItemClickListener, CityListener {
    /**
     * 搜索输入框
     */
    public TextInputLayout searchInput;

    /**
     * 城市列表
     */
    public RecyclerView cityList;

    /**
     * 模型
     */
    public List<SubWayCityModel> cities;

    /**
     * 适配器
     */
    public SubwayCityAdapter cityAdapter;

    @Override
    public void initView(View inflate) {
        searchInput = findView(inflate, R.id.text_input_keyword);
        cityList = findView(inflate, R.id.recycler_city);
        // The fragment is both the text watcher and the editor-action listener, so each edit and
        // each search key press leads back into filterCities.
        searchInput.getEditText().addTextChangedListener(this);
        searchInput.getEditText().setOnEditorActionListener(this);
    }

    public final void loadCities() {
        // Passes this fragment as the callback; results arrive later in onCitiesLoaded, so cities
        // stays null until then.
        new CityRepository(getHostActivity()).getLimitCity(this);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Blank or whitespace-only input restores the full list; anything else filters live on
        // every change.
        if(searchInput.getEditText().getText().toString().trim().length()==0)
            showCities(cities);
        else
            filterCities();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
    /**
     * A city matches if its name contains the keyword exactly or its pinyin contains it ignoring
     * case, e.g. keyword "Jing" matches pinyin "beijing" once both are lower-cased.
     */
    public final void filterCities(){
        String keywords = searchInput.getEditText().getText().toString().trim();
        // Before the cities load, or if the list is empty, filtering leaves the screen unchanged.
        if(cities==null||cities.isEmpty())
            return;
        List<SubWayCityModel> citiesTemp = new ArrayList<>();
        for(SubWayCityModel item : cities){
            //避免空指针异常
            if(item!=null&&!StringUtils.isNullOrEmpty(item.getName())&&!StringUtils.isNullOrEmpty(item.getPinyin())){
                if(item.getName().contains(keywords)||item.getPinyin().toLowerCase().contains(keywords.toLowerCase()))
                    citiesTemp.add(item);
            }
        }
        // With no match, an error is shown under the input and the full list stays visible instead
        // of an empty one.
        if(citiesTemp.isEmpty()){
            searchInput.setError(StringDecoder.decode(""));
            showCities(cities);
        }else {
            searchInput.setError(null);
            showCities(citiesTemp);
        }
    }

    public final void showCities(List<SubWayCityModel> cityModels){
        // The layout manager is set only with the first adapter; later calls replace the data
        // without rebuilding.
        if(cityAdapter==null) {
            cityAdapter = new SubwayCityAdapter(getHostActivity(), cityModels);
            cityAdapter.setOnItemClickListener(this);
            cityList.setAdapter(cityAdapter);
            cityList.setLayoutManager(new LinearLayoutManager(getHostActivity()));
        }else {
            cityAdapter.setNewInstance(cityModels);
        }
    }

    @Override
    public void onCitiesLoaded(List<SubWayCityModel> subWayCities) {
        cities = subWayCities;
        showCities(cities);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_bus_city, container, false);
        // The view is inflated again for each onCreateView, so the old adapter is dropped to make
        // showCities attach a new one to the new RecyclerView.
        cityAdapter = null;
        initView(inflate);
        loadCities(); //加载城市项目
        return inflate;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Handles both the keyboard's search action and a hardware Enter key; returning true
        // consumes the event.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            filterCities();
            return true;
        }
        return false;
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        if (cityAdapter != null) {
            SubWayCityModel item = (SubWayCityModel) cityAdapter.getItem(position);
            if (item != null) {
                Bundle bundle = new Bundle();
                bundle.putParcelable(StringDecoder.decode(""), item);
                Intent mIntent = new Intent();
                mIntent.putExtras(bundle);
                // Result code 123 carries the chosen city; the host activity is finished
                // immediately after.
                getHostActivity().setResult(123, mIntent);
                getHostActivity().finish();
            }
        }
    }
}
