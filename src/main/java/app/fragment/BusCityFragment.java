/*
 * Lets the user pick a bus city from a list loaded through CityRepository, and narrow that list
 * with a keyword. onCreateView inflates the layout, wires the keyword field to this fragment as
 * text watcher and editor-action listener, then requests the cities. onBusCitiesLoaded keeps the
 * full list in allCities and shows it. Each edit or search action either restores the full list
 * when the keyword is blank or filters it by name or pinyin, and updateCityList reuses one adapter
 * once it exists. Tapping a row puts the chosen city in a result Intent with code 123 and closes
 * the host activity.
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

import app.util.StringUtils;

import app.codec.StringDecoder;

import java.util.ArrayList;
import java.util.List;

import app.adapter.BusCityAdapter;

import me.taldano.bmap.R;
import me.taldano.bmap.model.BusCityModel;

import app.track2.BaseFragment;

import app.sync.CityRepository;

import app.navigation.BusCityListener;

/**
 * 选择公交城市
 */
public class BusCityFragment extends BaseFragment implements TextWatcher, TextView.OnEditorActionListener,
        BusCityListener, OnItemClickListener {

    public RecyclerView cityList;
    /**
     * Created on the first updateCityList call; later calls only swap its data.
     */
    public BusCityAdapter cityAdapter;
    public TextInputLayout keywordInput;

    /**
     * Full unfiltered list from the repository; it stays null until onBusCitiesLoaded runs, and
     * filterCities treats null or empty as nothing to search.
     */
    public List<BusCityModel> allCities;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle bundle) {
        View v = inflater.inflate(R.layout.fragment_bus_city, container, false);
        // initView runs before loading so that cityList has its layout manager and the keyword
        // field has its listeners before any result arrives.
        initView(v);
        loadBusCities();
        return v;
    }

    @Override
    public void initView(View v) {
        keywordInput = findView(v, R.id.text_input_keyword);
        cityList = findView(v, R.id.recycler_city);

        cityList.setLayoutManager(new LinearLayoutManager(getHostActivity()));

        keywordInput.getEditText().addTextChangedListener(this);
        keywordInput.getEditText().setOnEditorActionListener(this);
    }

    @Override
    public void onBusCitiesLoaded(List<BusCityModel> mCityList) {
        // Kept apart from the adapter's data so that clearing the keyword can bring back every
        // city after a filter has replaced what is shown.
        allCities = mCityList;
        updateCityList(mCityList);
    }

    public final void loadBusCities() {
        // The repository reports back through onBusCitiesLoaded because this fragment is passed in
        // as the BusCityListener.
        CityRepository translator = new CityRepository(getHostActivity());
        translator.getBusCity(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reads the field's trimmed text instead of the Editable, so a keyword of only spaces
        // counts as empty and shows all cities again.
        if (keywordInput.getEditText().getText().toString().trim().length() == 0)
            updateCityList(allCities);
        else
            filterCities();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Handles both the keyboard's search action and a hardware Enter key; event can be null
        // for soft-keyboard actions, hence the null check. Returning true consumes the action.
        if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            filterCities();
            return true;
        }
        return false;
    }

    /**
     * 搜索城市
     */
    public final void filterCities() {
        // Name matching is case-sensitive, while pinyin matching lowercases both sides, so a
        // keyword of "BEI" matches a pinyin of "beijing".
        String textKey = keywordInput.getEditText().getText().toString().trim();

        if(allCities == null || allCities.isEmpty()) {
            return;
        }

        // 过滤城市
        List<BusCityModel> filteredCities = new ArrayList<>();
        for(BusCityModel city : allCities) {
            // Entries with a null or empty name or pinyin are skipped, so they never appear in
            // filtered results even when the keyword matches their other field.
            if((city != null)
                    && (!StringUtils.isNullOrEmpty(city.getName())
                    && (!StringUtils.isNullOrEmpty(city.getPinyin())))) {
                if((city.getName().contains(textKey))
                        || (city.getPinyin().toLowerCase().contains(textKey.toLowerCase()))) {
                    filteredCities.add(city);
                }
            }
        }

        boolean showing = !filteredCities.isEmpty();
        // When nothing matches, an error is set on the field and the full list is shown instead of
        // an empty one; any match clears that error.
        if(showing) {
            keywordInput.setError(null);
            updateCityList(filteredCities);
        } else {
            keywordInput.setError(StringDecoder.decode(""));
            updateCityList(allCities);
        }
    }

    public final void updateCityList(List<BusCityModel> filteredCities) {
        // The first call builds the adapter around the list passed in and registers this fragment
        // for row clicks; later calls only replace the data.
        if(cityAdapter == null) {
            cityAdapter = new BusCityAdapter(getHostActivity(), filteredCities);
            cityAdapter.setOnItemClickListener(this);
            cityList.setAdapter(cityAdapter);
        } else {
            cityAdapter.setNewInstance(filteredCities);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if(cityAdapter == null) {
            return;
        }

        // position indexes the data currently shown, which may be filtered, so getItem returns the
        // city the user actually tapped.
        BusCityModel obj = cityAdapter.getItem(position);
        if(obj == null) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putParcelable(StringDecoder.decode(""), obj);

        Intent data = new Intent();
        data.putExtras(bundle);

        // Result code 123 plus the parcelable city is what the caller receives once the host
        // activity finishes.
        getHostActivity().setResult(123, data);
        getHostActivity().finish();
    }
}
