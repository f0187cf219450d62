/*
 * Shows a non-cancelable dialog that runs an ApkDownloadThread for an APkVersion and fills a
 * progress bar from its callbacks. On success it asks AppManager to install the file named by
 * versionName; on failure it shows a toast. Either way it then closes. The cancel button stops and
 * interrupts the thread. It is shown only for versions that are not forced. start() configures the
 * thread, starts it, and only then shows the dialog.
 */
package com.renbevia.xvideo.version

import android.content.Context
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.TextView
import com.calronix.baselib.tools.EasyLog
import com.calronix.baselib.tools.EasyToast
import com.calronix.baselib.view.FlikerProgressBar
import com.renbevia.xvideo.R
import com.renbevia.xvideo.base.BasicDialog
import com.renbevia.xvideo.manager.AppManager

/**
 *apk下载弹出框
 */
class ApkDownloadDialog(context: Context) : BasicDialog(context) {
    /**
     * The lazy thread is created on first use, and each dialog instance holds at most one.
     */
    private val mApkDownloadThread: ApkDownloadThread by lazy {
        ApkDownloadThread()
    }

    private var downloadBar: FlikerProgressBar? = null
    private var btnCancel: TextView? = null
    /**
     * Handler() binds to the looper of the thread that builds the dialog, so progress posted
     * through it runs there.
     */
    private var handler = Handler()

    override fun getView(): Int {
        return R.layout.apk_download_view
    }

    override fun reader(context: Context, view: View) {
        setCancelable(false)
        downloadBar = view.findViewById(R.id.downloadBar)
        btnCancel = view.findViewById(R.id.tvCancel)
        btnCancel?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                dialogEvent?.onCancel()
                // The cancel flag is set before interrupt(), so the thread sees the cancellation
                // by either route.
                mApkDownloadThread.cancelUpdate(true)
                mApkDownloadThread.interrupt()
                dismiss()
            }
        })
    }

    /**
     * 进度
     * @param process
     */
    fun showProgress(process: Float) {
        // Progress is dropped while the dialog is hidden.
        if (isShowing) {
            downloadBar?.setProgress(process)
        }
    }

    fun start(version: APkVersion) {
        // While the dialog is showing, a second start call returns here and starts no second
        // download.
        if (isShowing) {
            return
        }
        if (version.isForce()) {//强制更新不能取消
            btnCancel?.setVisibility(View.GONE)
        } else {
            btnCancel?.setVisibility(View.VISIBLE)
        }
        mApkDownloadThread.setVersion(version)
                .setListener(object : ApkDownloadThread.DownloadListener {
                    override fun onProgress(progress: Float) {
                        // Progress is posted to the handler, but onSuccess and onError below touch
                        // the UI directly, with no post.
                        handler.post {
                            downloadBar?.setProgress(progress)
                        }

                    }

                    override fun onSuccess() {
                        EasyToast.DEFAULT.show("下载成功")
                        Log.e("下载成功", "123")
                        // versionName is passed as the install target, so it must match the name
                        // the thread saved the file under.
                        AppManager.instances.installApk(version.data.versionName)
                        dismiss()
                    }

                    override fun onError(message: String) {
                        Log.e("下载失败", message)
                        EasyToast.DEFAULT.show("下载失败")
                        dismiss()
                        EasyLog.DEFAULT.e(message)
                    }
                }).start()
        show()
    }

    /**
     * Downloads a plain url as the file name, never forced.
     */
    fun start(url: String, name: String) {
        // Status "0" and an empty message build a reply that isSuccess would accept; forces keeps
        // its default of 0.
        start(APkVersion("0", "", APkVersion.DataBean().apply { versionUrl = url; versionName = name }))
    }

    private var dialogEvent: DialogEvent? = null
    interface DialogEvent {
        fun onCancel()
    }
}
