// Stand-in for the SharedPreferences delegates of com.safframework.delegate.prefs: only the
// members this app calls. Each property is read from and written to the SharedPreferences under
// its key. No encryption: values are stored as given, and initKey only accepts the key.
package com.safframework.delegate.prefs

import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

fun SharedPreferences.string(key: String, defValue: String): ReadWriteProperty<Any, String> =
    object : ReadWriteProperty<Any, String> {
        override fun getValue(thisRef: Any, property: KProperty<*>): String = getString(key, defValue) ?: defValue

        override fun setValue(thisRef: Any, property: KProperty<*>, value: String) {
            edit().putString(key, value).apply()
        }
    }

fun SharedPreferences.boolean(key: String, defValue: Boolean): ReadWriteProperty<Any, Boolean> =
    object : ReadWriteProperty<Any, Boolean> {
        override fun getValue(thisRef: Any, property: KProperty<*>): Boolean = getBoolean(key, defValue)

        override fun setValue(thisRef: Any, property: KProperty<*>, value: Boolean) {
            edit().putBoolean(key, value).apply()
        }
    }

@Suppress("UNUSED_PARAMETER")
fun initKey(prefs: SharedPreferences, key: String) {
}
