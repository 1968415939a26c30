/*
 * Lets the user pick a city from a list loaded through CityRepository and returns it to the
 * caller. onCreate sets up the list and a text watcher, then asks the repository for cities;
 * onOfflineCitiesLoaded stores them and redraws the list using the current text. Each text change
 * calls showCities, which shows the full province list when the text is empty and a flat list of
 * matching provinces and cities otherwise. A tap on a city, or on a province with no cities, goes
 * through pick, which sets result 555 and closes the screen.
 */
package app.navi;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ExpandableListView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import app.adapter.CityGroupAdapter;
import app.codec.StringDecoder;
import app.model.CityItem;
import app.navigation.OfflineCityListener;
import app.sync.CityRepository;
import app.track2.BaseActivity;
import me.taldano.bmap.R;

/**
 * 选择城市: the city choice of the search. The provinces and their cities (from {@link CityRepository},
 * kept for a month) in an expandable list, narrowed by the name typed; the chosen city (or a province
 * without cities) goes back with result 555, its name under the key the search reads.
 * Also named {@code ui.CityPickScreen}.
 */
public class CityPickActivity extends BaseActivity implements OfflineCityListener,
        ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener {

    /**
     * Used as the result code instead of RESULT_OK, so the caller has to check for 555.
     */
    public static final int RESULT_CITY = 555;

    public EditText keywordEdit;
    public ExpandableListView cityList;
    public CityGroupAdapter cityAdapter;
    /**
     * Empty until the repository answers, so text typed before then filters an empty list.
     */
    public List<CityItem> allCities = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(R.layout.activity_city_pick);
        setTitle(R.string.search_pick_city);
        keywordEdit = getView(R.id.text_input_keyword);
        cityList = getView(R.id.expand_list_city);
        cityAdapter = new CityGroupAdapter(this, new ArrayList<>());
        cityList.setAdapter(cityAdapter);
        cityList.setOnChildClickListener(this);
        cityList.setOnGroupClickListener(this);
        keywordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showCities(s.toString().trim());
            }
        });
        // This activity is the listener, so the cities arrive through onOfflineCitiesLoaded.
        new CityRepository(this).getOfflineCity(this);
    }

    @Override
    public void onOfflineCitiesLoaded(List<CityItem> cities) {
        // A null answer becomes an empty list; the list is redrawn with the text already typed, so
        // a filter entered while loading still applies.
        allCities = cities != null ? cities : new ArrayList<>();
        showCities(keywordEdit.getText().toString().trim());
    }

    /** The provinces, or, with a name typed, the cities whose name or pinyin holds it. */
    public final void showCities(String keyword) {
        if (keyword.isEmpty()) {
            cityAdapter.setList(allCities, true);
            return;
        }
        // Both the key and the names are lowercased, so matching ignores case; for example, typing
        // BEI matches any name or pinyin containing bei.
        String key = keyword.toLowerCase();
        List<CityItem> found = new ArrayList<>();
        for (CityItem group : allCities) {
            // A province and its cities are tested separately, so when both match, both appear in
            // the result, province first.
            if (matches(group, key)) {
                found.add(group);
            }
            // Provinces without a child list are only matched themselves.
            if (group.getChildren() != null) {
                for (CityItem city : group.getChildren()) {
                    if (matches(city, key)) {
                        found.add(city);
                    }
                }
            }
        }
        cityAdapter.setList(found, true);
    }

    private static boolean matches(CityItem city, String key) {
        return (city.getName() != null && city.getName().toLowerCase().contains(key))
                || (city.getPinyin() != null && city.getPinyin().toLowerCase().contains(key));
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, android.view.View v, int groupPosition, int childPosition, long id) {
        Object city = cityAdapter.getChild(groupPosition, childPosition);
        if (city instanceof CityItem) {
            pick((CityItem) city);
        }
        // Returns true for every child tap, marking it handled even when the item is not a
        // CityItem.
        return true;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, android.view.View v, int groupPosition, long id) {
        CityItem group = cityAdapter.getGroup(groupPosition);
        // A province with no cities is itself a choice; one with cities returns false so the list
        // expands or collapses it as usual.
        if (group != null && (group.getChildren() == null || group.getChildren().isEmpty())) {
            pick(group);
            return true;
        }
        return false;
    }

    /**
     * Only the name goes back to the caller; the result is set before finish so the caller
     * receives it.
     */
    public final void pick(CityItem city) {
        Bundle bundle = new Bundle();
        bundle.putString(StringDecoder.decode(""), city.getName());
        Intent data = new Intent();
        data.putExtras(bundle);
        setResult(RESULT_CITY, data);
        finish();
    }
}
