/*
 * Runs the apk download on its own thread. setVersion must be called before start, because run
 * reads the version before its try block; setListener is optional. Progress comes from the
 * client's response listener as a percent from 0 to 100, the body is copied in 8 KB chunks, and
 * cancelUpdate sets a volatile flag that both the copy loop and the progress callback read.
 */
package com.renbevia.xvideo.version

import android.os.Environment
import android.os.Handler
import android.os.Looper
import com.calronix.baselib.client.Client
import com.calronix.baselib.client.OnProgressResponseListener
import com.renbevia.xvideo.APP
import com.renbevia.xvideo.manager.API
import java.io.File

/**
 * Downloads versionUrl to the download folder as versionName; success and errors come on the main
 * thread, and a cancel reports nothing and leaves no file.
 */
class ApkDownloadThread : Thread() {
    private lateinit var version: APkVersion
    private var listener: DownloadListener? = null
    @Volatile
    private var cancelled = false

    fun setVersion(version: APkVersion) = apply { this.version = version }

    fun setListener(listener: DownloadListener) = apply { this.listener = listener }

    fun cancelUpdate(cancel: Boolean) {
        cancelled = cancel
    }

    override fun run() {
        val main = Handler(Looper.getMainLooper())
        val file = File(APP.instance.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), version.data.versionName)
        try {
            val api = Client.INSTANCE.create(API.BASE_URL, API::class.java, object : OnProgressResponseListener {
                override fun onResponseProgress(bytesRead: Long, total: Long, done: Boolean) {
                    // E.g. 3,000,000 of 12,000,000 bytes gives 25.0; a total of 0 or below sends
                    // nothing.
                    if (total > 0 && !cancelled) listener?.onProgress(bytesRead * 100f / total)
                }
            })
            val response = api.download(version.data.versionUrl).execute()
            // A reply with no body becomes an exception, so it takes the same cleanup path as any
            // other failure.
            val body = response.body() ?: throw Exception("HTTP ${response.code()}")
            body.byteStream().use { input ->
                file.outputStream().use { output ->
                    val buffer = ByteArray(8192)
                    var count = input.read(buffer)
                    // The flag is checked once per chunk, so a cancel takes effect after the
                    // current read returns.
                    while (count != -1 && !cancelled) {
                        output.write(buffer, 0, count)
                        count = input.read(buffer)
                    }
                }
            }
            // A file cut short by a cancel is deleted instead of being left for the installer.
            if (cancelled) file.delete() else main.post { listener?.onSuccess() }
        } catch (e: Exception) {
            file.delete()
            if (!cancelled) main.post { listener?.onError(e.toString()) }
        }
    }

    interface DownloadListener {
        fun onProgress(percent: Float)
        fun onSuccess()
        fun onError(message: String)
    }
}
