/*
 * Feeds a wheel picker with two-hour time slots from 08:00 to 22:00, each a TimeBean pairing a
 * range label with its start time. setData fills times from ALL_TIMES according to a picker index
 * and whether the chosen day is today. It uses the current hour to drop slots that have begun or
 * passed. It only appends, so times keeps whatever earlier calls added. getItemCount and getItem
 * read times.
 */
package com.zalrezo.proprietor.adapter

import com.zalrezo.proprietor.util.LogUtil
import com.sjjy.pickerview.adapter.WheelAdapter
import java.util.ArrayList
import java.util.Calendar

class TimeAdapter : WheelAdapter<TimeBean> {
    companion object {
        val ALL_TIMES = arrayListOf(
                TimeBean("08:00-10:00", "08:00:00"),
                TimeBean("10:00-12:00", "10:00:00"),
                TimeBean("12:00-14:00", "12:00:00"),
                TimeBean("14:00-16:00", "14:00:00"),
                TimeBean("16:00-18:00", "16:00:00"),
                TimeBean("18:00-20:00", "18:00:00"),
                TimeBean("20:00-22:00", "20:00:00")
        )
    }
    val times: ArrayList<TimeBean> = arrayListOf()

    override fun getItemCount(): Int = times.size

    override fun getItem(index: Int): TimeBean = times[index]

    /**
     * Index 0 never gets slots. For today with index 1, hour 10 keeps subList(2,7), so the first
     * slot offered is 12:00-14:00. Hour 20 or 21 gives subList(7,7), which is empty.
     */
    fun setData(index: Int, isToday: Boolean) {
        val today = Calendar.getInstance();
        val hour = today.get(Calendar.HOUR_OF_DAY)
        LogUtil.info("北京时间${hour}点")
        if (isToday) {
            if(hour < 8){
                if (index != 0) times.addAll(ALL_TIMES)
            }else  if (8 <= hour && 21 >= hour) {
                if (index != 0) {
                    if (index == 1) {
                        when {
                            8 <= hour && 9 >= hour -> times.addAll(ALL_TIMES.subList(1,7))
                            10 <= hour && 11 >= hour -> times.addAll(ALL_TIMES.subList(2,7))
                            12 <= hour && 13 >= hour -> times.addAll(ALL_TIMES.subList(3,7))
                            14 <= hour && 15 >= hour -> times.addAll(ALL_TIMES.subList(4,7))
                            16 <= hour && 17 >= hour -> times.addAll(ALL_TIMES.subList(5,7))
                            18 <= hour && 19 >= hour -> times.addAll(ALL_TIMES.subList(6,7))
                            20 <= hour && 21 >= hour -> times.addAll(ALL_TIMES.subList(7,7))
                        } } else times.addAll(ALL_TIMES)
                }
            }else if(index > 1){
                // From 22:00 on, today's slots have all passed, as at 20 or 21; later days get every slot.
                times.addAll(ALL_TIMES)
            }

        } else {
            if (index != 0) times.addAll(ALL_TIMES)
        }
    }
}
