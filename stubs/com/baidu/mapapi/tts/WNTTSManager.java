// Stand-in for the Baidu Map SDK walk/ride navigation part: keeps the app's player that the walk/ride navigator speaks through.
package com.baidu.mapapi.tts;

public class WNTTSManager {
    private static final WNTTSManager INSTANCE = new WNTTSManager();
    private IWNOuterTTSPlayerCallback player;

    public interface IWNOuterTTSPlayerCallback {
        int getTTSState();

        int playTTSText(String text, int type, String extra);

        int playTTSText(String text, int type, int flag);

        void stopTTS();

        void onCompleted(int errorCode);
    }

    public static WNTTSManager getInstance() {
        return INSTANCE;
    }

    public void initTTS(IWNOuterTTSPlayerCallback player) {
        this.player = player;
    }

    public IWNOuterTTSPlayerCallback getPlayer() {
        return player;
    }
}
