/*
 * Each showView call fills in the texts, swaps in the given express ad's view and binds that
 * call's listener. The listener hears start or cancel only after the dialog has closed.
 */
package com.renbevia.xvideo.dialog

import android.content.Context
import android.view.View
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.renbevia.xvideo.R
import com.renbevia.xvideo.base.BasicDialog
import com.renbevia.xvideo.video.Utils
import kotlinx.android.synthetic.main.dialog_gord_ad.*

/**
 * A title, a text and the banner ad's view when one has loaded; start and cancel both close it.
 */
class GordAdDialog(context: Context) : BasicDialog(context) {
    private var event: DialogEvent? = null

    override fun getView() = R.layout.dialog_gord_ad

    override fun reader(context: Context, view: View) {
        tvStart.setOnClickListener {
            dismiss()
            event?.onStart()
        }
        tvCancel.setOnClickListener {
            dismiss()
            event?.onCancel()
        }
    }

    fun showView(title: String, text: String, ad: TTNativeExpressAd?, event: DialogEvent) {
        // The listener is replaced on each showView, so only the latest caller receives the
        // clicks.
        this.event = event
        tvTitle.text = title
        tvText.text = text
        // Clears the previous ad so that repeated showView calls never stack views.
        flAd.removeAllViews()
        ad?.expressAdView?.let {
            // A view can have only one parent, so the ad view is detached from any earlier
            // container before it is added here.
            Utils.removeViewFormParent(it)
            flAd.addView(it)
        }
        show()
    }

    interface DialogEvent {
        fun onStart()

        fun onCancel()
    }
}
