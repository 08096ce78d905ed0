/*
 * Sends property transaction requests to the backend through RetrofitClient.NET and publishes the
 * outcomes in LiveData fields that the UI observes. Each public method starts a coroutine through
 * the inherited launch, passing a request block and an onError handler. The block awaits the
 * service call's convertData result. Three methods report Loading, Success or Fail through
 * LoadState wrappers, while the detail lookup sets only its plain value.
 */
package com.zalrezo.proprietor.viewmodel

import androidx.lifecycle.MutableLiveData
import com.zalrezo.proprietor.bean.AskType
import com.zalrezo.proprietor.bean.PropertyTransactionDetail
import com.zalrezo.proprietor.bean.PropertyTransactionList
import com.zalrezo.proprietor.bean.PropertyTransactionResult
import com.zalrezo.proprietor.extension.toRequestBody
import com.zalrezo.proprietor.http.RetrofitClient
import com.zalrezo.proprietor.http.convertData
import kotlinx.coroutines.async

class PropertyTransactionViewModel : BaseViewModel() {

    /**
     * Holds the submit result for submitPropertyTransaction. It moves from Loading to either
     * Success or Fail on each call.
     */
    val submitState = MutableLiveData<LoadState<PropertyTransactionResult>>()

    //咨询业务类型
    val askTypeLoadState = MutableLiveData<LoadState<List<AskType>>>()

    //我的产权交易列表
    val propertyTransactionList = MutableLiveData<LoadState<PropertyTransactionList>>()

    //产权交易、邀请 详情
    val detail = MutableLiveData<PropertyTransactionDetail>()


    /**
     * 提交产权交易
     *
     * @param registerUserId 注册人id
     * @param content 详情描述
     * @param imageList 房源图片
     * @param categoryId 接单类型
     * @param typeId 类型（categoryId=3时传）
     * @param typeName 类型名称（categoryId=3时传）
     * @param orgId 组织id
     * @param buildingId 楼栋id
     * @param unitId 单元id
     * @param houseid 房屋id
     * @param branchId 网点id
     * @param organId 公司id
     * @param organName 公司名称
     * @param branchName 物业名称
     * @param orgName 所属组织
     * @param remark 备注
     * @param contactName 联系人姓名
     */
    fun submitPropertyTransaction(
        registerUserId: String,
        content: String,
        imageList: List<String>,
        categoryId: Int,
        typeId: Int? = null,
        typeName: String? = null,
        orgId: String,
        buildingId: String,
        unitId: String,
        houseid: String,
        branchId: String,
        organId: String,
        organName: String,
        branchName: String,
        orgName: String,
        remark: String,
        contactName: String
    ) {
        // Uses a mutable map of Any values so the optional type fields can be added after it is
        // built. The mixed String, Int and List values are serialized together by toRequestBody.
        val map = mutableMapOf(
            "registerUserId" to registerUserId,
            "content" to content,
            "imageList" to imageList,
            "categoryId" to categoryId,
            "orgId" to orgId,
            "buildingId" to buildingId,
            "unitId" to unitId,
            "houseid" to houseid,
            "branchId" to branchId,
            "organId" to organId,
            "organName" to organName,
            "branchName" to branchName,
            "orgName" to orgName,
            "remark" to remark,
            "contactName" to contactName
        )
        // Both type keys are sent only as a pair for category 3. For example, categoryId 3 with
        // typeId 5 and a null typeName sends neither key, and categoryId 2 ignores any type values
        // passed in.
        if (categoryId == 3 && typeId != null && typeName != null) {
            map["typeId"] = typeId
            map["typeName"] = typeName
        }
        // Loading is set before the request starts. Because async is awaited right away, the call
        // runs sequentially. Any exception thrown in the block goes to onError, which uses the
        // exception message or falls back to the fixed retry text.
        launch(block = {
            submitState.value = LoadState.Loading()
            val result =
                async {
                    RetrofitClient.NET.submitPropertyTransaction(map.toRequestBody()).convertData()
                }
            submitState.value = LoadState.Success(result.await())
        },
            onError = {
                submitState.value = LoadState.Fail(it.message ?: "提交失败，请重试")
            })

    }

    /**
     * 咨询业务类型
     */
    fun getAskTypes() {
        // Follows the same Loading, Success or Fail pattern as the submit call, with no
        // parameters.
        launch(block = {
            askTypeLoadState.value = LoadState.Loading()
            val data =
                async { RetrofitClient.NET.getAskTypes().convertData() }
            askTypeLoadState.value =
                LoadState.Success(data.await())
        },
            onError = {
                askTypeLoadState.value = LoadState.Fail(it.message ?: "获取咨询类型失败，请重试")
            })
    }

    /**
     * 获取产权交易列表
     *
     * @param state 状态
     */
    fun getPropertyTransactionList(
        registerUserId: String,
        type: Int,
        state: Int?,
        pageNumber: Int,
        pageSize: Int = 20
    ) {
        // The nullable state is passed to the service unchanged, and pageSize is 20 unless the
        // caller sets it. Each call replaces the previous list state rather than adding a page to
        // it.
        launch(block = {
            propertyTransactionList.value = LoadState.Loading()
            val data =
                async {
                    RetrofitClient.NET.getPropertyTransactionList(
                        registerUserId,
                        type,
                        state,
                        pageNumber,
                        pageSize
                    ).convertData()
                }
            propertyTransactionList.value =
                LoadState.Success(data.await())
        },
            onError = {
                propertyTransactionList.value = LoadState.Fail(it.message ?: "获取记录失败，请重试")
            })
    }

    /**
     * 产权交易、邀请 详情
     *
     * @param callAcceptedId 求调/邀请id
     */
    fun getPropertyTransactionDetail(callAcceptedId: String) {
        // Publishes no Loading or Fail state, and its onError handler is empty. A failed lookup
        // leaves detail holding its previous value.
        launch(block = {
            val data =
                async { RetrofitClient.NET.getPropertyTransactionDetail(callAcceptedId).convertData() }
            detail.value =
                data.await()
        },
            onError = {

            })
    }
}
