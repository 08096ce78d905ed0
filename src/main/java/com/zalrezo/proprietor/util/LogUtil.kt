/*
 * Sends error and info lines to Logcat under one default tag, and prints nothing unless
 * AppConfig.debug is set.
 */
package com.zalrezo.proprietor.util

import android.util.Log
import com.zalrezo.proprietor.AppConfig
import com.zalrezo.proprietor.MyApp

/**
 * 日志工具类，只在调试模式下输出
 */
object LogUtil {

    private const val TAG = "proprietor"

    fun error(msg: String, tag: String = TAG) {
        if (AppConfig.debug) Log.e(tag, msg)
    }

    fun info(msg: String, tag: String = TAG) {
        if (AppConfig.debug) Log.i(tag, msg)
    }

    /**
     * 以JSON输出对象
     */
    fun json(obj: Any?) {
        // The JSON is built only in debug mode, so release builds skip the serialization cost.
        if (AppConfig.debug) Log.i(TAG, MyApp.gson.toJson(obj))
    }
}
