/*
 * Receives the end of an utterance: 0 for success, otherwise an engine error code.
 */
package app.speech;

/**
 * 播报完成回调
 *
 */
public interface SpeakCallback {
    void onCompleted(int errorCode);
}
