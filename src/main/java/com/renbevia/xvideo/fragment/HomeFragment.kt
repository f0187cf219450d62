/*
 * Runs a vertically paged short-video feed in which one shared VideoView is moved into whichever
 * page is selected, while pages of VideoListBean are fetched through MainModel and appended to a
 * list the adapter shares. Starting a video reports the view, rechecks the watch quota and loads
 * details that decide whether a progress ring counts up and claims a coin reward. When the quota
 * check returns sta 0, playback stops until a verified rewarded ad is closed, which reruns the
 * check. EventBus events pause or resume playback, start or stop the ring, and adjust comment
 * counts. initData must run before any playback, because later members use the player, adapter and
 * preload manager it creates.
 */
package com.renbevia.xvideo.fragment

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import com.calronix.baselib.client.BaseResponse
import com.calronix.baselib.imp.BaseCallback
import com.calronix.baselib.manager.SharedPreferencesManager
import com.calronix.baselib.tools.EasyToast
import com.calronix.baselib.utils.NetworkUtils
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.dueeeke.videoplayer.player.AbstractPlayer
import com.dueeeke.videoplayer.player.VideoView
import com.dueeeke.videoplayer.util.L
import com.renbevia.xvideo.R
import com.renbevia.xvideo.activity.GoodsDetailsActivity
import com.renbevia.xvideo.activity.PushAdActivity
import com.renbevia.xvideo.activity.PushWorksActivity
import com.renbevia.xvideo.activity.UserCenterActivity
import com.renbevia.xvideo.ad.TTAdManagerHolder
import com.renbevia.xvideo.base.BaseAppFragment
import com.renbevia.xvideo.base.EventBean
import com.renbevia.xvideo.bean.NullBean
import com.renbevia.xvideo.bean.VideoListBean
import com.renbevia.xvideo.dialog.AddPushVideoDialog
import com.renbevia.xvideo.dialog.GordAdDialog
import com.renbevia.xvideo.dialog.MessageDialog
import com.renbevia.xvideo.dialog.TcDialog
import com.renbevia.xvideo.dialog.VideoCommentActivityDialog
import com.renbevia.xvideo.manager.model.MainModel
import com.renbevia.xvideo.video.PreloadManager
import com.renbevia.xvideo.video.TikTokController
import com.renbevia.xvideo.video.TikTokRenderViewFactory
import com.renbevia.xvideo.video.Tiktok2Adapter
import com.renbevia.xvideo.video.Utils

