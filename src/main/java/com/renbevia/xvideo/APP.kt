/*
 * The Application subclass. On start it stores itself, passes this context to the preferences,
 * toast, network and ad helpers, and then creates and registers the WeChat API object with one app
 * id.
 */
package com.renbevia.xvideo

import android.app.Application
import com.calronix.baselib.manager.SharedPreferencesManager
import com.calronix.baselib.tools.EasyToast
import com.calronix.baselib.utils.NetworkUtils
import com.renbevia.xvideo.ad.TTAdManagerHolder
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class APP : Application() {
    override fun onCreate() {
        super.onCreate()
        instance = this
        // These calls run before any activity is created, which the helpers need because their
        // lateinit and static fields are read later by screens.
        SharedPreferencesManager.init(this)
        EasyToast.init(this)
        NetworkUtils.init(this)
        TTAdManagerHolder.init(this)
        wxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true)
        wxApi.registerApp(WX_APP_ID)
    }

    companion object {
        const val WX_APP_ID = "YOUR_WX_APP_ID"
        lateinit var instance: APP
        lateinit var wxApi: IWXAPI
    }
}
