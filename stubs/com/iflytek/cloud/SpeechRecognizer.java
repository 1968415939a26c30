/*
 * Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud; not served, native code, online service): a speech
 * recognizer over a microphone that a run speaks into ({@link #hear}). Creating it reports success (code 0) to the
 * InitListener on the main thread; listening takes what was spoken since and reports, on the main thread, the
 * speech's begin and end and its words as the last result, or, when nothing was spoken, an error (ERROR_NO_RESULT).
 * Parameters are kept.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    /** Code reported by this stand-in when listening ends: nothing was recognised. */
    public static final int ERROR_NO_RESULT = 10118;

    /** What was spoken into the device's microphone and not yet heard by a recognizer. */
    private static String spoken;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> parameters = new HashMap<>();

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (listener != null) {
            recognizer.handler.post(() -> listener.onInit(0));
        }
        return recognizer;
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

    /** Speaks the words into the device's microphone; the next recognizer that listens hears them. */
    public static synchronized void hear(String words) {
        spoken = words;
    }

    public int startListening(RecognizerListener listener) {
        handler.removeCallbacksAndMessages(null);
        String words;
        synchronized (SpeechRecognizer.class) {
            words = spoken;
            spoken = null;
        }
        if (listener == null) {
            return 0;
        }
        if (words == null || words.isEmpty()) {
            handler.post(() -> listener.onError(new SpeechError(ERROR_NO_RESULT, "no speech recognised")));
        } else {
            handler.post(() -> {
                listener.onBeginOfSpeech();
                listener.onEndOfSpeech();
                listener.onResult(new RecognizerResult(words), true);
            });
        }
        return 0;
    }

    public void stopListening() {
        handler.removeCallbacksAndMessages(null);
    }

    public void cancel() {
        handler.removeCallbacksAndMessages(null);
    }
}
