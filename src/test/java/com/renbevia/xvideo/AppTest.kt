/*
 * Before each test it starts Backend and saves its url, makes every media source report 60000 ms,
 * and clears FileProvider's root cache. After each test it takes down every activity it launched,
 * newest first, empties ActivityStackManager and shuts Backend down. Subclasses launch screens
 * with launch, follow started intents with next, and advance time with waitFor and idle, because
 * answers arrive on other threads while views change only on the main looper.
 */
package com.renbevia.xvideo

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import androidx.core.content.FileProvider
import com.renbevia.xvideo.backend.Backend
import com.renbevia.xvideo.manager.ActivityStackManager
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.logging.Level
import java.util.logging.Logger

/**
 * Runs the app against the backend stand-in: the "api_url" setting points at it, and every media source plays.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    /**
     * Set in startBackend; subclasses read its url and set its fields to shape answers.
     */
    lateinit var backend: Backend
    /**
     * Every controller created by launch, so stopBackend can tear each one down.
     */
    private val controllers = ArrayList<ActivityController<*>>()

    @Before
    fun startBackend() {
        // Quiets MockWebServer's per-request logging to warnings only.
        Logger.getLogger(MockWebServer::class.java.name).level = Level.WARNING
        backend = Backend().start()
        RuntimeEnvironment.getApplication().getSharedPreferences("baselib", Context.MODE_PRIVATE)
            .edit().putString("api_url", backend.url).commit()
        // MediaInfo(60000, 0) means a duration of 60000 ms and no preparation delay, so any source
        // prepares at once.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60000, 0) }
        // FileProvider keeps its roots for the whole run, but each test has its own files folder.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    @After
    fun stopBackend() {
        // Reversed so the last screen opened goes first. runCatching keeps one failing teardown
        // from skipping the rest or the backend shutdown.
        controllers.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        val stack = ActivityStackManager.getInstances()
        // ActivityStackManager is a singleton that outlives the test, so its entries are popped
        // until top() is null.
        while (stack.top() != null) stack.remove(stack.top()!!)
        backend.shutdown()
    }

    fun <T : Activity> launch(cls: Class<T>, extras: Bundle? = null): T =
        launch(Intent(RuntimeEnvironment.getApplication(), cls).apply { extras?.let { putExtras(it) } })

    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> launch(intent: Intent): T {
        // The intent must name a component. setup() takes the activity through create, start and
        // resume until it is visible.
        val cls = Class.forName(intent.component!!.className) as Class<T>
        val controller = Robolectric.buildActivity(cls, intent).setup()
        controllers.add(controller)
        return controller.get()
    }

    /** Starts the screen that the activity asked to open last. */
    fun <T : Activity> next(from: Activity): T = launch(shadowOf(from).nextStartedActivity)

    /** Runs the main looper until the condition holds: answers come back from the backend on other threads. */
    fun waitFor(timeoutMs: Long = 5000, condition: () -> Boolean) {
        // The condition is checked first, so one that already holds returns without idling.
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            // When the deadline passes, check throws IllegalStateException with "timed out".
            check(System.currentTimeMillis() < end) { "timed out" }
            // The real sleep lets network threads progress. idleFor then advances the main looper
            // clock by 10 ms and runs the tasks that have become due.
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        }
    }

    /**
     * Advances the looper clock and runs delayed tasks such as timers, without any real waiting.
     */
    fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Only the latest toast; null if none has been shown.
     */
    fun toast(): String? = ShadowToast.getTextOfLatestToast()
}