import kotlinx.android.synthetic.main.fragment_home.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class HomeFragment : BaseAppFragment() {

    /**
     * Backing list for Tiktok2Adapter, which receives this same instance. Pages are only appended
     * to it, and the position arguments in the praise and collect callbacks index into it.
     */
    var mVideoList: ArrayList<VideoListBean> = ArrayList()
    private val KEY_INDEX = "index"
    /**
     * Assigned in initVideoView; the lifecycle overrides and event handlers all assume it exists,
     * since a lateinit throws when read before assignment.
     */
    private lateinit var mVideoView: VideoView<AbstractPlayer>
    private var mController: TikTokController? = null

    /**
     * Position of the page that currently holds the player. onPageSelected skips startPlay for it,
     * and the preload manager uses it as its anchor.
     */
    private var mCurPos = 0
    private var mPreloadManager: PreloadManager? = null

    /**
     * Stays true except between a tap on the comment button and the next onPause, so leaving for
     * the comment screen does not pause the video.
     */
    private var isNODialog = true

    private var detailsLoaded = false

    /**
     * Copied from the latest details; nonzero means the ring view is on, and event 90025 is
     * ignored while it is 0.
     */
    private var isShowRedpack: Int = 0

    /**
     * 0 means the current video's reward is unclaimed. It starts at 1, so the ring ignores event
     * 90025 until details say otherwise.
     */
    private var isWatchVideo: Int = 1

    /**
     * Id of the playing video; cRunable claims the reward against it.
     */
    var videoId: String = ""

    /**
     * Cleared by event 90016 "0" and set by "1"; onResume and getWatchVideoInfo resume playback
     * only while it is true.
     */
    private var isResume = true

    /**
     * Tick count for cRunable; each tick is 50 ms, so 20 ticks make one second.
     */
    private var cTime = 0

    /**
     * Every post and removal of cRunable goes through this handler. Removing before posting keeps
     * a single tick chain alive.
     */
    var cHandler: Handler = Handler()

    private var mGordAdDialog: GordAdDialog? = null

    private var mBannerAd: TTNativeExpressAd? = null

    /**
     * Seconds of watching a reward needs; defaults to 5 and is replaced by watch_video_time when
     * unclaimed details arrive.
     */
    var watchVideoTime: Int = 5

    //点赞、收藏图标
    private var praiseIcon: Drawable? = null
    private var praisedIcon: Drawable? = null
    private var collectIcon: Drawable? = null
    private var collectedIcon: Drawable? = null

    /**
     * Every network call in this fragment goes through this model with a BaseCallback.
     */
    val mMainModel = MainModel()

    /**
     * Last requested page, starting at 1. onPageSelected pre-increments it, and
     * getShortVideoDOList rolls it back for pages above 1.
     */
    var page = 1

    /**
     * Comment-count view of the last page whose comment button was tapped; event 90012 writes the
     * new count into it.
     */
    private var tvComment: TextView? = null

    /**
     * Follow button last tapped; hidden once getUserFollow succeeds.
     */
    private var ivAttention: ImageView? = null

    /**
     * Quota flag from getWatchVideoInfo, where 1 allows playback. Missing data sets it to 0, and
     * cRunable, onResume and onHiddenChanged all check it.
     */
    var sta = 1

    override fun initView(): Int {
        return R.layout.fragment_home
    }

    /**
     * Registers with EventBus, paired with the unregister in onDestroy. The publish button lets
     * the user choose between the two publishing screens.
     */
    override fun bindEvent() {
        EventBus.getDefault().register(this)

        ivPush.setOnClickListener {
            AddPushVideoDialog(mContext)
                .setEvent(object : AddPushVideoDialog.Event{
                    override fun onVideo() {
                        openActivity(PushWorksActivity::class.java)
                    }

                    override fun onAd() {
                        openActivity(PushAdActivity::class.java)
                    }
                })
                .showView()
        }
    }

    /**
     * Icons load first because getVideoDetails and the praise callbacks read them. The pager and
     * adapter come next because the fetch callback touches them, and mPreloadManager must exist
     * before startPlay dereferences it.
     */
    override fun initData() {
        //点赞、收藏图标
        praiseIcon = ContextCompat.getDrawable(mContext, R.mipmap.dainzan)
        praisedIcon = ContextCompat.getDrawable(mContext, R.mipmap.dainzanfill)
        collectIcon = ContextCompat.getDrawable(context!!, R.mipmap.ddsdfgas)
        collectedIcon = ContextCompat.getDrawable(context!!, R.mipmap.dain)

        initViewPager()
        initVideoView()
        mPreloadManager = PreloadManager.getInstance(mContext)

        // Without a connection nothing is fetched, the feed stays empty and page stays 1.
        if (NetworkUtils.isConnected) {
            getShortVideoDOList(page)
        } else {
            EasyToast.DEFAULT.show("请检查网络是否连接！")
        }

        //创建TTAdNative对象,用于调用广告请求接口
        mTTAdNative = TTAdManagerHolder.get().createAdNative(mContext)

        // Runs after mTTAdNative is created; the ad calls use safe calls and would do nothing
        // while it is null.
        loadBannerAd("952623504", 300, 75)
    }


    /**
     * Builds the single looping player used by every page; startPlay moves it from page to page
     * and never creates another.
     */
    private fun initVideoView() {
        mVideoView = VideoView(mContext)
        mVideoView.setLooping(true)
        // 设置 RenderView
        mVideoView.setRenderViewFactory(TikTokRenderViewFactory.create())

        mController = TikTokController(mContext)
        mVideoView.setVideoController(mController)
    }

    private fun initViewPager() {
        // Keeps up to four pages alive on each side of the current one. startPlay searches only
        // attached children, and the selected page is always among them.
        mViewPager.offscreenPageLimit = 4
        mTiktok2Adapter = Tiktok2Adapter(mVideoList)
        mTiktok2Adapter?.setOnclickItem(object : Tiktok2Adapter.AdapterEvent {
            // isLike 0 sends a praise and any other value cancels one; data and v are asserted
            // non-null.
            override fun onIsLike(v: TextView?, position: Int, isLike: Int, data: String?) {
                if (isLike == 0) {
                    getVideoPraise(data!!, position, v!!)
                } else {
                    getCancelPraise(data!!, position, v!!)
                }
            }

            override fun onComment(v: TextView?, position: Int, id: String) {
                tvComment = v
                // Arms the skip in onPause so the video keeps playing behind the comment screen.
                isNODialog = false
                startActivity(Intent(mContext, VideoCommentActivityDialog::class.java).putExtra("id", id))
            }

            override fun onAttention(v: ImageView?, position: Int, data: String?) {
                ivAttention = v
                // A null user id sends no follow request.
                data?.apply { getUserFollow(this) }
            }

            override fun onVlogInfo(v: ImageView?, position: Int, data: VideoListBean?) {
                val bundle = Bundle()
                // A missing user id is passed on as an empty string.
                bundle.putString("id", data?.user?.id ?: "")
                openActivity(UserCenterActivity::class.java, bundle)
            }

            override fun onLabel(v: TextView?, position: Int, data: VideoListBean?) {

            }

            override fun onGoods(v: TextView?, position: Int, data: VideoListBean?, id: String) {
                val bundle = Bundle()
                bundle.putString("id", id)
                openActivity(GoodsDetailsActivity::class.java, bundle)
            }

            // The parameter shadows the videoId field, so the tapped video's id is sent, not the
            // playing one.
            override fun onCollect(v: TextView?, position: Int, isCollect: Int, videoId: String) {
                if (isCollect == 0) {
                    getVideoCollect(videoId, position, v!!)
                } else {
                    getVideoCancelCollect(videoId, position, v!!)
                }
            }

        })
        mViewPager.adapter = mTiktok2Adapter
        mViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER)
        // mCurItem is captured when a drag starts. Scroll callbacks decide the direction from it,
        // and the preload manager gets that direction with mCurPos.
        mViewPager.setOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            private var mCurItem = 0
            private var mIsReverseScroll = false

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                // A forward drag from page 3 reports position 3 and leaves the flag as it stands.
                // A backward drag reports 2, which is below 3, and sets it to true.
                if (position == mCurItem) {
                    return
                }
                mIsReverseScroll = position < mCurItem
            }

            // The next page is requested when the last item is selected, even if that item is
            // already playing. The pre-increment is undone in getShortVideoDOList when the server
            // returns nothing or the request fails.
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)

                // Example: with 10 items, selecting index 9 requests page + 1.
                if ((position+1) == mVideoList.size) {

                    if (NetworkUtils.isConnected) {
                        getShortVideoDOList(++page)
                    } else {
                        EasyToast.DEFAULT.show("请检查网络是否连接！")
                    }

                }

                if (position == mCurPos) {
                    return
                }
                startPlay(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                // The current item is read only when a drag begins, so settling and idle states do
                // not overwrite it.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    mCurItem = mViewPager.currentItem
                }
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    //当前页面滚动状态空闲后，恢复加载
                    mPreloadManager!!.resumePreload(mCurPos, mIsReverseScroll)
                } else {
                    //当前页面处于滚动状态，禁止加载
                    mPreloadManager!!.pausePreload(mCurPos, mIsReverseScroll)
                }

            }
        })
    }

    /**
     * Finds the attached child whose holder position matches; if none matches, nothing changes.
     * The player is released and detached before it moves, which is why one VideoView can serve
     * all pages.
     */
    private fun startPlay(position: Int) {

        for (i in 0 until mViewPager.childCount) {
            val itemView = mViewPager.getChildAt(i)!!
            // Each pager child must carry a Tiktok2Adapter.ViewHolder tag, or the cast throws.
            val viewHolder = itemView.tag as Tiktok2Adapter.ViewHolder
            if (viewHolder.mPosition == position) {
                // Timer state is reset before the new video's details arrive. detailsLoaded stays
                // false until getVideoDetails succeeds, so event 90025 cannot restart the ring for
                // a video whose reward flags are not yet known.
                detailsLoaded = false
                cTime = 0
                cHandler.removeCallbacks(cRunable)
                mVideoView.release()
                Utils.removeViewFormParent(mVideoView)
                val videoBean = mVideoList[position]
                val playUrl = mPreloadManager!!.getPlayUrl(videoBean.url)
                L.i("startPlay: " + "position: " + position + "  url: " + playUrl)
                mVideoView.setUrl(playUrl)
                mController!!.addControlComponent(viewHolder.mTikTokView, true)
                val playerContainer = viewHolder.mPlayerContainer
                // Index 0 makes the player the first child, drawn beneath the container's later
                // children.
                playerContainer.addView(mVideoView, 0)
                mVideoView.start()
                // mCurPos changes only once the new video has started, so a position with no
                // attached child keeps the old value.
                mCurPos = position
                videoId = videoBean.id ?: ""
                // The three requests below run independently, and their responses may arrive in
                // any order. getVideoDetails keeps this holder and writes into it when its reply
                // comes.
                getVideoLook(videoId)
                getWatchVideoInfo()
                getVideoDetails(videoBean.id ?: "", viewHolder)
                break
            }
        }

    }

    /**
     * offset is the page number. An empty first page is not treated as the end: nothing is
     * appended, and the posted startPlay(0) finds no child and does nothing.
     */
    fun getShortVideoDOList(offset: Int) {
        mMainModel.getVideoList(offset, object : BaseCallback<BaseResponse<List<VideoListBean>>> {
            override fun onSuccess(result: BaseResponse<List<VideoListBean>>) {
                // A null or empty page above 1 undoes the pre-increment from onPageSelected, so
                // scrolling back to the last item requests the same page again.
                if (result.getData().isNullOrEmpty() && offset > 1) {
                    page--
                    EasyToast.DEFAULT.show("已经到底了")
                } else {
                    result.getData()?.forEach {
                        mVideoList.add(it)
                    }

                    // The adapter holds mVideoList itself, so appending and then notifying is
                    // enough to show the new pages.
                    mTiktok2Adapter!!.notifyDataSetChanged()
                    // On the first page onPageSelected does not start index 0, because mCurPos is
                    // already 0. The start is posted so the child search runs after the pager has
                    // had a chance to create its pages.
                    if (offset == 1) {
                        mViewPager.currentItem = 0
                        mViewPager.post(object : Runnable {
                            override fun run() {
                                startPlay(0)
                            }
                        })
                    }
                }
            }

            override fun onError(message: String) {
                // A failed first page keeps page at 1; later failures undo the pre-increment.
                if (offset > 1) page--
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    override fun onStart() {
        super.onStart()
        Log.e("Aaron", "onStart")
    }

    /**
     * Resumes only when event 90016 has not paused the feed and the quota allows playback.
     */
    override fun onResume() {
        super.onResume()
        if (isResume && sta == 1) {
            mVideoView.resume()
        }
        Log.e("Aaron", "onResume" + isResume)

    }

    /**
     * When shown again, this checks only sta, not isResume.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        if (hidden) {
            mVideoView.pause()
        } else {
            if (sta == 1) {
                mVideoView.resume()
            }
        }
    }

    /**
     * The first pause after opening the comment screen is skipped and the flag is re-armed, so
     * later pauses stop the video again.
     */
    override fun onPause() {
        super.onPause()
        if (isNODialog) {
            mVideoView.pause()
        } else {
            isNODialog = true
        }
    }


    @Subscribe
    fun onEvent(bean: EventBean) {
        when (bean.eventType) {
            90016 -> {
                when (bean.position) {
                    "0" -> {
                        // Pausing here also blocks onResume and the quota recheck from resuming
                        // until "1" arrives.
                        mVideoView.pause()
                        isResume = false
                    }
                    "1" -> {
                        if (sta == 1) {
                            mVideoView.resume()
                        }
                        isResume = true
                    }
                }
            }
            // The ring reacts only after details have arrived (detailsLoaded), when the red-pack
            // view is on and the reward is not yet claimed. "1" stops it; any other value restarts it after
            // one tick without resetting cTime.
            90025 -> {
                if (detailsLoaded && isShowRedpack != 0 && isWatchVideo == 0) {
                    if (bean.position == "1") {
                        cHandler.removeCallbacks(cRunable)
                    } else {
                        cHandler.removeCallbacks(cRunable)
                        cHandler.postDelayed(cRunable, 50)
                    }
                }
            }
            // bean.position holds a video id. Type "1" adds one comment to every matching entry
            // and any other type removes one, and the new count is written to tvComment whichever
            // page that view belongs to.
            90012 -> {

                if (bean.type == "1") {
                    mVideoList.forEachIndexed { index, videoListBean ->
                        if (videoListBean.id == bean.position) {
                            mVideoList[index].comment_num += 1
                            tvComment?.text = mVideoList[index].comment_num.toString()
                        }
                    }
                } else {
                    mVideoList.forEachIndexed { index, videoListBean ->
                        if (videoListBean.id == bean.position) {
                            mVideoList[index].comment_num -= 1
                            tvComment?.text = mVideoList[index].comment_num.toString()
                        }
                    }
                }


            }
        }
    }

    /**
     * Stops everything this fragment started: event delivery, the player, pending preload tasks
     * and the ring chain.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        mVideoView.release()
        mPreloadManager?.removeAllPreloadTask()
        cHandler.removeCallbacks(cRunable)
    }

    /**
     * Reports a view of the video; both outcomes are ignored.
     */
    fun getVideoLook(videoId: String) {
        mMainModel.getVideoLook(videoId, object : BaseCallback<BaseResponse<NullBean>> {
            override fun onSuccess(result: BaseResponse<NullBean>) {

            }

            override fun onError(message: String) {
            }
        })
    }

    /**
     * Claims the reward for the given video. The coin amount appears in tvDesc and in a dialog
     * that uiHandler dismisses after 2000 ms, and errors only show a toast.
     */
    fun getWatchVideo(videoId: String) {
        mMainModel.getWatchVideo(videoId, object : BaseCallback<BaseResponse<NullBean>> {
            override fun onSuccess(result: BaseResponse<NullBean>) {
                tvDesc.text = "+" + result.getData()?.coin
                showTcDialog("+" + result.getData()?.coin + "金币")
                uiHandler.postDelayed(object : Runnable{
                    override fun run() {
                        mTcDialog?.dismiss()
                    }
                },2000)

            }

            override fun onError(message: String) {
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    /**
     * Success marks details loaded, clears the reward text and stores both reward flags. With null
     * data both stored flags become 0, but both comparisons below are false, so rlDown is shown
     * with a full ring.
     */
    fun getVideoDetails(videoId: String, viewHolder: Tiktok2Adapter.ViewHolder) {
        mMainModel.getVideoDetails(videoId, object : BaseCallback<BaseResponse<VideoListBean>> {
            override fun onSuccess(result: BaseResponse<VideoListBean>) {
                detailsLoaded = true
                tvDesc.text = ""

                isShowRedpack = result.getData()?.is_show_redpack ?: 0

                isWatchVideo = result.getData()?.is_watch_video ?: 0

                if (result.getData()?.is_show_redpack == 0) {
                    cTime = 0
                    cHandler.removeCallbacks(cRunable)
                    rlDown.visibility = View.GONE
                } else {
                    rlDown.visibility = View.VISIBLE
                    // Unclaimed reward: the ring restarts from zero. For example, watch_video_time
                    // 8 sets totalSeconds to 8, and the claim fires after 160 ticks.
                    if (result.getData()?.is_watch_video == 0) {

                        watchVideoTime = result.getData()?.watch_video_time ?: 5
                        cpvProgress.totalSeconds = watchVideoTime
                        cpvProgress.setProgress(0)
                        cTime = 0
                        cHandler.removeCallbacks(cRunable)
                        cHandler.postDelayed(cRunable, 50)

                    } else {
                        cTime = 0
                        cHandler.removeCallbacks(cRunable)
                        // Already claimed: the ring is drawn full in the same 50 ms units cRunable
                        // uses, so 5 seconds gives 5000. watchVideoTime keeps whatever value it
                        // last held.
                        cpvProgress.setProgress(watchVideoTime * 1000)
                    }
                }

                // follow 0 shows the follow button on this page and any other value hides it.
                if (result.getData()?.follow == 0) {
                    viewHolder.ivAttention?.visibility = View.VISIBLE
                } else {
                    viewHolder.ivAttention?.visibility = View.GONE
                }

                // Missing data makes these counts show the text "null", since toString on a null
                // Int returns that.
                viewHolder.tvComment.text = result.getData()?.comment_num.toString()

                viewHolder.tvPraise.text = result.getData()?.praise_num.toString()

                if (result.getData()?.praise == 1) {
                    viewHolder.tvPraise.setCompoundDrawablesWithIntrinsicBounds(null, praisedIcon, null, null)
                    viewHolder.tvPraise.compoundDrawablePadding = 4
                } else {
                    viewHolder.tvPraise.setCompoundDrawablesWithIntrinsicBounds(null, praiseIcon, null, null)
                    viewHolder.tvPraise.compoundDrawablePadding = 4
                }
            }

            override fun onError(message: String) {
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    /**
     * Sends the stored openId, or an empty string when none is stored, together with the author's
     * id. Success hides only the last tapped follow view.
     */
    fun getUserFollow(unionid: String) {
        mMainModel.getUserFollow(SharedPreferencesManager.loadString("openId", ""), unionid, object : BaseCallback<BaseResponse<NullBean>> {
            override fun onSuccess(result: BaseResponse<NullBean>) {

                ivAttention?.visibility = View.GONE
            }

            override fun onError(message: String) {
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    /**
     * Local state changes only after the server accepts. The count is bumped in mVideoList and the
     * tapped view gets the filled icon, praisedIcon.
     */
    fun getVideoPraise(videoId: String, position: Int, view: TextView) {
        mMainModel.getVideoPraise(videoId, object : BaseCallback<BaseResponse<NullBean>> {
            override fun onSuccess(result: BaseResponse<NullBean>) {

                mVideoList[position].praise = 1

                mVideoList[position].praise_num += 1

                view.setCompoundDrawablesWithIntrinsicBounds(null, praisedIcon, null, null)
                view.compoundDrawablePadding = 4
                view.text = mVideoList[position].praise_num.toString()

            }

            override fun onError(message: String) {
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    /**
     * Mirror of getVideoPraise: clears praise, decrements the count and restores the outline icon,
     * praiseIcon.
     */
    fun getCancelPraise(videoId: String, position: Int, view: TextView) {
        mMainModel.getCancelPraise(videoId, object : BaseCallback<BaseResponse<NullBean>> {
            override fun onSuccess(result: BaseResponse<NullBean>) {

                mVideoList[position].praise = 0

                mVideoList[position].praise_num -= 1

                view.setCompoundDrawablesWithIntrinsicBounds(null, praiseIcon, null, null)
                view.compoundDrawablePadding = 4
                view.text = mVideoList[position].praise_num.toString()

            }

            override fun onError(message: String) {
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    /**
     * Local state changes only on success. Collecting changes the flag and the icon but no count,
     * unlike praise.
     */
    fun getVideoCollect(videoId: String, position: Int, view: TextView) {
        mMainModel.getVideoCollect(videoId, object : BaseCallback<BaseResponse<NullBean>> {
            override fun onSuccess(result: BaseResponse<NullBean>) {

                mVideoList[position].collect = 1

                view.setCompoundDrawablesWithIntrinsicBounds(null, collectedIcon, null, null)
                view.compoundDrawablePadding = 4

            }

            override fun onError(message: String) {
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    /**
     * Mirror of getVideoCollect: clears collect and restores the outline icon collectIcon.
     */
    fun getVideoCancelCollect(videoId: String, position: Int, view: TextView) {
        mMainModel.getVideoCancelCollect(videoId, object : BaseCallback<BaseResponse<NullBean>> {
            override fun onSuccess(result: BaseResponse<NullBean>) {

                mVideoList[position].collect = 0

                view.setCompoundDrawablesWithIntrinsicBounds(null, collectIcon, null, null)
                view.compoundDrawablePadding = 4

            }

            override fun onError(message: String) {
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    /**
     * One ring tick. With sta 1 it counts and reposts itself every 50 ms, and the progress value
     * equals the elapsed milliseconds. With watchVideoTime 5, tick 100 gives 100/20 = 5 and the
     * reward is claimed. With any other sta it pauses the video and does not repost, which ends
     * the chain.
     */
    val cRunable: Runnable = object : Runnable {
        override fun run() {
            if (sta == 1) {
                cTime++
                cHandler.postDelayed(this, 50)
                cpvProgress.setProgress(cTime * 50)
                if (cTime/20 >= watchVideoTime) {
                    cHandler.removeCallbacks(this)
                    cTime = 0
                    getWatchVideo(videoId)
                }
            } else {
                mVideoView.pause()
            }

        }
    }

    /**
     * Rechecks the watch quota. sta 0 stops the ring, pauses the video and offers a rewarded ad.
     * With null data sta becomes 0, yet the dialog branch is not taken.
     */
    fun getWatchVideoInfo() {
        mMainModel.getWatchVideoInfo(object : BaseCallback<BaseResponse<NullBean>> {
            override fun onSuccess(result: BaseResponse<NullBean>) {
                sta = result.getData()?.sta ?: 0
                if (result.getData()?.sta == 0) {
                    cHandler.removeCallbacks(cRunable)
                    mVideoView.pause()
                    MessageDialog(mContext)
                            .setLabel("温馨提示")
                            .setMessage("继续看视频需要游览广告！")
                            .setRightBtn("确定")
                            .setGravity(Gravity.CENTER)
                            .setSingleBtn(true)
                            .setEvent(object : MessageDialog.Event{
                                override fun onTrue() {
                                    // The ad's media extra comes from preferences and is empty
                                    // when nothing is stored.
                                    loadAd("952623520", SharedPreferencesManager.loadString("watchVideoAdExtra", ""))
                                }
                            }).showView()
                } else if (isResume && isResumed) {
                    // After an unlock the gate's pause ends here; playing again restarts the ring.
                    mVideoView.resume()
                }
            }

            override fun onError(message: String) {
                EasyToast.DEFAULT.show(message)
            }
        })
    }


    /**
     * The dialog is created once and reused. It receives mBannerAd as it is at call time, which
     * may be null before a banner loads.
     */
    fun showGordAdDialog(text: String){
        if (mGordAdDialog == null) {
            mGordAdDialog = GordAdDialog(mContext)
        }
        mGordAdDialog?.showView(text, "请继续浏览视频", mBannerAd, object :GordAdDialog.DialogEvent {
            override fun onCancel() {

            }

            override fun onStart() {

            }
        })
    }

    /**
     * Created in initData; until then loadAd and loadBannerAd do nothing.
     */
    private var mTTAdNative: TTAdNative? = null

    /**
     * Set by onRewardVerify and cleared in onAdClose. Closing an ad that did not verify leaves the
     * gate in place and the video paused.
     */
    var verify = false

    var mttRewardVideoAd: TTRewardVideoAd? = null

    /**
     * Requests a rewarded video for the stored openId and the given extra. It is shown as soon as
     * it loads, and load errors are only logged, so the feed stays paused.
     */
    private fun loadAd(codeId: String, extra: String) {
        //创建广告请求参数AdSlot
        val adSlot = AdSlot.Builder()
                .setCodeId(codeId)
                .setUserID(SharedPreferencesManager.loadString("openId", ""))
                .setMediaExtra(extra) //可选参数
                .setAdLoadType(TTAdLoadType.LOAD)
                .build()
        //请求广告
        mTTAdNative?.loadRewardVideoAd(adSlot, object : TTAdNative.RewardVideoAdListener {

            override fun onError(code: Int, message: String) {
                Log.e(TAG, "Callback --> onError: $code, $message")
            }

            override fun onRewardVideoCached() {
                Log.e(TAG, "Callback --> onRewardVideoCached")
            }

            override fun onRewardVideoCached(ad: TTRewardVideoAd) {
                Log.e(TAG, "Callback --> onRewardVideoCached")
            }

            override fun onRewardVideoAdLoad(ad: TTRewardVideoAd) {
                Log.e(TAG, "Callback --> onRewardVideoAdLoad")
                mttRewardVideoAd = ad
                mttRewardVideoAd?.showRewardVideoAd(mContext, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test")
                mttRewardVideoAd?.setRewardAdInteractionListener(object : TTRewardVideoAd.RewardAdInteractionListener {

                    override fun onAdShow() {
                        Log.d(TAG, "Callback --> rewardVideoAd show")
                    }

                    override fun onAdVideoBarClick() {
                        Log.d(TAG, "Callback --> rewardVideoAd bar click")
                    }

                    // Only a verified close clears the flag, reruns the quota check, which can
                    // resume playback, and shows the unlock dialog.
                    override fun onAdClose() {
                        Log.d(TAG, "Callback --> rewardVideoAd close")
                        if (verify) {
                            verify = false
                            getWatchVideoInfo()
                            showGordAdDialog("解锁成功")
                        }
                    }

                    override fun onVideoComplete() {
                        Log.d(TAG, "Aaron --> rewardVideoAd complete")
                    }

                    override fun onVideoError() {
                        Log.e(TAG, "Callback --> rewardVideoAd error")
                    }

                    // Records the outcome for onAdClose, which reads it when the ad closes.
                    override fun onRewardVerify(rewardVerify: Boolean, rewardAmount: Int, rewardName: String, errorCode: Int, errorMsg: String) {
                        verify = rewardVerify
                        val logString = ("verify:" + rewardVerify + " amount:" + rewardAmount                                + " name:" + rewardName + " errorCode:" + errorCode + " errorMsg:" + errorMsg)
                        Log.e(TAG, "Callback123 --> $logString")
                    }

                    override fun onSkippedVideo() {
                        Log.e(TAG, "Callback --> rewardVideoAd has onSkippedVideo")
                    }

                    override fun onRewardArrived(isRewardValid: Boolean, rewardType: Int, extraInfo: Bundle) {

                    }

                })
                // Every play-again callback is empty, so a replayed ad never sets verify.
                mttRewardVideoAd?.setRewardPlayAgainInteractionListener(object :TTRewardVideoAd.RewardAdInteractionListener{
                    override fun onAdShow() {

                    }

                    override fun onAdVideoBarClick() {

                    }

                    override fun onAdClose() {

                    }

                    override fun onVideoComplete() {

                    }

                    override fun onVideoError() {

                    }

                    override fun onRewardVerify(rewardVerify: Boolean, rewardAmount: Int, rewardName: String, errorCode: Int, errorMsg: String) {

                    }

                    override fun onSkippedVideo() {

                    }

                    override fun onRewardArrived(isRewardValid: Boolean, rewardType: Int, extraInfo: Bundle) {

                    }

                })
            }
        })
    }

    /**
     * Requests one express banner of the given size in dp; initData asks for 300 by 75. Errors are
     * only logged, and the result is kept for showGordAdDialog.
     */
    fun loadBannerAd(codeId:String, expressViewWidth:Int, expressViewHeight:Int)
    {
        //构建请求参数AdSlot
        val adSlot = AdSlot.Builder()
                .setCodeId(codeId)
                .setAdCount(1)
                .setExpressViewAcceptedSize(expressViewWidth.toFloat(), expressViewHeight.toFloat()) //期望模板广告view的size,单位dp
                .build()
        //请求广告，加载结果回调在TTAdNative.NativeExpressAdListener中
        mTTAdNative?.loadBannerExpressAd(adSlot, object : TTAdNative.NativeExpressAdListener {
            override fun onError(code: Int, message: String) {
                Log.e("aaron", message)
            }

            // Only the first ad is kept. An empty list leaves mBannerAd as it was, possibly null, and
            // that value is what showGordAdDialog hands to its dialog.
            override fun onNativeExpressAdLoad(ads: List<TTNativeExpressAd>) {
                if (ads.size == 0) {
                    return;
                }
                mBannerAd = ads[0]
            }
        })
    }

    /**
     * The dialog is created once and reused; getWatchVideo opens it and its delayed runnable
     * dismisses it.
     */
    fun showTcDialog(text: String) {
        if (mTcDialog == null) {
            mTcDialog = TcDialog(mContext)
        }
        mTcDialog?.showView(text, object : TcDialog.DialogEvent {

            override fun onStart() {

            }

            override fun onCancel() {

            }
        })
    }

    /**
     * Created in initViewPager; the assertion in getShortVideoDOList relies on that having run.
     */
    private var mTiktok2Adapter: Tiktok2Adapter? = null

    var mTcDialog: TcDialog? = null

    /**
     * Log tag for the ad callbacks.
     */
    private val TAG = "HomeFragment"

}
