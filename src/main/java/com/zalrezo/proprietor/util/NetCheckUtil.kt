/*
 * Asks ConnectivityManager whether the active network is connected.
 */
package com.zalrezo.proprietor.util

import android.content.Context
import android.net.ConnectivityManager

/**
 * 网络检查
 */
object NetCheckUtil {

    /**
     * 当前是否有可用的网络连接
     */
    fun isNetConnected(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network the NetworkInfo is null, which makes the result false.
        return manager.activeNetworkInfo?.isConnected == true
    }
}
