/*
 * An OkHttp interceptor that puts a fixed set of headers, collected through its Builder, on every
 * request before passing it down the chain.
 */
package com.calronix.baselib.client

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Puts the same headers on every request.
 */
class HttpCommonInterceptor private constructor(private val headerParams: Map<String, String>) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        for ((key, value) in headerParams) {
            // header() replaces any existing value of that name, so these values override the same
            // headers set by the caller.
            builder.header(key, value)
        }
        return chain.proceed(builder.build())
    }

    class Builder {
        private val headerParams = LinkedHashMap<String, String>()

        fun addHeaderParams(key: String, value: String): Builder {
            headerParams[key] = value
            return this
        }

        /**
         * Hands over the Builder's own map rather than a copy, so headers added to the Builder
         * afterwards still reach this interceptor.
         */
        fun build() = HttpCommonInterceptor(headerParams)
    }
}
