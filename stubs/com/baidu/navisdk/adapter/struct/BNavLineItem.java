// Stand-in for the Baidu Navi SDK's lane struct: the lane's picture.
package com.baidu.navisdk.adapter.struct;

import android.graphics.drawable.Drawable;

public class BNavLineItem {
    private final Drawable drawable;

    public BNavLineItem(Drawable drawable) {
        this.drawable = drawable;
    }

    public Drawable getDrawable() {
        return drawable;
    }
}
