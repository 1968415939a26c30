/*
 * Speaks text through the Baidu SpeechSynthesizer and reports each finished utterance through the
 * SpeechController callback. Setup is asynchronous. createSpeechSynthesizer requests voice
 * credentials from the app server for the current language. A reply with code 1 configures the
 * shared SDK instance, and a failed request configures it with built-in credentials. Calls that
 * find no synthesizer yet queue themselves as an InitCallback and run again once it is assigned.
 * This object is registered as the SDK listener before each utterance, so the playing and
 * synthesizing flags and the audio focus held through AudioFocusManager follow the SDK's start,
 * finish and error events.
 */
package app.speech;

import android.content.Context;

import com.baidu.tts.chainofresponsibility.logger.LoggerProxy;
import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;
import com.hjq.toast.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

import app.util.AppUtils;
import app.util.StringUtils;

import app.codec.StringDecoder;

import app.literals.ServerConfig;

import app.sync.SettingsStore;

import app.model.ApiResponse;
import app.model.ParamItem;
import app.model.VoiceConfig;

import app.navigation.JsonCallback;

import me.taldano.bmap.BMapApplication;

public class BaiduSpeaker implements SpeechController, SpeechSynthesizerListener {
    @Override
    public void onSpeechProgressChanged(String s, int i) {

    }

    @Override
    public void onSpeechStart(String s) {
        playing = true;
    }

    @Override
    public void onSynthesizeDataArrived(String s, byte[] bytes, int i, int i1) {

    }

    /**
     * Reports the error to the callback but maps any non-negative SDK code to 0, so only negative
     * codes arrive as failures; for example code -3 is passed on as -3, while code 2 becomes 0.
     * Focus is released in either case.
     */
    @Override
    public void onError(String utteranceId, SpeechError speechError) {
        playing = false;

        if (null != callback) {
            if (speechError.code >= 0) {
                callback.onCompleted(0);
            } else {
                callback.onCompleted(speechError.code);
            }
        }

        AudioFocusManager.getInstance().abandonFocus();
    }

    /**
     * Ends the utterance: clears playing, reports success as 0 and gives the audio focus back.
     */
    @Override
    public void onSpeechFinish(String utteranceId) {
        playing = false;

        if (null != callback) {
            callback.onCompleted(0);
        }

        AudioFocusManager.getInstance().abandonFocus();
    }

    @Override
    public void onSynthesizeStart(String s) {
        synthesizing = true;
    }

    @Override
    public void onSynthesizeFinish(String s) {
        synthesizing = false;
    }

    private Context context;
    private SpeechSynthesizer synthesizer;

    private SpeakCallback callback = null;
    private static BaiduSpeaker instance;
    /**
     * playing is set by speak and onSpeechStart and cleared by finish, error and stopSpeak;
     * synthesizing tracks only the SDK's synthesize start and finish events.
     */
    private boolean playing = false, synthesizing = false;

    /**
     * Starts the asynchronous credential request at once, so synthesizer stays null until the
     * network reply arrives.
     */
    public BaiduSpeaker(Context context) {
        this.context = context;
        createSpeechSynthesizer(null);
    }

    private void createSpeechSynthesizer(final InitCallback initCallback) {
        LoggerProxy.printable(false);

        // Without network the request is skipped after a toast and the InitCallback never runs, so
        // a pending speak is dropped; the next call that finds no synthesizer tries again.
        if (!AppUtils.isNetworkAvailable(context)) {
            ToastUtils.show(StringDecoder.decode(""));
            return;
        }
        GetRequest<ApiResponse<VoiceConfig>> request = OkGo.<ApiResponse<VoiceConfig>>get(ServerConfig.getBaseUrl() + StringDecoder.decode(""))
                .tag(this)
                .params(StringDecoder.decode(""), SettingsStore.getInstance().getLanguage());

        // Both branches configure the same process-wide SDK instance, authenticate and initialise
        // it in online mode, and then run the InitCallback.
        request.execute(new JsonCallback<ApiResponse<VoiceConfig>>() {
            @Override
            public void onError(Response<ApiResponse<VoiceConfig>> response) {
                // When the request fails, built-in credentials are used instead, and
                // AppUtils.isHarmonyOs() picks between two sets.
                super.onError(response);

                synthesizer = SpeechSynthesizer.getInstance();
                synthesizer.setContext(BMapApplication.getInstance());
                if (AppUtils.isHarmonyOs()) {
                    synthesizer.setAppId(StringDecoder.decode(""));
                    synthesizer.setApiKey(StringDecoder.decode(""), StringDecoder.decode(""));
                } else {
                    synthesizer.setAppId(StringDecoder.decode(""));
                    synthesizer.setApiKey(StringDecoder.decode(""), StringDecoder.decode(""));
                }

                synthesizer.auth(TtsMode.ONLINE);
                synthesizer.initTts(TtsMode.ONLINE);

                if (initCallback != null) {
                    initCallback.onInitialized();
                }
            }

            @Override
            public void onSuccess(Response<ApiResponse<VoiceConfig>> response) {
                // A reply without a body or data, or with a code other than 1, leaves synthesizer
                // null and skips the InitCallback.
                if (null == response || null == response.body() || null == response.body().getData()) return;
                if (1 == response.body().getCode()) {

                    synthesizer = SpeechSynthesizer.getInstance();
                    synthesizer.setContext(BMapApplication.getInstance());
                    synthesizer.setAppId(response.body().getData().getAppId());
                    synthesizer.setApiKey(response.body().getData().getApiKey(), response.body().getData().getSecretKey());

                    synthesizer.auth(TtsMode.ONLINE);
                    synthesizer.initTts(TtsMode.ONLINE);

                    if (initCallback != null) {
                        initCallback.onInitialized();
                    }
                }
            }
        });
    }

