/*
 * Checks the search screen with map type 1. The first test searches a word, which must show the
 * empty notice, and then a coordinate pair, which must give one result at that point. A newly
 * opened screen must then list both keywords in its history. The second test marks the screen as
 * opened to pick a place, holds down the first result row past the long-press timeout, and expects
 * a dialog with the screen still open. open() builds a fresh SearchScreen and returns its fragment
 * from the content container.
 */
package app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.literals.AppState;
import app.model.SearchHistory;
import app.navi.MainActivity;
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

        // Each call to open builds a new screen, so whatever the second screen shows must have
        // been kept between screens.
        SearchFragment page = open();
        EditText box = page.getView().findViewById(R.id.edit_keyword);

        // A keyword the search has no place for: the "no result" path.
        box.setText("bakery");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.lay_result).getVisibility());
        // The result area is shown even when it is empty; the empty notice inside it marks the
        // no-result case.
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.text_empty).getVisibility());

        // Coordinates: the search's answer (the point and its address) is listed.
        box.setText("39.9087,116.3975");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, page.getView().findViewById(R.id.text_empty).getVisibility());
        assertEquals(1, page.resultAdapter.getData().size());
        assertEquals(39.9087, page.resultAdapter.getData().get(0).getLatitude(), 1e-9);
        // The result's address is checked only for containing the typed latitude.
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

    @Test
    public void aResultHeldDownShowsItsActionsWithoutPickingIt() {
        MMKV.initialize(RuntimeEnvironment.getApplication());
        AppState.setMapType(1);
        SearchFragment page = open();
        // opened to pick a place: a plain tap on a result returns it and closes the screen
        shadowOf(page.getActivity()).setCallingActivity(new ComponentName(page.getActivity(), MainActivity.class));
        EditText box = page.getView().findViewById(R.id.edit_keyword);
        box.setText("39.9087,116.3975");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
        // The list is measured and laid out so that a view holder exists for position 0.
        page.resultRecycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        page.resultRecycler.layout(0, 0, 1080, 1920);
        View row = page.resultRecycler.findViewHolderForAdapterPosition(0).itemView;

        long down = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Idling for the long-press timeout plus 200 ms while the finger is down lets the
        // long-press callback fire before the up event.
        shadowOf(Looper.getMainLooper()).idleFor(ViewConfiguration.getLongPressTimeout() + 200, TimeUnit.MILLISECONDS);
        row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The screen not finishing shows the hold did not pick the result as a plain tap would.
        assertFalse(page.getActivity().isFinishing());
    }

    /**
     * Builds a new SearchScreen through its whole start-up and returns the SearchFragment in its
     * content container.
     */
    private static SearchFragment open() {
        SearchScreen screen = Robolectric.buildActivity(SearchScreen.class).setup().get();
        return (SearchFragment) screen.getSupportFragmentManager().findFragmentById(R.id.lay_content);
    }
}
