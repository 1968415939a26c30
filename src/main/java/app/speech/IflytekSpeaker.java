/*
 * Speaks text through the iFlytek SpeechSynthesizer. The SDK utility is registered once per
 * process, guarded by the static initialized flag. A synthesizer is then created with an init
 * listener, and success code 0 marks the speaker ready and runs any pending InitCallback. init
 * applies the stored voice, speed, pitch and stream settings. Each utterance passes this object as
 * the SynthesizerListener, so onCompleted reports the result and releases the audio focus taken in
 * speak.
 */
package app.speech;

import android.content.Context;
import android.os.Bundle;

import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;

import app.util.StringUtils;

import app.codec.StringDecoder;

import app.sync.SettingsStore;

import app.model.ParamItem;

import me.taldano.bmap.BMapApplication;

/**
 * 科大讯飞在线语音播报
 *
 */
public class IflytekSpeaker implements SpeechController, SynthesizerListener {
    /**
     * Returns the lazily created singleton; destroy clears it, so the next call builds a fresh
     * speaker.
     */
    public static IflytekSpeaker getInstance(Context context) {
        if (instance == null) {
            instance = new IflytekSpeaker(context);
        }

        return instance;
    }

    private static IflytekSpeaker instance;

    private Context context;

    private SpeechSynthesizer synthesizer;
    private boolean ready = false;
    private SpeakCallback callback = null;

    public IflytekSpeaker(Context context) {
        this.context = context;
        createSynthesizer(null);
    }

    /**
     * The static flag keeps createUtility from running again when later instances are created.
     */
    private void createSynthesizer(InitCallback initCallback) {
        if (!isInitialized()) {
            initUtility();
        }

        // createSynthesizer returns at once; the result of initialisation arrives later through
        // onInitResult.
        synthesizer = SpeechSynthesizer.createSynthesizer(context, code -> onInitResult(initCallback, code));
    }

    /**
     * Any non-zero code leaves ready false and drops the InitCallback.
     */
    private void onInitResult(InitCallback initCallback, int code) {
        // 0 means the synthesizer was created successfully
        if (code == 0) {
            ready = true;
            if (initCallback != null) {
                initCallback.onInitialized();
            }
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setInitialized(boolean initialized) {
        IflytekSpeaker.initialized = initialized;
    }

    private static boolean initialized = false;

    /**
     * Public and static, so the utility can be registered before any speaker exists; it sets the
     * flag that createSynthesizer checks.
     */
    public static void initUtility() {
        SpeechUtility.createUtility(BMapApplication.getInstance(), StringDecoder.decode(""));

        setInitialized(true);
    }

    @Override
    public void setVolume(int volume) {
        if (null != synthesizer) {
            synthesizer.setParameter(StringDecoder.decode(""), volume + "");
        }
    }

    /**
     * Without a synthesizer this only starts setup through init, and the text of this call is not
     * spoken.
     */
    @Override
    public void speak(String text) {
        if (synthesizer == null) {
            init();
        } else {
            if (text == null || text.length() <= 0) {
                return;
            }
            AudioFocusManager.getInstance().requestFocus();

            synthesizer.startSpeaking(text, this);
        }
    }

    /**
     * Sets the voice from the ParamItem and fixed values for the other parameters, then speaks;
     * these values remain until init runs again.
     */
    @Override
    public void speakWithConfig(ParamItem voice, String text) {
        if (StringUtils.isNullOrEmpty(text)) return;
        if (synthesizer == null) {
            init();
        } else {
            synthesizer.setParameter(StringDecoder.decode(""), voice.getParameter());
            synthesizer.setParameter(StringDecoder.decode(""), StringDecoder.decode(""));
            synthesizer.setParameter(StringDecoder.decode(""), StringDecoder.decode(""));
            synthesizer.setParameter(StringDecoder.decode(""), StringDecoder.decode(""));

            AudioFocusManager.getInstance().requestFocus();

            synthesizer.startSpeaking(text, this);
        }
    }

    /**
     * Besides stopping playback, releases the SDK synthesizer and clears the singleton, so
     * getInstance creates a new speaker.
     */
    @Override
    public void destroy() {
        stopSpeak();

        if (null != synthesizer) {
            synthesizer.destroy();
        }

        instance = null;
    }

    /**
     * Creation passes init as its callback, so settings are applied right away to the returned
     * object and again after the SDK reports success.
     */
    @Override
    public void init() {
        if (null == synthesizer) {
            createSynthesizer(this::init);
        }

        if (null != synthesizer) {
            SettingsStore configStore = SettingsStore.getInstance();

            // A stored voice is applied only when present; otherwise the synthesizer keeps its
            // current voice.
            String voiceString = configStore.getStringKey();
            if (!StringUtils.isNullOrEmpty(voiceString)) {
                synthesizer.setParameter(StringDecoder.decode(""), voiceString);
            }

            synthesizer.setParameter(StringDecoder.decode(""), StringDecoder.decode(""));

            // The stored speed and pitch levels go to the SDK unchanged, unlike in BaiduSpeaker,
            // which divides them by ten.
            synthesizer.setParameter(StringDecoder.decode(""), configStore.getBrightnessLevel() + "");

            synthesizer.setParameter(StringDecoder.decode(""), configStore.getAlpha() + "");

            synthesizer.setParameter(StringDecoder.decode(""), StringDecoder.decode(""));

            synthesizer.setParameter(StringDecoder.decode(""), configStore.getScreenMode() + "");

            // ready is set here whether or not onInitResult has reported success.
            ready = true;
        }
    }

    /**
     * Focus is released even when nothing was speaking.
     */
    @Override
    public void stopSpeak() {
        if (null != synthesizer && synthesizer.isSpeaking()) {
            synthesizer.stopSpeaking();
        }
        
        AudioFocusManager.getInstance().abandonFocus();
    }

    @Override
    public void onSpeakBegin() {
    }

    @Override
    public void onBufferProgress(int i, int i1, int i2, String s) {

    }

    @Override
    public void onSpeakPaused() {

    }

    @Override
    public void onSpeakResumed() {

    }

    @Override
    public void onSpeakProgress(int i, int i1, int i2) {

    }

    /**
     * A null error means success and is reported as 0; otherwise the SDK error code is passed on.
     */
    @Override
    public void onCompleted(SpeechError speechError) {
        if (null != callback) {
            if (speechError == null) {
                callback.onCompleted(0);
            } else {
                callback.onCompleted(speechError.getErrorCode());
            }
        }
        
        AudioFocusManager.getInstance().abandonFocus();
    }

    @Override
    public void onEvent(int i, int i1, int i2, Bundle bundle) {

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
    public void restart() {
        init();
    }


    /**
     * Asks the SDK directly instead of keeping a flag, so it returns false while no synthesizer
     * exists.
     */
    @Override
    public boolean isPlaying() {
        return null != synthesizer && synthesizer.isSpeaking();
    }
}
