package com.zalrezo.proprietor.bean

/**
 * @description 消息（推送）类型
 */
class NoticeType {
    /**
     * Int codes for Notice.type and type2; each type2 starts with its parent digit, e.g. 41 under
     * 4.
     */
    companion object {
        // 顶级类型：0-报修 1-有赞商城 2-公告 3-社区 4-其他
        const val TYPE_REPAIR = 0
        const val TYPE_ANNOUNCEMENT = 2
        const val TYPE_COMMUNITY = 3
        const val TYPE_OTHER = 4

        // 子级类型：31-社区资讯 32-社区活动 41-投诉 42-咨询
        const val TYPE2_COMMUNITY_INFORMATION = 31
        const val TYPE2_COMMUNITY_EVENT = 32
        const val TYPE2_COMPLAINT = 41
        const val TYPE2_ASK = 42

        const val TYPE_YOUZAN_STORE = 1
    }
}
