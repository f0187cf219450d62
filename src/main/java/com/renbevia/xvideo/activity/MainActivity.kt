/*
 * Hosts two fragments in one container and switches between them from a tab bar. It hides and
 * shows them instead of replacing them, so each fragment keeps its state. It listens on EventBus
 * for requests to return to the home tab, and it checks the app version once when it starts.
 */
package com.renbevia.xvideo.activity

import android.os.Bundle
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.renbevia.xvideo.R
import com.renbevia.xvideo.base.BaseAppActivity
import com.renbevia.xvideo.base.EventBean
import com.renbevia.xvideo.base.TabEntity
import com.renbevia.xvideo.fragment.HomeFragment
import com.renbevia.xvideo.fragment.TaskCenterFragment
import com.renbevia.xvideo.version.ApkVersionManager
import kotlinx.android.synthetic.main.activity_main.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * The launcher: the home feed and the task centre as two tabs. Leaving the home tab posts
 * EventBean(90016, "0"), returning to it "1"; EventBean 90001 brings it back.
 */
class MainActivity : BaseAppActivity() {
    private val fragments = arrayOf(HomeFragment(), TaskCenterFragment())
    private var current = 0

    override fun initView() = R.layout.activity_main

    override fun bindEvent(savedInstanceState: Bundle?) {
        // Registered here and unregistered in onDestroy, so onEvent receives events only while
        // this activity exists.
        EventBus.getDefault().register(this)
        // commitNow adds both fragments synchronously, with the second one hidden, so the home tab
        // is already showing before the tab bar is wired.
        supportFragmentManager.beginTransaction()
            .add(R.id.flContent, fragments[0])
            .add(R.id.flContent, fragments[1])
            .hide(fragments[1])
            .commitNow()
        mTabLayout.setTabData(arrayListOf<CustomTabEntity>(TabEntity("首页"), TabEntity("任务")))
        mTabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                showTab(position)
            }

            override fun onTabReselect(position: Int) {
            }
        })
    }

    override fun initData() {
        ApkVersionManager().check(false)
    }

    private fun showTab(position: Int) {
        // Returning early stops a repeated selection from committing an empty swap or posting a
        // duplicate event.
        if (position == current) return
        // Needed when the switch comes from onEvent; after a tap, the bar already shows the new
        // tab.
        mTabLayout.currentTab = position
        supportFragmentManager.beginTransaction().hide(fragments[current]).show(fragments[position]).commit()
        current = position
        EventBus.getDefault().post(EventBean(90016, if (position == 0) "1" else "0"))
    }

    @Subscribe
    fun onEvent(bean: EventBean) {
        // EventBus delivers on the posting thread by default, so event 90001 must be posted from
        // the main thread for this fragment transaction to run.
        if (bean.eventType == 90001) showTab(0)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
