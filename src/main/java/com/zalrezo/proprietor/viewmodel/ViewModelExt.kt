/*
 * Runs a suspend block in viewModelScope only when the device is online, and turns its failures
 * into user-facing messages handed to onError. Uncaught exceptions go to a
 * CoroutineExceptionHandler, which sorts them by type. Connection and timeout errors become a
 * timeout message. For HTTP errors, the error body is parsed as BaseResponse to get its msg, and a
 * body code of 401 also posts TokenInvalidEvent on RxBus. Any other throwable reaches onError
 * unchanged.
 */
package com.zalrezo.proprietor.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zalrezo.proprietor.MyApp
import com.zalrezo.proprietor.event.RxBus
import com.zalrezo.proprietor.event.TokenInvalidEvent
import com.zalrezo.proprietor.extension.toast
import com.zalrezo.proprietor.http.BaseResponse
import com.zalrezo.proprietor.util.LogUtil
import com.zalrezo.proprietor.util.NetCheckUtil
import com.google.gson.JsonSyntaxException
import java.net.ConnectException
import java.net.SocketTimeoutException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import retrofit2.HttpException

/**扩展**/
fun ViewModel.launch(block: suspend CoroutineScope.() -> Unit, onError: (Throwable) -> Unit = {}, onComplete: () -> Unit = {}) {
    val applicationContext = MyApp.instance.applicationContext
    // When offline nothing is launched, so block, onError and onComplete are all skipped. The
    // toast goes through viewModelScope, so a caller off the main thread reaches it too.
    if (!NetCheckUtil.isNetConnected(applicationContext)) {
        viewModelScope.launch { toast("当前网络不可用，请检查网络后重试") }
        return
    }
    // Only exceptions that the launched coroutine leaves uncaught reach this handler; cancellation
    // is not passed here.
    val errorHandler = CoroutineExceptionHandler { coroutineContext, throwable ->
        when (throwable) {
            is ConnectException, is SocketTimeoutException -> {
                onError(Exception("网络连接超时，请检查您的网络状态!"))
            }
            is HttpException -> {//网络错误
                LogUtil.error("网络错误" + throwable.code())
                if (throwable.response()?.errorBody() != null) {
                    try {
                        //转换成baseResposne
                        // An empty error body parses to null.
                        val baseResponse: BaseResponse<*>? = MyApp.gson.fromJson(throwable.response()!!.errorBody()!!.string(), BaseResponse::class.java)
                        //当token过期时
                        if (baseResponse?.code == 401) {
                            //发送RxBus Token过期
                            RxBus.defaultBus.post(TokenInvalidEvent())
                        }
                        // If the body has no msg, or parses to null, the message falls back to the
                        // generic server error.
                        onError(Exception(baseResponse?.msg ?: "服务器错误，请重试"))
                    } catch (e: JsonSyntaxException) {
                        onError(Exception("服务器错误，请重试"))
                    }
                } else {
                    onError(Exception("网络错误，请重试"))
                }
            }
            else -> onError(throwable)
        }
    }
    // The finally runs before a thrown exception reaches errorHandler, so onComplete is called
    // before onError.
    viewModelScope.launch(errorHandler) { try {
        block()
        } finally {
        onComplete()
    } }
}
