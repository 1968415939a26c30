/*
 * Speaks text through a TtsPlayer and receives its playback events as a QCloudPlayerCallback.
 * Setup is asynchronous. createSpeechSynthesizer requests voice credentials from the app server
 * and builds the player from a reply with code 1, or from built-in values if the request fails,
 * then applies the stored speed and voice type. Calls that find no player queue a retry through
 * InitCallback. The end or stop of playback reports 0 to the SpeakCallback, errors go through
 * handleError, and audio focus is taken in speak and released on end, stop and stopSpeak.
 */
package app.speech;

import android.content.Context;

import app.player.TtsPlayer;

import com.hjq.toast.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.tencent.qcloudtts.callback.QCloudPlayerCallback;
import com.tencent.qcloudtts.exception.TtsException;
import com.tencent.qcloudtts.exception.TtsNotInitializedException;

import app.util.AppUtils;
import app.util.StringUtils;

import app.codec.StringDecoder;

import app.literals.ServerConfig;

import app.model.ApiResponse;
import app.model.VoiceData;
import app.model.ParamItem;

import app.navigation.JsonCallback;

import app.sync.SettingsStore;

public class QCloudSpeaker implements SpeechController, QCloudPlayerCallback {
    private Context context;

    private SpeakCallback callback = null;
    /**
     * Null until the credential request returns and a reply builds the player.
     */
    private TtsPlayer synthesizer;
    private static QCloudSpeaker instance;
    private boolean playing = false;

    public QCloudSpeaker(Context context) {
        this.context = context;
        createSpeechSynthesizer(null);
    }

    private void createSpeechSynthesizer(final InitCallback initCallback) {

        // Without network the request is skipped after a toast and the InitCallback never runs.
        if (!AppUtils.isNetworkAvailable(context)) {
            ToastUtils.show(StringDecoder.decode(""));
            return;
        }
        GetRequest<ApiResponse<VoiceData>> request = OkGo.<ApiResponse<VoiceData>>get(ServerConfig.getBaseUrl() + StringDecoder.decode(""))
                .tag(this)
                .params(StringDecoder.decode(""), SettingsStore.getInstance().getLanguage());

        request.execute(new JsonCallback<ApiResponse<VoiceData>>() {
            @Override
            public void onError(Response<ApiResponse<VoiceData>> response) {
                super.onError(response);

                // When the request fails, the player is initialised with fixed identifiers written
                // into the code.
                synthesizer = new TtsPlayer();

                synthesizer.init(context, 1256966719L, StringDecoder.decode(""), StringDecoder.decode(""));

                synthesizer.setProjectId(1213083L);
                synthesizer.setVolume(10);

                // Speed is derived from the stored level as (level - 50) / 25 rounded, so 0 gives
                // -2, 50 gives 0 and 100 gives 2.
                synthesizer.setSpeed(Math.round((SettingsStore.getInstance().getBrightnessLevel() - 50) / 25));

                // The stored language string is parsed as a number and used as the voice type.
                synthesizer.setVoiceType((int) StringUtils.parseDecimal(SettingsStore.getInstance().getLanguage()));


                if (initCallback != null) {
                    initCallback.onInitialized();
                }
            }

            @Override
            public void onSuccess(Response<ApiResponse<VoiceData>> response) {
                // A reply without a body or data, or with a code other than 1, leaves the player
                // null and skips the InitCallback.
                if (null == response || null == response.body() || null == response.body().getData()) return;
                if (1 == response.body().getCode()) {

                    synthesizer = new TtsPlayer();

                    synthesizer.init(context, response.body().getData().getAppId(), response.body().getData().getSecretId(), response.body().getData().getSecretKey());

                    synthesizer.setProjectId(response.body().getData().getProjectId());
                    synthesizer.setVolume(10);

                    synthesizer.setSpeed(Math.round((SettingsStore.getInstance().getBrightnessLevel() - 50) / 25));

                    synthesizer.setVoiceType((int) StringUtils.parseDecimal(SettingsStore.getInstance().getLanguage()));

                    if (initCallback != null) {
                        initCallback.onInitialized();
                    }
                }
            }
        });
    }

