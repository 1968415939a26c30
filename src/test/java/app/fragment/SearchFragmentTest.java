package app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.literals.AppState;
import app.model.SearchHistory;
import me.taldano.bmap.R;
import me.taldano.bmap.ui.SearchScreen;

/** The search screen: a typed keyword is searched through the map engine's search and recorded in the history. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchFragmentTest {

    @Test
    public void typedKeywordIsSearchedShownAndKeptInTheHistory() {
        MMKV.initialize(RuntimeEnvironment.getApplication());
        AppState.setMapType(1); // the Amap search (stand-in: no place data; a point's address is its coordinates)

        SearchFragment page = open();
        EditText box = page.getView().findViewById(R.id.edit_keyword);

        // A keyword the search has no place for: the "no result" path.
        box.setText("bakery");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.lay_result).getVisibility());
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.text_empty).getVisibility());

        // Coordinates: the search's answer (the point and its address) is listed.
        box.setText("39.9087,116.3975");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, page.getView().findViewById(R.id.text_empty).getVisibility());
        assertEquals(1, page.resultAdapter.getData().size());
        assertEquals(39.9087, page.resultAdapter.getData().get(0).getLatitude(), 1e-9);
        assertTrue(page.resultAdapter.getData().get(0).getAddress().contains("39.9087"));

        // Both searches are in the history that the next search screen shows.
        SearchFragment next = open();
        List<String> keywords = new ArrayList<>();
        for (SearchHistory history : next.historyAdapter.getData()) {
            keywords.add(history.getKeyword());
        }
        assertTrue(keywords.contains("39.9087,116.3975"));
        assertTrue(keywords.contains("bakery"));
        assertEquals(View.VISIBLE, next.getView().findViewById(R.id.lay_history).getVisibility());
    }

    private static SearchFragment open() {
        SearchScreen screen = Robolectric.buildActivity(SearchScreen.class).setup().get();
        return (SearchFragment) screen.getSupportFragmentManager().findFragmentById(R.id.lay_content);
    }
}
