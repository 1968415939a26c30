/*
 * Stand-in for the Tencent Cloud TTS SDK (com.tencent.qcloudtts; not served, online service): thrown when a text is
 * given before the controller was initialised with its keys.
 */
package com.tencent.qcloudtts.exception;

public class TtsNotInitializedException extends Exception {
    public TtsNotInitializedException(String message) {
        super(message);
    }
}
