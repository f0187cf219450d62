/*
 * Click handler that opens WithdrawalActivity with the task response's balance as the "price"
 * extra, or "0" when the response carries no data or balance.
 */
package com.renbevia.xvideo.fragment

import android.os.Bundle
import android.view.View
import com.calronix.baselib.client.BaseResponse
import com.renbevia.xvideo.activity.WithdrawalActivity
import com.renbevia.xvideo.bean.TaskBean

class WithdrawClickListener(
    private val fragment: TaskCenterFragment,
    private val result: BaseResponse<TaskBean>
) : View.OnClickListener {

    override fun onClick(v: View) {
        val bundle = Bundle()
        bundle.putString("price", result.data?.balance ?: "0")
        fragment.openActivity(WithdrawalActivity::class.java, bundle)
    }
}
