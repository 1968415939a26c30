// Stand-in for the Baidu Navi SDK's HD map gesture manager: only the gesture adapter type its lazy provider builds.
package com.baidu.navisdk.pronavi.ui.hdmap.map;

import android.view.GestureDetector;

public class RGHDMapGestureManager {

    public static class HDSimpleGestureAdapter extends GestureDetector.SimpleOnGestureListener {
    }
}
