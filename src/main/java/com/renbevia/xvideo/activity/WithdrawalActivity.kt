/*
 * Runs the withdrawal screen. The user enters an amount, and pressing the withdraw button starts a
 * chain of server calls through MainModel that may require a rewarded video ad and a WeChat
 * binding before the withdrawal request is sent. The chain starts with getTxAdInfo, then takes
 * either the ad path (loadAd, reward verification, showGordAdDialog) or goes straight to
 * getUserInfo, which either prompts a WeChat authorization or calls getTaskTixian. The WeChat
 * result comes back later as an EventBus event; onEvent handles it by calling getBindWx and then
 * getTaskTixian. The amount is captured into price at tap time and reused by every later step, and
 * the banner ad loaded in initData is kept so the post-ad dialog can show it.
 */
package com.renbevia.xvideo.activity

import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import com.calronix.baselib.client.BaseResponse
import com.calronix.baselib.imp.BaseCallback
import com.calronix.baselib.manager.SharedPreferencesManager
import com.calronix.baselib.tools.EasyToast
import com.calronix.baselib.tools.ZeroEditInputFilter
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdManager
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.renbevia.xvideo.APP
import com.renbevia.xvideo.R
import com.renbevia.xvideo.ad.TTAdManagerHolder
import com.renbevia.xvideo.base.BaseAppActivity
import com.renbevia.xvideo.bean.EventLoginBean
import com.renbevia.xvideo.bean.NullBean
import com.renbevia.xvideo.bean.UserBean
import com.renbevia.xvideo.dialog.GordAdDialog
import com.renbevia.xvideo.dialog.MessageDialog
import com.renbevia.xvideo.manager.ActivityStackManager
import com.renbevia.xvideo.manager.model.MainModel
import com.tencent.mm.opensdk.modelmsg.SendAuth
import kotlinx.android.synthetic.main.activity_withdrawal.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 提现中心
 */
class WithdrawalActivity : BaseAppActivity() {
    /**
     * Single model instance shared by every server call below.
     */
    val mMainModel = MainModel()
    private val TAG = "WithdrawalActivity"
    private var mGordAdDialog: GordAdDialog? = null
    /**
     * Set by onRewardVerify and read in onAdClose; it is reset to false there so the dialog opens
     * only once per verified view.
     */
    var verify = false
    /**
     * Holds the amount captured on the last withdraw tap; getBindWx and showGordAdDialog read it
     * later, so it has to be set before getTxAdInfo runs.
     */
    var price: String = ""
    /**
     * Last requirement flag from getTxAdInfo; 0, including a missing value, means an ad must be
     * viewed before withdrawing.
     */
    var sta: Int = 1
    /**
     * Stays null until loadBannerAd delivers an ad.
     */
    private var mBannerAd: TTNativeExpressAd? = null
    private var mTTAdNative: TTAdNative? = null
    private var mttRewardVideoAd: TTRewardVideoAd? = null
    override fun initView(): Int {
        return R.layout.activity_withdrawal
    }

    /**
     * This registration is paired with the unregister in onDestroy; without it onEvent never
     * receives the WeChat authorization result.
     */
    override fun bindEvent(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        tvTitle.text = "提现"
        ivReturn.visibility = View.VISIBLE
        ivReturn.setOnClickListener {
            ActivityStackManager.getInstances().finish()
        }
        tvWithdrawal.setOnClickListener {
            // Empty text stops here with a toast; any non-empty text continues, with its format
            // limited by the input filter set in initData.
            price = etPrice.text.toString()
            if (TextUtils.isEmpty(price)) {
                EasyToast.getDEFAULT().show("请输入金额")
                return@setOnClickListener
            }
            getTxAdInfo()
        }
    }

    override fun initData() {
        etPrice.filters = arrayOf<InputFilter>(ZeroEditInputFilter(2))
        // The displayed balance comes from the "price" intent extra; if the extra is absent, the
        // string template shows "null" after the currency sign.
        tvPrice.text = "￥${intent.getStringExtra("price")}"


        // The ad native object must exist before loadBannerAd and loadAd, since both reach it
        // through a safe call and do nothing while it is null.
        val ttAdManager: TTAdManager = TTAdManagerHolder.get()
        mTTAdNative = ttAdManager.createAdNative(mContext)
        loadBannerAd("YOUR_BANNER_AD_CODE_ID", 300, 75)
    }

    @Subscribe
    fun onEvent(bean: EventLoginBean) {
        // Only event type 90027 is treated as the WeChat authorization result, and its openid is
        // passed as the code to getBindWx.
        if (bean.eventType == 90027) {
            getBindWx(bean.openid)
        }
    }

