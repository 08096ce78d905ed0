/*
 * A record identified only by its string id, listed inside PointRecordList.
 */
package com.zalrezo.proprietor.bean

data class PointRecord(val id: String)
