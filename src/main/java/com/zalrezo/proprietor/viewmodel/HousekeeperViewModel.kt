/*
 * Fetches the housekeeper and worker lists and publishes each request's progress as a LoadState in
 * its own LiveData. Each method starts the request in an async block inside launch, posts Loading,
 * then posts Success with the converted result. If an error occurs, the second lambda posts Fail
 * with the exception message, or an empty string when the message is null.
 */
package com.zalrezo.proprietor.viewmodel

import androidx.lifecycle.MutableLiveData
import com.zalrezo.proprietor.bean.HousekeeperList
import com.zalrezo.proprietor.bean.StaffList
import com.zalrezo.proprietor.http.RetrofitClient
import com.zalrezo.proprietor.http.convertData
import kotlinx.coroutines.async

class HousekeeperViewModel : BaseViewModel() {
    val housekeeperList = MutableLiveData<LoadState<HousekeeperList>>()
    val workerList = MutableLiveData<LoadState<StaffList>>()

    //获取管家列表
    fun getHousekeeperList(propertyId: String,orgId:String) {
        launch({
            val result = async {
                convertData(
                    RetrofitClient.NET.getHousekeeperList(propertyId,orgId)
                )
            }
            // Here Loading is posted after the async request has already started, whereas
            // getWorkerList posts it first.
            housekeeperList.value = LoadState.Loading()
            housekeeperList.value = LoadState.Success(result.await())
        },{
            housekeeperList.value = LoadState.Fail(it.message ?:"")
        })
    }
    fun getWorkerList(propertyId: String,orgId:String) {
        launch({
            workerList.value = LoadState.Loading()
            val result = async {
                convertData(
                    RetrofitClient.NET.getWorkerList(propertyId,orgId)
                )
            }
            workerList.value = LoadState.Success(result.await())
        },{
            workerList.value = LoadState.Fail(it.message ?:"")
        })
    }
}
