/*
 * Detail screen for one message, passed as a serialized MessageBean in the intent. It shows the
 * bean's title, content and creation time, and offers only a back button.
 */
package com.renbevia.xvideo.activity

import android.os.Bundle
import com.renbevia.xvideo.R
import com.renbevia.xvideo.base.BaseAppActivity
import com.renbevia.xvideo.bean.MessageBean
import com.renbevia.xvideo.manager.ActivityStackManager
import kotlinx.android.synthetic.main.activity_message.*

/**
 * One message ("data", a MessageBean): its title in the bar, its text and time.
 */
class MessageActivity : BaseAppActivity() {
    override fun initView() = R.layout.activity_message

    override fun bindEvent(savedInstanceState: Bundle?) {
        ivReturn.setOnClickListener { ActivityStackManager.getInstances().finish() }
    }

    override fun initData() {
        // The "data" extra must be present and must be a MessageBean, because this cast has no
        // fallback.
        val message = intent.getSerializableExtra("data") as MessageBean
        tvTitle.text = message.title
        tvContent.text = message.content
        tvTime.text = message.create_time
    }
}
