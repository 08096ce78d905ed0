/*
 * Gives one shared holder of the sp_encrypt preferences, and on construction passes those
 * preferences and a fixed key string to initKey from the prefs delegate library.
 */
package com.zalrezo.proprietor.util.prefutil

import android.content.Context
import android.content.SharedPreferences
import com.zalrezo.proprietor.MyApp
import com.safframework.delegate.prefs.initKey

/**
 * 加密的sp
 */
class EncryptPrefsHelper(prefs: SharedPreferences =
                                 MyApp.instance.getSharedPreferences("sp_encrypt", Context.MODE_PRIVATE)) {

    init {
        initKey(prefs, "YOUR_16_CHAR_KEY")
    }

    companion object {
        private var instance: EncryptPrefsHelper? = null

        /**
         * Synchronized, so two threads cannot both see null and build two instances; through
         * get(), initKey runs once per process.
         */
        @Synchronized
        fun get(): EncryptPrefsHelper {
            if (instance == null) {
                instance = EncryptPrefsHelper()
            }
            return instance!!
        }
    }

}
