/*
 * Generic JSON envelope holding a status code, a success flag, a message and the payload data.
 */
package com.zalrezo.proprietor.http

data class BaseResponse<T>(
    var code: Int,
    var success: Boolean,
    var msg: String,
    var data: T
)
