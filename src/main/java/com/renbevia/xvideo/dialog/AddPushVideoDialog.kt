/*
 * Choice dialog with two options. Each click closes the dialog first, then calls the matching
 * Event method if setEvent provided one.
 */
package com.renbevia.xvideo.dialog

import android.content.Context
import android.view.View
import com.renbevia.xvideo.R
import com.renbevia.xvideo.base.BasicDialog
import kotlinx.android.synthetic.main.dialog_add_push_video.*

/**
 * Asks what to publish: a video (onVideo) or an ad (onAd).
 */
class AddPushVideoDialog(context: Context) : BasicDialog(context) {
    // Set by setEvent, which returns the dialog so the call can be chained before showView.
    private var event: Event? = null

    override fun getView() = R.layout.dialog_add_push_video

    override fun reader(context: Context, view: View) {
        tvVideo.setOnClickListener {
            dismiss()
            // If no event has been set, a click only closes the dialog.
            event?.onVideo()
        }
        tvAd.setOnClickListener {
            dismiss()
            event?.onAd()
        }
    }

    fun setEvent(event: Event) = apply { this.event = event }

    fun showView() = show()

    interface Event {
        fun onVideo()

        fun onAd()
    }
}
