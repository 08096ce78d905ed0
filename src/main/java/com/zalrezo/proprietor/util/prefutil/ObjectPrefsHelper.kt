/*
 * Keeps the current user, the selected community and the advertising info in the unencrypted
 * sp_object preferences, each as JSON through its own Gson delegate keyed by the property name.
 * The synchronized get() returns one shared instance, and clear() wipes that whole file.
 */
package com.zalrezo.proprietor.util.prefutil

import android.content.Context
import android.content.SharedPreferences
import com.zalrezo.proprietor.MyApp
import com.zalrezo.proprietor.bean.AdvertisingInfo
import com.zalrezo.proprietor.bean.DefaultCommunity
import com.zalrezo.proprietor.bean.User

/**
 * 非加密的对象SP
 */
class ObjectPrefsHelper(
        private val prefs: SharedPreferences = MyApp.instance
                .getSharedPreferences("sp_object", Context.MODE_PRIVATE)
) {

    companion object {
        private var instance: ObjectPrefsHelper? = null

        @Synchronized
        fun get(): ObjectPrefsHelper {
            if (instance == null) {
                instance = ObjectPrefsHelper()
            }
            return instance!!
        }
    }

    // region # object

    // 用户信息
    var currentUser: User? by UserGsonDelegate(prefs)
    // 当前选中小区
    var currentHouse: DefaultCommunity? by DefaultCommunityGsonDelegate(prefs)
    // 广告信息
    var advertisingInfo: AdvertisingInfo? by AdvertisingInfoGsonDelegate(prefs)

    // endregion #

    // region # method

    /**
     * 清空     只会清空 非加密的 !!!
     */
    fun clear() {
        // apply updates the in-memory values at once and writes to disk in the background, so
        // reads made right after already see empty values.
        prefs.edit().clear().apply()
    }

    // endregion #
}
