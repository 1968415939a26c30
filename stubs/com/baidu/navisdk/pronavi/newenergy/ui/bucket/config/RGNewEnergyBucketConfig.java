// Stand-in for the Baidu Navi SDK's new-energy button-column layout config (RGNewEnergyBucketConfig).
package com.baidu.navisdk.pronavi.newenergy.ui.bucket.config;

import com.baidu.navisdk.pronavi.ui.bucket.config.RGBucketConfig;

public class RGNewEnergyBucketConfig extends RGBucketConfig {
}
