/*
 * Wraps a mutable list of EnrollStaff records in one data class.
 */
package com.zalrezo.proprietor.bean

data class EnrollStaffInfo(val records: MutableList<EnrollStaff>)