    /**
     * Lazily creates one shared speaker; contexts passed after the first call are ignored.
     */
    public static QCloudSpeaker getInstance(Context context) {
        if (null == instance) {
            instance = new QCloudSpeaker(context);
        }

        return instance;
    }

    /**
     * A non-empty error code is parsed to an int and reported to the callback, and a non-empty
     * message is shown as a toast. Neither step touches the playing flag or the audio focus.
     */
    private void handleError(TtsException ttsException) {
        if (!StringUtils.isNullOrEmpty(ttsException.getErrCode())) {
            if (null != callback) {
                callback.onCompleted((int) StringUtils.parseDecimal(ttsException.getErrCode()));
            }
        }

        if (!StringUtils.isNullOrEmpty(ttsException.getErrMsg())) {
            ToastUtils.show(ttsException.getErrMsg());
        }
    }

    @Override
    public void setVolume(int volume) {
        if (null != synthesizer) {
            synthesizer.setAudioStreamType(volume);
        }
    }

    /**
     * A missing player queues this text for a retry after setup; a TtsNotInitializedException from
     * the player is only logged.
     */
    @Override
    public void speak(String text) {
        try {
            if (null == synthesizer) {
                createSpeechSynthesizer(() -> retrySpeak(text));
                return;
            }

            AudioFocusManager.getInstance().requestFocus();

            // Errors go to handleError, and playback events go to this object's
            // QCloudPlayerCallback methods.
            synthesizer.speak(text, this::handleError, this);

            playing = true;
        } catch (TtsNotInitializedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Forces speed 0, which is what a stored level of 50 yields, and the voice type from the
     * ParamItem, then delegates to speak; both settings persist until init applies the stored ones
     * again.
     */
    @Override
    public void speakWithConfig(ParamItem pitch, String text) {
        if (null == synthesizer) {
            createSpeechSynthesizer(() -> retrySpeakWithConfig(pitch, text));
            return;
        }

        synthesizer.setSpeed(0);

        synthesizer.setVoiceType((int) StringUtils.parseDecimal(pitch.getParameter()));

        speak(text);
    }

    /**
     * Setup here gets no callback, because createSpeechSynthesizer itself already applies the
     * stored speed and voice type.
     */
    @Override
    public void init() {
        if (null == synthesizer) {
            createSpeechSynthesizer(null);
        } else {
            synthesizer.setSpeed(Math.round((SettingsStore.getInstance().getBrightnessLevel() - 50) / 25));

            synthesizer.setVoiceType((int) StringUtils.parseDecimal(SettingsStore.getInstance().getLanguage()));
        }
    }

    @Override
    public void onTTSPlayStart() {
        playing = true;
    }

    @Override
    public void onTTSPlayProgress(String s, int i) {
    }

    @Override
    public void onTTSPlayAudioCachePath(String s) {
    }

    @Override
    public void onTTSPlayResume() {
    }

    @Override
    public void onTTSPlayNext() {
    }

    @Override
    public void onTTSPlayWait() {
    }

    /**
     * Natural end is reported as success 0.
     */
    @Override
    public void onTTSPlayEnd() {
        if (null != callback) {
            callback.onCompleted(0);
        }
        playing = false;

        AudioFocusManager.getInstance().abandonFocus();
    }

    /**
     * A stop is also reported as success 0, the same as a natural end.
     */
    @Override
    public void onTTSPlayStop() {
        if (null != callback) {
            callback.onCompleted(0);
        }
        playing = false;

        AudioFocusManager.getInstance().abandonFocus();
    }

    /**
     * playing is not cleared here; only the player callbacks reset it.
     */
    @Override
    public void stopSpeak() {
        if (null != synthesizer) {
            synthesizer.stop();
        }

        AudioFocusManager.getInstance().abandonFocus();
    }

    private void retrySpeak(String text) {
        speak(text);
    }

    private void retrySpeakWithConfig(ParamItem pitch, String text) {
        speakWithConfig(pitch, text);
    }

    @Override
    public void setCallback(SpeakCallback callback) {
        this.callback = callback;
    }

    /**
     * Only stops playback; the player and the singleton are kept.
     */
    @Override
    public void destroy() {
        stopSpeak();
    }

    @Override
    public boolean isReady() {
        return null != synthesizer;
    }

    @Override
    public void restart() {
        init();
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }
}
