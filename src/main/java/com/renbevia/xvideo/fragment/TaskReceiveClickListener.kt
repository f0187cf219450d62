/*
 * Sends a ready task's type to the fragment's getReceiveTaskInfo when its claim button is tapped,
 * using the fragment and task given when the listener was built.
 */
package com.renbevia.xvideo.fragment

import android.view.View
import com.renbevia.xvideo.bean.TaskBean

class TaskReceiveClickListener(
    private val fragment: TaskCenterFragment,
    private val task: TaskBean.Task
) : View.OnClickListener {

    /**
     * A task without a type sends an empty string, and the fragment chooses between an ad and a
     * direct claim.
     */
    override fun onClick(v: View) {
        fragment.getReceiveTaskInfo(task.type ?: "")
    }
}
