/*
 * A two-button prompt whose text and listener are both supplied in showView, which stores the
 * listener before showing. Each button closes the dialog before calling its callback, so the
 * callback runs with the dialog already gone.
 */
package com.renbevia.xvideo.dialog

import android.content.Context
import android.view.View
import com.renbevia.xvideo.R
import com.renbevia.xvideo.base.BasicDialog
import kotlinx.android.synthetic.main.dialog_tc.*

/**
 * The reward popup ("+N金币"); start and cancel both close it.
 */
class TcDialog(context: Context) : BasicDialog(context) {
    private var event: DialogEvent? = null

    override fun getView() = R.layout.dialog_tc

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

    // Replaces any earlier listener, so one dialog can be shown again with new text and callbacks.
    fun showView(text: String, event: DialogEvent) {
        this.event = event
        tvText.text = text
        show()
    }

    interface DialogEvent {
        fun onStart()

        fun onCancel()
    }
}
