/*
 * Receives intents sent back by WeChat. Both onCreate and onNewIntent pass the intent to
 * APP.wxApi.handleIntent with this activity as handler, and that call dispatches to onReq or
 * onResp before finish runs. Only a SendAuth response with ERR_OK is posted. Cancelled or failed
 * logins post nothing, so subscribers receive no event at all for them.
 */
package com.renbevia.xvideo.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.renbevia.xvideo.APP
import com.renbevia.xvideo.bean.EventLoginBean
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import org.greenrobot.eventbus.EventBus

/**
 * WeChat's reply entry: a successful auth reply posts EventLoginBean(90027, code); it closes at once.
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        APP.wxApi.handleIntent(intent, this)
        finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Updates getIntent to the newest intent before handing it on.
        setIntent(intent)
        APP.wxApi.handleIntent(intent, this)
        finish()
    }

    /**
     * Requests coming from WeChat are ignored.
     */
    override fun onReq(req: BaseReq) {
    }

    override fun onResp(resp: BaseResp) {
        // Other response types, and auth replies with any other error code, are dropped silently.
        if (resp is SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            EventBus.getDefault().post(EventLoginBean(90027, resp.code))
        }
    }
}
