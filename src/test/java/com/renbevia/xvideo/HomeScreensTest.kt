/*
 * Each flow starts from the page playing in the feed. It clicks a view there, then next() launches
 * the intent the previous activity started, and waitFor polls until Backend's data has been bound.
 * The last test publishes through the publishing screens and then reads the video list through
 * MainModel directly to find the new work.
 */
package com.renbevia.xvideo

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.calronix.baselib.client.BaseResponse
import com.calronix.baselib.imp.BaseCallback
import com.renbevia.xvideo.activity.ConfirmOrderActivity
import com.renbevia.xvideo.activity.GoodsDetailsActivity
import com.renbevia.xvideo.activity.MainActivity
import com.renbevia.xvideo.activity.MyOrderActivity
import com.renbevia.xvideo.activity.PushAdActivity
import com.renbevia.xvideo.activity.PushWorksActivity
import com.renbevia.xvideo.activity.UserCenterActivity
import com.renbevia.xvideo.bean.VideoListBean
import com.renbevia.xvideo.dialog.VideoCommentActivityDialog
import com.renbevia.xvideo.manager.model.MainModel
import com.renbevia.xvideo.video.Tiktok2Adapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The screens the home feed opens: comments, author, goods to order, publishing. */
class HomeScreensTest : AppTest() {
    /**
     * Set by playing(); next() reads main's started intents.
     */
    private lateinit var main: MainActivity

    /** Launches the feed and gives the playing page, video 1 (author u1, goods g1, two comments). */
    private fun playing(): Tiktok2Adapter.ViewHolder {
        main = launch(MainActivity::class.java)
        val pager = main.findViewById<ViewPager>(R.id.mViewPager)
        var page: Tiktok2Adapter.ViewHolder? = null
        // Polls until the pager has created the holder for its current item.
        waitFor {
            page = (0 until pager.childCount).map { pager.getChildAt(it).tag as Tiktok2Adapter.ViewHolder }
                .firstOrNull { it.mPosition == pager.currentItem }
            page != null
        }
        return page!!
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    @Test
    fun commentBumpsFeedCount() {
        val page = playing()
        page.tvComment.performClick()
        val comments = next<VideoCommentActivityDialog>(main)
        val list = comments.findViewById<RecyclerView>(R.id.rvComment)
        // The two comments Backend holds for video 1.
        waitFor { list.adapter!!.itemCount == 2 }
        comments.findViewById<EditText>(R.id.etComment).setText("不错")
        // Sending adds one comment to the list, and the feed page's comment count follows to "3".
        comments.click(R.id.tvSend)
        waitFor { list.adapter!!.itemCount == 3 }
        assertEquals("3", page.tvComment.text.toString())
    }

    @Test
    fun authorPageShowsUser() {
        playing().image.performClick()
        val user = next<UserCenterActivity>(main)
        // The name loads asynchronously; the follow and fan counts are bound with it.
        waitFor { user.text(R.id.tvName) == "阿花" }
        assertEquals("关注 12", user.text(R.id.tvFollow))
        assertEquals("粉丝 120", user.text(R.id.tvFans))
    }

    @Test
    fun goodsLeadToPlacedOrder() {
        playing().tvGoods.performClick()
        val goods = next<GoodsDetailsActivity>(main)
        waitFor { goods.text(R.id.tvName) == "蓝牙耳机" }
        goods.click(R.id.tvBuy)
        val confirm = next<ConfirmOrderActivity>(goods)
        // The price is shown with the currency sign and two decimals.
        waitFor { confirm.text(R.id.tvPrice) == "￥59.00" }
        confirm.click(R.id.tvBuy)
        // A placed order shows a toast and opens MyOrderActivity, and both the goods and confirm
        // screens finish.
        waitFor { toast() == "下单成功" }
        next<MyOrderActivity>(confirm)
        assertTrue(goods.isFinishing && confirm.isFinishing)
    }

    @Test
    fun publishJoinsFeed() {
        val ad = launch(PushAdActivity::class.java)
        // Submitting with no content shows a toast, and the screen stays open.
        ad.click(R.id.tvSubmit)
        waitFor { toast() == "请填写内容" }
        assertFalse(ad.isFinishing)
        val works = launch(PushWorksActivity::class.java)
        works.findViewById<EditText>(R.id.etContent).setText("我的作品")
        // Points the work at media served by Backend.
        works.findViewById<EditText>(R.id.etUrl).setText(backend.url + "media/1.mp4")
        works.click(R.id.tvSubmit)
        // The screen finishes only after publishing succeeds.
        waitFor { works.isFinishing }
        assertEquals("发布成功", toast())
        var last: VideoListBean? = null
        // Fetches page 3 of the list directly: the published work is its last entry.
        MainModel().getVideoList(3, object : BaseCallback<BaseResponse<List<VideoListBean>>> {
            override fun onSuccess(result: BaseResponse<List<VideoListBean>>) {
                last = result.data!!.last()
            }

            override fun onError(message: String) {
            }
        })
        waitFor { last != null }
        assertEquals("我的作品", last!!.content)
    }
}
