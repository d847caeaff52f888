package com.qualevel.game

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.qualevel.game.sdk.SdkFactory
import com.qualevel.game.sdk.SdkParams

/**
 * The game's launcher activity. The game engine is a host that is not part of this project: this
 * screen stands in for it, with a channel login button and a text where the game would start.
 */
class MainActivity : Activity() {
    var sdkFactory: SdkFactory? = null
    private lateinit var channelLogin: Button
    private lateinit var gameView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        channelLogin = findViewById<Button>(R.id.btn_channel_login)!!
        gameView = findViewById<TextView>(R.id.tv_game)!!
        channelLogin.setOnClickListener { sdkFactory?.login() }

        val params = readSdkParams()
        SdkParams.instance = params
        sdkFactory = SdkFactory(this, savedInstanceState, params)
        sdkFactory?.initAndLogin()
    }

    /**
     * The settings file; the system property login.check.server, when set, names the login-check
     * server instead.
     */
    private fun readSdkParams(): SdkParams {
        val json = JSON.parseObject(assets.open("sdk_params.json").bufferedReader().use { it.readText() })
        return SdkParams(
            json.getString("productPrefix"),
            json.getJSONObject("productIdMap"),
            json.getJSONObject("extra"),
            System.getProperty("login.check.server") ?: json.getString("loginCheckServer"),
            json.getJSONObject("clientParams"),
            json.getString("gameLanguage")
        )
    }

    override fun onResume() {
        super.onResume()
        sdkFactory?.getSdkLifeCycle()?.resume()
    }

    fun channelLoginButtonVisible(visible: Boolean) {
        channelLogin.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * The login check passed: the game would start here with its answer.
     */
    fun startGameWith(loginCheckResult: String) {
        gameView.text = getString(R.string.game_started, loginCheckResult)
    }

    fun restartGame() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }
}
