/*
 * Holds one lazily built, lock-guarded instance whose getBaseRequest returns a new map on each
 * call, seeded with the stored token or an empty string when none is saved.
 */
package com.calronix.baselib.client

import android.util.ArrayMap
import com.calronix.baselib.manager.SharedPreferencesManager

class BaseBiz private constructor() {
    fun getBaseRequest(): ArrayMap<String, Any> {
        val baseRequest = ArrayMap<String, Any>()
        baseRequest["token"] = SharedPreferencesManager.loadString("TOKEN", "")
        return baseRequest
    }

    companion object {
        private val instancesLazy = lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { BaseBiz() }
        val instances by instancesLazy
    }
}
