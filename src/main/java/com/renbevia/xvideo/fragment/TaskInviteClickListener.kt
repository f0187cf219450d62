/*
 * Opens InvitationCodeActivity for an invite task. The task's download_url and describe go into
 * the bundle under "url" and "content", so the new screen reads them by those keys.
 */
package com.renbevia.xvideo.fragment

import android.os.Bundle
import android.view.View
import com.renbevia.xvideo.activity.InvitationCodeActivity
import com.renbevia.xvideo.bean.TaskBean

class TaskInviteClickListener(
    private val fragment: TaskCenterFragment,
    private val task: TaskBean.Task
) : View.OnClickListener {

    /**
     * download_url is passed as "url" unchanged and may be null. describe falls back to an empty
     * string.
     */
    override fun onClick(v: View) {
        val bundle = Bundle()
        bundle.putString("url", task.download_url)
        bundle.putString("content", task.describe ?: "")
        fragment.openActivity(InvitationCodeActivity::class.java, bundle)
    }
}
