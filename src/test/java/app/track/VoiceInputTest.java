package app.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.text.Editable;
import android.text.TextWatcher;

import com.iflytek.cloud.SpeechRecognizer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.fragment.MainMapFragment;
import app.navi.MainActivity;

import me.taldano.bmap.AppDriver;
import me.taldano.bmap.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Voice search from the main screen's menu item (action_listen): the recognizer dialog listens, and the words the
 * microphone heard fill the main screen's search box and are searched (the search stand-in has no place data, so
 * the box is emptied again by the code's "nothing found" path). The item shows only while the voice setting is on,
 * which reads a hidden key ("" here, shared with settings that hold false after the first-run setup), so it is
 * selected through the screen's own menu handling while hidden.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class VoiceInputTest {

    private final AppDriver app = new AppDriver();

    @Test
    public void theWordsHeardFillTheSearchBoxWithNoOtherRecognitionAfterThem() {
        MainActivity main = app.startPastSetup();
        List<String> shown = searchBoxTexts(main);
        int toasts = ShadowToast.shownToastCount();

        SpeechRecognizer.hear("West Lake");
        app.run(() -> shadowOf(main).clickMenuItem(R.id.action_listen));
        app.waitFor(() -> shown.contains("West Lake"));
        app.idle(2000);
        // the parameters the dialog is given before it shows go to the one recognizer that listens: no other one
        // listens after the words were taken and reports an error (heard nothing) to the user
        assertEquals("toasted: " + ShadowToast.getTextOfLatestToast(), toasts, ShadowToast.shownToastCount());
        app.closeScreens();
    }

    @Test
    public void theDialogClosedAtOnceLeavesTheWordsUnheard() {
        MainActivity main = app.startPastSetup();
        List<String> shown = searchBoxTexts(main);

        SpeechRecognizer.hear("West Lake");
        app.run(() -> {
            shadowOf(main).clickMenuItem(R.id.action_listen);
            ShadowDialog.getLatestDialog().dismiss();
        });
        app.idle(2000);
        assertFalse(shown.contains("West Lake"));
        SpeechRecognizer.hear(null);
        app.closeScreens();
    }

    /** Every text the main screen's search box shows from now on. */
    private List<String> searchBoxTexts(MainActivity main) {
        MainMapFragment home = (MainMapFragment) main.getCurrentFragment();
        List<String> shown = new CopyOnWriteArrayList<>();
        app.run(() -> home.searchKeywordText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            public void afterTextChanged(Editable s) { shown.add(s.toString()); }
        }));
        return shown;
    }
}
