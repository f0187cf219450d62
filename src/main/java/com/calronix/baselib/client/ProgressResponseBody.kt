/*
 * Wraps an OkHttp response body so that every read through its source reports the running byte
 * count, the body's length and whether the end was reached. Type and length come straight from the
 * wrapped body, or -1 when there is none.
 */
package com.calronix.baselib.client

import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.Okio

/**
 * Reports to the listener each time bytes of the wrapped body are read.
 */
class ProgressResponseBody(private val body: ResponseBody?, private val listener: OnProgressResponseListener) : ResponseBody() {
    /**
     * Built on the first source() call and then reused, so totalBytesRead keeps adding up across
     * all reads of this one body.
     */
    private val source: BufferedSource by lazy {
        Okio.buffer(object : ForwardingSource(body!!.source()) {
            var totalBytesRead = 0L

            override fun read(sink: Buffer, byteCount: Long): Long {
                val bytesRead = super.read(sink, byteCount)
                if (bytesRead != -1L) totalBytesRead += bytesRead
                // Also reports on the final read that returns -1, with done true and an unchanged
                // total. For example, reads of 4096 bytes, then 2000 bytes, then the end of a
                // 6096-byte body report 4096, 6096, and then 6096 done.
                listener.onResponseProgress(totalBytesRead, contentLength(), bytesRead == -1L)
                return bytesRead
            }
        })
    }

    override fun contentType(): MediaType? = body?.contentType()

    override fun contentLength(): Long = body?.contentLength() ?: -1

    override fun source(): BufferedSource = source
}