    private fun loadAd(codeId: String, extraInfo: String) {
        // The saved openId is sent as the ad user ID, together with the extra info, in the reward
        // slot request.
        val userId = SharedPreferencesManager.loadString("openId", "")
        val adSlot = AdSlot.Builder()
            .setCodeId(codeId)
            .setUserID(userId)
            .setMediaExtra(extraInfo)
            .setAdLoadType(TTAdLoadType.LOAD)
            .build()


        // 请求激励视频广告，加载完成后立即展示
        mTTAdNative?.loadRewardVideoAd(adSlot, object : TTAdNative.RewardVideoAdListener {
            override fun onError(code: Int, message: String) {
                Log.e(TAG, "Callback --> onError: $code, $message")
            }

            override fun onRewardVideoAdLoad(ad: TTRewardVideoAd) {
                Log.e(TAG, "Callback --> onRewardVideoAdLoad")
                // Keeps the loaded ad in a field so the listeners below are attached to the same
                // instance that was shown.
                mttRewardVideoAd = ad
                mttRewardVideoAd?.showRewardVideoAd(
                    mContext,
                    TTAdConstant.RitScenes.CUSTOMIZE_SCENES,
                    "scenes_test"
                )
                mttRewardVideoAd?.setRewardAdInteractionListener(object :
                    TTRewardVideoAd.RewardAdInteractionListener {
                    override fun onAdShow() {
                        Log.d(TAG, "Callback --> rewardVideoAd show")
                    }

                    override fun onAdVideoBarClick() {
                        Log.d(TAG, "Callback --> rewardVideoAd bar click")
                    }

                    override fun onAdClose() {
                        Log.d(TAG, "Callback --> rewardVideoAd close")
                        // Closing without a verified reward does nothing more, so the flow stops
                        // and the user stays on this screen.
                        if (verify) {
                            verify = false
                            showGordAdDialog("浏览完成")
                        }
                    }

                    override fun onVideoComplete() {
                        Log.d(TAG, "Devon --> rewardVideoAd complete")

                    }

                    override fun onVideoError() {
                        Log.e(TAG, "Callback --> rewardVideoAd error")
                    }

                    override fun onRewardVerify(
                        rewardVerify: Boolean,
                        rewardAmount: Int,
                        rewardName: String,
                        errorCode: Int,
                        errorMsg: String
                    ) {
                        // Records whether the reward was verified; onAdClose reads this value to
                        // decide whether to continue toward the withdrawal.
                        verify = rewardVerify
                        val log =
                            "verify:" + rewardVerify + " " + "amount:" + rewardAmount + " " + "name:" + rewardName + " errorCode:" + errorCode + " errorMsg:" + errorMsg
                        Log.e(TAG, "Callback123 --> $log")
                    }

                    override fun onRewardArrived(
                        isRewardValid: Boolean,
                        rewardType: Int,
                        extraInfo: Bundle
                    ) {
                    }

                    override fun onSkippedVideo() {
                        Log.e(TAG, "Callback --> rewardVideoAd has onSkippedVideo")
                    }
                })
                // The play-again listener ignores every callback, so a replayed video never
                // changes verify or the withdrawal flow.
                mttRewardVideoAd?.setRewardPlayAgainInteractionListener(object :
                    TTRewardVideoAd.RewardAdInteractionListener {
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

                    override fun onRewardVerify(
                        rewardVerify: Boolean,
                        rewardAmount: Int,
                        rewardName: String,
                        errorCode: Int,
                        errorMsg: String
                    ) {
                    }

                    override fun onSkippedVideo() {
                    }

                    override fun onRewardArrived(
                        isRewardValid: Boolean,
                        rewardType: Int,
                        extraInfo: Bundle
                    ) {
                    }
                })
            }

            override fun onRewardVideoCached() {
                Log.e(TAG, "Callback --> onRewardVideoCached")
            }

            override fun onRewardVideoCached(ad: TTRewardVideoAd) {
                Log.e(TAG, "Callback --> onRewardVideoCached")
            }
        })
    }

    fun getUserInfo(price: String) {
        mMainModel.getUserInfo(object : BaseCallback<BaseResponse<UserBean>> {
            override fun onSuccess(result: BaseResponse<UserBean>) {
                // Only a value of exactly 0 triggers the binding prompt. A null data compares as
                // not equal, so it proceeds to getTaskTixian, just like any other value.
                if (result.data?.is_bindin_wx() == 0) {
                    MessageDialog(mContext)
                        .setLabel("温馨提示")
                        .setMessage("当前未绑定微信，请先去绑定微信！")
                        .setRightBtn("确定")
                        .setGravity(Gravity.CENTER)
                        .setLeftBtn("取消")
                        .setEvent(object : MessageDialog.Event {
                            override fun onTrue() {
                                // Only confirming is handled: it sends a WeChat authorization
                                // request, and its result arrives later through onEvent rather
                                // than through this callback.
                                val req = SendAuth.Req()
                                req.scope = "snsapi_userinfo"
                                req.state = "wechat_sdk_微信登录"
                                APP.wxApi.sendReq(req)
                            }
                        })
                        .showView()
                } else {
                    getTaskTixian(price)
                }
            }

            override fun onError(message: String) {
                EasyToast.getDEFAULT().show(message)
            }
        })
    }

