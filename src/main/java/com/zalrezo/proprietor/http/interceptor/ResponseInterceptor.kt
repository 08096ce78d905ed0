/*
 * Declares an OkHttp Interceptor class whose single member overrides intercept.
 */
package com.zalrezo.proprietor.http.interceptor

import okhttp3.Interceptor
import okhttp3.Response

class ResponseInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
            TODO("Not yet implemented")
    }
}
