/*
 * Routes message-bus events and API calls for the new-energy bucket group to a tips controller or
 * to the tips bucket sub-component. getMessageIds adds two message ids to the parent's list.
 * handleMessage always lets the parent handle a message first, then asks the controller for a tips
 * update. handleApi either hands a tips object to the bucket or requests an update, and passes any
 * other id to the parent.
 */
package com.baidu.navisdk.pronavi.newenergy.ui.bucket.component

import android.os.Message

import com.baidu.navisdk.apicenter.Api
import com.baidu.navisdk.apicenter.StringDecoder
import com.baidu.navisdk.pronavi.newenergy.RGNewEnergyContext
import com.baidu.navisdk.pronavi.newenergy.logic.tips.NewEnergyTipsController
import com.baidu.navisdk.pronavi.newenergy.logic.tips.NewEnergyTipsInfo
import com.baidu.navisdk.pronavi.newenergy.ui.bucket.RGNewEnergyTipsBucket
import com.baidu.navisdk.pronavi.ui.bucket.component.RGBucketGroupComponent

class RGNewEnergyBucketModuleGroup(context: RGNewEnergyContext) : RGBucketGroupComponent(context) {
    /**
     * Built with both the context and this group; the same controller instance serves
     * handleMessage and handleApi.
     */
    private val tipsManager = NewEnergyTipsController(context, this)
    override fun getMessageIds(): IntArray {
        val result = mutableListOf<Int>()
        // Parent ids are copied first, and a null or empty parent array adds nothing, so the
        // result always holds at least the two ids below.
        super.getMessageIds()?.takeIf { it.isNotEmpty() }?.forEach { result.add(it) }
        result.add(4100)
        result.add(4432)
        return result.toIntArray()
    }

    override fun handleMessage(message: Message?) {
        super.handleMessage(message)
        when (message?.what) {
            4100 -> tipsManager.updateTips()
            // Only this id and API 2016 call updateTips with true; 4100 uses the no-argument form.
            4432 -> tipsManager.updateTips(true)
        }
    }

    override fun handleApi(api: Api): StringDecoder? {
        when (api.getApiId()) {
            // 35 is the slot of the new-energy tips bucket
            2015 -> getSubComponent(35, RGNewEnergyTipsBucket::class.java)?.let {
                it.notifyTips(api.get("paramA") as NewEnergyTipsInfo)
            }
            2016 -> tipsManager.updateTips(true)
            else -> return super.handleApi(api)
        }
        // Both handled ids return null, including 2015 when no sub-component exists at slot 35.
        return null
    }
}
