// Stand-in for the Baidu Navi SDK's factory of guidance-screen button views.
package com.baidu.navisdk.pronavi.ui.bucket.factory;

public class RGBucketViewFactory {
}
