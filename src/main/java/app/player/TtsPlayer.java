package app.player;

import android.content.Context;
import android.media.AudioManager;

import com.tencent.qcloudtts.LongTextTTS.LongTextTtsController;
import com.tencent.qcloudtts.callback.QCloudPlayerCallback;
import com.tencent.qcloudtts.callback.TtsExceptionHandler;
import com.tencent.qcloudtts.exception.TtsNotInitializedException;

/**
 * 腾讯云语音合成播放
 * <p>
 * Holds the Tencent Cloud TTS controller with the account keys, project, voice, speed and volume, and speaks texts
 * through it; the player callback gets start/progress/end, the exception handler the request errors.
 */
public class TtsPlayer {
    private final LongTextTtsController controller = new LongTextTtsController();
    private int audioStreamType = AudioManager.STREAM_MUSIC;

    public void init(Context context, long appId, String secretId, String secretKey) {
        controller.init(context, appId, secretId, secretKey);
    }

    public void setProjectId(long projectId) {
        controller.setProjectId(projectId);
    }

    /**
     * @param speed -2 .. 2, 0 = normal
     */
    public void setSpeed(int speed) {
        controller.setVoiceSpeed(Math.max(-2, Math.min(2, speed)));
    }

    public void setVoiceType(int voiceType) {
        controller.setVoiceType(voiceType);
    }

    public void setVolume(int volume) {
        controller.setVoiceVolume(volume);
    }

    public void setAudioStreamType(int streamType) {
        this.audioStreamType = streamType;
    }

    public void speak(String text, TtsExceptionHandler exceptionHandler, QCloudPlayerCallback callback) throws TtsNotInitializedException {
        controller.startTts(text, exceptionHandler, callback);
    }

    public void stop() {
        controller.stop();
    }
}
