/*
 * Profile screen. It asks MainModel for the user named by the id extra, then fills in the avatar,
 * nickname and follow and fan counts from the answer.
 */
package com.renbevia.xvideo.activity

import android.os.Bundle
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.calronix.baselib.client.BaseResponse
import com.calronix.baselib.imp.BaseCallback
import com.calronix.baselib.tools.EasyToast
import com.renbevia.xvideo.R
import com.renbevia.xvideo.base.BaseAppActivity
import com.renbevia.xvideo.bean.UserBean
import com.renbevia.xvideo.manager.model.MainModel
import kotlinx.android.synthetic.main.activity_user_center.*

/**
 * The user of extra "id": avatar, nickname, follow and fan counts.
 */
class UserCenterActivity : BaseAppActivity() {
    val mMainModel = MainModel()

    override fun initView() = R.layout.activity_user_center

    override fun bindEvent(savedInstanceState: Bundle?) {
        tvTitle.text = "个人主页"
        ivReturn.setOnClickListener { finish() }
    }

    override fun initData() {
        // A missing id extra is sent as an empty string.
        mMainModel.getUserDetails(intent.getStringExtra("id") ?: "", object : BaseCallback<BaseResponse<UserBean>> {
            override fun onSuccess(result: BaseResponse<UserBean>) {
                // A reply without data returns here and leaves the screen as laid out.
                val user = result.data ?: return
                tvName.text = user.nickname
                tvFollow.text = "关注 ${user.follow_num}"
                tvFans.text = "粉丝 ${user.fans_num}"
                // Glide crops the avatar into a circle and shows the default head image if loading
                // fails.
                Glide.with(mContext).load(user.headimg)
                    .apply(RequestOptions().circleCrop().error(R.mipmap.my_head_img)).into(ivHead)
            }

            override fun onError(message: String) {
                // On error the screen is left unchanged and only a toast appears.
                EasyToast.DEFAULT.show(message)
            }
        })
    }
}
