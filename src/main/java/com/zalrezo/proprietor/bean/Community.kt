/*
 * Community record with organisation, city, location and branch fields; the last five fields are
 * mutable, the rest fixed after construction.
 */
package com.zalrezo.proprietor.bean

data class Community(
    val id: String,
    val status: Int,
    val orgName: String,
    val orgId: String,
    val parentOrgId: String,
    val city: String,
    val cityCode: String,
    val longitude: String,
    val latitude: String,
    val bladeDeptId: String,
    var branchId: String,
    var branchName: String,
    var organId: String,
    var organName: String,
    var remark: String
)
