/*
 * Stores a DefaultCommunity in SharedPreferences as a Gson JSON string and rebuilds it on each
 * read. The key is the given key, or the delegated property's name when none is given.
 */
package com.zalrezo.proprietor.util.prefutil

import android.content.SharedPreferences
import com.zalrezo.proprietor.bean.DefaultCommunity
import com.google.gson.Gson
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * 实现 DefaultCommunity 类为om对象的属性委托，需要注意的是需要忽略混淆该类内的所有字段，否则会转换失败
 *
 */
class DefaultCommunityGsonDelegate(
        private val prefs: SharedPreferences,
        private val key: String? = null,
        private val defaultValue: DefaultCommunity? = null
) : ReadWriteProperty<Any, DefaultCommunity?> {

    private val gson = Gson()

    override fun getValue(thisRef: Any, property: KProperty<*>): DefaultCommunity? {
        val json = prefs.getString(key ?: property.name, "")
        return when {
            // An absent or blank string returns defaultValue, and a stored value is parsed into a
            // fresh object on every get.
            json.isNullOrBlank() -> defaultValue
            else -> gson.fromJson(json, DefaultCommunity::class.java)
        }
    }

    override fun setValue(thisRef: Any, property: KProperty<*>, value: DefaultCommunity?) {
        // Gson turns null into the string "null", so after setting null a read parses it to null
        // instead of falling back to defaultValue.
        prefs.edit().putString(key ?: property.name, gson.toJson(value)).apply()
    }
}
