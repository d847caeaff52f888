/*
 * Registers the shared ActivityLifeCycle callbacks, then starts the overseas SDK once per process
 * with the app id from resources and the googleplay channel. The init result is only logged, and
 * nothing here waits on it.
 */
package com.qualevel.game.sdk.xinsheng

import android.util.Log
import com.jaldezo.overseassdk.OverseasSdkManager
import com.jaldezo.overseassdk.callback.SdkInitCallback
import com.qualevel.game.ActivityLifeCycle
import com.qualevel.game.Application
import com.qualevel.game.R

class XinShengApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        registerActivityLifecycleCallbacks(ActivityLifeCycle())
        OverseasSdkManager.getInstance().initSdk(this, getString(R.string.xinsheng_app_id), "googleplay", "YOUR_APP_TOKEN", object : SdkInitCallback {
            override fun sdkInitSuccess() {
                Log.d("XinShengApplication", "Sdk init Success")
            }

            override fun sdkInitFail() {
                Log.d("XinShengApplication", "Sdk init Fail")
            }
        })
    }
}
