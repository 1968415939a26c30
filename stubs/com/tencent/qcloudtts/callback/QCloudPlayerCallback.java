/*
 * Stand-in for the Tencent Cloud TTS SDK (com.tencent.qcloudtts; not served, online service): what the player
 * reports while it speaks a text.
 */
package com.tencent.qcloudtts.callback;

public interface QCloudPlayerCallback {
    void onTTSPlayStart();

    void onTTSPlayWait();

    void onTTSPlayResume();

    void onTTSPlayStop();

    void onTTSPlayEnd();

    void onTTSPlayNext();

    void onTTSPlayAudioCachePath(String path);

    void onTTSPlayProgress(String currentText, int index);
}