    /**
     * Keeps one lazily created instance; the context from the first call is retained and contexts
     * passed later are ignored.
     */
    public static BaiduSpeaker getInstance(Context context) {
        if (null == instance) {
            instance = new BaiduSpeaker(context);
        }

        return instance;
    }

    /**
     * The value is handed to the SDK as an audio stream type, not as a loudness level.
     */
    @Override
    public void setVolume(int volume) {
        if (null != synthesizer) {
            synthesizer.setAudioStreamType(volume);
        }
    }

    /**
     * The null check on synthesizer comes first, so even empty text starts setup; the retry that
     * follows then reaches the empty-text check and does nothing.
     */
    @Override
    public void speak(String text) {
        if (null == synthesizer) {
            createSpeechSynthesizer(() -> retrySpeak(text));
            return;
        }

        if (!StringUtils.isNullOrEmpty(text)) {
            AudioFocusManager.getInstance().requestFocus();

            // Registering this listener before each speak makes the finish and error events reach
            // this object's callback and focus handling.
            synthesizer.setSpeechSynthesizerListener(this);
            synthesizer.speak(text);

            // Set as soon as the request is handed to the SDK rather than waiting for
            // onSpeechStart, so isPlaying is already true at that point.
            playing = true;
        }
    }

    /**
     * Overrides speaker, speed and pitch for this utterance; the overrides stay on the shared SDK
     * until init applies the stored settings again. Unlike speak, it leaves the playing flag
     * unchanged.
     */
    @Override
    public void speakWithConfig(ParamItem pitch, String text) {
        if (StringUtils.isNullOrEmpty(text)) return;
        if (null == synthesizer) {
            createSpeechSynthesizer(() -> retrySpeakWithConfig(pitch, text));
            return;
        }

        synthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, pitch.getParameter());
        synthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, StringDecoder.decode(""));
        synthesizer.setParam(SpeechSynthesizer.PARAM_PITCH, StringDecoder.decode(""));

        synthesizer.setSpeechSynthesizerListener(this);

        AudioFocusManager.getInstance().requestFocus();

        synthesizer.speak(text);
    }

    /**
     * When no synthesizer exists, init passes itself as the InitCallback, so the stored settings
     * are applied after the asynchronous setup completes.
     */
    @Override
    public void init() {
        if (null == synthesizer) {
            createSpeechSynthesizer(this::init);
        } else {
            synthesizer.setSpeechSynthesizerListener(this);

            SettingsStore settingsStore = SettingsStore.getInstance();

            synthesizer.setAudioStreamType(settingsStore.getScreenMode());

            // The stored label selects the speaker, and a built-in default is used when nothing is
            // stored.
            String pitch = settingsStore.getLevelLabel();
            if (StringUtils.isNullOrEmpty(pitch)) {
                pitch = StringDecoder.decode("");
            }
            synthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, pitch);

            synthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, StringDecoder.decode(""));

            // The stored speed and pitch levels are divided by ten before being sent as strings,
            // so a stored 50 is sent as 5.
            synthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, settingsStore.getBrightnessLevel() / 10 + "");

            synthesizer.setParam(SpeechSynthesizer.PARAM_PITCH, settingsStore.getAlpha() / 10 + "");
        }
    }

    /**
     * Clears playing and releases focus even when no synthesizer exists.
     */
    @Override
    public void stopSpeak() {
        playing = false;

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
     * Only stops playback; the synthesizer and the singleton stay in place for reuse.
     */
    @Override
    public void destroy() {
        stopSpeak();
    }

    /**
     * True as soon as a synthesizer has been assigned; it does not reflect the outcome of auth or
     * initTts.
     */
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
