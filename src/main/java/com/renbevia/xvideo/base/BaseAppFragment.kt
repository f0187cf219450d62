/*
 * Base for tab fragments. onAttach keeps the host activity, onCreateView inflates initView()'s
 * layout without attaching it, and onViewCreated calls bindEvent and then initData, so both can
 * reach the views. The helper calls all go through the host.
 */
package com.renbevia.xvideo.base

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout

/**
 * A tab of a BaseAppActivity: inflates initView()'s layout, then runs bindEvent and initData. Screens,
 * loading dialogs and refresh styles go through the host activity.
 */
abstract class BaseAppFragment : Fragment() {
    lateinit var mContext: Activity
    val uiHandler = Handler(Looper.getMainLooper())

    abstract fun initView(): Int

    abstract fun bindEvent()

    abstract fun initData()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host is kept from attach onward; mContext is unset before onAttach runs.
        mContext = requireActivity()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(initView(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindEvent()
        // These run every time the fragment's view is created, so a rebuilt view binds its events
        // and loads its data again.
        initData()
    }

    /**
     * The cast needs the host to be a BaseAppActivity; any other host throws on the helper calls
     * below.
     */
    private val host get() = mContext as BaseAppActivity

    fun openActivity(cls: Class<*>, bundle: Bundle? = null) = host.openActivity(cls, bundle)

    fun showLoadingProgress(message: String) = host.showLoadingProgress(message)

    fun cancelLoadingProgress() = host.cancelLoadingProgress()

    fun showProgress(show: Boolean) = host.showProgress(show)

    fun refreshStyle(layout: TwinklingRefreshLayout, context: Context, loadMore: Boolean, autoLoadMore: Boolean) =
        host.refreshStyle(layout, context, loadMore, autoLoadMore)
}
