/*
 * Tests the PreloadManager singleton against media from Backend. A position counts as cached when
 * getPlayUrl no longer returns the source url, meaning the manager has a local file for it. The
 * tests pin down which neighbours of the current position get preloaded for each scroll direction,
 * and how pausing, resuming and removing tasks affect that.
 */
package com.renbevia.xvideo

import com.renbevia.xvideo.video.PreloadManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import java.io.File

class PreloadManagerTest : AppTest() {
    /**
     * One instance for the whole run, so each test ends by clearing its tasks.
     */
    private val preload get() = PreloadManager.getInstance(RuntimeEnvironment.getApplication())

    /** Page pos shows video pos + 1. */
    private fun url(pos: Int) = "${backend.url}media/${pos + 1}.mp4"

    private fun cached(pos: Int) = preload.getPlayUrl(url(pos)) != url(pos)

    @Test
    fun preloadsTwoPagesInTheScrollDirection() {
        // At position 0 scrolling forward, positions 1 and 2 are fetched; neither the current
        // position nor 3 and 4 are.
        preload.resumePreload(0, false)
        (0..4).forEach { preload.addPreloadTask(url(it), it) }
        waitFor { cached(1) && cached(2) }
        assertFalse(cached(0) || cached(3) || cached(4))
        // Only the first 64 KiB is written to the cached file.
        assertEquals(64 * 1024L, File(preload.getPlayUrl(url(1))).length())
        // At position 4 scrolling back, position 3 is fetched, while 0 and the current position 4
        // stay uncached.
        preload.resumePreload(4, true)
        waitFor { cached(3) }
        assertFalse(cached(0) || cached(4))
        preload.removeAllPreloadTask()
    }

    @Test
    fun pausedUntilResumedAndRemovedTasksStayOut() {
        // While paused, added tasks wait; 300 ms later nothing is cached.
        preload.pausePreload(0, false)
        preload.addPreloadTask(url(1), 1)
        preload.addPreloadTask(url(2), 2)
        // A task removed while paused stays out after resuming.
        preload.removePreloadTask(url(1))
        Thread.sleep(300)
        assertFalse(cached(2))
        preload.resumePreload(0, false)
        waitFor { cached(2) }
        assertFalse(cached(1))
        // The feed is closed mid-scroll at page 11; a reopened feed preloads page 0's neighbour at once.
        preload.pausePreload(11, true)
        preload.removeAllPreloadTask()
        preload.addPreloadTask(url(1), 1)
        waitFor { cached(1) }
        preload.removeAllPreloadTask()
    }
}
