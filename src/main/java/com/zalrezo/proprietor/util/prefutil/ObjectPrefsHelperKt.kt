/*
 * Login and auth checks over ObjectPrefsHelper, offered as extensions, plain functions and
 * properties, each with its own Java name.
 */
@file:JvmName("ObjectPrefsHelperKt")

package com.zalrezo.proprietor.util.prefutil

import android.content.Context

/**
 * 是否已经登录
 */
fun Context.isLogin(): Boolean {
    // True only when a user is stored and isRealUser() holds; each currentUser read parses the
    // JSON again.
    return ObjectPrefsHelper.get().currentUser != null
            && ObjectPrefsHelper.get().currentUser!!.isRealUser()
}

/**
 * 是否有认证
 */
fun Context.isAuth(): Boolean {
    return ObjectPrefsHelper.get().currentHouse?.property != null
}

@JvmName("isLoginOf")
fun isLogin(context: Context) = context.isLogin()

@JvmName("isAuthOf")
fun isAuth(context: Context) = context.isAuth()

@get:JvmName("isLoginValue")
val Context.isLogin: Boolean get() = isLogin()

@get:JvmName("isAuthValue")
val Context.isAuth: Boolean get() = isAuth()
