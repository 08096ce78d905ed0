/*
 * Wraps a list of Community entries in its single field, blockOrgList.
 */
package com.zalrezo.proprietor.bean

data class CommunityList(
    val blockOrgList: List<Community>
)
