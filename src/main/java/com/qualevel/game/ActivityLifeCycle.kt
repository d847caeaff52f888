/*
 * Logs each activity lifecycle callback at verbose level under one tag, with the activity's class
 * name. It only logs and changes no state.
 */
package com.qualevel.game

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.qualevel.game.utils.LoggerUtil

/**
 * Logs every activity callback.
 */
class ActivityLifeCycle : Application.ActivityLifecycleCallbacks {
    /**
     * One tag for every line, so all lifecycle logs can be filtered together.
     */
    private val tag = "ActivityLifeCycle"

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // localClassName is the class name relative to the app package, for example
        // ".MainActivity" or "MainActivity".
        LoggerUtil.logVerbose(tag, "onActivityCreated: ${activity.localClassName}")
    }

    override fun onActivityStarted(activity: Activity) {
        LoggerUtil.logVerbose(tag, "onActivityStarted: ${activity.localClassName}")
    }

    override fun onActivityResumed(activity: Activity) {
        LoggerUtil.logVerbose(tag, "onActivityResumed: ${activity.localClassName}")
    }

    override fun onActivityPaused(activity: Activity) {
        LoggerUtil.logVerbose(tag, "onActivityPaused: ${activity.localClassName}")
    }

    override fun onActivityStopped(activity: Activity) {
        LoggerUtil.logVerbose(tag, "onActivityStopped: ${activity.localClassName}")
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        LoggerUtil.logVerbose(tag, "onActivitySaveInstanceState: ${activity.localClassName}")
    }

    override fun onActivityDestroyed(activity: Activity) {
        LoggerUtil.logVerbose(tag, "onActivityDestroyed: ${activity.localClassName}")
    }
}
