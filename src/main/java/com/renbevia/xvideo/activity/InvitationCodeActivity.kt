/*
 * Invite screen with a fixed title. It shows the content and url extras exactly as passed and
 * loads nothing itself.
 */
package com.renbevia.xvideo.activity

import android.os.Bundle
import com.renbevia.xvideo.R
import com.renbevia.xvideo.base.BaseAppActivity
import com.renbevia.xvideo.manager.ActivityStackManager
import kotlinx.android.synthetic.main.activity_invitation_code.*

/**
 * Invite friends: shows the invite text ("content") and link ("url").
 */
class InvitationCodeActivity : BaseAppActivity() {
    override fun initView() = R.layout.activity_invitation_code

    override fun bindEvent(savedInstanceState: Bundle?) {
        tvTitle.text = "邀请好友"
        ivReturn.setOnClickListener { ActivityStackManager.getInstances().finish() }
    }

    override fun initData() {
        // A missing extra gives null, which leaves the matching text view empty.
        tvContent.text = intent.getStringExtra("content")
        tvUrl.text = intent.getStringExtra("url")
    }
}
