/*
 * Sealed request state: only Success sets data, so Loading and Fail carry just a message.
 */
package com.zalrezo.proprietor.viewmodel

/**
 * 类描述：加载状态
 */
sealed class LoadState<T>(
    val msg: String,
    val data: T? = null
) {
    class Loading<T>(msg: String = "") : LoadState<T>(msg)

    class Success<T>(data: T, msg: String = "") : LoadState<T>(msg, data)

    class Fail<T>(msg: String) : LoadState<T>(msg)
}
