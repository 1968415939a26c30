// Stand-in for the Baidu Navi SDK's group of guidance-screen buttons ("buckets"): no guidance screen runs here, so the
// group holds no sub-components, listens to no messages and answers no API calls of its own.
package com.baidu.navisdk.pronavi.ui.bucket.component;

import android.os.Message;

import com.baidu.navisdk.apicenter.Api;
import com.baidu.navisdk.apicenter.StringDecoder;
import com.baidu.navisdk.pronavi.ui.base.RGUiContext;

public class RGBucketGroupComponent {
    protected final RGUiContext mContext;

    public RGBucketGroupComponent(RGUiContext context) {
        this.mContext = context;
    }

    public <T> T getSubComponent(int slot, Class<T> type) {
        return null;
    }

    public int[] getMessageIds() {
        return null;
    }

    public void handleMessage(Message message) {
    }

    public StringDecoder handleApi(Api api) {
        return null;
    }
}
