/*
 * Wraps the ad SDK: init sets it up with a context, and get returns its ad manager afterwards.
 */
package com.renbevia.xvideo.ad

import android.content.Context
import com.bytedance.sdk.openadsdk.TTAdManager
import com.bytedance.sdk.openadsdk.TTAdSdk

object TTAdManagerHolder {
    fun init(context: Context) {
        TTAdSdk.init(context)
    }

    fun get(): TTAdManager = TTAdSdk.getAdManager()
}
