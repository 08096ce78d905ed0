/*
 * Holds one step in a repair request's timeline, with the staff member who acted and any cancel or
 * refusal reason.
 */
package com.zalrezo.proprietor.bean

data class RepairEvent(val stateName: String,//保修状态文字说明
                       val nodetime: String?,//事件定位时间
                       val state: Int,//报修状态
                       val content: String?,//事件内容
                       val staffUserId: String?,//员工编号
                       val staffRealName: String?,//员工姓名
                       val staffPhoneNumber: String?,//员工联系电话
                       val staffHeadImageUrl: String?,//员工头像地址
                       val sex: String?,
                       val reason: String?//取消/拒绝原因
) {

    /**
     * This is true only when the staff id, real name and phone number are all non-null and
     * non-empty, so an event with a name but no phone counts as staff-less.
     */
    val hasStaff: Boolean
        get() = !(staffUserId.isNullOrEmpty() || staffRealName.isNullOrEmpty() || staffPhoneNumber.isNullOrEmpty())
}
