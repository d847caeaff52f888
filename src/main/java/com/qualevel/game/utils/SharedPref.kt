/*
 * Lets a class declare a String property with "by SharedPref(...)", so reads and writes go
 * straight to the private "game" preferences file, one key per instance.
 */
package com.qualevel.game.utils

import android.content.Context
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A String property kept in the game's SharedPreferences under name.
 */
class SharedPref(context: Context, private val name: String, private val default: String) : ReadWriteProperty<Any?, String> {
    private val prefs = context.getSharedPreferences("game", Context.MODE_PRIVATE)

    override fun getValue(thisRef: Any?, property: KProperty<*>): String {
        // Falls back to default when the key is missing or holds null.
        return prefs.getString(name, default) ?: default
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: String) {
        // apply writes to disk in the background but updates the in-memory value at once.
        prefs.edit().putString(name, value).apply()
    }
}
