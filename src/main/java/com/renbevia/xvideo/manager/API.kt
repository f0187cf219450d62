/*
 * Declares the Retrofit endpoints the app calls. Each one returns an RxJava Observable of the
 * backend's BaseResponse wrapper, except the version check, which returns its own type, and the
 * file download, which returns a raw Call. MainModel and ApkDownloadThread build this interface
 * through Client with BASE_URL as the root, so every relative path below resolves against that
 * address. Replies with no useful payload are typed NullBean, so callers read only their status
 * and message.
 */
package com.renbevia.xvideo.manager

import com.calronix.baselib.client.BaseResponse
import com.calronix.baselib.manager.SharedPreferencesManager
import com.renbevia.xvideo.bean.GoodsBean
import com.renbevia.xvideo.bean.MessageBean
import com.renbevia.xvideo.bean.NullBean
import com.renbevia.xvideo.bean.OrderBean
import com.renbevia.xvideo.bean.TaskBean
import com.renbevia.xvideo.bean.UserBean
import com.renbevia.xvideo.bean.VideoListBean
import com.renbevia.xvideo.version.APkVersion
import io.reactivex.Observable
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * The backend's calls. Every POST takes the JSON body that MainModel builds on the token.
 */
interface API {
    /**
     * A bare GET that takes no body, and the only endpoint here whose reply is not wrapped in
     * BaseResponse.
     */
    @GET("api/version")
    fun checkApkVersion(): Observable<APkVersion>

    @Streaming
    @GET
    fun download(@Url url: String): Call<ResponseBody>

    @POST("api/video/list")
    fun getVideoList(@Body body: RequestBody): Observable<BaseResponse<List<VideoListBean>>>

    @POST("api/video/details")
    fun getVideoDetails(@Body body: RequestBody): Observable<BaseResponse<VideoListBean>>

    @POST("api/video/look")
    fun getVideoLook(@Body body: RequestBody): Observable<BaseResponse<NullBean>>

    /**
     * watch_info takes only the base request, while watch adds the video id.
     */
    @POST("api/video/watch_info")
    fun getWatchVideoInfo(@Body body: RequestBody): Observable<BaseResponse<NullBean>>

    @POST("api/video/watch")
    fun getWatchVideo(@Body body: RequestBody): Observable<BaseResponse<NullBean>>

    /**
     * Praise and collect have no toggle: each has a separate cancel endpoint, and the caller
     * chooses which one to send.
     */
    @POST("api/video/praise")
    fun getVideoPraise(@Body body: RequestBody): Observable<BaseResponse<NullBean>>

    @POST("api/video/cancel_praise")
    fun getCancelPraise(@Body body: RequestBody): Observable<BaseResponse<NullBean>>

    @POST("api/video/collect")
    fun getVideoCollect(@Body body: RequestBody): Observable<BaseResponse<NullBean>>

    @POST("api/video/cancel_collect")
    fun getVideoCancelCollect(@Body body: RequestBody): Observable<BaseResponse<NullBean>>

    @POST("api/video/comment_list")
    fun getCommentList(@Body body: RequestBody): Observable<BaseResponse<List<MessageBean>>>

    @POST("api/video/comment")
    fun getAddComment(@Body body: RequestBody): Observable<BaseResponse<NullBean>>

    @POST("api/video/push")
    fun getPushVideo(@Body body: RequestBody): Observable<BaseResponse<NullBean>>

    @POST("api/user/follow")
    fun getUserFollow(@Body body: RequestBody): Observable<BaseResponse<NullBean>>

    @POST("api/user/info")
    fun getUserInfo(@Body body: RequestBody): Observable<BaseResponse<UserBean>>

    @POST("api/user/details")
    fun getUserDetails(@Body body: RequestBody): Observable<BaseResponse<UserBean>>

    @POST("api/user/bind_wx")
    fun getBindWx(@Body body: RequestBody): Observable<BaseResponse<NullBean>>

    /**
     * Balance records come back as MessageBean, the same type used for comments and messages.
     */
    @POST("api/user/balance_list")
    fun getBalanceList(@Body body: RequestBody): Observable<BaseResponse<List<MessageBean>>>

    /**
     * The withdraw pair: info sends only the base request, and submit adds the amount.
     */
    @POST("api/withdraw/info")
    fun getTxAdInfo(@Body body: RequestBody): Observable<BaseResponse<NullBean>>

    @POST("api/withdraw/submit")
    fun getTaskTixian(@Body body: RequestBody): Observable<BaseResponse<NullBean>>

    @POST("api/task/list")
    fun getTaskList(@Body body: RequestBody): Observable<BaseResponse<TaskBean>>

    @POST("api/task/sign_in")
    fun getSignIn(@Body body: RequestBody): Observable<BaseResponse<NullBean>>

    @POST("api/task/invite_code")
    fun getFillInviteCode(@Body body: RequestBody): Observable<BaseResponse<NullBean>>

    @POST("api/task/download_app")
    fun getDownLoadApp(@Body body: RequestBody): Observable<BaseResponse<NullBean>>

    /**
     * receive_info carries no task type; receive sends the type being claimed.
     */
    @POST("api/task/receive_info")
    fun getReceiveTaskInfo(@Body body: RequestBody): Observable<BaseResponse<NullBean>>

    @POST("api/task/receive")
    fun getTaskReceive(@Body body: RequestBody): Observable<BaseResponse<NullBean>>

    @POST("api/goods/details")
    fun getGoodsDetails(@Body body: RequestBody): Observable<BaseResponse<GoodsBean>>

    @POST("api/order/place")
    fun getPlaceOrder(@Body body: RequestBody): Observable<BaseResponse<NullBean>>

    @POST("api/order/list")
    fun getOrderList(@Body body: RequestBody): Observable<BaseResponse<List<OrderBean>>>

    @POST("api/message/list")
    fun getNewsList(@Body body: RequestBody): Observable<BaseResponse<List<MessageBean>>>

    /**
     * Read on every access, so a changed api_url setting reaches clients created afterwards, while
     * clients already built keep their address.
     */
    companion object {
        /**
         * The backend address: the stored "api_url" setting, else the production host.
         */
        val BASE_URL: String
            get() = SharedPreferencesManager.loadString("api_url", "http://api.service.example/")
    }
}
