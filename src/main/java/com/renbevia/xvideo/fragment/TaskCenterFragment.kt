/*
 * Task-center screen that loads the task list and lets the user sign in, enter an invite code,
 * download apps and claim tasks, with some claims gated behind reward video ads. Every server
 * action goes through the shared MainModel, and a successful action calls getTaskList again so the
 * list stays current. A reward ad runs in two steps: loadAd requests a video, then LoadAdListener
 * stores it in mttRewardVideoAd when it loads and shows it once it is cached. The fragment-level
 * verify flag carries the reward verification from onRewardVerify to onVideoComplete. A banner ad
 * is preloaded in initData and later handed to GordAdDialog.
 */
package com.renbevia.xvideo.fragment

import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.widget.TextView
import com.calronix.baselib.client.BaseResponse
import com.calronix.baselib.imp.BaseCallback
import com.calronix.baselib.manager.SharedPreferencesManager
import com.calronix.baselib.tools.EasyToast
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdManager
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.renbevia.xvideo.R
import com.renbevia.xvideo.activity.BalanceDetailsActivity
import com.renbevia.xvideo.activity.MessageListActivity
import com.renbevia.xvideo.ad.TTAdManagerHolder
import com.renbevia.xvideo.base.BaseAppFragment
import com.renbevia.xvideo.bean.NullBean
import com.renbevia.xvideo.dialog.GordAdDialog
import com.renbevia.xvideo.dialog.LingQDialog
import com.renbevia.xvideo.dialog.MessageDialog
import com.renbevia.xvideo.version.ApkDownloadDialog
import com.renbevia.xvideo.manager.model.MainModel
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout

class TaskCenterFragment : BaseAppFragment() {
    /**
     * Null until initData creates it, and both loadBannerAd and loadAd skip their request while it
     * is null.
     */
    private var mttAdNative: TTAdNative? = null
    override fun initView(): Int {
        return R.layout.fragment_taskcenter
    }

    override fun bindEvent() {
        view!!.findViewById<TextView>(R.id.tvTitle).text = "任务中心"
        // Both balance entries open BalanceDetailsActivity and differ only in their extras: "type"
        // is "1" for the coin entry and "0" for the balance entry.
        view!!.findViewById<TextView>(R.id.tvCoin).setOnClickListener {
            var bundle = Bundle()
            bundle.putString("name", "金币明细")
            bundle.putString("type", "1")
            openActivity(BalanceDetailsActivity::class.java, bundle)
        }

        view!!.findViewById<TextView>(R.id.tvBalance).setOnClickListener {
            var bundle = Bundle()
            bundle.putString("name", "余额明细")
            bundle.putString("type", "0")
            openActivity(BalanceDetailsActivity::class.java, bundle)
        }

        view!!.findViewById<TextView>(R.id.tvMessage).setOnClickListener {
            openActivity(MessageListActivity::class.java)
        }
    }

    /**
     * The refresh layout is configured and given its listener before startRefresh, so the first
     * refresh reaches RefreshListener and loads the list. The ad native is created before
     * loadBannerAd because every load goes through mttAdNative?. and does nothing while it is
     * null.
     */
    override fun initData() {
        refreshStyle(
            view!!.findViewById<TwinklingRefreshLayout>(R.id.refreshView),
            mContext,
            loadMore = true,
            autoLoadMore = false
        )
        view!!.findViewById<TwinklingRefreshLayout>(R.id.refreshView).setFloatRefresh(true)
        view!!.findViewById<TwinklingRefreshLayout>(R.id.refreshView).setOnRefreshListener(RefreshListener())
        view!!.findViewById<TwinklingRefreshLayout>(R.id.refreshView).startRefresh()

        var ttAdManager: TTAdManager = TTAdManagerHolder.get()
        mttAdNative = ttAdManager.createAdNative(mContext)
        loadBannerAd("952623504", 300, 75)
    }

