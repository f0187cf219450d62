/*
 * Checks the launcher end to end. The first test waits for a playing video, prints the visible
 * texts, and saves a PNG of the screen. The second switches tabs and records the 90016 events that
 * the switches post. The third points the app at an unreachable address and expects the network
 * error toast.
 */
package com.renbevia.xvideo

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.flyco.tablayout.CommonTabLayout
import com.renbevia.xvideo.activity.MainActivity
import com.renbevia.xvideo.base.EventBean
import com.renbevia.xvideo.fragment.WatchVideoClickListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import xyz.doikki.videoplayer.player.BaseVideoView
import java.io.File

class StartTest : AppTest() {
    /**
     * Depth-first, root first, over the view and all its descendants.
     */
    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    /**
     * Keeps TextViews that are shown and have an on-screen area, dropping blank texts.
     */
    private fun shownTexts(root: View) = views(root).filter { it is TextView && it.isShown && it.getGlobalVisibleRect(Rect()) }
        .map { (it as TextView).text.toString() }.filter { it.isNotBlank() }

    /**
     * The README's start command: the launcher on the backend stand-in, its texts printed and its screen
     * drawn to target/start.png.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun start() {
        val decor = launch(MainActivity::class.java).window.decorView
        // Polls until some BaseVideoView in the tree is playing.
        waitFor { views(decor).any { it is BaseVideoView<*> && it.isPlaying } }
        val texts = shownTexts(decor)
        println("On screen:\n" + texts.joinToString("\n"))
        val screen = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        // Software drawing of the whole decor view into an ARGB bitmap.
        decor.draw(Canvas(screen))
        // The texture view leaves the video's area clear in software drawing: it shows black, as on a device.
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        // Black first, then the screen on top, so any clear area comes out black.
        Canvas(bitmap).apply { drawColor(Color.BLACK) }.drawBitmap(screen, 0f, 0f, null)
        // A relative path from the working directory; the target folder must already exist or
        // opening the stream throws.
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Both tab labels and the first video's author must be visible.
        assertTrue(texts.toString(), texts.containsAll(listOf("首页", "任务", "@阿花")))
    }

    @Test
    fun tabsFollowTheEvents() {
        val activity = launch(MainActivity::class.java)
        val posted = ArrayList<String>()
        // An anonymous subscriber that records the position of each 90016 event.
        val recorder = object {
            @Subscribe
            fun onEvent(bean: EventBean) {
                if (bean.eventType == 90016) posted.add(bean.position)
            }
        }
        EventBus.getDefault().register(recorder)
        val tabs = activity.findViewById<CommonTabLayout>(R.id.mTabLayout)
        (tabs.getChildAt(0) as ViewGroup).getChildAt(1).performClick()
        idle(100)
        val (home, taskCenter) = activity.supportFragmentManager.fragments
        assertTrue(home.isHidden && !taskCenter.isHidden)
        // This listener switches back to the home tab, posting "1".
        WatchVideoClickListener().onClick(tabs)
        idle(100)
        // Unregistered before the assertions, so a failed assertion cannot leave it registered on
        // the default bus for later tests.
        EventBus.getDefault().unregister(recorder)
        assertTrue(!home.isHidden && taskCenter.isHidden)
        assertEquals(0, tabs.currentTab)
        assertEquals(listOf("0", "1"), posted)
    }

    @Test
    fun unreachableBackendShowsTheNetworkError() {
        // Port 1 on loopback refuses the connection. The failure surfaces as the same text
        // errorEncode gives for a SocketTimeoutException.
        RuntimeEnvironment.getApplication().getSharedPreferences("baselib", Context.MODE_PRIVATE)
            .edit().putString("api_url", "http://127.0.0.1:1/").commit()
        launch(MainActivity::class.java)
        waitFor { toast() == "网络中断，请检查您的网络状态" }
    }
}
