/*
 * Asks the server for the latest build and compares it with the installed versionCode. If it is
 * newer, an ApkVersionDialog opens on the top activity, and confirming starts a fresh
 * ApkDownloadDialog. check() is the entry point. The request's callback reports "already latest",
 * server errors and network errors through a single onError path.
 */
package com.renbevia.xvideo.version

import com.calronix.baselib.client.ClientLoader
import com.calronix.baselib.client.Client
import com.calronix.baselib.imp.BaseCallback
import com.calronix.baselib.tools.EasyToast
import com.renbevia.xvideo.APP
import com.renbevia.xvideo.manager.API
import com.renbevia.xvideo.manager.ActivityStackManager
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 *apk版本检测更新
 */
class ApkVersionManager() : ClientLoader() {

    /**
     * A single API client is created for each manager instance and used for every check.
     */
    private val api = Client.INSTANCE.create(API.BASE_URL, API::class.java)
    /**
     * 版本检测
     */
    private fun checkApkVersion(listener: BaseCallback<APkVersion>) {
        observe(api.checkApkVersion()).subscribe(object : Observer<APkVersion> {
            override fun onSubscribe(d: Disposable) {

            }

            override fun onNext(t: APkVersion) {
                // The build comparison runs only when the status code is "0"; any other code
                // forwards the server's message.
                if (t.isSuccess()) {

                    // 服务端版本号高于已安装的版本号时才提示更新
                    if(t.data.apkCode > APP.instance.packageManager.getPackageInfo(APP.instance.packageName, 0).versionCode){
                        listener.onSuccess(t)
                    }else{
                        listener.onError("已是最新版本")
                    }
                } else {
                    listener.onError(t.message)
                }
            }

            override fun onError(e: Throwable) {
                // Network and parse failures are turned into text by errorEncode and sent through
                // the same onError path.
                listener.onError(errorEncode(e))
            }

            override fun onComplete() {

            }
        })
    }

    private var mApkVersionDialog: ApkVersionDialog? = null

    fun showVersionDialog(version: APkVersion) {
        // If no activity is on the stack, nothing is shown.
        val activity = ActivityStackManager.getInstances().top()
        if (activity != null) {
            // The dialog is created once, on the activity that was on top at that moment, and
            // later calls reuse it.
            if (mApkVersionDialog == null) {
                mApkVersionDialog = ApkVersionDialog(activity)
            }
            mApkVersionDialog?.showView(version, object : ApkVersionDialog.DialogEvent {
                override fun onStartDownload(version: APkVersion) {

                    // Each confirmation builds a new download dialog, so its thread starts fresh.
                    ApkDownloadDialog(activity)
                            .start(version)
                }

                override fun onCancel() {
                }


            })


        }

    }

    fun check(showResult: Boolean) {
        checkApkVersion(object : BaseCallback<APkVersion> {
            override fun onSuccess(result: APkVersion) {
                showVersionDialog(result)
            }

            override fun onError(message: String) {

                // An update always opens the dialog. Errors, including "already latest", show a
                // toast only when showResult is true.
                if (showResult) {
                    EasyToast.DEFAULT.show(message)
                }
            }

        })
    }
}
