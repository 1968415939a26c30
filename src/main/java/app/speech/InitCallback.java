/*
 * Signals that the speech engine has finished initialising; the default onReady just forwards to
 * onInitialized.
 */
package app.speech;

/**
 * 语音引擎初始化完成回调
 */
@FunctionalInterface
public interface InitCallback {
    void onInitialized();

    /**
     * 引擎资源就绪（同 onInitialized）
     */
    default void onReady() {
        onInitialized();
    }
}
