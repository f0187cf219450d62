/*
 * Drives the home feed, the first fragment of MainActivity, against Backend: paging, like,
 * collect, follow, the watch-reward ring, the ad gate, pausing and offline start. Pages are found
 * among the ViewPager's current children through their Tiktok2Adapter.ViewHolder tags, so only
 * pages the pager holds at that moment can be reached. Each test waits through waitFor and idle,
 * because the view changes come from backend answers or timers on the main looper.
 */
package com.renbevia.xvideo

import android.net.ConnectivityManager
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.renbevia.xvideo.activity.MainActivity
import com.renbevia.xvideo.base.EventBean
import com.renbevia.xvideo.fragment.HomeFragment
import com.renbevia.xvideo.video.Tiktok2Adapter
import com.renbevia.xvideo.view.CircleProgressView
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import xyz.doikki.videoplayer.player.BaseVideoView

class HomeFeedTest : AppTest() {
    private lateinit var home: HomeFragment
    /**
     * Looked up again on every access, through the fragment's current view.
     */
    private val pager get() = home.requireView().findViewById<ViewPager>(R.id.mViewPager)

    /**
     * Null when the pager has not created, or has dropped, the page at that position.
     */
    private fun page(pos: Int) = (0 until pager.childCount)
        .map { pager.getChildAt(it).tag as Tiktok2Adapter.ViewHolder }.firstOrNull { it.mPosition == pos }

    /**
     * The player is the first child of the page's container, and exists only while it is attached
     * there; otherwise this is null.
     */
    private fun player(pos: Int = 0) = page(pos)?.mPlayerContainer?.getChildAt(0) as? BaseVideoView<*>

    /**
     * Null when no dialog has shown or the dialog lacks that id.
     */
    private fun dialogText(id: Int) = ShadowDialog.getLatestDialog()?.findViewById<TextView>(id)?.text?.toString()

    /** The launcher, once the first video's details have shown the ring and the condition holds. */
    private fun start(condition: () -> Boolean = { player()?.isPlaying == true }) {
        // Assumes the home feed is the first fragment added.
        home = launch(MainActivity::class.java).supportFragmentManager.fragments[0] as HomeFragment
        waitFor { home.requireView().findViewById<View>(R.id.rlDown).visibility == View.VISIBLE && condition() }
    }

    @Test
    fun firstPagePlaysAndTheLastItemLoadsTheNext() {
        start()
        // The playing page, item 0, reports video "1".
        assertEquals("1", home.videoId)
        assertEquals("@阿花", page(0)!!.tvName.text)
        // While the backend fails, reaching item 4, the last of the first 5, sets page to 1
        // without growing the list.
        backend.down = true
        pager.setCurrentItem(4, false)
        waitFor { home.page == 1 }
        backend.down = false
        // Once the backend is back, leaving item 4 and returning to it retries the load; the list
        // grows to 10 and item 4 plays video "5".
        pager.setCurrentItem(3, false)
        pager.setCurrentItem(4, false)
        waitFor { home.mVideoList.size == 10 && player(4)?.isPlaying == true }
        assertEquals("5", home.videoId)
        pager.setCurrentItem(9, false)
        // Item 9, the last of 10, loads 2 more, reaching 12.
        waitFor { home.mVideoList.size == 12 }
        pager.setCurrentItem(11, false)
        // At item 11 the next load brings nothing, so the end toast shows and page stays at 3.
        waitFor { toast() == "已经到底了" }
        assertEquals(3, home.page)
    }

    @Test
    fun likeThenUnlike() {
        start()
        val like = page(0)!!.tvPraise
        like.performClick()
        // The count goes 11 to 12 and back, and the top drawable swaps between the filled and
        // outline icons.
        waitFor { like.text == "12" }
        assertEquals(R.mipmap.dainzanfill, shadowOf(like.compoundDrawables[1]).createdFromResId)
        like.performClick()
        waitFor { like.text == "11" }
        assertEquals(R.mipmap.dainzan, shadowOf(like.compoundDrawables[1]).createdFromResId)
    }

