/*
 * Renders the task center from one task-list response. The refresh spinner stops whatever the
 * outcome; on success the coin and balance labels are set and the task container is rebuilt from
 * scratch. Each row picks a click listener by status first and by type second. Whether a listener
 * was found then decides the button's text, whether it is enabled and whether the invite-code
 * field shows. Every listener holds the fragment, which carries out the chosen action.
 */
package com.renbevia.xvideo.fragment

import android.view.LayoutInflater
import android.view.View
import com.calronix.baselib.client.BaseResponse
import com.calronix.baselib.imp.BaseCallback
import com.calronix.baselib.tools.EasyToast
import com.renbevia.xvideo.R
import com.renbevia.xvideo.bean.TaskBean
import kotlinx.android.synthetic.main.fragment_taskcenter.*
import kotlinx.android.synthetic.main.item_task.view.*

/**
 * Ends the refresh, shows coins and balance and builds one row per daily and newcomer task.
 */
class TaskListCallback(private val fragment: TaskCenterFragment) : BaseCallback<BaseResponse<TaskBean>> {
    override fun onSuccess(result: BaseResponse<TaskBean>) {
        fragment.refreshView.finishRefreshing()
        fragment.tvCoin.text = result.data?.coin
        fragment.tvBalance.text = result.data?.balance
        // Clearing first keeps repeated refreshes from stacking duplicate rows; daily tasks are
        // always added before newcomer tasks.
        fragment.llTask.removeAllViews()
        result.data?.day_task?.forEach { addRow(it, result) }
        result.data?.new_task?.forEach { addRow(it, result) }
    }

    override fun onError(message: String) {
        fragment.refreshView.finishRefreshing()
        EasyToast.getDEFAULT().show(message)
    }

    /**
     * A claimed task (status 2) gets no action.
     */
    private fun addRow(task: TaskBean.Task, result: BaseResponse<TaskBean>) {
        val row = LayoutInflater.from(fragment.mContext).inflate(R.layout.item_task, fragment.llTask, false)
        row.tvTaskTitle.text = task.title
        row.tvDescribe.text = task.describe
        row.tvTaskCoin.text = "+${task.coin}金币"
        // Status 2 wins over any type, and playVideo goes to the coin dialog even when its status
        // is 1. Otherwise status 1 claims the reward, and any other status acts by type. E.g. a
        // signIn task with status 1 gets TaskReceiveClickListener; with another status, a tap
        // signs in.
        val listener: View.OnClickListener? = when {
            task.status == 2 -> null
            task.type == "playVideo" -> TaskCoinClickListener(fragment, task)
            task.status == 1 -> TaskReceiveClickListener(fragment, task)
            else -> when (task.type) {
                "watchVideo" -> WatchVideoClickListener()
                "signIn" -> View.OnClickListener { fragment.getSignIn() }
                "inviteCode" -> View.OnClickListener { fragment.getFillInviteCode(row.etCode.text.toString()) }
                "downloadApp" -> View.OnClickListener { fragment.getDownLoadApp(task.download_url ?: "") }
                "invite" -> TaskInviteClickListener(fragment, task)
                "withdraw" -> WithdrawClickListener(fragment, result)
                else -> null
            }
        }
        // An unknown type or status 2 gives no listener, so the row reads 已完成 with its button
        // disabled and the code field hidden.
        row.etCode.visibility = if (task.type == "inviteCode" && listener != null) View.VISIBLE else View.GONE
        row.tvAction.text = if (listener == null) "已完成" else if (task.status == 1) "领取" else "去完成"
        row.tvAction.isEnabled = listener != null
        row.tvAction.setOnClickListener(listener)
        fragment.llTask.addView(row)
    }
}
