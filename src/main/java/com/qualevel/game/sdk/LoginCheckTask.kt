package com.qualevel.game.sdk

import com.qualevel.game.MainActivity
import java.util.TimerTask

/**
 * Hands the login check's answer to MainActivity on the UI thread.
 */
class LoginCheckTask(private val factory: SdkFactory) : TimerTask() {
    override fun run() {
        val activity = factory.mActivity as? MainActivity ?: return
        activity.runOnUiThread { activity.startGameWith(factory.getLoginCheckResult()) }
    }
}
