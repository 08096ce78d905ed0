/*
 * Keeps app settings and login tokens in the private "sp_normal" preferences file, with each
 * property reading and writing its own key and falling back to the given default. Callers reach
 * the one shared instance through get(). clear() wipes the tokens and some flags but keeps the
 * others.
 */
package com.zalrezo.proprietor.util.prefutil

import android.content.Context
import android.content.SharedPreferences

import com.zalrezo.proprietor.MyApp
import com.safframework.delegate.prefs.boolean
import com.safframework.delegate.prefs.string

/**
 * The default argument reads MyApp.instance, so the application object must exist before the first
 * get() call.
 */
class PrefsHelper private constructor(private val prefs: SharedPreferences = MyApp.instance.getSharedPreferences("sp_normal", Context.MODE_PRIVATE)) {

    var storeUrl by prefs.string("storeUrl", "")

    var staffUserId by prefs.string("staffUserId", "")


    var isDismissNotifyTipCard by prefs.boolean("isDismissNotifyTipCard", false)

    var alreadyAgreeAgreement by prefs.boolean("alreadyAgreeAgreement", false)

    var alreadyGuide by prefs.boolean("alreadyGuide", false)

    var isFirstGoYouZanOrder by prefs.boolean("isFirstGoYouZanOrder", true)

    var tokenType by prefs.string("token_type", "")
    /**
     * The key starts with a space, and clear() has to use exactly the same string or the token
     * will survive.
     */
    var accessToken by prefs.string(" access_token", "")
    var authorization by prefs.string("authorization", "")

    /**
     * After this runs, accessToken reads "" and isFirstGoYouZanOrder reads true again. storeUrl,
     * staffUserId, alreadyAgreeAgreement and alreadyGuide keep their values.
     */
    fun clear() {
        prefs.edit()
                .remove("token_type")
                .remove(" access_token")
                .remove("authorization").remove("isDismissNotifyTipCard")
                .remove("allowNotify").remove("isFirstGoYouZanOrder")
                .apply()
    }

    companion object {

        private var instance: PrefsHelper? = null

        private fun setInstance(helper: PrefsHelper) {
            PrefsHelper.instance = helper
        }

        private fun getInstance(): PrefsHelper? {
            if (instance == null) {
                PrefsHelper.instance = PrefsHelper()
            }

            return instance
        }

        /**
         * The lock on the companion stops two threads from both seeing null in getInstance() and
         * building two helpers. The !! holds because getInstance() assigns the instance before it
         * returns.
         */
        @Synchronized
        fun get() = getInstance()!!
    }

}
