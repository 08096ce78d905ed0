/*
 * Pairs one repair record with its event list, which may be null.
 */
package com.zalrezo.proprietor.bean

data class RepairDetailInfo(
    val repairInfo: RepairInfo,
    val eventList: List<RepairEvent>? //事件线
)
