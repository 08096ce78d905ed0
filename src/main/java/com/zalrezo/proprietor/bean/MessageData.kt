/*
 * Holds a received push message's id and its type; pushType is a plain string, compared against
 * the constants below.
 */
package com.zalrezo.proprietor.bean

/**
 * @description 接收到推送消息的解析类
 */
data class MessageData(val messageId: String, val pushType: String) {

    /**
     * Lowercase string values, unlike the integer types that Notice carries.
     */
    companion object {
        const val TYPE_REPAIR = "repair"            //报修
        const val TYPE_COMPLAINT = "complaint"      //投诉
        const val TYPE_CONSULT = "consult"          //咨询
        const val TYPE_NOTICE = "notice"            //公告
        const val TYPE_INFO = "info"                //资讯
        const val TYPE_ACTIVITY = "activity"        //活动
        const val TYPE_SHOP = "shop"                //商店
    }
}
