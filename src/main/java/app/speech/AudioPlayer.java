/*
 * Wraps one TextToSpeech engine and its state. createEngine swaps the engine and resets the flags.
 * onInit sets ready or initFailed and flushes pendingTexts, either speaking them or reporting each
 * one as failed. speak hands the text to the engine, or holds it in pendingTexts and starts or
 * retries the engine. playing counts texts the engine accepted that have not finished. Progress
 * events are posted to the main handler before they touch that counter or the callback.
 */
package app.speech;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.ArrayList;
import java.util.List;

import app.model.ParamItem;
import app.sync.SettingsStore;
import app.util.StringUtils;

/**
 * 系统语音播报（Android TextToSpeech）
 * <p>
 * Speaks through the TTS engine chosen in the settings (its package name, {@code SettingsStore.getToken()}), or the
 * phone's default engine. Speed and pitch come from the voice settings (50 = normal), the audio stream from the
 * stream setting. Texts queue up in the engine, one after another (the navigation player hands them over without
 * waiting); a text given before the engine is ready is spoken once it is. The completion of each text (or the
 * engine's error code) goes to the callback on the main thread.
 */
public class AudioPlayer implements SpeechController, TextToSpeech.OnInitListener {
    /**
     * Shared instance for getInstance; destroy clears it so the next getInstance builds a new
     * player.
     */
    private static AudioPlayer instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private TextToSpeech tts;
    /**
     * Package of the engine in use; null or empty means the phone's default engine.
     */
    private String engine;
    private boolean ready = false;
    /**
     * Number of texts the engine accepted that have not ended yet.
     */
    private int playing = 0;
    /**
     * Texts that arrived before the engine was ready; onInit speaks them or reports them as
     * failed.
     */
    private final List<String> pendingTexts = new ArrayList<>();
    /**
     * Set when onInit fails, so the next speak rebuilds the engine before queuing its text.
     */
    private boolean initFailed = false;
    private int streamType = AudioManager.STREAM_MUSIC;
    /**
     * Increased before each speak, which makes the utterance ids "1", "2" and so on.
     */
    private int utteranceCount = 0;
    private SpeakCallback callback = null;

    private final UtteranceProgressListener progressListener = new UtteranceProgressListener() {
        @Override
        public void onStart(String utteranceId) {
        }

        @Override
        public void onDone(String utteranceId) {
            // The counter and the callback are touched only on the main thread.
            mainHandler.post(() -> onUtteranceEnd(0));
        }

        @Override
        public void onError(String utteranceId) {
            // The older one-argument error is reported with the generic ERROR code.
            onError(utteranceId, TextToSpeech.ERROR);
        }

        @Override
        public void onError(String utteranceId, int errorCode) {
            mainHandler.post(() -> onUtteranceEnd(errorCode));
        }
    };

    public AudioPlayer(Context context) {
        // The application context is kept when there is one, so the long-lived engine does not
        // hold on to the caller's context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        createEngine(SettingsStore.getInstance().getToken());
    }

