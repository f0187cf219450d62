/*
 * Builds one shared OkHttp and Retrofit setup, turns it into service proxies for any base URL, and
 * offers helpers that make JSON and multipart request bodies. Every request passes the common
 * header interceptor and then the body-level logger. The progress variant also wraps each network
 * response with ProgressResponseBody and the given listener. INSTANCE is created lazily under a
 * lock, so the header values and client are fixed at its first use.
 */
package com.calronix.baselib.client

import android.os.Build
import android.util.ArrayMap
import com.calronix.baselib.manager.SharedPreferencesManager
import com.calronix.baselib.tools.EasyLog
import com.google.gson.GsonBuilder
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.io.File
import java.util.concurrent.TimeUnit

class Client private constructor() {
    /**
     * Both timeouts are 1000 * 60 = 60000, passed as milliseconds below, so connect, write and
     * read each wait up to 60 s.
     */
    private val DEFAULT_TIME_OUT = 1000 * 60 // 超时时间
    private val DEFAULT_READ_TIME_OUT = 1000 * 60

    /**
     * Header values are read from preferences only once, when the singleton is built, so values
     * saved later do not reach these headers.
     */
    private val commonInterceptor = HttpCommonInterceptor.Builder()
            .addHeaderParams("Content-Type", "multipart/form-data;charset:utf-8")
            .addHeaderParams("Connection", "keep-alive")
            .addHeaderParams("Accept", "*/*")
            .addHeaderParams("cid", SharedPreferencesManager.loadString("cid", ""))
            .addHeaderParams("phone-model", Build.MODEL)
            .addHeaderParams("system-version",SharedPreferencesManager.loadString("system_version", ""))
            .addHeaderParams("is-root",SharedPreferencesManager.loadString("is_root_num", ""))
            .addHeaderParams("is-usb-debug",SharedPreferencesManager.loadString("is_usb_debug", ""))
            .build()


    /**
     * Hands every logged line, including full request and response bodies, to EasyLog.DEFAULT.e.
     */
    private var logging = HttpLoggingInterceptor(HttpLoggingInterceptor.Logger { s -> EasyLog.DEFAULT.e(s) }).setLevel(HttpLoggingInterceptor.Level.BODY)


    private val builder = OkHttpClient.Builder()
            .connectTimeout(DEFAULT_TIME_OUT.toLong(), TimeUnit.MILLISECONDS)
            .writeTimeout(DEFAULT_TIME_OUT.toLong(), TimeUnit.MILLISECONDS)
            .readTimeout(DEFAULT_READ_TIME_OUT.toLong(), TimeUnit.MILLISECONDS)
            .retryOnConnectionFailure(true)
            .addInterceptor(commonInterceptor)
            .addInterceptor(logging)


    private val mRetrofitBuilder = Retrofit.Builder()
            .client(builder.build())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())

    fun <S> create(baseUrl: String, service: Class<S>): S {
        // baseUrl replaces the URL on the shared builder, so each call yields a Retrofit bound to
        // the URL it was given.
        val retrofit: Retrofit = mRetrofitBuilder.baseUrl(baseUrl).build()
        return retrofit.create(service)
    }

    fun <S> create(baseUrl: String, service: Class<S>, listener: OnProgressResponseListener): S {
        //拦截器
        val interceptor = object : Interceptor {
            // Runs as a network interceptor and swaps each response body for a
            // ProgressResponseBody built with the listener.
            override fun intercept(chain: Interceptor.Chain): Response {
                EasyLog.newBuilder("start intercept")
                val original = chain.request()
                //如果返回 下载监听
                val originalResponse = chain.proceed(original)
                return originalResponse.newBuilder()
                        .body(ProgressResponseBody(originalResponse.body(), listener)).build()
            }
        }
        // The listener's client is built apart, so the shared client does not report progress.
        val retrofit: Retrofit = mRetrofitBuilder.baseUrl(baseUrl).build().newBuilder()
                .client(builder.build().newBuilder().addNetworkInterceptor(interceptor).build()).build()
        return retrofit.create(service)
    }


    fun responseBodyFnc(params: Any): RequestBody {
        // serializeNulls writes null fields as explicit JSON nulls instead of dropping them.
        val gson = GsonBuilder().serializeNulls().create()
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gson.toJson(params))
    }

    fun responseBodyFncFile(filePath: String, fileName: String): RequestBody {
        // The form carries the stored token and the file at filePath under the part name "file",
        // with fileName as the name sent for it.
        return MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("token", SharedPreferencesManager.loadString("TOKEN", ""))
                .addFormDataPart("file", fileName, RequestBody.create(MediaType.parse("multipart/form-data"), File(filePath)))
                .build()
    }

    fun responseBodyFormData(list: ArrayMap<String, String>): RequestBody {
        val builder = MultipartBody.Builder()
        builder.setType(MultipartBody.FORM)
        // The token part goes first, and a "token" key in list is added as a second part rather
        // than replacing it.
        builder.addFormDataPart("token", SharedPreferencesManager.loadString("TOKEN", ""))
        for (item in list.entries) {
            builder.addFormDataPart(item.key, item.value)
        }
        return builder.build()
    }


    companion object {
        private val instanceLazy = lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { Client() }
        val INSTANCE: Client by instanceLazy
    }
}
