/*
 * Delegate that persists a User as a Gson JSON string in SharedPreferences, keyed by the given key
 * or by the property name, and parses it back on each read.
 */
package com.zalrezo.proprietor.util.prefutil

import android.content.SharedPreferences
import com.zalrezo.proprietor.bean.User
import com.google.gson.Gson
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * 实现 User 类为om对象的属性委托，需要注意的是需要忽略混淆该类内的所有字段，否则会转换失败
 */
class UserGsonDelegate(
        private val prefs: SharedPreferences,
        private val key: String? = null,
        private val defaultValue: User? = null
): ReadWriteProperty<Any, User?> {

    private val gson = Gson()

    override fun getValue(thisRef: Any, property: KProperty<*>): User? {
        val json = prefs.getString(key?: property.name, "")
        return when {
            // A missing or blank entry returns defaultValue, while a stored "null" written by
            // setting null parses to null.
            json.isNullOrBlank() -> defaultValue
            else -> gson.fromJson(json, User::class.java)
        }
    }

    override fun setValue(thisRef: Any, property: KProperty<*>, value: User?) {
        prefs.edit().putString(key?: property.name, gson.toJson(value)).apply()
    }
}
