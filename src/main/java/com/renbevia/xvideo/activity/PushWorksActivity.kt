/*
 * Publish form shared by the work and ad screens. A subclass passes a type and a title, and the
 * submit button sends both text fields to getPushVideo with that type.
 */
package com.renbevia.xvideo.activity

import android.os.Bundle
import com.calronix.baselib.client.BaseResponse
import com.calronix.baselib.imp.BaseCallback
import com.calronix.baselib.tools.EasyToast
import com.renbevia.xvideo.R
import com.renbevia.xvideo.base.BaseAppActivity
import com.renbevia.xvideo.bean.NullBean
import com.renbevia.xvideo.manager.model.MainModel
import kotlinx.android.synthetic.main.activity_push.*

/**
 * Publishes content and a video url through getPushVideo with this form's type; closes on success.
 */
open class PushWorksActivity(private val type: String = "video", private val label: String = "发布作品") :
    BaseAppActivity() {
    val mMainModel = MainModel()

    override fun initView() = R.layout.activity_push

    override fun bindEvent(savedInstanceState: Bundle?) {
        tvTitle.text = label
        ivReturn.setOnClickListener { finish() }
        tvSubmit.setOnClickListener {
            // Every tap sends a new request with the fields exactly as typed, including empty
            // ones.
            mMainModel.getPushVideo(type, etContent.text.toString(), etUrl.text.toString(),
                object : BaseCallback<BaseResponse<NullBean>> {
                    override fun onSuccess(result: BaseResponse<NullBean>) {
                        EasyToast.DEFAULT.show(result.message)
                        // The form closes only after a successful answer, whose message is shown
                        // as a toast. On error the typed text stays, so the user can submit again.
                        finish()
                    }

                    override fun onError(message: String) {
                        EasyToast.DEFAULT.show(message)
                    }
                })
        }
    }

    // There is nothing to load, so the form starts blank.
    override fun initData() {
    }
}
