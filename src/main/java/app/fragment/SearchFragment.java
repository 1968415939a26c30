package app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.dao.HistorySearchModelDao;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.SuggestionCity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.adapter.SearchHistoryAdapter2;
import app.adapter.SearchHotAdapter;
import app.adapter.SearchResultAdapter;
import app.adapter.SuggestionCityAdapter;
import app.codec.StringDecoder;
import app.dao.BaseDao;
import app.dao.HistoryRecorder;
import app.literals.AppState;
import app.model.SearchHistory;
import app.navi.SearchActivity;
import app.sync.PoiSearcher2;
import app.track2.BaseFragment2;
import app.util.AppUtils;
import app.util.NavHelper;
import app.util.StringUtils;
import me.taldano.bmap.R;
import me.taldano.bmap.model.MyPoiModel;
import me.taldano.bmap.ui.CityPickScreen;
import me.taldano.bmap.ui.SearchScreen;

/**
 * 搜索: the search page. Before a search it shows the popular keywords (the last one opens the search
 * by class) and the search history; a keyword (typed and sent, or tapped) is recorded in the history
 * and searched: by keyword in the chosen city (type 0) or around a place (type 1, "nearby").
 * <p>
 * Under the main screen (in its bottom sheet) the page uses the main screen's search box and the main
 * screen shows and searches the keyword on its map ({@code showKeywordResult}). On its own (the search
 * screen, or the search home page) it has its own search box, searches itself and lists the places
 * found; a chosen place goes back to the screen that asked (result 1000: the places, the position,
 * the keyword, its city, the origin and the type), else its actions are offered.
 */
