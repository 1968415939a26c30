/*
 * Stand-in for the Alibaba Cloud NUI speech SDK (com.alibaba.idst.nui; not served, native code): the TTS engine,
 * producing silence. Initialisation succeeds (0) and keeps the callback; a started task reports, on the main thread,
 * TTS_EVENT_START, a short buffer of silent 16 kHz 16-bit mono PCM per text (about 60 ms per character) and
 * TTS_EVENT_END, as if the text had been synthesized. Cancel stops the tasks not yet reported. Parameters are kept.
 */
package com.alibaba.idst.nui;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class NativeNui {
    private static NativeNui instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<>();
    private INativeTtsCallback callback;
    private int nextTask;

    public static synchronized NativeNui GetInstance() {
        if (instance == null) {
            instance = new NativeNui();
        }
        return instance;
    }

    public int tts_initialize(INativeTtsCallback callback, String parameters, Constants.LogLevel level, boolean saveLog) {
        this.callback = callback;
        return 0;
    }

    public int setparamTts(String key, String value) {
        params.put(key, value);
        return 0;
    }

    public int startTts(String priority, String taskId, String text) {
        final INativeTtsCallback target = callback;
        if (target == null) return -1;
        final String id = taskId != null && !taskId.isEmpty() ? taskId : String.valueOf(++nextTask);
        final int length = text != null ? text.length() : 0;
        handler.post(() -> {
            target.onTtsEventCallback(INativeTtsCallback.TtsEvent.TTS_EVENT_START, id, 0);
            // 16000 samples/s * 2 bytes * 0.06 s per character
            byte[] silence = new byte[Math.max(1, length) * 1920];
            target.onTtsDataCallback("", 0, silence);
            target.onTtsVolCallback(0);
        });
        handler.post(() -> target.onTtsEventCallback(INativeTtsCallback.TtsEvent.TTS_EVENT_END, id, 0));
        return 0;
    }

    public int cancelTts(String taskId) {
        handler.removeCallbacksAndMessages(null);
        return 0;
    }

    public int tts_release() {
        handler.removeCallbacksAndMessages(null);
        callback = null;
        return 0;
    }
}
