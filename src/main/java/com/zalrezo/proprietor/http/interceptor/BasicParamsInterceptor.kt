/*
 * Adds fixed extra data to outgoing OkHttp requests: headers, URL query parameters, and form
 * fields in POST bodies. The nested Builder fills four private collections on one interceptor
 * instance, and intercept reads them on every call. Inside intercept, one Request.Builder passes
 * through three stages in order: headers, then query, then body. Each rebuild therefore keeps the
 * changes of the stages before it. Non-POST requests, and bodies that are neither FormBody nor
 * MultipartBody, reach the chain with only the header and query changes.
 */
package com.zalrezo.proprietor.http.interceptor

import android.os.Build
import com.zalrezo.proprietor.util.AppUtil
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.Response

class BasicParamsInterceptor : Interceptor {
    companion object {

        /**
         * Device and app descriptors, read once when the companion object is first used; because
         * the map is mutable, a later write is seen by every reader.
         */
        val commonParams = mutableMapOf(
            "os" to "Android",
            "osVersion" to Build.VERSION.SDK_INT.toString(), "version" to AppUtil.versionName,
            "deviceBrand" to Build.BRAND, "deviceModel" to Build.MODEL
        )
    }


    /**
     * These are maps, so adding a key through the Builder again keeps only its last value.
     */
    private var queryParamsMap: MutableMap<String, String> = HashMap()

    /**
     * Form fields placed ahead of the existing fields of POST FormBody or MultipartBody requests.
     */
    private var paramsMap: MutableMap<String, String> = HashMap()


    private var headerParamsMap: MutableMap<String, String> = HashMap()


    private var headerLinesList: MutableList<String> = ArrayList()

    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        val requestBuilder = request.newBuilder()

        //process header params inject
        val headerBuild = request.headers.newBuilder()
        // Headers.Builder.add appends, so an injected header sits beside any header of the same
        // name already on the request instead of replacing it.
        if (headerParamsMap.isNotEmpty()) {
            headerParamsMap.forEach { (k, v) ->
                headerBuild.add(k, v)
            }
        }

        if (headerLinesList.isNotEmpty()) {
            headerLinesList.forEach {
                headerBuild.add(it)
            }
        }
        requestBuilder.headers(headerBuild.build())
        // After this rebuild, requestBuilder holds the merged headers, and the URL and body stages
        // below build on it.
        request = requestBuilder.build()

        //process url params inject
        if (queryParamsMap.isNotEmpty()) {
            // injectParamsIntoUrl reuses requestBuilder, so the request it returns carries both
            // the merged headers and the extended URL.
            request =
                injectParamsIntoUrl(request.url.newBuilder(), requestBuilder, queryParamsMap)
        }

        //process body params inject
        if (paramsMap.isNotEmpty()) {
            if (request.method == "POST") {
                val requestBody = request.body
                if (requestBody is FormBody) {

                    val newFormBody = FormBody.Builder()
                    // Injected fields go first, then the original ones. For example, paramsMap
                    // {uid=7} with body a=1 yields uid=7&a=1, and a name present in both appears
                    // twice.
                    paramsMap.forEach { (k, v) ->
                        newFormBody.add(k, v)
                    }


                    for (i in 0 until requestBody.size) {
                        newFormBody.add(requestBody.name(i), requestBody.value(i))
                    }

                    requestBuilder.post(newFormBody.build())
                    request = requestBuilder.build()
                } else if (requestBody is MultipartBody) {
                    // A fresh builder gets a new boundary and the form-data type, whatever type
                    // the original body had; injected parts come before the original parts.
                    val newFormBody = MultipartBody.Builder().setType(MultipartBody.FORM)
                    paramsMap.forEach { (k, v) ->
                        newFormBody.addFormDataPart(k, v)
                    }
                    if (requestBody.parts.isNotEmpty()) {
                        for (bodyPart in requestBody.parts) {
                            newFormBody.addPart(bodyPart)
                        }
                    }

                    requestBuilder.post(newFormBody.build())
                    request = requestBuilder.build()
                }
            }
        }


        return chain.proceed(request)
    }

    /**
     * Appends every entry after the query parameters already in the URL, letting HttpUrl.Builder
     * encode them, and builds the request from the shared builder.
     */
    private fun injectParamsIntoUrl(
        httpUrlBuilder: HttpUrl.Builder,
        requestBuilder: Request.Builder,
        paramsMap: Map<String, String>
    ): Request {
        paramsMap.forEach { (k, v) ->
            httpUrlBuilder.addQueryParameter(k, v)
        }
        requestBuilder.url(httpUrlBuilder.build())
        return requestBuilder.build()
    }


    /**
     * build returns the same instance each time, so Builder calls made after build still change
     * the interceptor already handed out.
     */
    class Builder {
        private val interceptor = BasicParamsInterceptor()

        fun addParam(key: String, value: String) = apply { interceptor.paramsMap[key] = value }

        fun addParamsMap(paramsMap: Map<String, String>) =
            apply { interceptor.paramsMap.putAll(paramsMap) }

        fun addHeaderParam(key: String, value: String) =
            apply { interceptor.headerParamsMap[key] = value }

        fun addHeaderParamsMap(headerParamsMap: Map<String, String>) =
            apply { interceptor.headerParamsMap.putAll(headerParamsMap) }

        /**
         * Rejects a line with no colon, since Headers.Builder.add later splits the stored line at
         * its first colon into name and value.
         */
        fun addHeaderLine(headerLine: String): Builder {
            val index = headerLine.indexOf(":")
            if (index == -1) {
                throw IllegalArgumentException("Unexpected header: $headerLine")
            } else {
                interceptor.headerLinesList.add(headerLine)
            }
            return this
        }

        /**
         * Lines are checked one by one, so earlier valid lines stay added if a later line throws.
         */
        fun addHeaderLinesList(headerLinesList: List<String>): Builder {
            for (line in headerLinesList) {
                val index = line.indexOf(":")
                if (index == -1) {
                    throw IllegalArgumentException("Unexpected header: $line")
                } else {
                    interceptor.headerLinesList.add(line)
                }
            }
            return this
        }

        fun addQueryParam(key: String, value: String) =
            apply { interceptor.queryParamsMap[key] = value }

        fun addQueryParamsMap(queryParamsMap: Map<String, String>) =
            apply { interceptor.queryParamsMap.putAll(queryParamsMap) }

        fun build() = interceptor
    }


}
