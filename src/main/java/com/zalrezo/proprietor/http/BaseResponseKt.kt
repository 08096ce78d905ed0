/*
 * Unwraps data, throwing msg as an Exception unless code is 200 or success is true.
 */
package com.zalrezo.proprietor.http

fun <T> BaseResponse<T>.convertData(): T {
    if (code != 200 && !success)
        throw Exception(msg)
    return data
}

@JvmName("convertDataOf")
fun <T> convertData(response: BaseResponse<T>): T = response.convertData()
