/*
 * Builds a confirm dialog by chaining setters on the inflated views, then showView opens it. Each
 * setter writes straight into one view of the layout and returns the dialog, so calls can be
 * chained in any order before showView. Both buttons close the dialog first, and only the right
 * one then reaches the stored Event.
 */
package com.renbevia.xvideo.dialog

import android.content.Context
import android.view.View
import com.renbevia.xvideo.R
import com.renbevia.xvideo.base.BasicDialog
import kotlinx.android.synthetic.main.dialog_message.*

/**
 * A label, a message and a left / right button pair, or the right one alone; the right one calls onTrue.
 */
class MessageDialog(context: Context) : BasicDialog(context) {
    // Stays null until setEvent is called, and the right button then only closes the dialog.
    private var event: Event? = null

    override fun getView() = R.layout.dialog_message

    override fun reader(context: Context, view: View) {
        tvLeft.setOnClickListener { dismiss() }
        tvRight.setOnClickListener {
            dismiss()
            event?.onTrue()
        }
    }

    fun setLabel(label: String) = apply { tvLabel.text = label }

    fun setMessage(message: String) = apply { tvMessage.text = message }

    fun setLeftBtn(text: String) = apply { tvLeft.text = text }

    fun setRightBtn(text: String) = apply { tvRight.text = text }

    // Aligns the message text only, using the Gravity constants; the label and buttons keep the
    // layout's alignment.
    fun setGravity(gravity: Int) = apply { tvMessage.gravity = gravity }

    // true removes the left button with GONE, so it takes no space; false brings it back.
    fun setSingleBtn(single: Boolean) = apply { tvLeft.visibility = if (single) View.GONE else View.VISIBLE }

    fun setEvent(event: Event) = apply { this.event = event }

    fun showView() = show()

    interface Event {
        fun onTrue()
    }
}
