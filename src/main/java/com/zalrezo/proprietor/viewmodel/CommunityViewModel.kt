/*
 * Fetches community, door, building and news data over the network and publishes each result into
 * its own LiveData for observing screens. Every public method follows one path: start a coroutine
 * through the base class's launch with a success block and a failure block, run the Retrofit call
 * through convertData inside async, await it, then write the result. Door, door-open and news
 * requests wrap their state in LoadState, setting Loading before the call and Success or Fail
 * after. Setting the default community also saves it to preferences and broadcasts a change event.
 */
package com.zalrezo.proprietor.viewmodel

import androidx.lifecycle.MutableLiveData
import com.zalrezo.proprietor.bean.AllCommunityDoors
import com.zalrezo.proprietor.bean.Building
import com.zalrezo.proprietor.bean.CommunityList
import com.zalrezo.proprietor.bean.CommunityMessageList
import com.zalrezo.proprietor.bean.DefaultCommunity
import com.zalrezo.proprietor.event.DefaultCommunityEvent
import com.zalrezo.proprietor.event.RxBus
import com.zalrezo.proprietor.extension.toRequestBody
import com.zalrezo.proprietor.extension.toast
import com.zalrezo.proprietor.http.RetrofitClient
import com.zalrezo.proprietor.http.convertData
import com.zalrezo.proprietor.util.prefutil.ObjectPrefsHelper
import kotlinx.coroutines.async

class CommunityViewModel : BaseViewModel() {

    //小区列表
    val communityList = MutableLiveData<CommunityList>()
    //设置小区返回
    val defaultCommunityInfo = MutableLiveData<DefaultCommunity>()
    //获取全部门禁列表
    val allCommunityDoors = MutableLiveData<LoadState<AllCommunityDoors>>()
    //开门
    val openDoorLoadState = MutableLiveData<LoadState<Boolean>>()
    //楼栋
    val buildings = MutableLiveData<List<Building>>()
    //获取社区资讯
    val communityMessageList = MutableLiveData<LoadState<CommunityMessageList?>>()

    /**
     * 根据城市code查询小区
     */
    fun getCommunityListByCityCode(cityCode: String) {
        // The failure block is empty, so a failed lookup leaves communityList at its previous
        // value and observers receive nothing.
        launch({
            val deferred = async {
                convertData(RetrofitClient.NET.getCommunityList(cityCode))
            }
            communityList.value = deferred.await()
        }, {

        })
    }

    /**
     * 手机当前位置查询小区
     */
    fun getCommunityListByLocation(longitude: String, latitude: String) {
        // Shares communityList with the city-code lookup, so whichever request finishes last
        // decides what observers see.
        launch({
            val deferred = async {
                convertData(RetrofitClient.NET.getMyLocation(longitude, latitude))
            }
            communityList.value = deferred.await()
        }, {

        })
    }

    /**
     * 设置默认小区
     */
    fun setDefaultCommunity(orgId: String) {
        val params = HashMap<String, Any>()
        params["orgId"] = orgId
        launch({
            val deferred = async {
                convertData(RetrofitClient.NET.setDefaultCommunity(params.toRequestBody()))
            }
            // The preference is written before the event is posted, so listeners reading
            // currentHouse on the event get the new community.
            defaultCommunityInfo.value = deferred.await()
            ObjectPrefsHelper.get().currentHouse = defaultCommunityInfo.value

            // Reads the value back from preferences, so no event is posted when the server returns
            // null.
            if (ObjectPrefsHelper.get().currentHouse != null) {
                // 通知DefaultCommunity改变了
                RxBus.defaultBus.post(DefaultCommunityEvent())
            }
        }, {
            (it.message ?: "设置小区失败，请重试").toast()
        })
    }

    /**
     *  获取全部门禁列表
     */
    fun getAllCommunityDoors() {
        launch({
            // Loading is set inside the coroutine before the request, so observers can show
            // progress until Success or Fail replaces it.
            allCommunityDoors.value = LoadState.Loading()
            val deferred = async {
                convertData(RetrofitClient.NET.getAllCommunityDoors())
            }
            val result = deferred.await()
            allCommunityDoors.value = LoadState.Success(result)
        }, {
            allCommunityDoors.value = LoadState.Fail(it.message ?: "")
        })
    }

    /**
     * 开门
     */
    fun openDoor(doorId: String) {
        val params = HashMap<String, Any>()
        params["doorId"] = doorId
        launch({
            openDoorLoadState.value = LoadState.Loading()
            val deferred = async {
                convertData(RetrofitClient.NET.openDoor(params.toRequestBody()))
            }
            val response = deferred.await()
            // Success wraps the response's own success flag, so a completed request can still
            // carry false.
            openDoorLoadState.value = LoadState.Success(response.success)
        }, {
            // Fail carries the door ID instead of an error message, so observers can tell which
            // door failed.
            openDoorLoadState.value = LoadState.Fail(doorId)
        })
    }

    /**
     * 通过小区ID查询楼栋列表
     */
    fun getBuildingsByCommunityId(orgId: String) {
        launch({
            val deferred = async {
                convertData(RetrofitClient.NET.getBuildingsByCommunityId(orgId))
            }
            buildings.value = deferred.await()
        }, {

        })
    }

    /**
     * 获取社区资讯
     */
    fun getCommunityMessages(bladeDeptId: String, currentPage: Int) {
        launch({
            communityMessageList.value = LoadState.Loading()
            val deferred = async {
                // The page number goes first here, the reverse of this method's parameter order.
                convertData(RetrofitClient.NET.getCommunityMessages(currentPage, bladeDeptId))
            }
            val data = deferred.await()
            communityMessageList.value = LoadState.Success(data)
        }, {
            communityMessageList.value = LoadState.Fail(it.message ?: "获取社区资讯失败，请重试")
        })
    }
}
