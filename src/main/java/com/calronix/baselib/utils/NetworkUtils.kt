/*
 * Reports whether the device has an active, connected network, using the application context that
 * init stores. Reading isConnected before init throws.
 */
package com.calronix.baselib.utils

import android.content.Context
import android.net.ConnectivityManager

/**
 * The device's connectivity; init is called once from the Application.
 */
object NetworkUtils {
    private lateinit var context: Context

    fun init(appContext: Context) {
        context = appContext.applicationContext
    }

    /**
     * When there is no active network, activeNetworkInfo is null, and the == true test turns that
     * into false.
     */
    @Suppress("DEPRECATION")
    val isConnected: Boolean
        get() = (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo?.isConnected == true
}
