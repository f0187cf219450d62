/*
 * Shows a pull-to-refresh, load-more list of messages and opens a detail screen when one is
 * tapped. The refresh layout's listener sets `page` and calls `getNewsList`. Its callback then
 * adds the returned items to the shared `list` and pushes the whole list into the adapter. That
 * one `page` field must line up with the callback: the callback reads it to tell a refresh (page
 * 1) from a load-more.
 */
package com.renbevia.xvideo.activity

import android.os.Bundle
import android.view.View
import com.calronix.baselib.client.BaseResponse
import com.calronix.baselib.imp.BaseCallback
import com.calronix.baselib.tools.EasyToast
import com.renbevia.xvideo.R
import com.renbevia.xvideo.adapter.MessageAdapter
import com.renbevia.xvideo.base.BaseAppActivity
import com.renbevia.xvideo.base.MJBaseAdapter
import com.renbevia.xvideo.bean.MessageBean
import com.renbevia.xvideo.manager.model.MainModel
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import kotlinx.android.synthetic.main.activity_message_list.*

class MessageListActivity : BaseAppActivity() {
    // Page number of the last requested batch. Refresh resets it to 1; load-more raises it before
    // fetching, and an empty or failed load-more lowers it again so the next load-more asks for the
    // same page.
    var page = 1
    // Holds every item loaded so far across pages, and the adapter is always handed this whole
    // list; only a page-1 result clears it.
    val list = mutableListOf<MessageBean>()

    val mMainModel = MainModel()
    private lateinit var mMessageAdapter: MessageAdapter
    override fun bindEvent(savedInstanceState: Bundle?) {
        // The adapter starts empty and is filled only through `updateData` once the first request
        // returns.
        mMessageAdapter = MessageAdapter(mContext, ArrayList(), R.layout.adapter_message_home)
        mMessageAdapter.setOnItemClickListener(object : MJBaseAdapter.MJItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                val bundle = Bundle()
                // The tapped `MessageBean` goes to `MessageActivity` as a serializable extra under
                // the key "data".
                bundle.putSerializable("data", mMessageAdapter.getItem(position))
                openActivity(MessageActivity::class.java, bundle)
            }
        })
        rbMessage.adapter = mMessageAdapter
        // A zero change duration switches off the change animation when rows are rebound after
        // `updateData`.
        rbMessage.itemAnimator?.changeDuration =
            0

    }

    override fun initData() {
        refreshStyle(refreshView, mContext, true, true);
        refreshView.setFloatRefresh(true);
        refreshView.setOnRefreshListener(RefreshListener())
        // Starting a refresh in code fires `onRefresh`, which sets `page` to 1 and makes the first
        // request.
        refreshView.startRefresh()
    }

    fun getNewsList() {
        mMainModel.getNewsList(page, object : BaseCallback<BaseResponse<List<MessageBean>>> {
            override fun onSuccess(result: BaseResponse<List<MessageBean>>) {
                // `page` is read when the reply arrives, not when the request was sent, so it must
                // not change while a request is in flight.
                if (page == 1) {
                    list.clear()
                    refreshView?.finishRefreshing()
                    if (result.data != null && result.data!!.size > 0) {
                        for (item in result.data!!) {
                            list.add(item)
                        }
                    }
                    // This runs even when page 1 comes back empty, so the cleared list wipes the
                    // old rows.
                    mMessageAdapter.updateData(list)
                } else {
                    refreshView?.finishLoadmore()
                    if (result.data != null && result.data!!.size > 0) {
                        for (item in result.data!!) {
                            list.add(item)
                        }
                        mMessageAdapter.updateData(list)
                    } else {
                        // For example, if load-more raised `page` to 3 and page 3 came back empty,
                        // `page` drops back to 2. The next load-more then asks for page 3 again.
                        page--
                        EasyToast.DEFAULT.show(result.message)
                    }
                }
            }

            override fun onError(message: String) {
                EasyToast.DEFAULT.show(message)
                if (page == 1) {
                    refreshView?.finishRefreshing()
                } else {
                    refreshView?.finishLoadmore()
                    page--
                }
            }
        })
    }

    override fun initView(): Int {
        return R.layout.activity_message_list
    }

    inner class RefreshListener : RefreshListenerAdapter() {
        override fun onLoadMore(refreshLayout: TwinklingRefreshLayout) {
            super.onLoadMore(refreshLayout)
            // The page is raised before fetching, so the callbacks undo it when nothing arrives.
            page++
            getNewsList()
        }

        override fun onRefresh(refreshLayout: TwinklingRefreshLayout) {
            super.onRefresh(refreshLayout)
            page = 1
            getNewsList()
        }
    }
}
