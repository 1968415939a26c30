package app.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.model.ParamItem;

/**
 * A navigation instruction handed to the voice player the way the Amap navigator hands it over reaches the engine
 * chosen in the settings (the phone's own TTS by default), and the engine's completion comes back to the player,
 * which then goes on with its queue.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NaviVoicePlayerTest {

    @Test
    public void navigationTextIsSpokenByTheSelectedEngineAndItsCompletionComesBack() {
        Application app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app);
        AudioPlayer.getInstance(app).destroy(); // no system TTS left over from another test
        List<Integer> completions = new ArrayList<>();
        List<String> shown = new ArrayList<>();
        NaviVoicePlayer player = new NaviVoicePlayer(app) {
            @Override
            public void onCompleted(int errorCode) {
                completions.add(errorCode);
                super.onCompleted(errorCode);
            }
        };
        try {
            // as the services and the blind-mode home do (AimlessModeServices.initTts, MainBlindFragment.initSpeaker)
            assertEquals(1, player.getEngineType());
            player.initEngine();
            player.setOnAddPlayTTSTextListener(shown::add);

            // the navigator speaks before the phone's TTS service has answered: the text waits
            player.onGetNavigationText(1, "前方200m右转");
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Collections.singletonList("前方200米右转"), shown);
            assertTrue(player.getPendingTexts().isEmpty());
            assertTrue(completions.isEmpty());

            // the TTS service connects: the waiting text is spoken on the stream set in the settings
            ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
            tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
            assertTrue(player.isEngineReady());
            assertEquals(Collections.singletonList("前方200米右转"), tts.getSpokenTextList());
            assertEquals(android.media.AudioManager.STREAM_MUSIC,
                    ShadowTextToSpeech.getLastParams().getInt(TextToSpeech.Engine.KEY_PARAM_STREAM));
            assertTrue(player.isSpeaking());

            // the engine finishes the text: the completion reaches the player, which checks its queue again
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Collections.singletonList(0), completions);
            assertFalse(player.isSpeaking());
        } finally {
            player.destroy();
        }
    }

    @Test
    public void textsGivenBeforeTheSystemEngineAnswersOrAfterItFailedAreAllSpoken() {
        Application app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app);
        AudioPlayer player = AudioPlayer.getInstance(app);
        try {
            player.speak("前方右转");
            player.speak("前方左转");
            ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
            tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
            assertEquals(Arrays.asList("前方右转", "前方左转"), tts.getSpokenTextList());

            // an engine that failed to start is started again for the next text
            player.speakWithConfig(new ParamItem(null, "com.other.tts"), "掉头");
            TextToSpeech failed = ShadowTextToSpeech.getLastTextToSpeechInstance();
            shadowOf(failed).getOnInitListener().onInit(TextToSpeech.ERROR);
            player.speak("直行");
            TextToSpeech retried = ShadowTextToSpeech.getLastTextToSpeechInstance();
            assertNotSame(failed, retried);
            shadowOf(retried).getOnInitListener().onInit(TextToSpeech.SUCCESS);
            assertEquals(Collections.singletonList("直行"), shadowOf(retried).getSpokenTextList());
        } finally {
            player.destroy();
        }
    }
}
