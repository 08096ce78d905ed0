/*
 * Sets JSON content-type and keep-alive headers on every request, and adds two auth headers taken
 * from stored preferences.
 */
package com.zalrezo.proprietor.http.interceptor

import com.zalrezo.proprietor.util.prefutil.PrefsHelper
import okhttp3.Interceptor
import okhttp3.Response

class TokenInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {

        val request = chain.request()
        val builder = request.newBuilder()


        val headerBuild = request.headers.newBuilder()
        headerBuild.add("Content-Type", "application/json;charset=UTF-8")
        headerBuild.add("Connection", "keep-alive")
        // The auth headers are added only when tokenType, accessToken and authorization are all
        // non-empty. Blade-Auth joins the first two with a space, so "bearer" and "abc" give
        // "bearer abc".
        if (PrefsHelper.get().tokenType.isNotEmpty()
            && PrefsHelper.get().accessToken.isNotEmpty()
            && PrefsHelper.get().authorization.isNotEmpty()
        ) {
            headerBuild.add("Blade-Auth", PrefsHelper.get().tokenType + " " + PrefsHelper.get().accessToken)
            headerBuild.add("Authorization", PrefsHelper.get().authorization)
        }



        return chain.proceed(builder.headers(headerBuild.build()).build())
    }


}
