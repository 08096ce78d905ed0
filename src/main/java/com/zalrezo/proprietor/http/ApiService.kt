/*
 * Declares the Retrofit contract for the app's backend: each suspend method maps to one HTTP call
 * and returns the server's BaseResponse envelope, whose data field Gson decodes into the named
 * bean. Every path starts with a slash, so Retrofit resolves it against the host of the configured
 * base URL and drops any path the base URL holds. Methods taking a RequestBody expect the caller
 * to have encoded the body already, and Retrofit sends it as is. Nullable query arguments left
 * null are left out of the URL. Kotlin default arguments let callers skip page sizes and filters.
 */
package com.zalrezo.proprietor.http

import com.zalrezo.proprietor.bean.AdvertisingInfo
import com.zalrezo.proprietor.bean.AllCommunityDoors
import com.zalrezo.proprietor.bean.Announcement
import com.zalrezo.proprietor.bean.AskType
import com.zalrezo.proprietor.bean.Banner
import com.zalrezo.proprietor.bean.BindResult
import com.zalrezo.proprietor.bean.Building
import com.zalrezo.proprietor.bean.CommunityEvent
import com.zalrezo.proprietor.bean.CommunityList
import com.zalrezo.proprietor.bean.CommunityMessageList
import com.zalrezo.proprietor.bean.Contact
import com.zalrezo.proprietor.bean.DefaultCommunity
import com.zalrezo.proprietor.bean.EnrollStaffInfo
import com.zalrezo.proprietor.bean.GoodsList
import com.zalrezo.proprietor.bean.House
import com.zalrezo.proprietor.bean.HousekeeperList
import com.zalrezo.proprietor.bean.Mall
import com.zalrezo.proprietor.bean.NoticeList
import com.zalrezo.proprietor.bean.NoticeTypeInfo
import com.zalrezo.proprietor.bean.PropertyTransactionDetail
import com.zalrezo.proprietor.bean.PropertyTransactionList
import com.zalrezo.proprietor.bean.PropertyTransactionResult
import com.zalrezo.proprietor.bean.RedPackInfo
import com.zalrezo.proprietor.bean.RegionInfoList
import com.zalrezo.proprietor.bean.RepairDetailInfo
import com.zalrezo.proprietor.bean.RepairRecord
import com.zalrezo.proprietor.bean.RepairRecordList
import com.zalrezo.proprietor.bean.RepairType
import com.zalrezo.proprietor.bean.StaffList
import com.zalrezo.proprietor.bean.UploadResponse
import com.zalrezo.proprietor.bean.User

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Query

interface ApiService {
    /**
     * The reply's data is typed Any, so Gson decodes it into generic JSON values such as maps,
     * lists, strings or doubles, whatever shape arrives.
     */
    @GET("/wy-user/api/expose/login/sms/send-validate")
    suspend fun getVerifyCode(@Query("phone") phone: String): BaseResponse<Any>

    @POST("/wy-user/api/expose/login/sms/validate-message")
    suspend fun login(@Body params: RequestBody): BaseResponse<User>

    @POST("/wy-user/api/device/register")
    suspend fun reportDeviceInfo(@Body params: RequestBody): BaseResponse<Any>

    /**
     * Only the Int carried in data is typed here; what its value means is left to the caller.
     */
    @POST("/wy-user/api/device/cancellation")
    suspend fun logoutDevice(@Body params: RequestBody): BaseResponse<Int>

    @POST("/wy-user/api/user/updNickName")
    suspend fun modifyNickname(@Body params: RequestBody): BaseResponse<Boolean>

    @POST("/wy-user/api/user/updAvatar")
    suspend fun modifyAvatar(@Body params: RequestBody): BaseResponse<Boolean>


    @GET("/wy-management/property/list")
    suspend fun getMyHouses(): BaseResponse<List<House>>

    @POST("/wy-management/property/BindingHouse")
    suspend fun authBinding(@Body params: RequestBody): BaseResponse<BindResult>

    @GET("/wy-management/building/listByOrgId")
    suspend fun getBuildingsByCommunityId(@Query("orgId") orgId: String): BaseResponse<List<Building>>


    @GET("/wy-management/org/manage/region/list")
    suspend fun getCityList(): BaseResponse<RegionInfoList>

    @GET("/wy-management/org/city/block/list")
    suspend fun getCommunityList(@Query("code") code: String): BaseResponse<CommunityList>

    /**
     * Coordinates are passed as strings, so the caller decides their formatting and precision
     * before the call.
     */
    @GET("/wy-management/org/nearby/block/list")
    suspend fun getMyLocation(
        @Query("longitude") longitude: String,
        @Query("latitude") latitude: String
    ): BaseResponse<CommunityList>

    /**
     * Reads the default community; setDefaultCommunity writes it with PUT on this same path.
     */
    @GET("/wy-management/org/block/default")
    suspend fun getDefaultCommunity(): BaseResponse<DefaultCommunity>

