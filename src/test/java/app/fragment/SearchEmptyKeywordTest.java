/*
 * Opens the search screen with map type 1, enters a keyword of three blanks and sends the
 * keyboard's search action. The test checks that the result area stays hidden and the search home
 * stays shown. It also checks that the history count is unchanged and that no result adapter was
 * ever created.
 */
package app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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

import app.literals.AppState;
import me.taldano.bmap.R;
import me.taldano.bmap.ui.SearchScreen;

/** The search screen refuses a keyword of blanks: nothing is searched and nothing enters the history. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchEmptyKeywordTest {

    @Test
    public void blankKeywordIsNeitherSearchedNorKept() {
        MMKV.initialize(RuntimeEnvironment.getApplication());
        AppState.setMapType(1);
        SearchScreen screen = Robolectric.buildActivity(SearchScreen.class).setup().get();
        SearchFragment page = (SearchFragment) screen.getSupportFragmentManager().findFragmentById(R.id.lay_content);
        EditText box = page.getView().findViewById(R.id.edit_keyword);
        // The history size before the search is the baseline the final check compares against.
        int kept = page.historyAdapter.getData().size();

        box.setText("   ");
        // onEditorAction with IME_ACTION_SEARCH fires the same action as the keyboard's search
        // key.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.GONE, page.getView().findViewById(R.id.lay_result).getVisibility());
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.scroll_search_home).getVisibility());
        assertEquals(kept, page.historyAdapter.getData().size());
        // A null result adapter shows that no result list was built at all, not just that it was
        // left empty.
        assertNull(page.resultAdapter);
    }
}
