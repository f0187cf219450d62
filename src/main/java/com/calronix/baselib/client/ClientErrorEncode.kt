/*
 * Turns a request failure into a message string for display, from a lazily created, lock-guarded
 * singleton. The checks run in a fixed order: timeouts and refused connections, then Fault codes,
 * unknown host, JSON parse errors, HTTP status codes, and finally the exception's own message.
 */
package com.calronix.baselib.client

import com.google.gson.JsonParseException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import retrofit2.HttpException

class ClientErrorEncode private constructor() {
    /**
     * A null input, or a matched case that has no text, yields an empty string.
     */
    fun errorEncode(throwable: Throwable?): String {
        var errorStr: String = ""
        if (throwable != null) {
            if (throwable is SocketTimeoutException || throwable is ConnectException) {
                errorStr = "网络中断，请检查您的网络状态"
            } else if (throwable is Fault) {
                if (throwable.errorCode == 401) {
                    errorStr = "登录失效 401"
                } else if (throwable.errorCode == 404) {
                    errorStr = "无效链接 404"
                } else if (throwable.errorCode == 500) {
                    errorStr = "服务异常 500"
                } else if (throwable.errorCode == 501) {
                    errorStr = "服务异常 501"
                } else {
                    // Any other Fault code falls back to the Fault's message, so a 403 Fault shows
                    // whatever text it carries.
                    if (throwable.message != null) {
                        errorStr = throwable.message!!
                    }
                }
            } else if (throwable is UnknownHostException) {
                errorStr = "请检查您的网络状态"
            } else if (throwable is JsonParseException) {
                errorStr = "数据解析失败"
            } else if (throwable is HttpException) {
                // Only 404, 500 and 501 are mapped here, so any other HTTP status, such as 401,
                // leaves the result empty.
                if (throwable.code() == 404) {
                    errorStr = "无效链接 404"
                } else if (throwable.code() == 500) {
                    errorStr = "服务异常 500"
                } else if (throwable.code() == 501) {
                    errorStr = "服务异常 501"
                }
            } else {
                if (throwable.message != null) {
                    errorStr = throwable.message!!
                }
            }
        }
        return errorStr
    }

    companion object {
        private val instanceLazy = lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { ClientErrorEncode() }
        val instance by instanceLazy
    }
}
