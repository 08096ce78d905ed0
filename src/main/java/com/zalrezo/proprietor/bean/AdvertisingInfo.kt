/*
 * Holds one advertisement's images, landing page and date range, and decides whether the current
 * time lies strictly inside that range.
 */
package com.zalrezo.proprietor.bean

import java.text.SimpleDateFormat
import java.util.Date

data class AdvertisingInfo (val id: String,
                                 val imgPath: List<ImagePath>,
                                 val landingPageUrl: String,
                                 val startDate: String?,
                                 val endDate: String?) {

    fun isValid(): Boolean {
        // Missing or empty dates make the ad invalid before any parsing is tried.
        if (startDate.isNullOrEmpty() || endDate.isNullOrEmpty())
            return false
        val sdf: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
        val start: Date? = sdf.parse(startDate)
        val end: Date? = sdf.parse(endDate)
        var result: Boolean = false
        start?.let {
            end?.let {
                val current: Long = System.currentTimeMillis()
                // Both bounds are exclusive, and each parsed date is midnight at the start of its
                // day in the default time zone, so the end day itself never counts.
                if (current > start.time && current < end.time) {
                    result = true
                }
            }
        }
        return result
    }
}
