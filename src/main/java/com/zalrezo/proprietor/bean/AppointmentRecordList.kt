/*
 * One page of appointment records with its page position and total.
 */
package com.zalrezo.proprietor.bean

import java.util.ArrayList

data class AppointmentRecordList (
    var currentPage: Int,
    var totalPage: Int,
    var appointmentRecords: ArrayList<AppointmentRecord>
)
