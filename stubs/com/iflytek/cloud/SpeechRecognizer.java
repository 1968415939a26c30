/*
 * Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud; not served, native code, online service): a speech
 * recognizer that hears nothing. Creating it reports success (code 0) to the InitListener on the main thread;
 * listening reports, on the main thread, an error (ERROR_NO_RESULT) and no result. Parameters are kept.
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

    public int startListening(RecognizerListener listener) {
        handler.removeCallbacksAndMessages(null);
        if (listener != null) {
            handler.post(() -> listener.onError(new SpeechError(ERROR_NO_RESULT, "no speech recognised")));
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
