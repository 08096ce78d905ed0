/*
 * Property delegate that saves an AdvertisingInfo as Gson JSON in SharedPreferences and parses it
 * back on every read, keyed by the explicit key if one is given, else by the delegated property's
 * name.
 */
package com.zalrezo.proprietor.util.prefutil

import android.content.SharedPreferences
import com.zalrezo.proprietor.bean.AdvertisingInfo
import com.google.gson.Gson
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * 实现 AdvertisingInfo 类为om对象的属性委托，需要注意的是需要忽略混淆该类内的所有字段，否则会转换失败
 *
 */
class AdvertisingInfoGsonDelegate(
        private val prefs: SharedPreferences,
        private val key: String? = null,
        private val defaultValue: AdvertisingInfo? = null
) : ReadWriteProperty<Any, AdvertisingInfo?> {

    private val gson = Gson()

    override fun getValue(thisRef: Any, property: KProperty<*>): AdvertisingInfo? {
        val json = prefs.getString(key ?: property.name, "")
        return when {
            // A missing or blank entry yields defaultValue, and each read parses again, so every
            // get returns a new object.
            json.isNullOrBlank() -> defaultValue
            else -> gson.fromJson(json, AdvertisingInfo::class.java)
        }
    }

    override fun setValue(thisRef: Any, property: KProperty<*>, value: AdvertisingInfo?) {
        // Assigning null stores the text "null", which is not blank, so later reads give null
        // rather than defaultValue.
        prefs.edit().putString(key ?: property.name, gson.toJson(value)).apply()
    }
}
