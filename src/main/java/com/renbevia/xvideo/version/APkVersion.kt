/*
 * Models the server's update-check reply: a string status code, a message, and a DataBean holding
 * the remote build number, display text, download URL and force flag. The dialogs and
 * ApkVersionManager read it through the helper methods below, so the rules for success, forcing
 * and dialog text live here.
 */
package com.renbevia.xvideo.version

import android.text.TextUtils

/**
 * apk版本信息
 */
data class APkVersion(
    var code: String,
    var message: String,
    var data: DataBean
) {
    /**
     * 请求接口成功
     * 0请求成功
     */
    fun isSuccess(): Boolean {
        // TextUtils.equals also accepts null, so a null code simply counts as failure.
        return TextUtils.equals("0", code)
    }

    /**
     * 1强制更新
     */
    fun isForce(): Boolean {
        // Any value other than 1, including the default 0, means the user may cancel.
        return data.forces == 1
    }

    /**
     * 获取弹出框版本信息内容
     */
    fun getVersionMessage(): String {
        // Semicolons in displayMessage become line breaks, so "a;b" yields "a\nb". A trailing "a;"
        // splits to ["a", ""] and gives "a\n".
        val sb: StringBuilder
        if (!TextUtils.isEmpty(data.displayMessage)) {
            sb = StringBuilder()
            val apkMsgs = data.displayMessage.split(";")
            for (i in apkMsgs.indices) {
                if (i == apkMsgs.size - 1) {
                    sb.append(apkMsgs[i])
                } else {
                    sb.append(apkMsgs[i]).append("\n")
                }
            }
        }else{
            // This fixed prompt is used only when displayMessage is empty.
            sb = StringBuilder("检测到新版本，请立即更新")
        }
        return sb.toString()
    }

    class DataBean {

        /**
         * ApkVersionManager compares this number with the installed versionCode to decide whether
         * an update exists.
         */
        var apkCode = 0
        var versionName = ""
        var version = ""
        var displayMessage = ""
        var versionUrl = ""
        var forces = 0
        var register_give_amount = ""
        var register_give_switch = 0

        var register_give_ad_extra = ""
        var watch_video_ad_extra = ""
        var tixian_ad_extra= ""
        var receive_task_ad_extra= ""
    }


}
