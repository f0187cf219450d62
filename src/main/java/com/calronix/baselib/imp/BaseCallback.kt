/*
 * Result callback for model calls: it receives either a success value or an error message.
 */
package com.calronix.baselib.imp

interface BaseCallback<T> {
    fun onSuccess(result: T)

    fun onError(message: String)
}
