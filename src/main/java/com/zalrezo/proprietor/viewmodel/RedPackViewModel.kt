/*
 * Fetches red pack info for a phone and area over the network and publishes the converted result
 * to redPackInfo for observers.
 */
package com.zalrezo.proprietor.viewmodel

import androidx.lifecycle.MutableLiveData
import com.zalrezo.proprietor.bean.RedPackInfo
import com.zalrezo.proprietor.http.RetrofitClient
import com.zalrezo.proprietor.http.convertData
import kotlinx.coroutines.async

class RedPackViewModel: BaseViewModel() {
    val redPackInfo = MutableLiveData<RedPackInfo>()
    fun getRedPackInfo(phone:String,areaId:String) = launch({
        val data = async {
            RetrofitClient.NET.getRedPackInfo(phone, areaId).convertData()
        }.await()
        // This uses setValue, so it must run on the main thread.
        redPackInfo.value = data
    })
}
