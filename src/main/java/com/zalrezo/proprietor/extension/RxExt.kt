/*
 * Shortens RxJava scheduler choice for Observables, subscribes with errors sent to
 * printStackTrace, and turns a map into a JSON request body through MyApp.gson.
 */
package com.zalrezo.proprietor.extension

import com.zalrezo.proprietor.MyApp
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * 分发线程控制
 */


fun <T> Observable<T>.subscribeOnUi() = subscribeOn(AndroidSchedulers.mainThread())

/**
 * subscribeOn acts on the source wherever it sits in the chain, and the one nearest the source
 * wins.
 */
fun <T> Observable<T>.subscribeOnIo() = subscribeOn(Schedulers.io())

/**
 * 观察线程控制
 */
fun <T> Observable<T>.observeOnUi() = observeOn(AndroidSchedulers.mainThread())

/**
 * observeOn moves only the operators and subscriber placed after it onto the IO scheduler.
 */
fun <T> Observable<T>.observeOnIo() = observeOn(Schedulers.io())

/**
 * 默认订阅控制
 */
fun <T> Observable<T>.subscribeNext(onNext: (T) -> Unit): Disposable = subscribe(onNext, Throwable::printStackTrace)

/**
 * The JVM name differs because the extension above compiles to the same static signature.
 */
@JvmName("subscribeNextOf")
fun <T> subscribeNext(observable: Observable<T>, onNext: (T) -> Unit) = observable.subscribeNext(onNext)

/**
 * An empty map serializes to {}, and the body is always labelled UTF-8 JSON.
 */
fun Map<String, Any>.toRequestBody(): RequestBody =
    MyApp.gson.toJson(this).toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
