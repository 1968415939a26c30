// Stand-in for the Baidu Navi SDK's manager factory: the navi manager, a cruiser that is never started here, and the TTS
// manager that keeps the host's player.
package com.baidu.navisdk.adapter;

import com.baidu.navisdk.adapter.impl.BaiduNaviManager;

public class BaiduNaviManagerFactory {

    private static final IBNCruiserManager CRUISER = new IBNCruiserManager() {
        private boolean started;

        @Override
        public boolean isCruiserStarted() {
            return started;
        }

        @Override
        public void stopCruise() {
            started = false;
        }
    };

    private static final IBNTTSManager TTS = new IBNTTSManager() {
        private IBNOuterTTSPlayerCallback player;

        @Override
        public void initTTS(IBNOuterTTSPlayerCallback player) {
            this.player = player;
        }
    };

    public static IBaiduNaviManager getBaiduNaviManager() {
        return BaiduNaviManager.getInstance();
    }

    public static IBNCruiserManager getCruiserManager() {
        return CRUISER;
    }

    public static IBNTTSManager getTTSManager() {
        return TTS;
    }
}
