/*
 * Shows the user's orders in six swipeable tabs, with one `MyOrderFragment` per order status. The
 * tab strip and the `ViewPager` each move the other through paired listeners. Opening this screen
 * also asks the activity stack manager to finish the confirm-order and goods-detail screens.
 */
package com.renbevia.xvideo.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.renbevia.xvideo.R
import com.renbevia.xvideo.base.BaseAppActivity
import com.renbevia.xvideo.base.MainPagerAdapter
import com.renbevia.xvideo.base.TabEntity
import com.renbevia.xvideo.fragment.MyOrderFragment
import com.renbevia.xvideo.manager.ActivityStackManager
import kotlinx.android.synthetic.main.activity_my_order.*

class MyOrderActivity : BaseAppActivity() {
    override fun bindEvent(savedInstanceState: Bundle?) {
        tvTitle.text = "我的订单"
        ivReturn.setOnClickListener {
            // Back closes the screen through the activity stack manager instead of calling
            // `finish()` directly.
            ActivityStackManager.getInstances().finish()
        }
        //Fragment
        val mFragments = mutableListOf<Fragment>(
            MyOrderFragment.newInstance("all"),
            MyOrderFragment.newInstance("0"),
            MyOrderFragment.newInstance("1"),
            MyOrderFragment.newInstance("2"),
            MyOrderFragment.newInstance("3"),
            MyOrderFragment.newInstance("4")
        )
        //Tab
        val mTabEntities = arrayListOf<CustomTabEntity>(
            TabEntity("全部"),
            TabEntity("待付款"),
            TabEntity("待发货"),
            TabEntity("待收货"),
            TabEntity("已完成"),
            TabEntity("已取消")
        )
        // Fragments and tab labels are matched by index. "all" goes with the first label, and the
        // status codes "0" to "4" go with the next five in order. Both lists must keep the same
        // length and order.
        val mainPagerAdapter = MainPagerAdapter(supportFragmentManager, mFragments)
        mViewPager.adapter = mainPagerAdapter
        // A limit equal to the fragment count (6) keeps every order page alive, so switching tabs
        // does not rebuild them.
        mViewPager.offscreenPageLimit = mFragments.size

        mTabLayout.setTabData(mTabEntities)
        // Choosing a tab moves the pager to that page.
        mTabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                mViewPager.currentItem = position
            }

            override fun onTabReselect(position: Int) {

            }
        })

        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // Swiping moves the tab strip to the matching page. Together with the tab
                // listener, this keeps the two in step.
                mTabLayout.currentTab = position
            }

        })
    }

    override fun initData() {
        // Finishing these screens on entry means going back from here does not return to the
        // checkout or product pages.
        ActivityStackManager.getInstances()
            .finish(ConfirmOrderActivity::class.java)
        ActivityStackManager.getInstances()
            .finish(GoodsDetailsActivity::class.java)
    }

    override fun initView(): Int {
        return R.layout.activity_my_order
    }
}
