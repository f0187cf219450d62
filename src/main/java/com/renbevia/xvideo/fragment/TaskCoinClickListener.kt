/*
 * Opens the claim dialog for one task row. The title carries the task's coin amount, and the
 * task's extra is passed along, or an empty string when it is null.
 */
package com.renbevia.xvideo.fragment

import android.view.View
import com.renbevia.xvideo.bean.TaskBean

class TaskCoinClickListener(
    private val fragment: TaskCenterFragment,
    private val task: TaskBean.Task
) : View.OnClickListener {

    /**
     * Stores the amount on the fragment before the claim dialog opens, using "0.00" when missing.
     */
    override fun onClick(v: View) {
        fragment.coin = task.coin ?: "0.00"
        fragment.showLqDialog("恭喜获得“${fragment.coin}金币“", task.extra ?: "")
    }
}
