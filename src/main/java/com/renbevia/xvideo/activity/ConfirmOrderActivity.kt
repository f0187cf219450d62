/*
 * The order step: it reuses the goods detail screen with its own title and button text, and
 * overrides buy so that the button places an order for the same id instead of opening a further
 * screen.
 */
package com.renbevia.xvideo.activity

import com.calronix.baselib.client.BaseResponse
import com.calronix.baselib.imp.BaseCallback
import com.calronix.baselib.tools.EasyToast
import com.renbevia.xvideo.bean.NullBean

/**
 * Places the order for the goods of extra "id" and opens MyOrderActivity, which closes both goods screens.
 */
class ConfirmOrderActivity : GoodsDetailsActivity("确认订单", "提交订单") {
    override fun buy() {
        mMainModel.getPlaceOrder(goodsId, object : BaseCallback<BaseResponse<NullBean>> {
            override fun onSuccess(result: BaseResponse<NullBean>) {
                EasyToast.DEFAULT.show(result.message)
                // MyOrderActivity opens only after the order call succeeds; an error keeps this
                // screen open and shows a toast.
                openActivity(MyOrderActivity::class.java)
            }

            override fun onError(message: String) {
                EasyToast.DEFAULT.show(message)
            }
        })
    }
}
