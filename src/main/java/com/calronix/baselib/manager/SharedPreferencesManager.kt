/*
 * Holds one private preferences file that init opens. Every read needs init to have run first,
 * because the lateinit field throws before it is set.
 */
package com.calronix.baselib.manager

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's stored settings; init is called once from the Application.
 */
object SharedPreferencesManager {
    private lateinit var preferences: SharedPreferences

    fun init(context: Context) {
        preferences = context.getSharedPreferences("baselib", Context.MODE_PRIVATE)
    }

    /**
     * The elvis operator turns the platform type's possible null into defaultValue, so callers
     * always get a non-null string.
     */
    fun loadString(key: String, defaultValue: String): String = preferences.getString(key, defaultValue) ?: defaultValue
}
