/*
 * Describes one repair request and turns its stored appointment start into a displayable time
 * range.
 */
package com.zalrezo.proprietor.bean

import com.zalrezo.proprietor.util.AppUtil
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

data class RepairInfo(val repairTypeName: String,
                      val content: String,
                      val appointmentTime: String,
                      val staffUserName: String?,
                      val address: String,
                      val contactName: String,
                      val contactPhoneNumber: String,
                      val imageList: List<String>?
) {
    fun getRepairAppointmentTime(): String {
        // The special value compared here is returned unchanged; any other value must match
        // yyyy-MM-dd HH:mm:ss, or parse throws.
        if (appointmentTime == "立即处理") {
            return appointmentTime
        }
        val preDate = AppUtil.dateFormat(appointmentTime)
        val df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
        val date = df.parse(appointmentTime)
        val ca = Calendar.getInstance()
        ca.time = date
        // appointment window ends two hours after the start time
        ca.add(Calendar.HOUR, 2)
        val end = ca.time
        // The end is re-formatted in the full pattern so dateFormat3 gets the same string shape as
        // the start; a 23:00:00 start gives 01:00:00 on the next day.
        val endDate = df.format(end)
        val finalDate = AppUtil.dateFormat3(endDate)
        return "$preDate - $finalDate"
    }
}
