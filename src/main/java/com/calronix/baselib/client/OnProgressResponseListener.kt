/*
 * Callback that receives download progress as the bytes of a response body are read.
 */
package com.calronix.baselib.client

interface OnProgressResponseListener {
    /**
     * total is -1 when the length is unknown; done is true once the body is read to its end.
     */
    fun onResponseProgress(bytesRead: Long, total: Long, done: Boolean)
}
