/*
 * Stand-in for the Tencent Cloud TTS SDK (com.tencent.qcloudtts; not served, online service): the long-text
 * synthesis and playback controller, producing no sound. Once initialised (keys kept, no server asked), speaking a
 * text reports start, progress and end to the player callback on the main thread, as if the text had been spoken;
 * stopping reports stop. Before init, speaking throws TtsNotInitializedException.
 */
package com.tencent.qcloudtts.LongTextTTS;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.qcloudtts.callback.QCloudPlayerCallback;
import com.tencent.qcloudtts.callback.TtsExceptionHandler;
import com.tencent.qcloudtts.exception.TtsNotInitializedException;

public class LongTextTtsController {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    private long appId;
    private String secretId;
    private String secretKey;
    private long projectId;
    private int voiceSpeed;
    private int voiceType;
    private int voiceVolume;
    private QCloudPlayerCallback current;

    public void init(Context context, long appId, String secretId, String secretKey) {
        this.context = context;
        this.appId = appId;
        this.secretId = secretId;
        this.secretKey = secretKey;
    }

    public void setProjectId(long projectId) {
        this.projectId = projectId;
    }

    public void setVoiceSpeed(int voiceSpeed) {
        this.voiceSpeed = voiceSpeed;
    }

    public void setVoiceType(int voiceType) {
        this.voiceType = voiceType;
    }

    public void setVoiceVolume(int voiceVolume) {
        this.voiceVolume = voiceVolume;
    }

    public void startTts(String text, TtsExceptionHandler exceptionHandler, QCloudPlayerCallback callback)
            throws TtsNotInitializedException {
        if (context == null) {
            throw new TtsNotInitializedException("controller not initialised");
        }
        handler.removeCallbacksAndMessages(null);
        current = callback;
        if (callback == null) return;
        handler.post(() -> {
            if (callback != current) return;
            callback.onTTSPlayStart();
            callback.onTTSPlayProgress(text, 0);
        });
        handler.post(() -> {
            if (callback != current) return;
            current = null;
            callback.onTTSPlayEnd();
        });
    }

    public void stop() {
        handler.removeCallbacksAndMessages(null);
        QCloudPlayerCallback callback = current;
        current = null;
        if (callback != null) {
            handler.post(callback::onTTSPlayStop);
        }
    }
}
