/*
 * Sets up the right bucket the same way as the left one: a cloud switch picks the new-energy
 * layout config, and a default view factory is supplied.
 */
package com.baidu.navisdk.pronavi.newenergy.ui.bucket.component

import com.baidu.navisdk.module.cloudconfig.CloudConfigManager
import com.baidu.navisdk.pronavi.newenergy.ui.bucket.config.RGNewEnergyBucketConfig
import com.baidu.navisdk.pronavi.newenergy.ui.bucket.config.RGNewEnergyNewBtnBucketConfig
import com.baidu.navisdk.pronavi.ui.base.RGUiContext
import com.baidu.navisdk.pronavi.ui.bucket.RGRightBucketComponent
import com.baidu.navisdk.pronavi.ui.bucket.factory.RGBucketViewFactory

class RGNewEnergyRightBuckComponent(context: RGUiContext) : RGRightBucketComponent(context) {

    override fun initComponents() {

        if (mContainerConfig == null) {
            // If "NAVI_SUPPORT_NEW_BTN" is absent, the default true selects
            // RGNewEnergyNewBtnBucketConfig; only an explicit false falls back to
            // RGNewEnergyBucketConfig.
            mContainerConfig = if (CloudConfigManager.getInstance().getBoolean("NAVI_SUPPORT_NEW_BTN", true)) {
                RGNewEnergyNewBtnBucketConfig()
            } else {
                RGNewEnergyBucketConfig()
            }
        }

        // As with the config, a factory set beforehand is not replaced.
        if (mViewFactory == null) {
            mViewFactory = RGBucketViewFactory()
        }
    }
}
