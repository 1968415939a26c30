package app.navi;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.fragment.ClassSearchFragment;
import app.fragment.SearchFragment;
import app.track2.BaseActivity;
import me.taldano.bmap.R;

/**
 * 搜索页: the search screen. It shows the search page ({@link SearchFragment}) with the extras it was
 * started with (type, origin, keyword), or, with {@link #EXTRA_CLASS_SEARCH}, the search by class
 * ({@link ClassSearchFragment}, which answers the chosen class with result 888). Screens that open it
 * for a result get the chosen place back (result 1000).
 * <p>
 * Callers name it also {@code ui.SearchScreen}, {@code ui.SearchActivity}, {@code ui.PoiPickActivity},
 * {@code ui.PickPlaceActivity}, {@code ui.SelectPlaceActivity}, {@code ui.PoiContainerActivity} (nearby
 * search around a place) and {@code ui.PoiDetailActivity} (a place looked up by its id).
 */
public class SearchActivity extends BaseActivity {

    /** Extra: show the search by class instead of the search page. */
    public static final String EXTRA_CLASS_SEARCH = "class_search";

    public Fragment page;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(R.layout.activity_search);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        page = getSupportFragmentManager().findFragmentById(R.id.lay_content);
        if (page == null) {
            Bundle extras = getIntent().getExtras();
            boolean classSearch = extras != null && extras.getBoolean(EXTRA_CLASS_SEARCH, false);
            page = classSearch ? new ClassSearchFragment() : new SearchFragment();
            page.setArguments(extras != null ? new Bundle(extras) : new Bundle());
            getSupportFragmentManager().beginTransaction().replace(R.id.lay_content, page).commitNow();
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
