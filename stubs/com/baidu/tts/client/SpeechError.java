/*
 * Stand-in for the Baidu TTS SDK (com.baidu.tts; not served, native code): an error reported by the synthesizer.
 */
package com.baidu.tts.client;

public class SpeechError {
    public int code;
    public String description;

    public SpeechError(int code, String description) {
        this.code = code;
        this.description = description;
    }
}
