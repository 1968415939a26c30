// Stand-in for the Baidu Navi SDK's left button column of the guidance screen.
package com.baidu.navisdk.pronavi.ui.bucket;

import com.baidu.navisdk.pronavi.ui.base.RGUiContext;

public class RGLeftBucketComponent extends RGBucketComponent {

    public RGLeftBucketComponent(RGUiContext context) {
        super(context);
    }
}
