package com.zalrezo.proprietor.bean

/**
 * @description 消息类型列表
 */
data class NoticeTypeInfo(
        val icon_url: String,
        val not_read_num: Int,
        val describe: String,
        val type: Int,
        val message: Notice?,
)
