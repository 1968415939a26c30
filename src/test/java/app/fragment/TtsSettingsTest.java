package app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.media.AudioManager;
import android.speech.tts.TextToSpeech;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Collections;

import app.navi.FragmentHostActivity;
import app.navi.MapSettingActivity;
import app.sync.SettingsStore;
import me.taldano.bmap.AppDriver;
import me.taldano.bmap.R;
import me.taldano.bmap.ui.SettingActivity;

/**
 * The voice tab of the settings screen that the main screen's setting entry opens: an audio stream chosen on its
 * stream page (page 52) is saved and is the stream the navigation voice speaks on; a speech engine that its engine
 * page (page 51) keeps for VIP is refused for an unpaid user.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class TtsSettingsTest {

    private final AppDriver driver = new AppDriver();

    @After
    public void close() {
        driver.closeScreens();
    }

    @Test
    public void aStreamChosenIsTheOneTheVoiceSpeaksOnAndAVipEngineIsRefused() {
        SettingActivity settings = driver.enter(driver.startPastSetup(), SettingActivity.class);
        driver.run(() -> settings.tabLayout.getTabAt(MapSettingActivity.TAB_FOURTH).select());

        TtsTypeFragment streams = (TtsTypeFragment) driver.open(settings, R.id.lay_tts_stream_type, FragmentHostActivity.class).page;
        driver.run(() -> streams.routeTypeList.findViewHolderForAdapterPosition(AudioManager.STREAM_SYSTEM).itemView.performClick());
        driver.idle(500);   // the page then speaks the stream's name through the navigation voice player
        assertEquals(AudioManager.STREAM_SYSTEM, SettingsStore.getInstance().getScreenMode());
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        driver.run(() -> tts.getOnInitListener().onInit(TextToSpeech.SUCCESS));   // the phone's TTS service connects
        assertEquals(Collections.singletonList("System"), tts.getSpokenTextList());
        assertEquals(AudioManager.STREAM_SYSTEM, ShadowTextToSpeech.getLastParams().getInt(TextToSpeech.Engine.KEY_PARAM_STREAM));

        TtsTypeListFragment engines = (TtsTypeListFragment) driver.open(settings, R.id.lay_tts, FragmentHostActivity.class).page;
        int engine = SettingsStore.getInstance().getMapLayer();
        Dialog before = ShadowDialog.getLatestDialog();
        driver.run(() -> engines.recyclerView.findViewHolderForAdapterPosition(4).itemView.performClick());   // Alibaba Cloud
        assertEquals(engine, engines.ttsAdapter.getSelectedIndex());
        assertEquals(engine, SettingsStore.getInstance().getMapLayer());
        assertNotSame(before, ShadowDialog.getLatestDialog());
    }
}
