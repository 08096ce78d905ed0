/*
 * Loads the city list over the network and publishes the converted result to cityList.
 */
package com.zalrezo.proprietor.viewmodel

import androidx.lifecycle.MutableLiveData
import com.zalrezo.proprietor.bean.RegionInfoList
import com.zalrezo.proprietor.http.RetrofitClient
import com.zalrezo.proprietor.http.convertData
import kotlinx.coroutines.async

class RegionViewModel: BaseViewModel() {
    val cityList = MutableLiveData<RegionInfoList>()
    fun getCityList() = launch({
        val data = async {
            RetrofitClient.NET.getCityList().convertData()
        }
        // await suspends until the request finishes; if the request fails, the failure surfaces
        // here and the assignment is skipped.
        cityList.value = data.await()
    })
}
