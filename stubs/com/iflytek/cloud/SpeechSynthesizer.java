/*
 * Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud; not served, native code, online service): a speech
 * synthesizer that produces no sound. Creating it reports success (code 0) to the InitListener on the main thread;
 * speaking a text reports begin, buffer and speak progress and completion (no error) to the SynthesizerListener on
 * the main thread, as if the text had been spoken. Parameters are kept.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> parameters = new HashMap<>();
    private SynthesizerListener current;
    private boolean speaking;

    private SpeechSynthesizer() {
    }

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        if (listener != null) {
            synthesizer.handler.post(() -> listener.onInit(0));
        }
        return synthesizer;
    }

    public boolean setParameter(String key, String value) {
        if (key == null) return false;
        if (value == null) {
            parameters.remove(key);
        } else {
            parameters.put(key, value);
        }
        return true;
    }

    public int startSpeaking(String text, SynthesizerListener listener) {
        handler.removeCallbacksAndMessages(null);
        current = listener;
        speaking = true;
        final int length = text != null ? text.length() : 0;
        handler.post(() -> {
            if (listener != current) return;
            listener.onSpeakBegin();
            listener.onBufferProgress(100, 0, length, null);
            listener.onSpeakProgress(100, 0, length);
        });
        handler.post(() -> {
            if (listener != current) return;
            speaking = false;
            current = null;
            listener.onCompleted(null);
        });
        return 0;
    }

    public void stopSpeaking() {
        handler.removeCallbacksAndMessages(null);
        current = null;
        speaking = false;
    }

    public boolean isSpeaking() {
        return speaking;
    }

    public boolean destroy() {
        stopSpeaking();
        return true;
    }
}
