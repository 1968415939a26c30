package app.speech;

import app.model.ParamItem;

/**
 * 语音播报引擎
 * <p>
 * Every speaker (system TTS, iflytek, Baidu, Alibaba, Tencent Cloud) answers to this. The speakers were written
 * against several names for the same step (speakWithConfig / speakWithParams, setCallback / setListener,
 * restart / reset); the names the player calls lead to whichever one a speaker implements.
 */
public interface SpeechController {
    void init();

    void speak(String text);

    void stopSpeak();

    void destroy();

    boolean isReady();

    boolean isPlaying();

    /**
     * 设置播报的音频流类型
     *
     * @param streamType AudioManager.STREAM_*
     */
    void setVolume(int streamType);

    /**
     * 用指定发音人播报（试听）
     */
    default void speakWithConfig(ParamItem voice, String text) {
        speak(text);
    }

    default void speakWithParams(ParamItem voice, String text) {
        speakWithConfig(voice, text);
    }

    default void speakWithParam(ParamItem voice, String text) {
        speakWithParams(voice, text);
    }

    /**
     * 设置播报完成回调; a speaker that reports no completion keeps none.
     */
    default void setCallback(SpeakCallback callback) {
    }

    default void setListener(SpeakCallback callback) {
        setCallback(callback);
    }

    default void setSpeakCallback(SpeakCallback callback) {
        setListener(callback);
    }

    /**
     * 按当前设置重新初始化
     */
    default void restart() {
        init();
    }

    default void reset() {
        restart();
    }

    default void reinit() {
        reset();
    }

    /**
     * 设置音频流类型（同 setVolume）
     */
    default void setParam(int streamType) {
        setVolume(streamType);
    }
}
