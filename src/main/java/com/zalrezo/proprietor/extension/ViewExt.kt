/*
 * View helpers for throttled clicks, visibility and enabled state, plus string, colour, drawable
 * and toast lookups through MyApp.instance, which must be set before any call; JvmName twins give
 * Java callers distinct static names.
 */
package com.zalrezo.proprietor.extension

import android.view.View
import android.widget.Toast
import com.zalrezo.proprietor.MyApp
import com.jakewharton.rxbinding4.view.clicks
import java.util.concurrent.TimeUnit

/**
 * 点击事件，1秒内只响应第一次点击
 */
fun View.onClick(listener: (View) -> Unit) {
    // Only the first click in each 1000 ms window passes, so clicks at 0, 400 and 1100 ms fire at
    // 0 and 1100.
    clicks().throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe {
        listener(this)
    }
}

@JvmName("onClickOf")
fun onClick(view: View, listener: (View) -> Unit) = view.onClick(listener)

/**
 * View显影
 */
fun View.visible() {
    visibility = View.VISIBLE
}

/**
 * View隐藏
 */
fun View.gone() {
    visibility = View.GONE
}

/**
 * View隐藏
 */
fun View.invisible() {
    // Unlike gone, the view keeps its layout space.
    visibility = View.INVISIBLE
}

/**
 * View启用
 */
fun View.enableTrue() {
    isEnabled = true
}

/**
 * View禁用
 */
fun View.enableFalse() {
    isEnabled = false
}

fun Int.resString() = MyApp.instance.getString(this)

/**
 * Args fill the resource's format specifiers, so %1$d with 3 gives 3.
 */
fun Int.resString(vararg formatArgs: Any) = MyApp.instance.getString(this, *formatArgs)

@JvmName("resStringOf")
fun resString(id: Int) = id.resString()

@JvmName("resStringOf")
fun resString(id: Int, vararg formatArgs: Any) = id.resString(*formatArgs)

fun Int.resColor() = MyApp.instance.resources.getColor(this)

@JvmName("resColorOf")
fun resColor(id: Int) = id.resColor()

/**
 * A null theme leaves theme attributes in the drawable unresolved.
 */
fun Int.resDrawable() = MyApp.instance.resources.getDrawable(this, null)

@JvmName("resDrawableOf")
fun resDrawable(id: Int) = id.resDrawable()

fun String.toast() {
    // The application context lets this run without an activity, but it still needs a Looper
    // thread.
    Toast.makeText(MyApp.instance, this, Toast.LENGTH_SHORT).show()
}

@JvmName("toastOf")
fun toast(msg: String) = msg.toast()