    fun getBindWx(code: String) {
        mMainModel.getBindWx(code, object : BaseCallback<BaseResponse<NullBean>> {
            override fun onSuccess(result: BaseResponse<NullBean>) {
                // After a successful bind, the withdrawal is sent with the amount stored in price,
                // because the event path carries no amount of its own.
                getTaskTixian(price)
            }

            override fun onError(message: String) {
                EasyToast.getDEFAULT().show(message)
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering stops EventBus from delivering events to, and holding on to, the destroyed
        // activity.
        EventBus.getDefault().unregister(this)
    }

    //提交提现申请
    fun getTaskTixian(money: String) {
        // The loading indicator is dismissed in both callbacks. On success the activity is
        // finished; on error it stays open so the user can try again.
        showLoadingProgress("")
        mMainModel.getTaskTixian(money, object : BaseCallback<BaseResponse<NullBean>> {
            override fun onSuccess(result: BaseResponse<NullBean>) {
                cancelLoadingProgress()
                EasyToast.getDEFAULT().show(result.message)
                ActivityStackManager.getInstances().finish()
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.getDEFAULT().show(message)
            }
        })
    }

    fun getTxAdInfo() {
        mMainModel.getTxAdInfo(object : BaseCallback<BaseResponse<NullBean>> {
            override fun onSuccess(result: BaseResponse<NullBean>) {
                // A null data or missing sta becomes 0, so the ad is required unless the server
                // returns another value; for example, sta 1 skips straight to getUserInfo(price).
                sta = result.data?.sta ?: 0
                if (sta == 0) {
                    MessageDialog(mContext)
                        .setLabel("温馨提示")
                        .setMessage("提现需要游览广告！")
                        .setRightBtn("确定")
                        .setGravity(Gravity.CENTER)
                        .setLeftBtn("返回")
                        .setEvent(object : MessageDialog.Event {
                            override fun onTrue() {
                                // The reward ad's media extra is the saved "tixianAdExtra" value.
                                loadAd("YOUR_REWARD_AD_CODE_ID",
                                    SharedPreferencesManager.loadString("tixianAdExtra", ""))
                            }
                        })
                        .showView()
                } else {
                    getUserInfo(price)
                }
            }

            override fun onError(message: String) {
                EasyToast.getDEFAULT().show(message)
            }
        })
    }

    /**
     * Requests one express banner with the given accepted size; initData passes 300 by 75.
     */
    fun loadBannerAd(
        codeId: String,
        expressViewWidth: Int,
        expressViewHeight: Int,
    ) {
        val adSlot = AdSlot.Builder().setCodeId(codeId) //广告位id
            .setAdCount(1)
            .setExpressViewAcceptedSize(expressViewWidth.toFloat(),
                expressViewHeight.toFloat()) //期望模板广告view的size
            .build()
        mTTAdNative?.loadBannerExpressAd(adSlot, object : TTAdNative.NativeExpressAdListener {
            override fun onError(code: Int, message: String) {
                Log.e("devon", message)
            }

            override fun onNativeExpressAdLoad(ads: List<TTNativeExpressAd>) {
                // An empty list leaves mBannerAd unchanged, and only the first ad is kept. Load
                // errors are only logged, so the dialog later receives whatever mBannerAd holds.
                if (ads.size == 0) {
                    return
                }
                mBannerAd = ads[0]
            }
        })
    }

    fun showGordAdDialog(text: String) {
        // The dialog is created once and reused for every later verified ad view.
        if (mGordAdDialog == null) {
            mGordAdDialog = GordAdDialog(mContext)
        }
        // mBannerAd is null until the banner has loaded, so the dialog can receive null here.
        mGordAdDialog?.showView(text, "浏览完成", mBannerAd, object : GordAdDialog.DialogEvent {
            // Both buttons continue the same way, so either choice moves on to the WeChat check
            // and the withdrawal with the stored price.
            override fun onStart() {
                getUserInfo(price)
            }

            override fun onCancel() {
                getUserInfo(price)
            }
        })
    }
}
