/*
 * Handles phone sign-in: it asks the server for a verification code, then posts the phone number
 * and code to get a User, whose token fields it saves to preferences. It can also unregister a
 * device token. Each action runs through BaseViewModel's launch and posts Loading, then Success or
 * Fail, to a LiveData that the UI observes.
 */
package com.zalrezo.proprietor.viewmodel

import androidx.lifecycle.MutableLiveData
import com.zalrezo.proprietor.bean.User
import com.zalrezo.proprietor.extension.toRequestBody
import com.zalrezo.proprietor.http.RetrofitClient
import com.zalrezo.proprietor.http.convertData
import com.zalrezo.proprietor.util.prefutil.ObjectPrefsHelper
import com.zalrezo.proprietor.util.prefutil.PrefsHelper
import kotlinx.coroutines.async

class LoginViewModel : BaseViewModel() {

    /**
     * Set only after a successful login, so reading it earlier throws.
     */
    private lateinit var user: User //获取到的用户

    val userLoadState = MutableLiveData<LoadState<User>>()

    val verifyCodeLoadState = MutableLiveData<LoadState<Any>>()

    /**
     * 获取验证码
     */
    fun getVerifyCode(phone: String) {
        launch(block = {
            verifyCodeLoadState.value = LoadState.Loading()
            val resp = async {
                // If the request or convertData throws, onError posts Fail with a fixed retry
                // message when the exception has none.
                convertData(RetrofitClient.NET.getVerifyCode(phone))
            }
            verifyCodeLoadState.value = LoadState.Success(resp.await())
        }, onError = {
            verifyCodeLoadState.value = LoadState.Fail(it.message ?: "获取验证码失败，请重试")
        })
    }

    /**
     * 登录
     */
    fun login(phone: String, code: String) {
        val map = mutableMapOf<String, Any>("phone" to phone, "code" to code)
        // The user and tokens are saved before Success is posted, so observers that react to
        // Success can read the new tokens.
        launch(block = {
            userLoadState.value = LoadState.Loading()
            val resp = async {
                convertData(RetrofitClient.NET.login(map.toRequestBody()))
            }
            user = resp.await()
            ObjectPrefsHelper.get().currentUser = user
            PrefsHelper.get().tokenType = user.token_type
            PrefsHelper.get().accessToken = user.access_token
            PrefsHelper.get().authorization = user.authorization
            userLoadState.value = LoadState.Success(user)
        }, onError = {
            userLoadState.value = LoadState.Fail(it.message ?: "登录失败，请重试")
        })
    }

    /**
     * 登出设备
     */
    fun logoutDevice(deviceToken: String) {
        // Posts no state, and the empty onError ignores failures.
        val map = mutableMapOf<String, Any>("deviceToken" to deviceToken)
        launch(block = {
            val resp = async {
                convertData(RetrofitClient.NET.logoutDevice(map.toRequestBody()))
            }
            resp.await()
        }, onError = {

        })
    }
}
