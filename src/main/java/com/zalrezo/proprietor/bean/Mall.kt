package com.zalrezo.proprietor.bean

/**
 * @description 商城，接入有赞，以下是商店基础信息
 */
data class Mall(
        val cert_type: Long,
        val role: Long,
        val line_of_business: Long,
        val parent_kdt_id: String,
        val intro: String,
        val name: String,
        val physical_url: String,
        val logo: String,
        val root_kdt_id: String,
        val url: String,
        val sid: String
)
