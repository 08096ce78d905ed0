/*
 * Loads and updates the user's default community, lists their houses and submits identity binding,
 * publishing each outcome through LiveData. Each method sends a request inside the base class's
 * launch, unwraps the response with convertData and writes the result or failure state. The get
 * and set calls both write defaultCommunityInfo.
 */
package com.zalrezo.proprietor.viewmodel

import androidx.lifecycle.MutableLiveData
import com.zalrezo.proprietor.bean.BindResult
import com.zalrezo.proprietor.bean.DefaultCommunity
import com.zalrezo.proprietor.bean.House
import com.zalrezo.proprietor.event.DefaultCommunityEvent
import com.zalrezo.proprietor.event.RxBus
import com.zalrezo.proprietor.extension.toRequestBody
import com.zalrezo.proprietor.http.RetrofitClient
import com.zalrezo.proprietor.http.convertData
import com.zalrezo.proprietor.util.prefutil.ObjectPrefsHelper
import kotlinx.coroutines.async

/**
 * 房屋信息ViewModel
 */
class HouseInfoViewModel : BaseViewModel() {

    val defaultCommunityInfo = MutableLiveData<DefaultCommunity>()
    val myHouses = MutableLiveData<LoadState<List<House>>>()
    val authResult = MutableLiveData<LoadState<BindResult>>()

    /**
     * 获取默认小区信息
     */
    fun getDefaultCommunityInfo() {
        // On failure nothing is written, so observers keep the previous community value.
        launch({
            defaultCommunityInfo.value = async {
                convertData(RetrofitClient.NET.getDefaultCommunity())
            }.await()
        }, onError = {
            // 静默处理
        })
    }

    /**
     * 设置默认小区
     */
    fun setDefaultCommunity(orgId: String, propertyId: String) {
        val map = mutableMapOf<String, Any>().apply {
            put("orgId", orgId)
            put("propertyId", propertyId)
        }
        // The map is built before the coroutine starts and is serialized into the request body.
        launch({
            val result = async {
                convertData(RetrofitClient.NET.setDefaultCommunity(map.toRequestBody()))
            }.await()
            // The result is saved before the event is posted, so listeners that read currentHouse
            // see the new value.
            ObjectPrefsHelper.get().currentHouse = result
            if (ObjectPrefsHelper.get().currentHouse != null) {
                RxBus.defaultBus.post(DefaultCommunityEvent())
            }
            // The same result reaches LiveData observers only after the bus event.
            defaultCommunityInfo.value = result
        }, onError = {
            // 静默处理
        })
    }

    /**
     * 获取我的房屋
     */
    fun getMyHouses() {
        launch({
            val result = async {
                convertData(RetrofitClient.NET.getMyHouses())
            }.await()
            // A failed house list request produces Fail with an empty message.
            myHouses.value = LoadState.Success(result)
        }, onError = {
            myHouses.value = LoadState.Fail("")
        })
    }

    /**
     * 认证绑定
     */
    fun authBinding(mobile: String, userIdentity: String, userName: String) {
        val map = mutableMapOf<String, Any>().apply {
            put("mobile", mobile)
            put("userIdentity", userIdentity)
            put("userName", userName)
        }

        launch({
            // Loading is posted before the request so the UI can show progress; on failure the
            // exception message is used, or the fallback text if it is null.
            authResult.value = LoadState.Loading()
            val result = async {
                convertData(RetrofitClient.NET.authBinding(map.toRequestBody()))
            }.await()
            authResult.value = LoadState.Success(result)
        }, onError = {
            authResult.value = LoadState.Fail(it.message ?: "认证失败，请重试")
        })
    }
}