    /**
     * Read by showGordAdDialog, which passes it on even while it is still null.
     */
    private var mBannerAd: TTNativeExpressAd? = null
    /**
     * Preloads a single banner express ad for GordAdDialog at the given size, for example 300 x
     * 75. Only the first returned ad is kept. An empty list or an error leaves mBannerAd unchanged,
     * which is null until a load succeeds.
     */
    fun loadBannerAd(codeId: String, expressViewWidth: Int, expressViewHeight: Int) {
        val adSlot = AdSlot.Builder()
            .setCodeId(codeId)
            .setAdCount(1)
            .setExpressViewAcceptedSize(
                expressViewWidth.toFloat(),
                expressViewHeight.toFloat()
            )
            .build()

        mttAdNative?.loadBannerExpressAd(adSlot, object : TTAdNative.NativeExpressAdListener {
            override fun onError(code: Int, message: String) {
                Log.e("aaron", message)
            }

            override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>) {
                if (ads.size == 0) return
                mBannerAd = ads[0]
            }
        })
    }

    /**
     * Reloads the list each time the fragment is shown again after being hidden, so results of
     * actions taken on other screens appear without a manual pull.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) getTaskList()
    }

    private val TAG = "TaskCenterFragment"
    /**
     * Pull-to-refresh reloads the task list. Load-more has no paging behind it, so onLoadMore
     * finishes straight away to stop the footer spinner.
     */
    inner class RefreshListener : RefreshListenerAdapter() {
        override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
            super.onRefresh(refreshLayout)
            getTaskList()
        }

        override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
            super.onLoadMore(refreshLayout)
            refreshLayout?.finishLoadmore()
        }
    }

    val mMainModel = MainModel()
    fun getTaskList() {
        // A new TaskListCallback with this fragment as its target is built for every request.
        mMainModel.getTaskList(TaskListCallback(this))
    }

    fun getSignIn() {
        // The loading indicator is dismissed on both success and error before the toast, so it
        // does not stay up once the request has answered.
        showLoadingProgress("正在签到")
        mMainModel.getSignIn(object : BaseCallback<BaseResponse<NullBean>> {
            override fun onSuccess(result: BaseResponse<NullBean>) {
                cancelLoadingProgress()
                EasyToast.getDEFAULT().show(result.message)
                getTaskList()
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.getDEFAULT().show(message)
            }

        })
    }

    /**
     * Unlike sign-in and task claiming, no loading indicator is shown here. Either outcome only
     * toasts the server message, and success also reloads the list.
     */
    fun getFillInviteCode(inviteCode: String) {
        mMainModel.getFillInviteCode(
            inviteCode,
            object : BaseCallback<BaseResponse<NullBean>> {
                override fun onSuccess(result: BaseResponse<NullBean>) {
                    EasyToast.getDEFAULT().show(result.message)
                    getTaskList()
                }

                override fun onError(message: String) {
                    EasyToast.getDEFAULT().show(message)
                }
            })
    }

    fun getDownLoadApp(appId: String) {
        mMainModel.getDownLoadApp(appId,
            object : BaseCallback<BaseResponse<NullBean>> {
                override fun onSuccess(result: BaseResponse<NullBean>) {
                    // When the response has no data, the dialog still starts, with empty strings
                    // for the url and the name.
                    ApkDownloadDialog(mContext).start(result.data?.download_url ?: "",result.data?.download_name ?: "")
                }

                override fun onError(message: String) {
                    EasyToast.getDEFAULT().show(message)
                }
            })
    }

    private var mLingQDialog: LingQDialog? = null
    var coin = "0.00"
    fun showLqDialog(text: String, extra: String) {
        // One LingQDialog is created lazily and reused for every later call. Its onStart launches
        // a reward ad in mode 0 with extra as the media extra and no task type. After a verified,
        // completed video, that mode calls getReceiveTaskInfo("playVideo").
        if (mLingQDialog == null) mLingQDialog = LingQDialog(mContext)
        mLingQDialog?.showView(text, object : LingQDialog.DialogEvent {
            override fun onCancel() {

            }

            override fun onStart() {
                loadAd("952623520", extra, "", 0)
            }
        })
    }

    private var mGordAdDialog: GordAdDialog? = null
    fun showGordAdDialog(text: String) {
        // Created lazily and reused like the LingQDialog. Both of its buttons reload the task
        // list.
        if (mGordAdDialog == null) mGordAdDialog = GordAdDialog(mContext)
        mGordAdDialog?.showView("领取成功",
            text,
            mBannerAd,
            object : GordAdDialog.DialogEvent {
                override fun onCancel() {
                    getTaskList()
                }

                override fun onStart() {
                    getTaskList()
                }


            })
    }

    fun getTaskReceive(type: String) {
        showLoadingProgress("正在领取")
        mMainModel.getTaskReceive(type,
            object : BaseCallback<BaseResponse<NullBean>> {
                override fun onSuccess(result: BaseResponse<NullBean>) {
                    cancelLoadingProgress()
                    EasyToast.getDEFAULT().show(result.message)
                    getTaskList()
                }

                override fun onError(message: String) {
                    cancelLoadingProgress()
                    EasyToast.getDEFAULT().show(message)
                }
            })
    }

    /**
     * Last value reported by getReceiveTaskInfo, where 0 means the claim must be preceded by an
     * ad.
     */
    var sta = 1
    fun getReceiveTaskInfo(type: String) {
        mMainModel.getReceiveTaskInfo(
            object : BaseCallback<BaseResponse<NullBean>> {
                override fun onSuccess(result: BaseResponse<NullBean>) {
                    // A missing data object or sta counts as 0, so an empty response takes the ad
                    // path. For example, sta 1 claims type at once through getTaskReceive. With
                    // sta 0 a confirmation dialog appears, and confirming loads an ad in mode 1
                    // with the stored "receiveTaskAdExtra"; after a verified video completes, the
                    // ad claims type.
                    sta = result.data?.sta ?: 0
                    if (sta == 0) {
                        MessageDialog(mContext).setLabel("温馨提示")
                            .setMessage("领取任务需要游览广告！")
                            .setRightBtn("确定")
                            .setGravity(Gravity.CENTER)
                            .setLeftBtn("返回")
                            .setEvent(object : MessageDialog.Event {
                                override fun onTrue() {
                                    loadAd(
                                        "952623520",
                                        SharedPreferencesManager.loadString("receiveTaskAdExtra", ""),
                                        type,
                                        1
                                    )

                                }

                            }).showView()
                    } else {
                        // The type argument is not sent with the info request; it is used only for
                        // this claim or for the ad's follow-up claim.
                        getTaskReceive(type)
                    }
                }

                override fun onError(message: String) {
                    EasyToast.getDEFAULT().show(message)
                }
            })
    }

    /**
     * The reward request carries the stored "openId" as its user id, or an empty one if none is
     * stored, and extra as its media extra. index and type travel inside LoadAdListener and choose
     * what happens after the video.
     */
    private fun loadAd(codeId: String, extra: String, type: String, index: Int) {
        val adSlot = AdSlot.Builder()
            .setCodeId(codeId)
            .setUserID(
                SharedPreferencesManager.loadString(
                    "openId",
                    ""
                )
            )
            .setMediaExtra(extra)
            .setAdLoadType(TTAdLoadType.LOAD)
            .build()

        mttAdNative?.loadRewardVideoAd(adSlot, LoadAdListener(this, index, type))
    }

    /**
     * Written by onRewardVerify and read by onVideoComplete of the ad being shown.
     */
    var verify = false
    /**
     * Set by onRewardVideoAdLoad and consumed by onRewardVideoCached, which therefore relies on
     * the load callback arriving before the cached one.
     */
    var mttRewardVideoAd: TTRewardVideoAd? = null

    /**
     * One instance per loadAd call, holding the fragment together with the mode and task type of
     * that request.
     */
    private class LoadAdListener(private val fragment: TaskCenterFragment, val index: Int, val type: String) :
        TTAdNative.RewardVideoAdListener {

        override fun onError(code: Int, message: String) {
            // A failed load hides the progress and toasts the SDK message, leaving
            // mttRewardVideoAd as it was.
            fragment.showProgress(false)
            EasyToast.getDEFAULT().show(message)
        }

        override fun onRewardVideoCached() {
            fragment.showProgress(false)
            // 获取到视频缓存成功的回调，就按照自己的需求展示视频，这里展示的是在收到onRewardVideoCached回调后，直接展示。也可以在合适的时机进行展示。
            if (fragment.mttRewardVideoAd == null) {
                EasyToast.getDEFAULT().show("请先加载广告")
                return
            }
            // Both modes show the video. Its follow-up runs only if verification arrived before the
            // video completed: mode 0 requests "playVideo", mode 1 claims the given task type.
            when (index) {
                0, 1 -> {
                    // Reset before each show so that a verification from an earlier video cannot
                    // trigger this video's follow-up.
                    fragment.verify = false
                    fragment.mttRewardVideoAd!!.setRewardAdInteractionListener(
                        object : TTRewardVideoAd.RewardAdInteractionListener {
                            override fun onAdShow() {
                            }

                            override fun onAdVideoBarClick() {
                            }

                            override fun onAdClose() {
                            }

                            override fun onVideoComplete() {
                                if (fragment.verify) {
                                    if (index == 0) fragment.getReceiveTaskInfo("playVideo") else fragment.getTaskReceive(type)
                                }
                            }

                            override fun onVideoError() {
                                EasyToast.getDEFAULT().show("播放失败")
                            }

                            override fun onRewardVerify(
                                rewardVerify: Boolean,
                                rewardAmount: Int,
                                rewardName: String,
                                errorCode: Int,
                                errorMsg: String
                            ) {
                                // A failed verification toasts errorMsg and leaves verify false,
                                // so onVideoComplete does nothing for this video.
                                if (!rewardVerify) {
                                    EasyToast.getDEFAULT().show(errorMsg)
                                    return
                                }
                                fragment.verify = true
                            }

                            override fun onSkippedVideo() {
                            }

                            //激励视频播放完毕，验证是否有效发放奖励的回调
                            override fun onRewardArrived(isRewardValid: Boolean, rewardType: Int, bundle: Bundle) {
                            }
                        })
                    // The interaction listener is attached before the ad is shown, so callbacks
                    // from the very start of playback reach it.
                    fragment.mttRewardVideoAd!!.win(null)
                    fragment.mttRewardVideoAd!!.showRewardVideoAd(fragment.mContext)
                }
            }
            // Cleared after every cached callback, so each show needs a fresh loadAd. An index
            // other than 0 or 1 reaches this line without showing the ad. An ad already being
            // shown keeps working because its listener was attached first.
            fragment.mttRewardVideoAd = null
        }

        override fun onRewardVideoAdLoad(ad: TTRewardVideoAd) {
            fragment.mttRewardVideoAd = ad
        }
    }


}
