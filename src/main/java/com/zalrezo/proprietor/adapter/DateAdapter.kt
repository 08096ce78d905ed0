/*
 * Gives a wheel picker eight dates, built once when the adapter is constructed and based on the
 * current hour of the device clock. Each entry is a new Date holding the current time of day,
 * moved by whole days.
 */
package com.zalrezo.proprietor.adapter

import com.sjjy.pickerview.adapter.WheelAdapter

import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

class DateAdapter : WheelAdapter<Date> {
    private val dates = ArrayList<Date>()

    fun getDates(): List<Date> {
        return dates
    }

    init {
        val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        // Up to 19:59 the first two entries are both today; from 20:00 on, one entry per day starting today
        if (hour < 8) {
            // Before 20:00, for example at 10:00, i = 0 and i = 1 both give today, then i = 2
            // gives today + 1, up to i = 7, which gives today + 6.
            for (i in 0..7) {
                var date = Date()
                if (i >= 2) {
                    val calendar = GregorianCalendar()
                    calendar.time = date
                    calendar.add(Calendar.DAY_OF_MONTH, i - 1)
                    date = calendar.time
                }
                dates.add(date)
            }
        } else if (8<=hour&&19>=hour) {
            for (i in 0..7) {
                var date = Date()
                if (i >= 2) {
                    val calendar = GregorianCalendar()
                    calendar.time = date
                    calendar.add(Calendar.DAY_OF_MONTH, i - 1)
                    date = calendar.time
                }
                dates.add(date)
            }
        } else {
            // At 20:00 or later, i runs from 0 to 7, so the dates go from today to today + 7.
            for (i in 0..7) {
                val date = Date()
                val calendar = GregorianCalendar()
                calendar.time = date
                calendar.add(Calendar.DAY_OF_MONTH, i)
                val time = calendar.time
                dates.add(time)
            }
        }
    }

    override fun getItem(index: Int): Date {
        return dates[index]
    }

    override fun getItemCount(): Int {
        // Fixed at 8, which matches the eight entries that every branch adds.
        return 8
    }
}
