/*
 * The first test pages, refreshes and opens the message list reached from the task center tab. The
 * second places an order and checks how MyOrderActivity's six tabs split the orders by status.
 * Both read views through synthetic properties of the activities' layouts, and count RecyclerView
 * items through the adapter.
 */
package com.renbevia.xvideo

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renbevia.xvideo.activity.GoodsDetailsActivity
import com.renbevia.xvideo.activity.MainActivity
import com.renbevia.xvideo.activity.MessageActivity
import com.renbevia.xvideo.activity.MessageListActivity
import com.renbevia.xvideo.activity.MyOrderActivity
import com.renbevia.xvideo.base.MJBaseAdapter
import com.renbevia.xvideo.bean.OrderBean
import com.renbevia.xvideo.fragment.MyOrderFragment
import com.renbevia.xvideo.fragment.TaskCenterFragment
import kotlinx.android.synthetic.main.activity_goods.tvBuy
import kotlinx.android.synthetic.main.activity_message.*
import kotlinx.android.synthetic.main.activity_message_list.*
import kotlinx.android.synthetic.main.activity_my_order.mTabLayout
import kotlinx.android.synthetic.main.activity_my_order.mViewPager
import org.junit.Assert.assertEquals
import org.junit.Test

class MessagesAndOrdersTest : AppTest() {
    private fun RecyclerView.count() = adapter!!.itemCount

    @Test
    fun messagesPageBackAndOpen() {
        val main = launch(MainActivity::class.java)
        (main.findViewById<ViewGroup>(R.id.mTabLayout).getChildAt(0) as ViewGroup).getChildAt(1).performClick()
        main.supportFragmentManager.fragments.filterIsInstance<TaskCenterFragment>().first()
            .requireView().findViewById<View>(R.id.tvMessage).performClick()
        val list = next<MessageListActivity>(main)
        // The first page holds 10 messages.
        waitFor { list.rbMessage.count() == 10 }
        backend.down = true
        // A failed load-more shows the error text with code 500 and leaves the list as it was.
        list.refreshView.startLoadMore()
        waitFor { toast() == "服务异常 500" }
        backend.down = false
        list.refreshView.startLoadMore()
        // A second page of 5 brings the list to 15. The next load finds nothing more, so page
        // stays 2 and the count stays 15.
        waitFor { list.rbMessage.count() == 15 }
        list.refreshView.startLoadMore()
        waitFor { toast() == "没有更多了" }
        assertEquals(2, list.page)
        assertEquals(15, list.rbMessage.count())
        // Refresh goes back to page 1 with 10 items.
        list.refreshView.startRefresh()
        waitFor { list.rbMessage.count() == 10 }
        assertEquals(1, list.page)
        // Lets the RecyclerView lay out its holders; findViewHolderForAdapterPosition returns null
        // for an item not yet laid out.
        idle(100)
        // Position 3 holds message 12, and its title, content and time carry through to the detail
        // screen.
        list.rbMessage.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        val message = next<MessageActivity>(list)
        assertEquals("系统消息12", message.tvTitle.text.toString())
        assertEquals("这是第12条系统消息", message.tvContent.text.toString())
        assertEquals("2024-05-12 10:00:00", message.tvTime.text.toString())
    }

    @Test
    fun ordersByStatus() {
        val goods = launch(GoodsDetailsActivity::class.java, Bundle().apply { putString("id", "g2") })
        goods.tvBuy.performClick()
        val confirm = next<GoodsDetailsActivity>(goods)
        confirm.tvBuy.performClick()
        waitFor { toast() == "下单成功" }
        val orders = next<MyOrderActivity>(confirm)
        // One MyOrderFragment for each of the six status tabs.
        val pages = orders.supportFragmentManager.fragments.filterIsInstance<MyOrderFragment>()
        fun ids(i: Int): List<String> {
            @Suppress("UNCHECKED_CAST")
            val adapter = pages[i].mAdapter as MJBaseAdapter<OrderBean>
            return (0 until adapter.itemCount).map { adapter.getItem(it).id }
        }
        assertEquals(6, pages.size)
        waitFor { ids(0).size == 4 && ids(1).isNotEmpty() && ids(3).isNotEmpty() }
        // Tab 0 lists all orders, newest id first. Tabs 1 and 3 hold one order each, and tab 5
        // holds none.
        assertEquals(listOf("1004", "1003", "1002", "1001"), ids(0))
        assertEquals(listOf("1004"), ids(1))
        assertEquals(listOf("1002"), ids(3))
        assertEquals(emptyList<String>(), ids(5))
        // Pager and tab layout are linked in both directions: moving either one moves the other.
        orders.mViewPager.currentItem = 3
        assertEquals(3, orders.mTabLayout.currentTab)
        (orders.mTabLayout.getChildAt(0) as ViewGroup).getChildAt(1).performClick()
        assertEquals(1, orders.mViewPager.currentItem)
    }
}
