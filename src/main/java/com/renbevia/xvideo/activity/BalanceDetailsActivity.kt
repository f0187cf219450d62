/*
 * Lists a user's records. The screen binds an empty list straight away, then fills it when
 * MainModel's getBalanceList answers for the intent's type extra.
 */
package com.renbevia.xvideo.activity

import android.os.Bundle
import com.calronix.baselib.client.BaseResponse
import com.calronix.baselib.imp.BaseCallback
import com.calronix.baselib.tools.EasyToast
import com.renbevia.xvideo.R
import com.renbevia.xvideo.adapter.MessageAdapter
import com.renbevia.xvideo.base.BaseAppActivity
import com.renbevia.xvideo.bean.MessageBean
import com.renbevia.xvideo.manager.ActivityStackManager
import com.renbevia.xvideo.manager.model.MainModel
import kotlinx.android.synthetic.main.activity_balance_details.*

/**
 * Coin ("type" "1") or balance ("type" "0") records, titled by "name".
 */
class BalanceDetailsActivity : BaseAppActivity() {
    private lateinit var mAdapter: MessageAdapter

    override fun initView() = R.layout.activity_balance_details

    override fun bindEvent(savedInstanceState: Bundle?) {
        tvTitle.text = intent.getStringExtra("name")
        ivReturn.setOnClickListener { ActivityStackManager.getInstances().finish() }
        // The adapter starts with an empty list so the RecyclerView can bind before any data
        // arrives; updateData later swaps in the reply.
        mAdapter = MessageAdapter(mContext, ArrayList(), R.layout.adapter_message_home)
        rvList.adapter = mAdapter
    }

    override fun initData() {
        // A missing type extra is sent as an empty string.
        MainModel().getBalanceList(intent.getStringExtra("type") ?: "",
            object : BaseCallback<BaseResponse<List<MessageBean>>> {
                override fun onSuccess(result: BaseResponse<List<MessageBean>>) {
                    // A reply without data replaces the rows with an empty list instead of leaving
                    // the old ones.
                    mAdapter.updateData(result.data ?: ArrayList())
                }

                override fun onError(message: String) {
                    // On error the list stays as it was, and the message is only shown as a toast.
                    EasyToast.getDEFAULT().show(message)
                }
            })
    }
}
