/*
 * Holds a signed-in user's token details and profile fields. Two helpers work from these fields:
 * one tells whether the role is a tourist, and one picks the name to show.
 */
package com.zalrezo.proprietor.bean

data class User(
        val access_token: String,
        val token_type: String,
        val refresh_token: String,
        val authorization: String,
        val expires_in: Int,
        val scope: String,
        val tenant_id: String,
        val user_name: String,
        val real_name: String,
        var avatar: String,
        val client_id: String,
        val role_name: String,
        val license: String,
        val post_id: String,
        val user_id: String,
        val role_id: String,
        var nick_name: String,
        val oauth_id: String,
        val dept_id: String,
        val account: String,
        val jti: String,
        val new_user: Int,
        val register_user_id: String,
        val register_user_name: String

){
    fun isRealUser(): Boolean{
        // Only a role_name of exactly tourist, with matching case, counts as not real.
        return !"tourist".equals(role_name)
    }

    /**
     * Falls back to account only when nick_name has length zero, so a nick_name made only of
     * spaces is still shown.
     */
    val showName: String
        get() = if (nick_name.isEmpty()) account else nick_name
}
