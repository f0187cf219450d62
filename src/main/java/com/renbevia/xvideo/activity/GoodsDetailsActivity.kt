/*
 * Goods detail screen that subclasses can extend. The constructor's label and button strings set
 * the title bar and button text, initData loads the goods by the intent's id, and the button calls
 * buy.
 */
package com.renbevia.xvideo.activity

import android.os.Bundle
import com.calronix.baselib.client.BaseResponse
import com.calronix.baselib.imp.BaseCallback
import com.calronix.baselib.tools.EasyToast
import com.renbevia.xvideo.R
import com.renbevia.xvideo.base.BaseAppActivity
import com.renbevia.xvideo.bean.GoodsBean
import com.renbevia.xvideo.manager.model.MainModel
import kotlinx.android.synthetic.main.activity_goods.*

/**
 * The goods of extra "id"; its button leads to ConfirmOrderActivity, the same screen that places the order.
 */
open class GoodsDetailsActivity(private val label: String = "商品详情", private val button: String = "立即购买") :
    BaseAppActivity() {
    val mMainModel = MainModel()
    // Read from the intent on every access; a missing id becomes an empty string.
    val goodsId get() = intent.getStringExtra("id") ?: ""

    override fun initView() = R.layout.activity_goods

    override fun bindEvent(savedInstanceState: Bundle?) {
        tvTitle.text = label
        tvBuy.text = button
        ivReturn.setOnClickListener { finish() }
        // buy is open, so a subclass can change what the button does while keeping the rest of
        // this screen.
        tvBuy.setOnClickListener { buy() }
    }

    override fun initData() {
        mMainModel.getGoodsDetails(goodsId, object : BaseCallback<BaseResponse<GoodsBean>> {
            override fun onSuccess(result: BaseResponse<GoodsBean>) {
                // The fields are filled only when the call succeeds; on error they keep their
                // layout text.
                tvName.text = result.data?.name
                tvPrice.text = "￥${result.data?.price}"
                tvDescribe.text = result.data?.describe
            }

            override fun onError(message: String) {
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    open fun buy() {
        // Passes this screen's extras on unchanged, so the next screen reads the same id.
        openActivity(ConfirmOrderActivity::class.java, intent.extras)
    }
}
