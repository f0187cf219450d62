/*
 * Base for every screen. onCreate records the activity on the stack, sets the layout, and then
 * calls bindEvent and initData in that order. onDestroy dismisses the loading dialog and removes
 * the activity from the stack. It also gives subclasses and fragments helpers for opening screens,
 * a reused loading dialog and refresh-layout setup.
 */
package com.renbevia.xvideo.base

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.renbevia.xvideo.manager.ActivityStackManager

/**
 * Every screen: sets initView()'s layout, then bindEvent and initData, and stays on the activity stack
 * while it lives.
 */
abstract class BaseAppActivity : FragmentActivity() {
    lateinit var mContext: Activity
    val uiHandler = Handler(Looper.getMainLooper())
    private var progressDialog: ProgressDialog? = null

    abstract fun initView(): Int

    abstract fun bindEvent(savedInstanceState: Bundle?)

    abstract fun initData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before the hooks run, so bindEvent and initData can use it.
        mContext = this
        ActivityStackManager.getInstances().add(this)
        // Views exist only after this call, so bindEvent, which wires them, has to come after it,
        // and initData after bindEvent.
        setContentView(initView())
        bindEvent(savedInstanceState)
        initData()
    }

    override fun onDestroy() {
        // The dialog is dismissed before destruction so that it does not outlive the activity's
        // window.
        cancelLoadingProgress()
        ActivityStackManager.getInstances().remove(this)
        super.onDestroy()
    }

    fun openActivity(cls: Class<*>, bundle: Bundle? = null) {
        val intent = Intent(this, cls)
        bundle?.let { intent.putExtras(it) }
        startActivity(intent)
    }

    @Suppress("DEPRECATION")
    fun showLoadingProgress(message: String) {
        // Creates one dialog on first use and then reuses it, so later calls only change its
        // message.
        if (progressDialog == null) progressDialog = ProgressDialog(this)
        progressDialog?.setMessage(message)
        progressDialog?.show()
    }

    fun cancelLoadingProgress() {
        progressDialog?.dismiss()
    }

    fun showProgress(show: Boolean) {
        // true shows the dialog with an empty message; false dismisses it.
        if (show) showLoadingProgress("") else cancelLoadingProgress()
    }

    fun refreshStyle(layout: TwinklingRefreshLayout, context: Context, loadMore: Boolean, autoLoadMore: Boolean) {
        layout.setEnableLoadmore(loadMore)
        layout.setAutoLoadMore(autoLoadMore)
    }
}
