// Stand-in for the Baidu Navi SDK's button column of the guidance screen: its layout config and view factory, filled
// in by initComponents().
package com.baidu.navisdk.pronavi.ui.bucket;

import com.baidu.navisdk.pronavi.ui.base.RGUiContext;
import com.baidu.navisdk.pronavi.ui.bucket.config.RGBucketConfig;
import com.baidu.navisdk.pronavi.ui.bucket.factory.RGBucketViewFactory;

public abstract class RGBucketComponent {
    protected final RGUiContext mContext;
    protected RGBucketConfig mContainerConfig;
    protected RGBucketViewFactory mViewFactory;

    protected RGBucketComponent(RGUiContext context) {
        this.mContext = context;
    }

    protected void initComponents() {
        if (mContainerConfig == null) {
            mContainerConfig = new RGBucketConfig();
        }
        if (mViewFactory == null) {
            mViewFactory = new RGBucketViewFactory();
        }
    }
}
