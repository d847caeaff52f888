/*
 * Receives the host activity's lifecycle events for this integration. Only resume does any work:
 * it passes the stored activity to googlePayOnResume. The other hooks do nothing or return their
 * input.
 */
package com.qualevel.game.sdk.xinsheng

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import com.jaldezo.overseassdk.OverseasSdkManager
import com.qualevel.game.sdk.SdkFactory
import com.qualevel.game.sdk.SdkLifeCycle

class SdkXinShengLifeCycle(sdkFactory: SdkFactory?, activity: Activity?) : SdkLifeCycle {
    private val mActivity: Activity? = activity
    /**
     * Returns true for every result without looking at the request code, result code or data.
     */
    override fun activityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        return true;
    }

    override fun attachBaseContext(newBase: Context): Context {
        return newBase;
    }

    override fun backPressed() {
    }

    override fun configurationChanged(configuration: Configuration) {
    }

    override fun create() {
    }

    override fun destroy() {
    }

    override fun newIntent(intent: Intent) {
    }

    override fun pause() {
    }

    override fun requestPermissionResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray?) {
    }

    override fun restart() {
    }

    override fun resume() {
        // The activity is passed as stored, even when it is null.
        OverseasSdkManager.getInstance().googlePayOnResume(mActivity)
    }

    override fun saveInstanceState(bundle: Bundle) {
    }

    override fun start() {
    }

    override fun stop() {
    }

    override fun windowFocusChanged(hasFocus: Boolean) {
    }
}
