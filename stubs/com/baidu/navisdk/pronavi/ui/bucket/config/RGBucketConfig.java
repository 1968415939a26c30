// Stand-in for the Baidu Navi SDK's button-column layout config: which slots a column holds.
package com.baidu.navisdk.pronavi.ui.bucket.config;

public class RGBucketConfig {
}
