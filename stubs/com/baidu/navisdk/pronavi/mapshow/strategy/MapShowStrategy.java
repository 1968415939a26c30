// Stand-in for the Baidu Navi SDK's map display strategy base: the screen size it was made for; a strategy names
// itself and computes the rectangle the map may use (type 2 = landscape).
package com.baidu.navisdk.pronavi.mapshow.strategy;

import android.app.Activity;
import android.graphics.Rect;

public abstract class MapShowStrategy {
    private final int screenWidth;
    private final int screenHeight;

    public MapShowStrategy(int screenWidth, int screenHeight) {
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public String getStrategyName() {
        return getClass().getSimpleName();
    }

    public abstract Rect computeRect(int type, Activity activity);
}