    /**
     * Uses the same path as getDefaultCommunity, and its reply is decoded into the same
     * DefaultCommunity type.
     */
    @PUT("/wy-management/org/block/default")
    suspend fun setDefaultCommunity(@Body params: RequestBody): BaseResponse<DefaultCommunity>


    @GET("/wy-advertisement/banner/dockingApp")
    suspend fun getBanner(@Query("area") area: String): BaseResponse<List<Banner>>

    /**
     * current picks the page, and size is 20 items per page when the caller leaves it out.
     */
    @GET("/wy-community/community/list")
    suspend fun getCommunityMessages(
        @Query("current") current: Int,
        @Query("area") area: String,
        @Query("size") size: Int = 20
    ): BaseResponse<CommunityMessageList>

    @GET("/wy-registration-management/registration/isSignUp")
    suspend fun getSignedCommunityEvent(@Query("phone") phone: String): BaseResponse<List<CommunityEvent>>

    @GET("/wy-registration-management/registration/isNotSignUp")
    suspend fun getNotSignCommunityEvent(
        @Query("phone") phone: String,
        @Query("area") area: String
    ): BaseResponse<List<CommunityEvent>>

    @GET("/wy-community-activities/community-activities/detail")
    suspend fun getCommunityDetailById(@Query("id") id: String): BaseResponse<CommunityEvent>

    /**
     * The five filter arguments default to empty strings, which Retrofit still sends as empty
     * parameters rather than dropping them, since only null values are omitted. pageIndex and
     * pageSize must always be given.
     */
    @GET("/wy-announcement/sjy/announcement/list")
    suspend fun getAnnouncementList(
        @Query("branchId") branchId: String,
        @Query("organId") organId: String,
        @Query("orgId") orgId: String,
        @Query("pageIndex") pageIndex: Int,
        @Query("pageSize") pageSize: Int,
        @Query("title") title: String = "",
        @Query("description") description: String = "",
        @Query("personName") personName: String = "",
        @Query("startReleaseTime") startReleaseTime: String = "",
        @Query("endReleaseTime") endReleaseTime: String = ""
    ): BaseResponse<List<Announcement>>

    @GET("/wy-announcement/sjy/announcement/detail")
    suspend fun getAnnouncementDetail(@Query("announcementId") announcementId: String): BaseResponse<Announcement>


    @GET("/wy-management/repair/repairTypeList")
    suspend fun getRepairTypeList(@Query("repairCategory") repairCategory: Int): BaseResponse<List<RepairType>>

    @POST("/wy-management/repair/submit")
    suspend fun submitRepair(@Body params: RequestBody): BaseResponse<RepairRecord>

    @POST("/wy-management/repair/cancel")
    suspend fun cancelRepair(@Body params: RequestBody): BaseResponse<Int>

    /**
     * Passing null for state leaves the state parameter out of the query string entirely. The
     * other three arguments are always sent.
     */
    @GET("/wy-management/repair/getRecordList")
    suspend fun getRepairRecordList(
        @Query("registerUserId") registerUserId: String,
        @Query("state") state: Int?,
        @Query("pageNumber") pageNumber: Int,
        @Query("pageSize") pageSize: Int
    ): BaseResponse<RepairRecordList>

    /**
     * The Kotlin name repairId goes out under the query key callAcceptedId.
     * getPropertyTransactionDetail calls this same path with the same key.
     */
    @GET("/wy-management/repair/getDetail")
    suspend fun getRepairDetail(@Query("callAcceptedId") repairId: String): BaseResponse<RepairDetailInfo>


    /**
     * The single part is sent as multipart/form-data, so its form name and file name must already
     * be set on the MultipartBody.Part. The code query parameter is fixed in the relative URL and
     * so goes out with every upload.
     */
    @Multipart
    @POST("/blade-resource/oss/endpoint/put-file?code=sjjy-wy-app")
    suspend fun upload(@Part multipartBody: MultipartBody.Part): BaseResponse<UploadResponse>


    /**
     * size is 20 when omitted. type and account are always sent along with the page number.
     */
    @GET("/wy-message-center/message/list")
    suspend fun getMessage(
        @Query("type") type: Int,
        @Query("account") account: String,
        @Query("current") current: Int,
        @Query("size") size: Int = 20
    ): BaseResponse<NoticeList>

    @GET("/wy-message-center/message/type")
    suspend fun getAllMessageTypeInfo(@Query("account") account: String): BaseResponse<List<NoticeTypeInfo>>

    @POST("/wy-message-center/message/update")
    suspend fun setMessageRead(@Body params: RequestBody): BaseResponse<Any>

    /**
     * Uses PUT with a body, whereas setMessageRead marks messages with a POST.
     */
    @PUT("/wy-message-center/message/allRead")
    suspend fun setAllMessageRead(@Body params: RequestBody): BaseResponse<Any>

