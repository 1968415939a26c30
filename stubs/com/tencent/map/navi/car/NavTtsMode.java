// Stand-in for the Tencent navigation SDK: how much the navigation speaks.
package com.tencent.map.navi.car;

public enum NavTtsMode {
    MODE_TTS_NORMAL, MODE_TTS_CONCISE, MODE_TTS_SILENT
}
