/*
 * Asks the user whether to update, showing the version label and the text from
 * getVersionMessage(). reader() looks up the views and wires the buttons. showView() then stores
 * the version and listener those buttons use and shows the dialog. Confirming passes the stored
 * version to onStartDownload; cancelling calls onCancel. Both close the dialog.
 */
package com.renbevia.xvideo.version

import android.content.Context
import android.view.View
import android.widget.TextView
import com.renbevia.xvideo.R
import com.renbevia.xvideo.base.BasicDialog

class ApkVersionDialog(context: Context) : BasicDialog(context) {
    private var mVersion: TextView? = null
    private var mDescription: TextView? = null
    private var btnCancel: TextView? = null

    /**
     * Set in showView, then read later by the confirm button's click handler.
     */
    private var version: APkVersion? = null
    private var listener: DialogEvent? = null
    override fun getView(): Int {
        return R.layout.dialog_version_view
    }

    override fun reader(context: Context?, view: View?) {
        // Back and outside taps cannot close the dialog, so only the buttons dismiss it.
        setCancelable(false)
        mVersion = view?.findViewById(R.id.version)
        mDescription = view?.findViewById(R.id.mDescription)
        btnCancel = view?.findViewById(R.id.tvCancel)
        btnCancel?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                listener?.onCancel()
                dismiss()
            }
        })
        val tvSure = view?.findViewById<TextView>(R.id.tvSnure)
        tvSure?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // If showView has never stored a version, confirming only closes the dialog.
                version?.let {
                    listener?.onStartDownload(it)
                }
                dismiss()
            }

        })

    }

    fun showView(version: APkVersion, listener: DialogEvent?) {
        // A call made while the dialog is open is ignored, and the earlier version and listener
        // stay in effect.
        if (isShowing) {
            return
        }
        this.version = version
        this.listener = listener

        mVersion?.setText("版本：" + version.data.version)
        mDescription?.setText(version.getVersionMessage())
        if (version.isForce()) {//强制更新不能取消
            btnCancel?.visibility = View.GONE
            // The tvZhanwei view is hidden or shown together with the cancel button.
            findViewById<TextView>(R.id.tvZhanwei)?.visibility =View.GONE

        } else {
            btnCancel?.visibility =View.VISIBLE
            findViewById<TextView>(R.id.tvZhanwei)?.visibility =View.VISIBLE

        }
        show()
    }

    interface DialogEvent {
        fun onStartDownload(version: APkVersion)
        fun onCancel()

    }
}
