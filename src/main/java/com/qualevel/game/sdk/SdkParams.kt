/*
 * Holds the parsed settings in one shared, mutable slot; every field but loginCheckServer may be
 * null.
 */
package com.qualevel.game.sdk

import com.alibaba.fastjson.JSONObject

/**
 * The game's SDK settings, read from assets/sdk_params.json.
 */
class SdkParams(
    val productPrefix: String?,
    val productIdMap: JSONObject?,
    val extra: JSONObject?,
    val loginCheckServer: String,
    val clientParams: JSONObject?,
    val gameLanguage: String?
) {
    companion object {
        /**
         * Null until something assigns it, so readers must check.
         */
        var instance: SdkParams? = null
    }
}
