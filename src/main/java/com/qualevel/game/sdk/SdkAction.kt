/*
 * Declares the SDK operations that SdkFactory calls; every member is abstract except getAudi,
 * whose default body does nothing.
 */
package com.qualevel.game.sdk

import com.alibaba.fastjson.JSONObject

abstract class SdkAction {
    abstract fun initAndLogin()
    /**
     * Adapters that do not override this never invoke the callback.
     */
    open fun getAudi(callback: SdkSelfCallback){}
    abstract fun showQuitView(): Boolean
    abstract fun setProductIdSetting(productPrefix: String?, productIdMap: JSONObject?)
    abstract fun setExtra(extra: JSONObject?)
    abstract fun login()
    abstract fun logout()
    abstract fun pei(peiMessage: String?)
    abstract fun giveLike(data: String?)
    abstract fun contact()
    abstract fun switchAccount()
    abstract fun userCenter()
    abstract fun showAd(callback: SdkAdCallback)
    abstract fun report2Sdk(data: String?): Unit
}
