/*
 * Holds the repair screens' network calls and publishes each outcome through a LiveData field that
 * the UI observes. Each public method starts a coroutine through the base class's launch with a
 * success block and an error lambda, awaits one RetrofitClient.NET call, and unwraps it with
 * convertData. Four of the fields carry a LoadState of Loading, Success or Fail; the detail field
 * carries the bare result. The submit method is the only one that writes shared state outside this
 * class, by saving the staff user id to preferences.
 */
package com.zalrezo.proprietor.viewmodel

import androidx.lifecycle.MutableLiveData
import com.zalrezo.proprietor.bean.RepairDetailInfo
import com.zalrezo.proprietor.bean.RepairRecord
import com.zalrezo.proprietor.bean.RepairRecordList
import com.zalrezo.proprietor.bean.RepairType
import com.zalrezo.proprietor.extension.toRequestBody
import com.zalrezo.proprietor.http.RetrofitClient
import com.zalrezo.proprietor.http.convertData
import com.zalrezo.proprietor.util.LogUtil
import com.zalrezo.proprietor.util.prefutil.PrefsHelper
import kotlinx.coroutines.async

class RepairViewModel : BaseViewModel() {

    val repairTypeList = MutableLiveData<LoadState<List<RepairType>>>()
    val repairSubmitState = MutableLiveData<LoadState<RepairRecord>>()
    val repairRecordList = MutableLiveData<LoadState<RepairRecordList>>()
    /**
     * Unlike the other fields this has no LoadState, so observers see no loading or failure; after
     * a failed load it keeps its previous value.
     */
    val repairDetailInfo = MutableLiveData<RepairDetailInfo?>()
    val cancelResult = MutableLiveData<LoadState<Int>>()

    /**
     * Posts Loading first, then Success with the unwrapped list; if the call or convertData fails,
     * the error lambda posts Fail with the exception message, or a fixed fallback text when the
     * message is null.
     */
    fun getRepairTypeList(repairCategory: Int) {
        launch({
            repairTypeList.value = LoadState.Loading()
            val data = async {
                RetrofitClient.NET.getRepairTypeList(repairCategory).convertData()
            }.await()
            repairTypeList.value = LoadState.Success(data)
        }, { e ->
            repairTypeList.value = LoadState.Fail(e.message ?: "获取报修类型失败，请重试")
        })
    }

    fun submitRepair(
        registerUserId: String,
        phoneNumber: String,
        repairCategory: Int,
        repairType: Int,
        repairTypeName: String,
        orgId: String,
        buildingId: String,
        unitId: String,
        propertyId: String,
        content: String,
        appointmentType: Int,
        appointmentTime: String,
        contactName: String,
        contactPhoneNumber: String,
        blockName: String,
        buildingName: String,
        unitName: String,
        propertyName: String,
        branchId: String,
        branchName: String,
        organId: String,
        organName: String,
        remark: String,
        imageList: List<String>,
        staffUserId: String?,
        staffUserName: String?
    ) {
        // Fields are copied into a map that toRequestBody turns into the request body, so each key
        // here is the name the server receives.
        val params = mutableMapOf<String, Any>()
        params["registerUserId"] = registerUserId
        params["phoneNumber"] = phoneNumber
        params["repairCategory"] = repairCategory
        params["repairType"] = repairType
        params["repairTypeName"] = repairTypeName
        params["orgId"] = orgId
        params["buildingId"] = buildingId
        params["unitId"] = unitId
        // propertyId is sent under the key houseid, and blockName, set below, under orgName.
        params["houseid"] = propertyId
        params["content"] = content
        params["appointmentType"] = appointmentType
        params["contactName"] = contactName
        params["contactPhoneNumber"] = contactPhoneNumber
        params["orgName"] = blockName
        params["buildingName"] = buildingName
        params["unitName"] = unitName
        params["propertyName"] = propertyName
        params["branchId"] = branchId
        params["branchName"] = branchName
        params["organId"] = organId
        params["organName"] = organName
        params["remark"] = remark
        // The category name is added only for the two known RepairType constants; any other
        // category sends no repairCategoryName at all.
        if (repairCategory == RepairType.INNER_HOUSE) {
            params["repairCategoryName"] = "室内报修"
        } else if (repairCategory == RepairType.PUBLIC) {
            params["repairCategoryName"] = "公共报修"
        }
        // appointmentTime is sent only when appointmentType is 1, so for any other type the passed
        // time is dropped.
        if (appointmentType == 1) {
            params["appointmentTime"] = appointmentTime
        }
        if (staffUserId != null) {
            params["staffUserId"] = staffUserId
        }
        if (staffUserName != null) {
            params["staffUserName"] = staffUserName
        }
        // An empty image list leaves the imageList key out of the request instead of sending an
        // empty array.
        if (imageList.isNotEmpty()){
            params["imageList"] = imageList
        }
        launch({
            repairSubmitState.value = LoadState.Loading()
            val data = async {
                RetrofitClient.NET.submitRepair(params.toRequestBody()).convertData()
            }.await()
            // The staff id is saved to preferences only after the submit call returns, so a failed
            // submit leaves the stored id unchanged.
            if (staffUserId != null) {
                PrefsHelper.get().staffUserId = staffUserId
            }
            repairSubmitState.value = LoadState.Success(data)
        }, {
            LogUtil.error(it.message ?: "xxxxxxxxxxx")
            repairSubmitState.value = LoadState.Fail(it.message ?: "提交报修失败，请重试")
        })
    }

    fun cancelRepair(callAcceptedId: String, registerUserName: String, reason: String) {
        val params = mutableMapOf<String, Any>()
        params["callAcceptedId"] = callAcceptedId
        params["registerUserName"] = registerUserName
        params["reason"] = reason
        // No Loading state is posted here; observers get only Success or Fail.
        launch({
            val response = async {
                RetrofitClient.NET.cancelRepair(params.toRequestBody())
            }.await()
            // The server's message goes along, so an answer other than 1 can say why.
            cancelResult.value = LoadState.Success(response.convertData().toInt(), response.msg)
        }, {
            cancelResult.value = LoadState.Fail(it.message ?: "")
        })
    }

    /**
     * state may be null and is passed through unchanged; pageSize defaults to 20 per page.
     */
    fun getRepairRecordList(registerUserId: String, state: Int?, pageNumber: Int, pageSize: Int = 20) {
        launch({
            repairRecordList.value = LoadState.Loading()
            val data = async {
                RetrofitClient.NET.getRepairRecordList(registerUserId, state, pageNumber, pageSize).convertData()
            }.await()
            repairRecordList.value = LoadState.Success(data)
        }, { e ->
            repairRecordList.value = LoadState.Fail(e.message ?: "获取记录失败，请重试")
        })
    }

    /**
     * Assigns the unwrapped detail directly, without a Loading or Success wrapper.
     */
    fun getRepairDetail(repairId: String) {
        launch({
            repairDetailInfo.value = async {
                RetrofitClient.NET.getRepairDetail(repairId).convertData()
            }.await()
        }, {
            // Errors are ignored here
        })
    }
}