    /**
     * A null type is left out of the query, and account is always sent.
     */
    @GET("/wy-message-center/message/count")
    suspend fun getUnreadMessageCount(
        @Query("type") type: Int?,
        @Query("account") account: String
    ): BaseResponse<Int>


    @GET("/wy-management/staff/housekeeper")
    suspend fun getHousekeeperList(
        @Query("propertyId") propertyId: String,
        @Query("orgId") orgId: String
    ): BaseResponse<HousekeeperList>


    @GET("/wy-management/staff/worker")
    suspend fun getWorkerList(
        @Query("propertyId") propertyId: String,
        @Query("orgId") orgId: String
    ): BaseResponse<StaffList>


    @POST("/wy-entrance-controll/entrance/queryMessage")
    suspend fun getAllCommunityDoors(): BaseResponse<AllCommunityDoors>

    /**
     * The reply nests a second envelope. Unwrapping the outer one with convertData yields an inner
     * BaseResponse whose own code, success and data still have to be checked.
     */
    @POST("/wy-entrance-controll/entrance/openTheDoor")
    suspend fun openDoor(@Body params: RequestBody): BaseResponse<BaseResponse<Boolean>>


    @POST("/wy-user/contacts/add")
    suspend fun addContact(@Body params: RequestBody): BaseResponse<Contact>

    @GET("/wy-user/contacts/list")
    suspend fun getContacts(@Query("userId") userId: String): BaseResponse<List<Contact>>


    @GET("/wy-youzanyun/yzy/store")
    suspend fun getMallInfo(@Query("bladeDeptId") bladeDeptId: String): BaseResponse<Mall>


    @GET("/wy-youzanyun/yzy/order")
    suspend fun getYouZanOrder(): BaseResponse<String>

    /**
     * The Kotlin name orderId is sent under the query key tId, and the reply's data is read as a
     * plain String.
     */
    @GET("/wy-youzanyun/yzy/order/detail")
    suspend fun getOrderUrl(@Query("tId") orderId: String): BaseResponse<String>

    @GET("/wy-youzanyun/api/expose/yzy/group/items")
    suspend fun getHotGoods(@Query("bladeDeptId") bladeDeptId: String): BaseResponse<GoodsList>

    /**
     * Takes the same query key as getHotGoods, but its data comes back as a raw String instead of
     * a GoodsList.
     */
    @GET("/wy-youzanyun/api/expose/yzy/group")
    suspend fun getMoreHotGoods(@Query("bladeDeptId") bladeDeptId: String): BaseResponse<String>


    @GET("/wy-advertisement/advertisement/getAdvertisement")
    suspend fun getAdvertisingInfo(): BaseResponse<AdvertisingInfo>


    /**
     * Calling it without an argument sends categoryId=3.
     */
    @GET("/wy-management/opinion/getAcceptCaseTypes")
    suspend fun getAskTypes(@Query("categoryId") categoryId: Int = 3): BaseResponse<List<AskType>>

    @POST("/wy-management/opinion/submit")
    suspend fun submitPropertyTransaction(@Body params: RequestBody): BaseResponse<PropertyTransactionResult>

    @GET("/wy-management/opinion/list")
    suspend fun getPropertyTransactionList(
        @Query("registerUserId") registerUserId: String,
        @Query("type") type: Int,
        @Query("state") state: Int?,
        @Query("pageNumber") pageNumber: Int,
        @Query("pageSize") pageSize: Int
    ): BaseResponse<PropertyTransactionList>

    /**
     * Same path and query key as getRepairDetail; only the type Gson decodes data into differs, so
     * each bean takes just the fields it declares from the same reply.
     */
    @GET("/wy-management/repair/getDetail")
    suspend fun getPropertyTransactionDetail(
        @Query("callAcceptedId") callAcceptedId: String
    ): BaseResponse<PropertyTransactionDetail>

    @GET("/wy-red-envelope/red-envelope/showRedEnvelope")
    suspend fun getRedPackInfo(
        @Query("phone") phone: String,
        @Query("areaId") areaId: String
    ): BaseResponse<RedPackInfo>

    @GET("/wy-registration-management/registration/isUp")
    suspend fun checkApplyQuotaState(@Query("activityId") activityId: String): BaseResponse<Boolean>

    @GET("/wy-registration-management/registration/list")
    suspend fun getEventApplyInfo(
        @Query("phone") phone: String,
        @Query("activityId") activityId: String
    ): BaseResponse<EnrollStaffInfo>

    @POST("/wy-registration-management/registration/submit")
    suspend fun submitEnroll(@Body params: RequestBody): BaseResponse<Any>

    @POST("/wy-registration-management/registration/delByPhone")
    suspend fun cancelEnroll(
        @Query("phone") phone: String,
        @Query("activityId") activityId: String
    ): BaseResponse<Int>

}
