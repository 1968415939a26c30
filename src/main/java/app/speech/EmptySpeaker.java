/*
 * Implements every SpeechController call as a no-op: speaking, settings and callbacks are ignored,
 * isReady and isPlaying always return false, and restart only calls the empty init.
 */
package app.speech;

import app.model.ParamItem;

public class EmptySpeaker implements SpeechController {
    @Override
    public void setVolume(int volume) {

    }

    @Override
    public void speak(String text) {

    }

    @Override
    public void speakWithConfig(ParamItem pitch, String text) {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void init() {

    }

    @Override
    public void stopSpeak() {

    }

    @Override
    public void setCallback(SpeakCallback callback) {

    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void restart() {
        init();
    }

    @Override
    public boolean isPlaying() {
        return false;
    }
}
