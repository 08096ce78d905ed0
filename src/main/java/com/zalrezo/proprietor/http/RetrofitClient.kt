/*
 * Builds the OkHttpClient and the ApiService proxy once, on first access of the object, and
 * callers reach the proxy through NET. Requests pass the interceptors in the order added: token,
 * then common query parameters, then logging. The log therefore shows each request after both
 * earlier interceptors have changed it.
 */
package com.zalrezo.proprietor.http

import com.zalrezo.proprietor.AppConfig
import com.zalrezo.proprietor.MyApp
import com.zalrezo.proprietor.http.interceptor.BasicParamsInterceptor
import com.zalrezo.proprietor.http.interceptor.TokenInterceptor

import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitClient {

    /**
     * Connect, read and write each time out after 3 seconds. Some connection failures may be
     * retried before the call fails.
     */
    private val httpClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(3000, TimeUnit.MILLISECONDS)
        .readTimeout(3000, TimeUnit.MILLISECONDS)
        .writeTimeout(3000, TimeUnit.MILLISECONDS)
        .retryOnConnectionFailure(true)
        .addInterceptor(TokenInterceptor())
        .addInterceptor(
            BasicParamsInterceptor.Builder().addQueryParamsMap(
                BasicParamsInterceptor.commonParams
            ).build()
        )
        .addInterceptor(getLogInterceptor())
        .build()

    val NET: ApiService = Retrofit.Builder()
        .client(httpClient)
        .addConverterFactory(
            GsonConverterFactory.create(MyApp.gson)
        )
        .baseUrl(AppConfig.baseUrl)
        .build().create(ApiService::class.java)

    /**
     * BODY logs full headers and bodies, and only when AppConfig.debug is set; otherwise nothing
     * is logged.
     */
    private fun getLogInterceptor(): Interceptor {
        return HttpLoggingInterceptor().apply {
            if (AppConfig.debug) {
                level = HttpLoggingInterceptor.Level.BODY
            } else {
                level = HttpLoggingInterceptor.Level.NONE
            }
        }
    }
}
