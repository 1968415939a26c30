/*
 * Stand-in for the Baidu TTS SDK (com.baidu.tts; not served, native code, online service): a speech synthesizer
 * that produces no sound. Authorisation and initialisation succeed (0); speaking a text reports synthesis start,
 * finish, speech start, progress and finish to the listener on the main thread, as if the text had been spoken.
 * Parameters, keys and the stream type are kept.
 */
package com.baidu.tts.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
    public static final String PARAM_SPEAKER = "per";
    public static final String PARAM_VOLUME = "vol";
    public static final String PARAM_SPEED = "spd";
    public static final String PARAM_PITCH = "pit";

    private static SpeechSynthesizer instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<>();
    private Context context;
    private String appId;
    private String apiKey;
    private String secretKey;
    private int audioStreamType;
    private SpeechSynthesizerListener listener;
    private int nextUtterance;

    private SpeechSynthesizer() {
    }

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) {
            instance = new SpeechSynthesizer();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public int setAppId(String appId) {
        this.appId = appId;
        return 0;
    }

    public int setApiKey(String apiKey, String secretKey) {
        this.apiKey = apiKey;
        this.secretKey = secretKey;
        return 0;
    }

    public boolean auth(TtsMode mode) {
        return true;
    }

    public int initTts(TtsMode mode) {
        return 0;
    }

    public int setAudioStreamType(int streamType) {
        this.audioStreamType = streamType;
        return 0;
    }

    public int setParam(String key, String value) {
        params.put(key, value);
        return 0;
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    public int speak(String text) {
        final SpeechSynthesizerListener target = listener;
        final String id = String.valueOf(nextUtterance++);
        final int length = text != null ? text.length() : 0;
        if (target != null) {
            handler.post(() -> {
                target.onSynthesizeStart(id);
                target.onSynthesizeFinish(id);
                target.onSpeechStart(id);
                target.onSpeechProgressChanged(id, length);
            });
            handler.post(() -> target.onSpeechFinish(id));
        }
        return 0;
    }

    public int stop() {
        handler.removeCallbacksAndMessages(null);
        return 0;
    }
}
