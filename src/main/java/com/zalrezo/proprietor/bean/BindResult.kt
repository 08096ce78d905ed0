/*
 * Result of binding a house, read through two status checks.
 */
package com.zalrezo.proprietor.bean

/**
 * 绑定房屋时后台返回结果
 */
data class BindResult(
    val certificationStatus: Int?,
    val status: Int
) {
    /**
     * 是否为首次认证
     * */
    fun isFirstAuth(): Boolean {
        // A null certificationStatus counts as not first authentication.
        return certificationStatus != null && certificationStatus == 1
    }

    /**
     * 认证是否通过
     * */
    val authSuccess: Boolean
        get() = status == 0

}
