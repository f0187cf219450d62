/*
 * RecyclerView adapter that binds each MessageBean's title, content and creation time into the row
 * layout the caller passes in.
 */
package com.renbevia.xvideo.adapter

import android.content.Context
import android.view.View
import com.renbevia.xvideo.base.MJBaseAdapter
import com.renbevia.xvideo.bean.MessageBean
import kotlinx.android.synthetic.main.adapter_message_home.view.*

/**
 * Rows of messages or records: title, content and time.
 */
class MessageAdapter(context: Context, data: List<MessageBean>, layoutId: Int) :
    MJBaseAdapter<MessageBean>(context, data, layoutId) {
    override fun convert(view: View, item: MessageBean, position: Int) {
        // The row layout passed in must contain tvName, tvContent and tvTime, because these
        // synthetic lookups assume those views exist.
        view.tvName.text = item.title
        view.tvContent.text = item.content
        view.tvTime.text = item.create_time
    }
}
