/*
 * Carries one organization record: its own and parent ids, an ancestors string, a numeric type,
 * full and short names, city and district codes, Float coordinates and a separate department id.
 */
package com.zalrezo.proprietor.bean

data class AncestorOrg(val id: String,
                            val orgId: String,
                            val parentOrgId: String,
                            val ancestors: String,
                            val orgType: Int,
                            val orgName: String,
                            val orgShortName: String,
                            val city: String,
                            val cityCode: String,
                            val districtCode: String,
                            val longitude: Float,
                            val latitude: Float,
                            val bladeDeptId: String)
