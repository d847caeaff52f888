package com.qualevel.game

import com.facebook.FacebookSdk
import com.qualevel.game.sdk.SdkFactory

/**
 * The game's Application. The Facebook SDK is initialised here, before any channel SDK uses it,
 * and sdkName is set before startGame or getLanguage read it.
 */
open class Application : android.app.Application() {
    override fun onCreate() {
        super.onCreate()
        @Suppress("DEPRECATION")
        FacebookSdk.sdkInitialize(this)
        SdkFactory.initSdkName()
    }
}
