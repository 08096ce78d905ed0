/*
 * Wraps the message endpoints of RetrofitClient.NET for the message screens. Each call runs inside
 * BaseViewModel.launch, waits for its request and writes the outcome into its own LiveData, mostly
 * as LoadState. Marking everything read also posts AllMessageReadEvent on RxBus before its
 * LiveData turns Success.
 */
package com.zalrezo.proprietor.viewmodel

import androidx.lifecycle.MutableLiveData
import com.zalrezo.proprietor.bean.NoticeList
import com.zalrezo.proprietor.bean.NoticeTypeInfo
import com.zalrezo.proprietor.event.AllMessageReadEvent
import com.zalrezo.proprietor.event.RxBus
import com.zalrezo.proprietor.extension.toRequestBody
import com.zalrezo.proprietor.http.RetrofitClient
import com.zalrezo.proprietor.http.convertData
import com.zalrezo.proprietor.util.prefutil.ObjectPrefsHelper
import kotlinx.coroutines.async

/**
 * 消息中心
 */
class MessageViewModel : BaseViewModel() {

    //某类消息列表
    val messages = MutableLiveData<LoadState<NoticeList>>()
    //设置消息已读
    val setMessageReadLoadState = MutableLiveData<LoadState<Any>>()
    //未读消息数
    val unreadMessageCount = MutableLiveData<Int>()
    //各类消息概况
    val allMessageTypeInfo = MutableLiveData<LoadState<List<NoticeTypeInfo>>>()
    //全部已读
    val setAllMessageReadLoadState = MutableLiveData<LoadState<Any>>()

    /**
     * 获取某类消息，每页20条
     */
    fun getMessage(type: Int, account: String, current: Int) {
        // Sets Loading first, then exactly one of Success or Fail; a failure without a message
        // falls back to the fixed text.
        launch({
            messages.value = LoadState.Loading()
            // async followed at once by await runs the request and waits for it, so the Success
            // line runs only after the request returns.
            val data = async {
                RetrofitClient.NET.getMessage(type, account, current).convertData()
            }.await()
            messages.value = LoadState.Success(data)
        }, {
            messages.value = LoadState.Fail(it.message ?: "获取消息失败，请重试")
        })
    }

    /**
     * 设置消息已读
     */
    fun setMessageRead(id: String) {
        // The body holds only the message id under the key "id"; this call sets no Loading state.
        val map = mutableMapOf<String, Any>("id" to id)
        launch({
            val data = async {
                RetrofitClient.NET.setMessageRead(map.toRequestBody()).convertData()
            }.await()
            setMessageReadLoadState.value = LoadState.Success(data)
        }, {
            setMessageReadLoadState.value = LoadState.Fail(it.message ?: "")
        })
    }

    /**
     * 当前用户全部类型的未读消息数。Failures are ignored, so the count keeps its last value.
     */
    fun getUnreadMessageCount() {
        launch({
            unreadMessageCount.value = async {
                // Reads the account of the stored user, which must exist, and passes null as the
                // first argument.
                RetrofitClient.NET.getUnreadMessageCount(null, ObjectPrefsHelper.get().currentUser!!.account).convertData()
            }.await()
        }, {
        })
    }

    /**
     * 获取各类消息的未读数和最新一条
     */
    fun getAllMessageTypeInfo(account: String) {
        launch({
            allMessageTypeInfo.value = LoadState.Loading()
            val data = async {
                RetrofitClient.NET.getAllMessageTypeInfo(account).convertData()
            }.await()
            allMessageTypeInfo.value = LoadState.Success(data)
        }, {
            allMessageTypeInfo.value = LoadState.Fail(it.message ?: "获取消息失败，请重试")
        })
    }

    /**
     * 全部设为已读，成功后通知首页清除未读角标
     */
    fun setAllMessageRead(account: String) {
        val map = mutableMapOf<String, Any>("account" to account)
        launch({
            val data = async {
                RetrofitClient.NET.setAllMessageRead(map.toRequestBody()).convertData()
            }.await()
            // Posted only after the request returns without throwing, and before the Success value
            // is set, so bus subscribers hear of it first.
            RxBus.defaultBus.post(AllMessageReadEvent())
            setAllMessageReadLoadState.value = LoadState.Success(data)
        }, {
            // A failed request posts no event, so the home badge keeps its count.
            setAllMessageReadLoadState.value = LoadState.Fail(it.message ?: "设置已读失败，请重试")
        })
    }
}
