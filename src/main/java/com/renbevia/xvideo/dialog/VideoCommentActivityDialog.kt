/*
 * Loads the video's comments when the screen starts and reloads the whole list after every
 * successful post, so no comment is ever appended locally. Both calls go through one MainModel and
 * read the video id from the intent each time they run. A failure in either call only shows a
 * toast and leaves the list and the input field as they were.
 */
package com.renbevia.xvideo.dialog

import android.os.Bundle
import com.calronix.baselib.client.BaseResponse
import com.calronix.baselib.imp.BaseCallback
import com.calronix.baselib.tools.EasyToast
import com.renbevia.xvideo.R
import com.renbevia.xvideo.adapter.MessageAdapter
import com.renbevia.xvideo.base.BaseAppActivity
import com.renbevia.xvideo.base.EventBean
import com.renbevia.xvideo.bean.MessageBean
import com.renbevia.xvideo.bean.NullBean
import com.renbevia.xvideo.manager.model.MainModel
import kotlinx.android.synthetic.main.activity_video_comment.*
import org.greenrobot.eventbus.EventBus

/**
 * The comments of the video of extra "id", as a screen. An added comment posts EventBean(90012, video id, "1"),
 * which bumps the feed's count.
 */
class VideoCommentActivityDialog : BaseAppActivity() {
    val mMainModel = MainModel()
    private lateinit var mMessageAdapter: MessageAdapter
    /**
     * A missing extra gives an empty id, and that empty id is still sent with both calls.
     */
    private val videoId get() = intent.getStringExtra("id") ?: ""

    override fun initView() = R.layout.activity_video_comment

    override fun bindEvent(savedInstanceState: Bundle?) {
        mMessageAdapter = MessageAdapter(mContext, ArrayList(), R.layout.adapter_message_home)
        rvComment.adapter = mMessageAdapter
        // The field's text is sent as it is, with no check here for empty or blank input.
        tvSend.setOnClickListener { getAddComment(etComment.text.toString()) }
    }

    override fun initData() {
        getCommentList()
    }

    fun getCommentList() {
        mMainModel.getCommentList(videoId, object : BaseCallback<BaseResponse<List<MessageBean>>> {
            override fun onSuccess(result: BaseResponse<List<MessageBean>>) {
                // A null data list empties the adapter instead of keeping the old rows.
                mMessageAdapter.updateData(result.data ?: ArrayList())
            }

            override fun onError(message: String) {
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    fun getAddComment(content: String) {
        mMainModel.getAddComment(videoId, content, object : BaseCallback<BaseResponse<NullBean>> {
            override fun onSuccess(result: BaseResponse<NullBean>) {
                EasyToast.DEFAULT.show(result.message)
                etComment.setText("")
                // Posted before the reload starts, so listeners hear of the new comment even if
                // the reload then fails.
                EventBus.getDefault().post(EventBean(90012, videoId, "1"))
                getCommentList()
            }

            override fun onError(message: String) {
                EasyToast.DEFAULT.show(message)
            }
        })
    }
}
