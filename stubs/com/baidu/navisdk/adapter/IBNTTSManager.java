// Stand-in for the Baidu Navi SDK's TTS manager: the host hands it the player the navigator speaks through.
package com.baidu.navisdk.adapter;

public interface IBNTTSManager {
    void initTTS(IBNOuterTTSPlayerCallback player);

    /** The host's speech player (its speaking methods come from the host's own player interfaces). */
    abstract class IBNOuterTTSPlayerCallback {
    }
}
