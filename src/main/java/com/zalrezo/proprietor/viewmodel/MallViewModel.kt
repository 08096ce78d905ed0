/*
 * Fetches mall data over the network and publishes each result to a LiveData that observers read.
 * Each method hands launch a request block and an error block; the request block runs the call in
 * async, unwraps it with convertData, awaits it and assigns the value. Only mall info and the
 * order URL report failures, as LoadState.Fail.
 */
package com.zalrezo.proprietor.viewmodel

import androidx.lifecycle.MutableLiveData
import com.zalrezo.proprietor.bean.GoodsList
import com.zalrezo.proprietor.bean.Mall
import com.zalrezo.proprietor.http.RetrofitClient
import com.zalrezo.proprietor.http.convertData
import kotlinx.coroutines.async

class MallViewModel : BaseViewModel() {


    /**
     * Carries either the loaded mall or a fixed failure message.
     */
    val mallLoadState = MutableLiveData<LoadState<Mall>>()

    val hotGoodsList = MutableLiveData<GoodsList>()

    val youZanOrderUrl= MutableLiveData<String>()

    val moreHotGoodsUrl= MutableLiveData<String>()

    val orderUrl= MutableLiveData<LoadState<String>>()

    fun getMallInfo(bladeDeptId: String) {
        launch({
            val mall = async { RetrofitClient.NET.getMallInfo(bladeDeptId).convertData() }
            // Setting value rather than posting it requires this block to run on the main thread.
            mallLoadState.value = LoadState.Success(mall.await())
        }, {
            mallLoadState.value = LoadState.Fail("加载失败，请刷新页面重新获取")
        })

    }


    fun getHotGoods(bladeDeptId: String) {
        // The empty error block leaves hotGoodsList at its previous value when the request fails.
        launch({
            val data = async {
                RetrofitClient.NET.getHotGoods(bladeDeptId).convertData()
            }
            hotGoodsList.value = data.await()
        }, {
        })
    }

    fun getYouZanOrder() {
        launch({
            val data = async {
                RetrofitClient.NET.getYouZanOrder().convertData()
            }
            youZanOrderUrl.value = data.await()
        }, {
        })
    }

    fun getMoreHotGoods(bladeDeptId: String) {
        launch({
            val data = async {
                RetrofitClient.NET.getMoreHotGoods(bladeDeptId).convertData()
            }
            moreHotGoodsUrl.value = data.await()
        }, {
        })
    }



    fun getOrderUrl(orderId: String) {
        launch({
            val data = async {
                RetrofitClient.NET.getOrderUrl(orderId).convertData()
            }
            orderUrl.value = LoadState.Success(data.await())
        }, {
            // Uses the error's message, or a fixed text when that message is null.
            orderUrl.value = LoadState.Fail(it.message ?: "暂无法获取订单详情，请重试")
        })
    }

}
