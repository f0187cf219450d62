/*
 * Logs errors through android.util.Log, under either the shared default tag or a tag passed to
 * newBuilder.
 */
package com.calronix.baselib.tools

import android.util.Log

class EasyLog private constructor(private val tag: String) {
    fun e(message: String) {
        Log.e(tag, message)
    }

    companion object {
        val DEFAULT = EasyLog("EasyLog")

        fun newBuilder(tag: String) = EasyLog(tag)
    }
}
