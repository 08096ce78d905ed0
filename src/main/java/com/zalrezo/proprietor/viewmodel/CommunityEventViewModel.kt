/*
 * Loads and submits community-event data by calling the network client and publishing each result
 * through its own LiveData as a LoadState. Every public method follows one path: inside launch it
 * may first set its holder to Loading, then awaits a single request and posts Success. The second
 * block given to launch posts Fail with the error's message or a fixed fallback text. Each holder
 * is written by one method only, so observers can follow a single operation without seeing the
 * others' states.
 */
package com.zalrezo.proprietor.viewmodel

import androidx.lifecycle.MutableLiveData
import com.zalrezo.proprietor.bean.CommunityEvent
import com.zalrezo.proprietor.bean.EnrollStaff
import com.zalrezo.proprietor.bean.Participant
import com.zalrezo.proprietor.extension.toRequestBody
import com.zalrezo.proprietor.http.RetrofitClient
import com.zalrezo.proprietor.http.convertData
import kotlinx.coroutines.async

class CommunityEventViewModel : BaseViewModel() {

    /**
     * Filled by getSignedCommunityEvent and getNotSignCommunityEvent respectively; each Success
     * holds a new mutable list copied from the response.
     */
    val signedEvents = MutableLiveData<LoadState<MutableList<CommunityEvent>>>()
    val notSignEvents = MutableLiveData<LoadState<MutableList<CommunityEvent>>>()

    val applyInfo = MutableLiveData<LoadState<MutableList<EnrollStaff>>>()
    /**
     * Unlike the other holders, isQuotaFull and eventDetail are never set to Loading, so their
     * observers see only a result or a failure.
     */
    val isQuotaFull = MutableLiveData<LoadState<Boolean>>()
    val submitState = MutableLiveData<LoadState<Any>>()
    val cancelState = MutableLiveData<LoadState<Int>>()

    val eventDetail = MutableLiveData<LoadState<CommunityEvent>>()


    fun getNotSignCommunityEvent(phone: String, areaId: String) {
        launch({
            notSignEvents.value = LoadState.Loading()
            // Starting async and awaiting it at once runs the request in sequence, so the holder
            // stays at Loading until the response returns.
            val events = async {
                RetrofitClient.NET.getNotSignCommunityEvent(phone, areaId).convertData()
            }.await()
            notSignEvents.value = LoadState.Success(events.toMutableList())
        }, {
            notSignEvents.value = LoadState.Fail(it.message ?: "获取社区活动失败，请重试")
        })
    }

    fun getSignedCommunityEvent(phone: String) {
        launch({
            signedEvents.value = LoadState.Loading()
            val myEvents = async {
                RetrofitClient.NET.getSignedCommunityEvent(phone).convertData()
            }.await()
            signedEvents.value = LoadState.Success(myEvents.toMutableList())
        }, {
            signedEvents.value = LoadState.Fail(it.message ?: "获取我的活动失败，请重试")
        })
    }

    fun getEventApplyInfo(phone: String, activityId: String) {
        launch({
            applyInfo.value = LoadState.Loading()
            val myInfo = async {
                RetrofitClient.NET.getEventApplyInfo(phone, activityId).convertData()
            }.await()
            // Only the records of the response reach observers, not the object wrapping them.
            applyInfo.value = LoadState.Success(myInfo.records)
        }, {
            applyInfo.value = LoadState.Fail(it.message ?: "获取报名信息失败，请重试")
        })
    }

    fun checkApplyQuotaState(activityId: String) {
        launch({
            val quotaState = async {
                RetrofitClient.NET.checkApplyQuotaState(activityId).convertData()
            }.await()
            isQuotaFull.value = LoadState.Success(quotaState)
        }, {
            // When the error has no message, the failure carries an empty string rather than a
            // fallback text as the other methods do.
            isQuotaFull.value = LoadState.Fail(it.message ?: "")
        })
    }

    fun cancelEnroll(phone: String, activityId: String) {
        launch({
            cancelState.value = LoadState.Loading()
            val cancel = async {
                RetrofitClient.NET.cancelEnroll(phone, activityId).convertData()
            }.await()
            cancelState.value = LoadState.Success(cancel)
        }, {
            cancelState.value = LoadState.Fail(it.message ?: "取消报名失败，请重试")
        })
    }

    fun submitEnroll(
        orgId: String,
        activityId: String,
        applicantAddress: String,
        phone: String,
        other: MutableList<Participant>,
        id: String? = null
    ) {
        // The request body is built before launching, so the request sends exactly these keys;
        // area wraps orgId in a one-element list.
        val map = mutableMapOf<String, Any>(
            "area" to mutableListOf(orgId),
            "activityId" to activityId,
            "applicantAddress" to applicantAddress,
            "phone" to phone,
            "other" to other
        )
        // When id is null the key is left out entirely rather than sent as null; for example,
        // passing id = "7" adds the entry "id" to "7".
        if (id != null) {
            map["id"] = id
        }
        launch({
            submitState.value = LoadState.Loading()
            val submit = async {
                RetrofitClient.NET.submitEnroll(map.toRequestBody()).convertData()
            }.await()
            submitState.value = LoadState.Success(submit)
        }, {
            submitState.value = LoadState.Fail(it.message ?: "提交报名失败，请重试")
        })
    }

    fun getCommunityDetailById(id: String) {
        launch({
            val detail = async {
                RetrofitClient.NET.getCommunityDetailById(id).convertData()
            }.await()
            eventDetail.value = LoadState.Success(detail)
        }, {
            eventDetail.value = LoadState.Fail(it.message ?: "获取活动详情失败，请重试")
        })
    }
}
