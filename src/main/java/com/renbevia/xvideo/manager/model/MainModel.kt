/*
 * Each public method pairs one API endpoint with the fields it needs. body() merges those fields
 * into the shared base request, the endpoint turns the body into an Observable, and request()
 * subscribes and routes the outcome to the caller's BaseCallback. Methods return as soon as the
 * call is subscribed, and results arrive later through the callback. No method keeps per-call
 * state, so one instance can carry many calls at once.
 */
package com.renbevia.xvideo.manager.model

import com.calronix.baselib.client.BaseBiz
import com.calronix.baselib.client.BaseResponse
import com.calronix.baselib.client.Client
import com.calronix.baselib.client.ClientLoader
import com.calronix.baselib.imp.BaseCallback
import com.renbevia.xvideo.bean.GoodsBean
import com.renbevia.xvideo.bean.MessageBean
import com.renbevia.xvideo.bean.NullBean
import com.renbevia.xvideo.bean.OrderBean
import com.renbevia.xvideo.bean.TaskBean
import com.renbevia.xvideo.bean.UserBean
import com.renbevia.xvideo.bean.VideoListBean
import com.renbevia.xvideo.manager.API
import io.reactivex.Observable
import okhttp3.RequestBody

/**
 * Every backend call of the screens. A success code reaches onSuccess, a failure code onError with the
 * backend's message, a thrown error onError with its encoded text.
 */
class MainModel : ClientLoader() {
    /**
     * Created once per MainModel with BASE_URL as it is at construction, so a later change of the
     * address setting needs a new MainModel.
     */
    private val api = Client.INSTANCE.create(API.BASE_URL, API::class.java)

    /**
     * The token request with the given fields, as a JSON body.
     */
    private fun body(vararg fields: Pair<String, Any>): RequestBody {
        // A field whose key is already in the base request replaces that value. E.g. body("page"
        // to 2) adds page = 2 beside the base fields.
        val params = BaseBiz.instances.getBaseRequest()
        for ((key, value) in fields) params[key] = value
        return Client.INSTANCE.responseBodyFnc(params)
    }

    /**
     * Generic over the payload type, so every endpoint shares this one routing path.
     */
    private fun <T> request(observable: Observable<BaseResponse<T>>, callback: BaseCallback<BaseResponse<T>>) {
        observe(observable).subscribe({
            // Exactly one callback method runs per call. A reply with isSuccess false still counts
            // as a reply, not an error, and its message is passed to onError unchanged.
            if (it.isSuccess) callback.onSuccess(it) else callback.onError(it.message)
        }, { callback.onError(errorEncode(it)) })
    }

    /**
     * page goes in as an Int; getNewsList pages the same way.
     */
    fun getVideoList(page: Int, callback: BaseCallback<BaseResponse<List<VideoListBean>>>) =
        request(api.getVideoList(body("page" to page)), callback)

    fun getVideoDetails(videoId: String, callback: BaseCallback<BaseResponse<VideoListBean>>) =
        request(api.getVideoDetails(body("video_id" to videoId)), callback)

    fun getVideoLook(videoId: String, callback: BaseCallback<BaseResponse<NullBean>>) =
        request(api.getVideoLook(body("video_id" to videoId)), callback)

    /**
     * Sends only the base request; getWatchVideo is the call that names the video.
     */
    fun getWatchVideoInfo(callback: BaseCallback<BaseResponse<NullBean>>) =
        request(api.getWatchVideoInfo(body()), callback)

    fun getWatchVideo(videoId: String, callback: BaseCallback<BaseResponse<NullBean>>) =
        request(api.getWatchVideo(body("video_id" to videoId)), callback)

    fun getVideoPraise(videoId: String, callback: BaseCallback<BaseResponse<NullBean>>) =
        request(api.getVideoPraise(body("video_id" to videoId)), callback)

    fun getCancelPraise(videoId: String, callback: BaseCallback<BaseResponse<NullBean>>) =
        request(api.getCancelPraise(body("video_id" to videoId)), callback)

    fun getVideoCollect(videoId: String, callback: BaseCallback<BaseResponse<NullBean>>) =
        request(api.getVideoCollect(body("video_id" to videoId)), callback)

    fun getVideoCancelCollect(videoId: String, callback: BaseCallback<BaseResponse<NullBean>>) =
        request(api.getVideoCancelCollect(body("video_id" to videoId)), callback)

