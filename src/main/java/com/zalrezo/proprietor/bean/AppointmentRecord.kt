/*
 * Holds an appointment's id paired with a numeric status code.
 */
package com.zalrezo.proprietor.bean

data class AppointmentRecord(val id: String,
                                  val status: Int)
