/*
 * Builds a channel SDK's two halves, the action object and the lifecycle object, each picked by
 * the same switch on SdkFactory.sdkName, with "XS" mapping to the SdkXinSheng pair.
 */
package com.qualevel.game.sdk

import android.app.Activity
import android.os.Bundle
import com.qualevel.game.sdk.xinsheng.SdkXinSheng
import com.qualevel.game.sdk.xinsheng.SdkXinShengLifeCycle

/**
 * Picks the channel SDK by SdkFactory.sdkName; an unknown name gives null.
 */
object SdkCreator {
    fun getSdkAction(factory: SdkFactory, activity: Activity, savedState: Bundle?): SdkAction? {
        // Keep these cases in step with getSdkLifeCycle, or a channel gets one object and null for
        // the other.
        return when (SdkFactory.sdkName) {
            "XS" -> SdkXinSheng(factory, activity, savedState)
            else -> null
        }
    }

    fun getSdkLifeCycle(factory: SdkFactory, activity: Activity): SdkLifeCycle? {
        return when (SdkFactory.sdkName) {
            "XS" -> SdkXinShengLifeCycle(factory, activity)
            else -> null
        }
    }
}
