/*
 * Stand-in for the Baidu TTS SDK (com.baidu.tts; not served, native code): the synthesis mode.
 */
package com.baidu.tts.client;

public enum TtsMode {
    ONLINE
}
