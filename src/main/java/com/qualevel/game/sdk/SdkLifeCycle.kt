/*
 * Lists the activity callbacks a channel SDK receives, one method per Android lifecycle or system
 * event, so the activity can pass each one on without knowing which channel is active.
 */
package com.qualevel.game.sdk

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle

/**
 * The game activity's lifecycle, handed on to a channel SDK.
 */
interface SdkLifeCycle {
    fun activityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean
    fun attachBaseContext(newBase: Context): Context
    fun backPressed()
    fun configurationChanged(configuration: Configuration)
    fun create()
    fun destroy()
    fun newIntent(intent: Intent)
    fun pause()
    /**
     * grantResults is nullable here, so implementations must cope with a missing array.
     */
    fun requestPermissionResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray?)
    fun restart()
    fun resume()
    fun saveInstanceState(bundle: Bundle)
    fun start()
    fun stop()
    fun windowFocusChanged(hasFocus: Boolean)
}
