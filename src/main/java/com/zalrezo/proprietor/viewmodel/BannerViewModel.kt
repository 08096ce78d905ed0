/*
 * Loads banners for an organization and advertising info through RetrofitClient.NET, wraps each
 * result in a LoadState and publishes it to its own MutableLiveData for observers. Each request
 * runs in a launch block whose onError handler turns the error into LoadState.Fail.
 */
package com.zalrezo.proprietor.viewmodel

import androidx.lifecycle.MutableLiveData
import com.zalrezo.proprietor.bean.AdvertisingInfo
import com.zalrezo.proprietor.bean.Banner
import com.zalrezo.proprietor.http.RetrofitClient
import com.zalrezo.proprietor.http.convertData
import kotlinx.coroutines.async

/**
 *  Banner
 */
class BannerViewModel : BaseViewModel() {
    /**
     * getBanner sets only Success or Fail here, never Loading.
     */
    val banner = MutableLiveData<LoadState<List<Banner>>>()

    /**
     * The payload may be null; getAdvertisingInfo sets Loading first, then Success or Fail.
     */
    val advertisingInfo = MutableLiveData<LoadState<AdvertisingInfo?>>()

     /**
     *  获取Banner信息
     */
    fun getBanner(orgId:String) {
        //通过async和await将异步请求变为同步，在响应体中拿到banner并赋值
        launch(block = {
            val apiResult = async { RetrofitClient.NET.getBanner(orgId).convertData() }
            val resultData = apiResult.await()
            banner.value = LoadState.Success(resultData)
        }, onError = {
            val msg = it.message ?: "获取Banner失败，请重试"
            banner.value = LoadState.Fail(msg)
        })
    }
    /**
     *  获取广告信息
     */
    fun getAdvertisingInfo() {
        // The error text is the exception message or, if that is null, a fixed fallback string.
        launch(block = {
            advertisingInfo.value = LoadState.Loading()
            val apiResult = async { RetrofitClient.NET.getAdvertisingInfo().convertData() }

            advertisingInfo.value = LoadState.Success(apiResult.await()) },onError = {
            val msg = it.message ?: "获取广告信息失败"
            advertisingInfo.value = LoadState.Fail(msg)
        })
    }
}
