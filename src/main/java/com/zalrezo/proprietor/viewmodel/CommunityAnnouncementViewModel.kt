/*
 * Fetches community announcements through RetrofitClient.NET inside BaseViewModel's launch and
 * unwraps each response with convertData. The list is published as a plain value, while the detail
 * is wrapped in LoadState, so observers see Loading and then Success or Fail.
 */
package com.zalrezo.proprietor.viewmodel

import androidx.lifecycle.MutableLiveData
import com.zalrezo.proprietor.bean.Announcement
import com.zalrezo.proprietor.http.RetrofitClient
import com.zalrezo.proprietor.http.convertData
import kotlinx.coroutines.async

class CommunityAnnouncementViewModel : BaseViewModel() {
    val announcements = MutableLiveData<List<Announcement>>()
    val announcementDetail = MutableLiveData<LoadState<Announcement>>()

    /**
     * Without arguments this requests the first page of two items; on error, announcements keeps
     * its previous value.
     */
    fun getAnnouncementList(
        branchId: String,
        organId: String,
        orgId: String,
        pageIndex: Int = 1,
        pageSize: Int = 2
    ) {
        launch(block = {
            //协程耗时调用
            val result = async { convertData(RetrofitClient.NET.getAnnouncementList(branchId,organId,orgId,pageIndex,pageSize)) }
            announcements.value = result.await()
        }, onError = {
            //失败回调
        })
    }

    fun getAnnouncementDetail(announcementId: String) {
        // Loading is posted before the request starts; a null exception message falls back to a
        // fixed retry prompt in Fail.
        launch(block = {
            announcementDetail.value = LoadState.Loading()
            val result = async {
                convertData(RetrofitClient.NET.getAnnouncementDetail(announcementId))
            }
            announcementDetail.value = LoadState.Success(
                result.await()
            )
        }, onError = { e ->
            announcementDetail.value = LoadState.Fail(e.message ?: "获取公告失败，请重试")
        })
    }
}
