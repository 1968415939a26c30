// Stand-in for the Tencent navigation SDK: a voice prompt (text, optional asset sound, voice type).
package com.tencent.map.navi.data;

public class NaviTts {
    private final String text;
    private final int voiceType;
    private final String assetPath;

    public NaviTts(String text, int voiceType, String assetPath) {
        this.text = text;
        this.voiceType = voiceType;
        this.assetPath = assetPath;
    }

    public String getText() {
        return text;
    }

    /** 1 = play the asset sound */
    public int getVoiceType() {
        return voiceType;
    }

    public String getAssetPath() {
        return assetPath;
    }
}