    /**
     * The reply is the whole list; no page field is sent.
     */
    fun getCommentList(videoId: String, callback: BaseCallback<BaseResponse<List<MessageBean>>>) =
        request(api.getCommentList(body("video_id" to videoId)), callback)

    /**
     * content goes out unchanged, so trimming and empty checks are left to the caller.
     */
    fun getAddComment(videoId: String, content: String, callback: BaseCallback<BaseResponse<NullBean>>) =
        request(api.getAddComment(body("video_id" to videoId, "content" to content)), callback)

    /**
     * type "video" publishes a work, "ad" an advert; either joins the feed.
     */
    fun getPushVideo(type: String, content: String, url: String, callback: BaseCallback<BaseResponse<NullBean>>) =
        request(api.getPushVideo(body("type" to type, "content" to content, "url" to url)), callback)

    /**
     * Sends openid and unionid exactly as given; neither is checked here.
     */
    fun getUserFollow(openid: String, unionid: String, callback: BaseCallback<BaseResponse<NullBean>>) =
        request(api.getUserFollow(body("openid" to openid, "unionid" to unionid)), callback)

    fun getUserInfo(callback: BaseCallback<BaseResponse<UserBean>>) =
        request(api.getUserInfo(body()), callback)

    fun getUserDetails(id: String, callback: BaseCallback<BaseResponse<UserBean>>) =
        request(api.getUserDetails(body("id" to id)), callback)

    fun getBindWx(code: String, callback: BaseCallback<BaseResponse<NullBean>>) =
        request(api.getBindWx(body("code" to code)), callback)

    /**
     * type "1" lists coin records, "0" balance records.
     */
    fun getBalanceList(type: String, callback: BaseCallback<BaseResponse<List<MessageBean>>>) =
        request(api.getBalanceList(body("type" to type)), callback)

    fun getTxAdInfo(callback: BaseCallback<BaseResponse<NullBean>>) =
        request(api.getTxAdInfo(body()), callback)

    /**
     * money is a String, so the amount goes out exactly as passed, e.g. "10.00" stays "10.00".
     */
    fun getTaskTixian(money: String, callback: BaseCallback<BaseResponse<NullBean>>) =
        request(api.getTaskTixian(body("money" to money)), callback)

    fun getTaskList(callback: BaseCallback<BaseResponse<TaskBean>>) =
        request(api.getTaskList(body()), callback)

    fun getSignIn(callback: BaseCallback<BaseResponse<NullBean>>) =
        request(api.getSignIn(body()), callback)

    fun getFillInviteCode(inviteCode: String, callback: BaseCallback<BaseResponse<NullBean>>) =
        request(api.getFillInviteCode(body("invite_code" to inviteCode)), callback)

    /**
     * The id goes out under app_id; an empty string is sent as it is.
     */
    fun getDownLoadApp(appId: String, callback: BaseCallback<BaseResponse<NullBean>>) =
        request(api.getDownLoadApp(body("app_id" to appId)), callback)

    /**
     * Sends no type; getTaskReceive is the call that names the task type to claim.
     */
    fun getReceiveTaskInfo(callback: BaseCallback<BaseResponse<NullBean>>) =
        request(api.getReceiveTaskInfo(body()), callback)

    fun getTaskReceive(type: String, callback: BaseCallback<BaseResponse<NullBean>>) =
        request(api.getTaskReceive(body("type" to type)), callback)

    fun getGoodsDetails(id: String, callback: BaseCallback<BaseResponse<GoodsBean>>) =
        request(api.getGoodsDetails(body("id" to id)), callback)

    /**
     * Sends one goods id per order and no quantity field.
     */
    fun getPlaceOrder(goodsId: String, callback: BaseCallback<BaseResponse<NullBean>>) =
        request(api.getPlaceOrder(body("goods_id" to goodsId)), callback)

    /**
     * status "all" lists every order, "0" to "4" the orders in that state.
     */
    fun getOrderList(status: String, callback: BaseCallback<BaseResponse<List<OrderBean>>>) =
        request(api.getOrderList(body("status" to status)), callback)

    /**
     * Same paging field as getVideoList.
     */
    fun getNewsList(page: Int, callback: BaseCallback<BaseResponse<List<MessageBean>>>) =
        request(api.getNewsList(body("page" to page)), callback)
}
