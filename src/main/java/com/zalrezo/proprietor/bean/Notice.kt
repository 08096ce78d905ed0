package com.zalrezo.proprietor.bean

/**
 * @description 公告
 */
data class Notice(
        val id: String, //消息id
        val createTime: String, //创建时间
        val updateTime: String, //跟新时间
        val messageId: String, //消息id
        val title: String,
        val content: String,
        val type: Int,  //消息类型: 0-报修, 1-有赞商城, 2-公告, 3-社区, 4-其他 (顶级)
        val type2: Int,  //消息类型2: 31-社区资讯, 32-社区活动, 41-投诉, 42-咨询
        val account: String,
        var haveRead: Int, //是否查看
        val contentObj: String
) {
    /**
     * Only 1 counts as read; 0 or any other value means unread.
     */
    fun isRead() = haveRead == 1
}