    public static AudioPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new AudioPlayer(context);
        }
        return instance;
    }

    private void createEngine(String enginePackage) {
        // The old engine is stopped and shut down, dropping its queued speech; playing is reset to
        // match.
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        ready = false;
        initFailed = false;
        playing = 0;
        engine = enginePackage;
        if (StringUtils.isNullOrEmpty(enginePackage)) {
            tts = new TextToSpeech(context, this);
        } else {
            tts = new TextToSpeech(context, this, enginePackage);
        }
        // The listener is attached right after construction, so it is in place for the first
        // utterance.
        tts.setOnUtteranceProgressListener(progressListener);
    }

    @Override
    public void onInit(int status) {
        ready = status == TextToSpeech.SUCCESS;
        initFailed = !ready;
        if (ready) {
            applySettings();
        }
        // The queue is copied and cleared first, because speak or the callback may add to
        // pendingTexts during the loop.
        List<String> texts = new ArrayList<>(pendingTexts);
        pendingTexts.clear();
        for (String text : texts) {
            if (ready) {
                speak(text);
            } else {
                // On a failed init each waiting text is dropped and reported with the init status,
                // so its caller still gets a completion.
                notifyCompleted(status);
            }
        }
    }

    private void applySettings() {
        SettingsStore settingsStore = SettingsStore.getInstance();
        // The stream comes from the settings value getScreenMode.
        streamType = settingsStore.getScreenMode();
        // 50 means normal speed, for example 50 gives 1.0 and 100 gives 2.0; values below 10 count
        // as 10, giving at least 0.2. Pitch below uses the same scale.
        tts.setSpeechRate(Math.max(10, settingsStore.getBrightnessLevel()) / 50f);
        tts.setPitch(Math.max(10, settingsStore.getAlpha()) / 50f);
    }

    private void onUtteranceEnd(int errorCode) {
        // The counter never goes below zero, even when an end arrives after stopSpeak has reset
        // it.
        if (playing > 0) playing--;
        notifyCompleted(errorCode);
    }

    private void notifyCompleted(int errorCode) {
        if (callback != null) {
            callback.onCompleted(errorCode);
        }
    }

    @Override
    public void init() {
        String token = SettingsStore.getInstance().getToken();
        // The engine is rebuilt when there is none, when the setting names a different engine, or
        // when the setting is empty but an explicit engine is in use. For example, engine "a" with
        // an empty setting goes back to the default. Otherwise the settings are applied again once
        // the engine is ready.
        if (tts == null || !StringUtils.isNullOrEmpty(token) && !token.equals(engine)
                || StringUtils.isNullOrEmpty(token) && !StringUtils.isNullOrEmpty(engine)) {
            createEngine(token);
        } else if (ready) {
            applySettings();
        }
    }

    @Override
    public void speak(String text) {
        // Empty text is ignored and gets no callback.
        if (StringUtils.isNullOrEmpty(text)) return;
        // After destroy there is no engine; the text waits while init builds one from the
        // settings.
        if (tts == null) {
            pendingTexts.add(text);
            init();
            return;
        }
        // A failed engine is rebuilt with the same package, and onInit then speaks the held text.
        if (initFailed) {
            pendingTexts.add(text);
            createEngine(engine);
            return;
        }
        if (!ready) {
            pendingTexts.add(text);
            return;
        }
        Bundle params = new Bundle();
        params.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, streamType);
        // QUEUE_ADD appends behind texts already queued instead of interrupting them.
        int result = tts.speak(text, TextToSpeech.QUEUE_ADD, params, String.valueOf(++utteranceCount));
        if (result == TextToSpeech.SUCCESS) {
            playing++;
        } else {
            // A refused text is reported with the engine's result code, posted so the callback
            // never runs inside speak.
            mainHandler.post(() -> notifyCompleted(result));
        }
    }

    /**
     * 用指定引擎试听：参数是引擎包名；设置页关闭时 init() 换回设置中的引擎
     */
    @Override
    public void speakWithConfig(ParamItem voice, String text) {
        if (StringUtils.isNullOrEmpty(text)) return;
        // The voice item's parameter is taken as an engine package name.
        String enginePackage = voice != null ? voice.getParameter() : null;
        if (!StringUtils.isNullOrEmpty(enginePackage) && !enginePackage.equals(engine)) {
            createEngine(enginePackage);
            // The text is queued after the new engine is created and waits for that engine's
            // onInit.
            pendingTexts.add(text);
        } else {
            // With no package given, or the engine already in use, this is a normal speak.
            speak(text);
        }
    }

    @Override
    public void stopSpeak() {
        // Waiting texts are dropped without a callback, and the counter is zeroed before the
        // engine's own queue is stopped.
        pendingTexts.clear();
        playing = 0;
        if (tts != null) {
            tts.stop();
        }
    }

    @Override
    public void destroy() {
        // After this, speak builds a new engine through init, since tts is null.
        stopSpeak();
        if (tts != null) {
            tts.shutdown();
            tts = null;
        }
        ready = false;
        instance = null;
    }

    @Override
    public void setVolume(int streamType) {
        // Despite the name, this sets the audio stream for later speak calls; applySettings
        // replaces it with the setting when it runs.
        this.streamType = streamType;
    }

    @Override
    public void setCallback(SpeakCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public boolean isPlaying() {
        return playing > 0;
    }

    /**
     * 系统默认的 TTS 引擎包名
     */
    public String getDefaultEngine() {
        // Null while there is no engine, for example after destroy.
        return tts != null ? tts.getDefaultEngine() : null;
    }

    /**
     * 已安装的 TTS 引擎
     */
    public List<TextToSpeech.EngineInfo> getEngines() {
        return tts != null ? tts.getEngines() : null;
    }

    /**
     * 当前使用的引擎名称
     */
    public String getVoice() {
        // Returns the label of the engine in use (the set package, else the default). It falls
        // back to the package name when no label is found, and to "" when no package is known.
        String current = !StringUtils.isNullOrEmpty(engine) ? engine : getDefaultEngine();
        if (StringUtils.isNullOrEmpty(current)) return "";
        List<TextToSpeech.EngineInfo> engines = getEngines();
        if (engines != null) {
            for (TextToSpeech.EngineInfo info : engines) {
                if (current.equals(info.name) && !StringUtils.isNullOrEmpty(info.label)) {
                    return info.label;
                }
            }
        }
        return current;
    }
}
