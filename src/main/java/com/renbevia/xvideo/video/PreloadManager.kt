/*
 * Keeps one task per url in insertion order and runs every download on a single background thread,
 * so at most one preload runs at a time. pausePreload records the playing page and cancels every
 * task. resumePreload restarts only the tasks inside the window, and addPreloadTask starts a new
 * task at once when not paused and inside the window. Each task counts its runs so that stale work
 * stops.
 */
package com.renbevia.xvideo.video

import android.content.Context
import java.io.File
import java.math.BigInteger
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

/**
 * Downloads the start of the feed's videos near the playing page, in the scroll direction, into a cache
 * dir. A video that fits in PRELOAD_LENGTH is kept whole and then played from the cache.
 */
class PreloadManager private constructor(context: Context) {
    /**
     * Holds files named by url hash; a .part file is a copy still being written.
     */
    private val cacheDir = File(context.applicationContext.cacheDir, "preload")
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    private val tasks = LinkedHashMap<String, PreloadTask>()
    private var paused = false
    /**
     * current and reverse together set the window that ahead() checks, and both come from the last
     * pause or resume.
     */
    private var current = 0
    private var reverse = false

    private inner class PreloadTask(val url: String, val position: Int) {
        /** Bumped by every start and cancel: a download runs only while its own run is the latest. */
        @Volatile var run = 0
        @Volatile var done = false
        var future: Future<*>? = null

        fun start() {
            // A finished task, or one still queued or running, is left alone, so repeated starts
            // never queue duplicates.
            if (done || future?.isDone == false) return
            // Taking a new id before submitting makes any older submission of this task stale.
            val id = ++run
            future = executor.submit { download(id) }
        }

        fun cancel() {
            // Bumping run stops the copy loop at its next check, even when the interrupt does not
            // end a blocking read.
            run++
            future?.cancel(true)
        }

        private fun download(id: Int) {
            // A queued run whose id was overtaken by a cancel or restart exits before opening any
            // connection.
            if (id != run || done) return
            val file = cacheFile(url)
            val part = File(file.path + ".part")
            try {
                cacheDir.mkdirs()
                val connection = URL(url).openConnection() as HttpURLConnection
                var total = 0
                var whole = false
                connection.inputStream.use { input ->
                    part.outputStream().use { output ->
                        val buffer = ByteArray(8192)
                        // Reading stops once total reaches PRELOAD_LENGTH, so it can pass the
                        // limit by up to one buffer. E.g. 64 full reads of 8192 bytes reach
                        // exactly 524288.
                        while (id == run && total < PRELOAD_LENGTH) {
                            val n = input.read(buffer)
                            if (n < 0) {
                                whole = true
                                break
                            }
                            output.write(buffer, 0, n)
                            total += n
                        }
                    }
                }
                connection.disconnect()
                // A cancelled run leaves done false, so a later start can try again.
                if (id != run) return
                done = true
                // Only a video that ended within the limit gets the real name, which getPlayUrl
                // then serves. The finally deletes the .part file either way, and after a rename
                // there is nothing left to delete.
                if (whole) part.renameTo(file)
            } catch (e: Exception) {
            } finally {
                part.delete()
            }
        }
    }

    /**
     * The name is the hex MD5 of the url (BigInteger drops leading zeros) plus .mp4, so the same
     * url always maps to the same file.
     */
    private fun cacheFile(url: String) =
        File(cacheDir, BigInteger(1, MessageDigest.getInstance("MD5").digest(url.toByteArray())).toString(16) + ".mp4")

    /** Within PRELOAD_PAGES after the playing page, or before it when scrolling back. */
    private fun ahead(task: PreloadTask) =
        if (reverse) task.position in current - PRELOAD_PAGES until current
        else task.position in current + 1..current + PRELOAD_PAGES

    /**
     * A url already in the cache is skipped, and adding a url again cancels its old task. E.g.
     * scrolling forward with current 5, positions 6 and 7 start and 8 waits; scrolling back, 3 and
     * 4 start.
     */
    fun addPreloadTask(url: String, position: Int) {
        if (cacheFile(url).exists()) return
        val task = PreloadTask(url, position)
        tasks.put(url, task)?.cancel()
        if (!paused && ahead(task)) task.start()
    }

    fun removePreloadTask(url: String) {
        tasks.remove(url)?.cancel()
    }

    /**
     * Also resets the window to page 0, scrolling forward, so the next feed starts from a clean
     * state.
     */
    fun removeAllPreloadTask() {
        tasks.values.forEach { it.cancel() }
        tasks.clear()
        paused = false
        current = 0
        reverse = false
    }

    /** Stops every queued or running download while the pages scroll. */
    fun pausePreload(position: Int, isReverseScroll: Boolean) {
        paused = true
        current = position
        reverse = isReverseScroll
        tasks.values.forEach { it.cancel() }
    }

    /**
     * Tasks outside the window stay idle until a later resume brings them into it.
     */
    fun resumePreload(position: Int, isReverseScroll: Boolean) {
        paused = false
        current = position
        reverse = isReverseScroll
        tasks.values.filter { ahead(it) }.forEach { it.start() }
    }

    /** The cached copy's path once the cache holds the whole video, else the url. */
    fun getPlayUrl(url: String): String {
        val file = cacheFile(url)
        return if (file.exists()) file.absolutePath else url
    }

    companion object {
        private const val PRELOAD_LENGTH = 512 * 1024
        private const val PRELOAD_PAGES = 2
        private var instance: PreloadManager? = null

        /**
         * The context is used only to find the cache dir and is not stored, so passing an activity
         * does not keep it alive.
         */
        @JvmStatic
        fun getInstance(context: Context): PreloadManager =
            instance ?: PreloadManager(context).also { instance = it }
    }
}
