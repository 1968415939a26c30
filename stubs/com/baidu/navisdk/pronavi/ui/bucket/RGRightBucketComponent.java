// Stand-in for the Baidu Navi SDK's right button column of the guidance screen.
package com.baidu.navisdk.pronavi.ui.bucket;

import com.baidu.navisdk.pronavi.ui.base.RGUiContext;

public class RGRightBucketComponent extends RGBucketComponent {

    public RGRightBucketComponent(RGUiContext context) {
        super(context);
    }
}
