/*
 * Base for loaders that run Rx requests off the main thread and turn failures into display
 * messages. observe is protected, so only subclasses can apply the thread switching, while
 * errorEncode is public.
 */
package com.calronix.baselib.client

import com.google.gson.JsonParseException
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import retrofit2.HttpException

abstract class ClientLoader {

    /**
     * Work and disposal run on the io scheduler, while results and errors are delivered on the
     * Android main thread.
     */
    protected fun <T> observe(observable: Observable<T>): Observable<T> {
        return observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The checks run in the same order as ClientErrorEncode.errorEncode. The difference is that a
     * Fault with code 401 has no fixed message here, so it falls back to the Fault's own message
     * text.
     */
    fun errorEncode(throwable: Throwable?): String {
        var errorStr: String = ""
        if (throwable != null) {
            if (throwable is SocketTimeoutException || throwable is ConnectException) {
                errorStr = "网络中断，请检查您的网络状态"
            } else if (throwable is Fault) {
                if (throwable.errorCode == 404) {
                    errorStr = "无效链接 404"
                } else if (throwable.errorCode == 500) {
                    errorStr = "服务异常 500"
                } else if (throwable.errorCode == 501) {
                    errorStr = "服务异常 501"
                } else {
                    if (throwable.message != null) {
                        errorStr = throwable.message!!
                    }
                }
            } else if (throwable is UnknownHostException) {
                errorStr = "请检查您的网络状态"
            } else if (throwable is JsonParseException) {
                errorStr = "数据解析失败"
            } else if (throwable is HttpException) {
                // HTTP statuses other than 404, 500 and 501 leave the result as an empty string.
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
}
