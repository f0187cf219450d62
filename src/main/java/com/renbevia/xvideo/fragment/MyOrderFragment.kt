/*
 * Shows one tab of the user's orders. newInstance stores the status in the arguments, bindEvent
 * builds an adapter that shows each order's name and price, and initData fetches the orders with
 * that status into it. The adapter must exist before initData's callback arrives, because the
 * callback writes straight into it.
 */
package com.renbevia.xvideo.fragment

import android.os.Bundle
import android.view.View
import com.calronix.baselib.client.BaseResponse
import com.calronix.baselib.imp.BaseCallback
import com.calronix.baselib.tools.EasyToast
import com.renbevia.xvideo.R
import com.renbevia.xvideo.base.BaseAppFragment
import com.renbevia.xvideo.base.MJBaseAdapter
import com.renbevia.xvideo.bean.OrderBean
import com.renbevia.xvideo.manager.model.MainModel
import kotlinx.android.synthetic.main.adapter_my_order.view.*
import kotlinx.android.synthetic.main.fragment_my_order.*

/**
 * The user's orders with one status: "all", or "0" to "4" as in OrderBean.
 */
class MyOrderFragment : BaseAppFragment() {
    lateinit var mAdapter: MJBaseAdapter<OrderBean>

    override fun initView() = R.layout.fragment_my_order

    override fun bindEvent() {
        mAdapter = object : MJBaseAdapter<OrderBean>(mContext, ArrayList(), R.layout.adapter_my_order) {
            override fun convert(view: View, item: OrderBean, position: Int) {
                view.tvGoodsName.text = item.goods_name
                // The price is shown as received with a ￥ prefix and no formatting, e.g. 12.5
                // becomes ￥12.5.
                view.tvPrice.text = "￥${item.price}"
            }
        }
        rvOrder.adapter = mAdapter
    }

    override fun initData() {
        // Throws if the fragment was made without newInstance, because both the arguments and the
        // "status" key are required here.
        MainModel().getOrderList(requireArguments().getString("status")!!,
            object : BaseCallback<BaseResponse<List<OrderBean>>> {
                override fun onSuccess(result: BaseResponse<List<OrderBean>>) {
                    // A null data list shows an empty list.
                    mAdapter.updateData(result.data ?: ArrayList())
                }

                override fun onError(message: String) {
                    EasyToast.DEFAULT.show(message)
                }
            })
    }

    companion object {
        fun newInstance(status: String) = MyOrderFragment().apply {
            arguments = Bundle().apply { putString("status", status) }
        }
    }
}