    @Test
    fun collectThenUncollect() {
        start()
        // Collecting on page 1, which is not playing, changes only its own bean.
        page(1)!!.tvCollect.performClick()
        waitFor { home.mVideoList[1].collect == 1 }
        page(0)!!.tvCollect.performClick()
        waitFor { home.mVideoList[0].collect == 1 }
        page(0)!!.tvCollect.performClick()
        waitFor { home.mVideoList[0].collect == 0 }
        assertEquals(R.mipmap.ddsdfgas, shadowOf(page(0)!!.tvCollect.compoundDrawables[1]).createdFromResId)
    }

    @Test
    fun followHidesTheButton() {
        start()
        val follow = page(0)!!.ivAttention
        assertEquals(View.VISIBLE, follow.visibility)
        follow.performClick()
        waitFor { follow.visibility == View.GONE }
        // Backend records the author's id u1 as followed.
        assertTrue("u1" in backend.follows)
        // With no user on item 2, the click must do nothing: after idling, the button is still
        // visible.
        home.mVideoList[2].user = null
        page(2)!!.ivAttention.performClick()
        idle(100)
        assertEquals(View.VISIBLE, page(2)!!.ivAttention.visibility)
    }

    @Test
    fun ringCompletesAndCreditsCoins() {
        // The watch time from Backend becomes the ring's totalSeconds, 3 here instead of the
        // default 5.
        backend.watchVideoTime = 3
        start()
        assertEquals(3, home.requireView().findViewById<CircleProgressView>(R.id.cpvProgress).totalSeconds)
        // Playing 3.1 s passes the 3 s mark, so 10 coins are credited (100 to 110) and shown in
        // both the dialog and tvDesc.
        idle(3100)
        waitFor { backend.coin == 110 && dialogText(R.id.tvText) == "+10金币" }
        assertEquals("+10", home.requireView().findViewById<TextView>(R.id.tvDesc).text)
        // The reward dialog closes by itself within 2 s.
        idle(2000)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun gateNeedsTheRewardAd() {
        // With watchSta 0, the feed opens a gate dialog and the player does not start.
        backend.watchSta = 0
        start { dialogText(R.id.tvMessage) == "继续看视频需要游览广告！" && player()?.isPlaying == false }
        // While the gate is up, this event must not start playback.
        EventBus.getDefault().post(EventBean(90016, "1"))
        assertFalse(player()!!.isPlaying)
        // tvRight unlocks: a success dialog shows and playback starts.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvRight).performClick()
        waitFor { dialogText(R.id.tvTitle) == "解锁成功" && player()!!.isPlaying }
        // After unlocking, 5.1 s of play passes the default 5 s ring and credits 10 coins.
        idle(5100)
        waitFor { backend.coin == 110 }
    }

    @Test
    fun pauseStopsTheRingAndHidingStopsPlayback() {
        // The watch gate's answer plays on, so it is in before the pause.
        start { player()?.isPlaying == true && backend.watchInfoCalls == 1 }
        // Gives any answer still on its way from Backend a moment of real time to land.
        Thread.sleep(100)
        val overlay = page(0)!!.mTikTokView
        idle(1000)
        // The overlay's tap toggles play through the player's ControlWrapper, here pausing it.
        overlay.performClick()
        assertFalse(player()!!.isPlaying)
        // Six paused seconds must credit nothing. The real sleep gives a wrongly sent reward
        // request time to reach Backend before the check.
        idle(6000)
        Thread.sleep(500)
        assertEquals(100, backend.coin)
        overlay.performClick()
        // The 1 s played before the pause plus these 4.1 s pass the 5 s ring.
        idle(4100)
        waitFor { backend.coin == 110 }
        // Hiding the fragment pauses the player, and showing it again resumes.
        home.parentFragmentManager.beginTransaction().hide(home).commitNow()
        assertFalse(player()!!.isPlaying)
        home.parentFragmentManager.beginTransaction().show(home).commitNow()
        assertTrue(player()!!.isPlaying)
    }

    @Test
    fun offlineAsksForTheNetwork() {
        // With no active network, the check at launch shows its toast at once and loads no list.
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setActiveNetworkInfo(null)
        home = launch(MainActivity::class.java).supportFragmentManager.fragments[0] as HomeFragment
        assertEquals("请检查网络是否连接！", toast())
        assertTrue(home.mVideoList.isEmpty())
    }
}