public class SearchFragment extends BaseFragment2 implements SearchResultAdapter.SearchResultListener,
        SearchHistoryAdapter2.OnSearchHistoryClickListener, SearchHotAdapter.SearchHotListener,
        SuggestionCityAdapter.CityListener {

    /** Result code of a chosen place (the screens that open the search read it). */
    public static final int RESULT_POI = 1000;
    /** Result code of a chosen city (its name or code). */
    public static final int RESULT_CITY = 555;
    /** Result code of a chosen class (ClassSearchFragment). */
    public static final int RESULT_CLASS = 888;
    public static final int REQUEST_CITY = 555;
    public static final int REQUEST_CLASS = 888;
    /** Extra of result 1000: the chosen place itself. */
    public static final String EXTRA_PICKED = "picked_poi";

    public EditText keywordEdit;
    public ImageView clearImage;
    public TextView cityText, nearbyText, emptyText, suggestCityText;
    public View searchBarLayout, homeLayout, resultLayout, historyLayout;
    public RecyclerView hotRecycler, historyRecycler, resultRecycler, cityRecycler;

    public SearchHotAdapter hotAdapter;
    public SearchHistoryAdapter2 historyAdapter;
    public SearchResultAdapter resultAdapter;
    public SuggestionCityAdapter cityAdapter;

    /** The map engine whose search is used. */
    public int mode = AppState.getMode();
    public boolean hiddenState = false;
    /** Whether the map centre was moved away from the own position (nearby searches then use it). */
    public boolean centerMoved = false;
    public boolean mapVisible = false;
    public TextWatcher keywordWatcher;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search, container, false);
    }

    @Override
    public void initViews(View view) {
        searchBarLayout = findView(view, R.id.lay_search_bar);
        cityText = findView(view, R.id.text_city);
        nearbyText = findView(view, R.id.text_nearby);
        homeLayout = findView(view, R.id.scroll_search_home);
        historyLayout = findView(view, R.id.lay_history);
        resultLayout = findView(view, R.id.lay_result);
        emptyText = findView(view, R.id.text_empty);
        suggestCityText = findView(view, R.id.text_suggest_city);
        hotRecycler = findView(view, R.id.recycler_hot);
        historyRecycler = findView(view, R.id.recycler_history);
        resultRecycler = findView(view, R.id.recycler_result);
        cityRecycler = findView(view, R.id.recycler_city);

        hotRecycler.setLayoutManager(new GridLayoutManager(getHostContext(), 4));
        historyRecycler.setLayoutManager(new LinearLayoutManager(getHostContext()));
        resultRecycler.setLayoutManager(new LinearLayoutManager(getHostContext()));
        cityRecycler.setLayoutManager(new LinearLayoutManager(getHostContext()));

        // Under the main screen its search box is used, else the page's own.
        View parentView = getParentFragment() != null ? getParentFragment().getView() : null;
        EditText parentEdit = parentView != null ? parentView.findViewById(R.id.edit_search) : null;
        if (parentEdit != null) {
            keywordEdit = parentEdit;
            clearImage = parentView.findViewById(R.id.img_clear_edit_content);
            searchBarLayout.setVisibility(View.GONE);
        } else {
            keywordEdit = findView(view, R.id.edit_keyword);
            clearImage = findView(view, R.id.btn_clear_keyword);
        }
        keywordWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                onKeywordChanged(s.toString());
            }
        };
        keywordEdit.addTextChangedListener(keywordWatcher);
        keywordEdit.setOnEditorActionListener(this::onEditorAction);
        if (clearImage != null) {
            clearImage.setOnClickListener(v -> keywordEdit.setText(""));
        }
        cityText.setOnClickListener(v -> openCityPick());
        findView(view, R.id.btn_clear_history).setOnClickListener(v -> clearHistory());
    }

    @Override
    public void initData() {
        Bundle args = getArguments();
        if (args != null) {
            // The keys are the ones the callers use (MainMapFragment, DriveMapFragment, SearchResultAdapter).
            int type = readInt(args, StringDecoder.decode(""));
            MyPoiModel origin = readPoi(args, StringDecoder.decode(""));
            // Callers pass type 1 (nearby) with an origin.
            setSearchType(origin != null ? 1 : type);
            setSearchOrigin(origin);
        }
        List<String> hotKeywords = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.search_hot_keywords)));
        hotAdapter = new SearchHotAdapter(getHostContext(), hotKeywords, mode);
        hotAdapter.setOnSearchHotOnClickListener(this);
        hotRecycler.setAdapter(hotAdapter);

        historyAdapter = new SearchHistoryAdapter2(getHostContext(), new ArrayList<>());
        historyAdapter.setOnSearchHistoryOnClickListener(this);
        historyRecycler.setAdapter(historyAdapter);

        showOrigin();
        showCity();
        loadHistory();
        String keyword = args != null ? readString(args, StringDecoder.decode("")) : null;
        if (!StringUtils.isNullOrEmpty(keyword)) {
            keywordEdit.setText(keyword);
            search(keyword);
        }
    }

    /** The page's arguments are its search (read in {@link #initData()}), not a bundle for the main screen. */
    @Override
    public void handleBundle(Bundle bundle) {
    }

    // ---------------------------------------------------------------- input

    private boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
            search(view.getText().toString());
            return true;
        }
        return false;
    }

    /** An emptied box brings the popular keywords and the history back. */
    public void onKeywordChanged(String text) {
        if (clearImage != null) {
            clearImage.setVisibility(text.isEmpty() ? View.GONE : View.VISIBLE);
        }
        if (text.trim().isEmpty()) {
            showHome();
        }
    }

    /**
     * Records {@code keyword} in the history and searches it: under the main screen the main screen
     * shows and searches it, else this page does.
     */
    public void search(String keyword) {
        if (keyword == null || keyword.trim().isEmpty()) {
            return;
        }
        keyword = keyword.trim();
        setKeyword(keyword);
        new HistoryRecorder(getHostContext()).saveKeyword(keyword);
        loadHistory();
        hideKeyboard();

        MyPoiModel origin = getNearbyOrigin();
        Fragment parent = getParentFragment();
        if (parent instanceof BaseFragment2) {
            ((BaseFragment2) parent).showKeywordResult(getSearchType(), keyword, getKeywordCode(), origin, false);
            return;
        }
        setPageIndex(0);
        showResults();
        searchPoi();
    }

    /** Hides the soft keyboard of the search box (through the window, so no system service name is needed). */
    private void hideKeyboard() {
        if (getActivity() != null && keywordEdit != null) {
            androidx.core.view.WindowCompat.getInsetsController(getActivity().getWindow(), keywordEdit)
                    .hide(androidx.core.view.WindowInsetsCompat.Type.ime());
        }
    }

    /** Searches the current keyword, page {@link #getPageIndex()}; the answer comes to this page. */
    @Override
    public void searchPoi() {
        if (StringUtils.isNullOrEmpty(getKeyword()) || getHostContext() == null) {
            return;
        }
        if (searcher == null) {
            searcher = new PoiSearcher2(getHostContext(), mode);
        }
        double[] point = parseCoordinates(getKeyword());
        if (point != null) {
            // "latitude,longitude": the place at these coordinates.
            searcher.searchLatLng(point[0], point[1], this);
        } else {
            searcher.searchKeyword(getKeyword(), getKeywordCode(), getNearbyOrigin(), getSearchType(), getPageIndex(), this);
        }
    }

    /** The places found (a page of them). */
    @Override
    public void onPoiResults(List<MyPoiModel> results) {
        if (getView() == null) {
            return;
        }
        showResults();
        emptyText.setVisibility(View.GONE);
        hideSuggestionCities();
        if (resultAdapter == null) {
            resultAdapter = new SearchResultAdapter(getHostContext(), new ArrayList<>(), getNearbyOrigin());
            resultAdapter.setOnSelectSearchResultListener(this);
            resultAdapter.getLoadMoreModule().setOnLoadMoreListener(() -> {
                setPageIndex(getPageIndex() + 1);
                searchPoi();
            });
            resultRecycler.setAdapter(resultAdapter);
        }
        resultAdapter.setKeyword(getKeyword());
        resultAdapter.setOrigin(getNearbyOrigin());
        if (resultAdapter.getLoadMoreModule().isLoading()) {
            resultAdapter.getLoadMoreModule().loadMoreComplete();
        }
        if (getPageIndex() == 0) {
            resultAdapter.setNewInstance(new ArrayList<>(results));
        } else {
            resultAdapter.addData(results);
        }
        resultAdapter.getLoadMoreModule().setEnableLoadMore(results.size() >= searcherPageSize());
    }

    /** Nothing (more) found. */
    @Override
    public void onNoData(String message) {
        super.onNoData(message);
        if (getView() == null) {
            return;
        }
        if (getPageIndex() > 0 && resultAdapter != null) {
            resultAdapter.getLoadMoreModule().loadMoreEnd();
            return;
        }
        showResults();
        hideSuggestionCities();
        if (resultAdapter != null) {
            resultAdapter.setNewInstance(new ArrayList<>());
        }
        emptyText.setVisibility(View.VISIBLE);
    }

    /** The keyword has no place in the city, but in these cities. */
    @Override
    public void onSuggestionCities(List<SuggestionCity> cities) {
        if (getView() == null) {
            return;
        }
        showResults();
        emptyText.setVisibility(View.VISIBLE);
        if (cityAdapter == null) {
            cityAdapter = new SuggestionCityAdapter(getHostContext(), new ArrayList<>(cities));
            cityAdapter.setOnClickCityListener(this);
            cityRecycler.setAdapter(cityAdapter);
        } else {
            cityAdapter.setNewInstance(new ArrayList<>(cities));
        }
        suggestCityText.setVisibility(View.VISIBLE);
        cityRecycler.setVisibility(View.VISIBLE);
    }

    /** A suggested city: the keyword is searched there. */
    @Override
    public void onCitySelected(SuggestionCity city) {
        if (city == null) {
            return;
        }
        setKeywordCode(!StringUtils.isNullOrEmpty(city.getCityCode()) ? city.getCityCode() : city.getCityName());
        setSearchType(0);
        showCity(city.getCityName());
        search(getKeyword());
    }

    /** A place of the list: back to the screen that asked, else its actions. */
    @Override
    public void onSelect(int position, MyPoiModel poi) {
        Activity activity = getActivity();
        if (activity != null && activity.getCallingActivity() != null && resultAdapter != null) {
            Bundle bundle = new Bundle();
            // The keys are the ones the screens that open the search read (MainMapFragment.onActivityResult).
            bundle.putInt(StringDecoder.decode(""), getSearchType());
            bundle.putString(StringDecoder.decode(""), getKeywordCode());
            bundle.putParcelable(StringDecoder.decode(""), getNearbyOrigin());
            bundle.putString(StringDecoder.decode(""), getKeyword());
            bundle.putInt(StringDecoder.decode(""), position);
            bundle.putParcelableArrayList(StringDecoder.decode(""), new ArrayList<>(resultAdapter.getData()));
            Intent data = new Intent();
            data.putExtras(bundle);
            data.putExtra(EXTRA_PICKED, poi);
            activity.setResult(RESULT_POI, data);
            activity.finish();
        } else if (poi != null) {
            NavHelper.showPoiActionDialog(getHostContext(), poi);
        }
    }

    // ---------------------------------------------------------------- popular keywords, classes, history

    /** A popular keyword is searched around the origin (or here); the last one opens the class search. */
    @Override
    public void onHotKeywordClick(int position, String keyword) {
        if (position == hotAdapter.getData().size() - 1) {
            openClassSearch();
            return;
        }
        setSearchType(1);
        keywordEdit.setText(keyword);
        search(keyword);
    }

    public final void openClassSearch() {
        Intent intent = new Intent(getHostContext(), SearchScreen.class);
        intent.putExtra(SearchActivity.EXTRA_CLASS_SEARCH, true);
        startActivityForResult(intent, REQUEST_CLASS);
    }

    public final void openCityPick() {
        startActivityForResult(new Intent(getHostContext(), CityPickScreen.class), REQUEST_CITY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null || data.getExtras() == null) {
            return;
        }
        String value = data.getExtras().getString(StringDecoder.decode(""));
        if (StringUtils.isNullOrEmpty(value)) {
            return;
        }
        if (RESULT_CLASS == resultCode) {
            // A class: its places around the origin (or here).
            setSearchType(1);
            keywordEdit.setText(value);
            search(value);
        } else if (RESULT_CITY == resultCode) {
            setKeywordCode(value);
            setSearchType(0);
            showCity(value);
            if (getParentFragment() instanceof BaseFragment2) {
                ((BaseFragment2) getParentFragment()).setKeywordCode(value);
            }
        }
    }

    @Override
    public void onHistoryItemSelected(SearchHistory history) {
        keywordEdit.setText(history.getKeyword());
        keywordEdit.setSelection(keywordEdit.getText().length());
        search(history.getKeyword());
    }

    @Override
    public void onHistoryDelete(SearchHistory history) {
        new HistoryStore(getHostContext()).delete(history);
        historyLayout.setVisibility(historyAdapter.getData().size() > 1 ? View.VISIBLE : View.GONE);
    }

    public final void clearHistory() {
        new HistoryStore(getHostContext()).clear();
        loadHistory();
    }

    /** Shows the search history, newest first. */
    public final void loadHistory() {
        if (historyAdapter == null) {
            return;
        }
        List<SearchHistory> list = new HistoryStore(getHostContext()).list();
        historyAdapter.setNewInstance(list);
        historyLayout.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
    }

    // ---------------------------------------------------------------- what the main screen asks

    @Override
    public void refresh() {
        if (getView() == null) {
            return;
        }
        hiddenState = false;
        loadHistory();
        showOrigin();
        String text = keywordEdit.getText().toString();
        if (text.trim().isEmpty()) {
            showHome();
        }
    }

    /** Whether the page shows the places found (the keyboard then stays down). */
    public boolean isInputVisible() {
        return resultLayout != null && resultLayout.getVisibility() == View.VISIBLE;
    }

    /** The main screen hid ({@code true}) or shows the page. */
    public void setHiddenState(boolean hidden) {
        hiddenState = hidden;
        if (hidden && keywordEdit != null) {
            hideKeyboard();
        }
    }

    /** Search type: 0 by keyword, 1 around the origin. */
    public void setType(int type) {
        setSearchType(type);
        showOrigin();
    }

    public void setOrigin(MyPoiModel origin) {
        setSearchOrigin(origin);
        showOrigin();
    }

    /** Puts {@code keyword} into the search box. */
    @Override
    public void setKeyword(String keyword) {
        super.setKeyword(keyword);
        if (keywordEdit != null && keyword != null && !keyword.equals(keywordEdit.getText().toString())) {
            keywordEdit.removeTextChangedListener(keywordWatcher);
            keywordEdit.setText(keyword);
            keywordEdit.setSelection(keyword.length());
            keywordEdit.addTextChangedListener(keywordWatcher);
        }
    }

    /** The city the keyword is searched in. */
    @Override
    public void setKeywordCode(String keywordCode) {
        super.setKeywordCode(keywordCode);
        showCity(keywordCode);
    }

    /** The map engine changed: later searches use its search. */
    public void setMode(int mode) {
        if (this.mode != mode) {
            this.mode = mode;
            if (searcher != null) {
                searcher.release();
                searcher = null;
            }
        }
    }

    /** The map engine changed while the page is open: the shown keyword is searched again with it. */
    public void switchMode(int mode) {
        setMode(mode);
        if (isInputVisible() && !StringUtils.isNullOrEmpty(getKeyword()) && !(getParentFragment() instanceof BaseFragment2)) {
            setPageIndex(0);
            searchPoi();
        }
    }

    /** The map centre left ({@code true}) or came back to the own position. */
    public void setCenterMoved(boolean moved) {
        centerMoved = moved;
        if (!moved) {
            setSearchOrigin(null);
            showOrigin();
        }
    }

    /** The place at the map centre: nearby searches are made around it when the centre was moved. */
    @Override
    public void showPoiInfo(MyPoiModel poi, int distance) {
        if (centerMoved && poi != null) {
            setSearchOrigin(poi);
        }
        showOrigin();
    }

    public void onMapVisibilityChanged(boolean visible) {
        mapVisible = visible;
        if (visible && keywordEdit != null) {
            hideKeyboard();
        }
    }

    @Override
    public void releaseResources() {
        super.releaseResources();
        if (keywordEdit != null && keywordWatcher != null) {
            keywordEdit.removeTextChangedListener(keywordWatcher);
            keywordEdit.setOnEditorActionListener(null);
        }
    }

    // ---------------------------------------------------------------- helpers

    /** The place nearby searches are made around: the origin, else the own position. */
    public MyPoiModel getNearbyOrigin() {
        if (getSearchOrigin() != null) {
            return getSearchOrigin();
        }
        MyPoiModel here = AppState.getMyLocation();
        return here != null && (here.getLatitude() != 0 || here.getLongitude() != 0) ? here : null;
    }

    public final void showHome() {
        if (homeLayout == null) {
            return;
        }
        homeLayout.setVisibility(View.VISIBLE);
        resultLayout.setVisibility(View.GONE);
    }

    public final void showResults() {
        homeLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
    }

    private void hideSuggestionCities() {
        suggestCityText.setVisibility(View.GONE);
        cityRecycler.setVisibility(View.GONE);
    }

    private void showOrigin() {
        if (nearbyText == null) {
            return;
        }
        MyPoiModel origin = getSearchOrigin();
        if (getSearchType() == 1 && origin != null && !StringUtils.isNullOrEmpty(origin.getName())) {
            nearbyText.setText(getString(R.string.search_nearby_of, origin.getName()));
            nearbyText.setVisibility(View.VISIBLE);
        } else {
            nearbyText.setVisibility(View.GONE);
        }
    }

    private void showCity() {
        showCity(getKeywordCode());
    }

    private void showCity(String city) {
        if (cityText != null) {
            cityText.setText(StringUtils.isNullOrEmpty(city) ? getString(R.string.search_city_all) : city);
        }
    }

    private int searcherPageSize() {
        return searcher != null ? searcher.pageSize : PAGE_SIZE;
    }

    /** "latitude,longitude" (or with a space) as the two numbers, else null. */
    public static double[] parseCoordinates(String text) {
        if (text == null) {
            return null;
        }
        String[] parts = text.trim().split("[,，\\s]+");
        if (parts.length != 2) {
            return null;
        }
        try {
            double latitude = Double.parseDouble(parts[0]);
            double longitude = Double.parseDouble(parts[1]);
            if (Math.abs(latitude) > 90 || Math.abs(longitude) > 180) {
                return null;
            }
            return new double[]{latitude, longitude};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static int readInt(Bundle args, String key) {
        Object value = args.get(key);
        return value instanceof Integer ? (Integer) value : 0;
    }

    private static MyPoiModel readPoi(Bundle args, String key) {
        Object value = args.get(key);
        return value instanceof MyPoiModel ? (MyPoiModel) value : null;
    }

    private static String readString(Bundle args, String key) {
        Object value = args.get(key);
        return value instanceof String ? (String) value : null;
    }

    /** The search history table: newest first, one entry deleted, all deleted. */
    public static class HistoryStore extends BaseDao {

        public HistoryStore(Context context) {
            super(context);
        }

        public List<SearchHistory> list() {
            if (getReadableSession() == null) {
                return new ArrayList<>();
            }
            return getReadableSession().getHistorySearchModelDao().queryBuilder()
                    .orderDesc(HistorySearchModelDao.Properties.Time).limit(20).list();
        }

        public void delete(SearchHistory history) {
            if (history != null && history.getSearchId() != null && getWritableSession() != null) {
                getWritableSession().getHistorySearchModelDao().deleteByKey(history.getSearchId());
            }
        }

        public void clear() {
            if (getWritableSession() != null) {
                getWritableSession().getHistorySearchModelDao().deleteAll();
            }
        }
    }
}
